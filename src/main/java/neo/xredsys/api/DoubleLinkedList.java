/*
 * Keeps an intrusive doubly linked list whose nodes are DoubleLinkedListElement objects carrying
 * their own prev, next and owner links, so an element sits in at most one list at a time. Every
 * insert first detaches the element from whatever list currently owns it, then sets this list as
 * owner and relinks head, tail and neighbours. Removals clear the owner, which later insert and
 * remove calls use to test membership. The length counter is adjusted by hand in each method and
 * must stay equal to the number of elements chained from head to tail.
 */
package neo.xredsys.api;

public class DoubleLinkedList
{
  /** Der Kopf der Liste */
  DoubleLinkedListElement head = null;
  /** Das Ende der Liste */
  DoubleLinkedListElement tail = null;

  /** Die Länge der Liste */
  int length = 0;

  public int getLength()
  {
    return length;
  }

  public DoubleLinkedListElement getHead()
  {
    return head;
  }

  public DoubleLinkedListElement getTail()
  {
    return tail;
  }

  /**
   * Re-inserting an element that already belongs to this list is allowed: the remove call unlinks
   * it and lowers length, so the increment at the end leaves the count unchanged.
   */
  public void insertAtHead( DoubleLinkedListElement e )
  {
    if ( e.getOwner() != null )
      e.getOwner().remove( e );

    e.setOwner( this );

    // An empty list makes the element both head and tail.
    if ( head == null ) {
      tail = e;
      head = e;
      e.setNext( null );
      e.setPrevious( null );
    } else {
      head.setPrevious( e );
      e.setPrevious( null );
      e.setNext( head );
      head = e;
    }

    length++;
  }

  public void insertAtTail( DoubleLinkedListElement e )
  {
    if ( e.getOwner() != null )
      e.getOwner().remove( e );

    e.setOwner( this );

    if ( tail == null ) {
      head = e;
      tail = e;
      e.setNext( null );
      e.setPrevious( null );
    } else {
      tail.setNext( e );
      e.setPrevious( tail );
      e.setNext( null );
      tail = e;
    }

    length++;
  }

  /**
   * A null pos appends at the tail. A pos owned by another list, or by none, leaves everything
   * untouched and returns false.
   */
  public boolean insertAfter( DoubleLinkedListElement e, DoubleLinkedListElement pos )
  {
    if ( pos == null ) {
      insertAtTail( e );
      return true;
    }

    if ( pos.getOwner() != this )
      return false;

    if ( e.getOwner() != null )
      e.getOwner().remove( e );

    e.setOwner( this );

    e.setPrevious( pos );
    e.setNext( pos.getNext() );
    pos.setNext( e );

    // If pos was the tail, e has no successor and becomes the new tail; otherwise the old
    // successor must point back to e.
    if ( e.getNext() == null )
      tail = e;
    else
      e.getNext().setPrevious( e );

    length++;

    return true;
  }

  public boolean insertBefore( DoubleLinkedListElement e, DoubleLinkedListElement pos )
  {
    if ( pos == null ) {
      insertAtHead( e );
      return true;
    }

    if ( pos.getOwner() != this )
      return false;

    if ( e.getOwner() != null )
      e.getOwner().remove( e );

    e.setOwner( this );

    e.setNext( pos );
    e.setPrevious( pos.getPrevious() );
    pos.setPrevious( e );

    if ( e.getPrevious() == null )
      head = e;
    else
      e.getPrevious().setNext( e );

    length++;

    return true;
  }

  /**
   * Returns null on an empty list; otherwise detaches the old head and returns it with its owner
   * cleared.
   */
  public DoubleLinkedListElement removeFromHead()
  {
      DoubleLinkedListElement d;

      if ( head == null )
        return null;

      d = head;

      if ( head == tail ) {
         tail = null;
         head = null;
      } else {
         head.getNext().setPrevious( null );
         head = head.getNext();
      }

      d.setOwner( null );
      d.setPrevious( null );

      length--;

      return d;
  }

  public DoubleLinkedListElement removeFromTail()
  {
      DoubleLinkedListElement d;

      if ( tail == null )
        return null;

      d = tail;

      if ( tail == head ) {
         head = null;
         tail = null;
      } else {
         tail.getPrevious().setNext( null );
         tail = tail.getPrevious();
      }

      d.setOwner( null );
      d.setPrevious( null );

      length--;

      return d;
  }

  /**
   * Only elements owned by this list are unlinked, and false means nothing changed. A missing
   * neighbour means e was the head or the tail, so that end of the list moves to the other
   * neighbour.
   */
  public boolean remove( DoubleLinkedListElement e )
  {
    if ( e.getOwner() != this )
      return false;

    if ( e.getPrevious() != null )
      e.getPrevious().setNext( e.getNext() );
    else {
      head = e.getNext();
      if ( head != null )
         head.setPrevious( null );
    }

    if ( e.getNext() != null )
      e.getNext().setPrevious( e.getPrevious() );
    else {
      tail = e.getPrevious();
      if ( tail != null )
         tail.setNext( null );
    }

    e.setOwner( null );
    e.setPrevious( null );

    length--;

    return true;
  }

    /**
     * Detaches the last howMany elements and returns them in list order, with the old tail at the
     * highest index. Example: A,B,C,D with howMany 2 gives [C,D] and leaves A,B with B as tail and
     * length 2. A howMany of at least length returns and empties the whole list, and a negative
     * howMany fails at array creation.
     */
    public DoubleLinkedListElement[] removeFromTail( int howMany )
    {
      DoubleLinkedListElement e;
      DoubleLinkedListElement[] result;
      int i;

      if ( howMany >= length ) {
        e = head;
        result = new DoubleLinkedListElement[length];
        for ( i = 0; i < length; i++ ) {
	  e.setOwner( null );
	  result[i] = e;
          e.setPrevious( null );
          e = e.getNext();
        }

        tail = null;
        head = null;
        length = 0;

        return result;
      }

      e = tail;
      result = new DoubleLinkedListElement[howMany];
	  
      // Walks backwards from the tail and fills the array from its end, so the result keeps
      // head-to-tail order.
      for ( i = howMany - 1; i >= 0; i-- ) {
	e.setOwner( null );
        result[i] = e;
        if ( e.getNext() != null )
           e.getNext().setPrevious( null );
        e.setNext( null );
        e = e.getPrevious();
      }

      // After the loop e is the last element that stays, and its next link is cut so the list ends
      // there.
      if ( e.getNext() != null )
         e.getNext().setPrevious( null );
      e.setNext( null );
      tail = e;
      length = length - howMany;

      return result;
   }

  /**
   * Detaches the first howMany elements in head-to-tail order. Example: A,B,C,D with howMany 3
   * gives [A,B,C] and leaves D as head with length 1, while asking for length or more empties the
   * list.
   */
  public DoubleLinkedListElement[] removeFromHead( int howMany )
  {
     DoubleLinkedListElement e;
     DoubleLinkedListElement[] result;
     int i;

     if ( howMany >= length ) {
       e = head;
       result = new DoubleLinkedListElement[length];
       for ( i = 0; i < length; i++ ) {
         e.setOwner( null );
         result[i] = e;
         e.setPrevious( null );
         e = e.getNext();
       }
       tail = null;
       head = null;
       length = 0;

       return result;
     }

     e = head;
     result = new DoubleLinkedListElement[howMany];
     for ( i = 0; i < howMany; i++ ) {
       e.setOwner( null );
       result[i] = e;
       e.setPrevious( null );
       e = e.getNext();
     }
     // e is the first element that stays in the list
     e.setPrevious( null );
     head = e;
     length = length - howMany;

     return result;
  }
}
