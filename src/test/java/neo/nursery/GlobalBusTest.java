/*
 * Tests that GlobalBus builds components from .properties files found under a list of directory
 * URLs. A `$class` line names the class, and the other keys go to setters: `/path` values become
 * the components at those paths, comma lists become arrays, and `prop.` and `named.` keys go to
 * setProp and addNamed. A later directory overrides an earlier one key by key.
 * startInitialServices makes the paths listed in Initial, and each component is made and started
 * once. A component that cannot be found or built is refused with a BusException.
 */
package neo.nursery;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GlobalBusTest
{
    /**
     * Component class the bus builds; its public fields let the test see what each setter
     * received, and starts counts doStartService calls.
     */
    public static class Part
    {
        public int starts;
        public String name;
        public Part peer;
        public Part[] parts;
        public String[] names;
        public int size;
        public float age;
        public Map named = new HashMap();
        public Properties props = new Properties();
        public void setName(String s) { name = s; }
        public void setPeer(Part p) { peer = p; }
        public void setParts(Part[] p) { parts = p; }
        public void setNames(String[] s) { names = s; }
        public void setSize(int i) { size = i; }
        public void setAge(float f) { age = f; }
        public void addNamed(String k, Part p) { named.put(k, p); }
        public void setProp(String k, String v) { props.setProperty(k, v); }
        public void doStartService() { starts++; }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text to `<layer>/<path>.properties`, creating parent directories, so path "a/A"
     * defines the component "/a/A".
     */
    private void write(File layer, String path, String text) throws IOException
    {
        File f = new File(layer, path + ".properties");
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    /**
     * Turns each directory into a URL in the order given; the order matters because a later layer
     * wins.
     */
    private GlobalBus bus(File... layers) throws IOException
    {
        URL[] urls = new URL[layers.length];
        for (int i = 0; i < layers.length; i++) {
            urls[i] = layers[i].toURI().toURL();
        }
        return new GlobalBus(urls);
    }

    @Test
    public void componentIsMadeOnceWithReferencesListsAndStarted() throws Exception
    {
        File base = folder.newFolder("base");
        File local = folder.newFolder("local");
        String cls = "$class=" + Part.class.getName() + "\n";
        write(base, "Initial", "initialServices=/a/B\n");
        // A refers to B and C, and B refers back to A, so building this cycle must end with each
        // side holding the other.
        write(base, "a/A", cls + "name=first\npeer=/a/B\nparts=/a/B, /a/C\nnames=x, y\nsize=3\nprop.maxconn=5\nage=0.5\nnamed.c=/a/C\n");
        write(base, "a/B", cls + "peer=/a/A\n");
        write(base, "a/C", cls);
        // The local layer only overrides size; every other key of A still comes from base.
        write(local, "a/A", "size=7\n");
        GlobalBus bus = bus(base, local);
        // Initial lists only /a/B; A and C are reached through its references.
        bus.startInitialServices();
        assertTrue(bus.isAvailable("/a/B"));

        Part a = (Part) bus.resolve("/a/A");
        Part b = (Part) bus.resolve("/a/B");
        // A second resolve returns the same instance rather than building a new one.
        assertSame(a, bus.resolve("/a/A"));
        assertSame(b, a.peer);
        assertSame(a, b.peer);
        assertEquals(2, a.parts.length);
        assertSame(b, a.parts[0]);
        assertSame(bus.resolve("/a/C"), a.parts[1]);
        assertArrayEquals(new String[] {"x", "y"}, a.names);
        assertEquals("first", a.name);
        assertEquals(7, a.size);
        assertEquals("5", a.props.getProperty("maxconn"));
        assertEquals(0.5f, a.age, 0f);
        assertSame(a.parts[1], a.named.get("c"));
        // One start each, although A and B refer to each other and A was resolved twice.
        assertEquals(1, a.starts);
        assertEquals(1, b.starts);
        assertEquals("/a/A", bus.getComponentNameFor(a));
    }

    @Test
    public void missingOrBrokenComponentsAreRefused() throws Exception
    {
        File base = folder.newFolder("base");
        // "many" cannot be set on the int size, so building this component fails.
        write(base, "a/Bad", "$class=" + Part.class.getName() + "\nsize=many\n");
        GlobalBus bus = bus(base);
        try {
            bus.resolve("/a/None");
            fail();
        } catch (BusException e) {
            // The message names the path that was asked for.
            assertTrue(e.getMessage().contains("/a/None"));
        }
        try {
            bus.resolve("/a/Bad");
            fail();
        } catch (BusException e) {
            // A component that failed to build is not reported as available afterwards.
            assertFalse(bus.isAvailable("/a/Bad"));
        }
    }
}
