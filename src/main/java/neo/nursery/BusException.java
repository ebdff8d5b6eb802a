package neo.nursery;

/**
 * Thrown by {@link GlobalBus} when a component cannot be found, made or started.
 */
public class BusException extends Exception
{
    public BusException(String pMessage)
    {
        super(pMessage);
    }

    public BusException(String pMessage, Throwable pCause)
    {
        super(pMessage, pCause);
    }
}
