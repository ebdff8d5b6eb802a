package neo.xredsys.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Priority;

/**
 * This is a default implementation of the locking mechanism.
 *
 * Existing objects are locked by their hashKey, new objects by their
 * transaction object.
 */

public class DefaultLockManager extends AbstractLockManager {


	/**
	 * One entry in localLocks. key is set for existing objects and object for new ones, and trans
	 * is the transaction handed back to the locker. Entries written by refreshLock carry no
	 * keeper.
	 */
	class LockElement {
		IOHashKey key;
		IOObject  object; // only defined for a locked new object.
		IOLockKeeper keeper;
		IOTransaction trans;

	}

	/**
	 * localLocks is keyed by IOHashKey for existing objects and by the transaction for new ones.
	 * remoteLocks only records keys held elsewhere, with null values, so only containsKey is
	 * meaningful.
	 */
	Map localLocks  = Collections.synchronizedMap( new HashMap() );
	Map remoteLocks = Collections.synchronizedMap( new HashMap() );

	public void handleEvent( IOEvent event ) {

		// only lock events coming from remote servers are handled
		if(event.getOrigin() == IOEvent.ORIGIN_REMOTE) {

			// Types 201 to 204 are handled as locked, unlocked, broken and taken remotely, and
			// other types are ignored. Multiple-object events apply the same handling to each key
			// in order.
			if(event.getType() == IOEvent.OBJECT_LOCKED) {
				if(event.isMultiple()) {
					for(int i=0; i<event.getObjectKeys().length; i++)
						remoteLocked(event.getObjectKeys()[i]);
				} else
					remoteLocked(event.getObjectKey());
			} else if(event.getType() == IOEvent.OBJECT_UNLOCKED) {
				if(event.isMultiple()) {
					for(int i=0; i<event.getObjectKeys().length; i++)
						remoteUnlocked(event.getObjectKeys()[i]);
				} else
					remoteUnlocked(event.getObjectKey());
			} else if(event.getType() == IOEvent.OBJECT_LOCK_BROKEN) {
				if(event.isMultiple()) {
					for(int i=0; i<event.getObjectKeys().length; i++)
						remoteLockBroken(event.getObjectKeys()[i]);
				} else
					remoteLockBroken(event.getObjectKey());
			} else if(event.getType() == IOEvent.OBJECT_LOCK_TAKEN) {
				if(event.isMultiple()) {
					for(int i=0; i<event.getObjectKeys().length; i++)
						remoteLockTaken(event.getObjectKeys()[i]);
				} else
					remoteLockTaken(event.getObjectKey());
			}

		}

	}

	protected void remoteLocked( IOHashKey key ) {
		if( isLockedLocal(key) ) {
			//The remote lock overrides the local one
			//So try to break the local lock
			if( mLogger.isInfoEnabled() ) mLogger.info( "remoteLocked: remote lock overrides local!" );
			try {
				// true also makes breakLock send a broken event.
				breakLock(key,true);
			} catch(Exception e) {
				if( mLogger.isInfoEnabled() ) mLogger.info( "remoteLocked: unable to break overridden locks!" );
			}


		}

		// The key is recorded as remotely locked even if breaking the local lock failed.
		if( !isLockedRemote(key) )
			remoteLocks.put(key, null);
	}

	protected void remoteUnlocked( IOHashKey key ) {
		if( isLockedLocal(key) ) { // This should NOT happen
			if( mLogger.isInfoEnabled() ) mLogger.info( "remoteUnlocked: was locked locally!" );
		}
		if( isLockedRemote(key) )
			remoteLocks.remove(key);
	}

	/**
	 * Clears whichever record exists, remote first. A local lock is broken without sending an
	 * event, so no broken event is produced in reply.
	 */
	protected void remoteLockBroken( IOHashKey key ) {
		if( isLockedRemote(key) ) {
			remoteLocks.remove( key );
		} else if( isLockedLocal(key) ) {
			// We had a local lock which has been broken by someone else, probably remote.
			try {
				breakLock(key, false); // Don't resend any event.
			} catch( Exception e ) {
				if( mLogger.isEnabledFor(Priority.ERROR) ) mLogger.error( "remoteLockBroken: unable to break local lock!" );
			}
		} else {
			if( mLogger.isInfoEnabled() ) mLogger.info( "remoteLockBroken: object was not locked!" );
		}
	}

	/**
	 * Handled like a broken lock, after which the key is recorded as remotely locked.
	 */
	protected void remoteLockTaken( IOHashKey key ) {
		if( isLockedRemote(key) ) {
			remoteLocks.remove( key );
		} else if( isLockedLocal(key) ) {
			// We had a local lock which has been broken by someone else, probably remote.
			try {
				breakLock(key, false); // Don't resend any event.
			} catch( Exception e ) {
				if( mLogger.isEnabledFor(Priority.ERROR) ) mLogger.error( "remoteLockTaken: unable to break local lock!" );
			}
		} else {
			if( mLogger.isInfoEnabled() ) mLogger.info( "remoteLockTaken: object was not locked!" );
		}

		// The lock is now held by the remote server that took it.
		if( !isLockedRemote(key) )
			remoteLocks.put(key, null);
	}


	/**
	 * Locks the object for the given LockKeeper and triggers a LOCKED event.
	 */

	public synchronized IOTransaction lock(IOObject object, IOLockKeeper keeper) throws IllegalOperationException {
		return lock( object, keeper, true );
	}

	/**
	 * A new object (id -1) gets its transaction back without taking a lock. Otherwise the lock is
	 * refused if the object is already locked in any way or has no transaction. trig lets
	 * breakAndLock suppress the locked event, since it sends a taken event instead.
	 */
	protected synchronized IOTransaction lock(IOObject object, IOLockKeeper keeper, boolean trig ) throws IllegalArgumentException, IllegalOperationException {
		if(object.getId() == -1)
			return object.getTransactionObject();

		if( mLogger.isInfoEnabled() ) mLogger.info("IOAPI: Entering IOAPI.lock - "+object.getHashKey());
		if(object == null)
		{
			throw new IllegalArgumentException("object was null in call to neo.xredsys.api.IOAPI.getLock");
		}


		/* The reason that we use the key is that we need to be able to
		 * check if an object is locked - possibly by a different transaction
		 */

		if( isLocked(object) )
			throw new IllegalOperationException("The object "
						+ object.getHashKey()
						+ " is already locked.");

		IOTransaction trans = object.getTransactionObject();
		if(trans==null)
			throw new IllegalOperationException("The object "
					+ object.getHashKey()
					+ " can't be locked.");

		LockElement elem = new LockElement();
		Object lockKey = null;

		elem.keeper = keeper;
		elem.trans = trans;
		if( object.getId() == -1) {
			if( mLogger.isInfoEnabled() ) mLogger.info("IOAPI: object is new");
			elem.object = object;
			lockKey = trans;
		} else {
			if( mLogger.isInfoEnabled() ) mLogger.info("IOAPI: object is existing");
			elem.key = object.getHashKey();
			lockKey = elem.key;
		}

		// Insert into map of locks
		localLocks.put(lockKey, elem);
		if( mLogger.isInfoEnabled() ) mLogger.info("IOAPI: Exiting IOAPI.lock successfully");
		// Only existing, non-preview objects trigger a locked event.
		if( trig && lockKey instanceof IOHashKey && !object.isPreview()) {
			// Create and send a LOCKED event if possible
			triggerLockedEvent( (IOHashKey)lockKey );
		}

		return trans;
	}

	/**
	 * Breaks the existing lock on the object and locks it for the given keeper.
	 * If the keeper already holds the lock, its transaction is returned.
	 *
	 * @return The transaction object corresponding to the object or null if no lock could be taken
	 */
	public IOTransaction breakAndLock(IOObject object, IOLockKeeper keeper)
	 				throws IllegalArgumentException, IllegalOperationException {

		if( object == null) {
			throw new IllegalArgumentException("Object was null in call to neo.xredsys.api.IOAPI.breakAndLock");
		} else if(object instanceof IOTransaction &&
				isNewObject((IOTransaction)object) ) {
			// First sanity check
			throw new IllegalOperationException("Lock can't be broken on objects that does not yet exist in the database");
		}


		IOHashKey key = object.getHashKey();
		LockElement elem = (LockElement)localLocks.get(key);

		// Locking again with the current keeper returns its transaction without breaking anything.
		// A null keeper never matches, so it always breaks.
		if( keeper != null && elem != null &&  elem.keeper == keeper ) {
			return elem.trans;
		}

		// breakLock throws rather than returning false when nothing is locked, so calling this on
		// an unlocked object raises IllegalOperationException.
		boolean res = breakLock(key, false);
		if(res) {
			// The locked event is suppressed here; the taken event below stands for both.
			IOTransaction r = lock( object, keeper, false );
			// Trigger stolen event, since the lock was stolen by us
			triggerLockTakenEvent(key);
			return r;
		} else {
			return null;
		}
	}

	// Break a lock without the use of a LockKeeper returns true on success
	public boolean breakLock(IOObject object)
			throws java.lang.IllegalArgumentException, IllegalOperationException {

		if( object == null) {
			throw new IllegalArgumentException("Object was null in call to lockManager.breakLock");
		} else if(object instanceof IOTransaction &&
				isNewObject((IOTransaction)object) ) {
			// First sanity check
			throw new IllegalOperationException("Lock can't be broken on objects that does not yet exist in the database");
		}

		return breakLock(object.getHashKey(), true);
	}

	public boolean breakLock(IOHashKey key)
					throws IllegalArgumentException, IllegalOperationException {
		return breakLock( key , true );
	}

	protected boolean breakLock(IOHashKey key, boolean sendEvent)
		throws IllegalOperationException {

		if(key == null)
			throw new IllegalArgumentException("key was null in call to lockManager.breakLock");

		// A local break releases the object's transaction lock if it is still held, removes the
		// entry and tells the keeper. A remote break only forgets the record. In both cases the
		// requested broken event is sent after the state has changed.
		if( isLockedLocal(key) ) {
			// You might have hold a local lock, thus you know the object and can
			// try to unlock it
			LockElement elem = (LockElement)localLocks.get(key);
			IOObject obj = IOAPI.getAPI().getObjectLoader().getObject(key);
			if( obj.getTransactionObject().isLocked() ) {
				// We have'nt released our own temporary lock, now is the time
				obj.getTransactionObject().release();
			}
			localLocks.remove(key);
			// Notify the keeper by sending the event - this is NOT a request to unlock!
			if( elem != null && elem.keeper != null ) {
				elem.keeper.notifyLockBroken( key );
			}
		} else if( isLockedRemote(key) ) {

			// if the lock is remote you can only break the lock
			remoteLocks.remove(key);

		} else { // Cannot break lock if not locked

			throw new IllegalOperationException("trying to break unexisting lock");

		}

		// All that remains is the event send
		if( sendEvent ) triggerLockBrokenEvent(key);

		return true;
	}



	public boolean release( IOTransaction object )
		throws IllegalArgumentException,IllegalOperationException
	{

		// New objects hold no lock
		if(object.getId() == -1)
			return true;

		if( mLogger.isInfoEnabled() )
			mLogger.info("IOAPI: Entering IOAPI.release - "+object.getHashKey());


		if(object == null)
		{
			throw new IllegalArgumentException("Object was null in call to neo.xredsys.api.IOAPI.release");
		}

		if( !isLockedLocal(object) )
			throw new IllegalOperationException("Object is not locked locally");

		IOHashKey key = object.getHashKey();
		LockElement elem = (LockElement)localLocks.get(key);

		// A mismatched transaction is only logged; the lock is still released below.
		if(elem.trans != object)
		{
			if(elem.trans!=null&&mLogger.isEnabledFor(Priority.ERROR))
				mLogger.error("HashKey of locked object: "+elem.trans.getHashKey());
			if(mLogger.isEnabledFor(Priority.ERROR))
				mLogger.error("HashKey of object to release: "+key);
			if(mLogger.isEnabledFor(Priority.ERROR))
				mLogger.error("Trying to unlock with wrong transaction object");
		}


		// Send the events
		IOObjectImpl obj = (IOObjectImpl)object.getObject();
		if(obj != null) {
			List l = obj.getEvents();
			EventManager em = IOAPI.getAPI().getEventManager();
			Iterator it = l.iterator();
			while( it.hasNext() ) {
				IOEvent ev = (IOEvent)it.next();
				if( mLogger.isDebugEnabled() ) mLogger.debug("Posting event: "+ev);
				em.postEvent(ev);
			}
		}

		localLocks.remove(key);
		// Preview objects sent no locked event, so none is sent for unlock either.
		if( !object.isPreview() )
			triggerUnlockedEvent( key );

		if( mLogger.isInfoEnabled() )
			mLogger.info("IOAPI: Exiting IOAPI.release with success");

		return true;

	}

	/**
	 * Refreshes the lock on the object.
	 */

	public void refreshLock( IOTransaction object ) {

		if( mLogger.isInfoEnabled() )
			mLogger.info("IOAPI: Entering IOAPI.refreshLock");

		if(object==null)
			throw new IllegalArgumentException("Object was null in call to neo.xredsys.api.IOAPI.refreshLock");

		// Overwrites any entry for the key with one holding the transaction but no keeper.
		// Afterwards getLockKeeper returns null and breakLock notifies no keeper. New objects are
		// left untouched.
		if( object.getId() != -1 ) {

			LockElement elem = null;
				elem = new LockElement();
			elem.trans = object;
			elem.key = object.getHashKey();

			localLocks.put(elem.key, elem);
		}

		if( mLogger.isInfoEnabled() )
			mLogger.info("IOAPI: Exiting IOAPI.refreshLock successfully");
	}

	public IOLockKeeper getLockKeeper( IOObject object ) {
		return getLockKeeper( object.getHashKey() );
	}

	public IOLockKeeper getLockKeeper( IOHashKey key ) {
		LockElement elem = (LockElement)localLocks.get( key );
		if( elem != null )
			return elem.keeper;
		else
			return null;
	}

	public boolean isLocked( IOObject object ) {
		return ( isLockedLocal(object.getHashKey())    ||
		  		 isLockedRemote(object.getHashKey()) ||
		  		 isLockedNew(object)                 );
	}

	public boolean isLocked(IOHashKey key) {
		return ( isLockedLocal(key) || isLockedRemote(key) || isLockedNew(key) );
	}


	public boolean isLockedRemote(IOObject object) {
		return isLockedRemote(object.getHashKey());
	}

	public boolean isLockedRemote(IOHashKey key) {
		return remoteLocks.containsKey( key );
	}

	public boolean isLockedLocal(IOObject object) {
		return isLockedLocal(object.getHashKey());
	}


    public boolean isLockedLocal(IOHashKey key) {
    	return localLocks.containsKey( key );
    }

    /**
     * Existing locks are looked up by hash key and new ones by the object itself. Returns null if
     * neither applies.
     */
    protected IOTransaction getActiveTransaction( IOObject object ) {
    	LockElement elem = null;
    	if( isLockedLocal(object) )
    		elem = (LockElement)localLocks.get( object.getHashKey() );
    	else if( isLockedNew(object) )
    		elem = (LockElement)localLocks.get( object );

    	if( elem != null )
    		return elem.trans;
    	else
    		return null;

    }

}
