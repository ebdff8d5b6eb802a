package javax.media.jai.util;

/**
 * Stand-in for JAI's ImagingException (JAI is not served for Java 17): a failed image operation
 * and the Throwable that caused it.
 */
public class ImagingException extends RuntimeException {

    public ImagingException(String message, Throwable cause) {
        super(message, cause);
    }

    public Throwable getRootCause() {
        return getCause();
    }
}
