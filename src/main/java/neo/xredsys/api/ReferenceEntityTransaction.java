/*
 * Adds the write side of a reference entity within an IO transaction: setters for its name, url,
 * dates, type, state and source fields, and a create call that takes a publication id.
 */
package neo.xredsys.api;

import java.sql.Timestamp;

public interface ReferenceEntityTransaction extends ReferenceEntity, IOTransaction {

	public void setGenericName(String name);
	public void setUrl(String url) throws PersistentStoreException, NoSuchObjectException;
	public void setStateChange(Timestamp date);
	/**
	 * In ReferenceEntityImpl both setType and setReferenceState write the record, but only
	 * setReferenceState also updates the Type its getter returns.
	 */
	public void setType(Type type);
	public boolean create(int pubId) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	public void setSourceName(String name) throws PersistentStoreException, NoSuchObjectException;
	public void setSourceId(String id) throws PersistentStoreException, NoSuchObjectException;
	public void setReferenceState(Type state) throws PersistentStoreException, NoSuchObjectException;
	public void setPublishDate(Timestamp date) throws PersistentStoreException, NoSuchObjectException;
	public void setLastModified(Timestamp date) throws PersistentStoreException, NoSuchObjectException;
	public void setCreationDate(Timestamp date) throws PersistentStoreException, NoSuchObjectException;
	public void setFirstPublished(Timestamp date) throws PersistentStoreException, NoSuchObjectException;

}
