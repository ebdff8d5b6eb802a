package neo.xredsys.api;

/**
 * The <em>PersistentStoreException</em> is thrown
 * when an error occurs during attempts to save or read entities to/from the underlying persistent store.
 */
public class PersistentStoreException extends RuntimeException {

	/**
	 * Instantiates a new <em>PersistentStoreException</em> object.
	 * 
	 * @param   message A detailed message describing the nature of the error.
	 */
	public PersistentStoreException(String message) {
		// Extends RuntimeException, so this is unchecked. The throws clauses across the API only
		// document it, and callers compile without catching it.
		super(message);
	}

/**
 * Instantiates a new <em>PersistentStoreException</em> object.
 *
 * <P>The existing exception will be embedded in the new
 * one, and its message will become the default message for
 * the <em>PersistentStoreException</em>.
 *
 * @param cause The exception to be wrapped in a PersistentStoreException.
 */
	public PersistentStoreException(Throwable cause) {
		// With only a cause, the message becomes the cause's toString, or null when the cause is
		// null.
		super(cause);
	}

/**
 * Instantiates a new <em>PersistentStoreException</em> object.
 *
 * <P>The existing exception will be embedded in the new
 * one, but the new exception will have its own message.
 *
 * @param message The detailed message.
 * @param cause The exception to be wrapped in a PersistentStoreException.
 */
	public PersistentStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
