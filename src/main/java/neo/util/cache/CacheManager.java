package neo.util.cache;

/**
 * A manager that gives cached objects by type and id (see neo.util.CacheList).
 */
public interface CacheManager {
    Object getFromCache(String pType, int pId);
}
