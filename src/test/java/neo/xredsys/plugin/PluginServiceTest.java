package neo.xredsys.plugin;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.HashMap;

import neo.xredsys.rio.RIOSession;
import neo.xredsys.rio.ServerStartTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A server finds the example plug-in (src/test/resources/com/drasatia/plugin/plugin.xml) on its
 * class path, and a client calls its service through its session. The server runs in its own JVM
 * (ServerStartTest), with the plug-in's service component in its configuration layer.
 */
public class PluginServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStartTest.startServer("neo/xredsys/plugin/EchoService", "$class=" + EchoService.class.getName() + "\n");
    }

    @AfterClass
    public static void stopServer() {
        ServerStartTest.stopServer();
    }

    @Test
    public void pluginServiceAnswersThroughTheSession() throws Exception {
        RIOSession session = ServerStartTest.login("admin");
        assertEquals(Collections.singletonMap("echo", "echo: hi"),
                session.handlePluginService("example.echo", Collections.singletonMap("text", "hi")));
        assertTrue(session.handlePluginService("example.none", new HashMap()).isEmpty());
        assertTrue(session.isPluginAvailable("example"));
        assertFalse(session.isPluginAvailable("none"));
        ServerStartTest.access.logout(session);
    }
}
