/*
 * Turns content-change events into web cache invalidation requests. acceptEvent admits only
 * modifications of pools, sections, articles and reference entities, and handleEvent queues them.
 * A daemon worker thread takes them one at a time, maps each changed object to the URLs that show
 * it, and passes those URLs to the subclass's invalidateObjects. The worker thread alone updates
 * mUpdatedObjects, the keys already invalidated in the current batch, and mRetry, the per-key
 * failure counts; failed events go back on the queue. doStartService starts the worker and then
 * registers for events, and doStopService unregisters before stopping the worker.
 */
package com.drasatia.service.webcache;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fastcgi.SimpleQueue;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.Image;
import neo.xredsys.api.MultimediaVersion;
import neo.xredsys.api.Pool;
import neo.xredsys.api.ReferenceEntity;
import neo.xredsys.api.Section;

import org.apache.commons.httpclient.Header;
import org.apache.log4j.Category;

public abstract class AbstractInvalidationService implements InvalidationService 
{
	/**
	 * Shared by all instances; it supplies the event manager for subscribing and the object loader
	 * for virtual sections.
	 */
	protected static final IOAPI API = IOAPI.getAPI();
	
	protected static final String INDEX_JSP = "index.jsp";
	
	/**
	 * Created through getClass(), so log output appears under the concrete subclass's name.
	 */
	protected Category LOGGER = Category.getInstance(getClass());
	
	/**
	 * Fed by handleEvent and retryLater, and drained only by the worker thread through removeHead.
	 */
	protected SimpleQueue mEventQueue = new SimpleQueue();
    
    /**
     * Holds the object and section hash keys invalidated since the current batch began; a
     * non-empty set also tells the worker to skip the settling delay.
     */
    protected Set mUpdatedObjects = new HashSet();
    
    /**
     * Maps an event's object key to an Integer count of failed tries; a key's entry is removed
     * when that key succeeds, and the whole map is emptied by clearRetryTable.
     */
    protected Map mRetry = new HashMap();
    
    /**
     * An event is dropped once its count exceeds this value, so with 3 it gets four tries: after
     * the fourth failure the count is 4, and the next dequeue skips it.
     */
    protected int mRetryLimit = 3;
    
    /**
     * One hour in milliseconds; checkClearRetry empties mRetry once more than this has passed
     * since mLastRetryClear.
     */
    protected long mRetryClearInterval = 3600000L;
    
    protected long mLastRetryClear = System.currentTimeMillis();
    
    /**
     * Zero keeps each URL's own port; any other value replaces it in fixURL.
     */
    protected int mForcePort = 0;
    
    /**
     * Number of dequeues still counted as part of the current batch; it is set to the queue length
     * after the settling delay and counted down by removeHead.
     */
    protected int mQueueSize = 0;

    /**
     * Readable status of the worker, prefixed by setState with the thread name.
     */
    private String mState = "";
    
    /**
     * Enabled state of the cache update service. If set to false, the
     * invalidation thread is never started.
     */
    private boolean mEnabled = false;
    
    /**
     * Null until doStartService runs with the service enabled, and null again after doStopService.
     */
    private InvalidationThread mInvalidationThread;
    
    private int mSoTimeout = 0;
    
    /**
     * How many milli seconds to wait before sending an update
     */
    private long mWaitMilliSecsBeforeUpdating = 5000L;
    
    /**
     * @see neo.xredsys.api.IOEventFilter#acceptEvent(IOEvent)
     */
    public boolean acceptEvent(final IOEvent pEvent) 
    {
        if (LOGGER.isDebugEnabled()) {
        	LOGGER.debug("Event: " + pEvent);
        }

        // Only modifications are admitted, and only for the four object types that updateWebCache
        // can turn into URLs; everything else returns false.
        final int objectType = pEvent.getObjectKey().getObjectType();
        // event type 3 on pools (3), sections (2), articles (1) or reference entities (5)
       	if (pEvent.getType() == IOEvent.OBJECT_MODIFIED && 
       			(objectType == IOAtom.OBJECTTYPE_POOL ||
       			 objectType == IOAtom.OBJECTTYPE_SECTION ||
       			 objectType == IOAtom.OBJECTTYPE_ARTICLE ||
       			 objectType == IOAtom.OBJECTTYPE_ENTITY)) {
       		return true;
       	}
       	else {
       		return false;
       	}
    }

    /**
     * @see neo.xredsys.api.IOEventListener#handleEvent(IOEvent)
     */
    public void handleEvent(final IOEvent event) 
    {
        // Only enqueues, so the call returns without doing any invalidation; the worker thread
        // does that later.
        insertAtTail(event);
    }

    public void clearRetryTable() 
    {
    	LOGGER.debug("Clearing retry table");
        mRetry.clear();
        // Resetting the timestamp restarts the interval that checkClearRetry measures, whether the
        // clear came from it or from an outside call.
        mLastRetryClear = System.currentTimeMillis();
    }

    public int getForcePort() 
    {
        return mForcePort;
    }

    public long getRetryClearInterval() 
    {
        return mRetryClearInterval;
    }

    public int getRetryLimit() 
    {
        return mRetryLimit;
    }

    public String getState() 
    {
        return mState;
    }

    protected void insertAtTail(final IOEvent event) 
    {
        if (LOGGER.isDebugEnabled()) {
        	LOGGER.debug("Queuing event " + event + " for webcache update");
        }
        mEventQueue.enqueue(event);
    }

    public boolean isEnabled() 
    {
        return mEnabled;
    }

    public IOEvent removeHead() throws InterruptedException 
    {
        IOEvent event = null;
        event = (IOEvent) mEventQueue.dequeue();
        // The post-decrement compares the old count. If the delay set mQueueSize to 2, the next
        // two dequeues leave 1 and then 0 without clearing. The third sees 0, goes to -1 and
        // clears the set, so that event starts a new batch and waits again.
        if (mQueueSize-- <= 0) {
        	if (LOGGER.isDebugEnabled()) {
        		LOGGER.debug("Web cache service is clearing the map updatedObjects");
        	}
        	mUpdatedObjects.clear();
        }
        return event;
    }

    public void setEnabled(final boolean pEnabled) 
    {
        mEnabled = pEnabled;
    }

    public void setForcePort(final int pPort) 
    {
        mForcePort = pPort;
    }

    public void setRetryClearInterval(final long pInterval) 
    {
        mRetryClearInterval = pInterval;
    }

    public void setRetryLimit(final int pLimit) 
    {
        mRetryLimit = pLimit;
    }

    protected void setState(final String pState) 
    {
        // Prefixing the current thread's name means states set by the worker carry the product
        // name given to the thread in doStartService.
        mState = Thread.currentThread().getName() + ": " + pState;
    }

    /**
     * Registers this service as event listener and filter.
     */
    protected void subscribe() 
    {
        // Passed as both listener and filter, so acceptEvent's answers apply to the events
        // handleEvent receives.
        API.getEventManager().registerListener(this, this);
        if (LOGGER.isDebugEnabled()) {
        	LOGGER.debug(getProductName() + " invalidation service enabled");
        }
    }

    /**
     * Unregisters this service.
     */
    protected void unsubscribe() 
    {
        API.getEventManager().unregisterListener(this);
        if (LOGGER.isDebugEnabled()) {
        	LOGGER.debug(getProductName() + " invalidation service disabled");
        }
    }
    
    public void doStartService() 
    {
        // A disabled service starts no thread and subscribes to nothing.
        if (isEnabled()) {
            LOGGER.info("Starting " + getProductName() + " invalidation service");
            mInvalidationThread = new InvalidationThread(this);
            // Daemon, so the worker alone does not keep the JVM running.
            mInvalidationThread.setDaemon(true);
            mInvalidationThread.setName(getProductName());
            mInvalidationThread.start();
            subscribe();
        }
    }

    public void doStopService() 
    {
        LOGGER.info("Stopping " + getProductName() + " invalidation service");
        // Unsubscribing first stops new events from being queued while the worker winds down.
        unsubscribe();
        // Clears the flag and interrupts the worker, so a blocked wait ends as well.
        if (mInvalidationThread != null) {
            mInvalidationThread.stopRunning();
            mInvalidationThread.interrupt();
            mInvalidationThread = null;
        }
    }

    /**
     * Inner/worker thread for the WebCache Service.
     */
    static class InvalidationThread extends Thread 
    {
        private final AbstractInvalidationService service;

        /**
         * Volatile so that the stop flag written by doStopService's thread is seen by the worker
         * loop.
         */
        private volatile boolean running;

        InvalidationThread(final AbstractInvalidationService service) 
        {
            this.service = service;
            this.running = true;
        }

        public void stopRunning() 
        {
            running = false;
        }

        /**
         * Runs the Web Cache updating thread.
         */
        public void run() 
        {
            service.setState("Initialized");
			if (service.LOGGER.isInfoEnabled()) {
				service.LOGGER.info("Webcache worker thread is started");
			}

            try {
                while (running) {
                    IOEvent event = null;
                    try {
                        service.setState("Waiting");
                        event = service.removeHead();
                        service.setState("Working on event " + event);
                        if (service.LOGGER.isDebugEnabled()) {
                        	service.LOGGER.debug("Dequeued event " + event + " for web cache update");
                        }
                        
                        // An empty set means this event starts a batch. The worker waits so
                        // further changes can pile up, then counts them so the whole group is
                        // deduplicated against one set.
                        if (service.mUpdatedObjects.isEmpty()) {
                            service.setState("Waiting for things to stabilize: " + event);
                            if (service.LOGGER.isDebugEnabled()) {
                            	service.LOGGER.debug("Waiting for " + service.getWaitMilliSecsBeforeUpdating() + "ms...");
                            }
                            Thread.sleep(service.getWaitMilliSecsBeforeUpdating());
                            // Snapshot of the events queued during the wait; removeHead counts it
                            // down to decide when the batch ends.
                            service.mQueueSize = service.mEventQueue.getSize();
                        }

                        service.updateWebCache(event);
                    }
                    catch (final ThreadDeath t) 
                    {
                    	service.LOGGER.error(t, t);
                        // ThreadDeath is rethrown so the thread actually ends; the finally block
                        // still records the Dead state.
                        throw t;
                    }
                    catch (final InterruptedException e) 
                    {
                    	service.LOGGER.error("Webcache Thread has been interrupted!");
                        // An event taken before the stop goes back to the queue for the next start.
                        if (event != null) {
                            service.insertAtTail(event);
                        }
                        // Returning ends the loop even if running is still true.
                        return;
                    }
                    catch (final Throwable t) 
                    {
                        // Any other failure is logged and the loop continues with the next event,
                        // so one bad event does not stop invalidation.
                        service.LOGGER.error("Exception in webcache thread + " + t.toString(), t);
                    }
                }
            }
            finally {
                service.setState("Dead");
                service.LOGGER.fatal("Web Cache Thread stopped for some reason.  Web Caches will not be invalidated.");
            }
        }
    }

    /**
     * Runs on the worker thread. It skips events whose key was handled in this batch or whose
     * failure count exceeds mRetryLimit. Otherwise it builds the URL list for the object and its
     * related sections, and records the keys only if invalidateObjects reports success.
     */
    protected void updateWebCache(final IOEvent event) 
    {
    	// clear the retry table if its interval has elapsed
    	checkClearRetry();
    	
    	// skip if event has already been handled 
        if (mUpdatedObjects.contains(event.getObjectKey())) {
            if (LOGGER.isDebugEnabled()) {
            	LOGGER.debug("Skipping event " + event + ". Already handled.");
            }
        }
        // skip if retry limit was reached
        else if (mRetry.containsKey(event.getObjectKey())
                && ((Integer) mRetry.get(event.getObjectKey())).intValue() > mRetryLimit) {
            // Skipped events are not re-queued, and later events with the same key are skipped too
            // until the retry table is cleared. The logged figure is the time left in the
            // interval: with 3600000 ms and 600000 ms since the last clear, it shows 3000000 ms.
            LOGGER.warn("Skipping invalidation of web cache for event " + event
                    + ". Retry limit reached. Retry table will be cleared in "
                    + (mRetryClearInterval - (System.currentTimeMillis() - mLastRetryClear)) + " ms.");
        }
        else {
            int objectType = event.getObjectKey().getObjectType();
            try {
                Section section;
                Section[] additionalSections = null;
                
                List objects = new ArrayList();
                
                // keys marked as handled once invalidation succeeds
                final Set tmpObjects = new HashSet();
                // The event's own key is always included, so a later event for the same object in
                // this batch is skipped.
                tmpObjects.add(event.getObjectKey());

                if (objectType == IOAtom.OBJECTTYPE_POOL) {
                    final Pool pool = (Pool) event.getObject();
                    section = pool.getSection();
                    LOGGER.debug("Pool, section URL=" + section.getUrl());
                    // Two URLs are sent per section, with index.jsp appended and without it; for
                    // example, a section URL ending in /news/ gives .../news/index.jsp and
                    // .../news/.
                    objects.add(createInvalidationObject(fixURL(section.getUrl() + INDEX_JSP)));
                    objects.add(createInvalidationObject(fixURL(section.getUrl())));
                    // The pool's section is marked too, so it is not added again as an additional
                    // section later in this batch.
                    tmpObjects.add(section.getHashKey());
                    
                    if (section.isVirtualSource()) {
                    	// When this section is a virtual source, the sections returned for its id
                    	// are invalidated by the additional-sections loop below.
                    	additionalSections = API.getObjectLoader().getVirtualSections(section.getId());
                    }
                }
                else if (objectType == IOAtom.OBJECTTYPE_SECTION) {
                    section = (Section) event.getObject();
                    LOGGER.debug("Section, URL=" + section.getUrl());
                    objects.add(createInvalidationObject(fixURL(section.getUrl() + INDEX_JSP)));
                    objects.add(createInvalidationObject(fixURL(section.getUrl())));
                    if (section.isVirtualSource()) {
                    	additionalSections = API.getObjectLoader().getVirtualSections(section.getId());
                    }
                }
                else if (objectType == IOAtom.OBJECTTYPE_ARTICLE) {
                    final Article article = (Article) event.getObject();
                    LOGGER.debug("Article, URL=" + article.getUrl());
                    objects.add(createInvalidationObject(fixURL(article.getUrl())));
                    // Every section returned for the article gets both of its URLs invalidated by
                    // the loop below.
                    additionalSections = article.getSections(true);
                } 
                else if (objectType == IOAtom.OBJECTTYPE_ENTITY) {
                	final ReferenceEntity entity = (ReferenceEntity)event.getObject();
                	
                	// Only images produce URLs, one per version. Other entities, or an image with
                	// no versions, leave the list empty, and the empty array is still passed to
                	// invalidateObjects.
                	if (entity instanceof Image) {
                		Image image = (Image)entity;
                		MultimediaVersion[] versions = image.getVersions();
                		
                		if (versions != null) {
                			for (int i=0; i<versions.length; i++) {
                				String url = fixURL(versions[i].getUrl());
                				LOGGER.debug("Adding image version to invalidation list: " + url);
                				objects.add(createInvalidationObject(url));
                			}
                		}
                	}              
                }
                else {
                    LOGGER.debug("Object type is not handled: " + objectType);
                    // Returns without touching the retry table or the handled set.
                    return;
                }

                
                // add additional sections to list of sections/pools that will be invalidated 
                if (additionalSections != null) {
                	for (int i=0; i<additionalSections.length; i++) {
                        // Sections already invalidated in this batch are skipped, so several
                        // articles in one section send that section's URLs only once per batch.
                        if (mUpdatedObjects.contains(additionalSections[i].getHashKey())) {
                        	continue;
                        }
                        
                		LOGGER.debug("Adding additional section: " + additionalSections[i].getUrl());
                		
                		objects.add(createInvalidationObject(fixURL(additionalSections[i].getUrl() + INDEX_JSP)));
                        objects.add(createInvalidationObject(fixURL(additionalSections[i].getUrl())));
                        tmpObjects.add(additionalSections[i].getHashKey());      
                	}
                }

               	// Keys are recorded and the retry count is dropped only when the whole list
               	// succeeds. On failure nothing is marked, so the next try sends every URL again.
               	boolean updated = invalidateObjects((InvalidationObject[])objects.toArray(new InvalidationObject[objects.size()]));
                if (updated) {
                    mUpdatedObjects.addAll(tmpObjects);
                    mRetry.remove(event.getObjectKey());
                }
                else {
                	if (LOGGER.isInfoEnabled()) {
                		LOGGER.info("Web cache invalidation failed for event " + event
                    		+ ". Will retry.");
                	}
                    retryLater(event);
                }
            }
            catch (Exception e) 
            {
                // Exceptions, such as a malformed URL from fixURL, count as a failure too and
                // re-queue the event.
                LOGGER.error("Could not update webcache: " + e.toString(), e);
                retryLater(event);
            }
        }
    }

    /**
     * Counts a failed try of the event and queues it again.
     */
    private void retryLater(final IOEvent event)
    {
        Integer retry = (Integer)mRetry.get(event.getObjectKey());
        if (retry == null) {
        	// A missing entry counts as zero, so the first failure stores 1.
        	retry = new Integer(0);
        }
        int old = retry.intValue();
        mRetry.put(event.getObjectKey(), new Integer(old+1));
        // The event goes to the tail, behind any events already waiting.
        insertAtTail(event);
    }

    /**
     * Replaces the port of the URL with the forced port, if one is set.
     */
    private String fixURL(final String urlString) throws MalformedURLException 
    {
        if (getForcePort() != 0) {
            final URL url = new URL(urlString);
            return new URL(url.getProtocol(), url.getHost(), getForcePort(), url.getFile()).toExternalForm();
        }
        return urlString;
    }

    public int getSoTimeout() 
    {
        return mSoTimeout;
    }

    public void setSoTimeout(final int pTimeout) 
    {
        mSoTimeout = pTimeout;
    }

    protected void dumpHeaders(final Header[] responseHeaders) 
    {
        // A null array logs nothing; otherwise each header is logged as name and value at debug
        // level.
        if (responseHeaders != null) {
            for (int i = 0; i < responseHeaders.length; i++) {
                final Header header = responseHeaders[i];
                LOGGER.debug(header.getName() + ": " + header.getValue());
            }
        }
    }

    public long getWaitMilliSecsBeforeUpdating() 
    {
        return mWaitMilliSecsBeforeUpdating;
    }

    public void setWaitMilliSecsBeforeUpdating(long pMilliSecs) 
    {
    	mWaitMilliSecsBeforeUpdating = pMilliSecs;
    }
	
    protected void checkClearRetry() 
    {
        // Clears only when strictly more than the interval has passed. With 3600000 ms, 3600001 ms
        // since the last clear gives -1 and clears, while exactly 3600000 gives 0 and does not.
        // The check runs only when an event is processed, so an idle service clears late.
        if ((mRetryClearInterval - (System.currentTimeMillis() - mLastRetryClear)) < 0) {
            clearRetryTable();
        }
    }	


}
