/*
 * Presents a person search result as a Collection whose persons are loaded lazily. The result map
 * holds, for each Integer position, the string passed to the object loader's getPerson, and the
 * cache map holds the persons already loaded for those positions. get loads and caches a person on
 * first access, and the iterator walks positions 0 to size-1 through get. removeAll drops matching
 * loaded persons from both maps, then renumbers the positions so they run from 0 again.
 */
package neo.xredsys.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class PersonSearchResultImpl implements Collection {

    private Map cache, result;
    
    static Logger LOGGER = 
	Logger.getLogger( PersonSearchResultImpl.class );

    /**
     * Both maps are kept by reference, so later gets and removals change the caller's maps until a
     * reindex replaces them with new HashMaps.
     */
    public PersonSearchResultImpl( Map subResult , Map result ) {
	cache      = subResult;
	this.result = result;
    }

    public Person get( int index ) {
	// The bounds check relies on the result keys being exactly 0 to size-1, which reindexMaps
	// restores after removals.
	if ( index < 0 || index >= result.size() )
	    throw new IndexOutOfBoundsException( "Index: " + index + ", Size: " + result.size() );
	Integer indexInteger = new Integer( index );
	Person person = (Person)cache.get( indexInteger );
	if ( person == null ) {
	    person = IOAPI.getAPI().getObjectLoader().
		getPerson( (String)result.get( indexInteger ) );
	    cache.put( indexInteger, person );
	}
	return person;
    }

    public Collection get( int from, int count ) {
	Collection subResult = new ArrayList();
	// For from 2 and count 3 this loads positions 2, 3 and 4; a range past the end throws
	// IndexOutOfBoundsException partway, after the earlier persons were already loaded and cached.
	int to = from + count;
	for ( int i  = from; i < to; i++ ) {
	    subResult.add( get( i ) );
	}
	return subResult;
    }
    
    /**
     * Returns number of items in collection.
     */
    public int size() {
	return result.size();
    }
    
    /**
     * @return Whether collection is empty.
     */
    public boolean isEmpty() {
	return result.isEmpty();
    }
     
    public boolean add( Object o ) {
	return false;
    }
    
    public boolean addAll( Collection c ) {
	return false;
    }
    
    public void clear() {
    }
    
    public boolean contains( Object o )	{
	return false;
    }
    
    public boolean containsAll( Collection o  )	{
	return false;
    }

    public boolean remove( Object o ) {
	return false;
    }

    /**
     * Deletes persons from the collection.
     */
    public boolean removeAll( Collection c ) {
	if ( c == null ) {
	    if ( LOGGER.isEnabledFor( Priority.WARN ) )
		LOGGER.warn( "Could not remove objects from person search " +
			     "result. Collection of objects was null." );
	    return false;
	}
	if ( c.size() == 0 ) // Do not have to work ...
	    return true;
	// Iterating a clone lets the loop remove entries from cache without disturbing the iteration;
	// the cast requires cache to be a HashMap.
	Map cacheClone = (Map)((HashMap)cache).clone();
	Set keys = cacheClone.keySet();
	Iterator keyIt = keys.iterator();
	boolean edit = false;
	while ( keyIt.hasNext() ) {
	    Integer index = (Integer)keyIt.next();
	    Person person = (Person) cacheClone.get( index );
	    // Only positions whose person is already in cache can match, so persons never loaded
	    // through get stay in the result.
	    if ( c.contains( person ) ) {
		cache.remove( index );
		result.remove( index );
		edit = true;
	    }
	}
	if ( edit ) 
	    reindexMaps();
	// True is returned whether or not anything was removed.
	return true;
    }
	
    public boolean retainAll( Collection c ) {
	return false;
    }
    
    public Object[] toArray() {
	return null;
    }
    
    public Object[] toArray(Object[] a) {
	return null;
    }
    
    public Iterator iterator() {
	return new ResultIterator( this );
    }

    /**
     * Keeps the order of the surviving positions but numbers them again from 0, so keys {0,1,3}
     * become {0,1,2}. The loaded persons in cache move with their positions; positions not yet
     * loaded stay absent from it.
     */
    private void reindexMaps() {
	ArrayList keysL = new ArrayList( result.keySet() );
	Collections.sort( keysL );
	Map tmpResult = new HashMap();
	Map tmpCache = new HashMap();
	for ( int i = 0; i < keysL.size(); i++ ) {
	    Object key = keysL.get( i );
	    Integer index = new Integer( i );
	    tmpResult.put( index, result.get( key ) );
	    Object o = cache.get( key );
	    if ( o != null )
		tmpCache.put( index, o );
	}
	cache = tmpCache;
	result = tmpResult;
    }

    class ResultIterator implements Iterator {
	
	int nextIndex;
	PersonSearchResultImpl result;

	public ResultIterator( PersonSearchResultImpl result ) {
	    this.result = result;
	    nextIndex = 0;
	}

	public boolean hasNext() {
	    return nextIndex < result.size();
	} 

	/**
	 * Past the end, get throws IndexOutOfBoundsException rather than NoSuchElementException.
	 */
	public Object next() {
	    Person p = result.get( nextIndex );
	    nextIndex++;
	    return p;
	} 

	public void remove() {
	    throw new UnsupportedOperationException( "Method not implemented yet" );
	} 
    
    }

}
