/*
 * Adds setters for the pool fields that Pool only reads, combining Pool with IOTransaction.
 */
package neo.xredsys.api;

import java.sql.Timestamp;

public interface PoolTransaction extends Pool, IOTransaction {
	public void setType(Type type) throws PersistentStoreException, NoSuchObjectException;
	public void setRuleType(Type type) throws PersistentStoreException, NoSuchObjectException;
	public void setCreationDate(Timestamp creationDate) throws PersistentStoreException, NoSuchObjectException;
	public void setActivateDate(Timestamp activateDate) throws PersistentStoreException, NoSuchObjectException;
	public void setExpireDate(Timestamp expireDate) throws PersistentStoreException, NoSuchObjectException;

	public void setLayoutId(int layoutId) throws PersistentStoreException, NoSuchObjectException;
	public void setSectionId(int sectionId) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * In PoolImpl the matching method changes only the cached frontpage layout id, not the storage
	 * pool.
	 */
	public void setFrontpageLayoutId(int frontpageLayoutId) throws PersistentStoreException, NoSuchObjectException;
}
