package neo.util.bus;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The in-process message bus. Registered terminals receive every distributed payload, except the
 * terminal that sent it. Delivery is synchronous, in the caller's thread; a failing terminal is
 * logged and does not stop delivery to the others.
 */
public class ComponentBus
{
    private static final Logger LOGGER = Logger.getLogger(ComponentBus.class);
    private static final ComponentBus INSTANCE = new ComponentBus();

    private final List mTerminals = new ArrayList();
    private int mNextId;

    public static ComponentBus getInstance()
    {
        return INSTANCE;
    }

    public synchronized void registerTerminal(Terminal pTerminal)
    {
        if (mTerminals.contains(pTerminal)) {
            return;
        }
        pTerminal.setTerminalId(pTerminal.getName() + "#" + (++mNextId));
        mTerminals.add(pTerminal);
    }

    public synchronized void unregisterTerminal(Terminal pTerminal)
    {
        mTerminals.remove(pTerminal);
    }

    public void distributePayload(Payload pPayload)
    {
        distributePayload(null, pPayload);
    }

    public void distributePayload(Terminal pSource, Payload pPayload)
    {
        pPayload.setSourceTerminal(pSource);
        Object[] terminals;
        synchronized (this) {
            terminals = mTerminals.toArray();
        }
        for (int i = 0; i < terminals.length; i++) {
            Terminal t = (Terminal) terminals[i];
            if (t == pSource) {
                continue;
            }
            try {
                t.acceptPayload(pPayload);
            } catch (RuntimeException e) {
                LOGGER.error("Terminal " + t.getTerminalId() + " failed on " + pPayload, e);
            }
        }
    }
}
