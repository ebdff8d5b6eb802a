/*
 * Reverses the natural ordering of the first argument, so sorts run largest first; a
 * non-Comparable first argument throws.
 */
package icon.util;

import java.util.Comparator;

class ReverseComparator implements Comparator {
  public int compare(Object c1, Object c2) {
    if (c1 instanceof Comparable) {
      return -((Comparable)c1).compareTo(c2);
    } else {
      throw new IllegalArgumentException("icon.util.Sorter|Comparator: illegal arg. "+
					 c1+c2);
    }
  }
}
