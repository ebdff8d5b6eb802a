package neo.util.script;

/**
 * An exception to report problems when executing a script.
 *
 */
public class ScriptException extends Exception {

	/** the nested exception */
	Throwable mThrowable;

	/**
	 * Default constructor
	 */
	public ScriptException() {
        super();
    }

	/**
	 * Constructor to hold more details about what actually went wrong.
	 * @param message text description of what went wrong
	 * @param pThrowable exception that was caught
	 */
	public ScriptException(String message, Throwable pThrowable) {
	    super(message);
		// The nested exception is kept in its own field and not passed to the superclass, so
		// getCause() does not return it; use getTargetException().
		mThrowable = pThrowable;
    }

	/**
	 * @return returns the nested exception
	 */
	public Throwable getTargetException() {
		return mThrowable;
	}

}
