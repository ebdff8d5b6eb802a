/*
 * Tests that ComponentBus delivers a Payload to every registered terminal except the sender, with
 * its publication id, attributes and source intact. It also checks that a terminal gets nothing
 * once it is unregistered. The bus is a shared instance, so both terminals are unregistered in
 * finally.
 */
package neo.util.bus;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class ComponentBusTest
{
    /**
     * Records each payload it is given, in the order they arrive.
     */
    static class Recorder extends NopTerminal
    {
        final List received = new ArrayList();
        public void acceptPayload(Payload pPayload) { received.add(pPayload); }
    }

    @Test
    public void payloadReachesTheOtherTerminalsButNotItsSender()
    {
        Recorder sender = new Recorder();
        Recorder receiver = new Recorder();
        ComponentBus bus = ComponentBus.getInstance();
        bus.registerTerminal(sender);
        bus.registerTerminal(receiver);
        try {
            Properties attrs = new Properties();
            attrs.setProperty("resource", "/drasatia/layout");
            // Publication id 3 and the resource attribute travel with the payload, which is sent
            // from sender.
            bus.distributePayload(sender, new Payload("com.drasatia.publication.resource-modified", 3, attrs));
            assertTrue(sender.received.isEmpty());
            assertEquals(1, receiver.received.size());
            Payload p = (Payload) receiver.received.get(0);
            assertEquals(3, p.getPublicationId());
            assertEquals("/drasatia/layout", p.getAttribute("resource"));
            assertSame(sender, p.getSourceTerminal());
            // Each registered terminal has its own id.
            assertNotEquals(sender.getTerminalId(), receiver.getTerminalId());

            bus.unregisterTerminal(receiver);
            // A payload sent without a sender goes to every registered terminal, now only sender,
            // so its count goes from 0 to 1.
            bus.distributePayload(new Payload("com.drasatia.FileUpdated"));
            assertEquals(1, receiver.received.size());
            assertEquals(1, sender.received.size());
        } finally {
            bus.unregisterTerminal(sender);
            // receiver is unregistered again here to cover an assertion failing before it was
            // removed.
            bus.unregisterTerminal(receiver);
        }
    }
}
