/*
 * Deletes old rows from the ReplicationEvents table on a schedule. On each alarm, and once at
 * service start, a ReplicationAction is handed to the content manager's doTransaction. The action
 * computes a cutoff of the current time minus the expiry interval and deletes every row whose
 * timestamp is earlier. The cutoff Timestamp and the expiry interval are fields of the outer
 * class, shared by every action instance.
 */
package neo.xredsys.services.replication;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.xredsys.content.ContentManager;

import org.apache.log4j.Category;

public class ReplicationCleaner implements AlarmListener {

    /**
     * The cutoff is reused across runs; execute overwrites its time before each delete, so the
     * initial epoch value never reaches a query.
     */
    private Timestamp mDelete;

    private ContentManager contentManager;

    private static final Category LOGGER = Category.getInstance(ReplicationCleaner.class);

    private long mExpire;

    public ReplicationCleaner() {
        mDelete = new Timestamp(0);
        contentManager = ContentManager.getContentManager();
        // With no call to setExpire, rows older than 600000 ms are removed.
        mExpire = 10L * 60L * 1000L; // in milliseconds for a default of 10 min
    }

    public void handleAlarm(AlarmEntry entry) {
        if (LOGGER.isDebugEnabled()) {  
            LOGGER.debug("Running ReplicationCleaner");
        }
        ReplicationAction action = new ReplicationAction();
        try {
            contentManager.doTransaction(action); 
        } catch (SQLException sqle) {
            LOGGER.warn("Error while expire replicated objects. Turn on debug for more info.");
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("", sqle);
            }
        }
    }

    /**
     * Runs one cleanup at start-up; an SQLException is logged here instead of being passed to the
     * caller.
     */
    public void doStartService() throws SQLException {
        ReplicationAction action = new ReplicationAction();
        try {
            contentManager.doTransaction(action); 
        } catch (SQLException sqle) {
            LOGGER.warn("Error while expire replicated objects. Turn on debug for more info.");
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("", sqle);
            }
        } 
    }

    public void doStopService() {
        // Do nothing
    }

    /*
     *  Expiry time in minutes
     */ 
    public void setExpire(int pExpire) {
        // Minutes are stored as milliseconds; for example 15 minutes becomes 15 * 60 * 1000 =
        // 900000.
        mExpire = pExpire * 60 * 1000L;
    }

    public int getExpire() {
        // Integer division converts back to minutes, so the default 600000 ms reads as 10.
        return (int) (mExpire / 60 / 1000);
    }

    public String getRevision() {
        return "$Revision: #1 $";
    }

    private class ReplicationAction implements TransactionOperation {

        public void execute(Transaction t) throws SQLException {
            PreparedStatement stmt = null;
            // For example, with the default 10 minutes and a clock of 1000000 ms the cutoff is
            // 400000 ms; a row exactly at the cutoff is kept because the delete uses a strict
            // comparison.
            mDelete.setTime(System.currentTimeMillis() - mExpire);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Removing replication events older than " + mDelete);
            }
            try {
                String truncate = "delete from ReplicationEvents where timestamp<?";
                stmt = t.getConnection().prepareStatement(truncate);
                stmt.setTimestamp(1, mDelete);
                int deleted = stmt.executeUpdate();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(deleted + " rows deleted from ReplicationEvents.");
                }
            } finally {
                // Closing in finally releases the statement even when executeUpdate throws.
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }
}
