package neo.xredsys.content.article;

import gnu.trove.TIntHashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * <code>SortedUniqueListDecorator</code> is a list decorator
 * that ensures that the list is:
 * <p/>
 * <ul>
 * <li>Always sorted according to a compare operator.</li>
 * <li>Free of duplicate elements.</li>
 * </ul>
 *
 */
class SortedUniqueListDecorator implements List {

    /**
     * The list
     */
    private final List mList;

    /**
     * The comparator
     */
    private final Comparator mComparator;

    /**
     * Hash codes of the elements in the list
     */
    private final TIntHashSet mInList = new TIntHashSet();


    public SortedUniqueListDecorator(List pList, Comparator pComparator) {

        // Check
        if (pList == null) {
            throw new IllegalArgumentException("list == null");
        }

        if (pComparator == null) {
            throw new IllegalArgumentException("comparator == null");
        }

        // Initialize
        mList = pList;
        mComparator = pComparator;

        // Sort
        if (pList.size() > 0) {

            // Sort
            Collections.sort(mList,
                             mComparator);

            // Make unique
            Iterator lIterator = mList.iterator();
            Set      lSet      = new HashSet();
            while (lIterator.hasNext()) {

                // Check
                Object lNext = lIterator.next();
                if (lSet.add(lNext) == false) {
                    lIterator.remove();
                    continue;
                }

                // Add to list
                if (lNext != null) {
                    mInList.add(lNext.hashCode());
                }

            }

        }

    }

    /**
     * Return the undecorated list
     */
    List getUndecoratedList() {
        return mList;
    }

    /**
     * @see java.util.List#hashCode()
     */
    public final int hashCode() {
        return mList.hashCode();
    }

    /**
     * @see java.util.List#equals(java.lang.Object)
     */
    public final boolean equals(Object pObject) {
        return mList.equals(pObject);
    }

    /**
     * @see java.util.List#indexOf(java.lang.Object)
     */
    public final int indexOf(Object pObject) {
        return mList.indexOf(pObject);
    }

    /**
     * @see java.util.List#lastIndexOf(java.lang.Object)
     */
    public final int lastIndexOf(Object pObject) {
        return mList.lastIndexOf(pObject);
    }

    /**
     * @see java.util.List#add(int,java.lang.Object)
     */
    public final void add(int pIndex, Object pObject) {
        throw new UnsupportedOperationException("Can't add object in position. This is a sorted list.");
    }

    /**
     * @see java.util.List#add(java.lang.Object)
     */
    public final boolean add(Object pObject) {

        // Initialize
        boolean lRemoved = false;
        boolean lAdded   = false;

        // An unknown hash code means the object is not in the list
        if (pObject != null &&
                mInList.contains(pObject.hashCode()) == false) {
            lRemoved = true;
        }

        // Iterate
        Iterator lIterator = mList.iterator();
        int      lIndex    = 0;
        while (lIterator.hasNext()) {
            Object lNext = lIterator.next();

            // Check
            if ((lRemoved == false) &&
                    ((lNext != null && lNext.equals(pObject)) ||
                    (lNext == null && pObject == null))) {

                lIterator.remove();
                lRemoved = true;

                continue;
            }

            if (lAdded == false) {
                if (mComparator.compare(pObject,
                                        lNext) <= 0) {
                    lAdded = true;
                }
            }

            if (lRemoved && lAdded) {
                break;
            }

            if (lAdded == false) {
                lIndex++;
            }
        }

        // Check
        if (lAdded) {
            mList.add(lIndex,
                      pObject);
        }

        // Check
        if (lAdded == false) {
            lAdded = mList.add(pObject);
        }

        // Add hash
        if (pObject != null) {
            mInList.add(pObject.hashCode());
        }

        return lAdded;

    }

    /**
     * @see java.util.List#addAll(int,java.util.Collection)
     */
    public final boolean addAll(int pIndex, Collection pCollection) {
        throw new UnsupportedOperationException("Can't add object in position. This is a sorted list.");
    }

    /**
     * @see java.util.List#addAll(java.util.Collection)
     */
    public final boolean addAll(Collection pCollection) {

        // Add collection
        mList.addAll(pCollection);

        // Sort
        Collections.sort(mList, mComparator);

        // Make unique
        Iterator lIterator = mList.iterator();
        Set      lSet      = new HashSet();
        while (lIterator.hasNext()) {

            // Check
            Object lNext = lIterator.next();
            if (lSet.add(lNext) == false) {
                lIterator.remove();
            }

            // Add to list
            if (lNext != null) {
                mInList.add(lNext.hashCode());
            }

        }

        return true;

    }

    /**
     * @see java.util.List#contains(java.lang.Object)
     */
    public final boolean contains(Object pObject) {
        return mList.contains(pObject);
    }

    /**
     * @see java.util.List#get(int)
     */
    public final Object get(int pIndex) {
        return mList.get(pIndex);
    }

    /**
     * @see java.util.List#size()
     */
    public final int size() {
        return mList.size();
    }

    /**
     * @see java.util.List#toArray()
     */
    public final Object[] toArray() {
        return mList.toArray();
    }

    /**
     * @see List#toArray(java.lang.Object[])
     */
    public final Object[] toArray(Object[] pArray) {
        return mList.toArray(pArray);
    }

    /**
     * Check if a object was removed
     *
     * @param pRemoved
     */
    private void maybeRemoveHash(Object pRemoved) {

        // Check
        if (pRemoved == null) {
            return;
        }

        // Initialize
        boolean lRemove     = true;
        int     lHashCode   = pRemoved.hashCode();
        for (int i = 0 ; i < mList.size() ; i++) {
            Object lNext = mList.get(i);
            if (lNext != null && lNext.hashCode() == lHashCode) {
                lRemove = false;
                break;
            }
        }

        // Check last match
        if (lRemove) {
            mInList.remove(lHashCode);
        }

    }

    /**
     * @see java.util.List#remove(int)
     */
    public final Object remove(int n) {

        // Remove
        Object lRemoved = mList.remove(n);

        // Maybe remove
        maybeRemoveHash(lRemoved);

        return lRemoved;

    }

    /**
     * @see java.util.List#remove(java.lang.Object)
     */
    public final boolean remove(Object pObject) {

        // Remove
        boolean lRemoved = mList.remove(pObject);

        // Check
        if (lRemoved) {

            // Maybe remove
            maybeRemoveHash(pObject);

        }

        return lRemoved;

    }

    /**
     * @see java.util.List#clear()
     */
    public final void clear() {
        mInList.clear();
        mList.clear();
    }

    /**
     * @see java.util.List#isEmpty()
     */
    public final boolean isEmpty() {
        return mList.isEmpty();
    }

    /**
     * @see java.util.List#iterator()
     */
    public final Iterator iterator() {
        return new WrapIterator(mList.iterator());
    }

    /**
     * @see java.util.List#set(int, java.lang.Object)
     */
    public final Object set(int pIndex, Object pObject) {
        throw new UnsupportedOperationException("Can't set object in position. This is a sorted list.");
    }

    /**
     * @see java.util.List#containsAll(java.util.Collection)
     */
    public final boolean containsAll(Collection pCollection) {
        return mList.containsAll(pCollection);
    }

    /**
     * @see java.util.List#removeAll(java.util.Collection)
     */
    public final boolean removeAll(Collection pCollection) {

        // Remove
        boolean lRemoved = mList.removeAll(pCollection);
        if (lRemoved) {

            // Remove items from hash set
            removeFromInListSet(pCollection);

        }

        return lRemoved;

    }

    /**
     * @see java.util.List#retainAll(java.util.Collection)
     */
    public final boolean retainAll(Collection pCollection) {

        // Remove
        boolean lRemoved = mList.retainAll(pCollection);
        if (lRemoved) {

            // Remove from hash set
            mInList.clear();

            // Add
            addToInListSet(mList);

        }

        return lRemoved;

    }

    /**
     * Remove all items from collection i hash set
     *
     * @param pCollection
     */
    private void removeFromInListSet(Collection pCollection) {

        // Iterate collection
        Iterator lIterator = pCollection.iterator();
        while (lIterator.hasNext()) {

            // Maybe remove
            Object lNext = lIterator.next();
            maybeRemoveHash(lNext);

        }

    }

    /**
     * Add all items in the collection to the in list set
     *
     * @param pCollection
     */
    private void addToInListSet(Collection pCollection) {

        // Add
        Iterator lIterator = pCollection.iterator();
        while (lIterator.hasNext()) {

            // Add
            Object lNext = lIterator.next();
            if (lNext != null) {
                mInList.add(lNext.hashCode());
            }

        }

    }

    /**
     * @see java.util.List#subList(int,int)
     */
    public final List subList(int pFromIndex, int pToIndex) {
        throw new UnsupportedOperationException("subList not implemented");
    }

    /**
     * @see java.util.List#listIterator()
     */
    public final ListIterator listIterator() {
        return new WrapListIterator(mList.listIterator());
    }

    /**
     * @see java.util.List#listIterator(int)
     */
    public final ListIterator listIterator(int pStartIndex) {
        return new WrapListIterator(mList.listIterator(pStartIndex));
    }

    /**
     * @see java.util.List#toString()
     */
    public String toString() {
        return mList.toString();
    }

	/**
	 * Implements <code>WrapListIterator</code>.
	 *  
	 */
    private class WrapListIterator extends WrapIterator
        implements ListIterator {

        /**
         * The undecorated list iterator
         */
        private final ListIterator mIterator;

        /**
         * Constructs an instance of <code>WrapListIterator</code>
         */
        public WrapListIterator(ListIterator pIterator) {
            super(pIterator);
            mIterator = pIterator;
        }

        /**
         * @see java.util.ListIterator#hasPrevious()
         */
        public boolean hasPrevious() {
            return mIterator.hasPrevious();
        }

        /**
         * @see java.util.ListIterator#previous()
         */
        public Object previous() {
            mCurrent = mIterator.previous();
            mHasCurrent = true;
            return mCurrent;
        }

        /**
         * @see java.util.ListIterator#nextIndex()
         */
        public int nextIndex() {
            return mIterator.nextIndex();
        }

        /**
         * @see java.util.ListIterator#previousIndex()
         */
        public int previousIndex() {
            return mIterator.previousIndex();
        }

        /**
         * @see java.util.ListIterator#set(java.lang.Object)
         */
        public void set(Object pObject) {
            SortedUniqueListDecorator.this.set(nextIndex() - 1, pObject);
        }

        /**
         * @see java.util.ListIterator#add(java.lang.Object)
         */
        public void add(Object pObject) {
            SortedUniqueListDecorator.this.add(nextIndex(), pObject);
        }

    } // End of WrapListIterator

	/**
	 * Implements <code>WrapIteraor</code>.
	 *  
	 */
    private class WrapIterator
        implements Iterator {

        /**
         * Current object
         */
        protected Object mCurrent;

        /**
         * Whether there is a current object
         */
        protected boolean mHasCurrent;

        /**
         * The undecorated iterator
         */
        private final Iterator mIterator;

        /**
         * Constructs an instance of <code>WrapIteraor</code>
         */
        public WrapIterator(Iterator pIterator) {
            mIterator = pIterator;
        }

        /**
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            return mIterator.hasNext();
        }

        /**
         * @see java.util.Iterator#next()
         */
        public Object next() {
            mCurrent = mIterator.next();
            mHasCurrent = true;
            return mCurrent;
        }

        /**
         * @see java.util.Iterator#remove()
         */
        public void remove() {

            // Check
            if (mHasCurrent == false) {
                throw new IllegalStateException("No current element");
            }

            // Remove from list
            mIterator.remove();

            // Remove from set
            maybeRemoveHash(mCurrent);

            mCurrent = null;
            mHasCurrent = false;

        }

    } // End of WrapIteraor

} // End of SortedUniqueListDecorator
