package icon.util;

import java.util.Iterator;

/** extended Iterator
It has a peek() method that returns the next Object of the iterator without consuming it;
the peeked Object is returned again by the following call to next().
Use this with iterators for operations that need a lookahead of 1, such as parsing equality tests involving a single character, e.g. "=" "==" "<" "<=" "<>" "<<=", etc.

can be instantiated directly as an Iterator object wrapper, e.g.:

<PRE>
    Xiterator myIt = new Xiterator(Util.iterator(someCollection));  // direct instantiation of someXiterator
</PRE>
or
<PRE>
    Xiterator myIt = (Xiterator) Util.iterator(someCollection);  // see Util.iterator() - also handles Object[]'s
</PRE>
*/

public class Xiterator implements Iterator {
    /**
     * Holds an element taken from it by peek. null means nothing is pending, so a peeked null
     * element cannot be told apart from none.
     */
    Object last = null;
    Iterator it = null;

    /**
     * With no wrapped iterator, hasNext is false and next returns null.
     */
    public Xiterator() {};
    public Xiterator(Iterator it) { this.it = it; }

    public Object next() {
        if (it != null) {
            // Nothing peeked, so the wrapped iterator supplies the element.
            if (last==null) return it.next();
            Object tmp= last;
            last = null;
            return tmp;
        }
        return null;
    }

    public boolean hasNext() {
        if (it == null) return false;
        if (it.hasNext()) return(true);
        if (last!= null) return(true);
        return false;
    }

    /**
     * Takes the element from the wrapped iterator, unless one is already kept, and keeps it for the next call to next.
     */
    public Object peek() {
        if (last != null) return last;
        if (it.hasNext()) last = it.next();
        else last = null;
        return last;
    }

    // delegates to the wrapped iterator
    public void remove() {
        if (it != null) it.remove();
        else throw new UnsupportedOperationException(this.getClass().getName() + " iterator: remove");
    }
}
