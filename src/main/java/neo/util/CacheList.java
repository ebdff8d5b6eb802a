package neo.util;

import java.util.AbstractList;
import java.util.List;

import neo.util.cache.CacheManager;
import neo.util.cache.CacheObject;

/**
 * An implementation of List that wraps a cache manager and uses the ids of
 * the cached objects to maintain the list. The main goal with this class is
 * to reduce memory usage.
 */
public class CacheList extends AbstractList {

	/**
	 * Holds cache ids, not objects. lastIndex is the element count and size the capacity, with
	 * lastIndex <= size == list.length.
	 */
	private int[] list = null;
	private int lastIndex = 0;
	private CacheManager cache = null;

	private int size = 20;

	private String cacheType = "";

	/**
	 * Updated by every set, add, remove and removeRange.
	 */
	private long mLastChanged = -1;

	/**
	 * Creates a new CacheList, but you should usually have derived constructors
	 * set the cache and cache type.
	 */
	public CacheList() {
		list = new int[size];
		mLastChanged = System.currentTimeMillis();
	}

	public CacheList(CacheManager cache, String cacheType) {
		this();
		this.cache = cache;
		this.cacheType = cacheType;
	}

	/**
	 * Every element of l must be non-null, since each id is read through getId.
	 */
	public CacheList(CacheManager cache, String cacheType, CacheObject[] l) {
		this(cache, cacheType);

		if (l != null) {
			// Capacity grows to exactly l.length when larger; otherwise it stays 20.
			if (l.length > size) {
				// First, enlarge list if needed. Need will be rare since this should be the first call
				size = l.length;
				list = new int[size];
			}

			// add elements
			for (int i=0; i<l.length; i++) {
				list[i] = l[i].getId();
			}

			// set the lastIndex
			lastIndex = l.length;
		}
	}

	public CacheList(CacheManager cache, String cacheType, int[] l) {
		this(cache, cacheType);

		if (l != null) {
			if (l.length > size) {
				// First, enlarge list if needed. Need will be rare since this should be the first call
				size = l.length;
				this.list = new int[size];
			}

			// add elements
			System.arraycopy(l, 0, this.list, 0, l.length);

			// set the lastIndex
			lastIndex = l.length;
		}
	}

	public int size() {
		return lastIndex;
	}

	public Object get(int i) throws IndexOutOfBoundsException {
		if (i >= lastIndex || i < 0)
				throw new IndexOutOfBoundsException(i + " < 0 || " + i + " >= " + lastIndex);

		// Resolves the stored id through the cache for cacheType.
		return cache.getFromCache(cacheType, list[i]);
	}

	public Object set(int i, Object o) throws IndexOutOfBoundsException, ClassCastException {
		if (i >= lastIndex || i < 0)
				throw new IndexOutOfBoundsException(i + " < 0 || " + i + " >= " + lastIndex);

		// The previous object is fetched before its id is overwritten.
		Object old = cache.getFromCache(cacheType, list[i]);

		// Unlike add, this accepts only a CacheObject, not an Integer id.
		list[i] = ((CacheObject) o).getId();

		// a modification occurred
		mLastChanged = System.currentTimeMillis();

		return old;
	}

	public void add(int i, Object o) throws IndexOutOfBoundsException, ClassCastException {
		// i == lastIndex appends.
		if (i > lastIndex || i < 0)
				throw new IndexOutOfBoundsException(i + " < 0 ||" + i + " > " + lastIndex);

		// double the capacity when the list is full
		if (lastIndex == size) {
			// Doubles the capacity, for example from 20 to 40, once all slots are used.
			int[] newList = new int[2 * size];
			System.arraycopy(list, 0, newList, 0, size);

			size *= 2;
			list = newList;
		}

		// second, move elements if needed
		for (int j=lastIndex-1; j>=i; j--) {
			list[j+1] = list[j];
		}

		// finally, insert
		if (o instanceof Integer) {
			list[i] = ((Integer) o).intValue();
		} else {
			list[i] = ((CacheObject) o).getId();
		}

		lastIndex++;

		// a modification occurred
		mLastChanged = System.currentTimeMillis();
	}

	public Object remove(int i) throws IndexOutOfBoundsException {
		if (i >= lastIndex || i < 0)
				throw new IndexOutOfBoundsException(i + " < 0 || " + i + " >= " + lastIndex);

		Object old = cache.getFromCache(cacheType, list[i]);

		for (int j=i; j < lastIndex - 1; j++) {
			list[j] = list[j+1];
		}

		lastIndex--;

		// a modification occurred
		mLastChanged = System.currentTimeMillis();

		return old;
	}

	/**
	 * Both bounds must lie between 0 and the size, and reversed bounds are swapped. Removes to - from
	 * elements starting at from. For example, with 5 elements, from 1 and to 3, elements 3 and 4
	 * move to slots 1 and 2 and the size becomes 3.
	 */
	public void removeRange(int from, int to) throws IndexOutOfBoundsException {
		if (from > lastIndex || from < 0)
				throw new IndexOutOfBoundsException(from + " < 0 || " + from + " > " + lastIndex);

		if (to > lastIndex || to < 0)
				throw new IndexOutOfBoundsException(to + " < 0 || " + to + " > " + lastIndex);

		if (from == to) {
			return;
		} else if (from > to) {
			int tmp = to;
			to = from;
			from = tmp;
		}

		for (int j=0; j < lastIndex - to; j++) {
			list[from+j] = list[to+j];
		}

		lastIndex -= (to - from);

		// a modification occurred
		mLastChanged = System.currentTimeMillis();
	}

	public List subList(int from, int to) {
		return new SubList(this, from, to);
	}

	/**
	 * Matches by id and accepts a CacheObject or an Integer; any other type gives -1. Returns the
	 * first match.
	 */
	public int indexOf(Object o) {
		int id = -1;
		if (o instanceof CacheObject) {
			id = ((CacheObject) o).getId();
		} else if (o instanceof Integer) {
			id = ((Integer) o).intValue();
		} else {
			return -1;
		}

		for (int i=0; i<lastIndex; i++) {
			if (list[i] == id)
				return i;
		}
		return -1;
	}

	/**
	 * Returns the last match, searching from the end.
	 */
	public int lastIndexOf(Object o) {
		int id = -1;
		if (o instanceof CacheObject) {
			id = ((CacheObject) o).getId();
		} else if (o instanceof Integer) {
			id = ((Integer) o).intValue();
		} else {
			return -1;
		}

		for (int i=lastIndex-1; i>=0; i--) {
			if (list[i] == id)
				return i;
		}
		return -1;
	}

	// time of the last modification of this list
	public long lastChanged() {
		return mLastChanged;
	}
}
