package neo.util.cache;

/**
 * A cached object that wants to know when a cache stores or drops it.
 */
public interface CacheObjectListener {

    void addedToCache(String pCacheType);

    void removedFromCache(String pCacheType);
}
