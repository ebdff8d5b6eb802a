/*
 * Looks up, lists and inserts layout rows through database transactions from the content manager,
 * keeping a name-to-code map of layout types and an optional cache of layouts by ID. Most lookups
 * come in pairs: one runs a TransactionOperation through getContentManager().doQuery or
 * doTransaction, the other executes the same operation in a Transaction the caller already holds.
 * The operations are inner classes that obtain a Fossil for the persistent layout class, run a
 * select or insert, and leave their result in a field the outer method returns. Layout-type names
 * are read from the database on first use into layoutTypes, and later calls read only that map.
 */
package neo.xredsys.content.layout;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.nursery.GlobalBus;
import neo.util.cache.Cache;
import neo.xredsys.Layout;
import neo.xredsys.LayoutType;
import neo.xredsys.TypeDescriptor;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentLayout;
import neo.xredsys.services.fossil.Fossil;

/**
 * The most recently constructed manager is published in a static field, so getLayoutManager can
 * return it without a bus lookup.
 */
public class LayoutManager extends AbstractManager {
  /**
   * Written by every constructor call, including subclass constructors, so the last manager built
   * wins; null until one is built.
   */
  static LayoutManager instance;
  /**
   * Becomes true only after loadSymbols(Transaction) has filled layoutTypes; a load that throws
   * leaves it false, so the next call tries again.
   */
  boolean loadedSymbols = false;
  /**
   * Maps a layout-type code text to its Integer code ID, as filled by fillTypeMap.
   */
  Hashtable layoutTypes = new Hashtable();

  /**
   * Optional; when null, the getLayout(int) variants query the database on every call.
   */
  Cache layoutCache;

public LayoutManager() {
    super();
    // Writes the static field through the instance reference.
    this.instance = this;
  }

  public static LayoutManager getLayoutManager() {
    if (instance == null) {
      // With no manager constructed in this JVM, falls back to the object registered on the global
      // bus under this path.
      return (LayoutManager) GlobalBus.lookupSafe("/neo/io/managers/LayoutManager");
    } else {
      return instance;
    }
  }

  /**
   * Set the Cache holding the layouts
   */
  public void setLayoutCache(Cache layoutCache) {
    this.layoutCache = layoutCache;
  }


  public Cache getLayoutCache() {
    return layoutCache;
  }

  /**
   * Copies a particular layout.
   */
  public void copyLayout(Layout source, Layout dest) {
    // Only the ID and file name are copied; the other fields of dest keep their values.
    dest.setLayoutID(source.getLayoutID());
    dest.setFileName(source.getFileName());
  }

  public Vector getLayouts(int layoutType) throws SQLException {
    // Runs in a transaction opened by the content manager; rows accumulate in the action's layouts
    // vector, which stays empty if none match.
    GetLayoutsAction gla = new GetLayoutsAction(layoutType);
    getContentManager().doQuery(gla);
    return gla.layouts;
  }

  public Vector getLayouts(Transaction t, int layoutType) throws SQLException {
    GetLayoutsAction gla = new GetLayoutsAction(layoutType);
    // Runs within the caller's transaction instead of opening one.
    gla.execute(t);
    return gla.layouts;
  }

  public Layout getLayout(int layoutID) throws SQLException {
    if (layoutCache != null) {
      // A cache hit returns without touching the database; a null from the cache counts as a miss.
      Object o = layoutCache.getObject(layoutID);
      if (o != null) {
        return (Layout) o;
      }
    }
    // GetLayoutAction2 passes database errors on as SQLException; other failures and an empty
    // lookup yield null here.
    GetLayoutAction2 action = new GetLayoutAction2(layoutID);
    getContentManager().doQuery(action);
    if (layoutCache != null) {
      // Stores whatever the query produced under the ID, so later calls for the same ID can be
      // answered from the cache.
      layoutCache.addObject(layoutID, action.layout);
    }
    return action.layout;
  }

  public Layout getLayout(Transaction t, int layoutID) throws SQLException {
    if (layoutCache != null) {
      Object o = layoutCache.getObject(layoutID);
      if (o != null) {
        return (Layout) o;
      }
    }
    GetLayoutAction2 action = new GetLayoutAction2(layoutID);
    // Same as the method above, but the query runs in the caller's transaction.
    action.execute(t);
    if (layoutCache != null) {
      layoutCache.addObject(layoutID, action.layout);
    }
    return action.layout;
  }

  public Layout getLayout(String pLayoutName, String pLayoutType, int pPublicationID) throws SQLException {
    // The type name is translated through the symbol map; an unknown name becomes -1, which the
    // query then compares against codeID.
    return getLayout(pLayoutName,getLayoutType(pLayoutType), pPublicationID);
  }
  
  public Layout getLayout(String pLayoutName, String pLayoutType) throws SQLException {
    // Passing -1 as publication ID makes GetLayoutAction leave out the publication condition from
    // its SQL.
    return getLayout(pLayoutName,getLayoutType(pLayoutType), -1);
  }
  
  public Layout getLayout(String pLayoutName, int pLayoutType) throws SQLException {
    return getLayout(pLayoutName,pLayoutType, -1);
  }

  /**
   * get layout by name and type from the layout table
   * @param pLayoutName name of the template
   * @param pLayoutType type of the template
   * @param pPublicationID publication the template is for, or -1 for any
   * @return the layout to use from the table
   * @throws SQLException on any sql error
   */
  public Layout getLayout(String pLayoutName, int pLayoutType, int pPublicationID) throws SQLException {
    GetLayoutAction action = new GetLayoutAction(pLayoutName, pLayoutType, pPublicationID);
    getContentManager().doQuery(action);
    return action.layout;
  }

  public Layout getLayout(Transaction t, String pLayoutName, String pLayoutType, int pPublicationID) throws SQLException {
    // Loads the type symbols in the given transaction if they are not loaded yet, then delegates.
    return getLayout(t, pLayoutName, getLayoutType(t, pLayoutType), pPublicationID);
  }

  public Layout getLayout(Transaction t, String pLayoutName, String pLayoutType) throws SQLException {
    return getLayout(t, pLayoutName, getLayoutType(t, pLayoutType), -1);
  }

  public Layout getLayout(Transaction t, String pLayoutName, int pLayoutType) throws SQLException {
    return getLayout(t, pLayoutName, pLayoutType, -1);
  }

  public Layout getLayout(Transaction t, String pLayoutName, int pLayoutType, int pPublicationID) throws SQLException {
    GetLayoutAction action = new GetLayoutAction(pLayoutName, pLayoutType, pPublicationID);
    action.execute(t);
    return action.layout;
  }

  public Hashtable getLayoutTypes() throws SQLException {
    // The first call fills the map from the database; afterwards the same Hashtable is returned.
    if (!loadedSymbols) {
      loadSymbols();
    }
    return layoutTypes;
  }

  public int getLayoutType(String layoutTypeName) {
    if (!loadedSymbols) {
     // Exceptions from loading are discarded here; the map then stays empty and the lookup below
     // returns -1, while loadedSymbols stays false so a later call tries again.
     try {
       loadSymbols();
     } catch (Exception e) {
     }
    }

  // Example: if the map holds "article" -> 4, getLayoutType("article") returns 4, and any name not
  // in the map returns -1.
  Integer val = (Integer) layoutTypes.get(layoutTypeName);
    if (val != null) {
      return val.intValue();
    } else {
      return -1;
    }
  }

  public int getLayoutType(Transaction t, String layoutTypeName) throws SQLException {
    if (!loadedSymbols) {
      loadSymbols(t);
    }
    Integer val = (Integer) layoutTypes.get(layoutTypeName);
    if (val != null) {
      return val.intValue();
    } else {
      return -1;
    }
  }

  protected void loadSymbols() throws SQLException {
   // Wraps the load in an anonymous operation so it runs inside a transaction opened by the
   // content manager.
   getContentManager().doQuery(new TransactionOperation() {
      public void execute(Transaction t) throws SQLException {
        loadSymbols(t);
      }
    });
  }

  protected void loadSymbols(Transaction t) throws SQLException {
    // Checked again so that an already filled map is not queried a second time.
    if (!loadedSymbols) {
      // The created object is used only for its runtime class, which selects the Fossil for the
      // layout-type table.
      LayoutType key = PersistentFactory.createLayoutType();
      Fossil c = t.getIntrospector().getFossil(key.getClass());
      // Selects every layout-type row, with no filter.
      Object[] o = c.select(t.getConnection());
      fillTypeMap(o, layoutTypes);
      // Set only after the map is filled, so an exception from the select leaves the flag false.
      loadedSymbols = true;
    }
  }

  protected void fillTypeMap(Object[] o, Hashtable h) {
    for (int i = 0; i < o.length; i++) {
      TypeDescriptor type = (TypeDescriptor) o[i];
      // A repeated code text overwrites the earlier entry, so the last row read wins.
      h.put(type.getCodeText(), new Integer(type.getCodeID()));
    }
  }

  public void insertLayout(Layout l) throws SQLException {
    InsertLayoutAction ila = new InsertLayoutAction(l);
    // Uses doTransaction rather than doQuery as the lookups do, because this operation writes.
    getContentManager().doTransaction(ila);
  }

  public void insertLayout(Transaction t, Layout l) throws SQLException {
    InsertLayoutAction ila = new InsertLayoutAction(l);
    ila.execute(t);
  }

  /**
   * Turns a missing class into an error, so callers need not handle a checked exception.
   */
  static Class classForName(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }

  /**
   * Inserts the layout using only the columns that hold values, then writes the generated ID back
   * into the caller's object.
   */
  class InsertLayoutAction implements TransactionOperation {
    Layout l;

    public InsertLayoutAction(Layout l) {
      super();
      this.l = l;
    }

    public void execute(Transaction t) throws SQLException {
      // A fresh persistent layout is created only to obtain its class for the Fossil lookup.
      PersistentLayout layout = PersistentFactory.createLayout();
      Fossil c = t.getIntrospector().getFossil(layout.getClass());

      Vector cols = new Vector();
      // The type column is always written; file name, name and symbol are added only when
      // non-null, so null fields are left out of the insert.
      cols.addElement("layoutTypeBD");
      if (l.getFileName() != null)
        cols.addElement("fileName");
    if (l.getName() != null)
        cols.addElement("name");
    if (l.getSymbol() != null)
        cols.addElement("symbol");

      c.insert(l, asArray(cols), t.getConnection());
      // The identity generated by the insert is read on the same connection and stored in the
      // caller's Layout, so insertLayout callers see the new ID afterwards.
      l.setLayoutID(DBUtil.getIdentity(t.getConnection(), c.getTableName()));
    }

  }

  /**
   * Collects every layout whose layoutTypeBD equals the given code.
   */
  public class GetLayoutsAction implements TransactionOperation {
    int layoutType;
    Vector layouts = new Vector();

    public GetLayoutsAction(int layoutType) {
      super();
      this.layoutType = layoutType;
    }

    public void execute(Transaction t) throws SQLException {
      PersistentLayout lhandle = PersistentFactory.createLayout();
      Hashtable where = new Hashtable();
      where.put("layoutTypeBD", BigDecimal.valueOf(layoutType));
      Fossil c = t.getIntrospector().getFossil(lhandle.getClass());
      Object[] o1 = c.select(where, true, t.getConnection());

      for (int i = 0; i < o1.length; i++) {
        // Appends to the existing vector, so executing the same action twice would list each row
        // twice.
        layouts.addElement(o1[i]);
      }
    }
  }

  /**
   * Fetches a single layout by its ID and leaves it in the public layout field.
   */
  public class GetLayoutAction2 implements TransactionOperation {

    private int layoutID;
    public Layout layout;

    public GetLayoutAction2(int pLayoutID) {
      super();
      layoutID = pLayoutID;
    }

    public void execute(Transaction t) throws SQLException {
      try {
        PersistentLayout lhandle = PersistentFactory.createLayout();
        // Only the ID is set on the handle, which acts as the key for the select.
        lhandle.setLayoutID(layoutID);
        Fossil c = t.getIntrospector().getFossil(lhandle.getClass());
        Layout ll = (Layout) c.select(lhandle, t.getConnection());

        layout = ll;
      } catch (SQLException e) {
          throw e;
      } catch (Exception e) {
          e.printStackTrace();
      }
    }

  }

  /**
   * Filled the first time GetLayoutAction runs, then reused by later runs.
   */
  static Class persistentLayoutClass;
  
  /**
   * Finds a layout by name and type code through a join with PublicationLayout, optionally limited
   * to one publication, and keeps the first matching row.
   */
  public class GetLayoutAction implements TransactionOperation {
    Layout layout = null;
    String layoutName = null;
    int layoutType = -1;
    int mPublicationID = -1;

    public GetLayoutAction(String pLayoutName, int pLayoutType) {
      super();
      layoutName = pLayoutName;
      layoutType = pLayoutType;
    }

    public GetLayoutAction(String pLayoutName, int pLayoutType, int pPublicationID) {
      super();
      layoutName = pLayoutName;
      layoutType = pLayoutType;
      mPublicationID = pPublicationID;
    }

    /**
     * get layout of specified name and template type from database
     * @param t the sql-transaction
     * @throws SQLException any sql error
     */
    public void execute(Transaction t) throws SQLException {
      Fossil c = t.getIntrospector().getFossil(
            persistentLayoutClass == null
              ? (persistentLayoutClass = classForName("neo.xredsys.persistent.PersistentLayout")) 
              : persistentLayoutClass
      );
      StringBuffer sql = new StringBuffer(c.getSelectStatement());
      // Extends the Fossil base select with a join; the placeholders are name, type code, then the
      // optional publication, and must match the set calls below, e.g. publication 835 adds a
      // third parameter.
      sql.append(", PublicationLayout where Layout.layoutID=PublicationLayout.layoutID and Layout.name=? and Layout.codeID=?");
      if (mPublicationID != -1) {
        sql.append(" and PublicationLayout.referenceID=?");
      }
      
      PreparedStatement stmt = null;
      try {
        stmt = t.getConnection().prepareStatement(sql.toString());
        stmt.setString(1, layoutName);
        stmt.setBigDecimal(2, BigDecimal.valueOf(layoutType));
        if (mPublicationID != -1) {
          stmt.setBigDecimal(3, BigDecimal.valueOf(mPublicationID));
        }
        
        ResultSet rs = stmt.executeQuery();
        Object[] o = c.processResultSet(rs);
        
        // With several matches, such as one layout linked to two publications when no publication
        // is given, only the first row is used; with none, layout stays null.
        if (o != null && o.length >= 1) {
          layout = (Layout) o[0];
        }
      } finally {
        if (stmt != null) {
          stmt.close();
        }
      }
    }
  }
  
}
