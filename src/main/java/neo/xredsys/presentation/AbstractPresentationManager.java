package neo.xredsys.presentation;

import neo.util.Mutex;
import neo.util.cache.Cache;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;

import org.apache.log4j.Category;

/**
 * @see UpdatePresentationObject
 * This manager registers with the IO Event Manager so it is informed about 
 *  updates of objects
 * This class provide functionality for a Cached presentation.
 * Basically it consists of one cache and the means to fill the cache. I.e this class
 * implements "getObject()" and "createPresentationObject()".
 */
public abstract class AbstractPresentationManager
    extends PresentationManager
    implements IOEventListener, IOEventFilter {

    /** Logging category for this manager */
    private static final Category LOGGER =
        Category.getInstance(AbstractPresentationManager.class);

    /** Syncronization mutex to use for accessing PresentationObjects */
    private Mutex mutex = new Mutex();

    /** Another thread that is used to create PresentationObjects */
    private volatile UpdatePresentationObject updater;
    
    /** The delay for which to place new objects in the updater queue (in milliseconds) */
    private int postponeTime = 1000;

    /** The cache for this presentation object */
    private Cache cache;

    /**
     * Constructor: registers this manager as listener and filter
     * in the IO event manager.
     */
    public AbstractPresentationManager() {
        // Passes this out as both listener and filter while it is still being constructed, before
        // any subclass constructor has run or a cache has been set.
        IOAPI.getAPI().getEventManager().registerListener(this, this);
    }

    /**
     * From PresentationManager
     */
    public void setCache(Cache c) {
        cache = c;
    }

    /**
     * From PresentationManager
     */
    public Cache getCache() {
        return cache;
    }

    /**
     * From PresentationManager
     */
    public void flushCache() {
        getCache().flushCache();
    }

    /**
     * Sets the delay for which to place new objects in the updater queue
     * @param newValue the delay in milliseconds
     */
    public void setPostponeTime(String newValue) {
        // Integer.parseInt throws NumberFormatException on null or non-numeric input. The delay is
        // read only when getUpdater() first creates the updater, so a later change does not reach
        // an existing updater.
        postponeTime = Integer.parseInt(newValue);
    }

    /**
     * Update presentation object. When an object has been updated in the event
     * manager this updater causes that object to be revalidated in the manager.
     * This is done {@link UpdatePresentationObject}
     */
    protected UpdatePresentationObject getUpdater() {
        // Check for lazy creation of updater
        if (updater == null) {
            // The null check is repeated inside the lock. Two threads that both saw null then
            // create only one updater.
            synchronized (this) {
                if (updater == null) {
                    updater =
                        new UpdatePresentationObject(this, postponeTime);
                }
            }
        }
        return updater;
    }

    /**
     * Provide the name of this manager.
     * @return the manager name
     */
    protected abstract String getManagerName();

    /**
     * Get an object for id from cache
     * @param id 
     * @return the new object otherwise null
     */
    protected Object getFromCache(int id) {
        if (getCache() == null)
            LOGGER.error(
                "No cache is set in " + getManagerName());
        Object object = getCache().getObject(id);
        return object;
    }

    /**
     * Get an object for id.
     * @param id @return an object
     * if the object is in the cache it will be taken from the cache
     * otherwise it will be created with and added to the cache and
     * returned. Be sure to have a working cache declared.
     */
    protected Object getObject(int id) {
    	if ( LOGGER.isDebugEnabled() )
        	LOGGER.debug("getObject(" + id + ")");

		// The fast path runs without the mutex, so cache hits for any id never block.
		Object object = getFromCache(id);
		if (object != null) {
		  	if ( LOGGER.isDebugEnabled() )
      			LOGGER.debug("Object(" + id + ")in cache");
			return object;
		}
		
        Integer key = new Integer(id);
        try {
            // The lock is per id: only callers asking for the same id wait on each other, and
            // different ids are created in parallel. If aquire is interrupted, the inner finally
            // is never entered, so release is not called for a lock that was not taken.
            mutex.aquire(key);
            try {
            	// Checking again so the object has not been fetched
                object = getFromCache(id);
                if (object == null) {
                	if ( LOGGER.isDebugEnabled() )
                		LOGGER.debug("Object(" + id + ")not in cache");
                    // Creation stores its result only in the cache. The value is read back from
                    // the cache below, after the lock is released.
                    createPresentationObject(id);
                } else {
                    return object;
                }
            } finally {
                mutex.release(key);
            }
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }

        // Reached after creation or after an interrupted aquire. Either way null comes back when
        // createNewObject returned null or no cache is set.
        object = getFromCache(id);
        return object;
    }

    /**
     * Mark a object expired in the cache
     * @param id 
     */
    protected void expire(int id) {
        if (getCache() != null) {
            Object po = getFromCache(id);
            // Only ids that are cached are scheduled, and the old object stays in place until the
            // updater rebuilds it. 0 is passed where ArticlePresentationManager passes the
            // article's publication id.
            if (po != null)
                getUpdater().update(id, 0);
        } else {
            LOGGER.error(
                "No cache is set in " + getManagerName());
        }
    }

    /**
     * Remove a object from cache
     * @param id 
     */
    public void drop(int id) {
        // Unlike expire, this removes the entry at once and does not schedule a rebuild.
        if (getCache() != null)
            getCache().expireObject(id);
        else
            LOGGER.error(
                "No cache is set in " + getManagerName());
    }

    /**
     * This method is supposed to create a new object.
     * This method is called from createPresentationObject()
     * Depending on what object of to create this method varies so 
     * each sub class has to implement this.
     * @param id the id of the object to create.
     * @return an object.
     */
    protected abstract Object createNewObject(int id);

    /**
     * Creates a new presentation object. and pust it in the cache.
     * @param id the id of the object to create
     */
    protected void createPresentationObject(int id) {
        // createNewObject runs even without a cache. Its result is then discarded.
        Object object = createNewObject(id);
        if (getCache() != null) {
	        // A null result is not cached, so the next getObject for this id tries creation again.
	        if (object != null)
	            getCache().addObject(id, object);
	        else if (LOGGER.isInfoEnabled()) {
	            LOGGER.info(
	                "Creating object with id " + id + " in " + getManagerName() + " returned null");
	        }
        } else {
            LOGGER.error(
                "has no cache " + getManagerName());
        }
    }
}
