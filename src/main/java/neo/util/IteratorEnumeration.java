/*
 * Adapts an Iterator to the older Enumeration interface by forwarding each call, so both views
 * share one cursor and the same end-of-data behaviour.
 */
package neo.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Enumeration over an Iterator.
 */
public class IteratorEnumeration implements Enumeration {

    private final Iterator mIterator;

    public IteratorEnumeration(Iterator pIterator) {
        mIterator = pIterator;
    }

    public boolean hasMoreElements() {
        return mIterator.hasNext();
    }

    public Object nextElement() {
        return mIterator.next();
    }
}
