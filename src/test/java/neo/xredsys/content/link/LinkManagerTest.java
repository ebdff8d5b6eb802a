package neo.xredsys.content.link;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import neo.dbaccess.Transaction;
import neo.xredsys.rio.ServerStartTest;
import neo.xredsys.services.fossil.FossilIntrospectorImpl;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Link searches against the database of scripts/setup-services.sh. The Cache stored procedure
 * SearchEntity.DoSearch stands in as a function made in the test's transaction, which is rolled back.
 */
public class LinkManagerTest {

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

    /** Without catalogs, the Cache search passes an empty catalog filter and so searches all catalogs. */
    @Test
    public void theCacheSearchWithoutCatalogsSearchesAllCatalogs() throws Exception {
        Statement s = conn.createStatement();
        s.execute("CREATE SCHEMA SearchEntity");
        s.execute("CREATE FUNCTION SearchEntity.DoSearch(text, text, text, text)"
                + " RETURNS TABLE (id integer, a integer, b integer, pub integer)"
                + " AS $$ SELECT 990001, 0, 0, 1 WHERE $2 LIKE 'catalog=|type=%' $$ LANGUAGE sql");
        Transaction t = new Transaction();
        t.setConnection(conn);
        t.setIntrospector(new FossilIntrospectorImpl());
        LinkManager.CacheLinkSearchAction search = new LinkManager().new CacheLinkSearchAction(
                new int[] {1}, "harbour", null, null, null, true, true, true);
        search.execute(t);
        assertEquals(1, search.links.length);
        assertEquals(990001, search.links[0].getLinkID());
    }
}
