package com.drasatia.service.webcache.squid;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.Socket;

import com.drasatia.service.webcache.InvalidationObject;
import neo.nursery.GlobalBus;
import neo.util.LocalHttpListener;

import org.junit.Assume;
import org.junit.Test;

/**
 * The configured service sends one PURGE per URL to the cache in front of the site (here a local
 * listener) and reports a refusal. Needs the PostgreSQL and LDAP of scripts/setup-services.sh,
 * as the service listens to the API's events.
 */
public class SquidInvalidationServiceTest {

    static boolean listening(int port) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void purgeIsSentForEachUrlAndRefusalFails() throws Exception {
        Assume.assumeTrue(listening(5432) && listening(389));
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
}
