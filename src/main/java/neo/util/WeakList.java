package neo.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * A List that holds its elements weakly: an element that is no longer used elsewhere is
 * collected and drops out of the list. Subclasses choose how elements are held (create), read
 * back (castObject) and what happens to collected ones (processQueue).
 */
public class WeakList extends AbstractList implements Serializable {

    /** The holders of the elements, as made by create. */
    private final ArrayList mItems = new ArrayList();

    private transient ReferenceQueue mQueue;

    /**
     * Wraps an element for storing; by default in a WeakReference registered with the queue.
     */
    protected Object create(Object pElement) {
        return new WeakReference(pElement, getQueue());
    }

    /**
     * The element held by a stored holder; null once it has been collected.
     */
    protected Object castObject(Object pHolder) {
        return ((Reference) pHolder).get();
    }

    /**
     * Removes the holders of collected elements.
     */
    protected void processQueue() {
        Reference ref;
        while ((ref = getQueue().poll()) != null) {
            for (int i = mItems.size() - 1; i >= 0; i--) {
                if (mItems.get(i) == ref) {
                    mItems.remove(i);
                }
            }
        }
    }

    private synchronized ReferenceQueue getQueue() {
        if (mQueue == null) {
            mQueue = new ReferenceQueue();
        }
        return mQueue;
    }

    public Object get(int pIndex) {
        processQueue();
        return castObject(mItems.get(pIndex));
    }

    public int size() {
        processQueue();
        return mItems.size();
    }

    public void add(int pIndex, Object pElement) {
        processQueue();
        mItems.add(pIndex, create(pElement));
        modCount++;
    }

    public Object set(int pIndex, Object pElement) {
        processQueue();
        return castObject(mItems.set(pIndex, create(pElement)));
    }

    public Object remove(int pIndex) {
        processQueue();
        modCount++;
        return castObject(mItems.remove(pIndex));
    }

    /**
     * A WeakReference is not serializable, so each one is written as its element, held in an
     * Element (collected ones are left out), and made again by create on reading. Other holders
     * are written as they are.
     */
    private void writeObject(ObjectOutputStream pOut) throws IOException {
        ArrayList items = new ArrayList();
        for (int i = 0; i < mItems.size(); i++) {
            Object item = mItems.get(i);
            if (item instanceof Reference) {
                item = ((Reference) item).get();
                if (item == null) continue;
                item = new Element(item);
            }
            items.add(item);
        }
        pOut.putFields().put("mItems", items);
        pOut.writeFields();
    }

    private void readObject(ObjectInputStream pIn) throws IOException, ClassNotFoundException {
        pIn.defaultReadObject();
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof Element) {
                mItems.set(i, create(((Element) mItems.get(i)).mElement));
            }
        }
    }

    private static class Element implements Serializable {
        private final Object mElement;

        Element(Object pElement) {
            mElement = pElement;
        }
    }
}
