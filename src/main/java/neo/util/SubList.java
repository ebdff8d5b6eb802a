/*
 * SubList shows the range pFrom to pTo of a CacheList as a list of its own, adding offset to each
 * index and passing reads and writes to the backing list. It keeps its own element count and
 * updates it after each add or remove made through it, so changes made directly on the backing
 * list are not counted here. Its list iterator wraps the backing iterator and subtracts offset
 * from positions, so bounds follow the view.
 */
package neo.util;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * The implemenation of sublist.
 * @see CacheList
 */
class SubList extends CacheList {

	private CacheList mList;
	private int offset;
	/**
	 * Element count of this view, separate from CacheList's own fields; every add or remove
	 * through the view must adjust it.
	 */
	private int size;

	/**
	 * Requires 0 <= pFrom <= pTo <= pList.size(); for example, a 5-element list with 1 and 3 gives
	 * offset 1 and size 2.
	 */
	SubList(CacheList pList, int pFrom, int pTo) {
		if (pFrom < 0)
			throw new IndexOutOfBoundsException("fromIndex = " + pFrom);
		if (pTo > pList.size())
			throw new IndexOutOfBoundsException(pTo + " > "+ pList.size());
		if (pFrom > pTo)
			throw new IllegalArgumentException("fromIndex("+pFrom+") > toIndex("+pTo+")");

		offset = pFrom;
		size = pTo - pFrom;
		mList = pList;
	}


	public int size() {
		return size;
	}

	public Object get(int i) throws IndexOutOfBoundsException {
		if (i >= size || i < 0)
				throw new IndexOutOfBoundsException(i + " < 0 || " + i + " >= " + size);

		return mList.get(i + offset);
	}

	public Object set(int i, Object o) throws IndexOutOfBoundsException, ClassCastException {
		if (i >= size || i < 0)
				throw new IndexOutOfBoundsException(i + " < 0 || " + i + " >= " + size);

		return mList.set(i + offset, o);
	}

	public void add(int i, Object o) throws IndexOutOfBoundsException, ClassCastException {
		 if (i > size || i < 0)
				throw new IndexOutOfBoundsException(i + " < 0 ||" + i + " > " + size);

		 mList.add(i + offset, o);

		 size++;
	}

	public Object remove(int i) throws IndexOutOfBoundsException {
		if (i >= size || i < 0)
				throw new IndexOutOfBoundsException(i + " < 0 || " + i + " >= " + size);

		size--;

		// View index i is backing index i + offset; the backing list shifts later elements left.
		return mList.remove(i + offset);
	}

	public void removeRange(int from, int to) throws IndexOutOfBoundsException {
		if (from > size || from < 0)
			throw new IndexOutOfBoundsException(from + " < 0 || " + from + " > " + size);

		if (to > size || to < 0)
			throw new IndexOutOfBoundsException(to + " < 0 || " + to + " > " + size);

		if (from == to)
			return;

		// Bounds are checked against the view and then shifted; with offset 2, from 0 and to 2
		// remove backing slots 2 and 3.
		mList.removeRange(from + offset, to + offset);

		size -= (to - from);
	}

	public int indexOf(Object o) {
		int i = mList.indexOf(o);

		// Converts a backing index to a view index; a miss (-1) or a match outside 0 to size - 1
		// yields -1.
		i -= offset;

		if (i >= 0 && i < size)
			return i;

		return -1;
	}

	public int lastIndexOf(Object o) {
		int i = mList.lastIndexOf(o);

		i -= offset;

		if (i >= 0 && i < size)
			return i;

		return -1;
	}

	public Iterator iterator() {
		return listIterator();
	}

	public ListIterator listIterator(final int index) {
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException("Index: " + index +
												", Size: " + size);
		}

		return new ListIterator() {
			// Starts the backing cursor at index + offset, so subtracting offset gives view
			// positions.
			private ListIterator i = mList.listIterator(index + offset);

				public boolean hasNext() {
					// Stops at the view's end even when the backing list holds more elements.
					return nextIndex() < size;
				}

				public Object next() {
					if (hasNext()) {
						return i.next();
					} else {
						throw new NoSuchElementException();
					}
				}

				public boolean hasPrevious() {
					return previousIndex() >= 0;
				}

				public Object previous() {
					if (hasPrevious()) {
						return i.previous();
					} else {
						throw new NoSuchElementException();
					}
				}

				public int nextIndex() {
					return i.nextIndex() - offset;
				}

				public int previousIndex() {
					return i.previousIndex() - offset;
				}

				public void remove() {
					i.remove();
					size--;
				}

				public void set(Object o) {
					i.set(o);
				}

				public void add(Object o) {
					// An insert through the iterator grows the view by one.
					i.add(o);
					size++;
					modCount++;
				}
		};
	}
}
