package neo.xredsys.presentation;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import neo.nursery.GlobalBus;
import neo.util.Mutex;
import neo.util.cache.Cache;
import neo.util.cache.CacheManager;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Decorator;
import neo.xredsys.content.type.TypeManager;

import org.apache.log4j.Category;

/**
 * ArticlePresentationManager: A presentation manager for articles
 */
public class ArticlePresentationManager
    extends PresentationManager
    implements CacheManager {

    /** Logging category for this manager */
    private static final Category LOGGER =
        Category.getInstance(ArticlePresentationManager.class.getName());
		
    /**
     * getInstance() looks up this name in GlobalBus when no instance exists yet. The constructor,
     * not the lookup result, is what sets instance.
     */
    private static final String LOOKUP_PRESENTATIONMANAGER = 
    		"/neo/io/managers/ArticlePresentationManager";		

    /** The different cached used by this article manager */
    private HashMap mCache = new HashMap();

    /** The article presentation cache*/
    private Cache presentationCache;

    /** Syncronization mutex to use for accessing PresentationObjects */
    private Mutex mutex = new Mutex();
    
    /** The singleton instance of ArticlePresentationManager */
    private static ArticlePresentationManager instance = null;
    
    /** Another thread that is used to create PresentationObjects */
    private UpdatePresentationObject updater;

    /**
     * The delay for which to place new objects in the updater queue (in milliseconds)
     */
    private int postponeTime = 1000;

    /**
     * The maximum number of loops waiting for a nonstale object
     */
    private int numberOfLoops = 5;

    /**
     * The sleeptime per wait loop
     */
    private int sleepTimeLoops = 2000;
    
    /** The timeout (in milliseconds) when aquiring object lock */
    private int mMutexTimeout = 60000;

	/**
	 * Constructor. Consider this class to be a singleton
	 */
    public ArticlePresentationManager() {
        // Every construction overwrites the static instance, so the most recently constructed
        // manager is the one getInstance() returns.
        instance = this;
    }

	/**
	 * Get the singleton instance of ArticlePresentationManager
	 */
    public static ArticlePresentationManager getInstance() {
      // The return value of lookupSafe is ignored. If the lookup does not construct a manager,
      // instance stays null and null is returned.
      if (instance == null) {
        GlobalBus.lookupSafe(LOOKUP_PRESENTATIONMANAGER);
      }
      return instance;
    }

	/** 
	 * Set the timeout when aquiring object lock
	 * @param pTimeout the timeout int milliseconds
	 */	
	public void setTimeout(int pTimeout) {
		mMutexTimeout = pTimeout;
	}

	/** 
	 * Get the timeout when aquiring object lock
	 */
	public int getTimeout() {
		return mMutexTimeout;
	}
			
    /**
     * Sets wait time to populate the queue
     */
    public void setPostponeTime(String newValue) {
        // parseInt throws NumberFormatException on bad input before anything changes. Unlike
        // AbstractPresentationManager, an updater that already exists is updated too.
        postponeTime = Integer.parseInt(newValue);
        if (updater != null) {
			updater.setPostponeTime(postponeTime);
        }
    }
    
    /**
     * Get the postpone time for the UpdatePresentationObject.
     * @return a string with the current number
     */
    public String getPostponeTime()
    {
    	return "" + postponeTime;
    }

    /**
     * Sets the caches by cache type. The cache of type ARTICLEPRESENTATION
     * becomes the article presentation cache.
     */
    public void setCache(Cache[] pCache) {
        // Null array entries or a null cache type throw NullPointerException. With two caches of
        // the same type, the later one wins both as presentationCache and in mCache.
        for (int i = 0; i < pCache.length; i++) {
            if (pCache[i]
                .getCacheType()
                .equals("ARTICLEPRESENTATION"))
            {
                presentationCache = pCache[i];
            }
            mCache.put(pCache[i].getCacheType(), pCache[i]);
        }
    }

	/**
	 * Set the article presentation cache. 
	 * @param pCache the cache
	 */
    public void setCache(Cache pCache) {
        // Only the presentation cache is set; mCache keeps whatever setCache(Cache[]) put there.
        presentationCache = pCache;
    }

	/**
	 * Get the article presentation cache.
	 * @return the article presentation cache
	 */
    public Cache getCache() {
        return presentationCache;
    }

	/**
	 * Set the updater to be used by the article presentation manager
	 * @param newUpdater the updater to use
	 */
    public void setUpdater(UpdatePresentationObject newUpdater) {
        updater = newUpdater;
    }

	/**
	 * Callback method called when the manager is started
	 */
    public void doStartService() {
    	// setUpdater must run before the service starts. Only the updater given here is linked
    	// back to this manager; one created lazily in expireArticle gets this through its
    	// constructor.
    	if ( updater == null )
        	throw new IllegalStateException("UpdatePresentationObject was not set.");
        updater.setPresentationManager(this);
    }

	/**
	 * Get the PresentationArticle from the cache
	 * @param pArticleId the id of the article
	 * @return the PresentationArticle from the cache or null if the article 
	 * wasn't in the cache
	 */
    protected PresentationArticle getFromCache(int pArticleId) {
        if (presentationCache != null)
            return (
                (PresentationArticle) presentationCache.getObject(pArticleId));
        else
            return null;
    }

	/**
	 * Get an object from a cache
	 * @param pType The type of the cache you want to get the object from
	 * @param pArticleId The id of the article you want
	 */
    public Object getFromCache(String pType, int pArticleId) {
        // pType chooses the cache: the presentation type uses the presentation cache, other types
        // the cache registered for that type. pType also decides whether a miss loads the article.
        Object o = null;
		Cache c = "ARTICLEPRESENTATION".equals(pType) ? presentationCache : (Cache) mCache.get(pType);
		if (c != null)
			o = c.getObject(pArticleId);

	    // not cached: load the article when the presentation type is asked for
	    if (o == null && "ARTICLEPRESENTATION".equals(pType)) {
	      try {
      	   // Publication id 0 yields the article as seen from its owner publication, because
      	   // getArticleFromPublication keeps pa for ids <= 0. This call can also create and cache
      	   // the article.
      	   o = getArticle(pArticleId, 0);
          } catch (Exception e) {
             // Any failure is only logged, and null is returned.
             LOGGER.warn("unexpected exception when getting article.");
          }
	   }
	   return o;
    }

    /**
     * Return article presentation cache
     */
    public Cache getArticlePresentationCache() {
        return presentationCache;
    }

	/**
	 * Get the presentation article
	 * @param articleId the id of the article.
	 * @param publicationId the id of the publication you want the article for
	 * @return the presentation article
	 */
    public PresentationArticle getArticle(int articleId, int publicationId) {
  		return getArticle(articleId, publicationId, true);
    }

    /**
     * today is passed on and used to check liveness. This overload returns a possibly stale
     * article.
     */
    public PresentationArticle getArticle(int articleId, int publicationId, java.util.Date today) {
    	return getArticle(articleId, publicationId, true, today);
    }
    /**
     * Get the presentation article
     * @param articleId the id of the article.
     * @param publicationId the id of the publication you want the article for
     * @param stale true if you want an possible stale PresentationArticle and false if you want a fresh one. If you use false an stale version of the PA will be created.
     * @return the presentation article
     */
    public PresentationArticle getArticle(
        int articleId,
        int publicationId, boolean stale)
    {
    	return getArticle(articleId, publicationId, stale, null);
    }

	public PresentationArticle getArticle(int articleId, int publicationId, boolean stale, java.util.Date today) {
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug("getArticle(" + articleId + ", " + publicationId + ", " + stale + ")");
		
		// With stale false, waits at most numberOfLoops × sleepTimeLoops = 5 × 2000 ms = 10 s
		// while the article is being updated. wait releases this monitor and may end early on
		// notify. An interrupt uses up one loop. After the loop the method goes on whether or not
		// the update finished.
		if (! stale) {
			synchronized (this) {
				// If not stale wait for object to be valid
				for (int count = 0; count < numberOfLoops; count++) {
					if ( isUpdatingObject(articleId)) {
						try {
							wait(sleepTimeLoops);
						} catch (InterruptedException ie) {
							continue;
						}
					} else {
						break;
					}
				}	
			}
		}
			
		// Cache hits return here without taking the per-article mutex.
		PresentationArticle article = getArticleFromCache(articleId, publicationId);
		if ( article != null ) {
		  	if ( LOGGER.isDebugEnabled() )
				LOGGER.debug("PresenentationArticle(" + articleId + ")in cache");
			return article;
		}

        Integer key = new Integer(articleId);
        try {
			// Waits at most mMutexTimeout ms (default 60000) for the per-article lock. Callers for
			// other article ids are not blocked.
			mutex.aquire(key, mMutexTimeout);
            try {
				// Checking again so the object has not been fetched
                article = getArticleFromCache(articleId, publicationId);
                if (article == null) {
               		if ( LOGGER.isDebugEnabled() )
                  		LOGGER.debug("PresenentationArticle(" + articleId + ")not in cache");
                    // The created article is cached only if it is live, but it is returned either
                    // way. A non-live article is therefore rebuilt on every request.
                    return getArticleFromPublication(createPresentationArticle(articleId, today), publicationId);
                } else {
                    return article;
                }
            } finally {
                mutex.release(key);
            }
        } catch (InterruptedException ie) {
            // release is not called when aquire is interrupted. The mutex also throws this on a
            // timeout, with a message; only an interrupt is kept.
            if (ie.getMessage() == null)
                Thread.currentThread().interrupt();
            return getArticleFromCache(articleId, publicationId);
        } 
	}

    /**
     * Expire an article.
     * This method is called when an article is published an such. 
     * This is used to update the article in the presentation 
     * domain and to macke to be not refleced by any old publication anymore.
     * @param articleId the article to expire
     */
    public void expireArticle(int articleId) {
	  	if ( LOGGER.isDebugEnabled() )
    		LOGGER.debug("expire PresentationArticle (" + articleId + ")");
        if (presentationCache != null) {
			// Only cached articles are expired. For an id not in the cache, nothing is scheduled.
			PresentationArticle pa = getFromCache(articleId);
			if (pa != null) {
				// Lazy creation of updater
				if (updater == null) {
					synchronized (this) {
						if (updater == null) {
							updater =
								new UpdatePresentationObject(this, postponeTime);
						}
					}
				}
				// Marked stale rather than removed, unlike drop. The updater is then given the
				// owner publication id of the cached article.
				presentationCache.stale(articleId);
				updater.update(articleId, pa.getPublicationId());
			}
        } else {
            LOGGER.error("has no PresentationArticle cache");
        }
    }
    
    /**
     * Remove an article from the cache.
     * This method will remove this PresentationArticle from the cache.
     *
     * @param articleId the id of article to be dropped.
     */
    public void drop(int articleId) {
	  	if ( LOGGER.isDebugEnabled() )
    		LOGGER.debug("will drop PresentationArticle(" + articleId + ") from cache if it exist.");
        if (presentationCache != null) {
		  	// Expires the entry only if it is present.
		  	Object o = presentationCache.getObject(articleId);
		  	if (o != null) {
				presentationCache.expireObject(articleId);
		  	}
		}
    }
    

    /**
     * Creates a presentation article for the given article id.
     */
    protected void createPresentationObject(int pArticleId) {
        createPresentationArticle(pArticleId, null);
    }
    
    /**
     * Creates a presentation article for the given article id and date.
     */
    protected void createPresentationObject(int pArticleId, java.util.Date now) {
        createPresentationArticle(pArticleId, now);
    }

    /**
     * Create a presentation article, decorate it and add it to the cache
     * if the article is live.
     * 
     * @param pArticleId the article to create presentation for
     * @param now the date used to check if the article is live
     * @return the created PresentationArticle
     */
    private PresentationArticle createPresentationArticle(int pArticleId, java.util.Date now) {
	  	// -1 is the "no article" id that PoolElement uses by default; no load is attempted for it.
	  	if ( pArticleId == -1 ) {
		  	if ( LOGGER.isInfoEnabled() ) 
		  		LOGGER.info("Trying to create an article with id=-1. Will return null.");
            return null;
	  	}
	  	
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Creating new PresentationArticle with id " + pArticleId);
        }
        
        Article apiArticle = null;
        try {          
        	apiArticle = IOAPI.getAPI().getObjectLoader().getArticle(pArticleId);
        	
        	// An article that is neither live at now nor a preview loses any cached copy, but is
        	// still built and returned below.
        	if ( !apiArticle.isLive(now) && !apiArticle.isPreview() ) {
            	// The article is neither live nor a preview: drop any cached version
            	drop(pArticleId);
        	}
        } catch (NoSuchObjectException e) {
            LOGGER.info(
                "Article with id " 
                + pArticleId 
                +" did not exist. Probably deleted. PresentationArticle will not be added to the cache."
            );
        }       
        
        // apiArticle is null only after NoSuchObjectException. Any stale cache entry for a deleted
        // article is removed.
        if (apiArticle == null) {
            drop(pArticleId);
            return null;
        }

        PresentationArticle article = null;
        // Throwable is caught, so Errors from construction also end in a logged null, and the
        // cache is not touched.
        try {
            article = new PresentationArticleImpl(apiArticle);
        }
        catch (Throwable t) {
            LOGGER.error("Could not create PresentationArticle of article with id=" + pArticleId + ". Cause:" + t);
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("StackTrace:", t);
            return null;
        }
        // Decoration happens before caching, so the cached object is the decorated one.
        article = decorate(article);
        // This check uses isLive() without now, so now only affects whether an old entry is
        // dropped, not whether the new one is cached.
        if (presentationCache != null && apiArticle.isLive()) {
            presentationCache.addObject(article.getArticleId(), article);
        }
        return article;
    }

	/**
	 * Decorate an article
	 * @param pa the article to decorate
	 * @return the new decorated article
	 */
    protected PresentationArticle decorate(PresentationArticle pa) {
        // The article type is resolved in the article's own publication, not in the publication
        // that was requested.
        ArticleType at = TypeManager.getInstance().getArticleType(pa.getPublicationId(), pa.getArticleTypeName());
        if ( at != null && at.hasDecorator() ) {
            // Decorators are applied in iteration order, each wrapping the previous result, so the
            // last one is outermost. One that fails is logged and skipped, and the chain continues
            // with the last good pa.
            Iterator i = at.getDecorators().iterator();
            while(i.hasNext()) {
                try {
                    Decorator d = (Decorator)i.next();
                    // get the constructor with PresentationArticle as parameter
                    Constructor c = Class.forName(d.getClassName()).getConstructor(
                        new Class[]{ PresentationArticle.class });
                    if ( c != null ) {
                        // instanciate the PresentationArticleDecorator with pa as parameter
                        pa = (PresentationArticle)c.newInstance(new Object[]{pa});
                    }
                } catch(Exception e) {
                    LOGGER.warn("unexpected error: " + e );
                    LOGGER.debug("stacktrace:", e);
                }
            }
        }
        return pa;
    }

	/**
	 * Get the article from the cache
	 * @param articleId the id of the article
	 * @param publicationId the id of the publication you want the article for
	 * @return the PresentationArticle
	 */
    PresentationArticle getArticleFromCache(int articleId, int publicationId) {
        if ( LOGGER.isDebugEnabled() )
            LOGGER.debug("getArticleFromCache(" + articleId + ", " + publicationId + ")");

        if (presentationCache != null) {
            PresentationArticle pa =
                (PresentationArticle) presentationCache.getObject(articleId);
            return getArticleFromPublication(pa, publicationId);
        }
        else
            return null;
    }

	/**
	 * Get the presentation article for a certain publication
	 * @param pa the PresentationArticle
	 * @param publicationId the id of the publication you want the article for
	 */
    private PresentationArticle getArticleFromPublication(
        PresentationArticle pa,
        int publicationId)
    {
		if ( pa == null ) {
			if ( LOGGER.isInfoEnabled() )
        		LOGGER.info("PresentationArticle was null. Not able to fetch PresentationArticle from publication " + publicationId);
			return null;
		}
		
        // publicationId <= 0, or the owner publication, returns pa unchanged (for example, 0 gives
        // the owner view). For any other publication, getArticleInPub is called on the undecorated
        // article, so the result carries no decorators.
        if (pa.getPublicationId() != publicationId && publicationId > 0) {
            if ( LOGGER.isDebugEnabled() )
                LOGGER.debug(
                    "Not geting article ("
                        + pa.getId()
                        + ") from Owner publication. Gets for publication with Id: "
                        + publicationId);
            // Only one decorator level is unwrapped. If the result is not a
            // PresentationArticleImpl, the cast throws ClassCastException outside the try below.
            PresentationArticleImpl pai;
            if ( pa instanceof PresentationArticleDecorator ) {
                pai = (PresentationArticleImpl)((PresentationArticleDecorator)pa).getUndecoratedArticle();
            } else {
                pai = (PresentationArticleImpl)pa;
            }
            try {
                return pai.getArticleInPub(publicationId);
            } catch (Throwable t) {
                LOGGER.error("Not able to fetch PresentationArticle " + pa.getId() + " from publication " + publicationId + ". Cause:" + t);
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("Stacktrace:", t);
                return null;
            }
        } else {
            return pa;
        }
    }
}
