package neo.client.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A Cache that throws out the least recently used items if the max number of items has been reached.
 *
 */
public class LRUCache extends Cache {
	/**
	 * Default -1. With a value of 0 or less, eviction removes nothing, and addObject still adds,
	 * so the cache grows past its max size.
	 */
	int throwCount = -1;

	/**
	 * Set the number of items to remove from the cache when it's time to throw
	 * out.
	 * @param throwCount number of items to remove when cache is full
	 */
	public void setThrowCount(int throwCount) {
		this.throwCount = throwCount;
	}

	public int getThrowCount() {
		return throwCount;
	}

	/**
	 * Updates lastAccess on every read, which is the eviction key.
	 */
	public Object getObject(Object id) {
		CacheItem item = super.getCacheItem(id);
		if (null != item) {
			item.accessed();

			return item.getObject();
		} else
			return null;
	}

	/**
	 * Removes the throwCount items with the oldest lastAccess. For access times 100, 300 and 200
	 * with throwCount 1, the item at 100 goes.
	 */
	synchronized void throwOutCachedItems() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Throwing out elements from cache. Number of cahed " +
						"items is " + mCachedItems.size());
		}

		CacheItem[] items = (CacheItem[])mCachedItems
						.values().toArray(new CacheItem[mCachedItems.size()]);
		CacheItemComparator comp = new CacheItemComparator();
		Arrays.sort(items, comp);
		int i = 0;
		while (i < throwCount && i < items.length) {
			mCachedItems.remove(items[i++].id);
		}
	}

	class CacheItemComparator implements Comparator {

		public CacheItemComparator() {
		}

		public int compare(Object s1, Object s2) {
			long t1 = ((CacheItem)s1).getLastAccess();
			long t2 = ((CacheItem)s2).getLastAccess();
			// Uses comparisons instead of subtraction, because the difference of two long
			// timestamps does not fit the int result.
			return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
		}

	}

}
