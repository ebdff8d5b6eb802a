package neo.util.collection;

import java.util.AbstractList;

/**
 * A read-only List of objects that holds only their ids; each element is loaded through the
 * Fetcher when it is read.
 */
public class FetchList extends AbstractList {

    private final Fetcher mFetcher;
    private int[] mIds = new int[8];
    private int mSize;

    public FetchList(Fetcher pFetcher) {
        mFetcher = pFetcher;
    }

    /**
     * Appends the id of an element.
     */
    public synchronized void add(int pId) {
        if (mSize == mIds.length) {
            int[] ids = new int[mSize * 2];
            System.arraycopy(mIds, 0, ids, 0, mSize);
            mIds = ids;
        }
        mIds[mSize++] = pId;
        modCount++;
    }

    public Object get(int pIndex) {
        int id;
        synchronized (this) {
            if (pIndex < 0 || pIndex >= mSize) {
                throw new IndexOutOfBoundsException("Index: " + pIndex + ", Size: " + mSize);
            }
            id = mIds[pIndex];
        }
        return mFetcher.get(id);
    }

    public synchronized int size() {
        return mSize;
    }
}
