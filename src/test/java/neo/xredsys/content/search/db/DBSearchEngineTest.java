/*
 * Replaces the content manager's read connector with one that only records the operation handed to
 * either doTransaction overload. It then executes a SearchAction and checks that the action itself
 * reached that connector. The original connector is restored in finally because the content
 * manager is shared by other tests.
 */
package neo.xredsys.content.search.db;

import static org.junit.Assert.assertSame;

import neo.dbaccess.DataConnector;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.content.ContentManager;

import org.junit.Test;

public class DBSearchEngineTest {

    /** A search run on its own goes through the content manager's read connector. */
    @Test
    public void searchActionRunsOnTheReadConnector() throws Exception {
        final TransactionOperation[] ran = new TransactionOperation[1];
        ContentManager manager = ContentManager.getContentManager();
        DataConnector read = manager.getReadConnector();
        // Both overloads are overridden so the test catches whichever one execute calls; neither
        // runs the operation, so "select 1" never reaches a database.
        manager.setReadConnector(new DataConnector() {
            public void doTransaction(TransactionOperation pOperation) {
                ran[0] = pOperation;
            }

            public void doTransaction(TransactionOperation pOperation, int pRetryCount) {
                ran[0] = pOperation;
            }
        });
        try {
            DBSearchEngine.SearchAction action = new DBSearchEngine().new SearchAction("select 1", null);
            action.execute();
            // assertSame requires the very action object, not an equal copy or a wrapper.
            assertSame(action, ran[0]);
        } finally {
            manager.setReadConnector(read);
        }
    }
}
