package neo.client.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A Cache that throws out the least frequently used items if the max number of items has been reached.
 *
 */
public class LFUCache extends Cache {
	/**
	 * Default -1. With a value of 0 or less, eviction removes nothing, and addObject still adds,
	 * so the cache grows past its max size.
	 */
	int throwCount = -1;

	/**
	 * Set the number of items to remove from the cache when it's time to throw out.
	 * @param throwCount number of items to remove when cache is full
	 */
	public void setThrowCount(int throwCount) {
		this.throwCount = throwCount;
	}

	public int getThrowCount() {
		return throwCount;
	}

	/**
	 * Counts the read so that eviction can rank items by use.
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
	 * Removes the throwCount items with the fewest reads. For counts 0, 3 and 1 with throwCount 2,
	 * the items read 0 and 1 times go.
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
			long t1 = ((CacheItem)s1).getAccessedTimes();
			long t2 = ((CacheItem)s2).getAccessedTimes();
			// Uses comparisons instead of subtraction, so large counts cannot overflow the int
			// result.
			return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
		}

	}

}
