package neo.xredsys.api;

import org.apache.log4j.Logger;

/**
 * This is the basic class that implements the LockManager
 * interface. It does the standard stuff which is common to
 * all lock manager implementations.
 */
public abstract class AbstractLockManager implements LockManager {

    /**
     * Our log4j category (based on our class name)
     */
    protected final Logger     mLogger = Logger.getLogger(this.getClass());

    /**
     * The event manager used to post lock events
     */
    protected EventManager mEventManager = null;

    /**
     * The IOAPI will populate this for us
     */
    public void setEventManager(EventManager pEventManager) {
	mEventManager = pEventManager;
    }

    /**
     * The IOAPI will use this to get what we got given
     */
    public EventManager getEventManager() {
	return mEventManager;
    }

    /**
     * Returns true when the specified item is locked by default. This
     * only applies for new IOObjects currently.
     */
    public boolean isLockedNew(IOObject pObject) {
	// A new object counts as locked only when it is also a transaction object; a plain new
	// IOObject is reported as unlocked.
	return (isNewObject(pObject) && (pObject instanceof IOTransaction));
    }

    /**
     * Returns true when the specified hashable is locked by default.
     * this only applies for new IOObjects currently. Checks for the
     * existence of a valid object id.
     */
    public boolean isLockedNew(IOHashKey pHashKey) {
        // An object id of -1 marks a key whose object has not been stored yet, and such keys are
        // treated as locked.
        return (pHashKey.getObjectId() == -1);
    }

    /**
     * This method is here so that we encapsulate the logic for 
     * checking if an object is new.
     */
    public boolean isNewObject(IOObject pObject) {
	// This class treats id -1 as the mark of an object that has not been persisted.
	return (pObject.getId() == -1);
    }

    protected void triggerLockedEvent(IOHashKey pKey) {
        // A null username means the posted event carries no "user" parameter.
        triggerLockedEvent(pKey, null);
    }

    protected void triggerLockedEvent(IOHashKey pKey, String pUsername) {
        // Each trigger method posts a fixed qualifier: 201 locked, 202 unlocked, 203 lock broken,
        // 204 lock taken. Changing a number changes what event receivers see.
        triggerEvent(pKey, 201, pUsername);
    }

    protected void triggerUnlockedEvent(IOHashKey pKey) {
        triggerUnlockedEvent(pKey, null);
    }

    protected void triggerUnlockedEvent(IOHashKey pKey, String pUsername) {
        triggerEvent(pKey, 202, pUsername);
    }

    protected void triggerLockBrokenEvent(IOHashKey pKey) {
        triggerLockBrokenEvent(pKey, null);
    }

    protected void triggerLockBrokenEvent(IOHashKey pKey, String pUsername) {
        triggerEvent(pKey, 203, pUsername);
    }

    protected void triggerLockTakenEvent(IOHashKey pKey) {
        triggerLockTakenEvent(pKey, null);
    }

    protected void triggerLockTakenEvent(IOHashKey pKey, String pUsername) {
        triggerEvent(pKey, 204, pUsername);
    }

    protected void triggerEvent(IOHashKey pKey, int pQualifier) {
        triggerEvent(pKey, pQualifier, null);
    }

    protected void triggerEvent(IOHashKey pKey, int pQualifier, String pUsername) {
        IOEvent ioevent = new IOEvent(this, pQualifier, pKey);
        // The "user" parameter is added only for a non-null name.
        if (pUsername != null)
            ioevent.setParameter("user", pUsername);
    
        // An event manager set through setEventManager takes precedence over the API's one. When
        // neither is available, the event is dropped without any error.
        if (mEventManager != null)
            mEventManager.postEvent(ioevent); 
        else {
            // Fall back to the API's event manager when none has been set
            IOAPI api = IOAPI.getAPI();
            if (api != null && api.getEventManager() != null)
    	        api.getEventManager().postEvent(ioevent); 
        }
    }

    /**
     * Check if an object can be safely created. If this throws an
     * IllegalOperationException, the transaction should not attempt
     * to perform the create. The object may or may not be locked in
     * this state. We may or may not want to autolock when an object
     * is created so we leave this to the underlying lock manager.
     */
    public void checkObjectForCreate(IOTransaction pTransaction) throws IllegalOperationException {
        // A valid transaction is read as an object that already exists, so it cannot be created
        // again.
        if (pTransaction.isValid())
            throw new IllegalOperationException("Trying to create object that already exists");
    }

    /**
     * Check if an object can be safely updated. If this throws an
     * IllegalOperationException, the transaction should not attempt
     * to perform the update. The object must be locked and must
     * correspond with the active transaction.
     */
    public void checkObjectForUpdate(IOTransaction pTransaction) throws IllegalOperationException {
        // The checks run in the order lock, active transaction, existence, so when several fail
        // only the lock failure is reported.
        if(!pTransaction.isLocked())
            throw new IllegalOperationException("Trying to update object without lock");

        // Compared by identity, not equals: another transaction instance for the same object is
        // rejected.
        if(pTransaction != getActiveTransaction(pTransaction))
            throw new IllegalOperationException("Trying to update object which is not the active transaction object");

        if(!pTransaction.isValid())
            throw new IllegalOperationException("Trying to update object that doesn't exist");
    }

    public boolean isActive(IOTransaction pTransaction) {
        // Uses the same identity test as checkObjectForUpdate.
        return pTransaction == getActiveTransaction(pTransaction);
    }

    /**
     * Check if an object can be safely deleted. If this throws an
     * IllegalOperationException, the transaction should not attempt
     * to perform the delete.
     */
    public void checkObjectForDelete(IOTransaction pTransaction) throws IllegalOperationException {
        // Our implementation just follows the policy for updates as
        // well for deletes. Subclasses should change this if they
        // have a different policy for deletes.
        checkObjectForUpdate(pTransaction);
    }
    
    /**
     * Returns the active transaction for the given object.
     */
    protected abstract IOTransaction getActiveTransaction(IOObject pIOObject);

    /**
     * Standard ioevent handling method. All sub classes should 
     * override this and clean any data that is associated with
     * the object that the event refers to. This method should
     * never be called by the users of the LockManager
     */
    public void handleEvent(IOEvent pEvent) throws Exception {
    }

    /**
     * This will return the LockInfo object for the object referred to
     * by the specified hashkey. This will always return null by default.
     */	
    public LockInfo getLockInfoFromIdentifier(IOHashKey pKey) {
        // No lockinfo to return by default
        return null;
    }

    /**
     * This will return the LockInfo object for the specified object.
     * This will always return null by default.
     */
    public LockInfo getLockInfoFromIdentifier(IOObject pObject) {
        // No lockinfo to return by default
        return null;
    }

    /**
     * This will return a LockInfo object
     */
    public LockInfo getLockInfoFromIdentifier(String pIdentifier) { 
        // No lockinfo to return by default
        return null;
    }
}
