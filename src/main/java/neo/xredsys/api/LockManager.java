package neo.xredsys.api;

/**
 * Interface implemented by classes that track locks imposed on publishing objects. The
 * implementation should allow a user to lock any object once, and then read and/or
 * write to that object. Only this locker can then write to the object. The locking is
 * normally extended so that also sub-objects are locked, if one locks a catalog also
 * its articles are locked. The implementation should listen to IOEvents so locks can
 * be removed when updates or deletes occurs.
 */
public interface LockManager extends IOEventListener {

    /**
     * Locks the the object given.
     * @param object the object that must be locked.
     * @param expectedLocker the LockKeeper that is expected to be
     * the locker of the object.
     * @return the IOTransaction object created and locked, or null
     * is the lock creation fails for some reason. Note that the IOObject that
     * is locked is the returned transaction block, not the object given as parameter.
     * @throws IllegalArgumentException if the object is invalid or if the
     * expected locker keeper is null or invalid.
     * @throws IllegalOperationException if the object is already locked
     */
    public IOTransaction lock( IOObject object, IOLockKeeper expectedLocker )
        throws IllegalArgumentException, IllegalOperationException;


    /**
     * Refreshes a lock to prevent locks to expire
     * @param transaction the transaction holding the lock.
     */
    public void refreshLock( IOTransaction transaction );

    /**
     * Breaks the existing lock of the object, if any, and locks the object.
     * @param object the Object that must be locked.
     * @param expectedLocker the LockKeeper that is expected to the locker of the object.
     * @return the IOTransaction object created and locked, or null
     * is there is no lock, or if the lock creation fails for some reason.
     * @throws IllegalArgumentException if the object is invalid or if the
     * expected locker keeper is null or invalid.
     * @throws IllegalOperationException if the object is already locked
     */
    public IOTransaction breakAndLock( IOObject object, IOLockKeeper expectedLocker )
        throws IllegalArgumentException, IllegalOperationException;


    /**
     * Breaks an existing lock, if any, for an IOObject.
     * @param object the object that the lock must be broken on.
     * @return true if the lock is broken, false otherwise
     * @throws IllegalArgumentException if the object is invalid.
     * @throws IllegalOperationException if the object is already locked
     */
    public boolean breakLock( IOObject object )
        throws IllegalArgumentException, IllegalOperationException;


    /**
     * Breaks the lock of an IOHashKey object.
     * @param key the HashKey that the lock must be broken on.
     * @return true if the lock is broken, false otherwise
     * @throws IllegalArgumentException if the key is invalid.
     * @throws IllegalOperationException if the object is already locked
     */
    public boolean breakLock( IOHashKey key )
        throws IllegalArgumentException, IllegalOperationException;


    /**
     * Release a lock. This will also set the IOTransaction
     * object given to be invalid.
     * @param transaction the IOTransaction that must be released.
     * @return true if this IOTransaction object is the locker of
     * the IOObject that it states to have been created from, false
     * otherwise
     * @throws IllegalOperationException if the object is already locked
     */
    public boolean release( IOTransaction transaction )
        throws IllegalOperationException;


    /**
     * Gets the LockKeeper for the given IOObject.
     * @param object the object to get the lock keeper for.
     * @return the LockKeeper for this particular object, null
     * i there is no lock imposed on the object
     */
    public IOLockKeeper getLockKeeper( IOObject object );


    /**
     * Gets the LockKeeper for the given HashKey. An object that extends
     * IOLockKeeper must also implement IOHashKey but that does not mean
     * that all IOLockKeepers also must have the IOObject as an object.
     * See description of IOLockKeeper for more information.
     * @param hashKey the IOHashKey object that should have a lock keeper.
     * @return the LockKeeper that has the given IOHash key, or null if
     * there is no such lockkeeper
     */
    public IOLockKeeper getLockKeeper( IOHashKey hashKey );


    /**
     * Check if the Object is locked.
     * @param object the IOObject to check if it is locked.
     * @return true if the object is locked, false otherwise
     */
    public boolean isLocked( IOObject object );


    /**
     * Check if a key is locked. This method can be used with a
     * IOObject as it implements IOHashKey as well.
     * @param hashKey the hash key of the object which true is locked or false is not.
     * @return true if the hash key is locked, false otherwise
     */
    public boolean isLocked( IOHashKey hashKey );


    /**
     * Check if the Object is locked, not by the server itself.
     * @param object the IOObject to check if it is locked.
     * @return true if the object is locked by another server, false otherwise
     */
    public boolean isLockedRemote( IOObject object );


    /**
     * Check if a key is locked, not by the server itself. This method can be used with a
     * IOObject as it implements IOHashKey as well.
     * @param hashKey the hash key of the object which true is locked or false is not.
     * @return true if the hash key is locked by another server, false otherwise
     */
    public boolean isLockedRemote( IOHashKey hashKey );

    /**
     * Check if the object is locked and newly used. This ignore locks that have been in lockcache
     * for a while
     * @param object the IOObject to check if it is locked.
     * @return true if the object is locked and newly used, false otherwise
     */
    public boolean isLockedNew( IOObject object );


    /**
     * Check if a key is locked and newly used.
     * @param hashKey the hash key of the object which true is locked or false is not.
     * @return true if the key is locked and newly used, false otherwise
     */
    public boolean isLockedNew( IOHashKey hashKey );

    /**
     * Check if the object is new, ie not existing in the database.
     * @param object the IOObject to check.
     * @return true if the object is new, false otherwise
     */
    public boolean isNewObject( IOObject object );


    /**
     * Check if the object is locked, and that the locker is from the server itself.
     * That is, one can check if it was this API or another API that locked the object.
     * Also note that this check if the object in question is locked, independent of who
     * effectively locked it. Other APIs that connects to the same database will return false
     * when this method is called.
     * @param object the IOObject to check if it is locked.
     * @return true if the object is locked by this server, false otherwise
     */
    public boolean isLockedLocal( IOObject object );


    /**
     * Check if a key is locked, and that the locker is from the server itself. This method can be used with a
     * IOObject as it implements IOHashKey as well.
     * See description of isLockedLocal( IOObject object ) for more
     * information about what is checked.
     * @param hashKey the hash key of the object which true is locked or false is not.
     * @return true if the hash key is locked, false otherwise
     */
    public boolean isLockedLocal( IOHashKey hashKey );


    /**
     * Get lock info for a locked object.
     * @param hashKey the hash key of the object which true is locked or false is not.
     * @return a lock info for the object, or null if the object is not locked
     */
    public LockInfo getLockInfoFromIdentifier( IOHashKey hashKey );


    /**
     * Get lock info for a locked object.
     * @param object the object to get the lock info for.
     * @return a lock info for the object, or null if the object is not locked
     */
    public LockInfo getLockInfoFromIdentifier( IOObject object );


    /**
     * Get lock info for a key.
     * @return a lock info for the object, or null if the object is not locked
     */
    public LockInfo getLockInfoFromIdentifier( String hashKey );


    /**
     * Check if the locked object can be created, that is, if
     * the locker is the same as the lock keeper and that the
     * object isn't already locked. Note that there doesn't need
     * to be a lock for this to succeed, it's ok if there isn't as
     * long as the locker is the same as the lock keeper.
     * @param transaction the IOTransaction object for which a lock
     * must exist
     * @throws IllegalOperationException if a lock exists on the object
     */
    public void checkObjectForCreate( IOTransaction transaction )
            throws IllegalOperationException;


    /**
     * Check if the locked object can be updated, that is, if
     * the locker is the same as the lock keeper and that the
     * object is locked.
     * Note that there doesn't need to be a lock for this to succeed,
     * it's ok if there isn't as long as the locker is the same as
     * the lockKeeper.
     * @param transaction the IOTransaction object for which a lock
     * must exist
     * @throws IllegalOperationException if a lock exists on the object, but it is
     * locked by another locker.
     */
    public void checkObjectForUpdate( IOTransaction transaction )
            throws IllegalOperationException;


    /**
     * Check if the locked object can be deleted, that is, if
     * the locker is the same as the lock keeper or the object
     * is not locked, and that the object is locked.
     * Note that there doesn't need to be a lock for this to succeed,
     * it's ok if there isn't as long as the locker is the same
     * as the lockKeeper or there is no lock on the object.
     * @param transaction the IOTransaction object for which should be checked
     * @throws IllegalOperationException if a lock exists on the object, but it is
     * locked by another locker.
     */
    public void checkObjectForDelete( IOTransaction transaction )
            throws IllegalOperationException;


    /**
     * Check if the given IOTransaction block is still active, i.e. if the transaction
     * still have the lock on the object it was created from.
     * @param transaction the IOTransaction block that should be in an active state
     * @return true if the transaction is active, false otherwise.
     */
    public boolean isActive( IOTransaction transaction );


}
