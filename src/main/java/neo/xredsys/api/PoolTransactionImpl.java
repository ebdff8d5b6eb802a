package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Properties;

import neo.xredsys.persistent.PersistentPool;

/**
 * This is the implementation of a transaction object. Note the only difference
 * between this class and the corresponding reference object (namely 
 * PoolImpl) is that the persistent object can be changed.<p>
 *
 * A major difference between the reference object and the transaction object
 * is that the transaction object changes state whenever any setMethod is called.
 */
public class PoolTransactionImpl extends PoolImpl implements PoolTransaction {
    /**
     * The Pool this transaction wraps. It stays null if setObject is only ever given something
     * that is not a Pool, and getObject then returns null.
     */
    private Pool pool;

    /**
     * This creates a persistent tranaction object, given an arbitrary IOObject. If
     * this object is correctly recognized as a <code>Pool</code> and is valid, i.e.<br>
     * <code>(pool.isValid() == true)</code><br>
     * then the persistent object will be initialized.
     */
    PoolTransactionImpl(Pool p) {
        super(p);

        // setObject stores p only when it is a Pool. Any other IOObject leaves the pool field
        // unset.
        setObject(p);

        try {
            // Persistent data is loaded only for a valid object. A new, unsaved pool skips the
            // load.
            if (isValid()) {
                checkLoaded();
            }
        } catch (Exception e) {
            // If loading fails, the transaction is detached: it has no persistent pool and id -1.
            // The exception itself is dropped.
            setIOPool(null);
            setId(-1);
        }
    }

    /**
     * Returns the IOObject that this object is a transaction on. <p>
     *
     * @return the IOObject that this object is a transaction on.
     */
    public IOObject getObject() {
        return pool;
    }

    /**
     * Sets the object that this TransactionObject is a transaction on.
     * This is only added to the object, if it is of the type <code>Pool</code>.
     */
    public void setObject(IOObject io) {
        if (io instanceof Pool) {
            pool = (Pool) io;
        }
    }

    /**
     * Updates this <code>IOObject</code> through the object updater.
     *
     * @return true, if the object was created or updated, false otherwise.
     * @throws PersistentStoreException if a storage fault occurred.
     * @throws IllegalOperationException if this operation is not happening in 
     * a transaction.
     */
    public boolean update() throws PersistentStoreException, IllegalOperationException,
        NoSuchObjectException {
        return IOAPI.getAPI().getObjectUpdater().updatePool(this);
    }

    /**
     * Explicitely creates this <code>IOObject</code> through the object updater.
     *
     * @return true if the object was created, false otherwise.
     * @throws PersistentStoreException if a storage fault occurred.
     * @throws IllegalOperationException if this operation is not happening in 
     * a transaction.
     */
    public boolean create() throws PersistentStoreException, IllegalOperationException,
        NoSuchObjectException {
        return IOAPI.getAPI().getObjectUpdater().createPool(this);
    }

    /**
     * Explicitely deletes this <code>IOObject</code> through the object updater.
     *
     * @return true if the object was deleted, false otherwise.
     * @throws PersistentStoreException if a storage fault occurred.
     * @throws IllegalOperationException if this operation is not happening in 
     * a transaction.
     */
    public boolean delete() throws PersistentStoreException, NoSuchObjectException,
        IllegalOperationException {
        return IOAPI.getAPI().getObjectUpdater().deletePool(this);
    }

    /**
     * Expires the pool and releases the lock on this object. If the owner
     * publication has the feature <code>xmlExport</code> set to <code>true</code>,
     * the pool is exported synchronously, unless it is a frontpage preview.<p>
     *
     * @throws IllegalArgumentException if this object accidentally becomes
     * an illegal argument.
     * @throws IllegalOperationException if this operation is not performed
     * correctly.
     * @return true if the release went ok.
     */
    public boolean release() throws IllegalArgumentException, IllegalOperationException {
        if (ioPool != null) {
            ((PersistentPool) ioPool).expirePool();
        }

        // The pool has already been expired above, before the lock is released. The returned value
        // reflects only the lock release; a failed export below never changes it.
        boolean ret = IOAPI.getAPI().getLockManager().release(this);

        // the following block does an immediate export.
        try {
            // Frontpage preview pools are never exported, whatever the publication features say.
            if (!"frontpagePreview".equals(getType().getName())) {
                Publication pub = IOAPI.getAPI().getObjectLoader()
                    .getPublication(getOwnerPublicationId());
                Properties pubProperties = pub.getFeatures();
                String autopublish = pubProperties.getProperty("xmlExport");

                // Only the exact, case-sensitive string "true" enables export. An absent feature
                // or "TRUE" does not.
                if ("true".equals(autopublish)) {
                    IOAPI.getAPI().getObjectUpdater().exportSynchronous(this);
                }
            }
        } catch (PersistentStoreException pse) {
        } catch (NoSuchObjectException nsoe) {
        }

        return ret;
    }

    /**
     * @see Pool#setType
     */
    public void setType(Type type) throws PersistentStoreException, NoSuchObjectException {
        super.setType(type);
    }

    /**
     * @see Pool#setRuleType
     */
    public void setRuleType(Type ruleType) throws PersistentStoreException,
        NoSuchObjectException {
        super.setRuleType(ruleType);
    }

    /**
     * @see Pool#setCreationDate
     */
    public void setCreationDate(Timestamp cd) throws PersistentStoreException,
        NoSuchObjectException {
        super.setCreationDate(cd);
    }

    /**
     * @see Pool#setActivateDate
     */
    public void setActivateDate(Timestamp ad) throws PersistentStoreException,
        NoSuchObjectException {
        super.setActivateDate(ad);
    }

    /**
     * @see Pool#setExpireDate
     */
    public void setExpireDate(Timestamp ed) throws PersistentStoreException,
        NoSuchObjectException {
        super.setExpireDate(ed);
    }

    /**
     * @see Pool#setLayoutId
     */
    public void setLayoutId(int lid) throws PersistentStoreException, NoSuchObjectException {
        super.setLayoutId(lid);
    }

    /**
     * @see Pool#setSectionId
     */
    public void setSectionId(int sid) throws PersistentStoreException, NoSuchObjectException {
        super.setSectionId(sid);
    }

    /**
     * @see Pool#setFrontpageLayoutId
     */
    public void setFrontpageLayoutId(int lid) throws PersistentStoreException,
        NoSuchObjectException {
        super.setFrontpageLayoutId(lid);
        // The plain layout id is set to the same value, so the two ids match after this call. A
        // later setLayoutId separates them again.
        super.setLayoutId(lid);
    }
}
