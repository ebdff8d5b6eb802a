package neo.xredsys.services.externalcontent;

import static org.junit.Assert.*;

import neo.nursery.GlobalBus;
import neo.util.LocalHttpListener;
import neo.util.cache.Memcached;

import org.junit.Test;

/**
 * The configured manager fetches an external page once, then serves it from its cache, which is
 * kept in memcached too, so another server finds it there. Needs memcached on 127.0.0.1:11211
 * (scripts/test-services.sh).
 */
public class ExternalContentManagerTest {

    @Test
    public void pageIsFetchedOnceAndSharedThroughMemcached() throws Exception {
        // RMI objects made here (the caches' remote expiry) take any port, not the server's
        System.setProperty("com.drasatia.rmi.port", "0");
        GlobalBus.lookup("/neo/util/cache/SockIOPool");
        ExternalContentManager manager = ExternalContentManager.getExternalContentManager();
        LocalHttpListener site = new LocalHttpListener();
        try {
            String url = site.url("/box.html");
            assertEquals("page /box.html", manager.get(url, true, true, 2000, null));
            assertEquals("page /box.html", manager.get(url, true, true, 2000, null));
            assertEquals(1, site.requests.size());

            // a cache of another server, with nothing of its own yet
            Memcached other = new Memcached();
            other.setPrefix("neo");
            assertEquals("page /box.html", ((ExternalContent) other.getObject(url + ":true:0")).getContent());
        } finally {
            site.close();
        }
    }

    /** A fragment without a body tag, fetched for inclusion (not whole), comes back as it is. */
    @Test
    public void aFragmentWithoutABodyTagIsKeptWhole() throws Exception {
        ExternalContentManager manager = ExternalContentManager.getExternalContentManager();
        LocalHttpListener site = new LocalHttpListener();
        try {
            site.pages.put("/tides.html", "<p>High water 06:12</p>");
            assertEquals("<p>High water 06:12</p>", manager.get(site.url("/tides.html"), false, false, 2000, null));
        } finally {
            site.close();
        }
    }
}
