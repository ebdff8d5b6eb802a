package neo.xredsys.admin.xml;

/**
 * This exception is simply used to signal the parser to abort its processing
 * immediately, but counts the aborted import as a failure.
 * 
 *
 */
public class FailureException extends RuntimeException {
    /**
     * Counted as a failure, unlike AbortException. The detail is null unless the two-argument
     * constructor supplied it.
     */
    protected final String mDetailedMessage;

    public FailureException() {
        super();
        mDetailedMessage = null;
    }

    public FailureException(String message) {
        this(message, null);
    }

    public FailureException(String message, String pDetailedMessage) {
        super(message);
        mDetailedMessage = pDetailedMessage;
    }

    public String getDetailedMessage() {
        return mDetailedMessage;
    }
}
