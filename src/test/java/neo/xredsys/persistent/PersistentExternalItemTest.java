package neo.xredsys.persistent;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import neo.xredsys.rio.ServerStartTest;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilIntrospectorImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An external item written and removed by its key through its Fossil mapping, in the database of
 * scripts/setup-services.sh. Nothing is kept: the test is rolled back.
 */
public class PersistentExternalItemTest {

    private Connection conn;

    @Before
    public void connect() throws Exception {
        conn = ServerStartTest.db();
        conn.setAutoCommit(false);
    }

    @After
    public void rollBack() throws Exception {
        conn.rollback();
        conn.close();
    }

    @Test
    public void itemIsUpdatedAndDeletedByItsReference() throws Exception {
        Fossil fossil = new FossilIntrospectorImpl().getFossil(PersistentExternalItem.class);
        PersistentExternalItem item = new PersistentExternalItem();
        item.setReferenceID(990011);
        item.setDescription("harbour");
        assertEquals(1, fossil.insert(item, conn));
        item.setDescription("quay");
        assertEquals(1, fossil.update(item, conn));
        assertEquals(1, fossil.delete(item, conn));
    }
}
