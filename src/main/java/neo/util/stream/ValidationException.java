package neo.util.stream;

/**
 * Thrown by a {@link StreamValidator} for data that must not be stored.
 */
public class ValidationException extends Exception {

    public ValidationException(String pMessage) {
        super(pMessage);
    }

    public ValidationException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }
}
