/*
 * On each scheduler alarm, refreshes the ping of this server's lock rows and then deletes rows of
 * any server whose ping went stale. The ping runs first, so this server's own live rows are
 * current before the cutoff is applied.
 */
package neo.xredsys.api;

import java.sql.SQLException;

import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;

public class DatabaseLockManagerPingService implements AlarmListener {

    DatabaseLockManager mLockManager = null;

    public DatabaseLockManagerPingService() {
    }

    public void setLockManager(LockManager pLockManager) {
        // Any other LockManager is ignored and leaves the field as it was, so alarms stay no-ops.
        if (pLockManager instanceof DatabaseLockManager) {
            mLockManager = (DatabaseLockManager) pLockManager;
        }
    }

    public LockManager getLockManager() {
        return mLockManager;
    }

    public void handleAlarm(AlarmEntry e) {
        if (mLockManager != null) {
            try {
                mLockManager.updateLockPing();
                mLockManager.deleteOldLocks();
            } catch (SQLException sql) {
                mLockManager.mLogger.warn("Failed to update or delete locks from database: " + sql);
                if (mLockManager.mLogger.isDebugEnabled()) {
                    mLockManager.mLogger.debug("", sql);
                }
            }
        }
    }
}
