/*
 * Read methods for a link entity: its text, source, description, live state, check timestamps, URL
 * in plain and encoded form, content, catalog and a content-type test. All but getNewCatalogId
 * declare store and missing-object exceptions.
 */
package neo.xredsys.api;

import java.util.Vector;

public interface Link extends ReferenceEntity {

	// Read methods
	public String getLinkText() throws PersistentStoreException, NoSuchObjectException;
	public String getSource() throws PersistentStoreException, NoSuchObjectException;
	public String getDescription() throws PersistentStoreException, NoSuchObjectException;
	public boolean getIsLive() throws PersistentStoreException, NoSuchObjectException;
	public java.sql.Timestamp getLastChecked() throws PersistentStoreException, NoSuchObjectException;
	public java.sql.Timestamp getLastOK() throws PersistentStoreException, NoSuchObjectException;
	public String getUrl() throws PersistentStoreException, NoSuchObjectException;
	public String getEncodedUrl() throws PersistentStoreException, NoSuchObjectException;
	public Vector getLinkContent() throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Besides the store exceptions, this test and getCatalog can also fail with a database
	 * exception.
	 */
	public boolean hasContentType(String pContentType) throws PersistentStoreException, NoSuchObjectException, neo.xredsys.DatabaseException;
	public int getNewCatalogId();
	public Catalog getCatalog() throws PersistentStoreException, NoSuchObjectException, neo.xredsys.DatabaseException;

}
