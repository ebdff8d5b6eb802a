package neo.xredsys.api;

/**
 * Exception which is thrown when a filter encounters a problem.
 * The isErrorFatal flag tells whether the error is to be treated as fatal.
 */
public class FilterException extends Exception {
	/**
	 * Only the two-argument constructor can set this flag. The other constructors leave it false.
	 */
	private boolean isErrorFatal = false;
	
	public FilterException() {
		
	}
	
	public FilterException(String message) {
		super(message);
	}

	public FilterException(String message,boolean isErrorFatal) {
		super(message);
		this.isErrorFatal = isErrorFatal;
	}
	
	public boolean isErrorFatal() {
		return isErrorFatal;
	}

}
