package neo.client.gui.util;

import neo.client.exceptions.ServerException;
import neo.xredsys.api.IllegalOperationException;

/**
 * This interface defines what methods we need to be able to lock a field. 
 *
 *
 */
public interface Lockable { 
	//We need 4 "locktypes". One no lock, another is my lock, a 3:e is locked by another user and a 4:th is read-only
	public static final int NO_LOCK = 0;
	/**
	 * Lock state codes 0 to 3: none, held by the current user, held by another user, read-only.
	 * NO_LOCK is 0, so an int never assigned reads as no lock.
	 */
	public static final int MY_LOCK = 1;
	public static final int LOCKED_BY_OTHER = 2;
	public static final int READ_ONLY = 3;
		
	/**
	 * Tries to are lock the field that has the given key. If the field already is locked by this user then nothing happens.
	 * If an exception occurs it is rethrown for display in dialog.
	 * 
	 * @param toFieldKey java.lang.String the key of the field to be locked
	 */
	public void lockField(String toFieldKey) throws IllegalOperationException, ServerException;

	/** Returns a boolean if the current user has a lock on the given field 
	*
	* @param fieldKey java.lang.String The key of the field wee want to check locked state at
	*
	* @return boolean true if the user has a lock on the given field key false otherwise
	*/      	
	 public boolean hasLock(String fieldKey);
	/**
	 * Unlocks the given field id we currently have a lock on it.
	 * 
	 * @param toFieldKey java.lang.String the key of the field to be unlocked
	 */
	 public void unlockField(String toFieldKey) throws IllegalOperationException, ServerException;
	 
	 /**
	  * Methods that tells whether we can write to this taskContainer.
	  *
	  * 
	  */
	  public boolean isReadOnly();

}
