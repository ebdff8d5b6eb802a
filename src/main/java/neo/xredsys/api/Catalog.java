/*
 * Describes a catalog in a tree of catalogs: it is reached upward through getParent and downward
 * through getSubCatalogs, and it has a path. It holds ReferenceEntity contents that add and remove
 * change, reporting the outcome as a boolean, and it is both an IOObject and an LDAPEntry.
 */
package neo.xredsys.api;

import neo.xredsys.ldap.LDAPEntry;

public interface Catalog extends IOObject, LDAPEntry {

	public Catalog getParent() throws PersistentStoreException, NoSuchObjectException;
	
	public Catalog[] getSubCatalogs() throws PersistentStoreException, NoSuchObjectException;

    public String getPath() throws PersistentStoreException, NoSuchObjectException;
    
    public ReferenceEntity[] getContents() 
    	throws PersistentStoreException, NoSuchObjectException;
    
    public boolean add(ReferenceEntity referenceEntity) 
    	throws PersistentStoreException, NoSuchObjectException, 
		IllegalOperationException;
    
    public boolean remove(ReferenceEntity referenceEntity) 
    	throws PersistentStoreException, NoSuchObjectException, 
		IllegalOperationException;

	public Type getType();

	public int getOwnerId();

    public String getName();

	public boolean getTopLevel();

	public boolean isTopLevel();

	public boolean getInheritAccess();

}
