package neo.xredsys.presentation;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import neo.nursery.GlobalBus;
import neo.util.Mutex;
import neo.util.cache.Cache;
import neo.util.cache.CacheManager;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Section;
import neo.xredsys.content.type.Decorator;
import neo.xredsys.content.layout.GridLayout;
import neo.xredsys.content.layout.TemplateManager;

import org.apache.log4j.Category;

/**
 * The manager for PresentationPool objects.
 */
public class PresentationPoolManager extends neo.xredsys.presentation.PresentationManager implements CacheManager {

    /**
     * Caches the Class so the lookup runs once.
     */
    static Class presentationPoolManagerClass;

    private static final Category LOGGER = 
		Category.getInstance((presentationPoolManagerClass == null) ?
			(presentationPoolManagerClass = classForName("neo.xredsys.presentation.PresentationPoolManager")) : presentationPoolManagerClass);

    /**
     * Name looked up on the GlobalBus when no instance exists yet.
     */
    private static final String LOOKUP_PRESENTATIONPOOLMANAGER = "/neo/io/managers/PresentationPoolManager";

    private final IOAPI API = IOAPI.getAPI();
    // This instance
    static PresentationPoolManager instance;

    /**
     * Map of the caches, keyed by cache type.
     */
    private HashMap mCache = new HashMap();

    private Cache presentationCache;

    // the mutex that we use
    private Mutex mutex = new Mutex();

    /** Object that updates the PresentationObjects after they have been staled. */
    private UpdatePresentationObject updater;
    
    /** Time to wait before an
     * object is updated. */
    private int postponeTime = 1000;

    /**
     * Number of presentation articles of a pool to prefetch into the cache.
     */
    private int prefetchPresentationArticles = 50;

    /**
     * Every construction replaces the static instance, so the most recent manager is the one
     * getInstance returns.
     */
    public PresentationPoolManager() {
	instance = this;
    }

    /**
     * Returns an instance of this class.
     * 
     * @return an PresentationPoolManager instance.
     */
    public static PresentationPoolManager getInstance() {

	if (instance == null) {
	    // The lookup is expected to construct the manager, which sets instance. If it does not,
	    // null is returned.
	    GlobalBus.lookupSafe(LOOKUP_PRESENTATIONPOOLMANAGER);
	}

	return instance;
    }

    /**
     * Nummer of loops that we will wait for the
     * method isUpdatingObject() to return false;
     */
    private int numberOfLoops = 5;

    /**
     * Sleeping time for each of the <b>numberOfLoops</b>;
     */
    private int sleepTimeLoops = 2000;

    /**
     * Default wait for the per-section mutex is 60 seconds.
     */
    private int mMutexTimeout = 60000;

    static Class presentationPoolClass;

    /**
     * Sets the timeout used when waiting for the pool mutex.
     *
     * @param pTimeout Specified in millis.
     **/
    public void setTimeout(int pTimeout) {
		mMutexTimeout = pTimeout;
    }

    /**
     * See description in setTimeout.
     **/
    public int getTimeout() {
		return mMutexTimeout;
    }

    public void doStartService() {
	// The updater takes postponeTime at start, so later calls to setPostponeTime do not reach it.
	// expirePool relies on an updater from here or from setUpdater.
	updater = new UpdatePresentationObject(this, postponeTime);
	updater.setPresentationManager(this);
    }

    public void setPrefetchPresentationArticles(final int newValue) {
	this.prefetchPresentationArticles = newValue;
    }

    public int getPrefetchPresentationArticles() {
	return this.prefetchPresentationArticles;
    }

    public void setUpdater(final UpdatePresentationObject upo){
	this.updater = upo;
    }

    public void setPostponeTime(final String newValue){
	// Throws NumberFormatException for a value that is not an integer.
	this.postponeTime = Integer.parseInt(newValue);
    }

    public String getPostponeTime(){
	return String.valueOf(this.postponeTime);
    }

    public Cache getCache(){
	return presentationCache;
    }

    /**
     * This method sets the cache of the type POOLPRESENTATION;Here we store the PresentationPools.
     *
     **/
    public void setCache(final Cache pCache){
	presentationCache = pCache;
    }

    /**
     * This method will set the cache of POOLPRESENTATION and keep all
     * given caches by their type.
     **/
    public void setCache(final Cache[] pCache){
	for (int i = 0; i < pCache.length; i++) {
	    // The type match is case sensitive. A later cache of the same type replaces the earlier
	    // one, both here and in the map.
	    if (pCache[i].getCacheType().equals("POOLPRESENTATION")) {
		setCache(pCache[i]);
	    }
	    mCache.put(pCache[i].getCacheType(), pCache[i]);
	}
    }

    public Object getFromCache(final String type, final int sectionId) {
	if (LOGGER.isDebugEnabled()) {
	    LOGGER.debug(new StringBuffer().append("getFromCache: type=").append(type).append(" sectionId=").append(sectionId).toString());
	}
	/**
	 * Since the cache does not handle Types we only have the PresentationPool type.
	 * This will need to be changed when we add new types!
	 */
	return getPoolFromCache(sectionId);
    }

    /**
     * Returns the PresentationPool for a given sectionId from the cache,
     * or null if it is not in the cache or there is no cache.
     * 
     * @param sectionId the id
     * 
     * @return the presentationpool
     */
    public PresentationPool getPoolFromCache(final int sectionId) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("getPoolFromCache: sectionId=").append(sectionId).toString());
	}
	// Without a cache this returns null, so getActivePool also returns null.
	return presentationCache == null ? null : (PresentationPool) presentationCache.getObject(sectionId);
    }

    /**
     * Returns the presentation pool from a given pool and publication.
     * This method does not use the cache. 
     * 
     * @param poolId the id
     * @return the given pool
     */
    public PresentationPool getPool(final int poolId, final int publicationId) {
        return getPool(poolId, publicationId, null);
    }

    /**
     * Builds a new, decorated pool on every call and never touches the cache.
     */
    public PresentationPool getPool(final int poolId, final int publicationId, final Date now) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("getPool: poolId=").append(poolId).append(" publicationId=")
                    .append(publicationId)
                    .append((now == null) ? "" : new StringBuffer().append(" now:").append(now).toString()).toString());
	}
        Pool apiPool = API.getObjectLoader().getPool(poolId, publicationId);
	return getPresentationPool(apiPool, now);
    }

    public PresentationPool getActivePool(final int sectionId) {
        return getActivePool(sectionId, true);
    }
    
    public PresentationPool getActivePool(final int sectionId, final boolean stale) {
	if (LOGGER.isDebugEnabled()) {
	    LOGGER.debug(new StringBuffer().append("getActivePool: sectionId=").append(sectionId).toString());
	}
        if (!stale) { 
            /** 
             *	Wait between checking if pools are updated, for at most
             *	numberOfLoops times. Returned pool will be the current one.
             */
            synchronized(this) {
                int count = 0;
                // Waits at most numberOfLoops * sleepTimeLoops = 5 * 2000 ms = 10 s by default.
                // wait releases the monitor, and a notify ends a round early. An interrupt also
                // ends a round and counts toward the limit.
                while (count < numberOfLoops && isUpdatingObject(sectionId)) {
                    // The thread is invoked by the updater object and
                    // when the thread is done it will do a notify.
                    // Until then we just sleep here,
                    try {
                        wait(sleepTimeLoops);
                    } catch (InterruptedException e) {
                    }
                    count++;
                }
            }
        }
        /**
		 * 	1.If the cache holds the pool we return it.
		 *	2.Else we create it and put it in, guarded by the mutex,
		 *	and return what the cache then holds.
		 **/
        PresentationPool pool = getPoolFromCache(sectionId);
		if (pool != null) {
			if (LOGGER.isDebugEnabled()) {
			    LOGGER.debug(new StringBuffer().append("Pool(").append(sectionId).append(") in cache").toString());
			}
	    	return pool;
		} else {
	    	final Integer key = new Integer(sectionId);
	    	try {
				// The mutex is per section id. Different sections build in parallel, and one
				// section is built by only one thread at a time.
				mutex.aquire(key, mMutexTimeout);

				try {
	    			// Does anyone else got the pool while we were waiting !!?
	    			pool = getPoolFromCache(sectionId);
	    			// Another thread may have built the pool while this one waited for the mutex.
	    			if (pool != null) {
						return pool;
	    			} else {	
						createPresentationObject(sectionId);
	    			}
				} finally {
	    			mutex.release(key);
				}
	    	} catch (InterruptedException ie) {
	    		// The mutex also throws this on a timeout, with a message; only an interrupt is kept.
	    		if (ie.getMessage() == null)
	    			Thread.currentThread().interrupt();
	    	}
	    	// Reads the cache again after a build, a timeout or an interrupt. It is still null
	    	// when the section has no active pool or there is no cache.
	    	return getPoolFromCache(sectionId);
		}
    }


    /**
     * This is the method that will add the pool to all the caches that will need
     * this pool. 
     * Also puts the pool into the cache under the id of each virtual section
     * of the section.
     **/
    protected void createPresentationObject(final int sectionId) {
	final Section apiSection = API.getObjectLoader().getSection(sectionId);
	// No active pool means nothing is cached, so the next request tries to build again.
	final Pool apiPool = apiSection.getActivePool();

	if (apiPool == null) {
	    return;
	}

	final PresentationPool pool = getPresentationPool(apiPool);
	if (presentationCache != null) {
	    // The cache is keyed by section id, not pool id.
	    presentationCache.addObject(apiSection.getId(), pool);

	    if (apiSection.isVirtualSource()) {
		final Section[] virtualSections = IOAPI.getAPI().getObjectLoader().getVirtualSections(apiSection.getId());

		if (LOGGER.isDebugEnabled()) {
		    LOGGER.debug(new StringBuffer().append("Section with id=").append(apiSection.getId()).append(" has ")
			    .append(virtualSections.length).append(" shadow sections.").toString());
		}

		// We have to put a reference to the pool under the id of each
		// virtualsection
		for (int j = 0; j < virtualSections.length; j++) {
		    if (LOGGER.isDebugEnabled()) {
		        LOGGER.debug(new StringBuffer().append("adding a shadow PresentationPool(sectionId=")
			    .append(virtualSections[j].getId()).append(" poolId=").append(
				pool.getPoolId()).append(") onto the cache").toString());
		    }
		    // Virtual sections get the same instance under their own ids.
		    presentationCache.addObject(virtualSections[j].getId(), pool);
		}
	    }

	    if (LOGGER.isDebugEnabled()) {
	        LOGGER.debug(new StringBuffer().append("adding a PresentationPool(sectionId=")
		    .append(apiSection.getId()).append(" poolId=").append(
		    pool.getPoolId()).append(") onto the cache").toString());
	    }
	} else {
	    LOGGER.error("There is not created any cache for the pools");
	}
    }

    private PresentationPool getPresentationPool(final Pool apiPool) {
        return getPresentationPool(apiPool, null);
    }

    private PresentationPool getPresentationPool(final Pool apiPool, final Date now) {
        if (LOGGER.isInfoEnabled()) {
	    LOGGER.info(new StringBuffer().append("creates a new PresentationPool from apiPool(").append(
						    apiPool.getId()).append(")").toString());
	}
        return decorate(new PresentationPoolImpl(apiPool, now));
    }
    
    /**
     * Decorators wrap in list order, so the last one is outermost. Each needs a public constructor
     * taking a PresentationPool. A failure is logged, and the pool stays as wrapped so far.
     */
    protected PresentationPool decorate(PresentationPool pp) {
        GridLayout gl = (GridLayout) TemplateManager.getTemplateManager().getLayout(pp.getFrontpageLayout().getId());
        if (gl != null && gl.getDecorators() != null && gl.getDecorators().size() > 0) {
            if (LOGGER.isInfoEnabled()) {
                    LOGGER.debug(new StringBuffer().append("Decorating the presentation pool with decorators: ").append(gl.getDecorators()).append(")").toString());
            }
            Iterator decorators = gl.getDecorators().iterator();
            while (decorators.hasNext()) {
                try {
                    final Decorator d = (Decorator)decorators.next();
                    final Constructor c =
                        Class.forName(d.getClassName()).getConstructor(
                            (presentationPoolClass == null ?
                                (presentationPoolClass = classForName("neo.xredsys.presentation.PresentationPool")) :
                                presentationPoolClass));
                    if (c == null) {
                        LOGGER.warn(new StringBuffer().append("While decorating pool ").append(pp.getPoolId()).append(" the class ").append(d.getClassName())
                            .append(" did not have a public constructor which takes ").append(" a PresentationPool as an argument.").toString());
                    } else {
                        pp = (PresentationPool)c.newInstance(new Object[] {pp});
                    }
                } catch (Exception e) {
                    LOGGER.warn(new StringBuffer().append("unexpected error while decorating pool: ").append(e).toString());
                    LOGGER.debug("Exception Detail:", e);
                }
            }
        }
        return pp;
    }
    
    /**
     * Calls the stale method on the cache and asks the updater to update the pool.
     *
     **/
    public void expirePool(final int sectionId){
	if (presentationCache != null) {
	    // Marks the entry stale before asking the updater to rebuild it.
	    presentationCache.stale(sectionId);

	    updater.update(sectionId, -1);

	    // an update for the pool with a sectionId
	    if (LOGGER.isDebugEnabled()) {
	        LOGGER.debug(new StringBuffer().append("updating pool with sectionId:").append(sectionId).toString());
		}
	} else {
	    LOGGER.error("PresentationPoolManager does not have a cache!");
        }
    }

    public void drop(final int sectionId) {
	if (LOGGER.isDebugEnabled()) {
	    LOGGER.debug(new StringBuffer().append("Dropping pool to section ").append(sectionId).append(" from cache.").toString());
	}
        if (presentationCache != null) {
	    Object o = presentationCache.getObject(sectionId);
	    if (o != null) {
		// Expires only the entry under this id; entries added under virtual section ids are
		// separate keys.
		presentationCache.expireObject(sectionId);
	    }
	}
    }

    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
