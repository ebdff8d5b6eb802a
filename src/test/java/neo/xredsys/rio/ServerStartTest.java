package neo.xredsys.rio;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the server as the README says, in its own JVM, against the local PostgreSQL and LDAP of
 * scripts/setup-services.sh; skipped when they are not running. A local configuration layer moves
 * the registry to a free port.
 */
public class ServerStartTest
{
    static final String USER = "neo_admin";
    static final String PASSWORD = "admin";

    static Process server;
    public static RIOAccess access;
    /** Where the last started server's RIOAccess is bound. */
    public static String url;
    /** The configuration layer of the last started server. */
    static File layer;

    public static class Client implements RIOEventListener
    {
        int id;
        public int getClientId() { return id; }
        public void setClientId(int clientId) { id = clientId; }
        public String getRevision() { return "test"; }
        public void handleEvent(RIOEvent event) { }
        public Map getComponentVersions() { return new HashMap(); }
    }

    /** The database the server stores in (scripts/setup-services.sh), for reading the stored result. */
    public static Connection db() throws SQLException
    {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/neo", "neo", "neo");
    }

    public static boolean listening(int port)
    {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception
    {
        startServer(new String[0]);
    }

    /** Starts a server whose configuration layer also holds the given (component path, file text) pairs. */
    public static void startServer(String... pathsAndTexts) throws Exception
    {
        Assume.assumeTrue(listening(5432) && listening(389));
        access = null;
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        layer = Files.createTempDirectory("neo-layer").toFile();
        new File(layer, "neo/rio").mkdirs();
        Files.write(new File(layer, "neo/rio/RMIInitialization.properties").toPath(),
                ("registryPort=" + port + "\n").getBytes());
        for (int i = 0; i < pathsAndTexts.length; i += 2) {
            File f = new File(layer, pathsAndTexts[i] + ".properties");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), pathsAndTexts[i + 1].getBytes());
        }
        url = "rmi://127.0.0.1:" + port + "/content/RIOAccess";
        File log = File.createTempFile("neo-server", ".log");
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Dneo.nursery.layers=" + layer,
                "-Djava.security.auth.login.config=src/main/resources/auth/jaas.config",
                "-Djava.security.policy==src/main/resources/auth/server.policy",
                "neo.xredsys.rio.RIOAccessImpl")
            .redirectErrorStream(true).redirectOutput(log).start();
        for (int i = 0; i < 120 && access == null && server.isAlive(); i++) {
            try {
                access = (RIOAccess) Naming.lookup(url);
            } catch (Exception e) {
                Thread.sleep(500);
            }
        }
        assertNotNull("no RIOAccess at " + url + ", see " + log, access);
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    }

    @AfterClass
    public static void stopServer()
    {
        if (server != null) {
            server.destroy();
        }
    }

    public static RIOSession login(String password) throws Exception
    {
        Client client = new Client();
        RIOEventListener stub = (RIOEventListener) UnicastRemoteObject.exportObject(client, 0, null,
                port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        // Logins are refused with a DBException until the bootstrapper has finished.
        for (int i = 0;; i++) {
            try {
                return access.login(USER, password, stub);
            } catch (DBException e) {
                if (i == 60) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    @Test
    public void loginReturnsAWorkingSession() throws Exception
    {
        RIOSession session = login(PASSWORD);
        Collection sections = session.getSectionTree();
        assertFalse(sections.isEmpty());
        access.logout(session);
    }

    /**
     * The presentation example runs beside the server on the server's configuration, as the README
     * shows it, and ends: with the section, or with a message for an unknown one.
     */
    @Test
    public void sectionPrinterRunsBesideTheServerAndEnds() throws Exception
    {
        String[] ids = {"2", "99"};
        String[] expected = {"frontpage http://127.0.0.1:8080/neo/", "Section with sectionId=99 not found"};
        for (int i = 0; i < ids.length; i++) {
            File out = File.createTempFile("neo-printer", ".out");
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), "-Dneo.nursery.layers=" + layer,
                    "-Djava.security.policy==src/main/resources/auth/server.policy",
                    "neo.xredsys.presentation.SectionPrinter", ids[i])
                .redirectErrorStream(true).redirectOutput(out).start();
            boolean ended = p.waitFor(60, TimeUnit.SECONDS);
            p.destroyForcibly();
            String text = new String(Files.readAllBytes(out.toPath()));
            assertTrue("still running: " + text, ended);
            assertTrue(text, text.contains(expected[i]));
            assertEquals(text, i, p.exitValue());
        }
    }

    /**
     * An article's activation, pending while the server restarts, then the article saved again:
     * the activation service keeps one alarm for it, not one from its table and one from the save.
     */
    @Test
    public void anActivationPendingOverARestartHasOneAlarmAfterASave() throws Exception
    {
        RIOSession session = login(PASSWORD);
        int id = RIOAdapterImplTest.newArticle(session, new HashMap(Collections.singletonMap("TITLE", "Dawn")));
        session.lock(id, RIOTypeConstants.ARTICLE, "articleMetaContent", RIOAdapterImplTest.PUB);
        session.update(new RIOObjectMapImpl(id, RIOTypeConstants.ARTICLE,
                new HashMap(Collections.singletonMap("activateDate", new Long(System.currentTimeMillis() + 3600000)))), RIOAdapterImplTest.PUB);
        session.unLock(id, RIOTypeConstants.ARTICLE, RIOAdapterImplTest.PUB);
        stopServer();
        startServer(); // builds its table of activations from the database
        session = login(PASSWORD);
        session.lock(id, RIOTypeConstants.ARTICLE, "TITLE", RIOAdapterImplTest.PUB);
        session.update(new RIOObjectMapImpl(id, RIOTypeConstants.ARTICLE, new HashMap(Collections.singletonMap("fields",
                new HashMap(Collections.singletonMap("TITLE", "Dawn again"))))), RIOAdapterImplTest.PUB);
        session.unLock(id, RIOTypeConstants.ARTICLE, RIOAdapterImplTest.PUB);
        Thread.sleep(1000); // the activation service takes the save's event
        String alarms = session.getPropertyFromComponent("/neo/io/managers/AlarmManager", "allAlarms");
        assertEquals(alarms, 1, alarms.split("activate article with id=" + id + " at ", -1).length - 1);
        access.logout(session);
    }
}
