package neo.util;

/**
 * Unchecked exception that carries the exception it was raised for.
 */
public class NestedException extends RuntimeException {

    public NestedException(String pMessage, Throwable pNested) {
        super(pMessage, pNested);
    }

    public String toString() {
        return getCause() == null ? super.toString() : super.toString() + " nested exception: " + getCause();
    }
}
