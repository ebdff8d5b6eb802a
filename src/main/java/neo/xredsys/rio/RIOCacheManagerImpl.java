package neo.xredsys.rio;

import java.util.Collection;
import java.util.HashMap;

/** Singleton that caches section trees per session. */
public class RIOCacheManagerImpl extends AbstractRIOCacheManager implements RIOCacheManager{
    
    /**
     * Both maps are keyed by RIOSession, so lookups depend on its equals and hashCode. The maps
     * themselves are HashMaps, accessed only while holding this instance's lock.
     */
    private HashMap sectionMap = new HashMap();
    private HashMap uaSectionMap = new HashMap();
    private static volatile RIOCacheManagerImpl cacheManager = null;
    
    private RIOCacheManagerImpl() {}
    public static RIOCacheManagerImpl getInstance() {
        if (cacheManager == null) {
            synchronized (RIOCacheManagerImpl.class) {
                if (cacheManager == null) {
                    cacheManager = new RIOCacheManagerImpl();
                }
            }
        }
        return cacheManager;
    }
    
    /**
     * Replaces any tree already stored for the same session.
     */
    public synchronized void addSectionTree(RIOSession s, Collection sections) {
        sectionMap.put(s, sections);
    }
    
    /**
     * Returns null when nothing was cached for the session.
     */
    public synchronized Collection removeSectionTree(RIOSession s) {
        return (Collection) sectionMap.remove(s);
    }
    
    public synchronized Collection getSectionTree(RIOSession s) {return (Collection) sectionMap.get(s);}
    
    protected synchronized void addUnAuthorizedSectionTree(RIOSession s, Collection sections) {
        uaSectionMap.put(s, sections);
    }
    
    protected synchronized Collection getUnAuthorizedSectionTree(RIOSession s) {
        return (Collection) uaSectionMap.get(s);
    }
    
    protected synchronized Collection removeUnAuthorizedSectionTree(RIOSession s) {
        return (Collection) uaSectionMap.remove(s);
    }
}
