package neo.xredsys.plugin;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    /**
     * Two descriptors with mistakes come first on the class path: one whose tags are wrongly nested,
     * one left unclosed. Both are left out and the plug-ins after them still load. The manager runs
     * in a class loader of its own, which sees these descriptors first.
     */
    @Test
    public void descriptorsWithMistakesAreLeftOutAndTheOthersLoad() throws Exception {
        String[] texts = {
            "<plugin-descriptor name=\"nested\"><description>Holds <version>1.0</version></description></plugin-descriptor>",
            "<plugin-descriptor name=\"unclosed\"><version>1.0</version>"};
        List urls = new ArrayList();
        for (int i = 0; i < texts.length; i++) {
            File dir = Files.createTempDirectory("plugin").toFile();
            File f = new File(dir, "com/drasatia/plugin/plugin.xml");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), texts[i].getBytes());
            urls.add(dir.toURI().toURL());
        }
        String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
        for (int i = 0; i < path.length; i++) {
            urls.add(new File(path[i]).toURI().toURL());
        }
        ClassLoader loader = new URLClassLoader((URL[]) urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        ClassLoader own = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Class c = loader.loadClass(PluginManager.class.getName());
            Object manager = c.getDeclaredConstructor().newInstance();
            c.getMethod("doStartService").invoke(manager);
            assertEquals(new HashSet(Arrays.asList(new String[] {"example", "sectionFeed", "eae-plugin"})),
                    new HashSet((Set) c.getMethod("getPluginNames").invoke(manager)));
        } finally {
            Thread.currentThread().setContextClassLoader(own);
        }
    }
}
