package neo.xredsys.rio;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Article saves on a server whose RIOAdapterImpl names section-event fields and no section-event
 * attributes (a RIOConfigImpl in its configuration layer); server and helpers as in
 * RIOAdapterImplTest.
 */
public class RIOAdapterSectionEventTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStartTest.startServer("neo/rio/RIOAdapterImpl", "config=/neo/rio/RIOConfig\n",
            "neo/rio/RIOConfig", "$class=neo.xredsys.rio.RIOConfigImpl\nsectionEventFieldNames=LEADTEXT\n");
        RIOAdapterImplTest.access = ServerStartTest.access;
    }

    @AfterClass
    public static void stopServer() {
        ServerStartTest.stopServer();
    }

    /** A save of a section-event field returns, and the article's readers hear of it in its sections. */
    @Test(timeout = 60000)
    public void aSaveOfASectionEventFieldReturnsAndIsAnnounced() throws Exception {
        RIOAdapterImplTest.Client saver = new RIOAdapterImplTest.Client(), reader = new RIOAdapterImplTest.Client();
        RIOSession a = RIOAdapterImplTest.login(saver), b = RIOAdapterImplTest.login(reader);
        int id = RIOAdapterImplTest.newArticle(a, new HashMap(Collections.singletonMap("TITLE", "Harbour lights")));
        b.subscribe(id, RIOTypeConstants.ARTICLELIGHT, RIOAdapterImplTest.PUB);
        a.lock(id, RIOTypeConstants.ARTICLE, "LEADTEXT", RIOAdapterImplTest.PUB);
        try {
            HashMap update = new HashMap();
            update.put("fields", new HashMap(Collections.singletonMap("LEADTEXT", "Lit at dusk")));
            a.update(new RIOObjectMapImpl(id, RIOTypeConstants.ARTICLE, update), RIOAdapterImplTest.PUB);
            assertEquals(id, RIOAdapterImplTest.lastMap(reader, RIOTypeConstants.ARTICLELIGHT,
                RIOEvent.OBJECT_MODIFIED_IN_SECTION).getId());
        } finally {
            a.unLock(id, RIOTypeConstants.ARTICLE, RIOAdapterImplTest.PUB);
            RIOAdapterImplTest.access.logout(a);
            RIOAdapterImplTest.access.logout(b);
        }
    }
}
