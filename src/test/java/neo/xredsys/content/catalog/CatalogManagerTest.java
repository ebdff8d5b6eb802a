package neo.xredsys.content.catalog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import neo.dbaccess.Transaction;
import neo.xredsys.rio.ServerStartTest;
import neo.xredsys.services.fossil.FossilIntrospectorImpl;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Entity listings against the database of scripts/setup-services.sh, whose seed puts entity 2 in a
 * catalog of publication 1; the transaction is rolled back.
 */
public class CatalogManagerTest {

    private Connection conn;

    @Before
    public void connect() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432));
        conn = ServerStartTest.db();
        conn.setAutoCommit(false);
    }

    @After
    public void rollBack() throws Exception {
        if (conn == null) return;
        conn.rollback();
        conn.close();
    }

    /** Without a publication, the entities of every publication's catalogs are listed. */
    @Test
    public void entitiesWithoutAPublicationAreThoseOfAllCatalogs() throws Exception {
        Transaction t = new Transaction();
        t.setConnection(conn);
        t.setIntrospector(new FossilIntrospectorImpl());
        CatalogManager cm = new CatalogManager();
        CatalogManager.GetEntitiesAction all = cm.new GetEntitiesAction();
        all.execute(t);
        assertNotNull(all.entities);
        boolean seeded = false;
        for (int i = 0; i < all.entities.length; i++) seeded |= all.entities[i].getReferenceID() == 2;
        assertTrue(seeded);
    }
}
