package neo.client.gui.util;

/**
 * interface for gui clean-up methods.
 * This interface has only one method: cleanUp.
 */
public interface Cleaner
{

    /**
     * Performs gui clean-up operations.
     */
    public void cleanUp();
} // end of interface
