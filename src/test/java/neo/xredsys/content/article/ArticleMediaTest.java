package neo.xredsys.content.article;

import static org.junit.Assert.assertEquals;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.MediaTransaction;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.rio.ServerStartTest;

import org.junit.Assume;
import org.junit.Test;

/**
 * A media item of an article, loaded from the database of scripts/setup-services.sh through the
 * content server's managers in this JVM.
 */
public class ArticleMediaTest {

    /** A media item loaded by its id gives the author of its media object. */
    @Test
    public void mediaLoadedByIdGivesItsAuthor() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        System.setProperty("com.drasatia.rmi.port", "0");
        System.setProperty("java.security.policy", "=src/main/resources/auth/server.policy");
        System.setProperty("drasatia.server", "ArticleMediaTest");
        System.setProperty("databaseProductName", "Postgres");
        IOAPI api = IOAPI.getAPI();
        MediaTransaction t = (MediaTransaction) api.getObjectFactory().createMedia().lock(null);
        try {
            t.setOwnerPublicationId(1);
            t.setName("Harbour film");
            t.setAuthor("Ada Lens");
            t.create(6);
        } finally {
            t.release();
        }
        ArticleMedia media = new ArticleMedia(AbstractManager.getPublicationManager().getPublication(1), t.getId());
        assertEquals("Ada Lens", media.getAuthor());
    }
}
