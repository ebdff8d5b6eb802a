package neo.xredsys.admin.xml;

/**
 * This exception is simply used to signal the parser to abort its processing
 * immediately.
 * 
 *
 */
public class AbortException extends RuntimeException {
    /**
     * Extra detail kept apart from getMessage. It is null unless the two-argument constructor
     * supplied it.
     */
    protected final String mDetailedMessage;

    public AbortException() {
        super();
        mDetailedMessage = null;
    }

    public AbortException(String message) {
        this(message, null);
    }

    public AbortException(String message, String pDetailedMessage) {
        super(message);
        mDetailedMessage = pDetailedMessage;
    }

    public String getDetailedMessage() {
        return mDetailedMessage;
    }
}
