package neo.client.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/** A Fifo list that works like LinkedList. The difference is that
 *  the list can reach a max size. When the max size is reached
 *  elements are automatically removed from the list.
 *  Elements cannot occur more than one time in the list.
 */
public class FifoList {
    private LinkedList list;
    private int maxSize;

    /** Empty list.
     */
    public FifoList(int maxSize) {
      this(maxSize, null);
    }


    /** Set values from a collection.
     */
    public FifoList(int maxSize, Collection coll) {
      this.maxSize = maxSize;
      if(coll != null)
          list = new LinkedList(coll);
      else
          list = new LinkedList();
    }

    /**
     * Returns a copy, newest first; changing it does not affect this list.
     */
    public List getList() {
        return new ArrayList(list);
    }

    /**
     * A duplicate is ignored and does not move the existing element forward. Once the size exceeds
     * maxSize, the oldest element at the tail is dropped, so with maxSize 0 the list always stays
     * empty.
     */
    public void add(Object o) {
        if(list.contains(o)) // already in list
            return;

        list.addFirst(o);
        if(list.size() > maxSize) {
            list.removeLast();
        }
    }
}
