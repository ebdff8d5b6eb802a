/*
 * Backs a catalog with database access: subcatalogs, entries, parent and reference entities are
 * fetched through the shared ContentManager and CatalogManager, and each SQLException is rethrown
 * as a DatabaseException that carries only its message. The first getCatalogs call caches the
 * subcatalogs in the subcatalogs field, and both getCatalog lookups scan that list. getPath climbs
 * getParent until it returns null to build a slash-separated path. createFossil maps the catalog's
 * properties onto the Catalog table, and getReferenceEntities reads column names back from such
 * fossils to build its SQL.
 */
package neo.xredsys.persistent;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.FossilUtil;
import neo.util.CacheList;
import neo.xredsys.Catalog;
import neo.xredsys.DatabaseException;
import neo.xredsys.Publication;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.catalog.CatalogEntry;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentCatalog extends neo.xredsys.Catalog implements FossilFactory {
	
	/**
	 * Static, so every instance shares the two managers; each is fetched once, when the class
	 * initializes.
	 */
	static ContentManager contentManager = ContentManager.getContentManager();
	static CatalogManager catalogManager = CatalogManager.getCatalogManager();
	
	/**
	 * Runs one transaction that selects the distinct ReferenceEntity rows linked to this catalog
	 * through EntityCatalog, then copies them into an array that is empty rather than null when no
	 * rows match.
	 */
	public ReferenceEntity[] getReferenceEntities() throws DatabaseException {
		// Final so the anonymous operation can add to it; the rows gathered inside the transaction
		// are read back after doTransaction returns.
		final Vector v = new Vector();
		try {
			contentManager.doTransaction(new TransactionOperation() {
				public void execute(Transaction t) throws SQLException {
					Connection conn = t.getConnection();
					// Column names come from the fossils rather than being written out, so the SQL
					// follows whatever the two classes' mappings declare; each class object is
					// loaded on first use and kept in its static field.
					Fossil c = t.getIntrospector().getFossil(persistentReferenceEntityClass == null ? persistentReferenceEntityClass = classForName("neo.xredsys.persistent.PersistentReferenceEntity") : persistentReferenceEntityClass);
					Fossil ecc = t.getIntrospector().getFossil(persistentEntityCatalogClass == null ? persistentEntityCatalogClass = classForName("neo.xredsys.persistent.PersistentEntityCatalog") : persistentEntityCatalogClass);
					String referenceEntityRefID = 
						c.getColumnNameFromProperty("referenceIDBD");
					String entityCatalogRefID = 
						ecc.getColumnNameFromProperty("referenceIDBD");
					String entityCatalogCatID = 
						ecc.getColumnNameFromProperty("catIDBD");
					// The WHERE clause joins on the two referenceID columns and filters by this
					// catalog's ID; for catID 7 it compares the EntityCatalog catID column with 7.
					String sql = "SELECT DISTINCT " + FossilUtil.getColumnString(c)  + " " +
											"FROM ReferenceEntity" + "," + "EntityCatalog " +
											"WHERE " + entityCatalogCatID + "= " + Integer.toString(getCatID()) + " AND " +
											entityCatalogRefID + "=" + referenceEntityRefID;
					Statement stmt = null;
					try {
						stmt = conn.createStatement();
		
						// get values returned from query
						ResultSet set = stmt.executeQuery(sql);
						// The fossil turns the result set into objects; Vector.copyInto below
						// throws ArrayStoreException for any element that is not a
						// ReferenceEntity.
						Object[] res = c.processResultSet(set);
						for (int i = 0; i < res.length; i++) {
							v.addElement(res[i]);
						}
					} finally {
						// clean up resources
						if (stmt != null) stmt.close();
					}
				}
			});
			ReferenceEntity[] result = new ReferenceEntity[v.size()];
			v.copyInto(result);
			return result;
		} catch(SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
		
		
	}
	
	public Catalog[] getCatalogs() throws DatabaseException {
		// The first call loads the subcatalogs from the CatalogManager and caches them in a
		// CacheList; later calls build the array from that list without querying again.
		if (subcatalogs == null) {
			try {
				Catalog[] tmp = catalogManager.getSubCatalogs(getCatID());
				subcatalogs = new CacheList(catalogManager, "CATALOG", tmp);
				return tmp;
			} catch(SQLException sqle) {
				throw new DatabaseException(sqle.getMessage());
			}
		} else {
			Catalog[] catalogs = (Catalog[])subcatalogs.toArray(new Catalog[subcatalogs.size()]);
			return catalogs;
		}
	}
	
	/**
	 * A failed publication lookup only prints a warning; the entries are then requested with a
	 * null publication.
	 */
	public CatalogEntry[] getEntries() throws DatabaseException {
		PublicationManager pm = PublicationManager.getPublicationManager();
		Publication p = null;
		try {
			p = pm.getPublication(this.getReferenceID());
		} catch(SQLException sqle) {
			System.out.println("Warning: can't get publication with id " + getReferenceID());
		}
		
		try {
			CatalogEntry[] entries = catalogManager.getCatalogEntries(this.getCatID(), p);
			return entries;
		} catch(SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
		
	}
	
	public CatalogEntry getEntry(int referenceID) throws DatabaseException {
		try {
			return catalogManager.getCatalogEntry(referenceID, getCatID());
		} catch(SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
	}
	
	/**
	 * Linear scan over the catalogs returned by getCatalogs; returns null when none has the ID.
	 */
	public Catalog getCatalog(int catID) throws DatabaseException {
		Catalog[] catalogs = getCatalogs();
		if (catalogs == null) {
			return null;
		}
		for(int i = 0;i < catalogs.length;i++) {
			if (catalogs[i].getCatID() == catID) {
				return catalogs[i];
			}
		}
		return null;
	}
	
	/**
	 * Names are compared with equals, so the match is case-sensitive and exact.
	 */
	public Catalog getCatalog(String catalogName) throws DatabaseException {
		Catalog[] catalogs = getCatalogs();
		if (catalogs == null) {
			return null;
		}
		for(int i = 0;i < catalogs.length;i++) {
			if (catalogs[i].getName().equals(catalogName)) {
				return catalogs[i];
			}
		}
		return null;
	}
	
	public Catalog getParent() throws DatabaseException {
		try {
			return catalogManager.getParentCatalog(getCatID());
		} catch(SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Same lookup inside the caller's transaction; the SQLException propagates unwrapped so the
	 * caller's transaction handling sees it.
	 */
	public Catalog getParent(Transaction t) throws SQLException {
		return catalogManager.getParentCatalog(t, getCatID());
	}	

	/**
	 * Parents are collected nearest first and appended in reverse: for catalog c under b under a,
	 * parents holds [b, a] and the result is "a/b/c". Each level costs one getParent call.
	 */
	public String getPath() throws DatabaseException {
		StringBuffer path = new StringBuffer();
		Catalog current = this, parent = current.getParent();
		Vector parents = new Vector();
		while(parent != null) {
			parents.addElement(parent);
			parent =  parent.getParent();
		}
		for(int i = parents.size() - 1;i >= 0;i--) {
			parent = (Catalog)parents.elementAt(i);
			path.append(parent.getName() + "/");
		}
		path.append(current.getName());
		return path.toString();
	}
	
	/**
	 * Each ColumnProperty ties a property of this class to a column of the Catalog table; catIDBD
	 * is the key, and the table gets the alias eceCatalog.
	 */
	public Fossil createFossil() {
		Fossil c = new Fossil();  // create an empty object
		c.addColumnProperty(new ColumnProperty(getClass(), "referenceIDBD", "Catalog", "referenceID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "catIDBD", "Catalog", "catID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "name", "Catalog", "name"));
		c.addColumnProperty(new ColumnProperty(getClass(), "catalogTypeBD", "Catalog", "codeID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "isTopLevel", "Catalog", "isTopLevel"));
		c.addColumnProperty(new ColumnProperty(getClass(), "inheritAccess", "Catalog", "inheritAccess"));
		
		c.addKey("catIDBD");
		
		c.setTableAlias("Catalog", "eceCatalog"); 	
		
		return c;
	}
	
	

	
	
	// Reference to classes needed by the methods in the persistent object.
	// Using this technique we can delay loading the classes until they are needed.
	// These reference variables allow the programmer to refer to a specific class without
	// forcing the load of that class upon entry to the class.
	
	static Class persistentReferenceEntityClass;
	
	static Class persistentEntityCatalogClass;
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
	 * transaction body that calls it declares only SQLException.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
