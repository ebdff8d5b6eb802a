package neo.client.gui.util.cache;

/**
 * Clears the cache of its object(s)
 * 
 */
public interface CacheClearer {

    /**
     * Clears the Cache/clearable elemnts of this object
     * 
     */
    void clearCache();

}
