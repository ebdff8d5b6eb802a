/*
 * Runs JavaScript through RunScript.exec with a map of named values, which the script reads as the
 * globals host and port. One test checks that a script whose last expression is a JavaAdapter
 * yields a working RMISocketFactory. The other checks that a script that fails to evaluate
 * surfaces as ScriptException.
 */
package neo.util.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RunScriptTest {

    /** A socket-factory script as the client runs it: it gets the URI parts and returns the factory. */
    @Test
    public void socketFactoryScriptReturnsAWorkingFactory() throws Exception {
        // Port 0 takes any free port on the loopback address; the connection made below completes
        // through the backlog of 1, so no accept call is needed.
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Map params = new HashMap();
            params.put("host", "127.0.0.1");
            params.put("port", new Integer(server.getLocalPort()));
            String script =
                "new JavaAdapter(java.rmi.server.RMISocketFactory, {\n"
                + "  createSocket: function(h, p) { return new java.net.Socket(host, port); },\n"
                + "  createServerSocket: function(p) { return new java.net.ServerSocket(p); }\n"
                + "});";

            Object o = RunScript.exec("javascript", script, params);

            assertTrue(o instanceof RMISocketFactory);
            // The factory ignores its arguments and dials the host and port from the map, so the
            // "unused" host and port 1 still reach the test server, as the port check confirms.
            try (Socket s = ((RMISocketFactory) o).createSocket("unused", 1)) {
                assertEquals(server.getLocalPort(), s.getPort());
            }
        }
    }

    @Test
    public void failingScriptThrowsScriptException() {
        // Only a ScriptException ends the test normally; any other exception propagates, and no
        // exception at all falls through to the AssertionError.
        try {
            RunScript.exec("javascript", "undefinedName.call()", new HashMap());
        } catch (ScriptException e) {
            return;
        }
        throw new AssertionError("no ScriptException");
    }
}
