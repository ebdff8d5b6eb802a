/*
 * Keeps object locks as rows in the ECELocks table, one row per lock, identified by the object
 * type string, a colon and the id. Each row is tagged with this instance's server name and carries
 * a ping timestamp. Each SQL step is an inner TransactionOperation that the content manager runs
 * through doTransaction or doQuery, and the wrapper method then reads the field that the operation
 * set. Beside the table, an in-memory map records the transaction and keeper for each lock taken
 * here. Entries leave the map on release, on breakLock and on remote lock-broken or lock-taken
 * events. doStartService must run before any lock call, because it sets the server name and
 * content manager and clears this server's old rows.
 */
package neo.xredsys.api;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.content.ContentManager;

public class DatabaseLockManager extends AbstractLockManager {

    /**
     * Written to the server column on insert and matched against it on ping, local delete and
     * local/remote checks; doStartService replaces this initial value.
     */
    private String mServer = "server";
    /**
     * Locks taken through this instance, keyed by IOHashKey with LockElement values; rows held by
     * other servers never appear here.
     */
    private Map mActiveLocks = Collections.synchronizedMap(new HashMap());

    /**
     * Runs every lock statement; if it is still null at start, doStartService fetches it from
     * ContentManager.getContentManager().
     */
    private ContentManager mContentManager = null;
    /**
     * Milliseconds a row may go without a ping before deleteOldLocks removes it; 600000 is ten
     * minutes.
     */
    private long mStaleTime = 600000;

    public DatabaseLockManager() {
    }

    public void setContentManager(ContentManager pContentManager) {
        this.mContentManager = pContentManager;
    }

    public ContentManager getContentManager() {
        return mContentManager;
    }

    /**
     * Read each time DeleteOldLocksAction runs, so a change applies from the next cleanup on. With
     * 0 the cutoff is the current time, and every row pinged before that instant is removed.
     */
    public void setStaleLockTimeMillis(long pTime) {
        mStaleTime = pTime;
    }

    public long getStaleLockTimeMillis() {
        return mStaleTime;
    }

    /**
     * Marks every row of this server as alive. DeleteOldLocksAction removes rows of any server, so
     * rows whose server stops pinging are dropped after the stale time.
     */
    private class UpdateLockPingAction implements TransactionOperation {

        public UpdateLockPingAction() {
        }

        public void execute(Transaction t) throws SQLException {
            String updateSql = "update ECELocks set ping=? where server=?";
            Connection conn = null;
            PreparedStatement stmt = null;
            try {
                conn = t.getConnection();
                stmt = conn.prepareStatement(updateSql);
                // The ping comes from this JVM's clock, while the cutoff comes from the clock of
                // whichever server runs the delete.
                stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                stmt.setString(2, mServer);
                int updated = stmt.executeUpdate();
                if (mLogger.isDebugEnabled()) {
                    mLogger.debug("Updated ping time for " + updated + " locks for server " + mServer + ".");
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    protected void updateLockPing() throws SQLException {
        UpdateLockPingAction update = new UpdateLockPingAction();
        mContentManager.doTransaction(update);
    }

    /**
     * Removes rows of every server, not just this one, whose last ping is older than the stale
     * time.
     */
    private class DeleteOldLocksAction implements TransactionOperation {

        public DeleteOldLocksAction() {
        }

        public void execute(Transaction t) throws SQLException {
            String deleteSql = "delete from ECELocks where ping<?";
            Connection conn = null;
            PreparedStatement stmt = null;
            try {
                conn = t.getConnection();
                stmt = conn.prepareStatement(deleteSql);
                // Example: at now = 1,000,000,000 ms with the default 600000, the cutoff is
                // 999,400,000, so a row pinged at 999,300,000 is deleted and one pinged at
                // 999,500,000 stays.
                stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis() - getStaleLockTimeMillis()));
                int deleted = stmt.executeUpdate();
                if (mLogger.isDebugEnabled()) {
                    mLogger.debug("Deleted " + deleted + " old locks.");
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    protected void deleteOldLocks() throws SQLException {
        DeleteOldLocksAction delete = new DeleteOldLocksAction();
        mContentManager.doTransaction(delete);
    }

    /**
     * One lock attempt per instance. mGotLock is read by insertLock after doTransaction returns
     * and is true only if executeUpdate completed.
     */
    private class InsertLockAction implements TransactionOperation {

        IOObject mObject = null;
        boolean mGotLock = false;
        Person mUser = null;

        public InsertLockAction(IOObject pObject, Person pUser) {
            mObject = pObject;
            mUser = pUser;
        }

        public void execute(Transaction t) throws SQLException {
            StringBuffer sql = new StringBuffer("insert into ECELocks (identifier, server, lockedBy, acquired, ping) values (?,?,?,?,?)");

            Connection conn = null;
            PreparedStatement stmt = null;
            try {
                conn = t.getConnection();
                stmt = conn.prepareStatement(sql.toString());

                // Same "type:id" identifier that DeleteLockAction, IsLockedAction and
                // getLockInfoFromIdentifier(IOHashKey) build, so all of them must keep this format
                // to find the row.
                stmt.setString(1, IOObjectImpl.objectTypeAsString(mObject.getObjectType()) + ":" + mObject.getId());
                stmt.setString(2, mServer);
                // A null user is recorded as "unknown".
                stmt.setString(3, (mUser != null ? mUser.getUserName() : "unknown"));
                // acquired and ping start from separate clock reads; only ping is later moved
                // forward by updateLockPing.
                stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
                stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
                stmt.executeUpdate();
                mGotLock = true;
            } catch (SQLException e) {
                mLogger.debug("Could not insert lock:", e);
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    private boolean insertLock(IOObject pObject) {
        return insertLock(pObject, null);
    }

    /**
     * Returns whatever mGotLock holds. An SQLException thrown by doTransaction itself is only
     * logged, so the result is false unless the insert had already completed.
     */
    private boolean insertLock(IOObject pObject, Person pUser) {
        InsertLockAction insert = new InsertLockAction(pObject, pUser);
        try {
            mContentManager.doTransaction(insert);
        } catch (SQLException sqle) {
            mLogger.error("", sqle);
        }
        return insert.mGotLock;
    }

    /**
     * When mLocal is true, only this server's row is removed, as release needs; when false, the
     * row goes whatever server holds it, as breakLock needs. deleted carries the row count back to
     * deleteLock.
     */
    private class DeleteLockAction implements TransactionOperation {
        IOHashKey mHashKey = null;
        boolean mLocal = true;
        int deleted = 0;

        public DeleteLockAction(IOHashKey pHashKey, boolean pLocal) {
            mHashKey = pHashKey;
            mLocal = pLocal;
        }

        public void execute(Transaction t) throws SQLException {
            StringBuffer sql = new StringBuffer("delete from ECELocks where identifier=?");
            if (mLocal) {
                sql.append(" and server=?");
            }

            Connection conn = null;
            PreparedStatement stmt = null;
            try {
                conn = t.getConnection();
                stmt = conn.prepareStatement(sql.toString());

                String key = IOObjectImpl.objectTypeAsString(mHashKey.getObjectType()) + ":" + mHashKey.getObjectId();
                stmt.setString(1, key);
                if (mLocal) {
                    stmt.setString(2, mServer);
                }
                // release treats a count of 0 as failure; breakLock ignores the count.
                deleted = stmt.executeUpdate();
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    private int deleteLock(IOHashKey pHashKey, boolean pLocal) throws SQLException {
        DeleteLockAction delete = new DeleteLockAction(pHashKey, pLocal);
        mContentManager.doTransaction(delete);
        return delete.deleted;
    }

    /**
     * Clears every row under this server name. doStartService runs it, so rows left by an earlier
     * run under the same name, or by another instance resolving that name, are removed.
     */
    private class DeleteLocalLocksAction implements TransactionOperation {

        public DeleteLocalLocksAction() {
        }

        public void execute(Transaction t) throws SQLException {
            StringBuffer sql = new StringBuffer("delete from ECELocks where server=?");

            Connection conn = null;
            PreparedStatement stmt = null;
            try {
                conn = t.getConnection();
                stmt = conn.prepareStatement(sql.toString());

                stmt.setString(1, mServer);
                stmt.executeUpdate();

            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    private void deleteLocalLocks() throws SQLException {
        DeleteLocalLocksAction delete = new DeleteLocalLocksAction();
        mContentManager.doTransaction(delete);
    }

    /**
     * Builds one of three queries: mRemote wins and matches rows of other servers; otherwise
     * mLocal matches rows of this server; with both false, a row of any server counts.
     */
    private class IsLockedAction implements TransactionOperation {
        IOHashKey mObject = null;
        boolean mLocal = true;
        boolean mRemote = true;
        boolean locked = false;

        public IsLockedAction(IOHashKey pObject, boolean pLocal, boolean pRemote) {
            mObject = pObject;
            mLocal = pLocal;
            mRemote = pRemote;
        }

        public void execute(Transaction t) throws SQLException {
            StringBuffer sql = new StringBuffer("select lockID from ECELocks where identifier=?");
            if (mRemote) {
                sql.append(" and server !=?");
            } else {
                if (mLocal) {
                    sql.append(" and server =?");
                }
            }

            Connection conn = null;
            PreparedStatement stmt = null;
            try {
                conn = t.getConnection();
                stmt = conn.prepareStatement(sql.toString());

                stmt.setString(1, IOObjectImpl.objectTypeAsString(mObject.getObjectType()) + ":" + mObject.getObjectId());
                // The second parameter is bound exactly when one of the branches above appended a
                // server clause.
                if (mRemote || mLocal) {
                    stmt.setString(2, mServer);
                }
                ResultSet rs = stmt.executeQuery();
                // Only whether some row exists matters; the lockID value is not read.
                if (rs.next()) {
                    // has a lock!
                    locked = true;
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * The parameters pass straight through as the local and remote flags, and the query runs
     * through doQuery.
     */
    private boolean isLocked(IOHashKey pObject, boolean pOnlyLocal, boolean pOnlyRemote) throws SQLException {
        IsLockedAction get = new IsLockedAction(pObject, pOnlyLocal, pOnlyRemote);
        mContentManager.doQuery(get);
        return get.locked;
    }

    /**
     * The int constructor selects by lockID, but only ids above zero do; otherwise the query goes
     * by identifier.
     */
    private class GetLockInfoAction implements TransactionOperation {

        String mIdentifier = null;
        int mLockId = -1;
        LockInfo mLockInfo = null;

        public GetLockInfoAction(String pIdentifier) {
            mIdentifier = pIdentifier;
        }

        public GetLockInfoAction(int pLockId) {
            mLockId = pLockId;
        }

        public void execute(Transaction t) throws SQLException {
            StringBuffer sql = new StringBuffer();
            sql.append("select lockID,identifier,server,lockedBy,acquired ");
            sql.append("from ECELocks where ");
            if (mLockId > 0) {
                sql.append("lockID=?");
            } else {
                sql.append("identifier=?");
            }

            Connection conn = null;
            PreparedStatement stmt = null;

            try {
                conn = t.getConnection();
                stmt = conn.prepareStatement(sql.toString());
                if (mLockId > 0) {
                    stmt.setBigDecimal(1, BigDecimal.valueOf(mLockId));
                } else {
                    stmt.setString(1, mIdentifier);
                }

                ResultSet rs = stmt.executeQuery();
                // Only the first row is read. mLockInfo stays null when nothing matches, so
                // callers get null for an object with no lock row.
                if (rs.next()) {
                    mLockInfo = new LockInfo(rs.getInt(1),
                            rs.getString(2),
                            rs.getString(3),
                            rs.getString(4),
                            rs.getTimestamp(5));
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * SQLException is wrapped in PersistentStoreException, which this method does not declare, so
     * the wrapper is unchecked here.
     */
    public LockInfo getLockInfoFromIdentifier(String pIdentifier) {
        try {
            GetLockInfoAction get = new GetLockInfoAction(pIdentifier);
            mContentManager.doQuery(get);
            return get.mLockInfo;
        } catch (SQLException sqle) {
            throw new PersistentStoreException(
                    "Error while retrieving locked by for object: " + pIdentifier, sqle);
        }
    }

    /**
     * The server name comes from the drasatia.server property, else the local host name, else
     * "localhost". Two instances resolving the same name share lock ownership and clear each
     * other's rows here.
     */
    public void doStartService() throws PersistentStoreException {
        mServer = System.getProperty("drasatia.server");
        if (mServer == null) {
            try {
                InetAddress localHost = InetAddress.getLocalHost();
                mServer = localHost.getHostName();
            } catch (UnknownHostException ue) {
                mServer = "localhost";
            }
            mLogger.warn("System property drasatia.server is not set. Defaulting to " + mServer + ".");
        }

        try {
            if (mContentManager == null) {
                mContentManager = ContentManager.getContentManager();
            }
            // remove all locks for this server
            deleteLocalLocks();

        } catch (SQLException sqle) {
            // Failing to clear this server's rows aborts the start.
            throw new PersistentStoreException("Error while removing old locks from database", sqle);
        }
    }

    public void doStopService() {
    }

    /**
     * put replaces any entry under the same key, so a later lock or refresh of that object
     * overwrites the earlier keeper and transaction.
     */
    private void addActiveLock(IOTransaction pTransaction, IOLockKeeper pKeeper) {
        LockElement element = new LockElement();
        element.keeper = pKeeper;
        element.transaction = pTransaction;

        mActiveLocks.put(pTransaction.getHashKey(), element);
    }

    private LockElement removeActiveLock(IOHashKey pKey) {
        return (LockElement) mActiveLocks.remove(pKey);
    }

    /* ------------------------------ LOCKMANAGER INTERFACE IMPLEMENTATIONS ---------------------------------------------------------------- */
    public final IOTransaction lock(IOObject pObject, IOLockKeeper pLockKeeper) throws IllegalArgumentException, IllegalOperationException {
        // Always sends the locked event; breakAndLock also goes through this form.
        return lock(pObject, pLockKeeper, true);
    }

    /**
     * Steps: refuse null, pass unsaved objects through, insert the row, fetch the transaction,
     * record it in the active map, then send the event.
     */
    private final IOTransaction lock(IOObject pObject, IOLockKeeper pLockKeeper, boolean event) throws IllegalArgumentException, IllegalOperationException {
        if (pObject == null) {
            throw new IllegalArgumentException("object was null in call to neo.xredsys.api.IOAPI.getLock");
        }

        // An id of -1 marks an unsaved object: its transaction object is returned with no row, no
        // map entry and no event.
        if (pObject.getId() == -1) {
            // locking a unsaved object
            return pObject.getTransactionObject();
        }

        if (mLogger.isInfoEnabled()) {
            mLogger.info("IOAPI: Entering IOAPI.lock - " + pObject.getHashKey());
        }
        Person user = APIUtil.getCurrentUser();

        IOTransaction transaction = null;
        // A failed insert of any kind is reported as already locked.
        if (!insertLock(pObject, user)) {
            throw new IllegalOperationException("The object " + pObject.getHashKey() + " is already locked.");
        }
        transaction = pObject.getTransactionObject();
        if (transaction == null) {
            throw new IllegalOperationException("The object " + pObject.getHashKey() + " can't be locked.");
        }
        addActiveLock(transaction, pLockKeeper);

        // instanceof is false for a null key, so objects without a hash key get no event; previews
        // get none either.
        if (event && pObject.getHashKey() instanceof IOHashKey && !pObject.isPreview()) {
            mLogger.info("IOAPI: Sending event");
            triggerLockedEvent(pObject.getHashKey(), (user != null ? user.getUserName() : null));
        }

        if (mLogger.isInfoEnabled()) {
            mLogger.info("IOAPI: Exiting IOAPI.lock successfully");
        }

        return transaction;
    }

    /**
     * Inserts a new row for the transaction and records it with a null keeper, which replaces any
     * keeper stored before, so that keeper is no longer told of a break. A failed insert only logs
     * a warning.
     */
    public final void refreshLock(IOTransaction pTransaction) {
        if (mLogger.isInfoEnabled()) {
            mLogger.info("IOAPI: Entering IOAPI.refreshLock");
        }
        if (pTransaction == null) {
            throw new IllegalArgumentException("Object was null in call to neo.xredsys.api.IOAPI.refreshLock");
        }
        Person user = APIUtil.getCurrentUser();

        if (!insertLock(pTransaction, user)) {
            mLogger.warn("Could not refresh lock for object " + pTransaction + ".");
        } else {
            addActiveLock(pTransaction, null);
            if (mLogger.isInfoEnabled()) {
                mLogger.info("IOAPI: Exiting IOAPI.refreshLock successfully");
            }
        }
    }

    /**
     * Returns the held transaction unchanged when the same keeper already has an active entry.
     * Otherwise it breaks the lock without the broken event, locks again (sending locked), then
     * sends lock-taken. Returns null only when breakLock reports false.
     */
    public final IOTransaction breakAndLock(IOObject pObject, IOLockKeeper pLockKeeper) throws IllegalArgumentException, IllegalOperationException {
        if (pObject == null) {
            throw new IllegalArgumentException("Object was null in call to neo.xredsys.api.IOAPI.breakAndLock");
        }
        // The instanceof test limits the new-object check to IOTransaction arguments; other
        // objects go straight on.
        if (pObject instanceof IOTransaction && this.isNewObject((IOTransaction) pObject)) {
            throw new IllegalOperationException("Lock can't be broken on objects that does not yet exist in the database");
        }
        // the lock already exists with the same lock keeper
        LockElement element = (LockElement) mActiveLocks.get(pObject.getHashKey());
        // Keepers are compared by identity, and a null keeper never takes this shortcut.
        if (pLockKeeper != null && element != null && element.keeper == pLockKeeper) {
            return element.transaction;
        }
        if (this.breakLock(pObject.getHashKey(), false)) {
            IOTransaction tran = this.lock(pObject, pLockKeeper);
            triggerLockTakenEvent(pObject.getHashKey());
            return tran;
        }
        return null;
    }

    public final boolean breakLock(IOObject pObject) throws IllegalArgumentException, IllegalOperationException {
        if (pObject == null) {
            throw new IllegalArgumentException("Object was null in call to neo.xredsys.api.IOAPI.breakAndLock");
        }
        if (pObject instanceof IOTransaction && this.isNewObject((IOTransaction) pObject)) {
            throw new IllegalOperationException("Lock can't be broken on objects that does not yet exist in the database");
        }
        return breakLock(pObject.getHashKey(), true);
    }

    public final boolean breakLock(IOHashKey pHashKey) throws IllegalArgumentException, IllegalOperationException {
        return breakLock(pHashKey, true);
    }

    /**
     * Deletes the row whatever server holds it, then drops the local entry and notifies its
     * keeper. An SQLException returns false before the map is touched, so the entry and keeper
     * stay as they were.
     */
    protected final boolean breakLock(IOHashKey pHashKey, boolean event) throws IllegalArgumentException, IllegalOperationException {
        if (pHashKey == null) {
            throw new IllegalArgumentException("key was null in call to lockManager.breakLock");
        }

        try {
            // The deleted count is ignored, so breaking an object with no row still returns true.
            deleteLock(pHashKey, false);
            LockElement element = removeActiveLock(pHashKey);
            if (element != null && element.keeper != null) {
                element.keeper.notifyLockBroken(pHashKey);
            }
            if (event) {
                triggerLockBrokenEvent(pHashKey);
            }
        } catch (SQLException sqle) {
            mLogger.warn("Could not break lock for object " + pHashKey + ". Error: " + sqle);
            mLogger.debug("", sqle);
            return false;
        }
        return true;
    }

    /**
     * Order: require a local row, log a mismatched transaction, post the object's queued events,
     * delete this server's row, drop the map entry, then send unlocked.
     */
    public final boolean release(IOTransaction pObject) throws IllegalOperationException {

        if (pObject == null) {
            throw new IllegalArgumentException("Object was null in call to neo.xredsys.api.IOAPI.release");
        }

        // An unsaved object has no row, so its release succeeds at once.
        if (pObject.getId() == -1) {
            // not saved.
            return true;
        }

        if (mLogger.isInfoEnabled()) {
            mLogger.info("IOAPI: Entering IOAPI.release - " + pObject.getHashKey());
        }
        // isLockedLocal answers false on an SQLException, so a database error here also ends in
        // IllegalOperationException.
        if (!isLockedLocal(pObject)) {
            throw new IllegalOperationException("Object is not locked locally");
        }

        LockElement element = (LockElement) mActiveLocks.get(pObject.getHashKey());
        // A different transaction under the same key is only logged; the release continues with
        // pObject.
        if (element != null && element.transaction != pObject) {
            if (element.transaction != null) {
                mLogger.error("HashKey of locked object: " + element.transaction.getHashKey());
            }
            mLogger.error("HashKey of object to release: " + pObject.getHashKey());
            mLogger.error("Trying to unlock with wrong transaction object");
        }

        // Here we post all events from the committed object
        IOObjectImpl ioObject = (IOObjectImpl) pObject.getObject();
        // Events are posted before the row is deleted, so they go out even if the delete below
        // fails.
        if (ioObject != null) {
            List events = ioObject.getEvents();
            EventManager em = IOAPI.getAPI().getEventManager();
            Iterator it = events.iterator();
            while (it.hasNext()) {
                IOEvent event = (IOEvent) it.next();
                if (mLogger.isDebugEnabled()) {
                    mLogger.debug("Posting event: " + event);
                }
                em.postEvent(event);
            }
        }

        int deleted = 0;
        try {
            // local is true, so only a row held under this server's name can be removed.
            deleted = deleteLock(pObject.getHashKey(), true);
            removeActiveLock(pObject.getHashKey());
        } catch (SQLException sqle) {
            mLogger.warn("Could mot remove lock for object " + pObject + ": " + sqle);
            return false;
        }

        // Zero rows means no row of this server matched at delete time; the map entry has already
        // been removed by then.
        if (deleted == 0) {
            mLogger.warn("Could mot remove lock for object " + pObject + ".");
            return false;
        }

        if (mLogger.isInfoEnabled()) {
            mLogger.info("IOAPI: Sending event");
            mLogger.info("IOAPI: Exiting IOAPI.release with success");
        }
        // Previews get no unlocked event, matching lock, which sends none for them.
        if (!pObject.isPreview()) {
            Person user = APIUtil.getCurrentUser();
            triggerUnlockedEvent(pObject.getHashKey(), (user != null ? user.getUserName() : null));
        }
        return true;
    }

    public final IOLockKeeper getLockKeeper(IOObject pObject) {
        return getLockKeeper(pObject.getHashKey());
    }

    /**
     * Only sees locks taken on this instance, so it returns null for locks held by other servers.
     */
    public final IOLockKeeper getLockKeeper(IOHashKey pHashKey) {
        LockElement element = (LockElement) mActiveLocks.get(pHashKey);
        if (element != null) {
            return element.keeper;
        }
        return null;
    }

    public final boolean isLocked(IOObject pObject) {
        return isLocked(pObject.getHashKey());
    }

    /**
     * Matches a row of any server; a database error reads as not locked.
     */
    public final boolean isLocked(IOHashKey pHashKey) {
        try {
            return isLocked(pHashKey, false, false);
        } catch (SQLException sqle) {
            return false;
        }
    }

    public final boolean isLockedRemote(IOObject pObject) {
        return isLockedRemote(pObject.getHashKey());
    }

    /**
     * Remote means the row carries a server name other than this one.
     */
    public final boolean isLockedRemote(IOHashKey pHashKey) {
        try {
            return isLocked(pHashKey, false, true);
        } catch (SQLException sqle) {
            return false;
        }
    }

    public final boolean isLockedLocal(IOObject pObject) {
        return isLockedLocal(pObject.getHashKey());
    }

    public final boolean isLockedLocal(IOHashKey pHashKey) {
        try {
            return isLocked(pHashKey, true, false);
        } catch (SQLException sqle) {
            return false;
        }
    }

    public final LockInfo getLockInfoFromIdentifier(IOObject pObject) {
        return getLockInfoFromIdentifier(pObject.getHashKey());
    }

    /**
     * Builds the same "type:id" identifier as InsertLockAction so the lookup finds that row.
     */
    public final LockInfo getLockInfoFromIdentifier(IOHashKey pHashKey) {
        return getLockInfoFromIdentifier(IOObjectImpl.objectTypeAsString(pHashKey.getObjectType()) + ":" + pHashKey.getObjectId());
    }

    protected IOTransaction getActiveTransaction(IOObject pObject) {
        LockElement active = (LockElement) mActiveLocks.get(pObject.getHashKey());
        if (active != null) {
            return active.transaction;
        }

        return null;
    }

    /**
     * Only remote-origin broken or taken events are handled. A local breakLock already removes its
     * entry and notifies the keeper before sending its event.
     */
    public void handleEvent(IOEvent event) {
        // drop the active lock entries for the affected keys and notify their keepers
        if (event.getOrigin() == IOEvent.ORIGIN_REMOTE &&
                (event.getType() == IOEvent.OBJECT_LOCK_BROKEN ||
                event.getType() == IOEvent.OBJECT_LOCK_TAKEN)) {
            // Multiple-key events carry an array of keys; each key is cleared and its keeper
            // notified on its own.
            if (event.isMultiple()) {
                for (int i = 0; i < event.getObjectKeys().length; i++) {
                    LockElement element = removeActiveLock(event.getObjectKeys()[i]);
                    if (element != null && element.keeper != null) {
                        element.keeper.notifyLockBroken(event.getObjectKeys()[i]);
                    }
                }
            } else {
                LockElement element = removeActiveLock(event.getObjectKey());
                if (element != null && element.keeper != null) {
                    element.keeper.notifyLockBroken(event.getObjectKey());
                }
            }
        }
    }

    /**
     * Pairs the transaction returned by a lock with the keeper to notify if the lock is broken;
     * keeper is null after refreshLock or when the caller passed none.
     */
    class LockElement {

        IOLockKeeper keeper;
        IOTransaction transaction;
    }
}
