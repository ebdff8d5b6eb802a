package com.drasatia.service.webcache.squid;

import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import com.drasatia.service.webcache.InvalidationObject;
import neo.nursery.GlobalBus;
import neo.util.LocalHttpListener;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.Section;
import neo.xredsys.rio.ServerStartTest;

import org.junit.Assume;
import org.junit.Test;

/**
 * The configured service sends one PURGE per URL to the cache in front of the site (here a local
 * listener) and reports a refusal. Needs the PostgreSQL and LDAP of scripts/setup-services.sh,
 * as the service listens to the API's events.
 */
public class SquidInvalidationServiceTest {

    @Test
    public void purgeIsSentForEachUrlAndRefusalFails() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        System.setProperty("com.drasatia.rmi.port", "0");
        LocalHttpListener cache = new LocalHttpListener();
        try {
            SquidInvalidationService service =
                (SquidInvalidationService) GlobalBus.lookup("/neo/io/services/SquidInvalidationService");
            assertTrue(service.invalidateObjects(new InvalidationObject[] {
                service.createInvalidationObject(cache.url("/neo/news/index.jsp")),
                service.createInvalidationObject(cache.url("/neo/news/"))}));
            assertEquals("[PURGE /neo/news/index.jsp, PURGE /neo/news/]", cache.requests.toString());
            assertFalse(service.invalidateObjects(new InvalidationObject[] {
                service.createInvalidationObject(cache.url("/locked/"))}));
        } finally {
            cache.close();
        }
    }

    static String fetch(URL pUrl) throws Exception {
        HttpURLConnection c = (HttpURLConnection) pUrl.openConnection();
        c.getInputStream().readAllBytes();
        return c.getHeaderField("X-Cache");
    }

    /**
     * A section page fetched through the squid of scripts/setup-services.sh is a hit until the
     * section changes; then the service has purged it and the next fetch is a miss.
     */
    @Test
    public void changedSectionsPageIsPurgedFromSquid() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389) && ServerStartTest.listening(8081));
        System.setProperty("com.drasatia.rmi.port", "0");
        // the server's code may read every section, as under the server's own policy
        System.setProperty("java.security.policy", getClass().getResource("/auth/server.policy").toString());
        GlobalBus.lookup("/neo/publications/GenericPublication");
        GlobalBus.lookup("/neo/io/services/SquidInvalidationService");
        Section section = IOAPI.getAPI().getObjectLoader().getSection(5);
        URL page = new URL(section.getUrl() + "index.jsp");
        File file = new File("/tmp/neo/publications" + page.getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<p>incoming</p>".getBytes());
        URL cached = new URL(page.getProtocol(), page.getHost(), 8081, page.getFile());
        fetch(cached);
        assertTrue(fetch(cached).startsWith("HIT"));
        IOAPI.getAPI().getEventManager().postEvent(new IOEvent(this, IOEvent.OBJECT_MODIFIED, section.getHashKey()), true, false);
        String state = "HIT";
        for (int i = 0; i < 100 && state.startsWith("HIT"); i++) {
            Thread.sleep(100);
            state = fetch(cached);
        }
        assertTrue(state, state.startsWith("MISS"));
        file.delete();
    }
}
