package neo.xredsys.content.pool;

/**
 * Exception signalling a multi-pool error.
 */
public class MultipoolException extends Exception {
    /**
     * Only a message constructor is provided.
     */
    public MultipoolException(String s) {
        super(s); 
    }
}
