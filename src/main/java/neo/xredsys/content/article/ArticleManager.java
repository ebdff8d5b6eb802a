package neo.xredsys.content.article;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.util.StringUtil;
import neo.util.cache.Cache;
import neo.xredsys.ArticleRelation;
import neo.xredsys.ArticleState;
import neo.xredsys.ArticleType;
import neo.xredsys.Language;
import neo.xredsys.Person;
import neo.xredsys.PersonArticleRole;
import neo.xredsys.PersonArticleType;
import neo.xredsys.Pool;
import neo.xredsys.ReferenceType;
import neo.xredsys.RelationType;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.persistent.PersistentArticleRelation;
import neo.xredsys.persistent.PersistentArticleState;
import neo.xredsys.persistent.PersistentArticleType;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentPersonArticleType;
import neo.xredsys.persistent.PersistentReferenceType;
import neo.xredsys.persistent.PersistentRelationType;
import neo.xredsys.services.fossil.Fossil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * <p> Manager class for Article, ArticleRelation, PersonArticleRole,
 * EmailAddress, ArticleSection, Section and Reference operations. For any other Article-
 * and related Entity operations the ContentManager fascade should be
 * used.
 *
 * @see neo.xredsys.content.article.Article
 */
public class ArticleManager extends AbstractManager {
	
  /**
   * These tables are static and shared by every ArticleManager, but loadedSymbols is per instance.
   * Each new instance reloads into the same tables. Entries are only put, never removed, so a code
   * removed from the database stays mapped.
   */
  private static Hashtable articleTypes = new Hashtable();
  private static Hashtable articleTypesReverse = new Hashtable();
  private static Hashtable contentTypes = new Hashtable();
  private static Hashtable headTypes = new Hashtable();
  private static Hashtable personArticleTypes = new Hashtable();
  private static Hashtable referenceTypes = new Hashtable();
  private static Hashtable referenceTypeStrings = new Hashtable();
  private static Hashtable relationTypes = new Hashtable();
  private static Hashtable stateStrings = new Hashtable();
  private static Hashtable stateTypes = new Hashtable();
  private static Hashtable languages = new Hashtable();
  private final static Category cat = Category.getInstance(
      ArticleManager.class.getName());
	private Collator mCollator;
	Cache articleXmlCache;
	
	/**
	 * You should call setArticleXmlCache before startService is called to set the
	 * ArticleXmlCache instance to use.
	 */
	public ArticleManager() {
		// The collator is created once per instance and is used by every SortByTitle comparison.
		mCollator = createCollator();
	}
	
	private Collator createCollator() {
		return StringUtil.getCollator();
	}

	public void doStartService() {
		
	}
	public void setArticleXmlCache(Cache articleXmlCache) {
		this.articleXmlCache = articleXmlCache;
	}
	public Cache getArticleXmlCache() {
		return articleXmlCache;
	}
    
    private boolean mIgnoreExpireRequests;

    /**
     * Determines whether article expiration requests will be serviced
     * or are ignored. The default value for this property is <code>false</code>.
     *
     * @return <code>true</code> if service requests are ignored.
     */
    public boolean getIgnoreExpireRequests() {
        return mIgnoreExpireRequests;
    }
    
    /**
     * Set to <code>true</code> to ignore service requests to expire articles.
     *
     * @param pIgnoreExpireRequests <code>true</code> to ignore future
     * service requests.
     *
     * @see #getIgnoreExpireRequests
     */
    public void setIgnoreExpireRequests(boolean pIgnoreExpireRequests) {
        mIgnoreExpireRequests = pIgnoreExpireRequests;
    }
    
    private String mXmlArticleHeader = "";
    
    public String getXmlArticleHeader() {
        return mXmlArticleHeader;
    }

    public void setXmlArticleHeader(String pXmlArticleHeader) {
        mXmlArticleHeader = pXmlArticleHeader;
    }
  /**
   * Expires an Article in the article XML cache.
   */
  public void expireArticle(int articleID) {
      // When expiration is disabled, the request is logged and dropped, even when a cache is set.
      // With no cache set, expiration is a silent no-op.
      if (getIgnoreExpireRequests()) {
          if (LOGGER.isEnabledFor(Priority.WARN)) {
              LOGGER.warn("Expiration of article "+articleID+" not serviced.");
          }
          return;
      }
      if (articleXmlCache != null) articleXmlCache.expireObject(articleID);
  }
  
  /**
   * Finds the sorting rule for pool.
   */
  public void sortByRule(Article[] a, Pool p)
      throws SQLException {
    PoolManager poolManager = PoolManager.getPoolManager();
    int ruleTypeDate = poolManager.getRuleType("publishdate");
    int ruleTypeAlf = poolManager.getRuleType("alphabetic");
    int poolRule = p.getRuleType();

    // If the pool's rule is neither publishdate nor alphabetic, the array is left unchanged. The
    // rule ids are looked up again on every call.
    if (poolRule == ruleTypeDate)
      sortByGivenRule(a, "date");
    else if (poolRule == ruleTypeAlf)
      sortByGivenRule(a, "alphabetic");
  }
  
  /**
   * Sorts (a) according to Article.PUBLISHDATE desc or Article.TITLE asc.
   */
  public void sortByGivenRule(Article[] a, String rule) {
    // The rule must not be null. Any string other than "date" or "alphabetic" leaves the array
    // unchanged.
    if (rule.equals("date"))
      Arrays.sort(a, new SortByDate());
    else if (rule.equals("alphabetic"))
      Arrays.sort(a, new SortByTitle());
  }

  protected boolean loadedSymbols = false;
  int TYPE_HTML;
    int TYPE_XML;
  int LANG_EN;
  int LANG_NO;
  int ARTICLE_NORMAL;
  
  protected void loadSymbols(Transaction t) 
      throws SQLException {
    if (!loadedSymbols) {

      Language lkey = PersistentFactory.createLanguage();
      Fossil c = t.getIntrospector().getFossil(lkey.getClass());
      Object[] o = c.select(t.getConnection());
      for (int i = 0 ; i < o.length ; i++) {
        Language l = (Language) o[i];
        // LANG_NO and LANG_EN stay 0 unless a language row has exactly the code text "no" or "en".
        if(l.getCodeText().equals("no"))LANG_NO = l.getCodeID();
        else if(l.getCodeText().equals("en"))LANG_EN = l.getCodeID();
        languages.put(l.getCodeText(), new Integer(l.getCodeID()));
      }

      c = t.getIntrospector().getFossil(PersistentArticleType.class);
      o = c.select(t.getConnection());
      for (int i = 0 ; i < o.length ; i++) {
        ArticleType type = (ArticleType) o[i];
        articleTypes.put(type.getCodeText(), new Integer(type.getCodeID()));
        if(type.getCodeText().equals("normal"))ARTICLE_NORMAL = type.getCodeID();
      }

      c = t.getIntrospector().getFossil(PersistentRelationType.class);
      o = c.select(t.getConnection());
      for (int i = 0 ; i < o.length ; i++) {
        RelationType type = (RelationType) o[i];
        relationTypes.put(type.getCodeText(), new Integer(type.getCodeID()));
      }

      c = t.getIntrospector().getFossil(PersistentArticleState.class);
      o = c.select(t.getConnection());
      for (int i = 0 ; i < o.length ; i++) {
        ArticleState type = (ArticleState) o[i];
        stateTypes.put(type.getCodeText(), new Integer(type.getCodeID()));
        stateStrings.put(new Integer(type.getCodeID()), type.getCodeText());
      }

      c = t.getIntrospector().getFossil(PersistentPersonArticleType.class);
      o = c.select(t.getConnection());
      for (int i = 0 ; i < o.length ; i++) {
        PersonArticleType type = (PersonArticleType) o[i];
        personArticleTypes.put(type.getCodeText(), new Integer(type.getCodeID()));
      }

      c = t.getIntrospector().getFossil(PersistentReferenceType.class);
      o = c.select(t.getConnection());
      for (int i = 0 ; i < o.length ; i++) {
        ReferenceType type = (ReferenceType) o[i];
        referenceTypes.put(type.getCodeText(), new Integer(type.getCodeID()));
        referenceTypeStrings.put(new Integer(type.getCodeID()), 
                                 type.getCodeText());
      }

      // The flag is set only after every table has been read. If any select throws, the next call
      // loads again from the start, but the tables keep whatever entries the failed pass had
      // already put.
      loadedSymbols = true;
    }
  }
  
  /**
   * Given a state type, returns the state type id for that state type. The id is
   * used for many queries against the database.
   *
   * @see neo.xredsys.ArticleState
   */
  public int getStateType(String type)
       throws SQLException {
    if (!loadedSymbols) loadSymbols();
    // An unknown state type returns -1 and is logged only at info level.
    Integer value = (Integer) stateTypes.get(type);
    if (value == null) {
      if (isLoggingInfo())
        logInfo("Illegal article state type = " + type);
      return -1;
    }

    return value.intValue();
  }
    public int getStateType(Transaction t, String type)
        throws SQLException {
      if (!loadedSymbols) loadSymbols(t);
      Integer value = (Integer) stateTypes.get(type);
      if (value == null) {
          if (isLoggingInfo())
            logInfo("Illegal article state type = " + type);
          return -1;
        }

      return value.intValue();
    }
  /**
   * Given an id-number for a state type, the corresponding text string is returned.
   *
   * @see neo.xredsys.ArticleState
   */
  public String getStateString(int type) 
    throws SQLException {
    if (!loadedSymbols) loadSymbols();
    // An unknown id returns null.
    String value = (String) stateStrings.get(new Integer(type));
    if (value == null && isLoggingInfo())
      logInfo("Illegal articleState type = " + type);
    return value;
  }

  /**
   * Returns all different article state types.
   *
   * @see neo.xredsys.ArticleState
   */
  public Hashtable getStateTypes ()
    throws SQLException {
    if (!loadedSymbols) loadSymbols();
    // This returns the shared static table itself, not a copy, so changes made by a caller are
    // seen by every manager.
    return stateTypes;
  }
  
  /**
   * No longer supported; always throws UnsupportedOperationException.
   */
  public int getHeadType(String type)
      throws SQLException {
	    throw new UnsupportedOperationException("getHeadType not supprted anymore");
  }
    public int getHeadType(Transaction t, String type)
        throws SQLException {
      throw new UnsupportedOperationException("getHeadType not supprted anymore");
    }
  /**
   * No longer supported; always throws UnsupportedOperationException.
   */
  public Hashtable getHeadTypes ()
      throws SQLException {
	  throw new UnsupportedOperationException("getHeadType not supprted anymore");
  }
  
  /**
   * Obsolete; always returns 0.
   */
  public int getContentType(String type)
      throws SQLException {
	return 0;
  }
    public int getContentType(Transaction t, String type)
        throws SQLException {
          return 0;
      }
  /**
   * Obsolete; always returns null.
   */
  public Hashtable getContentTypes ()
      throws SQLException {
	return null;
  }
  
  /**
   * Returns all different languages.
   */
  public Hashtable getLanguages()
      throws SQLException {
    if (!loadedSymbols) loadSymbols();
    return languages;
  }

  /**
   * Returns all article types.
   */
  public Hashtable getArticleTypes()
      throws SQLException {
    if (!loadedSymbols) loadSymbols();
    return articleTypes;
  }
  
  boolean updated = false;
  void reload() {
  }
  /**
   * Given an article type, the id for that article type is returned. The id is used
   * for many queries.
   */
  public int getArticleType(String type)
       throws SQLException {
    if (!loadedSymbols) loadSymbols();
    Integer value = (Integer) articleTypes.get(type);
    if (value == null) {
      // On a miss the symbol tables are reread once, so a type added to the database after the
      // first load can still be found. The updated flag stops the recursive call from reloading
      // again. A second miss logs an error and returns -1. Any hit clears the flag, so the next
      // unknown type gets its own retry.
      if (!updated) {
      	updated = true;
      	loadedSymbols = false;
      	return getArticleType(type);
      }
      logError("Illegal articleType type = " + type, new Exception());
      return -1;
    } else {
      updated = false;
      return value.intValue();
    }
  }
    public int getArticleType(Transaction t, String type)
        throws SQLException {
      // The type must exist in the table. No reload is retried here, and there is no -1 fallback.
      if (!loadedSymbols) loadSymbols(t);
      Integer value = (Integer) articleTypes.get(type);
      return value.intValue();
    }
  /**
   * Returns the id value for the the corresponding article relation type.
   */
  public int getRelationType(String type)
       throws SQLException {
    // The type must exist in the table.
    if (!loadedSymbols) loadSymbols();
    Integer value = (Integer) relationTypes.get(type);
    return value.intValue();
  }

  /**
   * Returns all different relation types
   */
  public Hashtable getRelationTypes ()
    throws SQLException {
    if (!loadedSymbols) loadSymbols();
    return relationTypes;
  }
  /**
   * Given a person article type (eg. keeper), the id for that person article type is returned.
   * The id is used for many queries.
   */
  public int getPersonArticleType(String type)
      throws SQLException {
    if (!loadedSymbols) loadSymbols();
    // An unknown type returns -1 after an error is logged.
    Integer value = (Integer) personArticleTypes.get(type);
    if (value == null) {
      logError("Illegal person article type = " + type, new Exception());
      return -1;
    }
    return value.intValue();
  }

  /**
   * Returns all person article types.
   */
  public Hashtable getPersonArticleTypes()
      throws SQLException {
    if (!loadedSymbols) loadSymbols();
    return personArticleTypes;
  }

  /**
   * Returns the id value for the corresponding reference type.
   */
  public int getReferenceType(Transaction t, String type)
      throws SQLException {
    if (!loadedSymbols) loadSymbols(t);
    // Loading with the caller's transaction first means the delegate's loadSymbols() call is
    // skipped.
    return getReferenceType(type);
  }
  public int getReferenceType(String type)
       throws SQLException {
    if (!loadedSymbols) loadSymbols();
    // An unknown type returns -1 after an error is logged.
    Integer value = (Integer) referenceTypes.get(type);
    if (value == null) {
      logError("Illegal ReferenceType = " + type, new Exception());
      return -1;
    }
    return value.intValue();
  }

  /**
   * Returns all different reference types.
   */
  public Hashtable getReferenceTypes()
      throws SQLException {
    if (!loadedSymbols) loadSymbols();
    return referenceTypes;
  }
  
  /**
   * Returns a text string for a reference type-id.
   */
  public String getReferenceTypeString(int type)
      throws SQLException {
    if (!loadedSymbols) loadSymbols();
    // An unknown id returns null. The new Exception() passed to logError only records the caller's
    // stack; it is never thrown.
    String value = (String) referenceTypeStrings.get(new Integer(type));
    if (value == null) {
      logError("Illegal ReferenceType = " + type, new Exception());
    }
    return value;
  }
  
  /**
  * Returns all publicationIDs where a specific article is published.
  */
  public int[] getPublicationIDs(int pArticleID)
      throws SQLException {
    GetPublicationIDsAction action = new GetPublicationIDsAction(pArticleID);
    // This runs as its own query through the content manager. The overload that takes a
    // Transaction runs inside the caller's transaction instead.
    getContentManager().doQuery(action);
    return action.result;
  }
  
  public int[] getPublicationIDs(Transaction t,int pArticleID)
      throws SQLException {
    GetPublicationIDsAction action = new GetPublicationIDsAction(pArticleID);
    action.execute(t);
    return action.result;
  }
  
  /**
   * Get a vector containing all personArticleRoles for the article with articleID. The
   * personArticleRoles contain the roles (keeper for example) for persons with respect
   * to a certain article.
   */
  public Vector getPersonArticleRoles(int articleID)
        throws SQLException {
    GetPersonArticleRoleAction gpara = new GetPersonArticleRoleAction(articleID);
    getContentManager().doQuery(gpara);
    
    Vector v = new Vector(gpara.personArticleRoles.length);
    for (int i = 0 ; i < gpara.personArticleRoles.length ; i++) {
      v.addElement(gpara.personArticleRoles[i]);
    }
    return v;
  }
  public Vector getPersonArticleRoles(Transaction t, int articleID)
      throws SQLException {
    GetPersonArticleRoleAction gpara = new GetPersonArticleRoleAction(articleID);
      gpara.execute(t);
      Vector v = new Vector(gpara.personArticleRoles.length);
    for (int i = 0 ; i < gpara.personArticleRoles.length ; i++) {
      v.addElement(gpara.personArticleRoles[i]);
    }
    return v;
  }

  /**
   * Get all personArticleRoles for an article with articleID and with roles type.
   */
  public PersonArticleRole[] getPersonArticleRoles(Transaction t, int articleID, String type)
      throws SQLException {
    // The type is resolved before the query runs; an unknown type is passed on as -1. With a null
    // transaction the query runs on its own through the content manager. Otherwise it runs inside
    // the caller's transaction.
    GetPersonArticleRoleAction gpara = new GetPersonArticleRoleAction(0, 
                                                             articleID, 
                                                             getPersonArticleType(type));
    if(t != null)gpara.execute(t);
    else { getContentManager().doQuery(gpara);}
    return gpara.personArticleRoles;
  }
  
  public PersonArticleRole[] getPersonArticleRoles(int articleID, String type)
  	throws SQLException {
  		return getPersonArticleRoles(null, articleID, type);
  	}

  /**
   * Get a hashtable with articleIDs as key and the person's personID as value for
   * each personArticleRole which contains the specified persons personID.
   */
  public Hashtable getPersonArticleRoles(Person p) throws SQLException {
    GetPersonArticleRoleAction gpara = new GetPersonArticleRoleAction(p);
    getContentManager().doQuery(gpara);

    Hashtable hash = new java.util.Hashtable();
    // Every value is this same person id. An article where the person has several roles collapses
    // to one key.
    Integer personID = new Integer(p.getPersonID());

    for (int i = 0 ; i < gpara.personArticleRoles.length ; i++) {
      hash.put(new Integer(gpara.personArticleRoles[i].getArticleID()), personID);
    }
    return hash;
  }
  
  /**
  * Returns all articleIds where a person has a role.
  * @param pId  int
  * @return int[]
  * @throws SQLException
  */
 public int[] getArticlesByRoleKeeper(int pId)
     throws SQLException {
   GetPersonArticleRoleAction gpara = new GetPersonArticleRoleAction(pId,0,0);
   getContentManager().doQuery(gpara);

   // There is one entry per role returned, so an article can appear more than once.
   int[] articleIds = new int[gpara.personArticleRoles.length];
   for (int i = 0 ; i < gpara.personArticleRoles.length ; i++) {
     articleIds[i] = gpara.personArticleRoles[i].getArticleID();
   }
   return articleIds;
 }

  /**
   * Tests if the person has a role for the given article.
   */
  public boolean hasPersonArticleRole(int personID, int articleID)
      throws SQLException {
    GetPersonArticleRoleAction gpara = new GetPersonArticleRoleAction(personID, articleID);
    getContentManager().doQuery(gpara);
    // A null result array counts as no role.
    if (gpara.personArticleRoles != null 
        && gpara.personArticleRoles.length > 0) 
      return true;
    return false;
  }

  /**
   * Delete a set of personArticleRoles.
   */
  public void deletePersonArticleRoles(Vector v)
      throws SQLException {
    DeletePersonArticleRoleAction dpara = new DeletePersonArticleRoleAction(v);
    getContentManager().doTransaction(dpara);
  }

    public void deletePersonArticleRoles(Transaction t, Vector v)
        throws SQLException {
      DeletePersonArticleRoleAction dpara = new DeletePersonArticleRoleAction(v);
      dpara.execute(t);
    }
    
  /**
   * Insert a set of personArticleRoles.
   */
  public void insertPersonArticleRoles(Vector v)
      throws SQLException {
    InsertPersonArticleRoleAction gpara =
         new InsertPersonArticleRoleAction(v);
    getContentManager().doTransaction(gpara);
  }

    public void insertPersonArticleRoles(Transaction t, Vector v)
            throws SQLException {
          InsertPersonArticleRoleAction gpara =
               new InsertPersonArticleRoleAction(v);
          gpara.execute(t);
        }
  /**
   * Delete a set of ArticleRelationPair, including the reverse ArticleRelation of
   * each pair that has one.
   */
  public void deleteArticleRelationPairs(Vector v)
      throws SQLException {
    Vector d = new Vector();
    for (int i = 0 ; i < v.size() ; i++) {
      // Each pair adds its forward relation and then its reverse, if it has one. All of them are
      // deleted in a single transaction.
      d.addElement(((ArticleRelationPair) v.elementAt(i)).getArticleRelation());
      if (((ArticleRelationPair) v.elementAt(i)).hasReverse()) {
        d.addElement(((ArticleRelationPair) v.elementAt(i)).getReverseArticleRelation());
      }
    }
    DeleteArticleRelationPairsAction rara = 
         new DeleteArticleRelationPairsAction(d);
    getContentManager().doTransaction(rara);
  }
  
  public class InsertPersonArticleRoleAction implements ReentrantTransactionOperation {

    Object[] toInsert;

    public InsertPersonArticleRoleAction(Vector ar) {
      toInsert = new PersonArticleRole[ar.size()];
      // The vector is copied at construction, so later changes to it do not affect what is
      // inserted. Every element must be a PersonArticleRole, or copyInto throws
      // ArrayStoreException.
      ar.copyInto(toInsert);
    }

    public void execute(Transaction t) throws SQLException {
      // The handle is created only so its class can pick the Fossil; it is not itself inserted.
      // Unlike the delete action, an empty set still reaches the insert call.
      PersonArticleRole ahandle = PersistentFactory.createPersonArticleRole();
      Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
      c.insert(toInsert, t.getConnection());
    }
  }

  public class DeletePersonArticleRoleAction implements ReentrantTransactionOperation {

    Object[] toDelete;

    public DeletePersonArticleRoleAction(Vector ar) {
      toDelete = new PersonArticleRole[ar.size()];
      ar.copyInto(toDelete);
    }

    public void execute(Transaction t) throws SQLException {
      // An empty set returns before any Fossil lookup or database call.
      if(toDelete.length ==0)return;
      PersonArticleRole ahandle = PersistentFactory.createPersonArticleRole();
      Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
      c.delete(toDelete, t.getConnection());
    }
  }

  public class DeleteArticleRelationPairsAction implements ReentrantTransactionOperation {

    Object[] toDelete;

    public DeleteArticleRelationPairsAction(Vector ar) {
      // checks that every element is a PersistentArticleRelation
      for (Enumeration e = ar.elements() ; e.hasMoreElements() ; ) {
        PersistentArticleRelation item = (PersistentArticleRelation) e.nextElement();
      }
      toDelete = new ArticleRelation[ar.size()];
      ar.copyInto(toDelete);
    }

    public void execute(Transaction t) throws SQLException {
      // The handle only selects the Fossil for the relation class.
      ArticleRelation ahandle = PersistentFactory.createArticleRelation();
      Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
      c.delete(toDelete, t.getConnection());
    }
  }
  
  public class SortByDate implements Comparator {

    public int compare(Object o1, Object o2) {
      Article a1 = (Article) o1;
      Article a2 = (Article) o2;

      Timestamp date1 = a1.getPublishDate();
      Timestamp date2 = a2.getPublishDate();
      int ret = 0;

      // Sorting is newest first: if a1 was published before a2, the result is 1, so a2 sorts
      // ahead. Equal timestamps give 0, and Arrays.sort on objects is stable, so those articles
      // keep their input order. Every article needs a publish date.
      if (date1.before(date2)) ret = 1;
      else if (date2.before(date1)) ret = -1;

      return ret;
    }
  }
	
  public class SortByTitle implements Comparator {

    public int compare(Object o1, Object o2) {
      Article a1 = (Article) o1;
      Article a2 = (Article) o2;

      String s1 = a1.getTitle();
      String s2 = a2.getTitle();
      
		  // Titles are ordered by the manager's collator rather than String.compareTo, so the
		  // ordering follows the collator's language rules. The comparator is an inner class, so
		  // it needs an ArticleManager instance.
		  return mCollator.compare(s1,s2);
    }
    
  }
}
