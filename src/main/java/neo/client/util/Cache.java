package neo.client.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Common functionality for the different caching models like LIFO and FIFO.
 */
public class Cache {
	/**
	 * -1 turns off the size limit, and -1 for mValidSeconds turns off time-based expiry.
	 */
	int mMaxSize = -1;
	int mValidSeconds = -1;
	/**
	 * Maps each id to a CacheItem wrapper, not to the raw object.
	 */
	HashMap mCachedItems;
	String mCacheType;

	static final Category LOGGER = Category.getInstance(Cache.class.getName());

	public Cache() {
		mCachedItems = new HashMap();
	}

	public String getCacheType() {
		return mCacheType;
	}

	public void setCacheType(String pCacheType) {
		mCacheType = pCacheType;
	}

	/**
	 * Number of items allowed in the cache. When maxsize is reached, a
	 * clean up call is done.
	 * @param pMaxSize the maximum number of items in the cache.
	 *
	 */
	public void setMaxSize(int pMaxSize) {
		mMaxSize = pMaxSize;
	}

	public int getMaxSize() {
		return mMaxSize;
	}

	/**
	 * Set the time an object can be in cache to be considered valid.
	 * @param pValidSeconds the time in seconds an object can be in cache to
	 *                      be considered valid.
	 */
	public void setValidSeconds(int pValidSeconds) {
		mValidSeconds = pValidSeconds;
	}

	public int getValidSeconds() {
		return mValidSeconds;
	}

	/**
	 * Returns an object from cache.
	 * @param id the id that has been used to identify the object.
	 * @return an object or null of none exists.
	 */
	public Object getObject(int id) {
		// An int id is boxed, so getObject(5) and getObject(new Integer(5)) find the same entry.
		return getObject(new Integer(id));
	}

	/**
	 * Returns null when the item is missing or expired; an expired item is also removed. Age is
	 * counted from the last update, not the last read.
	 */
	protected synchronized CacheItem getCacheItem(Object id) {
		CacheItem item = (CacheItem)mCachedItems.get(id);
		if (null == item)
			return null;

		if (mValidSeconds != -1) {
			long currTime = System.currentTimeMillis();
			// Integer division truncates. With mValidSeconds 60, an item 60.9 s old counts as 60
			// and stays; at 61.2 s it counts as 61 and expires.
			if (((currTime - item.getLastUpdate()) / 1000) > mValidSeconds) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("not valid, been in cache " +
								 ((currTime - item.getLastUpdate()) / 1000) +
								 " seconds.");
				}

				mCachedItems.remove(id);
				return null;
			}
		}

		return item;
	}

	/**
	 * Returns an object from cache.
	 * @param id the id that has been used to identify the object.
	 * @return an object or null of none exists.
	 */
	public Object getObject(Object id) {
		CacheItem item = getCacheItem(id);
		if (null != item)
			return item.getObject();
		else
			return null;
	}

	/**
	 * Add an item to cache.
	 * @param id an id to identify the item
	 * @param object the object to add to cache
	 */
	public void addObject(int id, Object object) {
		addObject(new Integer(id), object);
	}

	public synchronized void addObject(Object id, Object object) {
		CacheItem item = new CacheItem(id, object);
			// The limit is checked before put. At the limit, adding an id that is already cached
			// still evicts, even though the size would not grow.
			if ((mMaxSize != -1) &&
				(mCachedItems.size() >= mMaxSize))
				throwOutCachedItems();

		// An existing id is replaced by a fresh item, which resets its timestamps and access
		// count.
		mCachedItems.put(id, item);
	}

	/**
	 * Method that takes a number of items out the cache. Take care to really
	 * remove the objects and not just the CacheItem object.
	 */
	synchronized void throwOutCachedItems() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Throwing out elements from cache. Number of cahed " +
						"items is " + mCachedItems.size());
		}

		Set s = mCachedItems.keySet();
		Iterator it = s.iterator();
		if (it.hasNext())
			mCachedItems.remove(it.next());
	}

	public void expireObject(int id) {
		expireObject(new Integer(id));
	}

	/**
	 * Call this if you have updated an object and want to remove it from
	 * cache. Not needed when using caching with time to hold the objects
	 * in cache.
	 * @param id the id of the object to remove from cache
	 */
	public synchronized void expireObject(Object id) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("expireObject removes " + id);
		}
		mCachedItems.remove(id);
	}

	/**
	 * Returns the live map, so changes to it change the cache.
	 */
	public HashMap getCacheItems() {
		return mCachedItems;
	}

	/**
	 * Sets the items in the cache collection to zero.
	 */
	public void flushCache() {
		mCachedItems.clear();
	}

	public int getSize() {
		return mCachedItems.size();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		Set s = mCachedItems.keySet();
		Iterator it = s.iterator();
		while (it.hasNext()) {
			Object key = it.next();
			sb.append(key);
			sb.append(":");
			sb.append(((CacheItem)mCachedItems.get(key)).getObject());
			if (it.hasNext())
				sb.append(" - ");
		}
		return sb.toString();
	}
}
