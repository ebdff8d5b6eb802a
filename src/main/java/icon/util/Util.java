package icon.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/** static utility functions for everyday use.
    These should make up for features missing from Java's {@link java.lang.Math} class.
*/
public class Util {
    /**
     * All random overloads draw from this one shared generator rather than creating a Random per
     * call.
     */
    private static final Random rng = new Random();
    private static final Util util = new Util();

    /**
     * The only instance is the static one created inside this class, so callers use the static
     * methods.
     */
    private Util() {}

    /**
     * Read once at class load from the platform, e.g. "\n" on Unix or "\r\n" on Windows.
     */
    public static String newline = System.getProperty("line.separator");

/**  get a random integer between 0 and i.
@param i the upper limit of the range of results.
@return a random value in range: 0 <= x <= i.
*/
    public static int random(int i) {
        // nextInt spans the whole int range, negatives included.
        int tmp = rng.nextInt();
        // Scales |tmp| <= Integer.MAX_VALUE onto 0..i, e.g. i=10 gives convert of about 4.66e-9.
        float convert = ((float)i) / (float)Integer.MAX_VALUE;
        // abs folds negative draws onto the positive side, e.g. tmp=-1073741824 times 4.66e-9 is
        // about -5.0, giving 5. A negative i yields values in 0..-i.
        return (int) Math.floor(Math.abs(tmp * convert));
    }

/**  get a random integer between i and j.
@param i the lower limit of the range of results.
@param j the upper limit of the range of results.
@return a random integer in range: i <= x < j.
*/
    public static int random(int i, int j) {
        // Bounds may be passed in either order; they are swapped so i is the lower one.
        if (i > j) {
            int tmp=j; j = i; i = tmp;
        }
        // nextFloat is below 1.0, so floor(f*(j-i)) runs 0..j-i-1, e.g. i=3, j=7 gives 3..6. When
        // i equals j the result is always i.
        return ((int) Math.floor(rng.nextFloat() * (j - i))) + i;
    }

/**  get a random float between 0.0 and 1.0.
@return a random float in range: 0.0f <= x <= 1.0f.
*/
    public static float random() {
        // Random.nextFloat yields values from 0.0 up to but not including 1.0.
        return rng.nextFloat();
    }

/**  get a random float between 0.0 and f.
@param f the upper limit of the range of results.
@return a random float in range: 0.0f <= x <= f.
*/
    public static float random(float f) {
        // A negative f gives results between f and 0.
        return f * rng.nextFloat();
    }

/**  get a random float between from and to.
@param from the lower limit of the range of results.
@param to the upper limit of the range of results.
@return a random float in range: from <= x <= to.
*/
    public static float random(float from, float to) {
        // Bounds may be passed in either order; they are swapped so from is the lower one.
        if (to < from) {
            float tmp=to; to = from; from = tmp;
        }
        // e.g. from=2, to=5 and a draw of 0.5 give 2 + 3*0.5 = 3.5.
        return from + ((to - from) * rng.nextFloat());
    }

    /** convert various Java objects into an array.
    *  use this to extract elements from Collections or Enumerations, etc.
    *  If an Object[] is passed, it is returned UNCHANGED.
    *  @param o the container or array to convert
    *  @return a new array
    */
    public static Object[] toArray(Object o) {
        return Array.toArray(o);
    }

    /*****************************************************************************
    *  toString
    ******************************************************************************/
    /** pretty-printer that renders an object as a String.
    *<PRE>
    *  arrays are rendered as a comma delimited list - toString(Object o)
    *  Iterators, Enumerations, Collections - rendered by recursing and call toString on embedded object(s).
    *  all other (non-array) objects - simply code o.toString()
    *</PRE>
    *  @param o the object to convert
    */
    public static String toString(Object o) {
        // Default separator is ",", e.g. an Integer[] of 1, 2, 3 renders as "[1,2,3]".
        return toString(o, ",");
    }

    /**
    *  @see #toString(Object)
    */
    public static String toString(Object o, String sep) {
        // null renders as an empty string, and a String is returned as is, without brackets.
        if (o == null) {return "";}
        else if (o instanceof String) return (String)o;
        else if (o instanceof Object[]) {
            // Elements go through StringBuffer.append(Object), so a null element prints as "null".
            // The separator goes only between elements, and an empty array gives "[]".
            Object[] oa = (Object[])o;
            StringBuffer sb = new StringBuffer(); sb.append("[");
            for (int i=0; i < oa.length; i++) {
                sb.append(oa[i]);
                if (i < oa.length - 1) sb.append(sep);
            }
            sb.append("]");
            return sb.toString();
        }
        else if (o instanceof int[]) {
            int[] oa = (int[])o;
            StringBuffer sb = new StringBuffer(); sb.append("[");
            for (int i=0; i < oa.length; i++) {
                sb.append(oa[i]);
                if (i < oa.length - 1) sb.append(sep);
            }
            sb.append("]");
            return sb.toString();
        }
        else if (o instanceof short[]) {
            short[] oa = (short[])o;
            StringBuffer sb = new StringBuffer(); sb.append("[");
            for (int i=0; i < oa.length; i++) {
                sb.append(oa[i]);
                if (i < oa.length - 1) sb.append(sep);
            }
            sb.append("]");
            return sb.toString();
        }
        else if (o instanceof long[]) {
            long[] oa = (long[])o;
            StringBuffer sb = new StringBuffer(); sb.append("[");
            for (int i=0; i < oa.length; i++) {
                sb.append(oa[i]);
                if (i < oa.length - 1) sb.append(sep);
            }
            sb.append("]");
            return sb.toString();
        }
        else if (o instanceof float[]) {
            float[] oa = (float[])o;
            StringBuffer sb = new StringBuffer(); sb.append("[");
            for (int i=0; i < oa.length; i++) {
                sb.append(oa[i]);
                if (i < oa.length - 1) sb.append(sep);
            }
            sb.append("]");
            return sb.toString();
        }
        else if (o instanceof float[]) {
            float[] oa = (float[])o;
            StringBuffer sb = new StringBuffer(); sb.append("[");
            for (int i=0; i < oa.length; i++) {
                sb.append(oa[i]);
                if (i < oa.length - 1) sb.append(sep);
            }
            sb.append("]");
            return sb.toString();
        }
        else if (o instanceof byte[]) {
            byte[] oa = (byte[])o;
            StringBuffer sb = new StringBuffer(); sb.append("[");
            for (int i=0; i < oa.length; i++) {
                sb.append(oa[i]);
                if (i < oa.length - 1) sb.append(sep);
            }
            sb.append("]");
            return sb.toString();
        }
        else if (o instanceof Collection)
            return toString(((Collection)o).toArray(), sep);
        else if (o instanceof Enumeration) {
            // Enumerations and Iterators render without brackets and are exhausted afterwards. A
            // null element throws NullPointerException from toString().
            StringBuffer sb = new StringBuffer();
            Enumeration e = (Enumeration)o;
            while (e.hasMoreElements()) {
                sb.append(e.nextElement().toString());
                if (e.hasMoreElements()) sb.append(sep);
            }
            return sb.toString();
        } else if (o instanceof Iterator) {
            StringBuffer sb = new StringBuffer();
            Iterator e = (Iterator)o;
            while (e.hasNext()) {
                sb.append(e.next().toString());
                if (e.hasNext()) sb.append(sep);
            }
            return sb.toString();
        }
        else return o.toString();
    }

    /**
     * Empty base iterator: subclasses override next and hasNext, and remove always throws.
     */
    static class IteratorAdapter implements Iterator {
        public Object next() {return(null);}
        public boolean hasNext() {return(false);}
        public void remove() {
            throw new UnsupportedOperationException("Util.iterator: remove");
        }
    }

    /*****************************************************************************
    *  iterator
    ******************************************************************************/
    /** Shortcut method for rapidly creating container iterators.
@param o a container such as a Collection or Array
@return a newly created Iterator
    */
    public static Xiterator iterator(final Object o) {
        // Strings yield one Character per char, and a Class yields its public methods. Any other
        // type, null included, ends in UnsupportedOperationException.
        if (o instanceof String)
            return new Xiterator(new IteratorAdapter() {
                private String s = (String)o;
                private int pos = 0;
                // pos advances after each read, so calling next past the end throws
                // StringIndexOutOfBoundsException.
                public Object next() { return new Character(s.charAt(pos++)); }
                public boolean hasNext() { return pos < s.length(); }
            });
        if (o instanceof Object[])
            return new Xiterator(new IteratorAdapter() {
                private Object[] oa = (Object[])o;
                private int pos = 0;
                public Object next() { return oa[pos++]; }
                public boolean hasNext() { return pos < oa.length; }
            });
        // getMethods returns a Method[], which the Object[] branch handles.
        if (o instanceof Class) return(iterator(((Class)o).getMethods()));
        if (o instanceof Collection) return(new Xiterator((((Collection) o).iterator())));
        if (o instanceof Iterator) return(new Xiterator(((Iterator) o)));
        throw new UnsupportedOperationException("Util.iterator(): " + o);
    }

/** more stringent test for null
    tests for:
    <PRE>
    null
    ""  (empty string)
    0 sized Collection, Object[]
    </PRE>
@return true if o is considered "null" under the above rule
@param o the object to test for whether is should be considered "null" or not.
*/
    public static boolean isNull(Object o) {
        // Only emptiness counts: a string of blanks or an array holding only nulls is not "null".
        // Primitive arrays need their own checks because int[] and the like are not Object[]. Any
        // other type returns false.
        if (o == null)                          return(true);
        if (o instanceof String)                return(((String)o).equals(""));
        if (o instanceof Collection)            return(((Collection) o).size() == 0);
        if (o instanceof Object[])              return(((Object[]) o).length == 0);
        if (o instanceof int[])                 return(((int[]) o).length == 0);
        if (o instanceof float[])               return(((float[]) o).length == 0);
        if (o instanceof double[])              return(((double[]) o).length == 0);
        if (o instanceof long[])                return(((long[]) o).length == 0);
        if (o instanceof byte[])                return(((byte[]) o).length == 0);
        if (o instanceof char[])                return(((char[]) o).length == 0);
        if (o instanceof short[])               return(((short[]) o).length == 0);
        if (o instanceof StringBuffer)          return(((StringBuffer) o).length() == 0);
        return(false);
    }


/*****************************************************************************
*  Sort
******************************************************************************/
/** Inner class reverse sort comparator.
*/
    static class ReverseComparator implements Comparator {
        /**
         * Negates natural order. A non-Comparable or null first argument throws
         * IllegalArgumentException.
         */
        public int compare(Object c1, Object c2) {
            if (c1 instanceof Comparable)
                return(-((Comparable) c1).compareTo(c2));
            throw new IllegalArgumentException("icon.util.Sorter|Comparator: illegal arg. " + c1 + c2);
        }
    }
/** the reverse sort Comparator.
*/
        static final ReverseComparator revComp = new ReverseComparator();

/** sort a {@link java.util.List} or Object[] Array in ascending order.
@param sequence the {@link java.util.List} or the Object[] Array to be sorted.
@return the sorted sequence
*/
    public static Object sort(Object sequence) {
        // Sorts in place and returns the same object, not a copy. Elements must be mutually
        // Comparable.
        if (sequence instanceof List)           {Collections.sort((List) sequence);}
        else if (sequence instanceof Object[])  Arrays.sort((Object[]) sequence);
        else throw new IllegalArgumentException("Sorter: can't sort a non-sequential object: " + sequence.getClass() + ": " + sequence);
        return sequence;
    }

/** sort a {@link java.util.List} or Object[] Array in descending order.
@param sequence the {@link java.util.List} or the Object[] Array to be sorted.
@return the sorted sequence
*/
    public static Object sortDescending(Object sequence) {
        // Sorts in place with revComp, so every element must be Comparable.
        if (sequence instanceof List)           Collections.sort((List) sequence, revComp);
        else if (sequence instanceof Object[])  Arrays.sort((Object[]) sequence, revComp);
        else throw new IllegalArgumentException("Sorter: can't sort a non-sequential object: " + sequence.getClass() + ": " + sequence);
        return sequence;
    }

/** sort a {@link java.util.List} or Object[] Array.
@param sequence a List or Object[] Array to be sorted.
@return sequence
@param c the Comparator that describes the sort
*/
    public static Object sort(Object sequence, Comparator c) {
        // Unlike the other sort methods, an unsupported type is returned unchanged rather than
        // rejected.
        if (sequence instanceof List) Collections.sort((List) sequence, c);
        else if (sequence instanceof Object[]) Arrays.sort((Object[]) sequence, c);
        return sequence;
    }

    /**
     * The marker prefix makes these lines easy to spot on stderr.
     */
    public static void print(String s) { System.err.println("---***--- " + s); }

}// end class Util
