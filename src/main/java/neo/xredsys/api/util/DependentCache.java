package neo.xredsys.api.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import neo.util.cache.CacheObjectListener;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IOObject;

import org.apache.log4j.Category;

/**
 * Holds one cached value plus the keys of the objects it was built from. Status moves from
 * UNINITIALIZED to READY on setContent, to READY_TO_EXPIRE on expire() or timeout, and to EXPIRED
 * on the next getContent. The content itself is kept through every status.
 */
public class DependentCache implements CacheObjectListener, Serializable {
	
	private static transient Category LOGGER = Category.getInstance( DependentCache.class );
	
	/**
	 * Statuses are compared with ==, so only these four instances count as valid values.
	 */
	public static final Status UNINITIALIZED = new Status( "Not initialized" );
	public static final Status READY = new Status( "Ready" );
	public static final Status READY_TO_EXPIRE = new Status( "Ready to expire" );
	public static final Status EXPIRED = new Status( "Expired" );

	private Status status = UNINITIALIZED;
	private Object content;
	/**
	 * Synchronized because addObject and includesKeys are not synchronized methods, and the event
	 * thread reads the set while others add to it. Equal keys collapse into one entry.
	 */
	private Set dependencies = Collections.synchronizedSet( new HashSet() );
	/**
	 * Zero means no time limit.
	 */
	private long expireTime = 0;

	protected DependentCache(){
	}


	public void addObject( IOObject object ) {
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "addObject(" + object.getId() + ")" );
		dependencies.add( object.getHashKey());
	}

	public void addObject( IOHashKey key ) {
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "addObject(" + key.getObjectId() + ")" );
		dependencies.add( key);
	}

	/**
	 * True as soon as any one key is a dependency. An empty array gives false.
	 */
	public boolean includesKeys( IOHashKey[] keys ) {
		//for my own local list of dependencies, check to see if I match the keys.
		for (int i=0; i<keys.length; i++)
			if (dependencies.contains(keys[i]))
			    return true;
		//default is no match.
		return false;
	}

	/**
	 * The argument is a duration in ms from now, not a point in time: 60000 expires one minute
	 * after the call. Zero or negative leaves any earlier deadline as it was.
	 */
	public void setExpireTime( long newExpireTime ) {
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "setExpireTime(" + newExpireTime + "): " + this );
		//store the expire time - optimally, let the caches clear themselves, but make sure that they don't get stale.
		if ( newExpireTime > 0 )
			expireTime = System.currentTimeMillis() + newExpireTime;
	}


	/**
	 * Resets to READY even from EXPIRED. Dependencies cleared on expiry are not restored here and
	 * must be added again with addObject.
	 */
	public synchronized void setContent( Object content ){
		this.content = content;
		status = READY;
		if ( LOGGER.isInfoEnabled() )
			LOGGER.info( "Cache updated with content: " + this );
	}
	/**
	 * Expiry is lazy. Only the first call after the entry is flagged gets null and moves it to
	 * EXPIRED. Later calls return the stale content until expire() or unableToRepopulate flags it
	 * again.
	 */
	public Object getContent() {
		//if the cached entry is EXPIRED, see if we can clear it (yes, this might happen ONLY AFTER a 'get' is called - this method makes strong assumptions about usage).
		//attempt the expiration, but if it actually expires the content, return null instead
		//(if we expire, then return null).
		if ( isReadyToExpire() && expireContent() )
			return null;

		return content;
	}

	/**
	 * Puts an EXPIRED entry back to READY_TO_EXPIRE, so the next getContent returns null again and
	 * that caller retries. Other statuses are left alone.
	 */
	public synchronized void unableToRepopulate() {
		if ( LOGGER.isInfoEnabled() )
			LOGGER.info( "Unable to repopulate the contents of this cache: " + this  );
		if ( status == EXPIRED )
			status = READY_TO_EXPIRE;
	}

	//sometimes we WANT the cache, even if it has expired.
	public Object getOldContent() {
		// Returns the content in any status and never triggers expiry.
		return content;
	}
	protected void clearDependencyList(){
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "clearDependencyList(): " + this );
		dependencies.clear();
	}
	//if we are ready-to-expire, attempt to clean out the dependency list
	private synchronized boolean expireContent() {
		if ( !isReadyToExpire() )
			return false;
		if ( LOGGER.isInfoEnabled() )
			LOGGER.info( "Content being flagged as expired: " + this );
		status = EXPIRED;
		clearDependencyList();
		// Clearing the deadline stops the timeout from re-flagging EXPIRED content on every later
		// get.
		expireTime = 0;
		return true;
	}


	private boolean isReadyToExpire(){
        if ( LOGGER.isDebugEnabled() )
		    LOGGER.debug( "isReadyToExpire(): " + (status==READY_TO_EXPIRE) );
		//if we are expired, then just say that.
		if ( status == READY_TO_EXPIRE )
			return true;

		//if we have an expire time, and the expire time has passed, then set our status to be expired.
		if ( ( expireTime > 0 ) && ( System.currentTimeMillis() > expireTime )) {
			if ( LOGGER.isDebugEnabled() )
				LOGGER.debug( "isReadyToExpire(): content has expired " + ( System.currentTimeMillis() - expireTime  ) + "ms ago.  Forcing an expiration" );
			// The timeout only flags the entry; expireContent still does the actual expiry.
			expire();
		}

		return ( status == READY_TO_EXPIRE );
	}

	
	//this is the method that any Cache Manager should use to kill dependent objects
	//allow the 'expire' method to be invoked numerous times, but don't change the statistics on this object after the first time.
	public synchronized void expire(){
		// EXPIRED is also left untouched, so an event arriving after expiry does not force a
		// second null from getContent.
		if ( ( status != EXPIRED ) && ( status != READY_TO_EXPIRE )){
			if ( LOGGER.isInfoEnabled() )
				LOGGER.info( "Content flagged as ready-to-expire: " + this );
			status = READY_TO_EXPIRE;
		} else {
		    if ( LOGGER.isDebugEnabled() )
		    	LOGGER.debug( "Content re-flagged as ready-to-expire (already has " + status + ")" );
		}
	}

	public synchronized Status getStatus(){
		return status;
	}


	public void removedFromCache(String cacheType ) {
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "removedFromCache(" + cacheType + "): " + this );
		// Leaving the outer cache also unregisters from the manager, so events no longer reach
		// this item.
		DependentCacheManager.getInstance().removeCache( this );
	}
	public void addedToCache(String cacheType ) {
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "addedToCache(" + cacheType + "): " + this );
	}

	
	public String toString(){
		return "DependentCache [Contents: '" + ( (content==null)?"null content":content.getClass().getName()) + "'; " + dependencies.size() + " dependencies; " + getStatus() + "]";
	}


	/**
	 * Re-registers the cache with the DependentCacheManager after deserialization.
	 */
	private synchronized void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException{
		// The status read back is a new Status object that matches none of the constants by ==, so
		// it must be overwritten below.
		in.defaultReadObject();
		//these have to be re-added to the DependentCacheManager, or the cache won't work
		DependentCacheManager.getInstance().addCache( this );
		//and since they hadn't been cached in a while, then they should be reloaded.
		status = READY_TO_EXPIRE;
	}
	
	/**
	 * The private constructor limits instances to the four constants, apart from copies made by
	 * deserialization.
	 */
	public static class Status implements Serializable {
		private String name;
		private Status( String name ){
			this.name = name;
		}

		public String toString(){
			return "Status: "+ name;
		}
	}

}
