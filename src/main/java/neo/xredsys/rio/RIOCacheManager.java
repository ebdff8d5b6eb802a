/*
 * Per-session store of section-tree collections, keyed by RIOSession: add, get and remove.
 */
package neo.xredsys.rio;

import java.util.Collection;

public interface RIOCacheManager {
    
    public void addSectionTree(RIOSession s, Collection sections);
    public Collection getSectionTree(RIOSession s);
    public Collection removeSectionTree(RIOSession s);
    
}
