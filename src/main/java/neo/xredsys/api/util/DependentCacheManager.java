package neo.xredsys.api.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import neo.nursery.GlobalBus;
import neo.util.cache.Cache;
import neo.xredsys.api.AllEventsFilter;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IOHashKey;

import org.apache.log4j.Category;

/**
 * The DependentCacheManager lives in the global bus, so there should only be one
 * of them.
 * The dependentCacheClass is the class used to create a new DependentCache.
 */
public class DependentCacheManager implements IOEventListener {

	/**
	 * These counters are only reported through toString.
	 */
	private int STATS_cachedItemCount;
	private int STATS_expireCount;
	private int STATS_exceptionCount;
	private int STATS_cloneCount;
	private String STATS_lastException;
	private static DependentCacheManager instance;

	/**
	 * The instance is whatever is registered on the global bus at this path; this class never
	 * constructs it.
	 */
	public static DependentCacheManager getInstance(){
		if ( instance == null )
			createInstance();
		return instance;
	}
	private static synchronized void createInstance(){
		instance = (DependentCacheManager)GlobalBus.lookupSafe( "/neo/io/content/DependentCacheManager" );
	}

	private final Category LOGGER = Category.getInstance( DependentCacheManager.class );

	//the list of items to be destroyed upon a change
	private List dependents = new ArrayList();

	//this represents the classes to be used to create DependentCaches
	private String dependentCacheClass;
	private Cache cache;
	
	//Class accessors.  These require knowledge of the full classname
	public void setDependentCacheClass( String name ){
		this.dependentCacheClass = name;
	}
	public String getDependentCacheClass(){
		return dependentCacheClass;
	}

	//manager methods.  Use these to create / remove caches.
	//use the dependentCacheClass to define how to create the new cache for specified contents.
	public DependentCache createCache() {
		try {
			if ( LOGGER.isDebugEnabled() ) LOGGER.debug( "Creating empty cache-item container" );
			Object created;
			// dependentCacheClass must be a full class name loadable by this class's loader, with
			// a no-arg constructor. The item is registered before it is returned, so it receives
			// events while it still has no dependencies.
			dependentsAdd( created = getClass().getClassLoader().loadClass( getDependentCacheClass()).newInstance() );
			STATS_cachedItemCount++;
			return (DependentCache) created;
		} catch (Exception e) {
			LOGGER.warn( "Error creating cache " + e );
			LOGGER.debug( "Details: ", e );
			STATS_exceptionCount++;
			STATS_lastException = e.toString();
			// Every failure, including an unset class name, becomes an unchecked exception
			// carrying only the message; the cause is logged at debug above.
			throw new RuntimeException( e.getMessage() );
		}
	}

	/**
	 * Removes the first entry equal to the argument.
	 */
	public void removeCache( DependentCache cache ){
		if ( LOGGER.isDebugEnabled() ) LOGGER.debug( "Removing cache-item " + cache );
		dependentsRemove( cache );
	}

	/**
	 * Adding the same item twice keeps two entries. handleEvent then calls expire twice, which
	 * changes nothing the second time.
	 */
	public void addCache( DependentCache cache ){
		if ( LOGGER.isDebugEnabled() ) LOGGER.debug( "Adding cache-item " + cache );
		dependentsAdd( cache );
	}


	public void doStartService(){
		//monitor all content events.
		IOAPI.getAPI().getEventManager().registerListener( this, new AllEventsFilter());
		LOGGER.info( "Service started." );
	}
	public void doStopService(){
		IOAPI.getAPI().getEventManager().unregisterListener( this );
		// Items registered before a stop get no more events, even after a restart.
		dependentsClear();
		LOGGER.info( "Service stopped." );
	}


	public void handleEvent( IOEvent e ) {
		if ( e == null )
			return;
		//get my keys from this event.  If this returns null, then I am uninterested in this event.
		IOHashKey[] keys = getKeysFromEvent( e );
		if ( keys == null )
			return;
		
		//see if any of my dependencies match an incoming 'changed' set of id's
		for ( Iterator i = dependentsIterator(); i.hasNext(); ){
			DependentCache current = (DependentCache) i.next();
			if ( current == null ){
				LOGGER.debug( "A 'null' item was detected in the list of dependencies.");
				continue;
			}
			
			if ( current.includesKeys( keys )){
				if ( LOGGER.isDebugEnabled() ){
					LOGGER.info( "Marking cache-item as expired since it matched an incoming event:" );
					LOGGER.info( "  Event: " + e );
					LOGGER.info( "  Cache item: " + current );
				}
				STATS_expireCount++;
				// This only flags the item; its content is dropped the next time getContent runs.
				current.expire();
			}
		}
	}

	/**
	 * given an IOEvent, return all of the IOHashKey's that I care about
	 * that it represents.  Returns null if this event type is uninteresting
	 * to me.
	 */
	public IOHashKey[] getKeysFromEvent( IOEvent e ) {
		IOHashKey[] result;
		// Object events yield one key, relation events two; null means the event is ignored.
		switch ( e.getType() ){
			// object events: only the object itself
			case IOEvent.OBJECT_CREATED:
			case IOEvent.OBJECT_DELETED:
			case IOEvent.OBJECT_MODIFIED:
			case IOEvent.OBJECT_STATE_CHANGED:
				result = new IOHashKey[1];
				result[0] = e.getObjectKey();
				break;
			// relation events: the object and the related object
			case IOEvent.OBJECT_ADDED_TO:
			case IOEvent.OBJECT_REMOVED_FROM:
			case IOEvent.OBJECT_RELATION_CHANGED:
				result = new IOHashKey[2];
				result[0] = e.getObjectKey();
				result[1] = e.getRelationObjectKey();
			break;
			//other event types are not of interest
			default:
				result = null;
				break;
		}
		return result;
	}

	//thread-safe way to interact with the dependent array: modifications work on a copy.
	private List dependentsClone(){
		STATS_cloneCount++;
		// Each change copies the whole list, so adds and removes cost O(n), while readers keep the
		// list they already hold.
		return (List) ((ArrayList)dependents).clone();
	}
	private synchronized void dependentsAdd( Object o ){
		List newDependents = dependentsClone();
		newDependents.add( o );
		dependents = newDependents;
	}
	private synchronized void dependentsRemove( Object o ){
		List newDependents = dependentsClone();
		newDependents.remove( o );
		dependents = newDependents;
	}
	//note: if we change this to return a 'locked' iterator, then the locks need to be lifted, somehow
	private Iterator dependentsIterator(){
		return dependents.iterator();
	}
	private synchronized void dependentsClear(){
		// Replaced rather than cleared, so iterations already in progress finish on the old list.
		dependents = new ArrayList();
	}


	public String toString(){
		return "DependentCacheManager: contains "+ dependents.size() + " elements." +
		"  I create " + getDependentCacheClass() + " classes. " +
		"The last exception was " + STATS_lastException + ".  "+
		STATS_exceptionCount + " exceptions have been caught.  " +
		STATS_cachedItemCount + " items have been created.  " +
		STATS_expireCount + " items have been expired.  " +
		STATS_cloneCount + " clones have been made.  ";
	}

}
