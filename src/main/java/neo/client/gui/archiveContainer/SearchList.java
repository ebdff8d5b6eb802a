package neo.client.gui.archiveContainer;

/**
 * verkettete liste mit historyfunktionalitaet 
 * die liste kann next() bzw. previous() aufgerufen werden. 
 * sie wird immer vor bzw. zurueckbewegt bis sie den anfang bzw. das ende erreicht. dann gibt die liste null zurueck
 * implementiert mit doppelt verketteten nodes 
 */
public class SearchList {
	
	private int maxSize = 10;
	private int size = 0;
	protected Node head = null;
  protected Node current = null;

	public SearchList() {
		super();
	}
	
	/**
	 * 
	 * @param maxsize max size of object saved in the list
	 */
	public SearchList( int maxsize) {
		super();
		this.maxSize = maxsize;
	}
	
	public void addElement( Object element) {
		// size is never decremented. From the maxSize-th add onward, every add drops the oldest
		// node. With maxSize 10, the list keeps 9 elements.
		size++;
		
		Node node = new Node( element);
		if( head == null) {
			head = node;
		} else {	//suche ende
			Node temp = head;
			while( temp.next != null) {
				temp = temp.next;
			}
			temp.next = node;
      node.previous = temp;
		}
		// A new element becomes current, so hasNext() is false right after adding.
		current = node;
		if( size >= maxSize) {
			head = head.next;			
			if( head != null) {
				head.previous = null;
			}
		}
	}

  public Object getCurrentElement() {
    if( current != null) {
      return current.value;
    } else {
      return null;
    }
  }
  
  public Object next() {
    // Moving past either end sets current to null. After that, next, previous, hasNext and
    // hasPrevious stay empty until the next addElement.
    if( current != null) {
      current = current.next;
    }
    return getCurrentElement();
  }
  
  public Object previous() {
    if( current != null) {
      current = current.previous;
    }
    return getCurrentElement();
  }
  
  public boolean hasNext() {
    if( current != null) {
      return( current.next != null);
    } else {
      return false;
    }
  }
  
  public boolean hasPrevious() {
    if( current != null) {
      return( current.previous != null);
    } else {
      return false;
    }
  }
	
	protected class Node {
		
		protected Node next = null;
    protected Node previous = null;
		protected Object value;
	    
	    public Node( Object value) {
	    	this.value = value;
	    }
	}

}
