/*
 * Looks up, creates, moves and deletes catalogs and their entity links, working through
 * transaction operations run on the content manager and Fossil row mappers. Each public method
 * either wraps a small inner action class in its own transaction or runs the same action inside a
 * caller's Transaction, then reads the result back from the action's fields. Catalog type and
 * entity type code tables are loaded once into name-to-id maps by loadSymbols and shared by every
 * lookup. Single catalogs and catalog entries go through caches registered by type with setCache.
 * A separate owner/type key map remembers root catalog ids, and writes expire the affected cache
 * entries.
 */
package neo.xredsys.content.catalog;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.BitSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.util.cache.Cache;
import neo.util.cache.CacheManager;
import neo.xredsys.Catalog;
import neo.xredsys.CatalogRelation;
import neo.xredsys.CatalogType;
import neo.xredsys.DatabaseException;
import neo.xredsys.EntityCatalog;
import neo.xredsys.EntityType;
import neo.xredsys.Publication;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.persistent.PersistentCatalog;
import neo.xredsys.persistent.PersistentCatalogRelation;
import neo.xredsys.persistent.PersistentEntityCatalog;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.Query;

/**
 * Manager class for Catalog objects. Provides methods to retrieve <code>PersistentCatalog</code> objects from
 * the database and to create and delete Catalog objects.
 * The CatalogManager executes insert, update and delete operations
 * on the database's Catalog and EntityCatalog tables.
 * The CatalogManager also provides methods to retrieve root catalogs and sub catalogs.
 *
 * @see neo.xredsys.persistent.PersistentCatalog
 */
public class CatalogManager extends AbstractManager implements CacheManager {

  /**
   * Catalog type codeText to Integer code id, filled by loadSymbols; catalogTypeNames holds the
   * reverse mapping so both directions cost one hash lookup.
   */
  private Hashtable catalogTypes = new Hashtable();
  private Hashtable catalogTypeNames = new Hashtable();
  /**
   * Entity type codeText to Integer code id, with entityTypeNames as its reverse; filled in the
   * same pass as the catalog type maps.
   */
  private Hashtable entityTypes = new Hashtable();
  private Hashtable entityTypeNames = new Hashtable();
  /**
   * Set only once both code tables have been read, so a failed load leaves it false and the next
   * caller retries.
   */
  protected boolean loadedSymbols = false;
  /**
   * Caches keyed by their cache type string; getFromCache only looks up "CATALOG" and
   * "CATALOGENTRY", and a type with no registered cache is read from the database on every call.
   */
  private HashMap cache = new HashMap();
  /**
   * Maps an "ownerID_type" key, for example "12_3", to the catID of that owner's root catalog of
   * that type, so later lookups skip the query and go to the catalog cache.
   */
  private Hashtable rootCatalogMapping = new Hashtable();
  
  /**
   * Registers each cache under its own cache type; a second cache of the same type replaces the
   * first.
   */
  public void setCache(Cache[] caches) {
    for (int i = 0; i < caches.length; i++) cache.put(caches[i].getCacheType(), caches[i]);
  }

  /**
   * Reads every row of the catalog type and entity type tables through the caller's transaction
   * and fills both pairs of maps. If two rows share a codeText, the later row wins in the
   * name-to-id map.
   */
  protected void loadSymbols(Transaction t) throws SQLException {
    if (!loadedSymbols) {
      // The class object is resolved on first use and kept in a static field, so later loads reuse
      // it.
      Fossil c = t.getIntrospector().getFossil(persistentCatalogTypeClass == null ? persistentCatalogTypeClass = classForName("neo.xredsys.persistent.PersistentCatalogType") : persistentCatalogTypeClass);
      Object[] o = c.select(t.getConnection());
      for (int i = 0; i < o.length; i++) {
        CatalogType type = (CatalogType)o[i];
        catalogTypes.put(type.getCodeText(), new Integer(type.getCodeID()));
        catalogTypeNames.put(new Integer(type.getCodeID()), type.getCodeText());
        
      }
      
      Fossil c2 = t.getIntrospector().getFossil(persistentEntityTypeClass == null ? persistentEntityTypeClass = classForName("neo.xredsys.persistent.PersistentEntityType") : persistentEntityTypeClass);
      Object[] o2 = c2.select(t.getConnection());
      for (int i = 0; i < o2.length; i++) {
        EntityType type = (EntityType)o2[i];
        entityTypes.put(type.getCodeText(), new Integer(type.getCodeID()));
        entityTypeNames.put(new Integer(type.getCodeID()), type.getCodeText());
      }
      // Placed after both loops so a SQLException from either select leaves the maps marked as not
      // loaded.
      loadedSymbols = true;
      
      
    }
  }
  
  /**
   * Resolves an entity type name to its code id, loading the symbol tables first if needed; an
   * unknown name logs an error and returns -1 instead of throwing.
   */
  public int getEntityType(String type) throws SQLException {
    if (!loadedSymbols) loadSymbols();
    Integer value = (Integer)entityTypes.get(type);
    if (value == null) {
      // The fresh Exception is only there so the log shows the stack of the caller that asked for
      // the unknown name.
      logError("No EntityType = " + type, new Exception());
      return -1;
    } else {
      return value.intValue();
    }
    
  }
  
  /**
   * Reverse lookup of an entity type id; an unknown id logs an error and returns an empty string.
   */
  public String getEntityType(int type) throws SQLException {
    if (!loadedSymbols) loadSymbols();
    String name = (String)entityTypeNames.get(new Integer(type));
    if (name == null) {
      logError("No EntityType = " + type);
      return "";
    } else {
      return name;
    }
  }
  
  /**
   * Same as the entity lookup but over the catalog type table; -1 for an unknown name.
   */
  public int getCatalogType(String type) throws SQLException {
    if (!loadedSymbols) loadSymbols();
    Integer value = (Integer)catalogTypes.get(type);
    if (value == null) {
      logError("No CatalogType = " + type, new Exception());
      return -1;
    } else {
      return value.intValue();
    }
  }
  
  /**
   * Reverse catalog type lookup; an unknown id yields an empty string after logging.
   */
  public String getCatalogType(int type) throws SQLException {
    if (!loadedSymbols) loadSymbols();
    String name = (String)catalogTypeNames.get(new Integer(type));
    if (name == null) {
      logError("No CatalogType = " + type);
      return "";
    } else {
      return name;
    }
  }

  /**
   * Converts the catalog type name to its id and delegates to the int overload.
   */
  public Catalog getCatalogFromName(int publicationID, String catalogType, String cat) throws SQLException {
    return getCatalogFromName(publicationID, getCatalogManager().getCatalogType(catalogType), cat);
  }
  
  /**
   * Walks a slash separated path down from the owner's root catalog of the given type by matching
   * child names exactly. For "news/sports" it first finds the root's child named "news", then that
   * child's child named "sports". An empty path returns the root itself; any segment that matches
   * no child makes the whole lookup return null.
   */
  public Catalog getCatalogFromName(int publicationID, int catalogType, String cat) throws SQLException {
    Catalog c = getRootCatalog(publicationID, catalogType);
    if (c == null) {
      if (isLoggingError()) logError("can't get root catalog");
      return null;
    }
    // cat path is relative
    StringTokenizer st = new StringTokenizer(cat, "/");
    // StringTokenizer drops empty tokens, so "/news//sports/" resolves the same as "news/sports".
    while(st.hasMoreTokens()) {
      String token = st.nextToken();
      if (token == null || token.equals("")) continue;
      Catalog[] catalogs = null;
      try {
        // A DatabaseException leaves catalogs null, which then counts as "segment not found" and
        // ends the walk with null.
        catalogs = c.getCatalogs();
      } catch (DatabaseException dbe) {
        // ignore
      }
      if (catalogs != null) {
        for (int i = 0; i < catalogs.length; i++) {
          if (catalogs[i].getName().equals(token)) {
            c = catalogs[i];
            if (isLoggingDebug()) logDebug("entering catalog " + catalogs[i].getName());
            // Clearing token marks the segment as matched; the check below relies on it to tell a
            // match from a miss.
            token = null;
            break;
          }
        }
      }
      if (token != null) {
        if (isLoggingError()) logError("Unable to locate catalog " + cat);
        return null;
      }        
    }
    return c;
  }
  
  /**
   * Reads all catalog type rows straight from the database in a new transaction each time, without
   * using the maps filled by loadSymbols.
   */
  public Vector getCatalogTypes() throws SQLException {
    final Vector ct = new Vector();
    final CatalogType catalogType = PersistentFactory.createCatalogType();
    getContentManager().doTransaction(new TransactionOperation() {
    
      public void execute(Transaction t) throws SQLException {
        Fossil c = t.getIntrospector().getFossil(catalogType.getClass());
        Object[] o = c.select(t.getConnection());
        for (int i = 0; i < o.length; i++) ct.addElement(o[i]);
      }
    });
    return ct;
  }

  /**
   * Enforces unique names among siblings: reads the parent's sub catalogs, in the caller's
   * transaction when one is given or in a new one when t is null, and throws
   * IllegalArgumentException if one already has the new catalog's name. A parent with no children
   * passes.
   */
  private void checkCatalogName(Transaction t, int parentID, Catalog catalog) throws SQLException {
    Catalog[] subs = null;
    if (t != null) {
      subs = getSubCatalogs(t, parentID);
    } else {
      subs = getSubCatalogs(parentID);
    }
    if (subs == null) return;
    for (int i = 0; i < subs.length; i++) {
      if (subs[i].getName().equals(catalog.getName())) throw new IllegalArgumentException("Catalog with name " + catalog.getName() + " already exists.");
    }
  }

  /**
   * Inserts a child catalog under parentID in its own transaction, after the sibling name check.
   * With parentID -1 the name check is skipped, and the catalog is neither marked top level nor
   * linked to a parent.
   */
  public void insertCatalog(Catalog p, int parentID) throws SQLException {
    if (parentID != -1) checkCatalogName(null, parentID, p);
    InsertCatalogAction ica = new InsertCatalogAction(p, parentID);
    getContentManager().doTransaction(ica);
    
    // Events are fired only after doTransaction returns, so listeners see the catalog once its
    // transaction has finished.
    triggerEvents(ica.events);
    
  }

  /**
   * Same as the previous overload but inside the caller's transaction, so the events fire before
   * that transaction is committed.
   */
  public void insertCatalog(Transaction t, Catalog p, int parentID) throws SQLException {
    if (parentID != -1) checkCatalogName(t, parentID, p);
    InsertCatalogAction ica = new InsertCatalogAction(p, parentID);
    ica.execute(t);
    triggerEvents(ica.events);
    
  }  

  /**
   * Inserts a top-level catalog, one with no parent relation, in its own transaction; no name
   * check is done.
   */
  public void insertCatalog(Catalog p) throws SQLException {
    InsertCatalogAction ica = new InsertCatalogAction(p);
    getContentManager().doTransaction(ica);
    triggerEvents(ica.events);
  }

  /**
   * Top-level insert inside the caller's transaction.
   */
  public void insertCatalog(Transaction t, Catalog p) throws SQLException {
    InsertCatalogAction ica = new InsertCatalogAction(p);
    ica.execute(t);
    triggerEvents(ica.events);
  }  
  
  /**
   * Drops the cached copy of one catalog; synchronized so concurrent writers expire entries one at
   * a time.
   */
  public synchronized void expireCache(int catalogID) {
    Cache tmp = (Cache)cache.get("CATALOG");
    if (tmp != null) tmp.expireObject(catalogID);  
  }
  
  /**
   * Re-parents a catalog: deletes every relation row where it is the child, inserts one row
   * pointing at newOwnerID, and expires the cache of the old and new parent so their child lists
   * are reloaded.
   */
  public void moveCatalog(final int catID, final int newOwnerID) throws SQLException {
    getContentManager().doTransaction(new TransactionOperation() {
      public void execute(Transaction t) throws SQLException {
        // The old parent is captured before the relation rows are deleted, so its cache entry can
        // still be expired afterwards.
        Catalog parent = getCatalog(catID).getParent(t);
        CatalogRelation catrel = PersistentFactory.createCatalogRelation();
        Fossil cortex = t.getIntrospector().getFossil(catrel.getClass());
        Hashtable where = new Hashtable();
        where.put("catIDBD", BigDecimal.valueOf(catID));
        // Removes all parent links of catID, so after the move the catalog has exactly one parent.
        int delCount = cortex.delete(where, true, t.getConnection());
        if (isLoggingDebug()) logDebug("in moveCatalog: removed " + delCount + " entries from CatalogRelation");
        catrel.setCatID(catID);
        catrel.setParentID(newOwnerID);
        cortex = t.getIntrospector().getFossil(catrel.getClass());
        cortex.insert(catrel, t.getConnection());
        // A catalog that had no parent skips the old-parent expiry; the new parent is expired
        // either way.
        if (parent != null) expireCache(parent.getCatID());
        expireCache(newOwnerID);
      }
    });
  }  
  /**
   * use this method only if you know what you are doing.
   */  
  public void deleteCatalogs(Transaction t, int pPublicationID) throws SQLException {
    // Runs the bulk delete directly in the caller's transaction, which owns commit or rollback.
    DeleteCatalogsAction dca = new DeleteCatalogsAction(pPublicationID);
    dca.execute(t);
  
  }

  /**
   * Deletes a catalog in one transaction. With force, it first removes all entity links to it and
   * every relation row naming it as parent; then it removes its own relation rows as a child and
   * finally the catalog row.
   */
  public void removeCatalog(final int catID, final boolean force) throws SQLException {
    getContentManager().doTransaction(new TransactionOperation() {
      public void execute(Transaction t) throws SQLException {
        loadSymbols(t);
        // Read before anything is deleted so the parent's cache entry can be expired at the end.
        Catalog parent = getCatalog(catID).getParent(t);
        if (force) {
          removeEntityCatalogs(t, catID);
          removeCatalogRelations(t, catID);
        }

        PersistentCatalogRelation catrel = PersistentFactory.createCatalogRelation();
        Fossil c = t.getIntrospector().getFossil(catrel.getClass());
        Hashtable where = new Hashtable();
        where.put("catIDBD", BigDecimal.valueOf(catID));
        // Removing the catalog's own child-side relation before the catalog row means no relation
        // row is left pointing at the deleted id.
        c.delete(where, true, t.getConnection());
        PersistentCatalog cat = PersistentFactory.createCatalog();
        c = t.getIntrospector().getFossil(cat.getClass());
        cat.setCatID(catID);
        c.delete(cat, t.getConnection());
        if (parent != null) expireCache(parent.getCatID());
      }
    });
    
  }

  /**
   * removes all EntityCatalog entries for the catID
   */
  protected void removeEntityCatalogs(Transaction t, int catID) throws SQLException {
    // Deletes every EntityCatalog row whose catIDBD matches, which unlinks all entities from the
    // catalog without touching the entities themselves.
    EntityCatalog entcat = PersistentFactory.createEntityCatalog();
    Fossil c = t.getIntrospector().getFossil(entcat.getClass());
    entcat.setCatID(catID);
    Hashtable where = new Hashtable();
    where.put("catIDBD", BigDecimal.valueOf(catID));
    c.delete(where, true, t.getConnection());    
  }

  /**
   * removes all CatalogRelation entries whose parent is the catID
   */
  protected void removeCatalogRelations(Transaction t, int catID) throws SQLException {
    // Deletes relation rows whose parentIDBD is catID, which detaches the direct children; the
    // child catalog rows stay in place.
    CatalogRelation catrel = PersistentFactory.createCatalogRelation();
    Fossil c = t.getIntrospector().getFossil(catrel.getClass());
    catrel.setCatID(catID);
    Hashtable where = new Hashtable();
    where.put("parentIDBD", BigDecimal.valueOf(catID));
    c.delete(where, true, t.getConnection());
  }
  
  /**
   * Action that finds every catalog holding a link to the given entity; cats stays null when there
   * are none.
   */
  class GetCatalogsContainingAction implements TransactionOperation {
    int referenceID;
    Catalog[] cats = null;
    public GetCatalogsContainingAction(int referenceID) {
      this.referenceID = referenceID;
    }
    public void execute(Transaction t) throws SQLException {
      PersistentCatalog pc = PersistentFactory.createCatalog();
      Fossil c = t.getIntrospector().getFossil(pc.getClass());
      // Extends the Fossil's own select with a join to EntityCatalog, using the mapped column name
      // for catIDBD so the join follows the Catalog table's real column.
      String sql = c.getSelectStatement() + ",EntityCatalog WHERE EntityCatalog.catID = " + c.getColumnNameFromProperty("catIDBD") + " AND EntityCatalog.referenceID = ?"; 
      PreparedStatement stmt = null;
      try {
        stmt = t.getConnection().prepareStatement(sql);
        stmt.setBigDecimal(1, BigDecimal.valueOf(referenceID));
        ResultSet rs = stmt.executeQuery();
        Object[] result = c.processResultSet(rs);
        // Only a non-empty result allocates the array, so callers must handle null rather than an
        // empty array.
        if (result != null && result.length > 0) {
          cats = new Catalog[result.length];
          System.arraycopy(result, 0, cats, 0, result.length);
        }
      } finally {
        if (stmt != null) stmt.close();
      }
    }
  }

  /**
   * Runs the lookup in the caller's transaction; returns null when the entity is in no catalog.
   */
  public Catalog[] getCatalogsContaining(Transaction t, int referenceID) throws SQLException {
    GetCatalogsContainingAction gca = new GetCatalogsContainingAction(referenceID);
    gca.execute(t);
    return gca.cats;
  }
  
  /**
   * @return catalogs containing referenceID
   */
  public Catalog[] getCatalogsContaining(int referenceID) throws SQLException {
    // Same lookup in its own transaction.
    GetCatalogsContainingAction gca  = new GetCatalogsContainingAction(referenceID);
    getContentManager().doTransaction(gca);
    return gca.cats;
  }
  
  /**
   * Links an entity to a catalog in a new transaction; no duplicate check is done here.
   */
  public void insertCatalogEntry(int catalogID, int referenceID) throws SQLException {
    TransactionOperation to = new InsertCatalogEntryAction(catalogID, referenceID);
    getContentManager().doTransaction(to);
  }
  
  /**
   * Links an entity to a catalog inside the caller's transaction.
   */
  public void insertCatalogEntry(Transaction t, int catalogID, int referenceID) throws SQLException {
    TransactionOperation to = new InsertCatalogEntryAction(catalogID, referenceID);
    to.execute(t);
  }
  
  /**
   * Removes the entry from the given catalog (from all catalogs if the catalog is of type Person) and inserts it
   * into the owner's "trash" catalog (which will be created, if not present).
   */
  public void trashCatalogEntry(final Catalog catalog, final int referenceID) throws SQLException {
    
    // Everything below runs in one transaction, so the removal, the optional creation of the trash
    // catalog and the insert into it succeed or fail together.
    getContentManager().doTransaction(new TransactionOperation() {
      public void execute(Transaction t) throws SQLException {
        loadSymbols(t);
        int ownerID = catalog.getReferenceID();
        // Catalogs of type User are refused outright before anything is changed.
        if (catalog.getCatalogType() == getCatalogType("User")) throw new UnsupportedOperationException("Trashing catalog of type User should not be done with this method. ");
        
        // remove entity from ALL catalogs
        if (catalog.getCatalogType() == getCatalogType("User") || catalog.getCatalogType() == getCatalogType("Person")) {
          // For a Person catalog the entity is unlinked from every catalog at once, not just the
          // given one.
          removeCatalogEntries(t, referenceID);
        } else {
          removeCatalogEntry(t, catalog.getCatID(), referenceID);
        }
        // The trash catalog belongs to the same owner as the source catalog, taken from the
        // catalog's referenceID.
        Catalog trash = getRootCatalog(t, ownerID, getCatalogType("trash"));
        if (trash == null) trash = createTrash(t, ownerID);
        // The entry is added to the trash only if it is not already there, so trashing the same
        // entity twice leaves a single trash link.
        if (getCatalogEntry(t, referenceID, trash.getCatID()) == null) insertCatalogEntry(t, trash.getCatID(), referenceID);
      }
    });
    
  }
  
  /**
   * Moves an entity link from one catalog to another in one transaction. Null catalogs, a
   * referenceID below 1 or identical source and target ids make it return early with only a log
   * message.
   */
  public void moveCatalogEntry(final Catalog fromCatalog, final Catalog toCatalog, final int referenceID) throws SQLException {
    if (fromCatalog == null) {
      if (isLoggingError()) logError("in moveCatalogEntry: fromCatalog=null");
      return;
    } else if (toCatalog == null) {
      if (isLoggingError()) logError("in moveCatalogEntry: toCatalog=null");
      return;
    } if (referenceID < 1) {
      if (isLoggingError()) logError("in moveCatalogEntry: missing parameter referenceID");
      return;
    }
    if (fromCatalog.getCatID() == toCatalog.getCatID()) {
      if (isLoggingDebug()) logDebug("Tried to move catalogEntry " + referenceID + " to same catalog (" + fromCatalog.getCatID() + ")"); 
      return;
    }
    getContentManager().doTransaction(new TransactionOperation() {
    
      public void execute(Transaction t) throws SQLException {
        loadSymbols(t);
        // The insert into the target only happens when a link was actually deleted from the
        // source.
        boolean delSuccess = removeCatalogEntry(t, fromCatalog.getCatID(), referenceID);
        if (delSuccess) {
          // If the target already holds the entity, nothing is inserted and an error is logged.
          if (getCatalogEntry(t, referenceID, toCatalog.getCatID()) == null) {
            insertCatalogEntry(t, toCatalog.getCatID(), referenceID);
          } else {
            if (isLoggingError()) logError("Moving  CatalogEntry " + referenceID + " from " + fromCatalog.getCatID() + " to " + toCatalog.getCatID() + " failed: entry not found in source catalog");
          }
        }
      }
    });
  }
  
  /**
   * Creates the owner's trash catalog named "Trash" with the "trash" catalog type as a top-level
   * catalog inside the caller's transaction.
   */
  protected Catalog createTrash(Transaction t, int ownerID) throws SQLException {
      Catalog trash = PersistentFactory.createCatalog();
      trash.setReferenceID(ownerID);
      trash.setName("Trash");
      trash.setCatalogType(getCatalogType("trash"));
      // InsertCatalogAction writes the generated catID back into trash, so the returned object can
      // be used as a target right away.
      insertCatalog(t, trash);
      return trash;
  }
  
  /**
   * Returns true only if at least one EntityCatalog row was deleted; runs in its own transaction.
   */
  public boolean removeCatalogEntry(int catalogID, int referenceID) throws SQLException {
    RemoveCatalogEntryAction to = new RemoveCatalogEntryAction(catalogID, referenceID);
    getContentManager().doTransaction(to);
    
    return to.success;
  
  }
  
  /**
   * Same removal inside the caller's transaction.
   */
  public boolean removeCatalogEntry(Transaction t, int catalogID, int referenceID) throws SQLException {
    RemoveCatalogEntryAction to = new RemoveCatalogEntryAction(catalogID, referenceID);
    to.execute(t);
    
    return to.success; 
  }  
  
  /**
   * Deletes every EntityCatalog row for the entity, across all catalogs and owners.
   */
  public void removeCatalogEntries(Transaction t, int referenceID) throws SQLException {
    loadSymbols(t);
    PersistentEntityCatalog pp = PersistentFactory.createEntityCatalog();
    Fossil c = t.getIntrospector().getFossil(pp.getClass());
    Hashtable where = new Hashtable();
    where.put("referenceIDBD", BigDecimal.valueOf(referenceID));
    c.delete(where, true, t.getConnection());
  
  }

    
  /**
   * Writes name (only when non-null), referenceIDBD, catalogTypeBD and inheritAccess; isTopLevel
   * is not in the column list, so an update leaves it unchanged.
   */
  public void updateCatalog(final Catalog p) throws SQLException {
    getContentManager().doTransaction(new TransactionOperation() {
      public void execute(Transaction t) throws SQLException {
        Vector cols = new Vector();
        PersistentCatalog pp = PersistentFactory.createCatalog();
        Fossil c = t.getIntrospector().getFossil(pp.getClass());
        // A null name is left out of the column list so the stored name is kept instead of being
        // cleared.
        if (p.getName() != null) cols.addElement("name");
        cols.addElement("referenceIDBD");
        cols.addElement("catalogTypeBD");
        cols.addElement("inheritAccess");
        c.update(p, asArray(cols), t.getConnection());
        // A child catalog's parent is expired too, because the parent's cached copy may hold the
        // old version of this child.
        if (!p.isTopLevel()) expireCache(p.getParent(t).getCatID());
      }
    });
    // The catalog's own entry is expired only after the transaction has returned.
    expireCache(p.getCatID());
  }

  /**
   * Cache-backed lookup; errors are logged and turn into a null result.
   */
  public Catalog getCatalog(int catalogID) throws SQLException {
    return (Catalog)getFromCache("CATALOG", catalogID);
  }
  
  /**
   * Loads one catalog through doQuery rather than doTransaction; only reached on a cache miss.
   */
  private Catalog getCatalogDB(int catalogID) throws SQLException {
    GetCatalogAction gpa = new GetCatalogAction(catalogID);
    getContentManager().doQuery(gpa);
    return gpa.p;
  }  
  
  /**
   * Cache-backed lookup that loads within the caller's transaction on a miss.
   */
  public Catalog getCatalog(Transaction t, int catalogID) throws SQLException {
    return (Catalog)getFromCache(t, "CATALOG", catalogID);

  }
  
  private Catalog getCatalogDB(Transaction t, int catalogID) throws SQLException {
    GetCatalogAction gpa = new GetCatalogAction(catalogID);
    gpa.execute(t);
    return gpa.p;
  }
  
  
  /**
   * Loads an object of the specified type from the cache or, if not cached, from the database.
   * It never throws an SQLException; errors are logged instead.
   */
  public Object getFromCache(String type, int catalogID) {
    Object catalog = null;
    try {
      // Passing a null transaction makes the loader open its own transaction for the database
      // read.
      catalog = getFromCache(null, type, catalogID);
    } catch (SQLException sqle) { if (isLoggingError()) logError("Error while getting catalog from db:", sqle); }
    return catalog;
  }
  
  /**
   * Tries the cache registered for type, loads from the database on a miss and then stores the
   * result. An unregistered type still loads, but the result is not kept. A type other than
   * "CATALOG" or "CATALOGENTRY" yields null, and a row that does not exist is not cached.
   */
  public Object getFromCache(Transaction t, String type, int id) throws SQLException {
    Cache tmp = (Cache)cache.get(type);
    Object o = null;
    // id is a catID for "CATALOG" and a referenceID for "CATALOGENTRY".
    if (tmp != null) o = tmp.getObject(id);
    if (o == null) {
      // load from db
      if ("CATALOG".equals(type)) {
        // With no transaction the loader runs in its own unit of work; otherwise it reuses t so
        // uncommitted changes are visible.
        if (t == null) o = getCatalogDB(id); else o = getCatalogDB(t, id);
      } else if ("CATALOGENTRY".equals(type)) {
        if (t == null) o = getCatalogEntryDB(id); else o = getCatalogEntryDB(t, id);
      }
      // store in cache
      if (tmp != null && o != null) tmp.addObject(id, o);
    }
    return o;
  }

  /**
   * Entries of a catalog in the default order, lowercased generic name.
   */
  public CatalogEntry[] getCatalogEntries(int catalogID) throws SQLException {
    GetCatalogEntriesAction gca = new GetCatalogEntriesAction(catalogID, null);
    getContentManager().doTransaction(gca);
    return gca.catEntries;
  }
  
  /**
   * Entries of a catalog, ordered by the publication's configured features; null when the catalog
   * is empty.
   */
  public CatalogEntry[] getCatalogEntries(int catalogID, Publication p) throws SQLException {
    GetCatalogEntriesAction gca = new GetCatalogEntriesAction(catalogID, p);
    getContentManager().doTransaction(gca);
    return gca.catEntries;   
  }
  
  /**
   * Loads the first entry row for the entity from any catalog; used on cache misses.
   */
  private CatalogEntry getCatalogEntryDB(int referenceID) throws SQLException {
    GetCatalogEntryAction gca = new GetCatalogEntryAction(referenceID);
    getContentManager().doTransaction(gca);
    return gca.catEntry;
  }
  
  /**
   * Cached by referenceID alone, so the entry returned does not say which catalog was asked for.
   */
  public CatalogEntry getCatalogEntry(int referenceID) throws SQLException {
    return (CatalogEntry)getFromCache("CATALOGENTRY", referenceID);
  }
  
  public CatalogEntry getCatalogEntry(Transaction t, int referenceID) throws SQLException {
    return (CatalogEntry)getFromCache(t, "CATALOGENTRY", referenceID);
  }
  
  private CatalogEntry getCatalogEntryDB(Transaction t, int referenceID) throws SQLException {
    GetCatalogEntryAction gca = new GetCatalogEntryAction(referenceID);
    gca.execute(t);
    return gca.catEntry;
  }

  /**
   * Bypasses the cache and checks one specific catalog; null means the entity is not linked to it.
   */
  public CatalogEntry getCatalogEntry(int referenceID, int catalogID) throws SQLException {
    GetCatalogEntryAction gca = new GetCatalogEntryAction(referenceID, catalogID);
    getContentManager().doTransaction(gca);
    return gca.catEntry;
  }
  
  public CatalogEntry getCatalogEntry(Transaction t, int referenceID, int catalogID) throws SQLException {
    GetCatalogEntryAction gca = new GetCatalogEntryAction(referenceID, catalogID);
    gca.execute(t);
    return gca.catEntry;
  }  
  
  /**
   * Direct children only, in their own transaction; null when there are none.
   */
  public Catalog[] getSubCatalogs(int catalogID) throws SQLException {
    GetSubCatalogsAction gsa = new GetSubCatalogsAction(catalogID);
    getContentManager().doTransaction(gsa);
    return gsa.subCats;
  }

  /**
   * @return all subcatalog IDs recursively.
   */
  public int[] getSubCatalogIDs(int catalogId) throws SQLException {
    // Collects the ids of all descendants (children, grandchildren and so on), not the catalog
    // itself. For catalog 5 with children 9 and 7, where 9 has child 12, the result is [7, 9, 12]:
    // the bit set yields ids in ascending order, not tree order.
    Vector IDs = new Vector();
    
    BitSet idBitset = getSubCatalogIDsAsBitSet(catalogId);
    
    // size() is the bit set's capacity, which is at least the highest id set, so every set bit is
    // visited.
    for (int i = 0; i < idBitset.size(); i++) {
      if (idBitset.get(i)) IDs.addElement(new Integer(i));
    }
    
    int[] IDarray = new int[IDs.size()];
    int j = 0;
    for (Enumeration e = IDs.elements(); e.hasMoreElements();) {
      IDarray[j] = ((Integer)e.nextElement()).intValue();
      j++;
    }
    return IDarray;
  }
  
  /**
   * Depth-first recursion: each child's id is set, then its own subtree is merged in with or. Each
   * level opens its own transaction through getSubCatalogs.
   */
  private BitSet getSubCatalogIDsAsBitSet(int catalogId) throws SQLException {
    BitSet IDs = new BitSet();
    Catalog[] subCatalogs = getSubCatalogs(catalogId);
    if (subCatalogs != null) {
      for (int i = 0; i < subCatalogs.length; i++) {
        int id = subCatalogs[i].getCatID();
        IDs.set(id);
        // A relation cycle would recurse with no end, since visited ids are not checked before
        // descending.
        BitSet subIds = getSubCatalogIDsAsBitSet(id);
        IDs.or(subIds);
      }
    }
    return IDs;
  }
  
  public Catalog[] getSubCatalogs(Transaction t, int catalogID) throws SQLException {
    GetSubCatalogsAction gsa = new GetSubCatalogsAction(catalogID);
    gsa.execute(t);
    return gsa.subCats;
  }
    
  /**
   * Return all entities that are contained in 
   * the Publication. Might be a very expensive operation, since
   * it loads a large number of entities from the DB, and no caching
   * is performed. Note that the CatalogEntry records are "sparse"
   * and not intended for editing, but there are just those fields
   * present that are needed for browsing:
   * <ul>
   * <li><code>referenceID</code>
   * <li><code>catId</code> always 0
   * <li><code>genericName</code>
   * <li><code>codeID</code>
   * <li><code>URL</code>
   * <li><code>creationDate</code> always null
   * </ul>
   */
  public CatalogEntry[] getEntities() throws SQLException {
    GetEntitiesAction gea = new GetEntitiesAction();
    getContentManager().doTransaction(gea);
    return gea.entities;
  }
  
  /**
   * Return all entities that are contained in the Publication,
   * and are of the given type. Might be a very expensive operation, since
   * it loads a large number of entities from the DB, and no caching
   * is performed. Note that the CatalogEntry records are "sparse"
   * and not intended for editing, but there are just those fields
   * present that are needed for browsing:
   * <ul>
   * <li><code>referenceID</code>
   * <li><code>catId</code> always 0
   * <li><code>genericName</code>
   * <li><code>codeID</code>
   * <li><code>URL</code>
   * <li><code>creationDate</code> always null
   * </ul>
   */
  public CatalogEntry[] getEntities(int type) throws SQLException {
    GetEntitiesAction gea = new GetEntitiesAction(type);
    getContentManager().doTransaction(gea);
    return gea.entities;
  }
  
  /**
   * Return all entities 
   * in the Publications catalog, and are specified to the given categories. Might be a very expensive operation, since
   * it loads a large number of entities from the DB, and no caching
   * is performed. Note that the CatalogEntry records are "sparse"
   * and not intended for editing, but there are just those fields
   * present that are needed for browsing:
   * <ul>
   * <li><code>referenceID</code>
   * <li><code>catId</code> always 0
   * <li><code>genericName</code>
   * <li><code>codeID</code>
   * <li><code>URL</code>
   * <li><code>creationDate</code> always null
   * </ul>
   */
  public CatalogEntry[] getEntities(int publicationID, int type) throws SQLException {
    GetEntitiesAction gea = new GetEntitiesAction(publicationID, type);
    getContentManager().doTransaction(gea);
    return gea.entities;
  }  
    
  /**
   * Builds one SQL query over ReferenceEntity, EntityCatalog and Catalog, adding a filter for each
   * criterion that is set. type is only applied when it is above 0.
   */
  class GetEntitiesAction implements TransactionOperation {
    /**
     * The constructors without publicationID leave it at -1, and then catalogs of every owner are
     * searched.
     */
    int publicationID = -1;
    int type = -1;
    CatalogEntry[] entities = null;
    public GetEntitiesAction() {
    }
    public GetEntitiesAction(int type) {
      this.type = type;
    }
    public GetEntitiesAction(int publicationID, int type) {
      this.publicationID = publicationID;
      this.type = type;
    }
    public void execute(Transaction t) throws SQLException {
      // The query object maps each result row to a CatalogEntry.
      Query q = CatalogEntry.getQuery();
      Vector ids = new Vector();
     
      // DISTINCT collapses an entity that sits in several of the catalogs into one row.
      // catID and creationDate are filled with the constants 0 and null.
      String sql = "SELECT DISTINCT ReferenceEntity.referenceID, 0 catID, ReferenceEntity.genericName, ReferenceEntity.codeID, ReferenceEntity.URL, ReferenceEntity.stateChange, null creationDate FROM ReferenceEntity, EntityType, Catalog c, EntityCatalog WHERE c.catID = EntityCatalog.catID AND EntityCatalog.referenceID = ReferenceEntity.referenceID ";
      // Criteria are collected in ids in the same order as their placeholders. With publicationID
      // 4 and type 2, the SQL gets two "?" and they are bound 4, then 2.
      if (publicationID != -1) {
        sql += "AND c.referenceID = ? ";
        ids.addElement(new Integer(publicationID));
      }
      // A type of 0 or less adds no filter, so all entity types are returned.
      if (type > 0) {
        sql += "AND ReferenceEntity.codeID = ? ";
        ids.addElement(new Integer(type));
      }
      if (isLoggingDebug()) logDebug("SQL:\n" + sql + "\n");
      PreparedStatement stmt = null;
      try {
        stmt = t.getConnection().prepareStatement(sql);
        // Placeholders are 1-based, hence i+1.
        for (int i = 0; i < ids.size(); i++) stmt.setBigDecimal(i+1, BigDecimal.valueOf(((Integer)ids.elementAt(i)).intValue()));
        ResultSet rs = stmt.executeQuery();
        Object[] result = q.processResultSet(rs);
        if (result != null && result.length > 0) {
          entities = new CatalogEntry[result.length];
          System.arraycopy(result, 0, entities, 0, result.length);
        }
      } finally {
        if (stmt != null) stmt.close(); 
      }
    }
  }
  
  
  
  /**
   * Top-level catalogs of the owner, of any type; an empty array, not null, when there are none.
   */
  public Catalog[] getRootCatalogs(int ownerID) throws SQLException {
    GetRootCatalogAction gpa = new GetRootCatalogAction(ownerID);
    getContentManager().doTransaction(gpa);
    return gpa.cat;
  }

  /**
   * All catalogs of the owner, top-level or not.
   */
  public Catalog[] getCatalogs(int ownerID) throws SQLException {
    // Clearing topLevelOnly drops the isTopLevel filter so nested catalogs are returned too.
    GetRootCatalogAction gpa = new GetRootCatalogAction(ownerID);
    gpa.topLevelOnly = false;
    getContentManager().doTransaction(gpa);
    return gpa.cat;
  }
  
  
  /**
   * Top-level catalogs of the owner restricted to one catalog type.
   */
  public Catalog[] getRootCatalogs(int ownerID, int type) throws SQLException {
    GetRootCatalogAction gpa = new GetRootCatalogAction(ownerID, type);
    getContentManager().doTransaction(gpa);
    return gpa.cat;
  }  
  /**
   * Returns the first top-level catalog of any type, or null. The row order comes from the select
   * and is not specified here.
   */
  public Catalog getRootCatalog(int ownerID) throws SQLException {
    GetRootCatalogAction gpa = new GetRootCatalogAction(ownerID);
    getContentManager().doTransaction(gpa);
    if (gpa.cat == null || gpa.cat.length == 0) return null;
    return gpa.cat[0];
  }
  
  /**
   * Root lookup by owner and type, memoised in rootCatalogMapping. On a hit the catalog comes from
   * the cache, or from the database if it was expired; on a miss the query runs and the first
   * match's id is remembered.
   */
  public Catalog getRootCatalog(int ownerID, int type) throws SQLException {
    String key = ownerID + "_" + type;
    // Only successful lookups are remembered, so an owner with no root of this type is queried
    // again next time.
    Integer catID = (Integer)rootCatalogMapping.get(key);
    if (catID != null) return (Catalog) getFromCache("CATALOG", catID.intValue());
    GetRootCatalogAction gpa = new GetRootCatalogAction(ownerID, type);
    getContentManager().doTransaction(gpa);
    if (gpa.cat == null || gpa.cat.length == 0) { 
      return null;
    } else {
      // The catalog returned is the cached or reloaded instance rather than the row just read, so
      // callers share one copy.
      rootCatalogMapping.put(key, new Integer(gpa.cat[0].getCatID()));
      return (Catalog) getFromCache("CATALOG", gpa.cat[0].getCatID());
    }
  }  
  
  /**
   * Same memoised lookup, with the query and any cache reload using the caller's transaction.
   */
  public Catalog getRootCatalog(Transaction t, int ownerID, int type) throws SQLException {
    String key = ownerID + "_" + type;
    Integer catID = (Integer)rootCatalogMapping.get(key);
    if (catID != null) return (Catalog) getFromCache(t, "CATALOG", catID.intValue());
    GetRootCatalogAction gpa = new GetRootCatalogAction(ownerID, type);
    gpa.execute(t);
    if (gpa.cat == null || gpa.cat.length == 0) { 
      return null;
    } else {
      rootCatalogMapping.put(key, new Integer(gpa.cat[0].getCatID()));
      return (Catalog) getFromCache(t, "CATALOG", gpa.cat[0].getCatID());
    }
  }
  
  /**
   * Selects catalogs of one owner, filtered by isTopLevel unless topLevelOnly is cleared and by
   * catalog type when type is above 0. Unlike the other actions it leaves an empty array, never
   * null, when nothing matches.
   */
  class GetRootCatalogAction implements TransactionOperation {
    int ownerID;
    int type = -1;
    boolean topLevelOnly = true;
    Catalog[] cat = null;
    public GetRootCatalogAction(int ownerID) {
      this.ownerID = ownerID;
    }
    
    public GetRootCatalogAction(int ownerID, int type) {
      this.ownerID = ownerID;
      this.type = type;
    }
    
    public void execute(Transaction t) throws SQLException {
      PersistentCatalog pp = PersistentFactory.createCatalog();
      Hashtable where = new Hashtable();
      where.put("referenceIDBD", BigDecimal.valueOf(ownerID));
      // topLevelOnly must be changed before execute runs, because the filter is read only here.
      if (topLevelOnly) where.put("isTopLevel", new Boolean(true));
      if (type > 0) where.put("catalogTypeBD", BigDecimal.valueOf(type));
      Fossil c = t.getIntrospector().getFossil(pp.getClass());
      Object[] o2 = c.select(where, true, t.getConnection());
      if (o2 == null || o2.length <= 0) {
        cat = new Catalog[0];
      } else {
        cat = new Catalog[o2.length];
        for (int i = 0; i < o2.length; i++) cat[i] = (Catalog)o2[i];
      }
    }
  }
  
  /**
   * Get the parent of the specified child.
  */
  public Catalog getParentCatalog(int catID) throws SQLException {
    // Parent lookup through doQuery; null when the catalog has no relation row.
    GetParentCatalogAction gpa = new GetParentCatalogAction(catID);
    getContentManager().doQuery(gpa);
    return gpa.parent;
  }

  public Catalog getParentCatalog(Transaction t, int catID) throws SQLException {
    GetParentCatalogAction gpa = new GetParentCatalogAction(catID);
    gpa.execute(t);
    return gpa.parent;
  }
  
  


  /**
   * Reads the catalog's relation rows and loads the parent named by the first one; a catalog with
   * several parents reports only that first one.
   */
  class GetParentCatalogAction implements TransactionOperation {
    int catalogID;
    Catalog parent = null;
    public GetParentCatalogAction(int catalogID) {
      this.catalogID = catalogID;
    }
    public void execute(Transaction t) throws SQLException {
      PersistentCatalogRelation pcr = PersistentFactory.createCatalogRelation();
      PersistentCatalog pc = PersistentFactory.createCatalog();
      Hashtable where = new Hashtable();
      where.put("catIDBD", BigDecimal.valueOf(catalogID));
      Fossil c = t.getIntrospector().getFossil(pcr.getClass());
      Object[] result = c.select(where, true, t.getConnection());
      if (result.length > 0) {
        CatalogRelation catRel = (CatalogRelation)result[0];
        parent = PersistentFactory.createCatalog();
        parent.setCatID(catRel.getParentID());
        c = t.getIntrospector().getFossil(pc.getClass());
        // The select fills the row for the catID set on parent and returns it as the parent.
        Object o = c.select(parent, t.getConnection());
        parent = (Catalog)o;
      } 
    }
  }
  

  
  /**
   * Finds direct children in two steps: it first selects relation rows whose parent is catalogID,
   * and only if there are any does it query the Catalog table for those children. subCats stays
   * null when there are no children.
   */
  class GetSubCatalogsAction implements TransactionOperation {
    int catalogID;
    Catalog[] subCats = null;
    public GetSubCatalogsAction(int catalogID) {
      this.catalogID = catalogID;
    }
    public void execute(Transaction t) throws SQLException {
      PersistentCatalogRelation pcr = PersistentFactory.createCatalogRelation();
      PersistentCatalog pc = PersistentFactory.createCatalog(); 
     
      
      Hashtable where = new Hashtable();
      where.put("parentIDBD", BigDecimal.valueOf(catalogID));
      Fossil c = t.getIntrospector().getFossil(pcr.getClass());
      Object[] result = c.select(where, true, t.getConnection());
     
      
      // The relation rows serve only as an existence check; the children are read by the subquery
      // below, not from catRel.
      if (result.length > 0) {
        CatalogRelation[] catRel = new CatalogRelation[result.length];
        System.arraycopy(result, 0, catRel, 0, result.length);
       
        c = t.getIntrospector().getFossil(pc.getClass());
        // The Fossil's select is extended so its processResultSet can map the rows back to catalog
        // objects.
        StringBuffer sql = new StringBuffer(c.getSelectStatement());
        sql.append(" WHERE ");
        sql.append(c.getColumnNameFromProperty("catIDBD"));
        // The children are sorted by lowercased name, so "alpha" comes before "Beta" regardless of
        // case.
        sql.append(" IN (select catID from CatalogRelationship where Cat_catID = ?)");
        sql.append(" ORDER BY lower(");
        sql.append(c.getColumnNameFromProperty("name"));
        sql.append(")");

        PreparedStatement stmt = null;
        try {
          stmt = t.getConnection().prepareStatement(sql.toString());
          stmt.setBigDecimal(1, BigDecimal.valueOf(catalogID));
          ResultSet rs = stmt.executeQuery();
          result = c.processResultSet(rs);
        } finally {
          if (stmt != null) stmt.close();
        }
        if (result.length > 0) {
          subCats = new Catalog[result.length];
          System.arraycopy(result, 0, subCats, 0, result.length);
        }
      }
    }
  }
  

  
  /**
   * Loads one catalog by primary key; p is whatever the Fossil select returns for that key.
   */
  class GetCatalogAction implements TransactionOperation {
    int catalogID;
    Catalog p;
    public GetCatalogAction(int catalogID) {
      this.catalogID = catalogID;
    }
    public void execute(Transaction t) throws SQLException {
      PersistentCatalog pp = PersistentFactory.createCatalog();
      pp.setCatID(catalogID);
      Fossil c = t.getIntrospector().getFossil(pp.getClass());
      this.p = (Catalog)c.select(pp, t.getConnection());
    }
  }

  /**
   * Loads one CatalogEntry by entity, optionally restricted to one catalog; only the first
   * matching row is kept.
   */
  class GetCatalogEntryAction implements TransactionOperation {
    int referenceID = -1;
    int catalogID = -1;
    CatalogEntry catEntry = null;
    public GetCatalogEntryAction(int referenceID) {
      this.referenceID = referenceID;
    }
    public GetCatalogEntryAction(int referenceID, int catalogID) {
      this.referenceID = referenceID;
      this.catalogID = catalogID;
    }    
    public void execute(Transaction t) throws SQLException {
      Query q = CatalogEntry.getQuery();
      StringBuffer sql = new StringBuffer(q.getSelectStatement());
      sql.append(" WHERE ReferenceEntity.referenceID = ?");
      sql.append(" AND EntityCatalog.referenceID = ReferenceEntity.referenceID ");
      // A catalogID of 0 or less, including the default -1, matches a link in any catalog.
      if (catalogID > 0) sql.append(" AND EntityCatalog.catID = ?");
      PreparedStatement stmt = null;
      try {
        stmt = t.getConnection().prepareStatement(sql.toString());
        stmt.setBigDecimal(1, BigDecimal.valueOf(referenceID));
        // The second placeholder exists only when the catalog filter was appended, so it is bound
        // under the same condition.
        if (catalogID > 0) stmt.setBigDecimal(2, BigDecimal.valueOf(catalogID));
        ResultSet rs = stmt.executeQuery();
        Object[] result = q.processResultSet(rs);
        if (result != null && result.length > 0) catEntry = (CatalogEntry)result[0];
      } finally {
        if (stmt != null) stmt.close();
      }
    }
  }
  
  /**
   * Loads all entries of one catalog. The sort order comes from the publication's
   * "catalog.orderBy" feature, falling back to "multimedia.archive.orderBy".
   */
  class GetCatalogEntriesAction implements TransactionOperation {
    int catalogID;
    CatalogEntry[] catEntries = null;
    Publication publication;

    public GetCatalogEntriesAction(int catalogID, Publication p) {
      this.catalogID = catalogID;
      this.publication = p;
    }
    /**
     * Not used; getCatalogEntries(int) is equal to getCatalogEntries(int, null)
     */
    public GetCatalogEntriesAction(int catalogID) {
      this.catalogID = catalogID;
      publication = null;
    }
    public void execute(Transaction t) throws SQLException {
      Query q = CatalogEntry.getQuery();
      StringBuffer sql = new StringBuffer(q.getSelectStatement());
      sql.append(" WHERE EntityCatalog.catID = ?");
      sql.append(" AND EntityCatalog.referenceID  = ReferenceEntity.referenceID");
      String orderBy = null;
      // Without a publication no feature is read, and the default order below is used.
      if (publication != null) {
        orderBy = publication.getFeature("catalog.orderBy");
        if (StringUtil.isEmpty(orderBy)) orderBy = publication.getFeature("multimedia.archive.orderBy");
      }
      // "date" sorts newest stateChange first and "alphanumeric" sorts by lowercased genericName;
      // any other non-empty value appends no ORDER BY at all.
      if (!StringUtil.isEmpty(orderBy)) {
        if (orderBy.equals("date")) sql.append(" ORDER by ReferenceEntity.stateChange DESC");
        if (orderBy.equals("alphanumeric")) sql.append(" ORDER by lower(ReferenceEntity.genericName)");
      } else {
        // no ordering configured, default to alphabetical order
        sql.append(" ORDER by lower(ReferenceEntity.genericName)");
      }
      
      PreparedStatement stmt = null;
      try {
        stmt = t.getConnection().prepareStatement(sql.toString());
        stmt.setBigDecimal(1, BigDecimal.valueOf(catalogID));
        ResultSet rs = stmt.executeQuery();
        Object[] result = q.processResultSet(rs);
        if (result != null && result.length > 0) {
          catEntries = new CatalogEntry[result.length];
          System.arraycopy(result, 0, catEntries, 0, result.length);
        }
      } finally {
        if (stmt != null) stmt.close();
      }
    }
    
  }

  /**
   * Deletes the single link between an entity and a catalog and records in success whether any row
   * went away.
   */
  class RemoveCatalogEntryAction implements TransactionOperation {
    int referenceID;
    int catalogID;
    boolean success;
    
    public RemoveCatalogEntryAction(int catalogID, int referenceID) {
      this.catalogID = catalogID;
      this.referenceID = referenceID;
    }
    
    public void execute(Transaction t) throws SQLException {
      loadSymbols(t);
      PersistentEntityCatalog pp = PersistentFactory.createEntityCatalog();
      Fossil c = t.getIntrospector().getFossil(pp.getClass());
      pp.setCatID(catalogID);
      pp.setReferenceID(referenceID);
      // The delete matches on the catID and referenceID set on pp.
      int delCount = c.delete(pp, t.getConnection());
      if (isLoggingDebug()) logDebug("Removed " + delCount + " entries from EntityCatalog. (catID=" + catalogID + ", referenceID=" + referenceID);
      // A count of zero means the entity was not in that catalog; moveCatalogEntry relies on this
      // to skip the insert.
      if (delCount == 0) {
        success = false;
      } else {
        success = true;
      }
      // The entity's cached data is expired even when nothing was deleted.
      EntityManager.getEntityManager().expireCache(referenceID, false);
    }
  }
  
  /**
   * Inserts one EntityCatalog link stamped with the current time as its creation date.
   */
  class InsertCatalogEntryAction implements TransactionOperation {
    public int catalogID;
    public int referenceID;
    
    public InsertCatalogEntryAction(int catalogID, int referenceID) {
      this.catalogID = catalogID;
      this.referenceID = referenceID;
    }
    
    public void execute(Transaction t) throws SQLException {
      loadSymbols(t);
      PersistentEntityCatalog pp = PersistentFactory.createEntityCatalog();
      Fossil c = t.getIntrospector().getFossil(pp.getClass());
      pp.setCatID(catalogID);
      pp.setReferenceID(referenceID);
      // creationDate is set from the system clock at insert time.
      pp.setCreationDate(new Timestamp(new Date().getTime()));
      int insCount = c.insert(pp, t.getConnection());
      if (isLoggingDebug()) logDebug("Inserted " + insCount + " entries into EntityCatalog (catID=" + catalogID + ", referenceID=" + referenceID);
      // Expires the entity's cache entry so the new catalog membership is seen on the next read.
      EntityManager.getEntityManager().expireCache(referenceID, false);
    }
    
  }
  
  /**
   * Removes every catalog of one owner together with their relation rows, using plain SQL on the
   * caller's connection.
   */
  class DeleteCatalogsAction implements TransactionOperation {
    
    int mPublicationID = -1;
  
    DeleteCatalogsAction(int pPublicationID) {
      mPublicationID = pPublicationID;
    }
    

    public void execute(Transaction t) throws SQLException {
      // The relation rows are deleted first, both those where a catalog of the owner is the child
      // and those where it is the parent, so none are left pointing at removed catalog rows.
      String catalogRef = "delete from CatalogRelationship where catID in (select catID from Catalog where referenceID=?)";
      String catalogRef2 = "delete from CatalogRelationship where Cat_catID in (select catID from Catalog where referenceID=?)";
      String catalog = "delete from Catalog where referenceID=?";
      Connection conn = t.getConnection();
      PreparedStatement stmt = null;
      try {
        // Each statement is closed before the next is prepared; the finally block closes whichever
        // one is still open.
        stmt = conn.prepareStatement(catalogRef);
        stmt.setBigDecimal(1, BigDecimal.valueOf(mPublicationID));
        int deleted = stmt.executeUpdate();
        stmt.close();
        if (isLoggingInfo()) logInfo("Deleted " + deleted + " rows from CatalogRelationship table.");
        
  
        stmt = conn.prepareStatement(catalogRef2);
        stmt.setBigDecimal(1, BigDecimal.valueOf(mPublicationID));
        deleted = stmt.executeUpdate();
        stmt.close();
        if (isLoggingInfo()) logInfo("Deleted " + deleted + " rows from CatalogRelationShip table.");      
        
        // Catalog rows go last, once no relation row refers to them.
        stmt = conn.prepareStatement(catalog);
        stmt.setBigDecimal(1, BigDecimal.valueOf(mPublicationID)); 
        deleted = stmt.executeUpdate();
        if (isLoggingInfo()) logInfo("Deleted " + deleted + " rows from Catalog table.");
      } finally {
        if (stmt != null) stmt.close();
      }
    }
  }
  
  /**
   * Inserts a catalog row, reads back the generated id into the catalog and, when a positive
   * parentID is given, adds the relation row and queues a creation event. Top-level inserts queue
   * no event.
   */
  class InsertCatalogAction implements TransactionOperation {
    Catalog catalog;
    int parentID = -1;
    /**
     * True only through the one-argument constructor; the two-argument one always produces a
     * non-top-level catalog.
     */
    boolean isTopLevel = false;
    /**
     * Events collected during execute; the calling insertCatalog fires them after execute returns.
     */
    List events = new Vector();
    
    public InsertCatalogAction(Catalog catalog, int parentID) {
      this.catalog = catalog;
      this.parentID = parentID;
    }
    
    public InsertCatalogAction(Catalog catalog) {
      this.catalog = catalog;
      isTopLevel = true;
    }
    
    public void execute(Transaction t) throws SQLException {
      loadSymbols(t);
      Vector cols = new Vector();
      PersistentCatalog pp = PersistentFactory.createCatalog();
      Fossil c = t.getIntrospector().getFossil(pp.getClass()); 
      // isTopLevel is written onto the caller's catalog object, which changes that object even if
      // the insert later fails.
      catalog.setIsTopLevel(isTopLevel); 
      // A null name is left out of the insert column list.
      if (catalog.getName() != null) cols.addElement("name");
      cols.addElement("referenceIDBD");
      cols.addElement("catalogTypeBD");
      cols.addElement("isTopLevel");      
      cols.addElement("inheritAccess");      
      c.insert(catalog, asArray(cols), t.getConnection());      
      // Reads the identity generated for the catalog table on the same connection, so it must run
      // right after the insert, before any other insert on that connection.
      int catID = DBUtil.getIdentity(t.getConnection(), c.getTableName());
      catalog.setCatID(catID);
      // A parentID of 0 or less, including -1, adds no relation row, so the catalog is not linked
      // to any parent.
      if (parentID > 0) {
        CatalogRelation cr = PersistentFactory.createCatalogRelation();
        cr.setCatID(catalog.getCatID());
        cr.setParentID(parentID);
        Fossil co = t.getIntrospector().getFossil(cr.getClass());
        co.insert(cr, t.getConnection());
        expireCache(parentID); 
        // The event key carries the catalog type constant, the new catID and the owner
        // referenceID.
        events.add(new IOEvent(this, IOEvent.OBJECT_CREATED, new IOHashKey(IOAtom.OBJECTTYPE_CATALOG, catalog.getCatID(), catalog.getReferenceID())));
      }
    }
  }
  
 
  /**
   * removes all catalog entries from the trash catalog
   */
  public void emptyTrash(int ownerID) throws SQLException {
    // An owner with no trash catalog, or an empty one, returns without doing anything.
    Catalog trash = getRootCatalog(ownerID, getCatalogType("trash"));
    if (trash == null) return;
    CatalogEntry[] cat = getCatalogEntries(trash.getCatID());
    if (cat == null) return;
    // Each removal runs in its own transaction, so a failure partway leaves the entries removed so
    // far gone.
    for (int i = 0; i < cat.length; i++) {
      removeCatalogEntry(trash.getCatID(), cat[i].getReferenceID());
    }
  }

  /**
   * Publications whose "User" catalogs contain the given user; null when there are none.
   */
  public Publication[] getUserPublications(int userID) throws SQLException {
    GetUserPublicationsAction gupa = new GetUserPublicationsAction(userID);
    getContentManager().doTransaction(gupa);
    return gupa.pubs;
  }

  public Publication[] getUserPublications(Transaction t, int userID) throws SQLException {
    GetUserPublicationsAction gupa = new GetUserPublicationsAction(userID);
    gupa.execute(t);
    return gupa.pubs;
  }
        
  /**
   * Joins publications to their catalogs of type "User" and to the EntityCatalog links whose
   * referenceID is the user id.
   */
  class GetUserPublicationsAction implements TransactionOperation {
      int userID;
      Publication[] pubs = null;
      public GetUserPublicationsAction(int userID) {
        this.userID = userID;
      }
      
      public void execute(Transaction t) throws SQLException {
        Fossil pubFossil = t.getIntrospector().getFossil(persistentPublicationClass == null ? persistentPublicationClass = classForName("neo.xredsys.persistent.PersistentPublication") : persistentPublicationClass);
        String pubSelect = pubFossil.getSelectStatement();
        // The publication is tied to the catalog through the catalog's referenceID, which holds
        // the owning publication's id.
        String sql = pubSelect + ", Catalog c,EntityCatalog e where e.referenceID = ? and e.catID=c.catID and c.codeID= ? and Publication.referenceID = c.referenceID";        
        PreparedStatement stmt = null;
        try {
          stmt = t.getConnection().prepareStatement(sql);
          stmt.setBigDecimal(1, BigDecimal.valueOf(userID));
          // The catalog type id is resolved from the name "User" through the symbol maps; if the
          // name is unknown it becomes -1, and no catalog matches.
          stmt.setBigDecimal(2, BigDecimal.valueOf(getCatalogType("User")));
          ResultSet rs = stmt.executeQuery();
          Object[] result = pubFossil.processResultSet(rs);
          if (result != null && result.length > 0) {
            pubs = new Publication[result.length];
            System.arraycopy(result, 0, pubs, 0, result.length);
          }
        } finally {
          if (stmt != null) stmt.close();
        }
      }
    }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so callers need no
   * catch block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Class objects resolved lazily by the fossil lookups and shared by every instance; each is set
   * on first use.
   */
  static Class persistentCatalogTypeClass;
  static Class persistentEntityTypeClass;
  static Class persistentPublicationClass;

}
