package neo.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LRUCacheTest {

    /** A full cache whose throw count was never set still makes room, by the least recently used item. */
    @Test
    public void fullCacheWithDefaultThrowCountDropsTheLeastRecentlyUsed() throws Exception {
        // the RemoteExpireService the cache looks up takes any port, not the server's registry port
        System.setProperty("com.drasatia.rmi.port", "0");
        LRUCache cache = new LRUCache();
        cache.setMaxSize(2);
        cache.addObject("a", "A");
        Thread.sleep(5);
        cache.addObject("b", "B");
        Thread.sleep(5);
        cache.getObject("a");
        Thread.sleep(5);
        cache.addObject("c", "C");

        assertEquals(2, cache.cachedItems.size());
        assertNull(cache.getObject("b"));
        assertEquals("A", cache.getObject("a"));
        assertEquals("C", cache.getObject("c"));
    }
}
