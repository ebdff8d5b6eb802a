package neo.xredsys.api;

import java.util.Map;

/**
 * Cache of objects and named relationships between them. As an event listener it can react to
 * events.
 */
public interface CacheManager extends IOEventListener { 

	public void cacheObject(IOObject object);

	public void cacheObjects(IOObject[] objects);

	/**
	 * Caches a new relationship between one object and another.
	 */
	public void cacheRelationship(IOHashKey key, String name, 
		IOHashKey related, Map attributes);

	/**
	 * Caches a new relationship between one object and others.
	 */
	public void cacheRelationship(IOHashKey key, String name, 
		IOHashKey[] relateds, Map[] attributes);

	public IOObject getObject(IOHashKey key);
	
	public IOObject[] getObjects(IOHashKey[] keys);
	
	/**
	 * Single-key form; getRelationships gives the array form of the same name.
	 */
	public IOHashKey getRelationship(IOHashKey key, String name);
	
	public IOHashKey[] getRelationships(IOHashKey key, String name);
	
	public Map getAttributeSet(IOHashKey key, String name);
	
	public Map[] getAttributeSets(IOHashKey key, String name);
	
	/**
	 * Drop a cached object from cache.
	 *
	 * @return true if the object was dropped.
	 */
	public boolean dropObject(IOHashKey key);

	/**
	 * Drop a list of cached objects from cache.
	 *
	 * @return number of dropped objects.
	 */
	public int dropObjects(IOHashKey[] keys);

	/**
	 * Drops a relationship.
	 *
	 * @return true if the relationship was dropped.
	 */
	public boolean dropRelationship(IOHashKey key, String name);

	/**
	 * Drops n objects by least recent use.
	 */
	public void dropLRUObjects(int n);

	/**
	 * Drops by least recent use without a count from the caller.
	 */
	public void dropLRUObjects();
}
