package neo.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.whalin.MemCached.SockIOPool;

import org.junit.Test;

/** Needs memcached on 127.0.0.1:11211. */
public class MemcachedTest {

    /**
     * The same cache type and prefix make separate instances use the same keys on the server.
     */
    private Memcached cache(String prefix) throws Exception {
        Memcached c = new Memcached();
        c.setCacheType("test");
        c.setPrefix(prefix);
        return c;
    }

    @Test
    public void valueIsReadBackFromMemcachedAndExpiredThere() throws Exception {
        SockIOPool.getInstance().setServers(new String[] {"127.0.0.1:11211"});
        String prefix = "t" + System.nanoTime();
        Memcached writer = cache(prefix);
        writer.addObject("key", "value");

        // a fresh instance has nothing locally, so the value comes from memcached
        assertEquals("value", cache(prefix).getObject("key"));

        // Expiry reaches memcached as well, so a fresh instance with nothing held locally gets
        // null.
        writer.expireObject("key", false);
        assertNull(cache(prefix).getObject("key"));
    }

    @Test
    public void expiredValueIsNotReadBackFromMemcached() throws Exception {
        SockIOPool.getInstance().setServers(new String[] {"127.0.0.1:11211"});
        Memcached cache = cache("t" + System.nanoTime());
        // Values are valid for 1 s; the 3.5 s sleep leaves margin for slow timing.
        cache.setValidSeconds(1);
        cache.addObject("key", "value");
        Thread.sleep(3500);
        assertNull(cache.getObject("key"));
    }
}
