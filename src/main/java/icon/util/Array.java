/*
 * Static helpers for building, growing, shrinking and converting plain object arrays. Most results
 * are allocated through newArray, so a result's element type is the runtime class of one sample
 * element rather than Object. Null and empty inputs are handled per method: some return the input
 * itself, some null, some an empty array.
 */
package icon.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class Array {
  /**
   * With a null example the size is ignored and an empty Object[0] comes back.
   */
  public static Object[] newArray(Object exampleElement, int size) {
    if (exampleElement == null) {
      return new Object[0];
    } else {
      // Later stores of elements that are not instances of this exact class will throw
      // ArrayStoreException.
      return (Object[]) java.lang.reflect.Array.newInstance(exampleElement.getClass(),
                                                            size);
    }
  }

  public static Object[] copyInto(Object[] src, Object[] dest) {
    // Copies only as many elements as both arrays hold: a src of length 3 and a dest of length 2
    // copy two.
    int stop = Math.min(src.length, dest.length);
    for (int i = 0; i < stop; i++) {
      dest[i] = src[i];
    }
    return dest;
  }

  public static Object[] copyInto(Object[] src, Object[] dest, int start) {
    // Example: dest length 5, start 3, src length 4 gives stop = min(2, 4) = 2, filling dest[3]
    // and dest[4].
    int stop = Math.min((dest.length - start), src.length);
    for (int i = 0; i < stop; i++) {
      dest[i + start] = src[i];
    }
    return dest;
  }


  /**
   * The result is typed by newElm's class, so every element of src must be an instance of that
   * class.
   */
  public static Object[] add(Object newElm, Object[] src) {
    if (newElm == null) {
      // A null element gives back the very same src reference, not a copy.
      return src;
    }

    if (src == null) {
      Object[] newArr = newArray(newElm, 1);
      newArr[0] = newElm;
      return newArr;
    } else {
      Object[] newArr = newArray(newElm, src.length + 1);
      copyInto(src, newArr);
      newArr[newArr.length - 1] = newElm;
      return newArr;
    }
  }

  public static Object[] add(Object[] first, Object[] second) {
    if (first == null) {
      // When one side is null the other array is returned as is, not copied.
      return second;
    }
    if (second == null) {
      return first;
    }

    Object o;
    // The result is typed by the first element found, taking first[0] before second[0]; two empty
    // arrays return first.
    if (first.length > 0) {
      o = first[0];
    } else if (second.length > 0) {
      o = second[0];
    } else {
      return first;
    }
    // Example: first of length 2 and second of length 3 give length 5, with second copied from
    // index 2.
    Object[] newArr = newArray(o, first.length + second.length);
    Array.copyInto(first, newArr);
    Array.copyInto(second, newArr, first.length);
    return newArr;
  }

  /**
   * Removes only the first element equal to elm and keeps the order of the rest; if none matches,
   * arr itself is returned.
   */
  public static Object[] remove(Object elm, Object[] arr) {
    if ( (arr == null) || (arr.length == 0) || (elm == null)) {
      return arr;
    }

    //check for existence
    boolean exists = false;
    for (int i = 0; i < arr.length; i++) {
      // Calls equals on each array entry, so arr must hold no nulls.
      if (arr[i].equals(elm)) {
        exists = true;
        break;
      }
    }
    if (!exists) {
      return arr;
    }
    else {
      Object[] newArr = newArray(elm, arr.length - 1);
      boolean found = false;
      for (int i = 0; i < arr.length; i++) {
        if (found) {
          newArr[i - 1] = arr[i];
        } else {
          if (! (arr[i].equals(elm))) {
            newArr[i] = arr[i];
          }
          else  {
            found = true;
          }
        }
      }
      return newArr;
    }
  }

  public static Object[] remove(Object[] elms, Object[] arr) {
    if (Util.isNull(elms) || Util.isNull(arr)) {
      return arr;
    }
    // The queue keeps survivors in their original order; every occurrence of any element of elms
    // is dropped.
    Queue q = new Queue();
    for (int i = 0; i < arr.length; i++) {
      Object celm = arr[i];
      if (! contains(celm, elms)) {
	q.enqueue(celm);
      }
    }
    // The result is typed by arr[0]'s class.
    Object[] ret = newArray(arr[0], q.size());
    int i = 0;
    while (! q.empty()) {
      ret[i] = q.dequeue();
      i++;
    }
    return ret;
  }

  public static boolean contains(Object elm, Object[] arr) {
    if ( (arr == null) || (elm == null)) {
      return false;
    } else {
      for (int i = 0; i < arr.length; i++) {
        // Calls equals on elm rather than the entry, so null entries in arr are allowed.
        if (elm.equals(arr[i])) {
          return true;
        }
      }
      return false;
    }
  }

  public static Vector toVector(Object[] arr) {
    if (arr == null) {
      return new Vector();
    } else {
      Vector ret = new Vector(arr.length);
      for (int i = 0; i < arr.length; i++) {
	ret.add(arr[i]);
      }
      return ret;
    }
  }

  public static String toString(Object[] arr, String separator) {
    if ( (arr == null) || (arr.length == 0)) {
      return "";
    }
    StringBuffer tmp = new StringBuffer();
    for (int i = 0; i < arr.length; i++) {
      tmp.append(arr[i].toString());
      if (i < arr.length - 1) {
	// separator is followed by a space
        tmp.append(separator + " ");
      }
    }
    return tmp.toString();
  }

  public static String toString(Object[] arr) {
      return toString(arr, ",");
  }

  public static String[] fromString(String elms) {
    return fromString(elms, ",");
  }

  public static String[] fromString(String arr, String separator) {
    if (arr == null) {
      return null;
    }
    if (arr.equals("")) {
      return new String[0];
    }
    // StringTokenizer treats each separator character as a delimiter and skips empty tokens, so
    // "a,,b" gives two elements.
    StringTokenizer tmp = new StringTokenizer(arr, separator);
    int length = tmp.countTokens();
    String[] ret = new String[length];
    int i = 0;
    while (tmp.hasMoreTokens()) {
      ret[i] = tmp.nextToken().trim();
      i++;
    }
    return ret;
  }



 /**
  * The elements are collected first and then passed to fromCollection, so an empty enumeration
  * yields null.
  */
 public static Object[] fromEnumeration(Enumeration e) {
      Vector tmp = new Vector();
      while (e.hasMoreElements()) {
        tmp.addElement(e.nextElement());
      }
      return fromCollection(tmp);
    }

 /**
  * As with fromEnumeration, an exhausted iterator yields null.
  */
 public static Object[] fromIterator(Iterator i) {
     Vector tmp = new Vector();
     while (i.hasNext()) {
       tmp.add(i.next());
     }
     return fromCollection(tmp);
 }

    public static Object[] fromCollection(Collection c) {
      if (c == null) {
        return null;
      }
      int size = c.size();
      // An empty collection returns null rather than an empty array.
      if (size == 0) {
	return null;
      } else {
	Iterator i = c.iterator();
	// A zero-length array typed by the first element's class makes toArray allocate a correctly
	// sized array of that type.
	return c.toArray(newArray(i.next(),0));
      }
    }

  public static Object[] toArray(Object o) {
    if (o == null)
      return null;
    // A String is split on commas; any object that matches none of the listed types is wrapped in
    // a one-element array.
    if (o instanceof String)
      return fromString((String) o);
    if (o instanceof Object[])
      return (Object[]) o;
    if (o instanceof Collection)
      return fromCollection((Collection) o);
    if (o instanceof Enumeration)
        return fromEnumeration((Enumeration) o);
    if (o instanceof Iterator) 
        return fromIterator((Iterator) o);
    Object[] arr = Array.newArray(o, 1);
    arr[0] = o;
    return arr;
  }
}
