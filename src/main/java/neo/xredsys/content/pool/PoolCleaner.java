package neo.xredsys.content.pool;

import java.sql.SQLException;

import neo.dynamo.IOGenericService;
import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;

import org.apache.log4j.Category;

/**
 * The main function of the PoolCleaner is to delete 
 * unused preview pools.
 */
public class PoolCleaner extends IOGenericService implements AlarmListener {

    /**
     * Passed negated to deleteUnusedPreviewPools. A value of 30 is sent as -30.
     */
    int timeLimit;

    private final static Category LOGGER = Category.getInstance(PoolCleaner.class.getName());

    public int getTimeLimit() {
        return (timeLimit);
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * Runs the pool cleaning when the alarm is received.
     */
    public void handleAlarm(AlarmEntry entry) {
        performScheduledTask(entry);
    }


    /**
     * Delete the preview pools that have not been used within
     * {@code timeLimit}.
     */
    public void performScheduledTask(AlarmEntry entry) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Running PoolCleaner");
        }
        PoolManager poolManager = PoolManager.getPoolManager();
        try {
            poolManager.deleteUnusedPreviewPools(-timeLimit);
        } catch (SQLException e) {
            // The failure is not rethrown. The stack trace is only logged at debug level.
            LOGGER.error("deleteUnusedPreviev pools failed");
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("", e);
            }
        }
    }

    /** No thread needed */ 
    public void doStartService() {}

    /** No thread needed */
    public void doStopService() {}

    public String getRevision() {
        return "$Revision: #1 $";
    }
}
