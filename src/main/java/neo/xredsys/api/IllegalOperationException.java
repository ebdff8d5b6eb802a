package neo.xredsys.api;

/**
 * Will be thrown out if an operation on an object is attempted, which can't be executed at this time. 
 */
public class IllegalOperationException extends Exception {

	/**
	 * IllegalOperationException constructor with given message.
	 * @param message
	 */
	public IllegalOperationException(String message) {
		super(message);
	}


	/**
	 * IllegalOperationException constructor with default message.
	 */
	public IllegalOperationException() {
		// With no message given, getMessage() returns null, as for Throwable's no-argument
		// constructor.
		super();
	}

}
