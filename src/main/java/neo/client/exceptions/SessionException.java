package neo.client.exceptions;

/**
 ********************************************************************************************************************
 * This exception is thrown if some error occurs with the session object. The type of this exception is important
 * to distinguish the different situation in which an SessionException can occur.
 * 
 ********************************************************************************************************************
 *
 */

public class SessionException extends IOException {

	public final static int SESSION_NOT_INITIALIZED = 1;

	public final static int ACCESS_NOT_INITIALIZED = 2;

	public final static int CONNECTION_ERROR = 3;

	/**
	 ****************************************************************************************************************
	 * Constructor for the class.
	 * 
	 * @param type An identifier of the type of error.
	 * @param creationPlace A string describing the place the error occured. This string should be formatted as 
	 *                      follows:  file=YourClass.java part=method.
	 * @param e the original thrown Exception.
	 ****************************************************************************************************************
	 */
	public SessionException(int type, String creationPlace, Exception e) {
		super(type, creationPlace, e);
	}

	/**
	 **************************************************************************************************
	 * return a short description of the type of this exception.
	 * @return String.
	 **************************************************************************************************
	 */
	public String toString() {
		// Unlike the sibling exceptions, this returns only the short description. The creation
		// place and the cause are not included.
		switch (type) {
			case SESSION_NOT_INITIALIZED :
				return "Session is not initialized";
			case ACCESS_NOT_INITIALIZED :
				return "Access is not initialized";
			case CONNECTION_ERROR :
				return "A connection error occured";
			default :
		}
		// Reached only for unknown type codes. It gives Throwable's class-name form.
		return super.toString();
	}
}
