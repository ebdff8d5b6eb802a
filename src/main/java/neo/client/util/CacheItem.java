package neo.client.util;

import neo.util.cache.CacheObjectListener;

/**
 * Represents one cached object.
 */
public class CacheItem implements java.io.Serializable {
	Object object;
	long lastAccess;
	long lastUpdate;
	long accessedTimes = 0;
	public Object id;

	public CacheItem(Object object) {
		this.object = object;
		// lastUpdate drives expiry. lastAccess starts equal to it, so items never read rank by
		// creation time in LRU.
		lastUpdate = System.currentTimeMillis();
		lastAccess = lastUpdate;
	}

	public CacheItem(int id, Object object) {
		this(new Integer(id), object);
	}

	public CacheItem(Object id, Object object) {
		this(object);
		this.id = id;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void setLastAccess(long lastAccess) {
		this.lastAccess = lastAccess;
	}

	public long getLastAccess() {
		return lastAccess;
	}

	public long getAccessedTimes() {
		return accessedTimes;
	}

	/**
	 * Only the LRU and LFU caches call this on a read; the base Cache does not.
	 */
	void accessed() {
		long currTime = System.currentTimeMillis();
		setLastAccess(currTime);
		accessedTimes++;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setId(int id) {
		this.id = new Integer(id);
	}

	public void setId(Object id) {
		this.id = id;
	}

	public Object getId() {
		return id;
	}

	/**
	 * Called by the server caches when the item is stored; an object that listens is told.
	 */
	public void addedToCache(String cacheType) {
		if (object instanceof CacheObjectListener) {
			((CacheObjectListener) object).addedToCache(cacheType);
		}
	}

	/**
	 * Called by the server caches when the item is dropped; an object that listens is told.
	 */
	public void removedFromCache(String cacheType) {
		if (object instanceof CacheObjectListener) {
			((CacheObjectListener) object).removedFromCache(cacheType);
		}
	}
}
