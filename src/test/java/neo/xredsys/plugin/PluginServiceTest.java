package neo.xredsys.plugin;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import neo.xredsys.rio.DBException;
import neo.xredsys.rio.RIOAccess;
import neo.xredsys.rio.RIOEvent;
import neo.xredsys.rio.RIOEventListener;
import neo.xredsys.rio.RIOSession;

import org.junit.Assume;
import org.junit.Test;

/**
 * A server finds the example plug-in (src/test/resources/com/drasatia/plugin/plugin.xml) on its
 * class path, and a client calls its service through its session. The server runs in its own JVM
 * on a free port, with a configuration layer for the plug-in's service component, against the
 * PostgreSQL and LDAP of scripts/setup-services.sh.
 */
public class PluginServiceTest {

    public static class Client implements RIOEventListener {
        int id;
        public int getClientId() { return id; }
        public void setClientId(int clientId) { id = clientId; }
        public String getRevision() { return "test"; }
        public void handleEvent(RIOEvent event) { }
        public Map getComponentVersions() { return new HashMap(); }
    }

    static boolean listening(int port) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static void write(File pLayer, String pPath, String pText) throws Exception {
        File f = new File(pLayer, pPath + ".properties");
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(pText);
        }
    }

    @Test
    public void pluginServiceAnswersThroughTheSession() throws Exception {
        Assume.assumeTrue(listening(5432) && listening(389));
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File layer = Files.createTempDirectory("plugin-layer").toFile();
        write(layer, "neo/rio/RMIInitialization", "$class=neo.util.RMIInitialization\nregistryPort=" + port + "\n");
        write(layer, "neo/xredsys/plugin/EchoService", "$class=" + EchoService.class.getName() + "\n");
        File log = File.createTempFile("neo-plugin-server", ".log");
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Dneo.nursery.layers=" + layer,
                "-Djava.security.auth.login.config=src/main/resources/auth/jaas.config",
                "-Djava.security.policy==src/main/resources/auth/server.policy",
                "neo.xredsys.rio.RIOAccessImpl")
            .redirectErrorStream(true).redirectOutput(log).start();
        try {
            RIOAccess access = null;
            for (int i = 0; i < 120 && access == null && server.isAlive(); i++) {
                try {
                    access = (RIOAccess) Naming.lookup("rmi://127.0.0.1:" + port + "/content/RIOAccess");
                } catch (Exception e) {
                    Thread.sleep(500);
                }
            }
            assertNotNull("no server, see " + log, access);
            System.setProperty("java.rmi.server.hostname", "127.0.0.1");
            RIOEventListener stub = (RIOEventListener) UnicastRemoteObject.exportObject(new Client(), 0, null,
                    p -> new ServerSocket(p, 50, InetAddress.getLoopbackAddress()));
            RIOSession session = null;
            for (int i = 0; session == null; i++) {
                try {
                    session = access.login("neo_admin", "admin", stub);
                } catch (DBException e) {
                    // refused until the server has bootstrapped
                    if (i == 60) {
                        throw e;
                    }
                    Thread.sleep(500);
                }
            }
            assertEquals(Collections.singletonMap("echo", "echo: hi"),
                    session.handlePluginService("example.echo", Collections.singletonMap("text", "hi")));
            assertTrue(session.handlePluginService("example.none", new HashMap()).isEmpty());
            access.logout(session);
        } finally {
            server.destroy();
        }
    }
}
