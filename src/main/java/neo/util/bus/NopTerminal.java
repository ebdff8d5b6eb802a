package neo.util.bus;

/**
 * A terminal that ignores every payload. Subclasses override acceptPayload and getName.
 */
public class NopTerminal implements Terminal
{
    private String mTerminalId;

    public void acceptPayload(Payload pPayload)
    {
    }

    public String getName()
    {
        return getClass().getName();
    }

    public void setTerminalId(String pTerminalId)
    {
        mTerminalId = pTerminalId;
    }

    public String getTerminalId()
    {
        return mTerminalId;
    }
}
