/*
 * Starts the server once for the whole class and looks up its article provider over RMI. The test
 * registers two exported listeners and then unexports one of them. It then makes an article change
 * through an admin session: create, lock, update, unlock. Finally it checks that the live listener
 * still gets that article's id. The listener methods are called by the RMI runtime, so the ids go
 * into a synchronized list.
 */
package neo.xredsys.xo;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOSession;
import neo.xredsys.rio.RIOTypeConstants;
import neo.xredsys.rio.ServerStartTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The article exchange (content/XOArticleProvider) of a running server that ServerStartTest starts;
 * skipped when PostgreSQL and LDAP are not running.
 */
public class RIOXOArticleProviderImplTest {
    /**
     * The publication id passed to every session call and to article creation.
     */
    static final int PUB = 1;
    static RIOXOArticleProvider provider;

    /** A receiver of article events that keeps the ids it was told. */
    public static class Listener implements XOEventListener {
        final List got = Collections.synchronizedList(new ArrayList());
        public void articleEvent(String articleID, String pubID) { got.add(articleID); }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStartTest.startServer();
        // The provider is bound under the same RMI URL as the access object, with "RIOAccess"
        // replaced by "XOArticleProvider".
        provider = (RIOXOArticleProvider) Naming.lookup(ServerStartTest.url.replace("RIOAccess", "XOArticleProvider"));
    }

    @AfterClass
    public static void stopServer() {
        ServerStartTest.stopServer();
    }

    /** A published article of this title in the seeded "New Articles". */
    static int newArticle(RIOSession session, String title) throws Exception {
        HashMap content = new HashMap();
        content.put("articleType", "normal");
        content.put("articleState", "published");
        content.put("homeSectionId", new Integer(5));
        content.put("fields", new HashMap(Collections.singletonMap("TITLE", title)));
        return session.create(new RIOObjectMapImpl(-1, RIOTypeConstants.ARTICLE, content), PUB);
    }

    static XOEventListener export(Listener l) throws Exception {
        // Exports on an anonymous port, with a server socket that listens on the loopback address
        // only (backlog 50).
        return (XOEventListener) UnicastRemoteObject.exportObject(l, 0, null,
            port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
    }

    @Test
    public void aListenerThatIsGoneDoesNotKeepTheEventFromTheOthers() throws Exception {
        Listener gone = new Listener(), live = new Listener();
        provider.addXOEventListener(export(gone));
        provider.addXOEventListener(export(live));
        // Forced unexport, so any later event call the server makes to this listener fails.
        UnicastRemoteObject.unexportObject(gone, true);
        RIOSession session = ServerStartTest.login("admin");
        int id = newArticle(session, "Ebb");
        session.lock(id, RIOTypeConstants.ARTICLE, "TITLE", PUB);
        HashMap update = new HashMap();
        update.put("fields", new HashMap(Collections.singletonMap("TITLE", "Ebb and flow")));
        session.update(new RIOObjectMapImpl(id, RIOTypeConstants.ARTICLE, update), PUB);
        session.unLock(id, RIOTypeConstants.ARTICLE, PUB);
        // Polls every 100 ms, at most 50 times (about five seconds); ids are compared as strings
        // because articleEvent receives them as String.
        for (int i = 0; i < 50 && !live.got.contains(String.valueOf(id)); i++) Thread.sleep(100);
        assertTrue(live.got.contains(String.valueOf(id)));
        ServerStartTest.access.logout(session);
    }
}
