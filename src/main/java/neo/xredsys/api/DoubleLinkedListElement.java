/*
 * Base node type for DoubleLinkedList: it stores the predecessor, the successor and the owning
 * list, which the list changes through the protected setters while other code can only read them.
 */
package neo.xredsys.api;

public abstract class DoubleLinkedListElement
{
  DoubleLinkedListElement prev = null;
  DoubleLinkedListElement next = null;

  DoubleLinkedList owner = null;

  public DoubleLinkedListElement()
  {
  }

  /**
   * Sets only the links, not the owner; every insert method of DoubleLinkedList overwrites both
   * links anyway.
   */
  public DoubleLinkedListElement( DoubleLinkedListElement prev, DoubleLinkedListElement next )
  {
    this.prev = prev;
    this.next = next;
  }

  public DoubleLinkedListElement getNext()
  {
    return next;
  }

  public DoubleLinkedListElement getPrevious()
  {
    return prev;
  }

  protected void setNext( DoubleLinkedListElement n )
  {
    next = n;
  }

  protected void setPrevious( DoubleLinkedListElement p )
  {
    prev = p;
  }
  
  public DoubleLinkedList getOwner()
  {
     return owner;
  }

  protected void setOwner( DoubleLinkedList owner )
  {
     this.owner = owner;
  }
}
