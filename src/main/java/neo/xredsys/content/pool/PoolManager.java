/*
 * Manages article pools. It caches the pool-type, rule-type and article-pool-state code tables
 * from the database, and it reads, inserts, updates, trims and deletes pools together with their
 * PoolEntry and SectionPool rows. Most of the work is done in inner TransactionOperation classes
 * whose execute method runs the SQL or Fossil calls. Many public methods come in pairs: one runs
 * the action through the content manager's doQuery or doTransaction, and the other runs it inside
 * a Transaction the caller already holds. Changing actions collect IOEvent objects; the
 * self-running variant fires them with triggerEvent after the work returns, while the
 * transactional variant returns the list unfired. Several changing actions end by expiring the
 * section that holds the affected pool.
 */
package neo.xredsys.content.pool;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.SearchFossil;
import neo.util.Mutex;
import neo.util.TimeUtil;
import neo.xredsys.ArticlePoolState;
import neo.xredsys.DatabaseException;
import neo.xredsys.Pool;
import neo.xredsys.PoolEntry;
import neo.xredsys.PoolRule;
import neo.xredsys.PoolType;
import neo.xredsys.Section;
import neo.xredsys.SectionPool;
import neo.xredsys.TypeDescriptor;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.article.Article;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentPool;
import neo.xredsys.persistent.PersistentPoolEntry;
import neo.xredsys.persistent.PersistentPoolRule;
import neo.xredsys.persistent.PersistentSectionPool;
import neo.xredsys.presentation.PresentationPool;
import neo.xredsys.presentation.PresentationPoolManager;
import neo.xredsys.services.fossil.Fossil;

public class PoolManager extends AbstractManager {

  /**
   * Maps pool type code text to its Integer code ID. It is filled once by loadSymbols and read by
   * getPoolType.
   */
  private Hashtable       poolTypes    = new Hashtable();
  /**
   * Maps pool rule code text to its Integer code ID, in the same way, for getRuleType.
   */
  private Hashtable       ruleTypes          = new Hashtable();
  /**
   * Maps article pool state text to its Integer code ID, for example the "desked" and "published"
   * states that MultiPoolUpdateAction looks up.
   */
  private Hashtable       articlePoolState   = new Hashtable();
  /**
   * Reverse of articlePoolState, mapping an Integer code ID to its text; only
   * getArticlePoolStateString reads it.
   */
  private Hashtable       articlePoolStateString   = new Hashtable();
  /**
   * Set by loadSymbols only after all three code tables have been read. Every lookup checks it
   * first, so later lookups skip the database.
   */
  boolean loadedSymbols = false;
  
  private boolean mAutoReloadLayouts;
  
  public void setAutoReloadLayouts(boolean pReload) {
    mAutoReloadLayouts = pReload;
  }
  
  public boolean getAutoReloadlayouts() {
    return mAutoReloadLayouts;
  }


  Mutex mutex = new Mutex();

  /**
   * The argument is a section ID, passed to SectionManager.expireSection with false. Callers pass
   * the section that holds a pool, not the pool ID.
   */
  public void expirePool(int sectionID) {
    getSectionManager().expireSection(sectionID, false);
  }


  /**
   * One shared comparator instance of each kind; both hold no state, so reuse across sorts needs
   * no setup.
   */
  SortByActivateDate sortByActivateDate = new SortByActivateDate();
  SortByPriority  sortByPriority  = new SortByPriority();


  /**
   * Sorts in place by ascending priority only when rule is exactly "priority". Any other string
   * leaves the array untouched, and a null rule throws NullPointerException from equals.
   */
  public void sortByGivenRule(PoolEntry[] entries, String rule) {
    if (rule.equals("priority")) {
      Arrays.sort(entries, sortByPriority);
    }
  }

  /**
   * Sorts in place only for "activateDate": pools with later activate dates come first and pools
   * without a date go last, as SortByActivateDate orders them.
   */
  public void sortByGivenRule(Pool[] pools, String rule) {
    if (rule.equals("activateDate")) {
      Arrays.sort(pools, sortByActivateDate);
    }
  }

  /**
   * Loads the code tables in a separate query if they are not loaded yet, then maps a type name to
   * its code. Returns -1 for an unknown name; GetPoolsAction writes that value straight into its
   * SQL, where it matches no pool.
   */
  public int getPoolType(String name) throws SQLException {
    if (!loadedSymbols) {
      loadSymbols();
    }
    Integer val = (Integer) poolTypes.get(name);
    if (val != null) {
      return val.intValue();
    }
    else {
      return -1;
    }
  }

  /**
   * Same lookup, but a missing load runs inside the caller's transaction instead of starting a
   * query of its own; unknown names still give -1.
   */
  public int getPoolType(Transaction transaction, String name) 
  throws SQLException {
    if (!loadedSymbols) {
      loadSymbols(transaction);
    }
    Integer val = (Integer) poolTypes.get(name);
    if (val != null) {
      return val.intValue();
    }
    else {
      return -1;
    }
  }

  /**
   * Returns the cached table itself, not a copy, so any change a caller makes is seen by every
   * later getPoolType call.
   */
  public Hashtable getPoolTypes() throws SQLException {
    if (!loadedSymbols) {
      loadSymbols();
    }
    return poolTypes;
  }

  /**
   * Rule counterpart of getPoolType; -1 means the rule name is not in the PoolRule table.
   */
  public int getRuleType(String name) throws SQLException {
    if (!loadedSymbols) {
      loadSymbols();
    }
    Integer val = (Integer) ruleTypes.get(name);
    if (val != null) {
      return val.intValue();
    }
    else {
      return -1;
    }
  }

  /**
   * Loads within the caller's transaction when needed, as the transactional getPoolType does.
   */
  public int getRuleType(Transaction transaction, String name) 
  throws SQLException {
    if (!loadedSymbols) {
      loadSymbols(transaction);
    }
    Integer val = (Integer) ruleTypes.get(name);
    if (val != null) {
      return val.intValue();
    }
    else {
      return -1;
    }
  }

  public Hashtable getRuleTypes() throws SQLException {
    if (!loadedSymbols) {
      loadSymbols();
    }
    return ruleTypes;
  }

  /**
   * Returns the live state table, not a copy, loading it first if needed.
   */
  public Hashtable getArticlePoolStates() throws SQLException {
    if (!loadedSymbols) {
      loadSymbols();
    }
    return articlePoolState;
  }

  /**
   * -1 for a state name that is not in the table.
   */
  public int getArticlePoolStateType(String name) throws SQLException {
    if (!loadedSymbols) {
      loadSymbols();
    }
    Integer val = (Integer) articlePoolState.get(name);
    if (val != null) {
      return val.intValue();
    }
    else {
      return -1;
    }

  }
  /**
   * Used by MultiPoolUpdateAction so that the code tables load inside its own transaction.
   */
  public int getArticlePoolStateType(Transaction transaction, String name) 
  throws SQLException {
    if (!loadedSymbols) {
      loadSymbols(transaction);
    }
    Integer val = (Integer) articlePoolState.get(name);
    if (val != null) {
      return val.intValue();
    }
    else {
      return -1;
    }
    
  }
  
  /**
   * Looks the code up in the reverse map; Hashtable.get returns null for a state code that is not
   * present.
   */
  public String getArticlePoolStateString(int state) throws SQLException {
    if (!loadedSymbols) {
      loadSymbols();
    }
    return (String) articlePoolStateString.get(new Integer(state));
  }

  /**
   * Same fill with no reverse map, used for the pool type and rule tables.
   */
  protected void fillTypeMap(Object[] objects, Hashtable map) 
  throws SQLException {
    fillTypeMap(objects, map, null);
  }

  /**
   * For each TypeDescriptor row, stores codeText to codeID and, when reverse is given, codeID to
   * codeText. A later row with the same text or ID overwrites the earlier entry. A null code text
   * makes Hashtable.put throw NullPointerException.
   */
  protected void fillTypeMap(Object[] objects, Hashtable map, 
      Hashtable reverse) throws SQLException {
    for (int i = 0; i < objects.length; i++) {
      TypeDescriptor type = (TypeDescriptor) objects[i];
      getContentManager().logDebug("test: " + type.getCodeID() + ":" 
          + type.getCodeText());
      map.put(type.getCodeText(), new Integer(type.getCodeID()));
      if (reverse != null) {
        reverse.put(new Integer(type.getCodeID()), type.getCodeText());
      }
    }
  }

  /**
   * Wraps the transactional loadSymbols in a doQuery call so that callers without a transaction
   * can trigger the load.
   */
  protected void loadSymbols() throws SQLException {
    getContentManager().doQuery(new TransactionOperation() {
        public void execute(Transaction t) throws SQLException {
          loadSymbols(t);
        }
      });
  }

  /**
   * Reads every row of the pool type, pool rule and article pool state tables through the Fossil
   * mapped to each persistent class. The handles are created only to get their class. Because the
   * flag is set last, a failure part way leaves it false; the next lookup then reads all three
   * tables again and overwrites the entries already put.
   */
  protected void loadSymbols(Transaction transaction) throws SQLException {
    // A second call after a full load returns here without touching the database.
    if (loadedSymbols) return;
    getContentManager().logDebug("inn i poolmanager sin loadSymbols");
    PoolType poolTypeHandle = (PoolType) PersistentFactory.createPoolType();
    Fossil poolTypeFossil =
        transaction.getIntrospector().getFossil(
        poolTypeHandle.getClass());
    Object[] poolTypeRows = poolTypeFossil.select(transaction.getConnection());
    fillTypeMap(poolTypeRows, poolTypes);
    PoolRule ruleHandle = (PoolRule) PersistentFactory.createPoolRule();
    Fossil ruleFossil = transaction.getIntrospector().getFossil(
        ruleHandle.getClass());
    Object[] ruleRows = ruleFossil.select(transaction.getConnection());
    fillTypeMap(ruleRows, ruleTypes);
    ArticlePoolState stateHandle = PersistentFactory.createArticlePoolState();
    Fossil stateFossil = transaction.getIntrospector().getFossil(
        stateHandle.getClass());
    Object[] stateRows = stateFossil.select(transaction.getConnection());
    fillTypeMap(stateRows, articlePoolState, articlePoolStateString);
    loadedSymbols = true;
  }

  /**
   * Reads every PoolRule row on each call; unlike the code maps, rules are not cached.
   */
  public PoolRule[] getRules() throws SQLException {
    GetRulesAction gra = new GetRulesAction();
    getContentManager().doQuery(gra);
    return gra.rules;
  }

  public PoolRule[] getRules(Transaction transaction) throws SQLException {
    GetRulesAction gra = new GetRulesAction();
    gra.execute(transaction);
    return gra.rules;
  }
  
  /**
   * Holds its result in rules once execute returns, so the caller reads the field after running
   * the action.
   */
  public class GetRulesAction implements TransactionOperation {
    PoolRule[] rules;

    public void execute(Transaction transaction) throws SQLException {
      PersistentPoolRule rhandle = PersistentFactory.
          createPoolRule();
      Fossil fossil =
          transaction.getIntrospector().getFossil(rhandle.
          getClass());
      // A select with no selector returns all rows; they are copied into a typed PoolRule array.
      Object[] rows = fossil.select(transaction.getConnection());
      rules = new PoolRule[rows.length];
      for (int i = 0; i < rows.length; i++) {
        rules[i] = (PoolRule) rows[i];
      }
    }
  }
  
  /**
   * Runs GetPoolAction in its own query and returns null when no Pool row has that ID.
   */
  public Pool getPool(int poolID, int publicationID) throws SQLException {
    GetPoolAction gpa = new GetPoolAction(poolID, publicationID);
    getContentManager().doQuery(gpa);
    return gpa.p;
  }

  public Pool getPool(Transaction transaction, int poolID, int publicationID) 
      throws SQLException {
    GetPoolAction gpa = new GetPoolAction(poolID, publicationID);
    gpa.execute(transaction);
    return gpa.p;
  }

  /**
   * Loads one Pool by ID, then sets its publication from the Section linked to it through
   * SectionPool.
   */
  public class GetPoolAction implements TransactionOperation {
    int poolID, publicationID;
    Pool p;

    public GetPoolAction(int poolID, int publicationID) {
      this.poolID = poolID;
      this.publicationID = publicationID;
    }

    public void execute(Transaction transaction) throws SQLException {
      PersistentPool phandle = PersistentFactory.
          createPool();
      // The handle with only poolID set serves as the selector for the Fossil select.
      phandle.setPoolID(poolID);
      Fossil fossil =
          transaction.getIntrospector().getFossil(phandle.
          getClass());
      p = (Pool) fossil.select(phandle, transaction.getConnection());
      if (p != null) {
        // A pool can be linked to several sections. Only the first returned row's referenceID
        // becomes the publication; with no row, the pool keeps the value the select gave it.
        String sql = "select referenceID from Section S, SectionPool where " +
            "S.sectionID = SectionPool.sectionID and " +
            "SectionPool.poolID = ?";
        PreparedStatement st = null;
        try {
          st = transaction.getConnection().prepareStatement(sql);
          st.setBigDecimal(1, BigDecimal.valueOf(poolID));
          ResultSet rs = st.executeQuery();
          if (rs.next()) {
            p.setPublicationID(rs.getInt(1));
          }
        } finally {
          if (st != null) {
            st.close();
          }
        }
      }
    }
    public String toString() {
      return getClass().getName() + ";poolID=" + poolID + ";pubID=" + publicationID;
    }
  }

  /**
   * Returns a Hashtable keyed by Integer section ID. Each value is a Vector of the pools of the
   * named type in that publication's sections. The table is empty when nothing matches.
   */
  public Hashtable getPools(int publicationID, String type)
      throws SQLException {
    GetPoolsAction gpa = new GetPoolsAction(publicationID, type);
    getContentManager().doQuery(gpa);
    return gpa.pools;
  }

  public Hashtable getPools(Transaction transaction, int publicationID,
      String type) throws SQLException {
    GetPoolsAction gpa = new GetPoolsAction(publicationID, type);
    gpa.execute(transaction);
    return gpa.pools;
  }

  /**
   * The result builds up in pools while execute runs; each section ID key is created the first
   * time a pool for that section appears.
   */
  public class GetPoolsAction implements TransactionOperation {
    int publicationID;
    int type;
    Hashtable pools = new Hashtable();

    public GetPoolsAction(int publicationID, String type)
        throws SQLException {
      this.publicationID = publicationID;
      // Resolves the type name here, so the constructor can throw SQLException if loading the code
      // tables fails. An unknown name becomes -1.
      this.type = getPoolType(type);
    }

    public void execute(Transaction transaction) throws SQLException {
      PersistentPool phandle = PersistentFactory.
          createPool();
      Fossil poolFossil =
          transaction.getIntrospector().getFossil(phandle.
          getClass());
      Fossil sectionPoolFossil =
          transaction.getIntrospector().getFossil(
          PersistentSectionPool.class);
      // The merged Fossil returns each row as an Object[] with one object per added Fossil. The
      // loop below reads SectionPool at index 0 and Pool at index 1, so the add order must stay as
      // written.
      Fossil fossil = new Fossil();
      fossil.addColumnProperties(sectionPoolFossil.getColumnProperties());
      fossil.addColumnProperties(poolFossil.getColumnProperties());
      StringBuffer sql = new StringBuffer();
      sql.append(fossil.getSelectStatement());
      // type and publicationID are ints and are written into the SQL text rather than bound as
      // parameters.
      sql.append(" where Pool.codeID=");
      sql.append(type);
      sql.append(" and SectionPool.sectionID in" +
          " (select sectionID from Section where referenceID=");
      sql.append(publicationID);
      sql.append(") and Pool.poolID=SectionPool.poolID");

      if (isLoggingDebug()) {
        logDebug(sql.toString());
      }
      Statement stmt = null;
      try {
        stmt = transaction.getConnection().createStatement();
        ResultSet rs = stmt.executeQuery(sql.toString());
        Object[] rows = fossil.processResultSet(rs);
        for (int i = 0; i < rows.length; i++) {
          Object[] elem = (Object[]) rows[i];
          SectionPool tmpSectionPool = (SectionPool) elem[0];
          Pool tmpPool = (Pool) elem[1];
          Integer sectionID = new Integer(tmpSectionPool.getSectionID());
          Vector tmp = (Vector) pools.get(sectionID);
          // The first pool seen for a section creates that section's Vector; later pools are
          // appended in result-set order.
          if (tmp == null) {
            tmp = new Vector();
            pools.put(sectionID, tmp);
          }
          tmp.addElement(tmpPool);
        }
      } finally {
        if (stmt != null) {
          stmt.close();
        }
      }
    }

    public String toString() {
      return getClass().getName() + ";type=" + type + ";pubID=" + publicationID;
    }
  }
  
  /**
   * Delegates to the PresentationPoolManager singleton; there is no database access here.
   */
  public PresentationPool getActivePresentationPool(int sectionID) {
    return PresentationPoolManager.getInstance().getActivePool(sectionID);
  }

  public PresentationPool getActivePresentationPool(Section section) {
    return getActivePresentationPool(section.getSectionID());
  }

  /**
   * Inserts in a transaction of its own and fires the OBJECT_CREATED events only after
   * doTransaction has returned.
   */
  public void insertPool(PersistentPool pp) throws SQLException {
    InsertPoolAction ipa = new InsertPoolAction(pp);
    getContentManager().doTransaction(ipa);
    Iterator it = ipa.events.iterator();
    while(it.hasNext()) {
      triggerEvent((IOEvent)it.next());
    }
  }

  /**
   * Runs in the caller's transaction and returns the events unfired; the caller has to fire them.
   */
  public List insertPool(Transaction transaction, PersistentPool pp) 
    throws SQLException {
    InsertPoolAction ipa = new InsertPoolAction(pp);
    ipa.execute(transaction);
    return ipa.events;
  }
  
  /**
   * Mutates the PersistentPool it is given: execute sets its creation date and its new pool ID.
   */
  public class InsertPoolAction implements ReentrantTransactionOperation {
    PersistentPool pp;
    
    public List events = new Vector();

    public InsertPoolAction(PersistentPool pp) {
      this.pp = pp;
    }

    public void execute(Transaction transaction)
        throws SQLException {
      Fossil fossil =
          transaction.getIntrospector().getFossil(pp.getClass());
      
      // Names the columns the insert writes. creationDate is always written; type and rule only
      // when greater than 0, and dates only when non-null. Columns left out of the INSERT get the
      // column default.
      Vector cols = new Vector();
      cols.addElement("creationDate");
      if (pp.getPoolType()>0)
        cols.addElement("poolTypeBD");
      if (pp.getActivateDate()!=null)
        cols.addElement("activateDate");
      if (pp.getExpireDate()!=null)
        cols.addElement("expireDate");
      if (pp.getRuleType()>0)
        cols.addElement("ruleTypeBD");
      
      // The creation date is set on pp before the insert, so the written value and the object
      // agree.
      java.sql.Timestamp now = TimeUtil.getCurrentTimestamp();
      pp.setCreationDate(now);
      fossil.insert(pp, asArray(cols), transaction.getConnection());
      // The new ID comes from DBUtil.getIdentity for the pool table on the same connection, called
      // right after the insert. It is written back into pp so that both the event key and the
      // caller see it.
      pp.setPoolID(DBUtil.getIdentity(transaction.getConnection(),
          fossil.getTableName()));
      
      events.add(new IOEvent(this, IOEvent.OBJECT_CREATED, 
        new IOHashKey(IOAtom.OBJECTTYPE_POOL, 
        pp.getPoolID(), pp.getPublicationID())));
    }
    public String toString() {
      return getClass().getName() + ";pool=" + pp;
    }        
  }


  /**
   * Fires triggerPoolModifiedEvent itself instead of the events the action collects.
   */
  public void updatePool(PersistentPool pp) throws SQLException {
    UpdatePoolAction dpa = new UpdatePoolAction(pp);
    getContentManager().doTransaction(dpa);
    // Trigger modified event
    triggerPoolModifiedEvent(pp);
  }

  public List updatePool(Transaction transaction, PersistentPool pp) 
    throws SQLException {
    UpdatePoolAction dpa = new UpdatePoolAction(pp);
    dpa.execute(transaction);
    return dpa.events;
  }

  /**
   * Updates the Pool row picked by poolIDBD. activateDate and expireDate are always written, so a
   * null in pp clears them; type and rule are written only when greater than 0. The pool's section
   * is then touched in the same transaction.
   */
  public class UpdatePoolAction implements ReentrantTransactionOperation {
    PersistentPool pp;
    public List events = new Vector();

    public UpdatePoolAction(PersistentPool pp) {
      this.pp = pp;
    }

    public void execute(Transaction transaction) throws SQLException {
      SearchFossil searchFossil = (SearchFossil) transaction.
          getIntrospector().getFossil(pp.getClass());
      // Column name to new value; searchFossil.update writes only these columns.
      HashMap colHash = new HashMap();
      if (pp.getPoolType()>0)
        colHash.put("poolTypeBD", pp.getPoolTypeBD());
      colHash.put("activateDate", pp.getActivateDate());
      colHash.put("expireDate", pp.getExpireDate());
      if (pp.getRuleType()>0)
        colHash.put("ruleTypeBD", pp.getRuleTypeBD());
      
      HashMap hashSelector = new HashMap();
      hashSelector.put("poolIDBD", pp.getPoolIDBD());
      searchFossil.update(hashSelector, false, colHash, 
        transaction.getConnection());

      SectionManager.getSectionManager().touchSection(transaction,
          pp.getSectionID());
      events.add(new IOEvent(this, IOEvent.OBJECT_DELETED,
        new IOHashKey(IOAtom.OBJECTTYPE_POOL, pp.getPoolID(),
        pp.getPublicationID())));
    }

    public String toString() {
      return getClass().getName() + ";pool=" + pp;
    }
  }

  /**
   * Trims every pool of one section, except frontpagePreview pools, to the section's maximum
   * article count.
   */
  public class RemoveArticlesFromPool2 implements ReentrantTransactionOperation {
    int publicationID;
    int sectionID;
    List events = new Vector();

    public RemoveArticlesFromPool2(int publicationID, int sectionID) {
      this.publicationID = publicationID;
      this.sectionID     = sectionID;
    }

    public void execute(Transaction transaction) throws SQLException {

     PoolEntry[]  entries  = null;
     Article[]    articles = null;
     Pool[]       pools    = null;

      Section section=AbstractManager.getSectionManager().
                   getSection(transaction, sectionID);
      // A maximum of 0 or less means no limit, and nothing is removed.
      int number = section.getMaxArticlesInPools ();
      if(isLoggingDebug()) {
       logDebug("Max articles in section "+section.getSectionName()+": "+number);
      }

      if (number > 0) {
     
        pools = section.getPools(transaction);
      
        int   poolID;
        boolean expire = false;
        for (int j=0; j < pools.length; j++) {
          //dont remove articles in frontpagepreviewpools
          

           if(pools[j].getPoolType() != 
             getPoolType(transaction, "frontpagePreview")) {
             poolID = pools[j].getPoolID();
           
             articles = pools[j].getArticles(transaction,false);

             // A null article array is only logged; the loop moves on to the next pool.
             if(articles==null) {
               if (isLoggingWarning()) {
                 logWarning("No articles in pool with poolID="+poolID);
               }
             }
             else if (articles.length > number) {
               expire = true;
               entries = new PoolEntry[articles.length - number];
               int k=0;
               for (k=0; k < articles.length-number; k++) {
                  entries[k] = new PoolEntry();
                  entries[k].setArticleID(articles[number+k].getArticleID());
                  entries[k].setPoolID(poolID);
               }
               pools[j].removePoolentries(transaction, entries);
               if (isLoggingDebug()) {
                   logDebug("Removing " + (articles.length-number) +
                     " articles from pool with poolID=" + poolID);
               }
             }
          }
        }   //end  for
        // The section is expired once, after all its pools, and only if at least one pool was
        // trimmed.
        if(expire) {
          expirePool(section.getSectionID());
        }
      } 
    }

    public String toString() {
      return getClass().getName() + ";sectionID=" + sectionID + ";pubID=" +
          publicationID;
    }
  }


  //Remove Articles from All Pools
  public void removeArticlesFromPool(int publicationID, Timestamp date)
  throws SQLException {

     // Each section is handled by a separate removeArticlesFromPool call, and so by its own
     // doQuery.
     Vector sections = getSectionManager().getSections(publicationID);
     Section section = null;
     for (int i=0; i < sections.size(); i++) {
           section = (Section)sections.elementAt(i);
           removeArticlesFromPool(publicationID, section.getSectionID(), date);
     }
  }


  //Remove Articles from Pools that belong to the same section
  public void removeArticlesFromPool(int publicationID, int sectionID,
    Timestamp date) throws SQLException {

    // Events are collected during the query and fired only after doQuery returns.
    RemoveArticlesFromPool rafp = new RemoveArticlesFromPool(publicationID, 
      sectionID, date);
    getContentManager().doQuery(rafp);
    Iterator it = rafp.events.iterator();
    while(it.hasNext()) {
      triggerEvent((IOEvent)it.next());
    }
  }

  /**
   * Trims by the section maximum through RemoveArticlesFromPool2, one section at a time, not by
   * date.
   */
  public void removeArticlesFromPool(int publicationID) throws SQLException {
    Vector sections = getSectionManager().getSections(publicationID);
    Section section = null;
    for (int i=0; i < sections.size(); i++) {
      section = (Section)sections.elementAt(i);
      removeArticlesFromPool(publicationID, section.getSectionID());
    }
  }

  /**
   * Removes every entry in the published state from one pool and fires one OBJECT_REMOVED_FROM
   * event per removed article.
   */
  public void removePublishedArticlesFromPool(int poolId) throws SQLException {
    RemovePublishedArticlesFromPool rpafp =
      new RemovePublishedArticlesFromPool(poolId);
    getContentManager().doQuery(rpafp);
    Iterator it = rpafp.events.iterator();
    while(it.hasNext()) {
      triggerEvent((IOEvent)it.next());
    }
  }

  /**
   * Limits removal to PoolEntry rows whose codeID equals codeId.
   */
  public void removeArticleFromAllPools(int articleId, int codeId)
  throws SQLException {
    RemoveArticlesFromAllPools rafap =
      new RemoveArticlesFromAllPools(articleId, codeId);
    getContentManager().doQuery(rafap);
    Iterator it = rafap.events.iterator();
    while(it.hasNext()) {
      triggerEvent((IOEvent)it.next());
    }
  }

  /**
   * Removes the article from every pool it is in, whatever the entry's state.
   */
  public void removeArticleFromAllPools(int articleId) throws SQLException {
    RemoveArticlesFromAllPools rafap =
      new RemoveArticlesFromAllPools(articleId);
    getContentManager().doQuery(rafap);
    Iterator it = rafap.events.iterator();
    while(it.hasNext()) {
      triggerEvent((IOEvent)it.next());
    }
  }

  public void removeArticlesFromPool(int publicationID, int sectionID)
  throws SQLException {
    RemoveArticlesFromPool2 rafp =
      new RemoveArticlesFromPool2(publicationID, sectionID);
    getContentManager().doQuery(rafp);
    Iterator it = rafp.events.iterator();
    while(it.hasNext()) {
      triggerEvent((IOEvent)it.next());
    }
  }



  /**
   * Removes, from each non-preview pool of one section, the entries whose article was published on
   * or before date.
   */
  public class RemoveArticlesFromPool implements ReentrantTransactionOperation {
    int publicationID;
    int sectionID;
    Timestamp date;
    public List events = new Vector();


    public RemoveArticlesFromPool(int publicationID, int sectionID,
                                  Timestamp date) {
      this.publicationID = publicationID;
      this.sectionID = sectionID;
      this.date = date;

    }



    public void execute(Transaction transaction) throws SQLException {

      int       tmp        = 0;

      PreparedStatement delStmt = null;
      PreparedStatement getStmt = null;
      // Both statements share one WHERE clause: entries of the pool whose article has publishDate
      // at or before the date and an ArticleMetaContent codeID other than 2. The select runs first
      // so that one event is made for each row the delete then removes.
      String delsql = "delete PoolEntry where articleID in " +
        "(select articleID from ArticleMetaContent where articleID in " +
        "(select articleID from PoolEntry where poolID=?) " +
        "and publishDate <= ? and codeID != 2) and poolID=?";
      String getsql = "select articleID from PoolEntry where articleID in" +
        " (select articleID from ArticleMetaContent where articleID in " +
        "(select articleID from PoolEntry where poolID=?) " +
        "and publishDate <= ? and codeID != 2) and poolID=?";
      
      try {
        delStmt = transaction.getConnection().prepareStatement(delsql);
        getStmt = transaction.getConnection().prepareStatement(getsql);

        Section section=AbstractManager.getSectionManager().
                   getSection(sectionID);
        Pool[] pools = null;
        try {
           pools = section.getPools();
        }
        catch (DatabaseException dbe) {
          // Wraps the DatabaseException as the cause of an SQLException, so that execute keeps its
          // SQLException-only contract.
          throw (SQLException) new SQLException(dbe.getMessage()).initCause(dbe);
        
        }
        for (int j=0; j < pools.length; j++) {
           if (pools[j].getPoolType() != 
             getPoolType(transaction, "frontpagePreview")) {
             int poolID = pools[j].getPoolID();
             getStmt.setBigDecimal(1, BigDecimal.valueOf(poolID));
             getStmt.setTimestamp(2, date);
             getStmt.setBigDecimal(3, BigDecimal.valueOf(poolID));
             // The previous ResultSet is not closed by hand; under JDBC, executing the same
             // statement again closes it.
             ResultSet rs = getStmt.executeQuery();

             while (rs.next()) {
               // The article ID is read as BigDecimal and narrowed to int.
               int articleID = rs.getBigDecimal(1).intValue();
               Object event = new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, 
                 new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolID, publicationID), 
                 new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleID, publicationID));
               events.add(event);
             }
             delStmt.setBigDecimal(1, BigDecimal.valueOf(poolID));
             delStmt.setTimestamp(2, date);
             delStmt.setBigDecimal(3, BigDecimal.valueOf(poolID));
             tmp = delStmt.executeUpdate();
             if (isLoggingDebug()) {
                 logDebug("Removing " + tmp +
                   " articles from pool with poolID=" + poolID);
             }
           }
        }
        // The section is expired even when no rows were deleted.
        expirePool(section.getSectionID());
      } finally {
        if (delStmt != null) {
          delStmt.close();
        }
        if (getStmt != null) {
          getStmt.close();
        }
      }

    }

    public String toString() {
      return getClass().getName() + ";sectionID=" + sectionID + ";pubID=" +
          publicationID + ";date=" + date;
    }
  }

  /**
   * Runs in the caller's transaction and produces no events.
   */
  public void deletePools(Transaction transaction, int pPublicationID)
    throws SQLException {
    DeletePoolsAction dpa = new DeletePoolsAction(pPublicationID);
    dpa.execute(transaction);
  }


  public void deletePool(int poolID) throws SQLException {
    DeletePoolAction dpa = new DeletePoolAction(poolID);
    getContentManager().doTransaction(dpa);
    Iterator it = dpa.events.iterator();
    while (it.hasNext()) {
      triggerEvent( (IOEvent) it.next());
    }
  }

  public List deletePool(Transaction transaction, int poolID)
    throws SQLException {
    DeletePoolAction dpa = new DeletePoolAction(poolID);
    dpa.execute(transaction);
    return dpa.events;
  }

  public class DeletePoolAction implements ReentrantTransactionOperation {
    int poolID;
    public List events = new Vector();

    public DeletePoolAction(int poolID) {
      this.poolID = poolID;
    }

    public void execute(Transaction transaction) throws SQLException {
      // Publication 0 is passed; when the pool does not exist, the action logs and returns without
      // events or changes.
      Pool temp = getPool(transaction, poolID, 0);
      if (temp == null) {
        if (isLoggingInfo()) {
          logInfo("Could not get pool with poolID = " + poolID);
        }
        return;
      }
      // The section ID is read first, while the pool's rows still exist, because expirePool needs
      // it after the SectionPool links and the Pool row are deleted.
      int sectionID=temp.getSectionID(transaction);
      // frontpage for previewpool
      Article frontpage = temp.getFrontpageArticle(transaction);
      // Entries go before the frontpage article, the SectionPool links and the Pool row, so no
      // PoolEntry still refers to the pool when its row is deleted.
      temp.removeAllPoolEntries(transaction);
      if (frontpage == null) {
        if (isLoggingInfo()) {
          logInfo("pool id=" + poolID + " has no frontpageArticle");
        }
      }
      else {
        getArticleManager().deleteArticle(transaction, frontpage);
      }
      //delete sectionPool
      getSectionManager().removeSectionPools(transaction, temp.getPoolID());

      //delete pool
      Fossil fossil = transaction.getIntrospector().getFossil(
          temp.getClass());
      fossil.delete(temp, transaction.getConnection());
      //expire pool
      expirePool(sectionID);
      // The event key carries publication -1, since the publication is not looked up here.
      events.add(new IOEvent(this, IOEvent.OBJECT_DELETED,
        new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolID, -1)));
    }

    public String toString() {
      return getClass().getName() + ";poolID=" + poolID;
    }
  }

  /**
   * Returns every pool that has a PoolEntry for the article; the array is empty when there are
   * none.
   */
  public Pool[] getArticlePools(int articleID) throws SQLException {
    GetArticlePoolsAction gapa = new GetArticlePoolsAction(articleID);
    getContentManager().doQuery(gapa);
    return gapa.pools;
  }

  public Pool[] getArticlePools(Transaction transaction, int articleID) 
  throws SQLException {
    GetArticlePoolsAction gapa = new GetArticlePoolsAction(articleID);
    gapa.execute(transaction);
    return gapa.pools;
  }

  public class GetArticlePoolsAction implements ReentrantTransactionOperation {
    int articleID;
    Pool[] pools;

    public GetArticlePoolsAction(int articleID) {
      this.articleID = articleID;
    }

    public void execute(Transaction transaction) throws SQLException {

      PersistentPool phandle = PersistentFactory.
          createPool();
      Fossil fossil =
          transaction.getIntrospector().getFossil(phandle.
          getClass());
      StringBuffer sql = new StringBuffer();
      sql.append(fossil.getSelectStatement());
      // Turns the generated Pool select into a join by appending the PoolEntry table and the WHERE
      // clause. It relies on the generated statement having no WHERE of its own.
      sql.append(",PoolEntry");
      sql.append(" where PoolEntry.articleID=" + articleID);
      sql.append(" and PoolEntry.poolID=Pool.poolID");
      if (isLoggingDebug()) {
        logDebug(sql.toString());
      }
      Statement stmt = null;
      try {
        stmt = transaction.getConnection().createStatement();
        ResultSet rs = stmt.executeQuery(sql.toString());
        Object[] rows = fossil.processResultSet(rs);
        pools = new Pool[rows.length];
        for (int i = 0; i < rows.length; i++) {
          pools[i] = (Pool) rows[i];
        }

      } finally {
        if (stmt != null) {
          stmt.close();
        }
      }

    }

    public String toString() {
      return getClass().getName() + ";articleID=" + articleID;
    }
  }

  /**
   * Deletes every pool of a publication, with its entries, its section links and its section-type
   * articles.
   */
  class DeletePoolsAction implements ReentrantTransactionOperation {

    int mPublicationID = -1;

    DeletePoolsAction(int pPublicationID) {
      mPublicationID = pPublicationID;
    }

    public void execute(Transaction transaction) throws SQLException {
      // Timestamp(-1) is used as a marker. Every pool of the publication is first stamped with
      // this creationDate, and each later statement finds those pools through the marker instead
      // of repeating the section subquery.
      Timestamp del = new Timestamp( -1);
      String updatePool =
          "update Pool set creationDate=? where poolID in " +
          "(select poolID from SectionPool where sectionID in " +
          "(select sectionID from Section where referenceID=?))";
      // Deletes ArticleMetaContent rows of article type "section" that are reached through
      // PoolEntry. This must run before PoolEntry is deleted, because that is the only path to
      // them.
      String deleteSectionArticles =
          "delete from ArticleMetaContent where codeID=? and articleID in " +
          "(select articleID from PoolEntry, Pool where " +
          "PoolEntry.poolID=Pool.poolID and Pool.creationDate=?)";
      String poolEntry =
          "delete from PoolEntry where poolID in " +
          "(select poolID from Pool where creationDate=?)";
      String sectionPool =
          "delete from SectionPool where poolID in " +
          "(select poolID from Pool where creationDate=?)";
      // Pool rows go last: every earlier statement finds the marked pools through
      // Pool.creationDate.
      String pool = "delete from Pool where creationDate=?";
      Connection conn = transaction.getConnection();
      PreparedStatement stmt = null;
      try {
        stmt = conn.prepareStatement(updatePool);
        stmt.setTimestamp(1, del);
        stmt.setBigDecimal(2, BigDecimal.valueOf(mPublicationID));
        int updated = stmt.executeUpdate();
        // Each statement is closed before stmt is reassigned; the finally block then only has to
        // close the last one.
        stmt.close();
        if (isLoggingInfo()) {
          logInfo("Updated " + updated + " rows in Pool table.");
        }
        stmt = conn.prepareStatement(deleteSectionArticles);
        // The "section" article type code is resolved in the same transaction.
        stmt.setBigDecimal(1, BigDecimal.valueOf(
            getArticleManager().getArticleType(transaction, "section")));
        stmt.setTimestamp(2, del);
        int deleted = stmt.executeUpdate();
        stmt.close();
        if (isLoggingInfo()) {
          logInfo("Deleted " + deleted + " rows from ArticleMetaContent table.");
        }
        stmt = conn.prepareStatement(poolEntry);
        stmt.setTimestamp(1, del);
        deleted = stmt.executeUpdate();
        stmt.close();
        if (isLoggingInfo()) {
          logInfo("Deleted " + deleted + " rows from PoolEntry table.");
        }
        stmt = conn.prepareStatement(sectionPool);
        stmt.setTimestamp(1, del);
        deleted = stmt.executeUpdate();
        stmt.close();
        if (isLoggingInfo()) {
          logInfo("Deleted " + deleted + " rows from SectionPool table.");
        }
        stmt = conn.prepareStatement(pool);
        stmt.setTimestamp(1, del);
        deleted = stmt.executeUpdate();
        if (isLoggingInfo()) {
          logInfo("Deleted " + deleted + " rows from Pool table.");
        }
      } finally {
        if (stmt != null) {
          stmt.close();
        }
      }
    }
  }


  /**
   * Lists the old preview pools in one transaction, then deletes each through deletePool in its
   * own transaction, so a failure leaves earlier pools already deleted.
   */
  public void deleteUnusedPreviewPools(int old) throws SQLException {
    
    GetUnusedPreviewPoolsAction gpa =  new GetUnusedPreviewPoolsAction(old);
    getContentManager().doTransaction(gpa);
    PersistentPool[] pp = gpa.pp;
   
    // Slots of pp for pools not older than the cutoff are null and are skipped.
    if(pp!=null) {
      for (int i = 0; i < pp.length; i++) {
        if(pp[i]!=null) {
          deletePool(pp[i].getPoolID());
          triggerPoolDeletedEvent(pp[i].getPoolID(), 0);
        }
      }
    }
  }

  public List deleteUnusedPreviewPools(Transaction transaction, int old)
    throws SQLException {
    DeleteUnusedPreviewPoolsAction dpa = 
      new DeleteUnusedPreviewPoolsAction(old);
    
    dpa.execute(transaction);
    return dpa.events;
  }

  /**
   * Makes its events through GetUnusedPreviewPoolsAction, then repeats the same select and deletes
   * the matching pools within the same transaction. It does not expire any section.
   */
  public class DeleteUnusedPreviewPoolsAction implements TransactionOperation {
    
    int old;
    public List events = new Vector();

      
    public DeleteUnusedPreviewPoolsAction(int old) {
      this.old  = old;
    }

    public void execute(Transaction transaction) throws SQLException {
      // The cutoff comes from TimeUtil.getModifiedTimestamp(old); GetUnusedPreviewPoolsAction
      // derives it the same way, so both passes pick the same pools.
      Timestamp yesterDay = TimeUtil.getModifiedTimestamp(old);
      
      GetUnusedPreviewPoolsAction guppa = 
        new GetUnusedPreviewPoolsAction(old);
      guppa.execute(transaction);
      
      for (int i = 0; i < guppa.pp.length; i++) {
        // only pools older than the limit are set
        if (guppa.pp[i] != null) {
          events.add(new IOEvent(this, IOEvent.OBJECT_DELETED,
            new IOHashKey(IOAtom.OBJECTTYPE_POOL, 
            guppa.pp[i].getPoolID(), guppa.pp[i].getPublicationID())));
        }
      }

      Connection conn = transaction.getConnection();
      int preType = AbstractManager.getPoolManager().
        getPoolType(transaction, "frontpagePreview");  
      Dictionary selector = new Hashtable();
      selector.put("poolTypeBD", BigDecimal.valueOf(preType));
      Fossil fossil = 
        transaction.getIntrospector().getFossil(PersistentPool.class);
      Object rows[] = fossil.select(selector, true, conn);
      PersistentPool temp;
      for (int i = 0; i < rows.length; i++) {
        temp = (PersistentPool)rows[i];
        // The test is strict, so a pool created exactly at the cutoff is kept.
        if (temp.getCreationDate().before(yesterDay)) {
          // The frontpage article is fetched before the entries are removed; the deletion order
          // matches DeletePoolAction.
          Article frontpage = temp.getFrontpageArticle(transaction);
         
          temp.removeAllPoolEntries(transaction);
          if (frontpage == null) {
            if (isLoggingInfo()) {
              logInfo("Preview pool has no frontpageArticle");
            }
          } else {
            getArticleManager().deleteArticle(transaction, frontpage);
          }

          //delete sectionPool
          getSectionManager().removeSectionPools(transaction, temp.getPoolID());
          //delete pool
          Fossil poolFossil = transaction.getIntrospector().
              getFossil(temp.getClass());
          poolFossil.delete(temp, transaction.getConnection());

          
          
        }
      }
    }

    public String toString() {
      return getClass().getName() + ";old=" + old;
    }
  }
  
  /**
   * Lists frontpagePreview pools created before the cutoff.
   */
  public class GetUnusedPreviewPoolsAction implements TransactionOperation {
    
    int old ;
    PersistentPool[] pp = null;
    
    public GetUnusedPreviewPoolsAction(int old) {
      this.old = old;
    }
    
    public void execute(Transaction transaction) throws SQLException {

      Timestamp yesterDay = TimeUtil.getModifiedTimestamp(old);
      Connection conn = transaction.getConnection();
      int preType = AbstractManager.getPoolManager().
        getPoolType(transaction, "frontpagePreview");
      
      Dictionary selector = new Hashtable();
      selector.put("poolTypeBD", BigDecimal.valueOf(preType));
      Fossil fossil = 
        transaction.getIntrospector().getFossil(PersistentPool.class);
      Object rows[] = fossil.select(selector, true, conn);
      PersistentPool temp;
      
      // pp has one slot per preview pool, and slots of newer pools stay null, so callers must
      // check each element.
      pp = new PersistentPool[rows.length];
      for (int i = 0; i < rows.length; i++) {
        temp = (PersistentPool)rows[i];
        if (temp.getCreationDate().before(yesterDay)) {
          pp[i] = temp;
        }
      }
    }
    public String toString() {
      return getClass().getName() + ";old=" + old;
    }
  }



  /**
   * Returns true once every pool in the arrays has been updated; an exception aborts the
   * transaction work instead.
   */
  public boolean multiPoolUpdate(String[] poolParam, String[] articleParam,
                                 String[] stateParam, int publicationID) 
                                 throws SQLException {

     MultiPoolUpdateAction ufa = new MultiPoolUpdateAction(poolParam,
                                       articleParam, stateParam, publicationID);
    getContentManager().doTransaction(ufa);
    return ufa.success;
  }

  public boolean multiPoolUpdate(Transaction transaction, String[] poolParam, 
    String[] articleParam, String[] stateParam, int publicationID) throws SQLException {
    
    MultiPoolUpdateAction ufa = new MultiPoolUpdateAction(poolParam,
                                       articleParam, stateParam, publicationID);
    ufa.execute(transaction);
    return ufa.success;
  }

  /**
   * Applies an editor's per-pool layout. For index i, poolParam holds the pool ID, articleParam
   * holds whitespace-separated article IDs, and stateParam holds one state digit per article in
   * the same order.
   */
  public class MultiPoolUpdateAction implements TransactionOperation {
    String[] poolParam;
    String[] articleParam;
    String[] stateParam;
    boolean success = false;
    int publicationID;

    public MultiPoolUpdateAction(String[] poolParam, String[] articleParam,
                                 String[] stateParam, int publicationID) {
      this.poolParam     = poolParam;
      this.articleParam  = articleParam;
      this.stateParam    = stateParam;
      this.publicationID = publicationID;
    }

    public void execute(Transaction transaction) throws SQLException {

      String   poolString     = null;
      String   articleString  = null;
      String   stateString    = null;
      String   token          = null;
      PoolEntry[] deleted         = null;

      int      state          = -1;
      // Both state codes are resolved once, before the loop, inside this transaction.
      int      deskedState    = getArticlePoolStateType(transaction, "desked");
      int      publishedState = getArticlePoolStateType(transaction, "published");

      Vector updateProps = new Vector();
      updateProps.addElement("articleStateBD");

      // poolParam drives the loop, so articleParam and stateParam must be at least as long.
      for(int i = 0; i < poolParam.length; i++) {

          poolString     = poolParam[i];
          articleString  = articleParam[i];
          stateString    = stateParam[i];

          // StringTokenizer's default delimiters split the IDs on spaces, tabs and line breaks.
          StringTokenizer st = new StringTokenizer(articleString);
          Pool   po           = null;
          
          if (isLoggingDebug()) {
            logDebug("The article Argument is "+articleString);
          }

          //Get the correct Pool
          po = getPool(transaction, Integer.parseInt(poolString),
                       publicationID);

          //Create and initializze the poolentries array
          int nrOfTokens = st.countTokens();
          if (isLoggingDebug()) {
              logDebug("MultiPoolUpdateAction - nr of tokens "+nrOfTokens);
          }

          // po is null when getPool finds no Pool row, and po.getPoolID() below then throws
          // NullPointerException.
          PoolEntry[] entries = new PoolEntry[nrOfTokens];
          Vector   deletedPoolEntries = new Vector();

          for(int j = 0; j < nrOfTokens; j++) {
            token = st.nextToken();
            if (isLoggingDebug()) {
              logDebug("i is "+j);
            }
            entries[j] = new PersistentPoolEntry();
            // A token that is not a number makes Integer.parseInt throw NumberFormatException.
            entries[j].setArticleID(Integer.parseInt(token));
            entries[j].setPoolID(po.getPoolID());
          }

          // Published entries get priorities 1, 2, 3 and so on in list order.
          int pri = 1;
          // Worked example: for articles "10 11 12 13" with states "2012", article 10 is published
          // with priority 1, 11 is desked and removed, 12 is desked with priority 0, and 13 is
          // published with priority 2. A digit other than 0, 1 or 2 leaves its entry unchanged.
          for (int j = 0; j < stateString.length(); j++) {

            // Each character is parsed as one digit. A stateString longer than the token count
            // indexes past the entries array.
            state = Integer.parseInt(stateString.substring(j, j + 1));
            if(state == 0) {

              if(isLoggingDebug())
                logDebug("legger inn deleted article");

              deletedPoolEntries.addElement(entries[j]);
              entries[j].setArticlePoolState(deskedState);
            } else if (state == 1) {
              entries[j].setPriority(0);
              if(entries[j].getArticlePoolState() != deskedState) 
                entries[j].setArticlePoolState(deskedState);
            } else if (state == 2) {
              entries[j].setPriority((pri++));

              if(entries[j].getArticlePoolState() != publishedState) 
                entries[j].setArticlePoolState(publishedState);
            }
          }
          // Every entry is written first, including those marked 0; those are then removed from
          // the pool.
          po.updatePoolentries(transaction, entries);
          deleted = new PoolEntry[deletedPoolEntries.size()];
          deletedPoolEntries.copyInto (deleted);

          if(isLoggingDebug())
            logDebug("lengden til deleted  "+deleted.length);
          
          po.removePoolentries(transaction, deleted);
          Section[] sections=null;
          try {
            sections = po.getSections();
          }
          catch (DatabaseException dbe) {
            throw (SQLException) new SQLException(dbe.getMessage()).initCause(dbe);
          
          }
          // Each section the pool belongs to is expired.
          for (int j = 0; j < sections.length; j++) {
            expirePool(sections[j].getSectionID());
          }
        }
        success = true;
    }
 }

 public class RemovePublishedArticlesFromPool 
 implements ReentrantTransactionOperation {
   int poolId;
   
   public List events = new Vector();

  
   public RemovePublishedArticlesFromPool(int poolId) {
     this.poolId = poolId;
   }
  
   public void execute(Transaction transaction) throws SQLException {
     // Looks up the state without the transaction, so a first load of the code tables runs as a
     // separate query.
     int codeID = getArticlePoolStateType("published");
     // The state code is an int written into the SQL; poolID is bound as a parameter.
     String delSql = "delete from PoolEntry where poolID=? and codeID=" + codeID;
     String getSql = "select articleID from PoolEntry where poolID=? and codeID=" +
       codeID;
    
     String sectionSql = "select referenceID from Section where sectionID " +
       "in (select sectionID from SectionPool where poolID=?)";

     
     PreparedStatement delStmt = null;
     PreparedStatement getStmt = null;

     int publicationId = 0;
     PreparedStatement sectionStmt = null;
     try {
       sectionStmt = transaction.getConnection().prepareStatement(sectionSql);
       sectionStmt.setBigDecimal(1, BigDecimal.valueOf(poolId));
       ResultSet rs = sectionStmt.executeQuery();
       // Uses the first linked section's referenceID as the publication. A pool with no section
       // keeps 0 and only a warning is logged.
       if (rs.next()) {
         publicationId = rs.getBigDecimal(1).intValue();
       } else {
         if (isLoggingWarning()) {
           logWarning("Pool with id=" + poolId +
             " does not have a publication");
         }
       }
     } finally {
       if (sectionStmt != null) {
         sectionStmt.close();
       }
     }

     try {
       getStmt = transaction.getConnection().prepareStatement(getSql);
       getStmt.setBigDecimal(1, BigDecimal.valueOf(poolId));
       ResultSet rs = getStmt.executeQuery();

       // One event per published entry is built before the delete, which uses the same pool and
       // code.
       while (rs.next()) {
         int articleID = rs.getBigDecimal(1).intValue();
         Object event = new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, 
           new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolId, publicationId), 
           new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleID, publicationId));
         events.add(event);
       }
       if (isLoggingDebug()) {
         logDebug("Found " + events.size() + " articles in pool with poolID=" +
           poolId);
       }
       
       // The select statement is still open here; both are closed in the finally block.
       delStmt = transaction.getConnection().prepareStatement(delSql);
       delStmt.setBigDecimal(1, BigDecimal.valueOf(poolId));
       int tmp = delStmt.executeUpdate();
       if (isLoggingDebug()) {
         logDebug("Removing " + tmp +
           " articles from pool with poolID=" + poolId);
       }
     } finally {
       if (delStmt != null) {
         delStmt.close();
       }
       if (getStmt != null) {
         getStmt.close();
       }
     }
   }

   public String toString() {
     return getClass().getName() + ";poolID=" + poolId;
   }
  }

  /**
   * Removes one article from every pool it is in. Each event key carries the publication of the
   * pool's first linked section.
   */
  public class RemoveArticlesFromAllPools 
  implements ReentrantTransactionOperation {

   int articleId;
   /**
    * -1 means no state filter; only the two-argument constructor sets another value.
    */
   int codeId = -1;
   List events = new Vector();
   
   public RemoveArticlesFromAllPools(int articleId) {
     this.articleId = articleId;
   }

   public RemoveArticlesFromAllPools(int articleId, int codeId) {
     this.articleId = articleId;
     this.codeId = codeId;
   }
     
   public void execute(Transaction transaction) throws SQLException {
     StringBuffer delSql = new StringBuffer("delete from PoolEntry where " +
       "articleID=? ");
     StringBuffer getSql = new StringBuffer("select poolID from PoolEntry where " +
       "articleID=? ");

     // The codeID placeholder is added only when a filter is set, and it is bound at index 2 under
     // the same test, so the SQL and the bindings stay in step.
     if (codeId != -1) {
       delSql.append("and codeID=?");
       getSql.append("and codeID=?");
     }
     
     String sectionSql = "select referenceID from Section where sectionID " +
       "in (select sectionID from SectionPool where poolID=?)";
     
     PreparedStatement delStmt = null;
     PreparedStatement getStmt = null;

     try {
       getStmt = transaction.getConnection().prepareStatement(
         getSql.toString());
       getStmt.setBigDecimal(1, BigDecimal.valueOf(articleId));
       if (codeId != -1) {
         getStmt.setBigDecimal(2, BigDecimal.valueOf(codeId));
       }
       ResultSet rs = getStmt.executeQuery();

       // Each pool row runs its own publication query, which yields 0 with a warning when the pool
       // has no section. Every PoolEntry row gives one event.
       while (rs.next()) {
         int poolId = rs.getBigDecimal(1).intValue();
         int publicationId = 0;
         PreparedStatement sectionStmt = null;
         try {
           sectionStmt = transaction.getConnection().prepareStatement(sectionSql);
           sectionStmt.setBigDecimal(1, BigDecimal.valueOf(poolId));
           ResultSet rs2 = sectionStmt.executeQuery();
           if (rs2.next()) {
             publicationId = rs2.getBigDecimal(1).intValue();
           } else {
             if (isLoggingWarning()) {
               logWarning("Pool with id=" + poolId +
                 " does not have a publication");
             }
           }
         } finally {
           if (sectionStmt != null) {
             sectionStmt.close();
           }
         }
         Object event = new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, 
           new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolId, publicationId), 
           new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, publicationId));
         events.add(event);
       }

       delStmt = transaction.getConnection().prepareStatement(delSql.toString());
       delStmt.setBigDecimal(1, BigDecimal.valueOf(articleId));
       if (codeId != -1) {
         delStmt.setBigDecimal(2, BigDecimal.valueOf(codeId));
       }
       int tmp = delStmt.executeUpdate();
       if (isLoggingDebug()) {
         logDebug("Removing " + tmp +
           " articles from pool with articleId= " + articleId);
       }
     } finally {
       if (delStmt != null) {
         delStmt.close();
       }
       if (getStmt != null) {
         getStmt.close();
       }
     }
   }

   public String toString() {
     return getClass().getName() + ";articleID=" + articleId + ";codeID=" + codeId;
   }
  }

  /**
   * Collects the distinct priority values of one pool's entries, in whatever order the database
   * returns them.
   */
  public class GetAllPrioritiesAction implements TransactionOperation {
    int poolId = -1;
    int[] pris = null;
    Vector v   = new Vector();


    public GetAllPrioritiesAction(int poolId) {
      this.poolId = poolId;
    }

    public void execute(Transaction transaction) throws SQLException {
      
      String query = "SELECT DISTINCT priority from PoolEntry where poolID=" +
        poolId;
      // poolId is an int written into the query text.
      Statement stmt = transaction.getConnection().createStatement();
      try {
        ResultSet rs = stmt.executeQuery(query);
        int i=0;
        while(rs.next()) {
          v.addElement(new Integer(rs.getInt(1)));
        }
    
        // Unboxes the collected Integers into an int array; the array is empty when the pool has
        // no entries.
        pris = new int[v.size()];
        for(i=0;i<pris.length;i++)
          pris[i] = ((Integer)v.elementAt(i)).intValue();
      } finally {
        stmt.close();
      }

    }
    
   public String toString() {
     return getClass().getName() + ";poolID=" + poolId;
   }
   
  } 

  /**
   * Runs the read through doTransaction and returns the distinct priorities.
   */
  public int[] getAllPriorities(int poolId) throws SQLException {
    GetAllPrioritiesAction gaps = new GetAllPrioritiesAction(poolId);
    getContentManager().doTransaction(gaps);
    return gaps.pris;
  }

  /**
   * Orders PoolEntry objects by ascending priority; for example, priorities 3 and 1 give 1 first.
   * Equal priorities compare as 0, and Arrays.sort on objects is stable, so equal entries keep
   * their order.
   */
  public class SortByPriority implements Comparator {

    public SortByPriority() {
    }

    public int compare(Object o1, Object o2) {

      PoolEntry p1 = (PoolEntry) o1;
      PoolEntry p2 = (PoolEntry) o2;

      int pri1 = p1.getPriority();
      int pri2 = p2.getPriority();

      int ret = 0;
      if (pri1 < pri2) {
        ret = -1;
      }
      else if (pri2 < pri1) {
        ret = 1;
      }
      return ret;
    }
  }

  /**
   * Orders pools newest activate date first, with pools lacking a date last. For example, if date1
   * is before date2, the result is 1, so p2 sorts ahead of p1. Two null dates compare as equal.
   */
  public class SortByActivateDate implements Comparator {

    public SortByActivateDate() {
    }

    public int compare(Object o1, Object o2) {

      Pool p1 = (Pool) o1;
      Pool p2 = (Pool) o2;

      Timestamp date1 = p1.getActivateDate();
      Timestamp date2 = p2.getActivateDate();

      int ret = 0;
      // Exactly one null date: the pool with the null date sorts after the other one.
      if (date1 == null && date2 != null) {
        ret = 1;
      }
      else if (date2 == null && date1 != null) {
        ret = -1;
      }
      else if (date1 == null && date2 == null) {
        ret = 0;
      }
      else if (date1.before(date2)) {
        ret = 1;
      }
      else if (date2.before(date1)) {
        ret = -1;
      }
      return ret;
    }
  }

}
