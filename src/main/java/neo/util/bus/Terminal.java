package neo.util.bus;

/**
 * An end point on the {@link ComponentBus}. The bus gives each registered terminal an id and hands
 * it every payload distributed by others.
 */
public interface Terminal
{
    /** Receives a payload from the bus. */
    public void acceptPayload(Payload pPayload);

    /** Returns a readable name of this terminal. */
    public String getName();

    /** Called by the bus when the terminal is registered. */
    public void setTerminalId(String pTerminalId);

    public String getTerminalId();
}
