package neo.xredsys.api.util;

import java.util.AbstractList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;

/**
 * CacheList
 * A list-like collection designed for use with large collections of IOObjects
 * when memory usage is a concern.  The list is filled with IOHashKeys constructed
 * from the IOObjects, and the objects are loaded through the ObjectLoader on access.
 * The CacheList is not synchronized.  The following methods may not function as
 * expected: remove(Object), indexOf(Object), lastIndexOf(Object)
 */
public class CacheList extends AbstractList {

    /**
     * list of IOHashKeys
     */
    private IOHashKey [] list = null;

    /**
     * last valid location of list
     */
    private int lastIndex = 0;

    /**
     * size of list backing array
     */
    private int size = 20;

    /**
     * reference to ObjectLoader
     */
    private ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

    /**
     * Constructs an empty list with an initial backing array size of 20
     */
    public CacheList() {
        // The capacity never starts below 20, so doubling in add always grows the array.
        list = new IOHashKey[size];
    }

    /**
     * Creates a CacheList with the contents of the IOObject array
     * and default backing array size 20 (increased if array larger 20)
     * @param list the array
     */
    public CacheList(IOObject[] list){
	this();
	if(list != null) {
	    // The capacity becomes max(20, length). For example, 50 objects give an array of exactly
	    // 50 with no spare room, so the next add doubles it to 100.
	    if(list.length > size){ // resize the list
		size = list.length;
		this.list = new IOHashKey[size];
	    }
	    for(int i=0; i < list.length; i++) {
		this.list[i] = list[i].getHashKey();
	    }
	    lastIndex = list.length;
	}
    }

    /**
     * Creates a CacheList with the contents of the Collection
     * and backing array size 20 (increased if Collection larger than 20)
     * @param list the Collection
     */
    public CacheList(Collection list){
	this();
	if(list != null){
	    Iterator it = list.iterator();
	    if(list.size() > size){ // resize the list
		size = list.size();
		this.list = new IOHashKey[size];
	    }
	    int i = 0;
	    while(it.hasNext()){
		// Every element must be an IOObject, otherwise a ClassCastException is thrown. The count
		// taken from size() must match what the iterator returns.
		IOObject object = (IOObject)it.next();
		this.list[i++] = object.getHashKey();
	    }
	    lastIndex = list.size();
	}
    }

    /**
     * Creates a CacheList with the contents of the IOHashKey array
     * and size 20 (increased if IOHashKey array larger than 20)
     * @param list the array
     */
    public CacheList(IOHashKey[] list) {
	this();
	if(list != null) {
	    if(list.length > size){ // resize the list
		size = list.length;
		this.list = new IOHashKey[size];
	    }
	    System.arraycopy(list,0,this.list,0,list.length);
	    lastIndex = list.length;
	}
    }

    /**
     * Returns the number of entries in the list
     * @return number of entries in the list
     */
    public int size() {
	return lastIndex;
    }

    /**
     * Returns the IOObject at the specified location
     * throws IndexOutOfBoundsException if index not within range
     * @param i the index
     */
    public Object get(int i)
	throws IndexOutOfBoundsException, NoSuchObjectException {
	// Each access loads the object through the ObjectLoader; only the key is kept.
	// NoSuchObjectException is unchecked here, since this override of List.get can declare no
	// checked exception.
	if(i < lastIndex && i >= 0){
	    Object o = null;
	    o = (Object)ol.getObject(list[i]);
            return o;
	}
	else {
	    throw new IndexOutOfBoundsException(i+" < 0 || "+i + " >= " + lastIndex);
        }
    }

    /**
     * Replaces the IOObject at the specified index and returns the
     * previous one (null if it no longer exists)
     * @see java.util.List
     */
    public Object set(int i, Object o)
	throws IndexOutOfBoundsException, ClassCastException {
	if(i < lastIndex && i >= 0){
	    Object old = null;
	    try{
		// The previous object is loaded only to be returned. If it no longer exists, null is
		// returned and the key is still replaced.
		old = (Object)ol.getObject(list[i]);
	    }catch(NoSuchObjectException e){
		// do nothing
	    }
	    list[i] = ((IOObject)o).getHashKey();
	    return old;
	}
	else {
	    throw new IndexOutOfBoundsException(i+" < 0 || "+i + " >= " + lastIndex);
        }
    }

    /**
     * Adds the specified object at the specified index.  Moves
     * any objects already found there to the right.
     * throws IndexOutOfBoundsException if i < 0 || i > this.size(),
     * throws ClassCastException if o is not and IOObject
     * @param o the IOObject to add
     * @param i the index at which o is to be added
     */
    public void add(int i, Object o)
	throws IndexOutOfBoundsException, ClassCastException {
	if(i <= lastIndex && i >= 0){
	    // check for mod count exception
	    modCount++;
	    // When the array is full the capacity doubles, e.g. 20 to 40 to 80.
	    if(lastIndex == size){ // increase size of list
		IOHashKey[] newList = new IOHashKey[size*2];
		System.arraycopy(list,0,newList,0,size);
		size *= 2;
		list = newList;
	    }
	    // move
	    for(int j = (lastIndex-1); j >= i; j--){
		// Shift from the end backwards so no key is overwritten before it is moved. For i ==
		// size() nothing moves and the key is appended.
		list[j+1] = list[j];
	    }
	    // add
	    list[i] = ((IOObject)o).getHashKey();
	    lastIndex++;
	}
	else {
	    throw new IndexOutOfBoundsException(i+" < 0 ||"+i + " > " + lastIndex);
        }
    }

    /**
     * Removes the IOObject at the specified index
     * throws IndexOutOfBoundsException if index not in range
     * @param i the index
     */
    public Object remove(int i) throws IndexOutOfBoundsException {
	if(i<lastIndex && i>=0){
	    // check for mod exception
	    modCount++;
	    Object old = null;
	    try{
		old = (Object)ol.getObject(list[i]);
	    }catch(NoSuchObjectException e){
		// do nothing
	    }
	    // move
	    for(int j=i; j<lastIndex-1; j++){
		list[j] = list[j+1];
	    }
	    lastIndex--;
	    return old;
	}
	else {
	    throw new IndexOutOfBoundsException(i+" < 0 || " + i + " >= "+lastIndex);
	}
    }

    /**
     * Removes the objects from index from (inclusive) to index to (exclusive)
     * throws IndexOutOfBoundsException if from or to not in range
     * @param from the first index
     * @param to the index after the last removed one
     */
    public void removeRange(int from, int to)
	throws IndexOutOfBoundsException {
	if(from <= lastIndex && from >= 0){
	    if(to <= lastIndex && to >= 0){
		if(from == to){ // nothing to remove
		    return;
		}
		// check for mod exception
		modCount++;
		// Reversed bounds are accepted and swapped: removeRange(5, 2) removes indexes 2 to 4.
		if(from > to){ // flip the vars
		    int tmp = to;
		    to = from;
		    from = tmp;
		}
		// shift the items down
		for(int j=0; j < lastIndex-to; j++){
		    // Example: with size 10, from 2 and to 5, keys 5..9 are copied onto 2..6 and the size
		    // becomes 7.
		    list[from+j] = list[to+j];
		}
		lastIndex -= (to - from);
	    }
	    else {
		throw new IndexOutOfBoundsException(to+" < 0 || " + to + " > "+lastIndex);
	    }
	}
	else {
	    throw new IndexOutOfBoundsException(from+" < 0 || " + from + " > "+lastIndex);
        }
    }

    /**
     * Returns iterator to iterate through this collection
     * @return iterator to iterate through this collection
     */
    public Iterator iterator() {
	return new Iter();
    }

    /**
     * inner class to implement interface Iterator
     */
    private class Iter implements Iterator {
	/**
	 * index of next object to return
	 */
	private int current = 0;

	/**
	 * index of previously returned object
	 */
	private int last = -1;

	/**
	 * expected modcount
	 */
	private int expectedModCount = modCount;

	/**
	 * Returns true if there are more elements in this collection
	 * @return true if more elements, else false
	 */
	public boolean hasNext() {
	    return (current != lastIndex);
	}

	/**
	 * Returns the next element in the collection
	 * @return the next element in the collection
	 */
	public Object next() {
	    try{
		last = current;
		// current is advanced before get runs. On failure, last still names the missing entry, and
		// remove() steps current back onto the following one.
		Object next = get(current++);
		checkForComodification();
		return next;
	    }catch(NoSuchObjectException nsoe){
		// A key whose object no longer exists is dropped from the list and the next entry is
		// returned instead. Null is returned when none is left, even though hasNext() was true.
		// Each consecutive missing object adds one recursion level.
		remove(); // remove item that returns no such object exception
		if(hasNext()){
		    return next();
		}else{
		    return null;
		}
	    }catch(IndexOutOfBoundsException e){
		// Reading past the end is reported as NoSuchElementException, or as
		// ConcurrentModificationException if the list was changed outside this iterator.
		checkForComodification();
		throw new NoSuchElementException();
	    }
	}

	/**
	 * Remove the previously returned element
	 */
	public void remove(){
	    // Only one remove is allowed per next(). A second call, or a call before next(), throws
	    // IllegalStateException.
	    if(last == -1){ // already removed object
		throw new IllegalStateException();
	    }
	    try{
		checkForComodification();
		CacheList.this.remove(last);
		if(last < current){
		    current--;
		}
		last = -1;
		// Take over the list's own modCount change, so this iterator's removal is not reported as
		// concurrent.
		expectedModCount = modCount;
	    }catch(IndexOutOfBoundsException e){
		throw new java.util.ConcurrentModificationException();
	    }
	}

	/**
	 * Checks for concurrent modification 
	 */
	final void checkForComodification(){
	    if(modCount != expectedModCount){
		throw new ConcurrentModificationException();
	    }
	}
    }
}
