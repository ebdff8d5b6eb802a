package icon.util;

import java.util.Iterator;

// provide simple, constant space circular double-linked list.
// provide 'insert' by overwriting the element before the start.
// and 'iterator' which traverses the list from the start
public class DLL {

    DLLnode start; // most recently inserted node
    DLLnode stop;

    // we make a DLL with exactly 'size' number of elements
    public DLL(int size) {
	DLLnode tmp = null;
	for (int i = 0; i < size; i++) {
	    if (start == null) {
		start = new DLLnode();
		tmp = start;
	    } else {
		// inserts the new node AFTER tmp in list
		nodeInsert(new DLLnode(), tmp, null);
		tmp = tmp.next;
	    }
	}
	// now connect the dll's cdr.cdr... to car
	start.prev = tmp;
	tmp.next = start;
    }

    // reuse the last node for the new element and make it the start;
    // returns the key that was overwritten
    public Object insert(Object key, Object value) {
	// start.prev is the node farthest from start, so insert evicts it, like a fixed-size
	// most-recently-used list.
	DLLnode insertAt = start.prev;
	Object prevKey = insertAt.key;

	insertAt.key = key;
	insertAt.value = value;

	start = insertAt;
	return prevKey;
    }

    public Iterator iterator() {
	final DLLnode tmp = start;
	return new Iterator() {
	    DLLnode  current = tmp;
	    // The flag lets the walk begin at start and end when it comes round to start again. Every
	    // node is visited, including unfilled ones whose value is null.
	    boolean first = true;
	    public boolean hasNext() {
		if (first) { // special case
		    if (tmp == null) {
			return false;
		    } else {
			first = false;
			return true;
		    }
		} else {
		    // Compares with the live start field, so insert or moveFirst during iteration changes
		    // where the walk stops.
		    return (current != start);
		}
	    }
	    public Object next() {
		Object ret = current.value;
		current = current.next;
		return ret;
	    }
	    public void remove() {
		throw new UnsupportedOperationException
		    ("DLL#remove");
	    }
	};
    }

    public DLLnode firstNode() {
	return start;
    }

    public void moveFirst(DLLnode node) {
	if (node == start) {
	    return;
	} else {
	    // remove him
	    nodeInsert(null, node.prev, node.next);
	    // insert him in front
	    nodeInsert(node, start.prev, start);
	    start = node;
	}
    }

    void nodeInsert(DLLnode newNode, DLLnode prev, DLLnode next) {
	if (newNode == null) {
	    // we are removing an element
	    prev.next = next;
	    next.prev = prev;
	} else {
	    if (prev != null) {
		prev.next = newNode;
		newNode.prev = prev;
	    }
	    if (next != null) {
		next.prev = newNode;
		newNode.next = next;
	    }
	}
    }
}
