/*
 * A FIFO queue of non-null objects, built as a singly linked list. Dequeued nodes are pushed onto
 * a free pool and reused by enqueue, which saves allocations, and size counts the queued elements.
 */
package icon.util;

public class Queue {

    protected Node start; // null <-> queue is empty
    protected Node end;
    /**
     * Nodes released by dequeue, chained through next, waiting to be reused.
     */
    protected Node pool;

    protected int size = 0;

    class Node {
      Object val;
      Node next = null;
      Node(Object obj) {
	val = obj;
      }
    }

    public boolean empty() {
      return (start == null);
    }

  public int size() {
    return size;
  }

    public Object peek() {
      return (start == null) ? null : start.val;
    }

    public void enqueue(Object elm) {
      if (elm == null) {
	throw new IllegalArgumentException("icon.util.Queue#enqueue: won't enqueue null");
      } else {
	Node newNode;
	if (pool == null) {
	  newNode = new Node(elm);
	} else {
	  newNode = pool;
	  pool = pool.next;
	  newNode.val = elm;
	  // A reused node may still link to other pooled nodes, so next is cleared.
	  newNode.next = null;
	}
	// end is not cleared when the queue empties; testing start keeps a stale end harmless.
	if (start == null) {
	  start = newNode;
	  end = start;
	} else {
	  end.next = newNode;
	  end = newNode;
	}
    size++;
      }
    }

    // prints the queue contents and the size of the node pool
    protected void stats() {
      System.out.println("Current queue, size "+size()+":");
      for (Node n = start; n != null; n = n.next) {
	System.out.print(n.val+" ");
      }
      System.out.println();
      int poolsize = 0;
      for (Node n = pool; n != null; n = n.next) {
	poolsize++;
      }
      System.out.println("Size of pool: "+poolsize);
      System.out.println();
    }

    public Object dequeue() {
      if (start == null) {
	// Because null is never enqueued, a null result always means the queue is empty.
	return null;
      } else {
	Node tmp = start;
	start = start.next;
	tmp.next = pool;
	pool = tmp;
	Object ret = tmp.val;
	// Clears the value so the pooled node does not keep the object reachable.
	tmp.val = null;
    size--;
	return ret;
      }
    }
  }
