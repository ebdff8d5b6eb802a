package neo.client.gui.debug;

/**
 * Some mechanism to mark some components as to be debugged
 */
public interface DebugComponent
{
    /**
     * getOutput supplies the debug text and writeToLog is its logging counterpart.
     */
    public String getOutput();
    public void writeToLog();
}
