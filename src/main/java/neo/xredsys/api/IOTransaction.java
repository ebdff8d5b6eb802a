package neo.xredsys.api;

/**
 * A transaction (create, update, release, delete) on a given XRed object.
 */
public interface IOTransaction extends IOObject {

	
	/**
	 * @return the object of this transaction
	 */
	IOObject getObject();

	/**
	 * @param o the object of this transaction
	 */
	void setObject(IOObject o);

	/**
	 * Updates the object.
	 */
	boolean update() 
		throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Creates the object.
	 */
	boolean create() 
		throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Releases the object.
	 */
	boolean release() throws IllegalArgumentException, IllegalOperationException;

	/**
	 * Deletes the object.
	 */
	boolean delete() 
		throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

}
