/*
 * Sorts a List or an Object[] in place and returns the same object, either in natural order, in
 * descending order through ReverseComparator, or with a caller's comparator. Elements must be
 * mutually comparable for the two comparator-less forms.
 */
package icon.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Sorter {
    /**
     * One shared instance, which holds no state.
     */
    public static final ReverseComparator revComp = new ReverseComparator();

    public static Object sort(Object sequence) {
	if (sequence instanceof List) {
	    Collections.sort((List)sequence);
	} else if (sequence instanceof Object[]) {
	    Arrays.sort((Object[])sequence);
	} else {
	    throw new IllegalArgumentException
	    ("Sorter: can't sort a non-sequential object: "+
	     sequence.getClass()+": "+sequence);
	}
	return sequence;
    }

    public static Object sortDescending(Object sequence) {
	if (sequence instanceof List) {
	    Collections.sort((List)sequence, revComp); 
	} else if (sequence instanceof Object[]) {
	    Arrays.sort((Object[])sequence, revComp);
	} else {
	    throw new IllegalArgumentException
	    ("Sorter: can't sort a non-sequential object: "+
	     sequence.getClass()+": "+sequence);
	}
	return sequence;
    }

    /**
     * Unlike the other two methods, an object that is neither a List nor an array is returned
     * unsorted with no exception.
     */
    public static Object sort(Object sequence, Comparator c) {
	if (sequence instanceof List) {
	    Collections.sort((List)sequence, c);
	} else if (sequence instanceof Object[]) {
	    Arrays.sort((Object[])sequence, c);
	}
	return sequence;
    }
}
