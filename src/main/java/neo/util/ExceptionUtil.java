package neo.util;

/**
 * Helpers for exception chaining.
 */
public class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Sets pCause as the cause of pThrowable and returns pThrowable, so that it can be thrown in
     * one expression.
     */
    public static Throwable initCause(Throwable pThrowable, Throwable pCause) {
        pThrowable.initCause(pCause);
        return pThrowable;
    }
}
