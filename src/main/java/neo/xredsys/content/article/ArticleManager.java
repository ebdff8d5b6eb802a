/*
 * Stores and loads articles and the rows that hang off them: meta content, XML content bodies,
 * article relations, references with their attributes, person roles, logs, sections and the
 * XMLArticle search table. Most operations are inner action classes whose execute(Transaction)
 * does the JDBC or Fossil work. Each public overload either runs the action on the caller's
 * transaction or hands it to getContentManager().doQuery or doTransaction, then reads the result
 * from the action's fields. Code tables for states, types and languages are loaded once by
 * loadSymbols into static maps. Article reads go through articleXmlCache first and fill it on a
 * miss, and writes call expireArticle.
 */
package neo.xredsys.content.article;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import neo.dbaccess.DBUtil;
import neo.dbaccess.OracleUtil;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.FossilUtil;
import neo.dynamo.SearchFossil;
import neo.util.StringUtil;
import neo.util.TimeUtil;
import neo.util.cache.Cache;
import neo.xredsys.AltContentHead;
import neo.xredsys.ArticleAttributes;
import neo.xredsys.ArticleLog;
import neo.xredsys.ArticleMMObject;
import neo.xredsys.ArticleMetaAttribute;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.ArticleMetaContentInterface;
import neo.xredsys.ArticleRelation;
import neo.xredsys.ArticleSection;
import neo.xredsys.ArticleState;
import neo.xredsys.ArticleType;
import neo.xredsys.Catalog;
import neo.xredsys.Content;
import neo.xredsys.ContentInterface;
import neo.xredsys.DatabaseException;
import neo.xredsys.Language;
import neo.xredsys.Link;
import neo.xredsys.LinkContent;
import neo.xredsys.Person;
import neo.xredsys.PersonArticleRole;
import neo.xredsys.PersonArticleType;
import neo.xredsys.Pool;
import neo.xredsys.PoolEntry;
import neo.xredsys.Publication;
import neo.xredsys.Reference;
import neo.xredsys.ReferenceAttribute;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.ReferenceType;
import neo.xredsys.RelationType;
import neo.xredsys.Section;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.EventInstanceManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.persistent.PersistentAltContentHead;
import neo.xredsys.persistent.PersistentArticleAttributes;
import neo.xredsys.persistent.PersistentArticleLog;
import neo.xredsys.persistent.PersistentArticleRelation;
import neo.xredsys.persistent.PersistentArticleSection;
import neo.xredsys.persistent.PersistentArticleState;
import neo.xredsys.persistent.PersistentArticleType;
import neo.xredsys.persistent.PersistentContent;
import neo.xredsys.persistent.PersistentEmailAddress;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentLink;
import neo.xredsys.persistent.PersistentLinkContent;
import neo.xredsys.persistent.PersistentPerson;
import neo.xredsys.persistent.PersistentPersonArticleRole;
import neo.xredsys.persistent.PersistentPersonArticleType;
import neo.xredsys.persistent.PersistentReference;
import neo.xredsys.persistent.PersistentReferenceEntity;
import neo.xredsys.persistent.PersistentReferenceType;
import neo.xredsys.persistent.PersistentRelationType;
import neo.xredsys.persistent.PersistentSection;
import neo.xredsys.services.article.FieldIndexer;
import neo.xredsys.services.fossil.Fossil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * <p> Manager class for Article, ArticleRelation, PersonArticleRole,
 * EmailAddress, ArticleSection, Section and Reference operations. For any other Article-
 * and related Entity operations the ContentManager fascade should be
 * used.
 *
 * Article persistence on top of AbstractManager. Every query comes in a pair: one runs inside the
 * caller's Transaction, the other opens its own via getContentManager().
 *
 * Each operation is an inner action class. Overloads that take a Transaction run the action inside
 * the caller's transaction, and the others open their own transaction through
 * getContentManager().doTransaction.
 *
 * Manages articles: the XMLArticle search table, cascaded deletes by publication, and full article
 * updates.
 *
 * ArticleManager provides utility methods to access (XReDsys) Article content.
 *
 * @see neo.xredsys.content.article.Article
 */
public class ArticleManager extends AbstractManager {
	
  /**
   * Code tables filled by loadSymbols. articleTypes, relationTypes, stateTypes,
   * personArticleTypes, referenceTypes and languages map code text to an Integer id. stateStrings
   * and referenceTypeStrings map the id back to its text. Because they are static, every
   * ArticleManager instance reads and writes the same maps.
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
  /**
   * log4j category used directly by UpdateXMLArticleAction and GetArticleAction, next to the
   * logging helpers inherited from AbstractManager.
   */
  private final static Category cat = Category.getInstance(
      ArticleManager.class.getName());
	/**
	 * Locale-aware collator from StringUtil. SortByTitle uses it, so titles are ordered by
	 * collation rules rather than raw character codes.
	 */
	private Collator mCollator;
	/**
	 * Article objects keyed by article id. It may be null; then getArticleFromCache always misses,
	 * the batch actions query every id, and expireArticle has nothing to drop.
	 */
	Cache articleXmlCache;
	
	/**
	 * You should call setArticleXmlCache before startService is called to set the
	 * ArticleXmlCache instance to use.
	 */
	public ArticleManager() {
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
    
    /**
     * When true, expireArticle logs a warning and returns, so cache entries stay in place until
     * they are replaced.
     */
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
    
    /**
     * Text put in front of each article's search XML before the XML is written to XMLArticle by
     * the insert and update actions. Starts empty.
     */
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
      // With expiry turned off, the cached copy is kept and a warning is logged. Writers such as
      // updateArticle, deleteArticle and setArticleState still call this method, so later readers
      // keep getting the cached object.
      if (getIgnoreExpireRequests()) {
          if (LOGGER.isEnabledFor(Priority.WARN)) {
              LOGGER.warn("Expiration of article "+articleID+" not serviced.");
          }
          return;
      }
      // Without a cache there is nothing to expire, so the call does nothing.
      if (articleXmlCache != null) articleXmlCache.expireObject(articleID);
  }
  
  /**
   * Finds the sorting rule for pool.
   */
  public void sortByRule(Article[] a, Pool p)
      throws SQLException {
    // Rule ids are looked up by name on every call. A pool whose rule matches neither the
    // 'publishdate' id nor the 'alphabetic' id leaves the array in its current order.
    PoolManager poolManager = PoolManager.getPoolManager();
    int ruleTypeDate = poolManager.getRuleType("publishdate");
    int ruleTypeAlf = poolManager.getRuleType("alphabetic");
    int poolRule = p.getRuleType();

    if (poolRule == ruleTypeDate)
      sortByGivenRule(a, "date");
    else if (poolRule == ruleTypeAlf)
      sortByGivenRule(a, "alphabetic");
  }
  
  /**
   * Sorts (a) according to Article.PUBLISHDATE desc or Article.TITLE asc.
   */
  public void sortByGivenRule(Article[] a, String rule) {
    // Sorts the array in place. Any rule text other than "date" or "alphabetic" leaves it
    // untouched.
    if (rule.equals("date"))
      Arrays.sort(a, new SortByDate());
    else if (rule.equals("alphabetic"))
      Arrays.sort(a, new SortByTitle());
  }

  /**
   * Per-instance flag that guards the static code tables. refreshSymbols, the getArticleType retry
   * and the two type-insert actions clear it, which forces a reload on the next lookup.
   */
  protected boolean loadedSymbols = false;
  int TYPE_HTML;
    int TYPE_XML;
  /**
   * LANG_NO and LANG_EN hold the ids of the languages coded 'no' and 'en', and ARTICLE_NORMAL
   * holds the id of the article type 'normal'. They stay 0 until loadSymbols has run.
   * InsertArticleContentAction writes LANG_NO as the language of each new Content row, and
   * ARTICLE_NORMAL is the fallback type.
   */
  int LANG_EN;
  int LANG_NO;
  int ARTICLE_NORMAL;
  
  /**
   * Reads each code table through its Fossil and puts every row into the matching static map. It
   * runs only while loadedSymbols is false and sets the flag only at the end, so an exception part
   * way leaves the flag false and the next call loads again. The maps are never cleared first: a
   * reload adds or overwrites entries but keeps codes that are no longer in the database.
   */
  protected void loadSymbols(Transaction t) 
      throws SQLException {
    if (!loadedSymbols) {

      // The Language fossil is found from the class of a factory-made instance instead of a class
      // literal, unlike the tables below.
      Language lkey = PersistentFactory.createLanguage();
      Fossil c = t.getIntrospector().getFossil(lkey.getClass());
      Object[] o = c.select(t.getConnection());
      for (int i = 0 ; i < o.length ; i++) {
        Language l = (Language) o[i];
        // Only the codes 'no' and 'en' get their own fields, but every language is still added to
        // the languages map.
        if(l.getCodeText().equals("no"))LANG_NO = l.getCodeID();
        else if(l.getCodeText().equals("en"))LANG_EN = l.getCodeID();
        languages.put(l.getCodeText(), new Integer(l.getCodeID()));
      }

      c = t.getIntrospector().getFossil(PersistentArticleType.class);
      o = c.select(t.getConnection());
      for (int i = 0 ; i < o.length ; i++) {
        ArticleType type = (ArticleType) o[i];
        articleTypes.put(type.getCodeText(), new Integer(type.getCodeID()));
        // The 'normal' type id is kept in ARTICLE_NORMAL because the insert and update actions use
        // it when an article has no positive type.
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
        // States are indexed both ways, so getStateType and getStateString are each a single map
        // lookup after loading.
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
        // Reference types are indexed both ways as well, for getReferenceType and
        // getReferenceTypeString.
        referenceTypeStrings.put(new Integer(type.getCodeID()), 
                                 type.getCodeText());
      }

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
    // Loads the tables on first use. An unknown name gives -1 instead of an exception, so
    // comparing an article's state with the result of an unknown name is simply false.
    if (!loadedSymbols) loadSymbols();
    Integer value = (Integer) stateTypes.get(type);
    if (value == null) {
      if (isLoggingInfo())
        logInfo("Illegal article state type = " + type);
      return -1;
    }

    return value.intValue();
  }
    /**
     * Same lookup, but a first load uses the caller's transaction instead of opening one.
     */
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
    // Reverse lookup. An unknown id returns null and is logged at info level.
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
    // Returns the shared static map itself, so any change a caller makes is seen by every later
    // lookup.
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
          // Transaction variant, also fixed at 0. SearchArticleAction binds this value as the
          // content code in its query.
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
    // Returns the shared languages map, keyed by code text such as 'no' or 'en'.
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
  
  /**
   * Set while getArticleType retries an unknown name, so one miss causes at most one reload. The
   * next successful lookup resets it.
   */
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
    // Loads the tables if needed, then looks up the name.
    Integer value = (Integer) articleTypes.get(type);
    if (value == null) {
      // On a miss the tables are reloaded once, in case the type was added after loading. Example:
      // 'foo' is missing and updated is false, so updated becomes true, the flag is cleared, and
      // the recursive call reloads. If 'foo' is still missing, updated is now true, so the call
      // logs and returns -1. Later unknown names skip the reload until a hit resets updated.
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
    /**
     * The transaction overload has neither the reload retry nor the -1 fallback. The value is
     * unboxed straight away, so the name must already be in the loaded table.
     */
    public int getArticleType(Transaction t, String type)
        throws SQLException {
      if (!loadedSymbols) loadSymbols(t);
      Integer value = (Integer) articleTypes.get(type);
      return value.intValue();
    }
  /**
   * Returns the id value for the the corresponding article relation type.
   */
  public int getRelationType(String type)
       throws SQLException {
    // No fallback here either. The relation type name must be present in the loaded table.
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
    // Loads the tables on the caller's transaction if needed, then delegates to the plain lookup,
    // which then finds them loaded and needs no transaction of its own.
    if (!loadedSymbols) loadSymbols(t);
    return getReferenceType(type);
  }
  public int getReferenceType(String type)
       throws SQLException {
    if (!loadedSymbols) loadSymbols();
    Integer value = (Integer) referenceTypes.get(type);
    if (value == null) {
      // The new Exception is passed only so the log carries the caller's stack trace.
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
    // Reverse lookup. An unknown id is logged as an error and returns null.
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
    // Runs the action as a query in its own transaction and returns its result array. The array is
    // empty when the article is in no section.
    GetPublicationIDsAction action = new GetPublicationIDsAction(pArticleID);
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
    // The action returns an array, which is copied into a Vector in the order the database
    // returned the rows.
    GetPersonArticleRoleAction gpara = new GetPersonArticleRoleAction(articleID);
    getContentManager().doQuery(gpara);
    
    Vector v = new Vector(gpara.personArticleRoles.length);
    for (int i = 0 ; i < gpara.personArticleRoles.length ; i++) {
      v.addElement(gpara.personArticleRoles[i]);
    }
    return v;
  }
  /**
   * Transaction variant; the roles are read on the caller's connection, which deleteArticle relies
   * on before it deletes them.
   */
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
    // The type name is resolved to its id first. An unknown name gives -1, which is non-zero and
    // so still becomes a type filter in the action.
    GetPersonArticleRoleAction gpara = new GetPersonArticleRoleAction(0, 
                                                             articleID, 
                                                             getPersonArticleType(type));
    // A null transaction runs the query in its own transaction; the two-argument overload below
    // relies on this.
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
    // Selects every role of the person by the person's BigDecimal id.
    GetPersonArticleRoleAction gpara = new GetPersonArticleRoleAction(p);
    getContentManager().doQuery(gpara);

    Hashtable hash = new java.util.Hashtable();
    Integer personID = new Integer(p.getPersonID());

    // Each role maps its article id to the same personID value. Several roles on one article
    // collapse into a single key.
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
   // The action skips zero arguments, so this filters on the person id alone and returns the
   // article ids of all that person's roles.
   GetPersonArticleRoleAction gpara = new GetPersonArticleRoleAction(pId,0,0);
   getContentManager().doQuery(gpara);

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
    // The two-id constructor always filters on both ids, even when one of them is zero.
    GetPersonArticleRoleAction gpara = new GetPersonArticleRoleAction(personID, articleID);
    getContentManager().doQuery(gpara);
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
    // Deletes the roles in a transaction of its own.
    DeletePersonArticleRoleAction dpara = new DeletePersonArticleRoleAction(v);
    getContentManager().doTransaction(dpara);
  }

    /**
     * Transaction variant used by deleteArticle, so the roles are removed together with the rest
     * of the article.
     */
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
    // Collects each pair's forward relation and, when the pair has one, its reverse relation, so
    // both directions are deleted in one transaction.
    Vector d = new Vector();
    for (int i = 0 ; i < v.size() ; i++) {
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

    /**
     * Snapshot of the roles to insert. It is taken at construction, so later changes to the Vector
     * do not change what is inserted.
     */
    Object[] toInsert;

    public InsertPersonArticleRoleAction(Vector ar) {
      toInsert = new PersonArticleRole[ar.size()];
      // copyInto into a PersonArticleRole array throws ArrayStoreException if an element is of
      // another type, so a bad element fails here rather than in the database call.
      ar.copyInto(toInsert);
    }

    public void execute(Transaction t) throws SQLException {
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
      // An empty set returns before the fossil is looked up, so no delete statement is issued.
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
      // copyInto into an ArticleRelation array also rejects elements of another type with
      // ArrayStoreException.
      toDelete = new ArticleRelation[ar.size()];
      ar.copyInto(toDelete);
    }

    public void execute(Transaction t) throws SQLException {
      ArticleRelation ahandle = PersistentFactory.createArticleRelation();
      Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
      c.delete(toDelete, t.getConnection());
    }
  }
  
  public class SortByDate implements Comparator {

    /**
     * Orders newest first. When date1 is before date2 the result is 1, so the earlier article
     * sorts after the later one. Example: articles published in 2020 and 2021 give 1, which puts
     * the 2021 article first. Equal dates give 0, and Arrays.sort on objects is stable, so such
     * articles keep their input order.
     */
    public int compare(Object o1, Object o2) {
      Article a1 = (Article) o1;
      Article a2 = (Article) o2;

      Timestamp date1 = a1.getPublishDate();
      Timestamp date2 = a2.getPublishDate();
      int ret = 0;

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
      
		  // Collator comparison, so for example accented and plain letters order by the locale's
		  // rules rather than by their char values.
		  return mCollator.compare(s1,s2);
    }
    
  }

    /**
     * Loads the attributes of the reference with the given relation ID.
     */
    public class GetReferenceAttributeAction implements TransactionOperation {
        /**
         * Selector for the fossil select. Its key is the fossil property name, and its value is
         * the relation id as a BigDecimal.
         */
        Hashtable where = null;
        public ReferenceAttribute[] result;
        public GetReferenceAttributeAction(int relationID) {
            where = new Hashtable();
            where.put("relationIDBD",new BigDecimal(relationID));
        }
        
        public void execute(Transaction t) throws SQLException {
            if(where != null) {
                ReferenceAttribute r = PersistentFactory.createReferenceAttribute();
                Fossil c =  t.getIntrospector().getFossil(r.getClass());
                
                // Every attribute row of the relation is copied into result. The constructor
                // always sets where, so result is set after execute even when there are no rows
                // (then it is empty).
                Object[] o = c.select(where,true,t.getConnection());
                result = new ReferenceAttribute[o.length];
                System.arraycopy(o, 0, result, 0, o.length);
                logDebug("GetReferenceAttributeAction loaded "+o.length+" attributes for relationID="+where.get("relationIDBD").toString());
            }
        }
    }
    
    public class UpdateReferenceAttributeAction implements TransactionOperation {
        ReferenceAttribute[] attrs = null;
        /**
         * Single-attribute form, wrapped in a one-element array so execute has only one path.
         */
        public UpdateReferenceAttributeAction(ReferenceAttribute attr) {
            attrs = new ReferenceAttribute[1];
            attrs[0] = attr;
        }
        
        public UpdateReferenceAttributeAction(ReferenceAttribute[] attrs) {
            this.attrs = attrs;
        }
        
        public void execute(Transaction t) throws SQLException {
            if(attrs != null) {
                ReferenceAttribute r = PersistentFactory.createReferenceAttribute();
                Fossil c =  t.getIntrospector().getFossil(r.getClass());
                // All given attributes are updated in one fossil call on the transaction's
                // connection.
                c.update(attrs, t.getConnection());
            }
        }
    }
    
    /**
     * Deletes the existing relations of the article (or, with reverse set,
     * the relations targeting it) and inserts the given ArticleRelationPairs.
     */
    public class ReplaceArticleRelationsAction implements ReentrantTransactionOperation {
        /**
         * Article whose relations are replaced, the new ArticleRelationPairs, and whether rows
         * that target the article are deleted too.
         */
        int articleID; 
        Vector ar; 
        boolean reverse = false;
        
        public ReplaceArticleRelationsAction(int articleID, Vector ar, boolean reverse) {
            this.articleID = articleID;
            this.ar = ar;
            this.reverse = reverse;
        }
        
        public void execute(Transaction t) throws SQLException {
        		// The delete runs first so the new pairs replace the old rows instead of adding to
        		// them. Both steps use the same transaction. With reverse false only rows whose
        		// source is the article are removed; with reverse true rows that target it are
        		// removed as well.
        		deleteArticleRelations(t, articleID, reverse);
            insertArticleRelationPairs(t, ar);
        }
    }

    //##########################################################################
    //#  the following are Action classes to be used with TransactionManager or
    //#  GlobalTransactionManager
    //##########################################################################

    public class InsertArticleRelationsAction implements neo.dbaccess.ReentrantTransactionOperation {
        Object[] toInsert;

        /**
         * Copies the relations into an ArticleRelation array at construction, so later changes to
         * the Vector do not affect the insert.
         */
        public InsertArticleRelationsAction(Vector ar){
            toInsert = new ArticleRelation[ar.size()];
            ar.copyInto(toInsert);
        }

        public void execute(Transaction t) throws SQLException {
            ArticleRelation ahandle = PersistentFactory.createArticleRelation();
            Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
            // All relations are inserted in one fossil call on the transaction's connection.
            c.insert(toInsert, t.getConnection());
        }
    }
    
	public class UpdateArticleRelationsAction implements ReentrantTransactionOperation {
		ArticleRelation[] toUpdate = null;
		public UpdateArticleRelationsAction(ArticleRelation[] toUpdate) {
			this.toUpdate = toUpdate;
		}
		
		public void execute(Transaction t) throws SQLException {
			ArticleRelation r = PersistentFactory.createArticleRelation();
			Fossil c = t.getIntrospector().getFossil(r.getClass());
			ArticleManager.this.logDebug("UpdateArticleRelationsAction: modified "+ toUpdate.length  +" relations.");
			// Only these four properties are written, so any other column of the relation rows
			// keeps its stored value.
			Vector cols = new Vector();
			cols.addElement("sourceIDBD");
			cols.addElement("targetIDBD");
			cols.addElement("relationTypeBD");
			cols.addElement("priority");
			c.update(toUpdate, ArticleManager.this.asArray(cols), t.getConnection());
		}
		
	}
    
    /**
     * Turns the reference's attribute map into unsaved ReferenceAttribute objects. A null or empty
     * map gives an empty array, never null.
     */
    public ReferenceAttribute[] generateReferenceAttributes(Reference ref) {
        HashMap attrs = ref.getAttributes();
        if(attrs == null || attrs.size() == 0) {
            return new ReferenceAttribute[0];
        }
        
        ReferenceAttribute[] result = new ReferenceAttribute[attrs.size()];
        Set set = attrs.keySet();
        
        // pos walks result in key-set order. Each attribute carries ref.getRelationID(), so that
        // id must already be set on the reference.
        int pos = 0;
        for (Iterator it = set.iterator();it.hasNext();) {
            String key = (String) it.next();
            String value = (String) attrs.get(key);
            result[pos] = PersistentFactory.createReferenceAttribute();
            result[pos].setKey(key);
            result[pos].setValue(value);
            result[pos].setRelationID(ref.getRelationID());
            pos++;
        }
        return result;
    }
    
    public class ReplaceReferencesAction implements ReentrantTransactionOperation  {
		/**
		 * References to store, either copied from a Vector or taken as the given array.
		 */
		Reference[] toInsert;
		public ReplaceReferencesAction(Vector refs) {
			toInsert = new Reference[refs.size()];
			refs.copyInto(toInsert);
		}
		
		public ReplaceReferencesAction(Reference[] pRefs) {
			toInsert = pRefs;
		}

		public void execute(Transaction t) throws SQLException {
			// The array must not be empty, and only the first element's article is cleared. All
			// references of that article are deleted, whatever their type, because -1 and null
			// leave out every other filter. The whole array is then inserted.
			deleteReferences(t, -1, toInsert[0].getArticleID(), -1, null);
	        insertReferences(t, toInsert);
		}

    }
    
    /**
     * Replace an article's relationship by v.
     * Note: Please ensure that none of v's relation pairs
     * exist. Otherwise, duplicates will be made as no preprocessing is made.
     * @param articleID source aID
     * @param v ArticleRelationPairs
     * @param reverse Signify whether you are processing the ReverseRelations.
     */
    public void replaceArticleRelations(int articleID, Vector v, boolean reverse) throws SQLException {
        // Runs the delete-then-insert action in a transaction of its own; the javadoc's duplicate
        // warning follows from the insert step adding every pair as given.
        ReplaceArticleRelationsAction rara = 
        new ReplaceArticleRelationsAction(articleID, v, reverse);
        
        getContentManager().doTransaction(rara);
    }
    
    /**
     * delete given ArticleRelationPairs; together with the reverse Relations
     * @param t the transaction to use
     * @param v Vector of ArticleRelationPairs
     */
    public void deleteArticleRelationPairs(Transaction t, Vector v) throws SQLException {
        // Same collection as the non-transaction overload, but the delete runs on the caller's
        // transaction.
        Vector d = new Vector();
        for (int i = 0; i < v.size(); i++){
            d.addElement(((ArticleRelationPair) v.elementAt(i)).getArticleRelation());
            if (((ArticleRelationPair) v.elementAt(i)).hasReverse()){
                d.addElement(((ArticleRelationPair) v.elementAt(i)).getReverseArticleRelation());
            }
        }
        DeleteArticleRelationPairsAction rara = 
        new DeleteArticleRelationPairsAction(d);
        rara.execute(t);
    }
    
    /**
     * Deletes an article's relationship
     * A standard relation (this article has a link to other one)
     * @param articleID source aID
     */
    public void deleteArticleRelations(int articleID) throws SQLException {
        // The one-argument action keeps its default reverse flag of true. So rows where the
        // article is the target are deleted as well as rows where it is the source.
        DeleteArticleRelationsAction rara = 
        new DeleteArticleRelationsAction(articleID);
        
        getContentManager().doTransaction(rara);
    }
    
    /**
     * use reverse (for ReversRelations)
     */
    public void deleteArticleRelations(int articleID, boolean reverse) throws SQLException {
        // The caller chooses reverse. With false, only the article's own outgoing rows are
        // removed.
        DeleteArticleRelationsAction rara = 
        new DeleteArticleRelationsAction(articleID, reverse);
        getContentManager().doTransaction(rara);
    }
    
    public void deleteArticleRelations(Transaction t, int articleID, boolean reverse) throws SQLException {
        DeleteArticleRelationsAction rara = 
        new DeleteArticleRelationsAction(articleID, reverse);
        rara.execute(t);
    }
    
    /**
     * Transaction variant with the same default of true. deleteArticle uses it, so both directions
     * are removed when an article is deleted.
     */
    public void deleteArticleRelations(Transaction t, int articleID) throws SQLException {
        DeleteArticleRelationsAction rara = 
        new DeleteArticleRelationsAction(articleID);
        rara.execute(t);
    }
    
    public void insertArticleRelations(Vector v) throws SQLException {
        InsertArticleRelationsAction iara = 
        new InsertArticleRelationsAction(v);
        getContentManager().doTransaction(iara);
    }
    
    public void insertArticleRelations(Transaction t, Vector v) throws SQLException {
        InsertArticleRelationsAction iara = 
        new InsertArticleRelationsAction(v);
        iara.execute(t);
    }
    
    public void insertArticleRelationPairs(Vector v) throws SQLException {
        insertArticleRelationPairs(null, v);
    }
    
    /**
     * Insert ArticleRelationPairs
     * - Standard Relation is always inserted.
     * - Reverse Relation is inserted if the relation's source article is not in status "preview"
     * @param t the transaction to use, or null for a new one
     * @param v ArticleRelationPairs
     */
    public void insertArticleRelationPairs(Transaction t, Vector v) throws SQLException {
        // Each pair's forward relation is always queued. Its reverse relation is queued only after
        // the source article has been loaded and checked.
        Vector toInsert = new Vector();
        for(int i = 0; i < v.size(); i++) {
            toInsert.addElement(((ArticleRelationPair) v.elementAt(i)).getArticleRelation());
            if(((ArticleRelationPair) v.elementAt(i)).hasReverse()) {
                Article a = null;
                if (t != null){
                    // The source article is loaded with publication 0, from the cache when
                    // present, only so its state can be read.
                    a = getArticle(t, ((ArticleRelationPair) v.elementAt(i)).getArticleRelation().getSourceID(), 0);
                }else{
                    a = getArticle(((ArticleRelationPair) v.elementAt(i)).getArticleRelation().getSourceID(), 0);
                }
                // A reverse relation is left out when the source article is in preview or cannot
                // be found.
                if (a != null && a.getArticleState() != getStateType("preview")){
                    toInsert.addElement(((ArticleRelationPair) v.elementAt(i)).getReverseArticleRelation());
                }
            }
        }
        // The insert uses the caller's transaction when there is one and its own otherwise,
        // matching how the articles were read above.
        if (t!= null)
            insertArticleRelations(t, toInsert);
        else 
            insertArticleRelations(toInsert);
    }
    
    /**
     * Retrieve a vector of article's relations pairs
     * A standard relation (article has a link to other article)
     * and a reverse relation (other article has a link to article)
     */
    public Vector getArticleRelationPair(int sourceID) throws SQLException {
        // Each relation costs one more query through hasReverse, so n relations issue n+1 queries
        // in separate query operations.
        GetArticleRelationsAction gara = new GetArticleRelationsAction(sourceID);
        getContentManager().doQuery(gara);
        Vector v = new Vector(gara.relations.length);
        for(int i = 0; i < gara.relations.length;i++) {
            // Each relation is wrapped with a flag that tells whether a matching relation points
            // back.
            v.addElement(new ArticleRelationPair(gara.relations[i], hasReverse(gara.relations[i]) ));
        }
        return v;
    }
    
    public ArticleRelation[] getArticleRelations(Transaction t, int sourceID) throws SQLException {
    	GetArticleRelationsAction gara = new GetArticleRelationsAction(sourceID);
        gara.execute(t);
        return gara.relations;
    }
    
    public ArticleRelation[] getArticleRelations(int sourceID) throws SQLException {
    	GetArticleRelationsAction gara = new GetArticleRelationsAction(sourceID);
        getContentManager().doQuery(gara);
        return gara.relations;
    }
    
    public boolean hasReverse(ArticleRelation a) throws SQLException {
        // Looks for a relation pointing the other way. The action's first argument fills the
        // source column, so passing (target, source) asks whether the target links back. Example:
        // for relation 5→9 the query matches rows with source 9 and target 5.
        GetArticleRelationsAction gara = new GetArticleRelationsAction(a.getTargetID(), a.getSourceID() );
        getContentManager().doQuery(gara);
        // Any matching row counts; the priority order of the result is not used here.
        return gara.relations.length > 0;
    }
    
    public Reference[] getReferences(int relationID, int articleID, int entityID, int[] types, int priMin, int priMax, boolean loadAttrs) throws SQLException {
        // Defaults previewArticles to true, so references of articles in preview are included.
        return getReferences(relationID, articleID, entityID, types, priMin, priMax, loadAttrs, true);
    }
    
    public Reference[] getReferences(int relationID, int articleID, int entityID, int[] types, int priMin, int priMax, boolean loadAttrs, boolean previewArticles) throws SQLException {
        GetReferencesAction get = new GetReferencesAction(relationID, articleID, entityID, types, priMin, priMax, loadAttrs, previewArticles);
        getContentManager().doQuery(get);
        return get.references;
    }
    
    public Reference[] getReferences(Transaction t, int relationID, int articleID, int entityID, int[] types, int priMin, int priMax, boolean loadAttrs)
    throws SQLException {
        // This transaction overload passes previewArticles false, so references of preview
        // articles are left out, unlike the non-transaction overload with the same parameters.
        GetReferencesAction get =
        new GetReferencesAction(relationID, articleID, entityID, types, priMin, priMax, loadAttrs, false);
        get.execute(t);
        return get.references;
    }
    
    public Reference[] getReferences(Transaction t, int relationID, int articleID, int entityID, int[] types, int priMin, int priMax, boolean loadAttrs, boolean previewArticles) throws SQLException {
        GetReferencesAction get = new GetReferencesAction(relationID, articleID, entityID, types, priMin, priMax, loadAttrs, previewArticles);
        get.execute(t);
        return get.references;
    }
    
    public Vector getReferences(int articleID) throws SQLException {
        // Restricts the result to six reference types looked up by name. There are no priority
        // bounds, attributes are loaded, and references of preview articles are left out. An
        // unknown name puts -1 in the type list.
        int[] types = new int[6];
        types[0] = getReferenceType("person");
        types[1] = getReferenceType("company");
        types[2] = getReferenceType("product");
        types[3] = getReferenceType("dummy");
        types[4] = getReferenceType("link.related_article");
        types[5] = getReferenceType("link.related_site");
        
        GetReferencesAction get = new GetReferencesAction(-1, articleID, -1, types, -1,-1, true, false);
        getContentManager().doQuery(get);
        
        Vector v = new Vector();
        // get.references is copied into a Vector in the order of the query, by priority then
        // relation id.
        if (get.references != null) {
            for(int i = 0; i < get.references.length; i++) {
                v.addElement(get.references[i]);
            }
        }
        return v;
    }
    
    public Vector getReferences(Transaction t, int articleID) throws SQLException {
        // Same six types as the non-transaction overload, read on the caller's transaction.
        int[] types = new int[6];
        types[0] = getReferenceType("person");
        types[1] = getReferenceType("company");
        types[2] = getReferenceType("product");
        types[3] = getReferenceType("dummy");
        types[4] = getReferenceType("link.related_article");
        types[5] = getReferenceType("link.related_site");
        
        GetReferencesAction get = new GetReferencesAction(-1, articleID, -1, types, -1,-1, true, false);
        get.execute(t);
        
        Vector v = new Vector();
        if (get.references != null) {
            for(int i = 0; i < get.references.length; i++) {
                v.addElement(get.references[i]);
            }
        }
        return v;
    }
    
    public void updateArticleRelations(ArticleRelation[] articleRelations) throws SQLException {
    	UpdateArticleRelationsAction ura = 
    	new UpdateArticleRelationsAction(articleRelations);
    	
    	// Writes the four relation columns of each element in one transaction.
    	getContentManager().doTransaction(ura);
    }
    
    public void updateReference(Reference ref) throws SQLException {
        // Wraps the single reference in an array. Its attributes are deleted and written again
        // from its map.
        UpdateReferencesAction ura = new UpdateReferencesAction(new Reference[] { ref });
        getContentManager().doTransaction(ura);
    }
    
    public void updateReference(Transaction t, Reference ref) throws SQLException {
        UpdateReferencesAction ura = new UpdateReferencesAction(new Reference[] { ref });
        ura.execute(t);
    }
    
    public void updateReferences(Reference[] refs) throws SQLException {
        UpdateReferencesAction ura = new UpdateReferencesAction(refs);
        getContentManager().doTransaction(ura);
    }
    
    public void updateReferences(Transaction t, Reference[] refs) throws SQLException {
        UpdateReferencesAction ura = new UpdateReferencesAction(refs);
        ura.execute(t);
    }
    
    /** Deletes the references of the first given reference's article
    	and inserts the given references instead.
    */
    public void replaceReferences(Reference[] refs) throws SQLException {
    	// Deletes every reference of the first element's article, then inserts all given
    	// references, in one transaction.
    	ReplaceReferencesAction rra = new ReplaceReferencesAction(refs);
    	getContentManager().doTransaction(rra);
    }
    
    public void deleteReferences(Reference[] pRefs) throws SQLException {
        DeleteReferencesAction del = new DeleteReferencesAction(pRefs);
        getContentManager().doTransaction(del);
    }
    
    public void deleteReferences(Vector v) throws SQLException {
        DeleteReferencesAction del = new DeleteReferencesAction(v);
        getContentManager().doTransaction(del);
    }
    
    public void deleteReferences(int relationID, int articleID, int entityID, int[] types) throws SQLException {
        // A value of -1 or null leaves that filter out. A relationID other than -1 ignores the
        // article, entity and type filters.
        DeleteReferencesAction dra = new DeleteReferencesAction( relationID, articleID, entityID, types );
        getContentManager().doTransaction(dra);
    }
    
    public void deleteReferences(Transaction t, int relationID, int articleID, int entityID, int[] types) throws SQLException {
        // Transaction variant; ReplaceReferencesAction and deleteReference use it.
        DeleteReferencesAction dra = new DeleteReferencesAction( relationID, articleID, entityID, types );
        dra.execute(t);
    }
    
    public void deleteReferences(Transaction t, Vector v) throws SQLException {
        DeleteReferencesAction del = new DeleteReferencesAction(v);
        del.execute(t);
    }
    
    public void insertReferences(Reference[] pRefs) throws SQLException {
        InsertReferencesAction insert = new InsertReferencesAction(pRefs);
        // Each reference is inserted with its attributes, and its relationID is set from the
        // generated id.
        getContentManager().doTransaction(insert);
    }
    
    public void insertReferences(Transaction t, Reference[] pRefs) throws SQLException {
        InsertReferencesAction insert = new InsertReferencesAction(pRefs);
        insert.execute(t);
    }
    
    public void insertReferences(Vector v) throws SQLException {
        InsertReferencesAction insert = new InsertReferencesAction(v);
        getContentManager().doTransaction(insert);
    }
    
    public void insertReferences(Transaction t, Vector v) throws SQLException {
        InsertReferencesAction insert = new InsertReferencesAction(v);
        insert.execute(t);
    }
    
    public void insertReference(Reference ref) throws SQLException {
        
        Vector v = new Vector();
        // Wraps the reference in a Vector so the action's Vector constructor copies it into an
        // array.
        v.addElement(ref);
        insertReferences(v);
    }
    
    public void insertReference(Transaction t, Reference ref) throws SQLException {
        Vector v = new Vector();
        v.addElement(ref);
        insertReferences(t, v);
    }
    
    public void insertReferenceAttribute(ReferenceAttribute attr) throws SQLException {
        // Inserts a single attribute in its own transaction.
        InsertReferenceAttributeAction iraa =
        new InsertReferenceAttributeAction(attr);
        getContentManager().doTransaction(iraa);
    }
    
    public void insertReferenceAttribute(Transaction t, ReferenceAttribute attr) throws SQLException {
        InsertReferenceAttributeAction iraa =
        new InsertReferenceAttributeAction(attr);
        iraa.execute(t);
    }
    
    public void insertReferenceAttributes(ReferenceAttribute[] attrs) throws SQLException {
        InsertReferenceAttributeAction iraa =
        new InsertReferenceAttributeAction(attrs);
        getContentManager().doTransaction(iraa);
    }
    
    public void insertReferenceAttributes(Transaction t, ReferenceAttribute[] attrs) throws SQLException {
        InsertReferenceAttributeAction iraa =
        new InsertReferenceAttributeAction(attrs);
        iraa.execute(t);
    }
    
    public void updateReferenceAttribute(ReferenceAttribute attr) throws SQLException {
        UpdateReferenceAttributeAction uraa =
        new UpdateReferenceAttributeAction(attr);
        getContentManager().doTransaction(uraa);
    }
    
    public void updateReferenceAttribute(Transaction t, ReferenceAttribute attr) throws SQLException {
        UpdateReferenceAttributeAction uraa =
        new UpdateReferenceAttributeAction(attr);
        uraa.execute(t);
    }
    
    public void updateReferenceAttributes(ReferenceAttribute[] attrs) throws SQLException {
        UpdateReferenceAttributeAction uraa =
        new UpdateReferenceAttributeAction(attrs);
        getContentManager().doTransaction(uraa);
    }
    
    public void updateReferenceAttributes(Transaction t, ReferenceAttribute[] attrs) throws SQLException {
        UpdateReferenceAttributeAction uraa =
        new UpdateReferenceAttributeAction(attrs);
        uraa.execute(t);
    }
    
    public void deleteReferenceAttributes(int relationID) throws SQLException {
        // Deletes every attribute row of the relation in its own transaction.
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(relationID);
        getContentManager().doTransaction(draa);
    }
    
    public void deleteReferenceAttributes(Transaction t, int relationID) throws SQLException {
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(relationID);
        draa.execute(t);
    }
    
    public void deleteReferenceAttribute(ReferenceAttribute attr) throws SQLException {
        // Deletes the given attribute object in its own transaction.
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(attr);
        getContentManager().doTransaction(draa);
    }
    
    public void deleteReferenceAttribute(Transaction t, ReferenceAttribute attr) throws SQLException {
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(attr);
        draa.execute(t);
    }
    
    public void deleteReferenceAttributes(ReferenceAttribute[] attrs) throws SQLException {
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(attrs);
        getContentManager().doTransaction(draa);
    }
    
    public void deleteReferenceAttributes(Transaction t, ReferenceAttribute[] attrs) throws SQLException {
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(attrs);
        draa.execute(t);
    }
    
    public ReferenceAttribute[] getReferenceAttributes(int relationID) throws SQLException {
        // Runs the read through doTransaction, not doQuery, and returns the array the action
        // filled.
        GetReferenceAttributeAction graa = new GetReferenceAttributeAction(relationID);
        getContentManager().doTransaction(graa);
        return graa.result;
    }
    
    public ReferenceAttribute[] getReferenceAttributes(Transaction t, int relationID) throws SQLException {
        GetReferenceAttributeAction graa = new GetReferenceAttributeAction(relationID);
        graa.execute(t);
        return graa.result;
    }
    
    
    /**
     * Creates a clone of the given article.
     * @param src the article to clone.
     */
    public Article copyArticle(Article src) {
        // Builds an empty Article and copies into it with the two-argument form.
        Article dest = new Article();
        copyArticle(src, dest);
        return dest;
    }
    
    /**
     * Copies the content from the given article to the destination article.
     * @param src the source article to copy.
     * @param dest where to copy to.
     */
    public void copyArticle(Article src, Article dest) {
        // Order: content keys first, then meta content (which sets the article id again), the
        // origin link, a shallow clone of the elements map, and last the publication id. A
        // DatabaseException from that last step is logged, so the copy still completes.
        copyContent(src, dest);
        copyArticleMetaContent(src, dest);
        copyOriginLink(src,dest);
        // HashMap.clone gives a new map with the same value objects, so the two articles share
        // their element values.
        dest.setElements((HashMap)src.getElements().clone());
        try {
            dest.setPublicationID(src.getPublicationID());
        } catch (DatabaseException dbe) {
            logError(dbe.toString());
            logDebug("Stack trace: ", dbe);
        }
    }

    /**
     * Copies the origin link from the given source to the destination.
     * If source has no link, destination's link (if any) is NOT removed!
     * @param src contain the link to copy.
     * @param dest where to copy the link to.
     */
    public void copyOriginLink(Article src, Article dest) {
        // copy original link
        if(src.getOrigin()!=null) {
            // dest gets a new link only when it has none. An existing link object is filled in
            // place, so other holders of it see the change.
            if(dest.getOrigin()==null) {
                dest.setOrigin(PersistentFactory.createLink());
            }
            getLinkManager().copyLink(src.getOrigin(),dest.getOrigin());
        }
    }

  /**
   * Copies properties from <code>source</code> into <code>dest</code>.
   * Timestamps are copied by value.
   *
   * @param source a valid source <code>ArticleMetaContentInterface</code>.
   * @param dest a valid destination <code>ArticleMetaContentInterface</code>.
   */
  public void copyArticleMetaContent(
        ArticleMetaContentInterface source, ArticleMetaContentInterface dest) {
    // A null date in the source leaves the destination's date as it was, so the copy can keep
    // older values for dates the source lacks.
    dest.setPrinted(source.getPrinted());
    Timestamp t;
    if ((t = source.getPublishDate()) != null)
      dest.setPublishDate(new Timestamp(t.getTime()));
    if ((t = source.getActivateDate()) != null)
        dest.setActivateDate(new Timestamp(t.getTime()));
    if ((t = source.getExpireDate()) != null)
      dest.setExpireDate(new Timestamp(t.getTime()));
    if ((t = source.getCreationDate()) != null)
      dest.setCreationDate(new Timestamp(t.getTime()));
    if ((t = source.getLastModified()) != null)
      dest.setLastModified(new Timestamp(t.getTime()));
    if ((t = source.getFirstPublished()) != null)
      dest.setFirstPublished(new Timestamp(t.getTime()));
    // Plain values are copied without checks, including article id, type and state.
    dest.setArticleState(source.getArticleState());
    dest.setStateChange(source.getStateChange());
    dest.setPriority(source.getPriority());
    dest.setArticleID(source.getArticleID());
    dest.setLayoutID(source.getLayoutID());
    dest.setArticleType(source.getArticleType());
    dest.setSource(source.getSource());
    dest.setSourceID(source.getSourceID());
  }

  /**
   * Copy keys from source to dest. Logs an error and does nothing
   * if either argument is <code>null</code>.
   *
   * @param source valid <code>ContentInterface</code> source.
   * @param dest valid <code>ContentInterface</code> destination.
   */
  public void copyContent(ContentInterface source, ContentInterface dest) {
      if (source == null) {
          if (isLoggingError()) {
              logError("source is null in copyContent");
          }
          return;
      }
      if (dest == null) {
          if (isLoggingError()) {
              logError("dest is null in copyContent");
          }
          return;
      }
      // Only the three key fields are copied: article id, content id and language id.
      dest.setArticleID(source.getArticleID());
      dest.setContentID(source.getContentID());
      dest.setLangID(source.getLangID());
  }

  /**
   * Copy keys from source to dest.
   *
   * @param source valid <code>Article</code> source.
   * @param dest valid <code>Article</code> destination.
   */
  public void copyKeys(Article source, Article dest) {
    // Same three keys as copyContent, but with no null checks, so null arguments throw.
    dest.setArticleID(source.getArticleID());
    dest.setContentID(source.getContentID());
    dest.setLangID(source.getLangID());
  }


  /**
   * Not implemented; always returns <code>null</code>.
   *
   * @param t a valid <code>Transaction</code>.
   * @param getAll get historical articles as well.
   * @return <code>null</code>.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(Transaction t, boolean getAll) throws SQLException {
      return null;
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param ids array of <code>ArticleMetaContent</code> whose articles to retrieve.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(ArticleMetaContent[] ids) throws SQLException {
    // Only the article ids are taken from the meta objects, and publication 0 is passed.
    int[] id = new int[ids.length];
    for (int i = 0; i < ids.length; i++)
      id[i] = ids[i].getArticleID();
    return getArticles(id, 0);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param t a valid <code>Transaction</code>.
   * @param ids array of <code>ArticleMetaContent</code> whose articles to retrieve.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(Transaction t, ArticleMetaContent[] ids) throws SQLException {
    int[] id = new int[ids.length];
    for (int i = 0; i < ids.length; i++)
      id[i] = ids[i].getArticleID();
    return getArticles(t, id, 0);
  }

 /**
   * Batch select query to resolve a set of articles.
   *
   * @param ids array of relative article ids to retrieve.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(int[] ids) throws SQLException {
    return getArticles(ids, 0);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param ids array of relative article ids to retrieve.
   * @param publicationID int id of publication
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(int[] ids, int publicationID) throws SQLException {
    // The batch lookup returns a Hashtable keyed by article id. The array follows the table's
    // order, not the order of ids, and ids that were not found are missing from it.
    return (Article[])getArticles(ids, "xml", publicationID).values().toArray(new Article[0]);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param t a valid <code>Transaction</code>.
   * @param ids array of relative article ids to retrieve.
   * @param publicationID int id of publication
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(Transaction t, int[] ids, int publicationID) throws SQLException {
    // Transaction variant; the same Hashtable ordering applies.
    return (Article[])getArticles(t, ids, "xml", publicationID).values().toArray(new Article[0]);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param t a valid <code>Transaction</code>.
   * @param ids array of relative article ids to retrieve.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(Transaction t, int[] ids) throws SQLException {
    return getArticles(t, ids, 0);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param ids array of relative article ids to retrieve.
   * @param orderBy ignored.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(int[] ids, String orderBy) throws SQLException {
    return getArticles(ids, 0);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param t a valid <code>Transaction</code>.
   * @param ids array of relative article ids to retrieve.
   * @param orderBy ignored.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(Transaction t, int[] ids, String orderBy) throws SQLException {
    return getArticles(t, ids, 0);
  }

  /**
   * Select articles in preview state.
   * @return an array of <code>ArticleMetaContent</code> instances whose state is in preview.
   * @throws SQLException if a datastore error occurs.
   */
  public ArticleMetaContent[] getPreviewArticles() throws SQLException {
    // Local holder that lets the anonymous operation pass its array back, since the operation
    // cannot assign a local variable of the method.
    class Result { ArticleMetaContent[] as; }
      final Result res = new Result();
      getContentManager().doQuery(new TransactionOperation() {
        public void execute(Transaction t) throws SQLException {
          // Loads symbols with this transaction so the state lookup below does not need a
          // transaction of its own.
          loadSymbols(t);
          ArticleMetaContent ahandle = PersistentFactory.createArticleMetaContent();
          Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
          Hashtable selector = new Hashtable();
          selector.put("articleStateBD",
            BigDecimal.valueOf(getStateType("preview")));
          Object[] o = c.select(selector, true, t.getConnection());
          // res.as stays null when no article is in preview, so callers get null rather than an
          // empty array.
          if (o != null && o.length > 0) {
            res.as = new ArticleMetaContent[o.length];
            System.arraycopy(o, 0, res.as, 0, o.length);
          }
        }
      });
    return res.as;
  }

 /**
  * Not supported.
  * @param contentID int articleID of alernative content header to retrieve
  * @param headType int type of alternative content header to retrieve
  * @return never returns
  * @throws UnsupportedOperationException always.
  */
  public AltContentHead getAltContentHead(int contentID, int headType) throws SQLException {
    throw new UnsupportedOperationException();
  }

 /**
  * Not supported.
  * @param t a valid <code>Transaction</code>.
  * @param contentID int articleID of alernative content header to retrieve
  * @param headType int type of alternative content header to retrieve
  * @return never returns
  * @throws UnsupportedOperationException always.
  */
  public AltContentHead getAltContentHead(Transaction t, int contentID, int headType) throws SQLException {
    throw new UnsupportedOperationException();
  }

 /**
  * Not supported.
  * @param t a valid <code>Transaction</code>.
  * @param textID int id of the alternative content header to retrieve
  * @return never returns
  * @throws UnsupportedOperationException always.
  */
  public AltContentHead getAltContentHead(Transaction t, int textID) throws SQLException {
    throw new UnsupportedOperationException();
  }

 /**
  * Retrieve a content body by articleID.
  * Only the XML content is returned; <code>contentType</code> is ignored.
  *
  * @param t a valid <code>Transaction</code>.
  * @param articleID the id of the article whose content body to retrieve.
  * @param contentType ignored.
  * @return the content body or <code>null</code>
  * if the body cannot be found.
  * @throws SQLException if a datastore error occurs.
  */
  public Content getContent(Transaction t, int articleID, int contentType) throws SQLException {
    // Whatever the content type, this returns the first Content row of the article, or null.
    return getXMLContent(t, articleID);
  }

 /**
  * Batch lookup of the articles in a set of pool entries,
  * served from the cache when possible.
  *
  * @param s a <code>Section</code>
  * @param entries an array of <code>PoolEntry</code> instances
  * @param contentType <code>String</code> of content type
  * @param publicationID id of publication
  * @return a <code>Hashtable</code> of the found articles.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getAllArticlesInPool(Section s, PoolEntry[] entries, String contentType, int publicationID) throws SQLException {
    GetAllArticlesInPoolAction gaa = new GetAllArticlesInPoolAction(s, entries, contentType, publicationID);
    // checkCache puts cached articles into gaa.articles and builds the id list for the rest. When
    // it returns true nothing is left to query, so no transaction is opened.
    if (gaa.checkCache())
      return gaa.articles;
    getContentManager().doQuery(gaa);
    return gaa.articles;
  }

 /**
  * Batch lookup of the articles in a set of pool entries,
  * served from the cache when possible.
  *
  * @param t a valid <code>Transaction</code>.
  * @param s a <code>Section</code>
  * @param entries an array of <code>PoolEntry</code> instances
  * @param contentType <code>String</code> of content type
  * @param publicationID id of publication
  * @return a <code>Hashtable</code> of the found articles.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getAllArticlesInPool(Transaction t, Section s, PoolEntry[] entries, String contentType, int publicationID) throws SQLException {
    GetAllArticlesInPoolAction gaa = new GetAllArticlesInPoolAction(s, entries, contentType, publicationID);
    // Same cache step, then the query runs on the caller's transaction for the ids that were not
    // cached.
    if (gaa.checkCache())
      return gaa.articles;
    gaa.execute(t);
    return gaa.articles;
  }

 /**
  * Batch lookup of articles by id, served from the cache when possible.
  *
  * @param articleIDs an array of <code>int</code> articleIDs
  * @param contentType <code>String</code> of content type
  * @param publicationID int id of publication
  * @return a <code>Hashtable</code> of the found articles.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getArticles(int[] articleIDs, String contentType, int publicationID) throws SQLException {
    GetAllArticlesInPoolAction gaa = new GetAllArticlesInPoolAction(articleIDs, contentType, publicationID);
    // Id-based batch lookup. With no section, articles without a priority-1 section get a null
    // home section.
    if (gaa.checkCache())
      return gaa.articles;
    getContentManager().doQuery(gaa);
    return gaa.articles;
  }

 /**
  * Batch lookup of articles by id, served from the cache when possible.
  *
  * @param t a valid <code>Transaction</code>.
  * @param articleIDs an array of <code>int</code> articleIDs
  * @param contentType <code>String</code> content type
  * @param publicationID int id of publication
  * @return a <code>Hashtable</code> of the found articles.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getArticles(Transaction t, int[] articleIDs, String contentType, int publicationID) throws SQLException {
    GetAllArticlesInPoolAction gaa = new GetAllArticlesInPoolAction(articleIDs, contentType, publicationID);
    if (gaa.checkCache())
      return gaa.articles;
    gaa.execute(t);
    return gaa.articles;
  }

 /**
  * Batch lookup of the reference entities for a set of pool entries.
  *
  * @param entries an array of <code>PoolEntry</code> instances
  * which dictate the set of reference entities to return.
  * @return a <code>Hashtable</code> of the found reference entities.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getReferenceEntities(PoolEntry[] entries) throws SQLException {
    GetReferenceEntities gaa = new GetReferenceEntities(entries);
    // Returns a table from article id to a Vector of its ReferenceEntity objects. Articles with no
    // references have no key.
    getContentManager().doQuery(gaa);
    return gaa.entities;
  }

 /**
  * Batch lookup of the reference entities for a set of pool entries.
  *
  * @param t a valid <code>Transaction</code>.
  * @param entries an array of <code>PoolEntry</code> instances
  * which dictate the set of reference entities to return.
  * @return a <code>Hashtable</code> of the found reference entities.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getReferenceEntities(Transaction t, PoolEntry[] entries) throws SQLException {
    GetReferenceEntities gaa = new GetReferenceEntities(entries);
    gaa.execute(t);
    return gaa.entities;
  }

  /**
   * Fetch the home section of a given article
   *
   * @param articleID a valid <code>int</code> id.
   * @return the home <code>Section</code>.
   * @throws SQLException if a datastore error occurs.
   */
   public Section getHomeSection(int articleID) throws SQLException {
     GetHomeSectionAction ghsa = new GetHomeSectionAction(articleID);
     // GetHomeSectionAction tries the priority-1 section first, then any linked section of type
     // normal, default or forum. section is null if neither exists.
     getContentManager().doQuery(ghsa);
     return ghsa.section;
   }

  /**
   * Fetch the home section of a given article
   *
   * @param t a valid <code>Transaction</code>.
   * @param articleID a valid <code>int</code> id.
   * @return the home <code>Section</code>.
   * @throws SQLException if a datastore error occurs.
   */
  public Section getHomeSection(Transaction t, int articleID) throws SQLException {
    GetHomeSectionAction ghsa = new GetHomeSectionAction(articleID);
    ghsa.execute(t);
    return ghsa.section;
  }

  /**
   * Not supported.
   * @param article <code>Article</code> being browsed
   * @param publication <code>Publication</code> being browsed
   * @param contentID int
   * @throws UnsupportedOperationException always.
   */
  public void getAltContentHeads(Article article, Publication publication, int contentID) throws SQLException {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported.
   * @param contentID int to be retrieved
   * @return never returns
   * @throws UnsupportedOperationException always.
   */
  public ArticleAttributes[] getArticleAttributes(int contentID) throws SQLException {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported.
   * @param t a valid <code>Transaction</code>.
   * @param contentID int to be retrieved
   * @return never returns
   * @throws UnsupportedOperationException always.
   */
  public ArticleAttributes[] getArticleAttributes(Transaction t, int contentID) throws SQLException {
    throw new UnsupportedOperationException();
  }

  /**
   * Retrieve all id's of a given state
   * @param t a valid <code>Transaction</code>.
   * @param codeID int code ID stating article state
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticlesByState(Transaction t, int codeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID, publicationIDs);
    gaa.execute(t);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given state
   * @param codeID int code ID stating article state
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticlesByState(int codeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID, publicationIDs);
    getContentManager().doQuery(gaa);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given state
   * @param t a valid <code>Transaction</code>.
   * @param codeID int code ID stating article state
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticlesByState(Transaction t, int codeID) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID);
    gaa.execute(t);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given state
   * @param codeID int code ID stating article state
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticlesByState(int codeID) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID);
    getContentManager().doQuery(gaa);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given type
   * @param t a valid <code>Transaction</code>.
   * @param typeID int code ID stating article type
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticleIDsByType(Transaction t, int typeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(-1, typeID, publicationIDs);
    gaa.execute(t);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given type
   * @param typeID int code ID stating article type
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticleIDsByType(int typeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(-1, typeID, publicationIDs);
    getContentManager().doQuery(gaa);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given state and type
   * @param t a valid <code>Transaction</code>.
   * @param codeID int code ID stating article state
   * @param typeID int code ID stating article type
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticleIDsByStateAndType(Transaction t, int codeID, int typeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID, typeID, publicationIDs);
    gaa.execute(t);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given state and type
   * @param codeID int code ID stating article state
   * @param typeID int code ID stating article type
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticleIDsByStateAndType(int codeID, int typeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID, typeID, publicationIDs);
    getContentManager().doQuery(gaa);
    return gaa.articleIDs;
  }

  private Link getOriginLink(Transaction t, int articleID) throws SQLException {
    // Looks for a Reference of type 'link.original' for the article. Only the first matching row
    // is used, and its referenceID is the link id passed to the link manager. The link created up
    // front is returned only if a row is found; otherwise the result is null.
    Link link = PersistentFactory.createLink();
    Reference ref = PersistentFactory.createReference();
    Fossil cortex = t.getIntrospector().getFossil(ref.getClass());
    Hashtable selector = new Hashtable();
    selector.put("articleIDBD", BigDecimal.valueOf(articleID));
    selector.put("codeIDBD", BigDecimal.valueOf(getReferenceType("link.original")));
    Object[] o = cortex.select(selector, true, t.getConnection());
    if (o.length > 0) {
      ref = (Reference)o[0];
      link = getLinkManager().getLink(t, ref.getReferenceID());
      return link;
    } else{
      return null;
    }
  }

  /**
   * Returns null when there is no cache or no entry. The cached object is cast to Article without
   * a check.
   */
  public Article getArticleFromCache(int articleID)
  {
    Article a = null;
    if (articleXmlCache != null)
    {
        Object o = articleXmlCache.getObject(articleID);
        a = (Article)o;
    }
    return a;
  }

  public Article getArticle(int articleID, String contentType, int publicationID) throws SQLException {
    Article a;
    // A cached article is returned whatever contentType and publicationID are asked for. On a
    // miss, GetArticleAction loads the article and puts it into the cache.
    if ((a = getArticleFromCache(articleID)) != null)
    {
        return a;
    }
    GetArticleAction gaa = new GetArticleAction(articleID, contentType, publicationID);
    getContentManager().doQuery(gaa);
    return gaa.a;
  }

  /**
   * Query the datastore for a specific article.
   *
   * @param t a valid <code>Transaction</code>.
   * @param articleID int article ID to retrieve
   * @param contentType
   * @param publicationID int id of publication
   * @return the desired article or null no such article exists
   * @throws SQLException if a datastore error occurs.
   */
  public Article getArticle(Transaction t, int articleID, String contentType, int publicationID) throws SQLException {
    Article a;
    // Same cache-first path as above, with the miss loaded on the caller's transaction.
    if ((a = getArticleFromCache(articleID)) != null)
    {
        return a;
    }
    GetArticleAction gaa = new GetArticleAction(articleID, contentType, publicationID);
    gaa.execute(t);
    return gaa.a;
  }

  /**
   * Query the datastore for a specific article.
   *
   * @param articleID with in of the article to resolve
   * @param publicationID int id of publication
   * @return the desired article or null no such article exists
   * @throws SQLException if a datastore error occurs.
   */
  public Article getArticle(int articleID, int publicationID) throws SQLException {
    // Fixes the content type to "xml"; GetArticleAction does not store the type it is given.
    return getArticle(articleID, "xml", publicationID);
  }

  /**
   * Query the datastore for a specific article.
   *
   * @param t a valid <code>Transaction</code>.
   * @param articleID with in of the article to resolve
   * @param publicationID int id of publication
   * @return the desired article or null no such article exists
   * @throws SQLException if a datastore error occurs.
   */
  public Article getArticle(Transaction t, int articleID, int publicationID) throws SQLException {
    return getArticle(t, articleID, "xml", publicationID);
  }

  /**
   * Query the datastore for an external article.
   * Implicitly supplied is the assumption that the ArticleType is XML.
   *
   * @param t a valid <code>Transaction</code>.
   * @param source external source of the article to resolve.
   * @param sourceID The ID by which the external source knows the article.
   * @param publicationID int id of publication
   * @return the desired article or null no such article exists
   * @throws SQLException if a datastore error occurs.
   */
  public Article getArticle(Transaction t, String source, String sourceID, int publicationID) throws SQLException {
    // Lookups by external source skip the cache, although the loaded article is still added to it.
    GetArticleAction gaa = new GetArticleAction(source, sourceID, "xml", publicationID);
    gaa.execute(t);
    return gaa.a;
  }

  /**
   * Query the datastore for an external article.
   * Implicitly supplied is the assumption that the ArticleType is XML.
   *
   * @param source external source of the article to resolve.
   * @param sourceID The ID by which the external source knows the article.
   * @param publicationID int id of publication
   * @return the desired article or null no such article exists
   * @throws SQLException if a datastore error occurs.
   */
  public Article getArticle(String source, String sourceID, int publicationID) throws SQLException {
    GetArticleAction gaa = new GetArticleAction(source, sourceID, "xml", publicationID);
    getContentManager().doQuery(gaa);
    return gaa.a;
  }

  /**
   * Reads a text column into a String. Oracle goes through the Clob object; other databases ask
   * the driver for a character stream. A null column gives an empty string, not null.
   */
  private String getClob(ResultSet rs, String column) throws SQLException {
    Reader content = null;
    // The initial capacity only sizes the buffer. Text longer than 10000 chars grows it.
    StringBuffer buffer = new StringBuffer(10000);
    if ("Oracle".equals(System.getProperty("databaseProductName"))) {
      Clob clob = rs.getClob(column);
      if (clob != null) {
        content = clob.getCharacterStream();
      }
    } else {
      content = rs.getCharacterStream(column);
    }
    if (content != null) {
      BufferedReader in = new BufferedReader(content);
      try {
        // Reads in chunks of 8096 chars until the stream ends.
        char[] c = new char[8096];
        int len = 0;
        while ((len = in.read(c)) != -1) {
          buffer.append(c, 0, len);
        }
      } catch (IOException e) {
        if (isLoggingError()) {
              logError("Error while reading content from database."+e);
        }
        if (isLoggingDebug()) {
              logDebug("Stack trace:",e);
        }
        // The IOException is rethrown as an SQLException that carries only its message.
        throw new SQLException(e.getMessage());
      }
    }
    return buffer.toString();
  }


  /**
   * Select the first XML content row associated with the
   * passed articleID
   * @param t a valid <code>Transaction</code>.
   * @param articleID reference into the datastore
   * @return the content, or <code>null</code> if there is none
   * @see getArticle
   */
  protected Content getXMLContent(Transaction t, int articleID) throws SQLException {
    // Rows are collected into a list first, so the statement is closed before the method decides
    // what to return.
    ArrayList contentList = new ArrayList();

    StringBuffer sql = new StringBuffer();
    sql.append("select articleID, contentID, languageID, content ");
    sql.append("from Content ");
    sql.append(" where articleID=?");

    PreparedStatement stmt = null;
    try {
      stmt = t.getConnection().prepareStatement(sql.toString());
      // The article id is bound as a BigDecimal, as everywhere else in this class.
      stmt.setBigDecimal(1, BigDecimal.valueOf(articleID));
      ResultSet contentRS = stmt.executeQuery();
      while (contentRS.next()){
        if (contentRS == null) {
          if (isLoggingInfo()) {
            logInfo("Returns null from getXMLContent where articleid: "+articleID);
          }
          return null;
        }

        //transfer the current resultset to an tmp list
        PersistentContent tmp = PersistentFactory.createContent();
        tmp.setArticleIDBD(contentRS.getBigDecimal("articleID"));
        tmp.setContentIDBD(contentRS.getBigDecimal("contentID"));
        tmp.setLangIDBD(contentRS.getBigDecimal("languageID"));
        tmp.setTextBody(getClob(contentRS, "content"));
        contentList.add(tmp);
      }
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }

    // One article can have several Content rows, for example one per language. Only the first row
    // returned by the database is used, and an article with none gives null.
    if (contentList.size()==0) {
      return null;
    }else {
      return (Content) contentList.get(0);
    }

  }


  /**
   * Store the origin link of an article as a reference of type 'link.original'.
   *
   * @param t a valid <code>Transaction</code>.
   * @param origin a valid <code>Link</code> instance
   * @param articleID int id of the article
   * @param catID category id passed to the link manager
   * @throws SQLException if a datastore error occurs.
   */
  private void insertOriginLink(Transaction t, Link origin, int articleID, int catID) throws SQLException {
    // if there no link, don't add the link
    if (origin.getUrl()==null||origin.getUrl().equals("")){
      logDebug("Attempt to insert OriginLink with empty URL");
      return;
    }
    // The link is inserted first so its generated link id can be stored as the reference's
    // referenceID.
    getLinkManager().insertLink(t, origin, catID);
    Reference ref = PersistentFactory.createReference();
    ref.setReferenceID(origin.getLinkID());
    ref.setArticleID(articleID);
    // The reference code is 'link.original'; getOriginLink and deleteOriginLink find the link
    // again by this code.
    ref.setCodeID(getReferenceType("link.original"));
    Vector v = new Vector();
    v.addElement(ref);
    insertReferences(t, v);
  }

  /**
   * Insert a <code>Article</code>
   *
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  public boolean insertArticle(Article a, int publicationID) throws SQLException {
      return insertArticle(null, a, publicationID);
  }

  /**
   * Insert a <code>Article</code>
   *
   * @param t a valid <code>Transaction</code>.
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  public boolean insertArticle(Transaction t, Article a, int publicationID) throws SQLException {
      boolean isSuccess = false;
      // Meta content goes first because its insert assigns the article id that the content insert
      // uses. The content insert is skipped when the meta insert reports failure.
      isSuccess = insertArticleMetaContent(t, a, publicationID);

      if (isSuccess){
          isSuccess = insertArticleContent(t, a, publicationID);
      }

      if (isSuccess){
          // The publication id is set on the article only after both inserts succeed.
          a.setPublicationID(publicationID);
      }
      return (isSuccess);
  }


  /**
   * Insert the content of a <code>Article</code>
   *
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  private boolean insertArticleContent(Article a, int publicationID) throws SQLException {
      return insertArticleContent(null, a, publicationID);
  }

  /**
   * Insert the content of a <code>Article</code>
   *
   * @param t a valid <code>Transaction</code>, or <code>null</code> to run in a new transaction.
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  private boolean insertArticleContent(Transaction t, Article a, int publicationID) throws SQLException {
    InsertArticleContentAction ia = new InsertArticleContentAction(a, publicationID);
    // Runs on the caller's transaction when given, otherwise in a new transaction.
    if (t!=null) {
      ia.execute(t);
    }else {
      getContentManager().doTransaction(ia);
    }
    return (ia.isSuccess());
  }

  /**
   * Insert the meta content of a <code>Article</code>
   *
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  public boolean insertArticleMetaContent(Article a, int publicationID) throws SQLException {
      return insertArticleMetaContent(null, a, publicationID);
  }

  /**
   * Insert the meta content of a <code>Article</code>
   *
   * @param t a valid <code>Transaction</code>, or <code>null</code> to run in a new transaction.
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  public boolean insertArticleMetaContent(Transaction t, Article a, int publicationID) throws SQLException {
    InsertArticleMetaContentAction ia = new InsertArticleMetaContentAction(a, publicationID);
    // Same dispatch as insertArticleContent. On return, the article holds its generated id.
    if (t!=null) {
      ia.execute(t);
    }else {
      getContentManager().doTransaction(ia);
    }
    return (ia.isSuccess());
  }


  /**
   * Insert the origin link if it is new, update it if it has a url,
   * delete it otherwise.
   *
   * @param t a valid <code>Transaction</code>.
   * @param origin the origin <code>Link</code>
   * @param articleID int id of the article
   * @param catID category id passed to the link manager
   * @see insertArticle
   */
  private void updateOriginLink(Transaction t, Link origin, int articleID, int catID) throws SQLException {
    // Copies the link id into referenceID and sets the entity type to the 'Link' code before
    // deciding.
    origin.setReferenceID(origin.getLinkID());
    origin.setEntityType(getEntityManager().getEntityType(t, "Link"));
    // A link id of 0 or less means the link was never stored, so it is inserted. A stored link
    // whose URL is empty or a single space is deleted together with its reference. Any other
    // stored link is updated.
    if (origin.getLinkID()<=0){
      logDebug("inserting new OriginLink in updateArticle");
      insertOriginLink(t, origin, articleID, catID);
    } else {
      String url = origin.getUrl();
      if (StringUtil.isEmpty(url)||url.equals(" ")){
        logDebug("deleting OriginLink in updateArticle");
        deleteOriginLink(t, articleID);
      } else {
        logDebug("updating OriginLink in updateArticle");
        getLinkManager().updateLink(t, origin);
      }
    }
  }

  /**
   * Update the ArticleMetaContent
   *
   * @param t a valid <code>Transaction</code>.
   * @param a the <code>Article</code> to persist,
   * @param updateProps column names to update
   * @param publicationID int id of publication
   * @see updateArticle
   */
  public void updateArticleMetaContent(Transaction t, Article a, Vector updateProps, int publicationID) throws SQLException {
    ArticleMetaContent ameta = PersistentFactory.createArticleMetaContent();
    SearchFossil c = (SearchFossil)
        t.getIntrospector().getFossil(ameta.getClass());
    // The meta fields are copied into a new persistent object, and only the property names in
    // updateProps are written.
    copyArticleMetaContent(a, ameta);
    c.update(ameta, asArray(updateProps), t.getConnection());
    // The cache entry is expired after the update, so the next read loads the new values.
    expireArticle(a.getArticleID());
  }

  /**
   * Update the ArticleMetaContent
   *
   * @param a the <code>Article</code> to persist,
   * @param updateProps column names to update
   * @param publicationID int id of publication
   * @see updateArticle
   */
  public void updateArticleMetaContent(final Article a,final Vector updateProps, final int publicationID) throws SQLException {
    getContentManager().doTransaction(new ReentrantTransactionOperation() {
      public void execute(Transaction t) throws SQLException {
        // The final parameters let the anonymous operation call the transaction overload inside a
        // new transaction.
        updateArticleMetaContent(t, a, updateProps, publicationID);
      }
    });
  }

  /**
   * Update an existing article
   *
   * @param a a valid <code>Article</code>.
   * @param publicationID int id of publication
   * @see updateArticle
   */
  public void updateArticle(Article a, int publicationID) throws SQLException {
    updateArticle(a, publicationID, true);
  }

  public void updateArticle(Article a, int publicationID, boolean stateChanged) throws SQLException {
    UpdateArticleAction uaa = new UpdateArticleAction(a, publicationID);
    // Expiry runs after the transaction returns, so an update that throws leaves the cache
    // untouched.
    getContentManager().doTransaction(uaa);
    expireArticle(a.getArticleID());
  }

  /**
   * Update an existing article, metacontent and all
   *
   * @param t a valid <code>Transaction</code>.
   * @param a a valid <code>Article</code>.
   * @param publicationID int id of publication
   * @see updateArticle
   */
  public void updateArticle(Transaction t, Article a, int publicationID) throws SQLException {
     updateArticle(t, a, publicationID, true);
  }

  /**
   * Update an existing article
   *
   * @param t a valid <code>Transaction</code>.
   * @param a a valid <code>Article</code>.
   * @param publicationID int id of publication
   * @see updateArticle
   */
  public void updateArticle(Transaction t, Article a, int publicationID, boolean stateChanged) throws SQLException {
    UpdateArticleAction uaa = new UpdateArticleAction(a, publicationID);
    // Runs the full update on the caller's transaction, then expires the cached article.
    uaa.execute(t);
    expireArticle(a.getArticleID());
  }

  // delete methods

/**
 * Delete the ArticleMetaContent
 *
 * @param t a valid <code>Transaction</code>.
 * @param articleID int article id to delete
 * @see updateArticle
 */
  public void deleteArticleMetaContent(Transaction t, int articleID) throws SQLException {
    DeleteArticleMetaContentAction d= new DeleteArticleMetaContentAction(articleID);
    // Deletes only the ArticleMetaContent row; the rest is removed by deleteArticle.
    d.execute(t);
  }

  /**
   * Delete the ArticleMetaContent
   *
   * @param articleID int article id to delete
   * @see updateArticle
   */
  public void deleteArticleMetaContent(int articleID) throws SQLException {
    DeleteArticleMetaContentAction d= new DeleteArticleMetaContentAction(articleID);
    getContentManager().doTransaction(d);
  }
	
	/**
	 * Implemented to remove the meta content of an article
	 */
	public class DeleteArticleMetaContentAction
		implements ReentrantTransactionOperation {
			/**
			 * Id of the article whose meta row is removed.
			 */
			int articleID;

	
		/**
	 	 * @param articleID the id of the article to be deleted
		 */
		public DeleteArticleMetaContentAction (int articleID) {
			this.articleID = articleID;
		}
		
		/**
		 * Remove meta content for an article
		 * @param t a Transaction object
		 * @throws SQLException when unable to delete the article
		 */
		public void execute (Transaction t) throws SQLException {
			Connection conn = t.getConnection ();
			
			ArticleMetaContent ameta =
			PersistentFactory.createArticleMetaContent ();

			Fossil metaFossil = t.getIntrospector ().getFossil (ameta.getClass ());
			// The delete is keyed on an object whose only field set is the article id.
			ameta.setArticleID (articleID);
			metaFossil.delete (ameta, conn);
		}
	}

    public class DeleteContentAction implements ReentrantTransactionOperation {

        /**
         * Selects every Content row of the article, whatever its language.
         */
        Hashtable selector = new Hashtable();

        public DeleteContentAction(int articleID) {
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }

        public void execute(Transaction t) throws SQLException {
            Content content = PersistentFactory.createContent();
            Fossil cortex = t.getIntrospector().getFossil(content.getClass());
            cortex.delete(selector, true, t.getConnection());
        }
    }

    public class DeletePoolEntryAction implements ReentrantTransactionOperation {

        int articleID;
        /**
         * Selects every pool entry of the article, so the article leaves all pools.
         */
        Hashtable selector = new Hashtable();

        public DeletePoolEntryAction(int articleID) {
            this.articleID = articleID;
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            PoolEntry pe = PersistentFactory.createPoolEntry();
            Fossil poolEntryFossil = t.getIntrospector().getFossil(pe.getClass());
            poolEntryFossil.delete(selector, true, conn);

        }
    }

    public class DeleteArticleLogAction implements ReentrantTransactionOperation {

        int articleID;
        /**
         * Selects every log entry of the article.
         */
        Hashtable selector = new Hashtable();

        public DeleteArticleLogAction(int articleID) {
            this.articleID = articleID;
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            ArticleLog pe = PersistentFactory.createArticleLog();
            Fossil cortex = t.getIntrospector().getFossil(pe.getClass());
            cortex.delete(selector, true, conn);
        }
    }

    public class GetArticleLogEntriesAction implements TransactionOperation {

        int articleID;
        ArticleLog al[];

        public GetArticleLogEntriesAction(int articleID) {
            this.articleID = articleID;
        }

        /**
         * Selects every log entry of the article and copies it into al. With no entries al is an
         * empty array.
         */
        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            Fossil c = t.getIntrospector().getFossil(new PersistentArticleLog().getClass());
            Dictionary selector = new Hashtable();
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
            Object res[] = c.select(selector, true, conn);
            al = new ArticleLog[res.length];
            for (int i = 0; i < al.length; i++) {
                al[i] = (ArticleLog) res[i];
            }
        }

    }

    public class GetAllArticleIDsAction implements ReentrantTransactionOperation {
        int[] ids = null;

        /**
         * Reads every article id in ArticleMetaContent into a Vector, then copies them into an int
         * array in result order.
         */
        public void execute(Transaction t) throws SQLException {
            StringBuffer sql = new StringBuffer();
            sql.append("select articleID from ArticleMetaContent");
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                ResultSet rs = stmt.executeQuery();
                Vector v = new Vector();
                while (rs.next()) {
                    v.addElement(new java.lang.Integer(rs.getInt(1)));
                }
                ids = new int[v.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = ((Integer) v.elementAt(i)).intValue();
                }
            } finally {
                if (stmt != null) stmt.close();
            }
        }
    }
	
	/**
	 * Service class to delete an XMLArticle from the
	 * XMLArticle table.
	 */
	public class DeleteXMLArticleAction implements
		ReentrantTransactionOperation {

		int articleID;
		Object[] toDelete;
		
		
		/**
		 * Constructor 
		 * @param artID the ArticleID of the Article to be deleted
		 */
		public DeleteXMLArticleAction (int artID) {
			articleID = artID;
		}

		/**
		 * Delete a XMLArticle in the XMLArticle table
		 * 
		 * @param t a Transaction object
		 * @throws SQLException when unable to delete the XMLArticle
		 */
		public void execute (Transaction t) throws SQLException {
			// The id is appended straight into the statement text rather than bound as a
			// parameter.
			StringBuffer delete = new StringBuffer ("DELETE FROM XMLArticle WHERE articleID=");
			delete.append (articleID);
			if (isLoggingDebug ()) {
				logDebug (delete.toString ());
				}
			Statement stmt = null;
	        try {
	        	stmt = t.getConnection ().createStatement();
	        	stmt.execute (delete.toString ());
	        } finally { 
            	if (stmt != null) {
    				stmt.close();
				}
            }
		}
	}
	
	/**
	 * Service class to delete all XMLArticles from the
	 * XMLArticle table.
	 */
	public class DeleteXMLArticlesAction implements
		ReentrantTransactionOperation {

		
		/**
		 * Constructor 
		 */
		public DeleteXMLArticlesAction () {
		}

		/**
		 * Delete all XMLArticles in the XMLArticle table
		 * 
		 * @param t a Transaction object
		 * @throws SQLException when unable to delete the XMLArticles
		 */
		public void execute (Transaction t) throws SQLException {
			// Empties the whole XMLArticle table. SyncXMLArticlesAction calls this before
			// rebuilding it.
			String sql = "Delete from XMLArticle";
			Statement stmt = null;
	        try {
	        	stmt = t.getConnection ().createStatement();
	        	stmt.executeUpdate (sql);
	        } finally { 
            	if (stmt != null) {
    				stmt.close();
				}
            }
		}
	}
	
	/**
	 * Implemented to remove meta attributes for an article
	 */
	public class DeleteArticleMetaAttributesAction
		implements ReentrantTransactionOperation {
			int articleID;
			/**
			 * Filled in execute rather than in the constructor, so running the action twice puts
			 * the same key again.
			 */
			Hashtable selector = new Hashtable();
	
		/**
	 	 * @param articleID article whose meta attributes should all be deleted
		 */
		public DeleteArticleMetaAttributesAction (int articleID) {
			this.articleID = articleID;
		}
		
		/**
		 * Remove meta attributes for an article
		 * @param t a Transaction object
		 * @throws SQLException when unable to delete the meta attributes
		 */
		public void execute (Transaction t) throws SQLException {
			Connection conn = t.getConnection ();
			
			ArticleMetaAttribute ameta =
			PersistentFactory.createArticleMetaAttribute ();

			Fossil cortex = t.getIntrospector ().getFossil (ameta.getClass ());
			// The selector key here is 'articleBD', not the 'articleIDBD' used by the other delete
			// actions.
			selector.put ("articleBD", BigDecimal.valueOf(articleID));
			cortex.delete (selector, true, conn);
		}
	}

    public void deleteArticleMetaAttributes(Transaction t, int articleID)
                throws SQLException {

            DeleteArticleMetaAttributesAction action =
                            new DeleteArticleMetaAttributesAction(articleID);
            action.execute(t);
    }

    public void deleteArticle(final Article article) throws SQLException {
        int articleID = article.getArticleID();
        // Deletes by the article's id in its own transaction.
        deleteArticle(articleID);
    }

    public void deleteArticle(final int articleID) throws SQLException {
        getContentManager().doTransaction(new ReentrantTransactionOperation() {

            public void execute(Transaction t) throws SQLException {
                deleteArticle(t, articleID);
            }
        });
    }

    public void deleteArticle(Transaction t, Article article) throws SQLException {
        deleteArticle(t, article.getArticleID());
    }

    /**
     * Removes the rows that depend on the article before the ArticleMetaContent row: roles, pool
     * entries, references of all types, section links, multimedia rows, content, the XMLArticle
     * row, the log, relations in both directions, meta attributes, indexed fields and event
     * instances. The meta row goes last, and then the cache entry is expired.
     */
    public void deleteArticle(Transaction t, int articleID) throws SQLException {
        // Roles are read on this transaction and then deleted as objects.
        deletePersonArticleRoles(t, getPersonArticleRoles(t, articleID));
        deletePoolEntry(t, articleID);
        deleteReference(t, articleID);
        deleteArticleSection(t, articleID);
        deleteArticleMMObject(t, articleID);
        deleteContent(t, articleID);
        deleteXMLArticle(t, articleID);
        deleteArticleLog(t, articleID);
        deleteArticleRelations(t, articleID);
        deleteArticleMetaAttributes(t, articleID);
        try{
            FieldIndexer.getInstance().deleteAttributes(t, articleID);
        }
        catch(SQLException sqle) {
            // failures while removing indexed attributes are ignored
        }
        EventInstanceManager.getEventInstanceManager().deleteEventInstances(
                articleID, t);
        // Deleted last, so the rows that point at the article are already gone.
        deleteArticleMetaContent(t, articleID);
        // Expired only after all deletes succeed; an exception earlier leaves the cache entry.
        expireArticle(articleID);
    }

    public void deleteArticles(Transaction t, int pPublicationID) throws SQLException {
        DeleteArticlesAction daa = new DeleteArticlesAction(pPublicationID);
        // Runs the publication-wide delete on the caller's transaction; see DeleteArticlesAction
        // for the order of tables.
        daa.execute(t);
    }

    public void syncXMLArticles() throws SQLException {
        SyncXMLArticlesAction sxaa = new SyncXMLArticlesAction();
        // Rebuilds the XMLArticle search table in one transaction, with commits after each batch
        // of 50.
        getContentManager().doTransaction(sxaa);
    }

    public void deleteXMLArticles() throws SQLException {
        DeleteXMLArticlesAction dxaa = new DeleteXMLArticlesAction();
        // Empties XMLArticle in a transaction of its own.
        getContentManager().doTransaction(dxaa);
    }

    public void deleteXMLArticles(Transaction t) throws SQLException {
        DeleteXMLArticlesAction dxaa = new DeleteXMLArticlesAction();
        dxaa.execute(t);
    }

    public void deleteXMLArticle(Transaction t, int articleID) throws SQLException {
        DeleteXMLArticleAction dxa = new DeleteXMLArticleAction(articleID);
        dxa.execute(t);
    }

    public void insertXMLArticle(Transaction t, Article a) throws SQLException {
        // Inserts the search row; preview and section articles are skipped by the action.
        InsertXMLArticleAction ixaa = new InsertXMLArticleAction(a);
        ixaa.execute(t);
    }

    public void insertXMLArticle(Transaction t, Article[] a) throws SQLException {
        InsertXMLArticleAction ixaa = new InsertXMLArticleAction(a);
        ixaa.execute(t);
    }

    public void insertXMLArticle(Article a) throws SQLException {
        InsertXMLArticleAction ixaa = new InsertXMLArticleAction(a);
        getContentManager().doTransaction(ixaa);
    }

    public void updateXMLArticle(Article a) throws SQLException {
        UpdateXMLArticleAction ixaa = new UpdateXMLArticleAction(a);
        // Updates the search row, or inserts it when no row was updated.
        getContentManager().doTransaction(ixaa);
    }

    public void updateXMLArticle(Transaction t, Article a) throws SQLException {
        UpdateXMLArticleAction ixaa = new UpdateXMLArticleAction(a);
        ixaa.execute(t);
    }

    public int[] getAllArticleIDs(Transaction t) throws SQLException {
        GetAllArticleIDsAction gaaia = new GetAllArticleIDsAction();
        // Returns the id of every row in ArticleMetaContent.
        gaaia.execute(t);
        return gaaia.ids;
    }

    public int[] getAllArticleIDs() throws SQLException {
        GetAllArticleIDsAction gaaia = new GetAllArticleIDsAction();
        getContentManager().doTransaction(gaaia);
        return gaaia.ids;
    }

    public void insertArticleLog(Article a, neo.xredsys.api.Person p, Transaction t) throws SQLException {
        int state = a.getArticleState();
        // Preview articles get no log entry. The state id is turned into its text to compare with
        // 'preview'.
        if (!getStateString(state).equals("preview")) {
            InsertArticleLogAction iala = new InsertArticleLogAction(a, p);
            iala.execute(t);
        }
    }

    public void insertArticleLog(Article a, neo.xredsys.api.Person p) throws SQLException {
        int state = a.getArticleState();
        // Same rule, with the insert run in a transaction of its own.
        if (!getStateString(state).equals("preview")) {
            InsertArticleLogAction iala = new InsertArticleLogAction(a, p);
            getContentManager().doTransaction(iala);
        }
    }

    public void insertArticleLog(Article a, String description, neo.xredsys.api.Person p, Transaction t)
            throws SQLException {
        int state = a.getArticleState();
        // An explicit description is passed on; the action uses it instead of the article's own
        // log text when it is not empty.
        if (!getStateString(state).equals("preview")) {
            InsertArticleLogAction iala = new InsertArticleLogAction(a, description, p);
            iala.execute(t);
        }
    }

    public void insertArticleLog(Article a, String description, neo.xredsys.api.Person p) throws SQLException {
        int state = a.getArticleState();
        if (!getStateString(state).equals("preview")) {
            InsertArticleLogAction iala = new InsertArticleLogAction(a, description, p);
            getContentManager().doTransaction(iala);
        }
    }

    public ArticleLog[] getArticleLogEntries(int articleID, Transaction t)
            throws SQLException {
        GetArticleLogEntriesAction galea = new GetArticleLogEntriesAction(articleID);
        galea.execute(t);
        // Entries come in the order the fossil select returns them.
        return galea.al;
    }

    public ArticleLog[] getArticleLogEntries(int articleID) throws SQLException {
        GetArticleLogEntriesAction galea = new GetArticleLogEntriesAction(articleID);
        getContentManager().doTransaction(galea);
        return galea.al;
    }

    public void deleteArticleLog(Transaction t, int articleID) throws SQLException {
        DeleteArticleLogAction a = new DeleteArticleLogAction(articleID);
        a.execute(t);
    }

    public void deleteArticleLog(int articleID) throws SQLException {
        DeleteArticleLogAction a = new DeleteArticleLogAction(articleID);
        getContentManager().doTransaction(a);
    }

    public void deletePoolEntry(Transaction t, int articleID) throws SQLException {
        DeletePoolEntryAction a = new DeletePoolEntryAction(articleID);
        a.execute(t);
    }

    public void deletePoolEntry(int articleID) throws SQLException {
        DeletePoolEntryAction a = new DeletePoolEntryAction(articleID);
        getContentManager().doTransaction(a);
    }

    public void deleteReference(Transaction t, int articleID) throws SQLException {
        // -1 and null drop every filter except the article, so references of every type are
        // removed.
        deleteReferences(t, -1, articleID, -1, null);
    }

    public void deleteReference(Transaction t, int articleID, int codeID) throws SQLException {
        int type[] = {codeID};
        // Removes only the article's references of one code, as deleteOriginLink does for
        // 'link.original'.
        deleteReferences(t, -1, articleID, -1, type);
    }

    public void deleteReference(int articleID) throws SQLException {
        deleteReferences(-1, articleID, -1, null);
    }

    public void deleteArticleSection(Transaction t, int articleID) throws SQLException {
        // Removes every section link of the article, including its home section.
        DeleteArticleSectionAction a = new DeleteArticleSectionAction(articleID);
        a.execute(t);
    }

    public void deleteArticleSection(Transaction t, int articleID, int priority) throws SQLException {
        // Removes only the section link with this priority, for example the home link at priority
        // 1.
        DeleteArticleSectionAction a = new DeleteArticleSectionAction(articleID, priority);
        a.execute(t);
    }

    public void deleteArticleSection(int articleID) throws SQLException {
        DeleteArticleSectionAction a = new DeleteArticleSectionAction(articleID);
        getContentManager().doTransaction(a);
    }

    public void deleteArticleSection(int articleID, int priority) throws SQLException {
        DeleteArticleSectionAction a = new DeleteArticleSectionAction(articleID, priority);
        getContentManager().doTransaction(a);
    }

    public void deleteArticleMMObject(Transaction t, int articleID) throws SQLException {
        // References of the 'image' and 'media' types are deleted first.
        deleteReferences(t, -1, articleID, -1, new int[]{getReferenceType( "image" ), getReferenceType( "media" )});
        // Outside Postgres the ArticleMMObject rows are removed as well. An SQLException from that
        // step is caught and dropped, so deleteArticle goes on.
        if (!"Postgres".equals(System.getProperty("databaseProductName"))) {
            try {
                DeleteArticleMMObjectAction a = new DeleteArticleMMObjectAction(articleID);
                a.execute(t);
            } catch (SQLException e) {
            }
        }
    }

    public void deleteArticleMMObject(int articleID) throws SQLException {
        deleteReferences(-1, articleID, -1, new int[]{getReferenceType( "image" ), getReferenceType( "media" )});
        // Same two steps in separate transactions: the references first, then the multimedia rows,
        // with errors from the second step dropped.
        if (!"Postgres".equals(System.getProperty("databaseProductName"))) {
            try {
                DeleteArticleMMObjectAction a = new DeleteArticleMMObjectAction(articleID);
                getContentManager().doTransaction(a);
            } catch (SQLException e) {
            }
        }
    }

    public void deleteContent(Transaction t, int articleID) throws SQLException {
        DeleteContentAction a = new DeleteContentAction(articleID);
        // Deletes every Content row of the article on the caller's transaction.
        a.execute(t);
    }

    public void deleteContent(int articleID) throws SQLException {
        DeleteContentAction a = new DeleteContentAction(articleID);
        getContentManager().doTransaction(a);
    }

    public void deleteOriginLink(final int articleID) throws SQLException {
        // Wraps the transaction overload so the three removal steps share one new transaction.
        getContentManager().doTransaction(new ReentrantTransactionOperation() {

            public void execute(Transaction t) throws SQLException {
                deleteOriginLink(t, articleID);
            }
        });
    }

    public void deleteOriginLink(Transaction t, int articleID) throws SQLException {
        Link origin = getOriginLink(t, articleID);
        // Nothing is done when the article has no origin link.
        if (origin != null) {
            // Order: the link's catalog entries, then the 'link.original' reference, then the link
            // itself.
            getCatalogManager().removeCatalogEntries(t, origin.getLinkID());
            deleteReference(t, articleID, getReferenceType("link.original"));
            getLinkManager().deleteLink(t, origin.getLinkID());
        }
    }

    public Vector search(ArticleSearchMeta asm) throws SQLException {
        if (isLoggingDebug())
            logDebug("Article search performed, the parameters:\n---------\n" + asm.getAttributesAsString());
        ArticleSearch as = new ArticleSearch(asm);
        // The search object is run as a query and its result Vector is returned.
        getContentManager().doQuery(as);
        return as.asr;
    }

    public Vector search(String type, String match,
                         int sectionID,
                         Timestamp fromDate,
                         Timestamp toDate,
                         Vector excludeTypes, Vector excludeStates, boolean live) throws SQLException {
        // Runs a full-text match inside one section; see SearchArticleAction for how the
        // parameters become SQL.
        SearchArticleAction saa = new SearchArticleAction(type, match, sectionID,
                fromDate, toDate,
                excludeTypes, excludeStates,
                live);
        logDebug("searchParameters are = type = " + type +
                ", match = " + match +
                ", sectionID = " + sectionID +
                ", fromDate = " + fromDate +
                ", toDate = " + toDate);
        getContentManager().doQuery(saa);
        return saa.asr;
    }

    public void setArticleState(int articleID, int articleState) throws SQLException {
        // The cache is expired before the state update, so it is dropped even if the update then
        // fails.
        expireArticle(articleID);
        SetArticleStateAction sasa = new SetArticleStateAction(articleID, articleState);
        getContentManager().doTransaction(sasa);
    }

    public boolean isInReference(final int articleID, final int referenceID) throws SQLException {
        class InReference {
            boolean inReference = false;
        }
        final InReference inReference = new InReference();
        getContentManager().doQuery(new TransactionOperation() {

            public void execute(Transaction t) throws SQLException {
                loadSymbols(t);
                // A condition is added for each id above zero, joined by ' AND ' when both are
                // given.
                String sql = "SELECT count(*) from Reference where ";
                if (articleID > 0)
                    sql = sql + "articleID=" + articleID;
                if (referenceID > 0) {
                    if (articleID > 0)
                        sql = sql + " AND ";
                    sql = sql + "referenceID=" + referenceID;
                }
                logDebug("isInReference-SQL:" + sql);
                Statement stmt = null;
                try {
                    stmt = t.getConnection().createStatement();
                    ResultSet set = stmt.executeQuery(sql);
                    int count = 0;
                    while (set.next()) count = set.getInt(1);
                    if (count > 0)
                        inReference.inReference = true;
                } finally {
                    if (stmt != null)
                        stmt.close();
                }
            }
        });
        return inReference.inReference;
    }

    public void insertArticleType(String typeName) throws SQLException {
        // The action clears loadedSymbols, so the new type is found on the next lookup.
        getContentManager().doTransaction(new InsertArticleTypeAction(typeName));
    }

    public void insertRelationType(String typeName) throws SQLException {
        // Same as insertArticleType, but writes to the relation type table.
        getContentManager().doTransaction(new InsertRelationTypeAction(typeName));
    }

    public void updateRoleKeeper(PersonArticleRole personArticleRole) throws SQLException {
        // Writes the given role object back through its fossil in a new transaction.
        getContentManager().doTransaction(new UpdateRoleKeeperAction(personArticleRole));
    }

    public void deleteRoleKeeper(int referenceId) throws SQLException {
        // Removes every role row with this referenceID; see DeleteRoleKeeperAction for the
        // optional filters.
        getContentManager().doTransaction(new DeleteRoleKeeperAction(referenceId));
    }

    public void deleteRoleKeeper(int articleId, int referenceId) throws SQLException {
        getContentManager().doTransaction(new DeleteRoleKeeperAction(articleId, referenceId));
    }

    public void deleteRoleKeeper(int articleId, int referenceId, int codeId) throws SQLException {
        getContentManager().doTransaction(new DeleteRoleKeeperAction(articleId, referenceId, codeId));
    }


    /*  *******************************************************************
     *  Various helper methods
     *******************************************************************
     */
    public void refreshSymbols() {
        // The tables are reloaded on the next lookup. Existing entries stay until they are
        // overwritten.
        loadedSymbols = false;
    }

    public int[] getArticlesByUser(int personId,
                                   int maxSize) throws SQLException {
        // Returns at most maxSize distinct article ids from the person's log entries, most recent
        // first.
        GetArticleByUserAction action =
                new GetArticleByUserAction(personId,
                maxSize);
        getContentManager().doTransaction(action);
        return action.ids;
    }

    public class GetArticleByUserAction implements ReentrantTransactionOperation {

        int[] ids = null;
        int referenceId = 0;
        int maxSize = 0;

        public GetArticleByUserAction(int referenceId, int maxSize) {
            this.referenceId = referenceId;
            this.maxSize = maxSize;
        }

        /**
         * Rows come newest log first, and an article logged many times keeps only its most recent
         * position. Section-type articles are left out. Example: log rows for articles 4, 7, 4, 9
         * with maxSize 2 give [4, 7]. A maxSize of 0 gives an empty array.
         */
        public void execute(Transaction t) throws SQLException {
            StringBuffer sql = new StringBuffer();
            sql.append("select ArticleLog.articleID from ArticleLog,ArticleMetaContent,Articletype");
            sql.append(" where ArticleLog.referenceID=?");
            sql.append(" and ArticleLog.articleID=ArticleMetaContent.articleID");
            sql.append(" and ArticleMetaContent.codeID=Articletype.codeID");
            sql.append(" and Articletype.codeID!=?");
            sql.append(" ORDER BY logDate DESC");
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setBigDecimal(1, BigDecimal.valueOf(referenceId));
                stmt.setBigDecimal(2, BigDecimal.valueOf(getArticleType("section")));
                ResultSet rs = stmt.executeQuery();
                ArrayList list = new ArrayList(maxSize);
                int count = 0;
                while (count < maxSize &&
                        rs.next()) {
                    Integer tmp = new Integer(rs.getInt(1));
                    // list.contains scans the list, so each row costs up to maxSize comparisons.
                    if (!list.contains(tmp)) {
                        list.add(tmp);
                        count++;
                    }
                }
                ids = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    ids[i] = ((Integer) list.get(i)).intValue();
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    public class UpdateRoleKeeperAction implements TransactionOperation {
        PersonArticleRole personArticleRole;

        public UpdateRoleKeeperAction(PersonArticleRole personArticleRole) {
            this.personArticleRole = personArticleRole;
        }

        public void execute(Transaction t) throws SQLException {
            // Updates the role row through the fossil on the transaction's connection.
            Fossil parFossil = t.getIntrospector().getFossil(PersistentPersonArticleRole.class);
            parFossil.update(personArticleRole, t.getConnection());
        }
    }

    public class DeleteRoleKeeperAction implements ReentrantTransactionOperation {
        int referenceId;
        int articleId;
        int codeId;

        public DeleteRoleKeeperAction(int referenceId) {
            this.referenceId = referenceId;
        }

        public DeleteRoleKeeperAction(int articleId, int referenceId) {
            this.referenceId = referenceId;
            this.articleId = articleId;
        }

        public DeleteRoleKeeperAction(int articleId, int referenceId, int codeId) {
            this.referenceId = referenceId;
            this.articleId = articleId;
            this.codeId = codeId;
        }

        public void execute(Transaction t) throws SQLException {
            // Nothing is deleted unless referenceId is positive. articleId and codeId add filters
            // only when positive, and the one- and two-argument constructors leave them 0.
            if (referenceId > 0) {
                String sql = "delete from PersonArticleRole where referenceID=" + referenceId;
                if (articleId > 0) sql += " and articleID=" + articleId;
                if (codeId > 0) sql += " and codeID=" + codeId;
                Statement s = null;
                try {
                    s = t.getConnection().createStatement();
                    s.execute(sql);
                } finally {
                    if (s != null) {
                        s.close();
                    }
                }
            }
        }
    }

    public class InsertRelationTypeAction implements ReentrantTransactionOperation {
        private String name;

        public InsertRelationTypeAction(String name) {
            this.name = name;
        }

        public void execute(Transaction t) throws SQLException {
            Fossil c = t.getIntrospector().getFossil(PersistentRelationType.class);
            PersistentRelationType type = new PersistentRelationType();
            type.setCodeText(name);
            type.setCodeID(-1);
            java.util.Vector cols = new java.util.Vector();
            // On Oracle the codeIDBD property, set to -1, is written as well. Elsewhere only
            // codeText is inserted.
            if (System.getProperty("databaseProductName").compareTo("Oracle") == 0) cols.addElement("codeIDBD");
            cols.addElement("codeText");
            c.insert(type, asArray(cols), t.getConnection());
            // Clears the per-instance flag so the next lookup reloads the tables and sees the new
            // type.
            loadedSymbols = false;
        }
    }

    public class InsertArticleTypeAction implements ReentrantTransactionOperation {
        private String name;

        public InsertArticleTypeAction(String name) {
            this.name = name;
        }

        public void execute(Transaction t) throws SQLException {
            Fossil c = t.getIntrospector().getFossil(PersistentArticleType.class);
            PersistentArticleType type = new PersistentArticleType();
            type.setCodeText(name);
            type.setCodeID(-1);
            java.util.Vector cols = new java.util.Vector();
            if (System.getProperty("databaseProductName").compareTo("Oracle") == 0) cols.addElement("codeIDBD");
            cols.addElement("codeText");
            c.insert(type, asArray(cols), t.getConnection());
            // Clears the flag so the next getArticleType call reloads and sees the new type.
            loadedSymbols = false;
        }
    }

    public class SetArticleStateAction implements TransactionOperation {
        int articleID;
        int articleState;

        public SetArticleStateAction(int articleID, int articleState) {
            this.articleID = articleID;
            this.articleState = articleState;
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            ArticleMetaContent dummy = PersistentFactory.createArticleMetaContent();
            Fossil cortex = t.getIntrospector().getFossil(dummy.getClass());
            Hashtable selector = new Hashtable();
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
            Hashtable values = new Hashtable();
            values.put("articleStateBD", BigDecimal.valueOf(articleState));
            // Updates only the state column of the row with this article id. stateChange and the
            // other columns are not changed.
            cortex.update(selector, false, values, conn);
        }
    }

    public class SearchArticleAction implements TransactionOperation {
        Vector asr = new Vector();
        String type;
        String match;
        int sectionID;
        Timestamp fromDate = null;
        Timestamp toDate = null;
        Vector excludeTypes = null;
        Vector excludeStates = null;
        boolean live;

        public SearchArticleAction(String type, String match, int sectionID, Timestamp fromDate, Timestamp toDate, Vector excludeTypes, Vector excludeStates, boolean live) {
            this.type = type;
            this.match = match;
            this.sectionID = sectionID;
            this.fromDate = fromDate;
            this.toDate = toDate;
            this.excludeStates = excludeStates;
            this.excludeTypes = excludeTypes;
            this.live = live;
        }

        /**
         * Builds a full-text query over one section. The placeholders are appended in the same
         * order as the values bound below.
         */
        public void execute(Transaction t) throws SQLException {
            t.getConnection();
            PersistentFactory.createArticleMetaContent();
            Content c = PersistentFactory.createContent();
            t.getIntrospector().getFossil(c.getClass());
            String sql = "SELECT DISTINCT c.articleID, p.score " +
                    "FROM Content c, p_Content p, ArticleSection asr, ArticleMetaContent am " +
                    "WHERE c.articleID = asr.articleID " +
                    "AND c.articleID = am.articleID " +
                    "AND asr.sectionID = ? " +
                    "AND c.contentID = p.id " +
                    "AND c.codeID = ? " +
                    "AND p.index_any = ? ";
            // Each optional date adds one placeholder, and live adds two more for the activate and
            // expire checks.
            if (fromDate != null) sql += "AND am.publishDate >= ? ";
            if (toDate != null) sql += "AND am.publishDate <= ? ";
            if (live) {
                sql += "AND (am.activateDate IS NULL OR am.activateDate <= ? ) ";
                sql += "AND (am.expireDate IS NULL OR am.expireDate >= ? )";
            }
            // Excluded type and state ids are written into the SQL as text, so they take no
            // placeholder.
            if (excludeTypes != null) {
                Enumeration elems = excludeTypes.elements();
                while (elems.hasMoreElements()) {
                    sql += " AND am.codeID != " + elems.nextElement().toString();
                }
            }
            if (excludeStates != null) {
                Enumeration elems = excludeStates.elements();
                while (elems.hasMoreElements()) {
                    sql += " AND am.Art_codeID != " + elems.nextElement().toString();
                }
            }
            sql += " ORDER BY p.score DESC";
            logDebug("searchSql = " + sql);
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql);
                // ncols counts the parameter positions in step with the placeholders. Example:
                // fromDate set, toDate null and live true give six parameters: section, content
                // code, match text, fromDate, now, now.
                int ncols = 1;
                stmt.setBigDecimal(ncols++, BigDecimal.valueOf(sectionID));
                stmt.setBigDecimal(ncols++, BigDecimal.valueOf(getContentType(t, "xml")));
                // The index condition is one string built as type + "(" + match + "). Example:
                // type "word" and match "ship" give "word(ship)".
                stmt.setString(ncols++, type + "(" + match + ")");
                logDebug("Is asr.sectionID=" + sectionID + "?");
                logDebug("Is p.index_any=" + type + "(" + match + ")?");
                if (fromDate != null) {
                    stmt.setTimestamp(ncols++, fromDate);
                    logDebug("Is am.publishDate >=" + fromDate + "?");
                }
                if (toDate != null) {
                    stmt.setTimestamp(ncols++, toDate);
                    logDebug("Is am.publishDate <=" + toDate + "?");
                }
                if (live) {
                    // The same current time is bound to both the activate and the expire
                    // condition.
                    java.sql.Timestamp today = new java.sql.Timestamp(System.currentTimeMillis());
                    stmt.setTimestamp(ncols++, today);
                    stmt.setTimestamp(ncols++, today);
                    logDebug("Is am.activateDate <= " + today + "?");
                    logDebug("Is am.expireDate >= " + today + "?");
                }
                ResultSet rs = stmt.executeQuery();
                ResultSetMetaData rsmd = rs.getMetaData();
                int numberOffColums = rsmd.getColumnCount();
                // Only logs the column labels of the result, one per debug call.
                for (int i = 1; i <= numberOffColums; i++) {
                    if (i > 1) logDebug(", ");
                    String columnName = rsmd.getColumnLabel(i);
                    logDebug(columnName);
                }
                while (rs.next()) {
                    int articleID = rs.getInt(1);
                    int score = rs.getInt(2);
                    // Each hit keeps its score, and the query's ORDER BY puts the best first.
                    asr.addElement(new ArticleMatch(articleID, score));
                }
                logDebug("Search matched " + asr.size() + " articles.");
            } finally {
                if (stmt != null) stmt.close();
            }
        }
    }

    public class DeleteArticleMMObjectAction implements ReentrantTransactionOperation {
        int articleID;
        java.util.Hashtable selector = new java.util.Hashtable();

        public DeleteArticleMMObjectAction(int articleID) {
            this.articleID = articleID;
            // Selects every multimedia row of the article.
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            ArticleMMObject dummy = PersistentFactory.createArticleMMObject();
            Fossil cortex = t.getIntrospector().getFossil(dummy.getClass());
            cortex.delete(selector, true, conn);
        }
    }

    public class DeleteArticleSectionAction implements ReentrantTransactionOperation {
        int articleID;
        java.util.Hashtable selector = new java.util.Hashtable();

        public DeleteArticleSectionAction(int articleID) {
            this.articleID = articleID;
            // Without a priority, every section link of the article is selected.
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }

        public DeleteArticleSectionAction(int articleID, int priority) {
            this.articleID = articleID;
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
            // Priority is added as an Integer, so only the link with that priority is deleted.
            selector.put("priority", new java.lang.Integer(priority));
        }

        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            ArticleSection dummy = PersistentFactory.createArticleSection();
            Fossil cortex = t.getIntrospector().getFossil(dummy.getClass());
            cortex.delete(selector, true, conn);
        }
    }

    public class InsertArticleLogAction implements ReentrantTransactionOperation {
        Article a;
        neo.xredsys.api.Person p;
        String description;

        public InsertArticleLogAction(Article a, neo.xredsys.api.Person p) {
            this.a = a;
            this.p = p;
        }

        public InsertArticleLogAction(Article a, String description, neo.xredsys.api.Person p) {
            this.a = a;
            this.description = description;
            this.p = p;
        }

        /**
         * Writes one ArticleLog row with raw SQL on the transaction's connection.
         */
        public void execute(Transaction t) throws SQLException {
            Connection conn = t.getConnection();
            java.sql.Timestamp now = TimeUtil.getCurrentTimestamp();
            Fossil c = t.getIntrospector().getFossil((new PersistentArticleLog()).getClass());
            // Column names come from the fossil mapping, so the raw SQL uses whatever columns the
            // ArticleLog class maps to.
            String ref = c.getColumnFromProperty("personIDBD").getColumnName();
            String art = c.getColumnFromProperty("articleIDBD").getColumnName();
            String cre = c.getColumnFromProperty("creationDate").getColumnName();
            String des = c.getColumnFromProperty("description").getColumnName();
            String sta = c.getColumnFromProperty("codeIDBD").getColumnName();
            String sql = "insert into ArticleLog "
                    + " (" + ref + "," + art + "," + cre + "," + des + "," + sta + ")"
                    + " values (?,?,?,?,?) ";
            PreparedStatement stmt = null;
            try {
                stmt = conn.prepareStatement(sql);
                // A missing person is logged as -1.
                if (p == null)
                    stmt.setBigDecimal(1, BigDecimal.valueOf(-1));
                else
                    stmt.setBigDecimal(1, BigDecimal.valueOf(p.getId()));
                stmt.setBigDecimal(2, BigDecimal.valueOf(a.getArticleID()));
                stmt.setTimestamp(3, now);
                String s = "";
                // A non-empty explicit description wins; otherwise the article's own log text is
                // used. An empty result is stored as NULL.
                if (description != null && !description.equals("")) s = description;
                else s = a.getLogDesc();
                if (StringUtil.isEmpty(s)) {
                    stmt.setString(4, null);
                } else {
                    // Text longer than 255 chars is cut to its first 254 chars. A 300-char text is
                    // stored as 254 chars, while one of exactly 255 is kept whole.
                    if (s.length() > 255) s = s.substring(0, 254);
                    stmt.setString(4, s);
                }
                // Each entry records the article's state at the time of logging.
                stmt.setBigDecimal(5, BigDecimal.valueOf(a.getArticleState()));
                stmt.execute();
            } finally {
                if (stmt != null) stmt.close();
            }
        }
    }

    public class UpdateXMLArticleAction implements ReentrantTransactionOperation {
        Article a;

        public UpdateXMLArticleAction(Article a) {
            this.a = a;
        }

        public void execute(Transaction t) throws SQLException {
            // Preview articles and section-type articles never get a search row.
            if (!"preview".equals(getStateString(a.getArticleState()))) {
                if (!(getArticleType("section") == a.getArticleType())) {
                    String XML = getXmlArticleHeader();
                    try {
                        // If building the search XML fails, the error is logged and only the
                        // header is written.
                        XML += a.getXMLSearchArticle();
                    } catch (DatabaseException e) {
                        logError(e.toString());
                        logDebug("Stack Trace: ", e);
                    }
                    BigDecimal articleIDBD = BigDecimal.valueOf(a.getArticleID());
                    String sql = "update XMLArticle set content=? where articleID=?";
                    PreparedStatement stmt = null;
                    try {
                        StringReader reader = new StringReader(XML);
                        if ("Oracle".equals(System.getProperty("databaseProductName")))  {
                            // Oracle: empty the CLOB first, then write it through a locking select
                            String update = "UPDATE XMLArticle set content=? WHERE articleID=?";
                            String select = "SELECT content FROM XMLArticle WHERE articleID=? for update";

                            try {
                                stmt = t.getConnection().prepareStatement(update);
                                stmt.setBigDecimal(2, BigDecimal.valueOf(a.getArticleID()));
                                OracleUtil.insertEmptyClob(stmt, 1);
                                stmt.close();
                                stmt = t.getConnection().prepareStatement(select);
                                OracleUtil.updateClob(stmt, reader, 1, a.getArticleID());
                            } catch (SQLException sqle) {
                                stmt.close();
                                logWarning("Error while updating XMLArticle, will try to insert new row. Message: " + sqle.getMessage());
                                try {
                                    insertXMLArticle(t, a);
                                } catch (SQLException sqle2) {
                                    logWarning("Failed to insert new row in XMLArticle.");
                                }
                            }
                        } else {
                            stmt = t.getConnection().prepareStatement(sql);
                            stmt.setCharacterStream(1, reader, XML.length());
                            stmt.setBigDecimal(2, articleIDBD);
                            int updated = 0;
                            try {
                                // An exception from the update is logged and leaves updated at 0,
                                // which leads to the insert below.
                                updated = stmt.executeUpdate();
                            } catch (SQLException sqle) {
                                cat.warn("Exception while updating search table " + "(XMLArticle): " + sqle);
                                if (cat.isDebugEnabled())
                                    cat.debug("", sqle);
                            }
                            if (cat.isDebugEnabled())
                                cat.debug("updated " + updated + " rows in XMLArticle");
                            // Zero rows updated, whether because no row exists or because the
                            // update threw, falls back to inserting the row.
                            if (updated == 0) {
                                cat.debug("No rows updated, will try to" + " insert new row in XMLArticle");
                                insertXMLArticle(t, a);
                            }
                        }
                    } finally {
                        if (stmt != null)
                            stmt.close();
                    }
                }
            }
        }
    }
	
	/**
	 * Service class to insert an Array of XMLArticles into the
	 * XMLArticle table.
	 */
	public class InsertXMLArticleAction implements
		ReentrantTransactionOperation {
		
		Article[] articles = null;
				
		
		/**
		 * Constructor 
		 * @param a the Article to insert
		 */
		public InsertXMLArticleAction (Article a) {
			// Single-article form, wrapped in a one-element array so execute has only one path.
			articles = new Article[1];
			articles[0] = a;
		}

		/**
		 * Constructor
		 * @param articles an Array of Articles
		 */
		public InsertXMLArticleAction (Article[] articles) {
			this.articles = articles;
		}
		
		/**
		 * Insert a new XMLArticle into the XMLArticle table
		 * 
		 * @param t a Transaction object
		 * @throws SQLException when unable to insert the new XMLArticle
		 */
		public void execute (Transaction t) throws SQLException {
			// One insert statement is prepared and reused for each article, with clearParameters
			// between rows. On Oracle a second statement, a select for update, is prepared to
			// write the CLOB.
			StringBuffer sql = new StringBuffer ();
			sql.append ("insert into XMLArticle (articleID, language, content) values (?,?,?)");
			
			PreparedStatement stmt = null;
			PreparedStatement selectStmt = null;
			BigDecimal articleIDBD;
			BigDecimal langIDBD;
			//I have to get the clob and then write a lock on it when using oracle
			String select = "SELECT content FROM XMLArticle WHERE articleID=? for update";
            try {
	            stmt = t.getConnection ().prepareStatement (sql.toString ());
	            if ("Oracle".equals(System.getProperty("databaseProductName"))) {
	            	selectStmt = t.getConnection ().prepareStatement (select);
	        	}

	            if (articles != null) {
	 				for (int i = 0; i < articles.length; i++) {
	 					//null entries, articles in preview state and sections are not stored
	 					if ((articles[i] == null || "preview".equals (getStateString (articles[i].getArticleState ()))
	 					    || getArticleType ("section") == articles[i].getArticleType())) {
	 						continue;
	 					}

		            	// Each row is the configured header followed by the article's search XML.
		            	String XML = getXmlArticleHeader();
						try {
				            // An article whose XML or insert fails is logged and skipped. The loop
				            // goes on with the next one, so a partial set can be stored.
				            XML += articles[i].getXMLSearchArticle();
				            
				            articleIDBD = BigDecimal.valueOf(articles[i].getArticleID ());
			    	    	langIDBD = BigDecimal.valueOf(articles[i].getLangID ());
			    	    	// The article id and language id fill the first two placeholders.
			    	    	stmt.setBigDecimal (1, articleIDBD);
			    	    	stmt.setBigDecimal (2, langIDBD);
							
							
							java.io.StringReader reader = new java.io.StringReader (XML);
			    	    	
			    	    	
			    	    	//Oracle needs the content written through a clob handle
							if (("Oracle".equals(System.getProperty("databaseProductName")))) {
								//we need to do this twice, first to write empty clobs and
								//then writing the actual content when we have a handle to it.
								OracleUtil.insertEmptyClob (stmt, 3);
								OracleUtil.updateClob (selectStmt, reader, 1, articles[i].getArticleID());
								
							} else {
			    	    		// The length passed is the char count of the whole string, header
			    	    		// included.
			    	    		stmt.setCharacterStream (3, reader, XML.length());
			    	    		stmt.executeUpdate ();
							}
		
							
			    	    	// Clears the parameters so values from one article cannot carry over
			    	    	// to the next.
			    	    	stmt.clearParameters ();
			    	    	if (selectStmt != null) {
			    	    		selectStmt.clearParameters ();
			    	    	}
							
						} catch (DatabaseException e) {
							logError (e.toString ());
							logDebug ("Stack Trace: ", e);
						} catch (SQLException e) {
							logError (e.toString ());
							logDebug ("Stack Trace: ", e);
						}
					} // end for
	            }
            } finally { 
            	if (stmt != null) {
    				stmt.close();
				}
            	if (selectStmt != null) {
            		selectStmt.close();
            	}
            }
		}
	}
	/**
	 * Service class to rebuild the XMLArticle table
	 * from all the articles in ArticleMetaContent
	 */
	public class SyncXMLArticlesAction implements ReentrantTransactionOperation {
		/**
		 * Constructor 
		 */
		public SyncXMLArticlesAction () {
		}

		/**
		 * Insert the new XMLArticles into the XMLArticle table
		 * 
		 * @param t a Transaction object
		 * @throws SQLException when unable to insert the new XMLArticle
		 */
		public void execute (Transaction t) throws SQLException {
			// Empties the table first, then loads every article id and reinserts the articles in
			// batches of 50, committing after each batch. A failure later on leaves the earlier
			// batches committed.
			deleteXMLArticles (t);
			String sql = "select articleID from ArticleMetaContent";
			Statement stmt = null;
			Article a;
			int id;
			int inserted = 0;
			int batch = 0;
			Article[] articles = new Article[50];
			
	        try {
	        	stmt = t.getConnection ().createStatement();
                ResultSet rs = stmt.executeQuery (sql);
                while (rs.next ()) {
					id = rs.getInt (1);
					try {
						// Loaded with publication -1 through getArticle, which may serve the
						// article from the cache.
						a = getArticle (t, id, -1);
						// The flush happens when the 51st article arrives: slots 0 to 49 are
						// written, the array is nulled, and the new article goes into slot 0.
						// Example: 120 articles give flushes at the 51st and the 101st article and
						// a final write of 20. The null slots in that final array are skipped by
						// InsertXMLArticleAction.
						if (batch >= 50) {
							insertXMLArticle (t, articles);
							Arrays.fill (articles, null);
							batch = 0;
							//commit each batch
							t.getConnection().commit ();
							if (isLoggingInfo())
								logInfo ("Committed " + (++inserted * 50));
						}
						articles[batch++] = a;
					} catch (Exception e) {
						if (isLoggingWarning()) logWarning ("Exception while syncing XMLArticle: "+e);
						if (isLoggingDebug()) logDebug ("", e);
					}
				}
				insertXMLArticle (t, articles);
			} finally { 
            	if (stmt != null) {
    				stmt.close();
				}
            }
		}
	}
	
	class DeleteArticlesAction implements TransactionOperation {
		int mPublicationID = -1;
		
		DeleteArticlesAction (int pPublicationID) {
			mPublicationID = pPublicationID;
		}

		/**
		 * Works in two phases. First each article of the publication is tagged by setting its
		 * source to a marker. Then each dependent table is purged with a subquery on that marker,
		 * and last the meta rows themselves are deleted. Everything runs on the caller's
		 * connection.
		 */
		public void execute (Transaction t) throws SQLException {

			// Articles whose priority-1 section belongs to the publication, that is sections whose
			// referenceID is the publication id.
			String getArticles = "select distinct articleID from ArticleSection where sectionID in (select sectionID from Section where referenceID=?) and priority=1";
			String updateArticle = "update ArticleMetaContent set source=? where articleID in ("+getArticles+")";
			// Section-type articles linked to any section of the publication, at any priority, are
			// tagged as well.
			String updateSectionArticle = "update ArticleMetaContent set source=? where articleID in (select distinct articleID from ArticleSection where sectionID in (select sectionID from Section where referenceID=?)) and codeID=?";
			
			String content = "delete from Content where articleID in (select articleID from ArticleMetaContent where source=?)";
			String relation = "delete from ArticleRelation where articleID in (select articleID from ArticleMetaContent where source=?)";
			String relation2 = "delete from ArticleRelation where Art_articleID in (select articleID from ArticleMetaContent where source=?)";
			String poolEntry = "delete from PoolEntry where articleID in (select articleID from ArticleMetaContent where source=?)";
			String personArticleRole = "delete from PersonArticleRole where articleID in (select articleID from ArticleMetaContent where source=?)";
			String articleSection = "delete from ArticleSection where articleID in (select articleID from ArticleMetaContent where source=?)";
			String articleMetaAttribute = "delete from ArticleMetaAttribute where articleID in (select articleID from ArticleMetaContent where source=?)";
			String articleLog = "delete from ArticleLog where articleID in (select articleID from ArticleMetaContent where source=?)";
			String reference = "delete from Reference where articleID in (select articleID from ArticleMetaContent where source=?)";
			String xmlArticle = "delete from XMLArticle where articleID in (select articleID from ArticleMetaContent where source=?)";
			String sybase = "delete from XMLArticle where articleID in (select articleID from ArticleMetaContent where source=?)";
			String article = "delete from ArticleMetaContent where source=?";
			
			
			Connection conn = t.getConnection ();
			
			int deleted;
			PreparedStatement stmt = null;
			
			// Marker written into source. Every delete below selects the articles by it.
			String del = "!!! DELETED !!!";
			
			try {
				stmt = conn.prepareStatement (updateArticle);
				stmt.setString (1, del);
				stmt.setBigDecimal (2, BigDecimal.valueOf(mPublicationID));
				int updated = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Updated "+updated+" rows in ArticleMetaContent table.");
				
				stmt = conn.prepareStatement (updateSectionArticle);
				stmt.setString (1, del);
				stmt.setBigDecimal (2, BigDecimal.valueOf(mPublicationID));
				stmt.setBigDecimal (3, BigDecimal.valueOf (getArticleType (t, "section")));
				updated = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Updated "+updated+" rows in ArticleMetaContent table.");
				
				try {
					//errors from the field indexer are ignored
					deleted = FieldIndexer.getInstance ().deleteAttributesFromPublication (t, mPublicationID);
					if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleStringAttributes table.");
				} catch (SQLException sqle) {
					
				}
				
				// Relations are removed in both directions: one statement matches articleID and
				// the other Art_articleID.
				stmt = conn.prepareStatement (relation);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleRelation table.");
				
				stmt = conn.prepareStatement (relation2);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleRelation table.");
				
				
				stmt = conn.prepareStatement (content);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from Content table.");
				
				stmt = conn.prepareStatement (poolEntry);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from PoolEntry table.");
				
				stmt = conn.prepareStatement (personArticleRole);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from PersonArticleRole table.");
				
				stmt = conn.prepareStatement (articleSection);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleSection table.");
				
				stmt = conn.prepareStatement (articleMetaAttribute);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleMetaAttribute table.");
				
				stmt = conn.prepareStatement (articleLog);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleLog table.");
				
				stmt = conn.prepareStatement (reference);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				stmt.close ();
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from Reference table.");
				

				if ("Sybase".equals(System.getProperty("databaseProductName"))) {
					stmt = conn.prepareStatement (sybase);
					stmt.setString (1, del);
					deleted = stmt.executeUpdate ();
					stmt.close ();
					if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from XMLArticle table.");
				
				} else {
					stmt = conn.prepareStatement (xmlArticle);
					stmt.setString (1, del);
					deleted = stmt.executeUpdate ();
					stmt.close ();
					if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from XMLArticle table.");
				}
				
				
				// The meta rows are deleted last, because the subqueries above find the articles
				// through them.
				stmt = conn.prepareStatement (article);
				stmt.setString (1, del);
				deleted = stmt.executeUpdate ();
				//the stmt is closed by the finally
				
				if (isLoggingInfo ()) logInfo ("Deleted "+deleted+" rows from ArticleMetaContent table.");
				
			} finally {
				if (stmt != null) stmt.close ();
			}
			
			
		}
		
	}

	/**
	 * Service class to update a given article. 
	 */
	public class UpdateArticleAction implements ReentrantTransactionOperation {
    	Article a;
		int publicationID;

		public UpdateArticleAction(Article article, int publicationID) {
			this.a = article;
			this.publicationID = publicationID;
		}

		/**
		 * Updates a single full article
		 */
		public void execute(Transaction tn) throws SQLException {
			// When the state is 'published' and firstPublished is unset, firstPublished becomes
			// now. publishDate is moved to now as well if it equals creationDate.
			if ((a.getFirstPublished() == null)&&(a.getArticleState() == getStateType(tn, "published"))) {				
				Timestamp fp = new Timestamp(System.currentTimeMillis());
				a.setFirstPublished(fp);
				//if the publishDate is the same as the creation date we set that as well.
				if (a.getPublishDate() != null && a.getPublishDate().equals(a.getCreationDate())) {
					a.setPublishDate(fp);
				}
			}			
			// A published article with no publishDate gets the current time.
			if ((a.getPublishDate() == null)&&(a.getArticleState() == getStateType(tn, "published"))) {				
				Timestamp pd = new Timestamp(System.currentTimeMillis());
				a.setPublishDate(pd);
			}			
			Timestamp lm = new Timestamp(System.currentTimeMillis());
			// lastModified is set to now on every update.
			a.setLastModified(lm);
			
      		loadSymbols(tn);

			if (publicationID != 0) {
				getPublicationManager().getPublication(publicationID);
      		}
  			
			// ameta gets the article's fields, but only the properties put into _hm below are
			// written.
			ArticleMetaContent ameta = PersistentFactory.createArticleMetaContent();
			
			SearchFossil metaFossil =
				(SearchFossil)tn.getIntrospector().getFossil(ameta.getClass());
			
			copyArticleMetaContent(a, ameta);
			HashMap _hm = new HashMap();
			_hm.put("priority", new Integer(a.getPriority()));
			_hm.put("printed", new Boolean(a.getPrinted()));
			if (a.getLayoutID() > 0) {
				_hm.put("layoutIDBD", BigDecimal.valueOf(a.getLayoutID()));
				ameta.setLayoutID(a.getLayoutID());
			}
			if (a.getPublishDate() != null) {
				_hm.put("publishDate", a.getPublishDate());
			}
			// activateDate and expireDate are always written, so null values clear them.
			// publishDate and firstPublished are written only when set.
			_hm.put("activateDate", a.getActivateDate());
			_hm.put("expireDate", a.getExpireDate());
	        _hm.put("lastModified", a.getLastModified());			
	        
	        if (a.getFirstPublished() != null) {
		        _hm.put("firstPublished", a.getFirstPublished());
	        }
	        
	        // stateChange is reset on every update, whether or not the state changed.
	        a.setStateChange(new Timestamp (System.currentTimeMillis()));
			_hm.put("stateChange", a.getStateChange());
				
			// A state of 0 or less is not written, so the stored state stays. The 'draft' fallback
			// goes only into ameta, which is not part of this update.
			if (a.getArticleState() > 0) {
		        _hm.put("articleStateBD", BigDecimal.valueOf(a.getArticleState()));
		        ameta.setArticleState(a.getArticleState());
			} else {
		        ameta.setArticleState(getStateType("draft"));
			}
			
			if (a.getSource() != null) {
		        _hm.put("source", a.getSource());
		        ameta.setSource(a.getSource());
			}
		
			// A sourceID of "-1" counts as unset and is not written.
			if (a.getSourceID() != null && !"-1".equals(a.getSourceID())) {
				_hm.put("sourceID", a.getSourceID());
				ameta.setSourceID(a.getSourceID());
			}
			
	        // The type is always written as the article holds it. The ARTICLE_NORMAL fallback
	        // affects only ameta.
	        _hm.put("articleTypeBD", BigDecimal.valueOf(a.getArticleType()));
			if (a.getArticleType() > 0)
		        ameta.setArticleType(a.getArticleType());
			else
		        ameta.setArticleType(ARTICLE_NORMAL);
				
			HashMap th = new HashMap();
			
			th.put ("articleIDBD", BigDecimal.valueOf (a.getArticleID ()));
			
			// Updates the row with this article id, writing only the properties in _hm.
			metaFossil.update(th, false, _hm, tn.getConnection());
					
			Vector cols = new Vector ();
			
			cols.removeAllElements();
			
			String sql = "update Content set content = ? where articleID=?";
			
			PreparedStatement stmt = null;
			
			try {
				
				// The XML body is written to the article's Content rows. On Oracle an empty CLOB
				// is written first and then filled through a select-for-update handle. Failures in
				// that path are logged and rethrown, so the whole update fails.
				java.io.StringReader reader = new java.io.StringReader(a.getXMLContent());
				
				if (("Oracle".equals(System.getProperty("databaseProductName")))) {
					String update1 = "UPDATE Content set content=? WHERE articleID=?";
					String select  = "SELECT content FROM Content WHERE articleID=? for update";
					try {
						stmt = tn.getConnection ().prepareStatement (update1);
						stmt.setBigDecimal (2, BigDecimal.valueOf (a.getArticleID ()));
						OracleUtil.insertEmptyClob (stmt, 1);
						stmt.close();
						
						stmt = tn.getConnection().prepareStatement (select);
						OracleUtil.updateClob(stmt, reader, 1, a.getArticleID());
						
					} catch (SQLException sqle) {
						logWarning ("Error while updating article content: "+sqle.getMessage());
						throw sqle;
					}
				} else {
			        stmt = tn.getConnection ().prepareStatement (sql);
			        stmt.setCharacterStream (1, reader, a.getXMLContent().length());
			        stmt.setBigDecimal (2, BigDecimal.valueOf (a.getArticleID ()));
			        stmt.executeUpdate();
				}
			} finally {
				if (stmt != null) stmt.close();
			}

			// The publication's root 'Link' catalog supplies the category for a new origin link.
			// It is -1 when there is none.
			Catalog c = getCatalogManager().getRootCatalog(tn, publicationID, getCatalogManager().getCatalogType("Link"));
			
			int catID = -1;
			if (c != null) {
				catID = c.getCatID ();
			}


			Link origin = a.getOrigin();

			if (origin != null) {
				updateOriginLink(tn, origin, a.getArticleID(), catID);
			}
			
			// The search row is refreshed last, from the updated article.
			updateXMLArticle (tn, a);			
		}
	}
   private class InsertArticleContentAction implements ReentrantTransactionOperation {
      Article a;                                       // Input: The article.
      int publicationID;                               // Input: publicationID.
      /**
       * Starts true; isSuccess reports it after execute.
       */
      boolean success = true;                          // Execution successful?

      public InsertArticleContentAction(Article a, int publicationID) {
         this.a = a;
         this.publicationID = publicationID;
      }

      public boolean isSuccess() {
         return success;
      }

      public void execute(Transaction t) throws SQLException {
         String sql =
               "insert into Content (articleID, languageID, content) values (?, ?, ?)";
         PreparedStatement stmt = null;

         try {
            stmt = t.getConnection().prepareStatement(sql);

            stmt.setBigDecimal(1, BigDecimal.valueOf(a.getArticleID()));
            // Content is stored under the 'no' language id, and the article's langID is set to
            // match.
            stmt.setBigDecimal(2, BigDecimal.valueOf(LANG_NO));
            a.setLangID(LANG_NO);

            StringReader reader = new StringReader(a.getXMLContent());
            if ("Oracle".equals(System.getProperty("databaseProductName"))) {
               // On Oracle the row is inserted with an empty CLOB, and then the content is written
               // through a select-for-update handle.
               OracleUtil.insertEmptyClob(stmt, 3);
               stmt.close();

               // Now get the articlecontent and fill the blob
               String select =
                     "SELECT content FROM Content WHERE articleID=? for update";

               stmt = t.getConnection().prepareStatement(select);
               OracleUtil.updateClob(stmt, reader, 1, a.getArticleID());
            } else {
               stmt.setCharacterStream(3, reader, a.getXMLContent().length());
               stmt.executeUpdate();
            }

            reader.close();
         } finally {
            if (stmt != null)
               stmt.close();
         }

         // The new contentID is read back from the database identity after the insert.
         a.setContentID(DBUtil.getIdentity(t.getConnection(), "Content"));

         // Articles not in preview also get their search row in the same transaction.
         if (a.getArticleState() != getStateType("preview")) {
            insertXMLArticle(t, a);
         }
      }
   }

   private class InsertArticleMetaContentAction
         implements ReentrantTransactionOperation {
      Article a;                                       // Input: The article.
      int publicationID;                               // Input: publicationID.
      boolean success = true;                          // Execution successful?

      public InsertArticleMetaContentAction(Article a, int publicationID) {
         this.a = a;
         this.publicationID = publicationID;
      }

      public boolean isSuccess() {
         return success;
      }

      public void execute(Transaction t) throws SQLException {
         ArticleMetaContent ameta =
               PersistentFactory.createArticleMetaContent();

         Fossil metaFossil =
               t.getIntrospector().getFossil(ameta.getClass());

         Timestamp cd = new Timestamp(System.currentTimeMillis());
         // creationDate and lastModified share one timestamp, cd. The same value fills
         // firstPublished for a published article, and publishDate and stateChange when they are
         // unset.
         a.setCreationDate(cd);
         a.setLastModified(cd);

         if (a.getArticleState() == getStateType(t, "published"))
            a.setFirstPublished(cd);

         ArticleManager.this.loadSymbols(t);

         // Loaded only when a publication id is given; it is needed later to find the all-section.
         Publication publication = null;
         if (publicationID != 0)
            publication = getPublicationManager().
                          getPublication(publicationID);

         // Columns to insert.
         Vector cols = new Vector();

         // cols lists the property names to write. Optional ones are added only when set, so unset
         // values are left out of the insert.
         if (a.getLayoutID() > 0) {
            cols.addElement("layoutIDBD");
            ameta.setLayoutID(a.getLayoutID());
         }

         cols.addElement("articleStateBD");

         // A state of 0 or less becomes 'draft', and a positive state is kept.
         if (a.getArticleState() > 0) {
            a.setArticleState(a.getArticleState());
         } else {
            a.setArticleState(getStateType("draft"));
         }

         cols.addElement("articleTypeBD");

         // A type of 0 or less becomes ARTICLE_NORMAL, the 'normal' type id loaded with the
         // symbols.
         if (a.getArticleType() > 0) {
            a.setArticleType(a.getArticleType());
         } else {
            a.setArticleType(ARTICLE_NORMAL);
         }

         cols.addElement("priority");
         cols.addElement("printed");

         if (a.getPublishDate() == null)
            a.setPublishDate(cd);

         cols.addElement("publishDate");

         if (a.getActivateDate() != null)
            cols.addElement("activateDate");

         if (a.getExpireDate() != null)
            cols.addElement("expireDate");

         if (a.getStateChange() == null)
            a.setStateChange(cd);

         cols.addElement("stateChange");
         cols.addElement("creationDate");
         cols.addElement("lastModified");

         if (a.getFirstPublished() != null)
            cols.addElement("firstPublished");

         if (a.getSource() != null)
            cols.addElement("source");

         // A sourceID of "-1" counts as unset and is not written.
         if (a.getSourceID() != null && !"-1".equals(a.getSourceID()))
            cols.addElement("sourceID");

         ArticleManager.this.copyArticleMetaContent(a, ameta);
         metaFossil.insert(ameta,
                           ArticleManager.this.asArray(cols),
                           t.getConnection());

         // The generated article id is read back and set on the article. The content insert, the
         // origin link and the all-section link then use it.
         a.setArticleID(DBUtil.getIdentity(t.getConnection(),
                                           metaFossil.getTableName()));

         int catID = -1;
         // The root 'Link' catalog gives the category for the origin link, or -1 when there is
         // none.
         Catalog catalog = getCatalogManager().getRootCatalog(t, publicationID,
               getCatalogManager().getCatalogType("Link"));

         if (catalog != null) {
            catID = catalog.getCatID();
         }

         Link origin = a.getOrigin();

         if (origin != null) {
            insertOriginLink(t, origin, a.getArticleID(), catID);
         }

         // Insert article in all-section.
         if (publication != null) {
            Section allSection = publication.getAllSection(t);
            if (allSection != null) {
               // The article is added to the publication's all-section only when a publication id
               // was given and that section exists.
               allSection.addArticle(t, a.getArticleID());
            }
         }
      }
   }

   public class GetArticleIDsByStateAndTypeAction
         implements TransactionOperation {
      public int[] publicationIDs = null;
      int codeID = -1;
      int typeID = -1;
      /**
       * Ids are collected as Integer objects in result order. DISTINCT in the query removes
       * duplicates coming from several sections.
       */
      Collection articleIDs = new ArrayList();

      public GetArticleIDsByStateAndTypeAction(int codeID, int[] publicationIDs) {
         this.codeID = codeID;
         this.publicationIDs = publicationIDs;
      }

      public GetArticleIDsByStateAndTypeAction(int codeID, int typeID, int[] publicationIDs) {
        this.codeID = codeID;
        this.typeID = typeID;
        this.publicationIDs = publicationIDs;
     }

      public GetArticleIDsByStateAndTypeAction(int codeID) {
         this.codeID = codeID;
      }

      /**
       * Builds the SQL by concatenation. -1 turns off the state (Art_codeID) or type (codeID)
       * filter, and a null or empty publication list turns off that filter. Example: codeID 3,
       * typeID -1 and publicationIDs {1,2} give 'where ac.Art_codeID=3 and
       * ac.articleID=ass.articleID and ass.sectionID=s.sectionID and s.referenceID in(1,2)'.
       * Articles are found through their sections, so an article in no section is never returned.
       */
      public void execute(Transaction t) throws SQLException {
         StringBuffer sql = new StringBuffer();

         sql.append("select distinct ac.articleID ");
         sql.append("from ArticleMetaContent ac, ArticleSection ass, Section s ");
         sql.append("where ");
         if (codeID != -1) {
           sql.append("ac.Art_codeID=" + codeID + " and ");
         }

         if (typeID != -1) {
           sql.append("ac.codeID=" + typeID + " and ");
         }

         sql.append("ac.articleID=ass.articleID ");
         sql.append("and ass.sectionID=s.sectionID ");
         if (publicationIDs != null && publicationIDs.length != 0) {
            sql.append("and s.referenceID in(");
            for (int i = 0; i < publicationIDs.length; i++) {
               sql.append(publicationIDs[i]);
               // A comma is written after every id except the last.
               if (i + 1 != publicationIDs.length) {
                  sql.append(",");
               }
            }
            sql.append(")");
         }
         Statement stmt = null;

         try {
            stmt = t.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(sql.toString());
            while (rs.next()) {
               articleIDs.add(new Integer(rs.getInt(1)));
            }

         } finally {
            if (stmt != null)
               stmt.close();
         }
      }
   }

   public class GetArticleAction implements ReentrantTransactionOperation {
      int articleID = -1;
      String source = null;
      String sourceID = null;
      int publicationID;
      Article a = null;

      /**
       * Lookup by id. source and sourceID stay null, and the content type name is not stored.
       */
      public GetArticleAction(int articleID, String metaName, int publicationID) {
         this.articleID = articleID;
         this.publicationID = publicationID;
      }

      /**
       * Lookup by external source. articleID stays -1, which selects the source branch in execute.
       */
      public GetArticleAction(String source, String sourceID, String type,
                              int publicationID) {
         this.source = source;
         this.sourceID = sourceID;
         this.publicationID = publicationID;
      }

      /**
       * Builds the article from the current row: meta columns through the fossil, then content and
       * language. With includeHomeSection, the row's sectionID names the home section; otherwise,
       * or if that section is not found, GetHomeSectionAction's rules are tried. Returns the
       * section or null and leaves the article in field a.
       */
      private Section populateArticle(Transaction t, Fossil amc,
                                      ResultSet rs,
                                      boolean includeHomeSection)
            throws SQLException {
         ArticleMetaContent ameta =
               (ArticleMetaContent) amc.processResultSetRow(rs);

         if (ameta == null) {
            if (isLoggingDebug()) {
               logDebug("Article with articleID " + articleID + "not found");
            }

            // a stays null in this case, so execute skips caching.
            return null;                                  // No such article
         }

         a = new Article();
         ArticleManager.this.copyArticleMetaContent(ameta, a);
         a.setXMLContent(ArticleManager.this.getClob(rs, "content"));
         a.setLangID(rs.getInt("languageID"));

         int homeSectionId = -1;
         Section section = null;
         if (includeHomeSection) {
            // The row's sectionID comes from the ArticleSection join at priority 1.
            homeSectionId = rs.getInt("sectionID");
         }

         if (homeSectionId > 0) {
            section = getSectionManager().getSection(homeSectionId);
            a.setHomeSection(section);
         }

         if ((section == null) && (a != null)) {
            // We couldn't find the section by looking at the relation table.
            section = getHomeSection(t, a.getArticleID());
         }

         if (section == null) {
            // A missing home section is logged only for section-type articles, and only at debug
            // level.
            if (a.getArticleTypeString().equalsIgnoreCase("section")) {
              if (isLoggingDebug()) {
                logDebug("Article with id: " + a.getArticleID() + " does not have a home section. Article has type: " + a.getArticleTypeString());
              }
            }
         }

         return section;
      }

      /**
       * The first query joins ArticleSection at priority 1, so the home section comes back in the
       * same row. If it returns no row, a second query without that requirement is run.
       */
      public void execute(Transaction t) throws SQLException {
         ArticleManager.this.loadSymbols(t);

         ArticleMetaContent ahandle =
               PersistentFactory.createArticleMetaContent();

         Fossil amc = t.getIntrospector().getFossil(ahandle.getClass());

         // Now extend the Construct to the ResultSet of the table Content
         StringBuffer sql = new StringBuffer();
         sql.append("SELECT ");
         // The meta columns come from the fossil, so processResultSetRow can read them back.
         sql.append(FossilUtil.getColumnString(amc));
         sql.append(", Content.content, Content.languageID, ArticleSection.sectionID");
         sql.append(" FROM ArticleMetaContent, Content, ArticleSection");

         if (articleID != -1) {
            sql.append(" WHERE ArticleMetaContent.articleID=?");
         } else {
            if (publicationID > 0) {
               sql.append(", Section s");
            }

            sql.append(" WHERE ArticleMetaContent.source=?");
            sql.append(" AND ArticleMetaContent.sourceIDStr=?");

            if (publicationID > 0) {
               sql.append(" AND s.sectionID=ArticleSection.sectionID AND s.referenceID=?");
            }
         }

         sql.append(" AND ArticleMetaContent.articleID=Content.articleID");

         // Snapshot taken before the home-section join conditions. The fallback query for id
         // lookups is built from it.
         String noHomeSection = sql.toString();

         // The home section has priority 1.
         sql.append(" AND ArticleSection.articleID = ArticleMetaContent.articleID AND ArticleSection.articleID=Content.articleID AND ArticleSection.priority=1");

         PreparedStatement stmt = null;
         Section section = null;
         try {
            stmt = t.getConnection().prepareStatement(sql.toString());

            if (articleID != -1) {
               stmt.setBigDecimal(1, BigDecimal.valueOf(articleID));
            } else {
               stmt.setString(1, source);
               stmt.setString(2, sourceID);

               if (publicationID > 0) {
                  stmt.setBigDecimal(3, BigDecimal.valueOf(publicationID));
               }
            }

            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
               section = populateArticle(t, amc, rs, true);
            } else {
               // We try one more time but this time we don't care about the home section.
               stmt.close();

               if (articleID != -1) {
                  // For id lookups the ArticleSection column and table are cut from the snapshot,
                  // so the fallback finds articles that are in no section at all. Example: 'SELECT
                  // ..., Content.languageID, ArticleSection.sectionID FROM ArticleMetaContent,
                  // Content, ArticleSection WHERE ...' becomes 'SELECT ..., Content.languageID
                  // FROM ArticleMetaContent, Content WHERE ...'.
                  noHomeSection = StringUtil.replaceString(noHomeSection,
                        ", ArticleSection.sectionID",
                        "");
                  noHomeSection = StringUtil.replaceString(noHomeSection,
                        ", ArticleSection",
                        "");

                  stmt = t.getConnection().prepareStatement(noHomeSection);
                  stmt.setBigDecimal(1, BigDecimal.valueOf(articleID));
               } else {
                  // For source lookups the full query is kept minus the priority filter, so the
                  // article must still be in some section of the publication when one is given.
                  noHomeSection = sql.toString();

                  noHomeSection = StringUtil.replaceString(
                        noHomeSection,
                        " AND ArticleSection.priority=1",
                        "");

                  stmt = t.getConnection().prepareStatement(noHomeSection);
                  stmt.setString(1, source);
                  stmt.setString(2, sourceID);

                  if (publicationID > 0) {
                     stmt.setBigDecimal(3, BigDecimal.valueOf(publicationID));
                  }
               }

               rs = stmt.executeQuery();

               if (rs.next()) {
                  if (isLoggingWarning()) {
                     String id = null;

                     if (articleID != -1) {
                        id = "id=" + String.valueOf(articleID);
                     } else {
                        id = "source=" + source + ", soutceid=" + sourceID;
                     }

                     logWarning("Article with " + id +
                                " has no home section.");
                  }

                  // With includeHomeSection false the row's sectionID is ignored, and
                  // populateArticle falls back to GetHomeSectionAction.
                  section = populateArticle(t, amc, rs, false);
               }
            }
         } finally {
            if (stmt != null)
               stmt.close();
         }

         // The owner publication is the home section's when one was found, else the requested one.
         // The article is then cached by id.
         if (a != null) {
            int pubId = publicationID;
            if (section != null) {
               pubId = section.getPublicationID();
            }

            if (cat.isDebugEnabled()) {
               cat.debug("Article with id: " + a.getArticleID() +
                         " has owner publication id: " + pubId);
            }

            a.setPublicationID(pubId);
            if (articleXmlCache != null) {
               articleXmlCache.addObject(a.getArticleID(), a);
            }
         }
      }
   }

   /**
    * Looks up the section related to the article with priority=1 and
    * otherwise a related section of type normal, default or forum.
    */
   public class GetHomeSectionAction implements TransactionOperation {
      int articleID;
      Section section;

      public GetHomeSectionAction(int articleID) {
         this.articleID = articleID;
      }

      public void execute(Transaction t) throws SQLException {
         // Stays -1 until one of the two queries finds a section.
         int sectionID = -1;
         SectionManager sm = SectionManager.getSectionManager();

         // We start by looking at the relation with priority 1
         String sql =
               new String(
                     "select sectionID from ArticleSection where articleID=? and priority=1");

         PreparedStatement stmt = null;
         try {
            // Looks first for the section link with priority 1.
            stmt = t.getConnection().prepareStatement(sql);
            stmt.setBigDecimal(1, BigDecimal.valueOf(articleID));

            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
               sectionID = rs.getInt(1);
            }
         } finally {
            if (stmt != null)
               stmt.close();
         }

         // Second try: any linked section of type normal, default or forum. If there are several,
         // the first row returned wins.
         if (sectionID == -1) {                 // check sections of type normal, default or forum
            int normalType = sm.getSectionType(t, "normal");
            int defaultType = sm.getSectionType(t, "default");
            int forumType = sm.getSectionType(t, "forum");

            sql =
                  new String(
                        "select ArticleSection.sectionID from ArticleSection,Section s where ArticleSection.articleID=? " +
                        "and ArticleSection.sectionID= s.sectionID and(" + "s.codeID = ? or s.codeID = ? or s.codeID = ?)");

            stmt = null;
            try {
               stmt = t.getConnection().prepareStatement(sql);
               stmt.setBigDecimal(1, BigDecimal.valueOf(articleID));
               stmt.setBigDecimal(2, BigDecimal.valueOf(normalType));
               stmt.setBigDecimal(3, BigDecimal.valueOf(defaultType));
               stmt.setBigDecimal(4, BigDecimal.valueOf(forumType));

               ResultSet rs = stmt.executeQuery();
               if (rs.next()) {
                  sectionID = rs.getInt(1);
               }
            } finally {
               if (stmt != null)
                  stmt.close();
            }
         }

         if (sectionID == -1) {
           if (isLoggingInfo()) {
             logInfo("Could not find homesection for article with id: " + articleID +
                    ".  Article has no section relation.");
           }
         } else {
            // OK, now we have the sectionID lets fetch the section
            section = sm.getSection(t, sectionID);
         }
      }
   }

   public class GetReferenceEntities implements TransactionOperation {
      PoolEntry[] poolEntries;
      Hashtable entities = new Hashtable();
      /**
       * Holds "(" followed by ids. For pool entries with ids 4 and 8 the constructor builds
       * "(4,8,", and the line below turns it into "(4,8)".
       */
      StringBuffer in = new StringBuffer("(");

      public GetReferenceEntities(PoolEntry[] poolEntries) {
         this.poolEntries = poolEntries;

         for (int i = 0; i < poolEntries.length; i++) {
            in.append(poolEntries[i].getArticleID());
            in.append(",");
         }

         // Overwrites the last character with ')'.
         in.setCharAt(in.length() - 1, ')');      // replace the trailing comma
      }

      public void execute(Transaction t) throws SQLException {
         Fossil referenceFossil =
               t.getIntrospector().getFossil(PersistentReference.class);

         Fossil referenceEntityFossil =
               t.getIntrospector().getFossil(PersistentReferenceEntity.class);

         StringBuffer entitySql = new StringBuffer();

         // We must create a 'super fossil' capable of instantiating both reference and entities
         Fossil entityFossil = new Fossil();

         // The combined fossil lists Reference columns first and then ReferenceEntity columns. The
         // select and the row arrays follow that order.
         entityFossil.addColumnProperties(referenceFossil.getColumnProperties());
         entityFossil.addColumnProperties(referenceEntityFossil.getColumnProperties());

         entitySql.append(entityFossil.getSelectStatement());
         entitySql.append(" where Reference.articleID in ");
         entitySql.append(in.toString());
         entitySql.append(" AND Reference.referenceID=ReferenceEntity.referenceID");

         logDebug("Entity: " + entitySql.toString());

         Statement stmt = null;
         try {
            stmt = t.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(entitySql.toString());

            // Each row comes back as an Object array with the Reference at index 0 and the
            // ReferenceEntity at index 1.
            Object[] rows = entityFossil.processResultSet(rs);
            for (int i = 0; i < rows.length; i++) {
               Object[] elem = (Object[]) rows[i];
               Reference ref = (Reference) elem[0];
               ReferenceEntity re = (ReferenceEntity) elem[1];
               Integer artID = new Integer(ref.getArticleID());
               // Entities are grouped per article id in a Vector, created on the article's first
               // row.
               Vector tmp = (Vector) entities.get(artID);

               if (tmp == null) {
                  tmp = new Vector();
                  entities.put(artID, tmp);
               }

               tmp.addElement(re);
            }
         } finally {
            if (stmt != null)
               stmt.close();
         }
      }
   }

	public class GetAllArticlesInPoolAction implements TransactionOperation {
		PoolEntry[] poolEntries=null;
		int[] articleIDs=null;
		String contentType;
		/**
		 * Result table from article id to Article, filled from the cache by checkCache and from
		 * the database by execute.
		 */
		Hashtable articles=new Hashtable();
		int publicationID;
		/**
		 * Pool section passed in. execute uses it as the home section of articles that have no
		 * priority-1 section; it is null for id lookups.
		 */
		Section section;
		Cache cache=null;
		/**
		 * Id list for the SQL IN clauses. checkCache builds it, and execute closes it.
		 */
		StringBuffer in=new StringBuffer("(");
	
		public GetAllArticlesInPoolAction(Section s, PoolEntry[] poolEntries, String contentType, int publicationID){
			this.poolEntries=poolEntries;
			this.contentType=contentType;
			this.publicationID=publicationID;
			section=s;
		}

		public GetAllArticlesInPoolAction(int[] articleIDs, String contentType, int publicationID){
			this.articleIDs=articleIDs;
			this.contentType=contentType;
			this.publicationID=publicationID;
			section=null;
		}
		
		/**
		 * Splits the requested ids into cache hits, which go straight into articles, and misses,
		 * appended to in as 'id,'. On Sybase at most the first 250 ids are considered, and a
		 * warning names the pool. Returns true when in is still just "(", meaning no query is
		 * needed. Example: ids {7, 9, 11} with 9 cached give articles {9} and in "(7,11,".
		 */
		public boolean checkCache() {
			cache=ArticleManager.this.articleXmlCache;
			boolean sybase=false;
			String dbProd=System.getProperty("databaseProductName");
			if (dbProd!=null && dbProd.equals("Sybase")) sybase=true;
			if (cache!=null) {
			    if (poolEntries!=null) {
					if (poolEntries.length > 250 && sybase) {
					    if (isLoggingWarning() && section!=null) {
						logWarning("Number of articles in pool " + section.getSectionName()+" ("+section.getSectionID()+"): "+poolEntries.length);
					    } else if (isLoggingWarning()) {
						logWarning("Number of articles in pool :"+poolEntries.length);
					    }	
					}
	 				for (int i=0; i<(poolEntries.length>250 && sybase ? 250 : poolEntries.length); i++) {
						Integer tmp=new Integer(poolEntries[i].getArticleID());
						Object o=cache.getObject(tmp);
						if (o==null) {
							in.append(poolEntries[i].getArticleID());
							in.append(",");
						} else {
							articles.put(tmp, o);
						}
					}
				} else if (articleIDs!=null) {
					if (articleIDs.length > 250 && sybase) {
					    if (isLoggingWarning() && section!=null) {
						logWarning("Number of articles in pool " + section.getSectionName()+" ("+section.getSectionID()+"): "+articleIDs.length);
					    } else if (isLoggingWarning()) {
						logWarning("Number of articles in pool :"+articleIDs.length);
					    }	
					}
					for (int i=0; i<(articleIDs.length>250 && sybase ? 250 : articleIDs.length); i++) {
						Integer tmp=new Integer(articleIDs[i]);
						Object o=cache.getObject(tmp);
						if (o==null) {
							in.append(articleIDs[i]);
							in.append(",");
						} else {
							articles.put(tmp, o);
						}
					}
				}
			} else {
				// Without a cache every id, up to the Sybase cap, goes into the list.
				if (poolEntries!=null) {
					for (int i=0; i<(poolEntries.length>250 && sybase ? 250 : poolEntries.length); i++) {
						in.append(poolEntries[i].getArticleID());
						in.append(",");
					}
				} else if (articleIDs!=null) {
					for (int i=0; i<(articleIDs.length>250 && sybase ? 250 : articleIDs.length); i++) {
						in.append(articleIDs[i]);
						in.append(",");
					}
				}
			}
			if (in.length()==1) return true;
			return false;
		}

		public void execute(Transaction t) throws SQLException {	
		        String databaseProductName = System.getProperty("databaseProductName");
			if (databaseProductName == null) {
			    databaseProductName = "";
			}
			logDebug("databaseProductName=\""+databaseProductName+"\"");

			loadSymbols(t);

			// Turns the trailing comma into ')', so "(7,11," becomes "(7,11)". execute relies on
			// checkCache having added at least one id.
			in.setCharAt(in.length()-1, ')');

			ArticleMetaContent metaHandle=PersistentFactory.createArticleMetaContent();
			Fossil metaFossil=t.getIntrospector().getFossil(metaHandle.getClass());
			Fossil articleSectionFossil=t.getIntrospector().getFossil(PersistentArticleSection.class);
			Fossil sectionFossil=t.getIntrospector().getFossil(PersistentSection.class);
			t.getIntrospector().getFossil(PersistentPersonArticleRole.class);
			t.getIntrospector().getFossil(PersistentPerson.class);
			t.getIntrospector().getFossil(PersistentEmailAddress.class);
			t.getIntrospector().getFossil(PersistentAltContentHead.class);
			t.getIntrospector().getFossil(PersistentArticleAttributes.class);
			Fossil referenceFossil=t.getIntrospector().getFossil(PersistentReference.class);
			Fossil linkFossil=t.getIntrospector().getFossil(PersistentLink.class);
			Fossil linkContentFossil=t.getIntrospector().getFossil(PersistentLinkContent.class);
			Fossil referenceEntityFossil=t.getIntrospector().getFossil(PersistentReferenceEntity.class);

			Publication publication=null;
			if (publicationID != 0) {
			    publication = AbstractManager.getPublicationManager().getPublication(publicationID);
			}

			// Four queries share the id list: meta rows, content bodies, priority-1 home sections
			// and origin links.
			StringBuffer sql = new StringBuffer();
			sql.append(metaFossil.getSelectStatement());
			sql.append(" WHERE articleID in ");
			sql.append(in.toString());
			ArticleMetaContent ameta=null;

			StringBuffer sqlContent=new StringBuffer();
			sqlContent.append(" select articleID, contentID, languageID, content from Content WHERE articleID in ");
			sqlContent.append(in.toString());

			StringBuffer homeSectionSql=new StringBuffer();
			Fossil homeSectionFossil=new neo.xredsys.services.fossil.Fossil();
			homeSectionFossil.addColumnProperties(articleSectionFossil.getColumnProperties());
			homeSectionFossil.addColumnProperties(sectionFossil.getColumnProperties());
			// The Section table is aliased 's', and the join condition below uses the aliased
			// column name from the fossil.
			homeSectionFossil.setTableAlias("Section","s");
			homeSectionSql.append(homeSectionFossil.getSelectStatement());
			homeSectionSql.append(" where ArticleSection.sectionID=");
			homeSectionSql.append(homeSectionFossil.getColumnNameFromProperty("sectionIDBD"));
			homeSectionSql.append(" AND ArticleSection.priority=1 AND ArticleSection.articleID in ");
			homeSectionSql.append(in.toString());
			logDebug("HomeSection: "+homeSectionSql.toString());

			StringBuffer originSql=new StringBuffer();
			Fossil originFossil=new neo.xredsys.services.fossil.Fossil();
			originFossil.addColumnProperties(referenceFossil.getColumnProperties());
			originFossil.addColumnProperties(referenceEntityFossil.getColumnProperties());
			originFossil.addColumnProperties(linkFossil.getColumnProperties());
			originFossil.addColumnProperties(linkContentFossil.getColumnProperties());
			// The outer join to LinkContent uses each database's syntax: Oracle '(+)', Sybase and
			// MsSQL '*=', and others an explicit LEFT OUTER JOIN with a literal column list.
			if (databaseProductName.compareTo("Oracle") == 0) {
			    originSql.append(originFossil.getSelectStatement());
			    originSql.append(" where Reference.articleID in ");
			    originSql.append(in.toString());
			    originSql.append(" AND Reference.referenceID=ReferenceEntity.referenceID AND Reference.referenceID=Link.referenceID AND Reference.referenceID=LinkContent.referenceID(+) AND Reference.codeID=");
			} else if ((databaseProductName.compareTo("Sybase") == 0) || (databaseProductName.compareTo("MsSQL") == 0)) {
			    originSql.append(originFossil.getSelectStatement());
			    originSql.append(" where Reference.articleID in ");
			    originSql.append(in.toString());
			    originSql.append(" AND Reference.referenceID=ReferenceEntity.referenceID AND Reference.referenceID=Link.referenceID AND Reference.referenceID*=LinkContent.referenceID AND Reference.codeID=");
			} else {
			    originSql.append("SELECT Reference.relationID,Reference.articleID,Reference.referenceID,Reference.codeID,Reference.priority,ReferenceEntity.referenceID,ReferenceEntity.codeID,ReferenceEntity.genericName,ReferenceEntity.URL,ReferenceEntity.stateChange,ReferenceEntity.source,ReferenceEntity.sourceID,Link.verityID,Link.referenceID,Link.linkText,Link.source,Link.lastChecked,Link.lastOK,Link.isLive,Link.description,LinkContent.referenceID,LinkContent.codeID FROM Reference,ReferenceEntity,Link");
			    originSql.append(" LEFT OUTER JOIN LinkContent ON (Link.referenceID = LinkContent.referenceID)");
			    originSql.append(" where Reference.articleID in ");
			    originSql.append(in.toString());
			    originSql.append(" AND Reference.referenceID=ReferenceEntity.referenceID AND Reference.referenceID=Link.referenceID AND Reference.codeID=");
			}
			// Only references of type 'link.original' count as origin links.
			originSql.append(getReferenceType("link.original"));

			logDebug("OriginLink: "+originSql.toString());



			Statement stmt=null;
			Object[] meta=null;
			try {
				stmt=t.getConnection().createStatement();
				ResultSet metaRS=stmt.executeQuery(sql.toString());
				// Meta rows are turned into ArticleMetaContent objects by the fossil. Each becomes
				// one Article below.
				meta=metaFossil.processResultSet(metaRS);
			} finally {
				if (stmt!=null) {
					stmt.close();
				}
			}

			HashMap contentMap=new HashMap();
			try {
				stmt = t.getConnection().createStatement();
				ResultSet contentRS = stmt.executeQuery(sqlContent.toString());

				while (contentRS.next()) {
					PersistentContent tmp=PersistentFactory.createContent();
					tmp.setArticleIDBD(contentRS.getBigDecimal(1));
					tmp.setContentIDBD(contentRS.getBigDecimal(2));
					tmp.setLangIDBD(contentRS.getBigDecimal(3));
					    
					Reader is = null;
					if ("Oracle".equals(System.getProperty("databaseProductName"))) {
					  Clob clob = contentRS.getClob(4);
					  if (clob != null) {
					    is = clob.getCharacterStream();
					  }
					} else {
					  is = contentRS.getCharacterStream(4);
					}
					// Rows without a readable body are skipped, so those articles get no XML
					// content.
					if (is == null) {
					    continue;
					}

					BufferedReader in=new BufferedReader(is);
					StringBuffer textBuffer = new StringBuffer(1000);
					try {
						char[] c = new char[256];
						int len=0;
						while ((len = in.read(c)) != -1) {
							textBuffer.append(c, 0, len);
						}
					} catch (Exception e) {
					    if (isLoggingError()) {
						logError("Error while reading content from database.", e);
					    }
					    throw new SQLException(e.getMessage());
					}
					tmp.setTextBody(textBuffer.toString());
					// Keyed by article id. If an article has several content rows, the last one
					// read is kept.
					contentMap.put(new Integer(tmp.getArticleID()),tmp);
				}
			} finally {
				if (stmt!=null) {
					stmt.close();
				}
			}

			Object[] homeSection = null;
			try {
			    stmt = t.getConnection().createStatement();
				ResultSet homeSectionRS = stmt.executeQuery(homeSectionSql.toString());
				homeSection = homeSectionFossil.processResultSet(homeSectionRS);
			} finally {
			    if (stmt!=null) {
				stmt.close();
			    }
			}

			Object[] originLink = null;
			try {
			    stmt = t.getConnection().createStatement();
				ResultSet originRS = stmt.executeQuery(originSql.toString());
				originLink = originFossil.processResultSet(originRS);
			} finally {
			    if (stmt!=null) {
				stmt.close();
			    }
			}

			// An origin link can span several rows, one per LinkContent code. The first row builds
			// the Link with the entity's URL, and later rows add their codes to its list.
			Hashtable originLinks = new Hashtable();
			if (originLink!=null) {		    
			    for (int i=0; i<originLink.length; i++) {
				Object[] elem=(Object[])originLink[i];
				Reference r=(Reference)elem[0];
				LinkContent lc=(LinkContent)elem[3];
				Integer artID=new Integer(r.getArticleID());

				if (originLinks.containsKey(artID)) {
				    Link tmp=(Link)originLinks.get(artID);
				    tmp.getLinkContent().addElement(new Integer(lc.getCodeID()));
				} else {
				    ReferenceEntity re=(ReferenceEntity)elem[1];
				    Link l=(Link)elem[2];
				    Vector tmp=new Vector();
				    tmp.addElement(new Integer(lc.getCodeID()));
				    l.setLinkContent(tmp);
				    l.setUrl(re.getUrl());
				    originLinks.put(artID, l);
				}
			    }
			}

			Hashtable homeSections = new Hashtable();
			if (homeSection!=null) {
			    for (int i=0; i<homeSection.length; i++) {
				Object[] elem=(Object[])homeSection[i];
				ArticleSection as=(ArticleSection)elem[0];
				Section s=(Section)elem[1];
				Integer artID=new Integer(as.getArticleID());
				// With several priority-1 links for one article, the last row read wins.
				homeSections.put(artID, s);
			    }
			}

			for (int i=0; i<meta.length; i++) {
			    Article xmlArticle=new Article();
			    copyArticleMetaContent((ArticleMetaContent)meta[i], xmlArticle);
			    Integer artID=new Integer(xmlArticle.getArticleID());
			    Content content=(Content)contentMap.get(artID);
			    if (content!=null) {
			        copyContent(content, xmlArticle);
				xmlArticle.setXMLContent(content.getTextBody());
 			    }
			    Section homeS;
			    if ((homeS = (Section)homeSections.get(artID)) != null) {
				xmlArticle.setHomeSection(homeS);
			    } else {
				// Without a priority-1 section, the pool's section is used, or null for id
				// lookups.
				xmlArticle.setHomeSection(section);
			    }

			    try {
				// A given publicationID wins. With 0, the home section's publication is used when
				// there is one.
				if (publicationID != 0 || xmlArticle.getHomeSection() == null) {
				    xmlArticle.setPublicationID(publicationID);
				} else {
				    xmlArticle.setPublicationID(xmlArticle.getHomeSection().getPublicationID());
				}
				
				if (isLoggingDebug()) {
				    logDebug("Article with id: "+xmlArticle.getArticleID()+" has pubId: "+xmlArticle.getPublicationID());
				}		  
			    } catch (DatabaseException e) {
				logError(e.toString());
				logDebug("Stack trace: ", e);
			    }
			    
			    Link l=null;
			    // Origin links are attached only for a publication with the 'article.link.origin'
			    // feature, so with publicationID 0 none are set.
			    if (publication != null && publication.hasFeature("article.link.origin")) {
			      if ((l=(Link)originLinks.get(artID)) != null) {
				xmlArticle.setOrigin(l);
			      }
			    }
			    
		            // Each loaded article is cached, so the next checkCache finds it.
		            if (articleXmlCache != null) {
		                articleXmlCache.addObject(artID, xmlArticle);
		            }
			    
			    articles.put(new Integer(xmlArticle.getArticleID()), xmlArticle);
			}
			if (ameta==null) return;
		}
	}

	public class DeleteReferenceAttributeAction implements TransactionOperation {
		ReferenceAttribute[] attrs=null;
		Hashtable where=null;

		/**
		 * Single-attribute form, wrapped in a one-element array.
		 */
		public DeleteReferenceAttributeAction(ReferenceAttribute attr) {
			attrs=new ReferenceAttribute[1];
			attrs[0]=attr;
		}

		public DeleteReferenceAttributeAction(ReferenceAttribute[] attrs) {
			this.attrs=attrs;
		}

		public DeleteReferenceAttributeAction(int relationID) {
			where=new Hashtable();
			where.put("relationIDBD", BigDecimal.valueOf(relationID));
		}

		/**
		 * Given attribute objects take precedence. The relation-id constructor deletes every
		 * attribute row of that relation instead.
		 */
		public void execute(Transaction t) throws SQLException {
			ReferenceAttribute r=PersistentFactory.createReferenceAttribute();
			Fossil c=t.getIntrospector().getFossil(r.getClass());
			if (attrs!=null) {
				c.delete(attrs, t.getConnection());
			} else if (where!=null) {
				c.delete(where, true, t.getConnection());
			}
		}
	}

    public class DeleteArticleRelationsAction implements neo.dbaccess.ReentrantTransactionOperation {
        int articleID;
        /**
         * Defaults to true, so the one-argument constructor removes both directions.
         */
        boolean reverse=true;

        public DeleteArticleRelationsAction(int articleID){
            this.articleID = articleID;
        }

        public DeleteArticleRelationsAction(int articleID, boolean reverse){
            this.articleID = articleID;
            this.reverse = reverse;
        }

        /**
         * The rows where the article is the source are always deleted. reverse also deletes the
         * rows where it is the target. Example: with reverse true, article 5 loses both 5→9 and
         * 3→5.
         */
        public void execute(Transaction t) throws SQLException {
            Hashtable selector1 = new Hashtable();
            Hashtable selector2 = new Hashtable();

            Fossil c = t.getIntrospector().getFossil(PersistentArticleRelation.class);

            selector2.put("sourceIDBD",BigDecimal.valueOf(articleID));
            if (reverse){
                selector1.put("targetIDBD",BigDecimal.valueOf(articleID));
                c.delete(selector1, true, t.getConnection());
            }
            c.delete(selector2, true, t.getConnection());
        }
    }

    public class UpdateReferencesAction implements neo.dbaccess.ReentrantTransactionOperation {
        Reference [] toUpdate = null;

        public UpdateReferencesAction (Reference [] toUpdate){
            this.toUpdate = toUpdate;
        }
        /**
         * Replaces attributes wholesale. The old attribute rows of each reference are deleted, the
         * four reference columns are updated, and then the attributes are rebuilt from each
         * reference's map and inserted in one batch.
         */
        public void execute (Transaction t) throws SQLException {
            // delete all ReferenceAttributes from the database...
            int size = 0;
            for (int i = 0; i < toUpdate.length; i++) {
                // size is the total attribute count and sizes ra before the maps are turned into
                // rows, so getAttributes must not return null here.
                size += toUpdate[i].getAttributes().size ();
                deleteReferenceAttributes (t, toUpdate[i].getRelationID ());
            }

            Reference r = PersistentFactory.createReference();
            Fossil c = t.getIntrospector().getFossil(r.getClass());

            logDebug(new StringBuffer().append("InsertReferencesAction: inserted ").append(toUpdate.length).append(" references").toString());

            Vector cols = new Vector ();
            cols.addElement("articleIDBD");
            cols.addElement("referenceIDBD");
            cols.addElement("codeIDBD");
            cols.addElement("priority");

            // Only the article, entity, code and priority columns are written.
            c.update (toUpdate, asArray (cols), t.getConnection ());
            // now the database references should correspond to the memory structure...

            ReferenceAttribute [] ra = new ReferenceAttribute [size];
            int pos = 0;
            ReferenceAttribute [] perRef;
            // now regenerate the ReferenceAttributes
            for (int i = 0; i < toUpdate.length; i++) {
                perRef = generateReferenceAttributes (toUpdate[i]);
                // Example: two references with 2 and 3 attributes give size 5. The first fills
                // ra[0..1] and the second ra[2..4].
                System.arraycopy (perRef, 0, ra, pos, perRef.length);
                pos += perRef.length;
            }

            // insert Attributes into data model
            insertReferenceAttributes (t, ra);

            logDebug(new StringBuffer().append("InsertReferencesAction: updated ").append(ra.length).append(" reference attributes").toString());

        }
    }

    //#####################################################################
    //### class InsertReferencesAction
    //### used by TransactionManager
    //#####################################################################

    public class InsertReferencesAction implements neo.dbaccess.ReentrantTransactionOperation {
        Reference[] toInsert;

        public InsertReferencesAction(Vector refs){
            // Copies the references into an array at construction, so later changes to the Vector
            // do not change what is inserted.
            toInsert = new Reference[refs.size()];
            refs.copyInto(toInsert);
        }

        public InsertReferencesAction(Reference[] pRefs){
            toInsert = pRefs;
        }

        /**
         * Each reference is inserted on its own, so its generated relationID can be read back and
         * given to its attributes before they are inserted.
         */
        public void execute(Transaction t) throws SQLException {
            Reference r = PersistentFactory.createReference();
            Fossil c = t.getIntrospector().getFossil(r.getClass());

            logDebug(new StringBuffer().append("InsertReferencesAction: inserted ").append(toInsert.length).append(" references").toString());

            Vector cols = new Vector();
            cols.addElement("articleIDBD");
            cols.addElement("referenceIDBD");
            cols.addElement("codeIDBD");
            cols.addElement("priority");

            for (int i = 0; i < toInsert.length; i++) {
                c.insert(toInsert[i], asArray(cols), t.getConnection());
                toInsert[i].setRelationID(DBUtil.getIdentity(t.getConnection(),c.getTableName()));

                // One attribute row is built for each map entry and tagged with the new
                // relationID, then inserted through insertReferenceAttributes.
                HashMap attrs = toInsert[i].getAttributes(false);
                Set set = attrs.keySet();
                ReferenceAttribute[] ra1 = new ReferenceAttribute[attrs.size()];
                int pos = 0;
                String key;

                for (Iterator it = set.iterator(); it.hasNext();) {
                    ra1[pos] = PersistentFactory.createReferenceAttribute();
                    key = (String)it.next();
                    ra1[pos].setKey(key);
                    ra1[pos].setValue((String)attrs.get(key));
                    ra1[pos].setRelationID(toInsert[i].getRelationID());
                    pos++;
                }
                insertReferenceAttributes(t, ra1);

                logDebug(new StringBuffer().append("InsertReferencesAction: inserted ").append(ra1.length).append(" reference attributes").toString());

            }
        }
    }

    public class GetReferencesAction implements TransactionOperation {
        int articleID;
        public Reference [] references = null;
        /**
         * Used only when no SQL conditions are built, as with the articleID-only and Hashtable
         * constructors.
         */
        Hashtable where = new Hashtable ();
        ArrayList constraints = null;
        ArrayList constraintsBD = null;
        ArrayList constraintsInteger = null;
        boolean loadAttrs = false;
        boolean previewArticles = false;
        /**
         * Id of the 'preview' state, bound when preview articles are left out.
         */
        int previewId = 0;

        public GetReferencesAction (int articleID){
            where.put ("articleIDBD", BigDecimal.valueOf (articleID));
        }

        /**
         * Collects SQL conditions and their values in order. BigDecimal values go to constraintsBD
         * and priority bounds to constraintsInteger. A relationID other than -1 replaces every
         * other filter, the preview filter included. -1 turns off each id or priority filter, and
         * null turns off the type filter.
         */
        public GetReferencesAction (int relationID, int articleID, int entityID, int[] relationTypes,
                                    int minPriority, int maxPriority, boolean loadAttrs, boolean previewArticles){
            this.loadAttrs = loadAttrs;
            this.previewArticles = previewArticles;
            constraints = new ArrayList ();
            constraintsBD = new ArrayList ();
            constraintsInteger = new ArrayList ();

            try {
                // The preview id is looked up once here. A failure prints the stack trace and
                // leaves 0.
                previewId = getStateType("preview");
            } catch (SQLException se){
               se.printStackTrace();
            }
            if (relationID != -1) {
                constraints.add ("r.relationID = ?");
                constraintsBD.add (BigDecimal.valueOf (relationID));
            } else {
                if (articleID != -1){
                    constraints.add("r.articleID = ?");
                    constraintsBD.add ( BigDecimal.valueOf (articleID));
                }
                if (entityID != -1) {
                    constraints.add("r.referenceID = ?");
                    constraintsBD.add (BigDecimal.valueOf (entityID));
                }
                if (!previewArticles) {
                    constraints.add ("amc.Art_codeID != ?");
                    constraintsBD.add ( BigDecimal.valueOf (previewId));
                }
                if (relationTypes != null){
                    // One type uses '=', several use 'in (?,?,...)' with one value each, and an
                    // empty array adds nothing.
                    if (relationTypes.length == 1){
                        constraints.add ("r.codeID = ?");
                        constraintsBD.add (BigDecimal.valueOf (relationTypes[0]));
                    } else if (relationTypes.length > 1) {
                        StringBuffer sb = new StringBuffer();
                        for (int i=0; i < relationTypes.length; i++){
                            if (i > 0) sb.append(",");
                            sb.append("?");
                            constraintsBD.add (BigDecimal.valueOf (relationTypes[i]));
                        }
                        constraints.add("r.codeID in (" + sb.toString() + ")");
                    }
                }
                if (minPriority != -1) {
                    constraints.add("r.priority >= ?");
                    constraintsInteger.add(new Integer(minPriority));
                }
                if (maxPriority != -1) {
                    constraints.add("r.priority <= ?");
                    constraintsInteger.add(new Integer(maxPriority));
                }
            }
        }

        public GetReferencesAction (Hashtable where){
            this.where = where;
        }

        /**
         * Joins the conditions with sep. A null or empty list gives an empty string.
         */
        public String join(ArrayList v, String sep) {
            if (v == null  ||  v.size() == 0){
                return "";
            }
            StringBuffer sb = new StringBuffer();
            for (int i=0; i < v.size(); i++){
                if (i > 0) sb.append(sep);
                sb.append((String)v.get(i));
            }
            return sb.toString();
        }

        public void execute (Transaction t) throws SQLException {
            System.currentTimeMillis();

            Reference r = PersistentFactory.createReference();
            Fossil c = t.getIntrospector().getFossil(r.getClass());

            // Without built conditions, the fossil select on the where table is used instead of
            // raw SQL.
            if (constraints == null || constraints.size() == 0) {
                Object[] o = c.select(where, true, t.getConnection());
                references = new Reference[o.length];
                System.arraycopy(o,0,references,0,o.length);
            } else {
                // Example: articleID 12, types {3,5}, minPriority 2, previewArticles false and
                // loadAttrs false give 'select ... from Reference r, ArticleMetaContent amc where
                // r.articleID = ? and amc.Art_codeID != ? and r.codeID in (?,?) and r.priority >=
                // ? and r.articleID=amc.articleID order by r.priority'.
                StringBuffer sql = new StringBuffer("select r.relationID,r.articleID,r.referenceID,r.codeID,r.priority");
                if (loadAttrs){
                    sql.append(",ra.aKey,ra.aValue");
                }
                sql.append(" from Reference r");
                if (!previewArticles){
                    sql.append(", ArticleMetaContent amc");
                }
                if (loadAttrs) {
                    sql.append(", ReferenceAttribute ra");
                }
                sql.append(" where ");
                sql.append(join(constraints, " and "));
                if (!previewArticles){
                    sql.append(" and r.articleID=amc.articleID");
                }
                if (loadAttrs) {
                    sql.append(" and r.relationID=ra.relationID order by r.priority, r.relationID");
                } else {
                    sql.append(" order by r.priority");
                }
                if (LOGGER.isDebugEnabled())
                  LOGGER.debug("GetReferencesAction: sql="+sql.toString());

                PreparedStatement stmt = null;

                try {
                    stmt = t.getConnection().prepareStatement(sql.toString());

                    // BigDecimal values fill positions 1 to n, and priority bounds follow. This
                    // lines up because priority conditions are always added last. In the example
                    // above, 12, the preview id, 3 and 5 take positions 1 to 4, and the minimum
                    // priority 2 takes position 5.
                    for (int i=0; i < constraintsBD.size(); i++){
                        stmt.setBigDecimal(i+1, (BigDecimal)constraintsBD.get(i));
                    }
                    int size = constraintsBD.size();

                    // integer parameters follow the BigDecimal ones
                    for (int i=0; i < constraintsInteger.size(); i++){
                       stmt.setInt(i+1+size, ((Integer)constraintsInteger.get(i)).intValue());
                    }

                    ResultSet rs = stmt.executeQuery();
                    List referenceList = new ArrayList();
                    BigDecimal id = null;
                    Reference ref = null;
                    HashMap attrs = null;

                    // rows of the same reference are consecutive; each row may carry one attribute
                    while (rs.next()){
                        id = rs.getBigDecimal(1);

                        // A new Reference starts whenever the relation id changes. Ordering by
                        // priority and then relationID keeps the rows of one reference together.
                        // Example: rows (7,k1), (7,k2), (8,k3) give two references, the first with
                        // k1 and k2.
                        if (ref == null || !ref.getRelationIDBD().equals(id)){
                            ref = PersistentFactory.createReference();
                            ref.setRelationIDBD(id);
                            ref.setArticleIDBD(rs.getBigDecimal(2));
                            ref.setReferenceIDBD(rs.getBigDecimal(3));
                            ref.setCodeIDBD(rs.getBigDecimal(4));
                            ref.setPriority(rs.getInt(5));
                            referenceList.add(ref);
                            if (loadAttrs){
                                attrs = new HashMap();
                                ref.setAttributes(attrs);                            }
                        }

                        if (loadAttrs) {
                            // Columns 6 and 7 are the attribute key and value from the join.
                            attrs.put(rs.getString(6), rs.getString(7));
                        }
                    }
                    references = new Reference[referenceList.size()];
                    references = (Reference[])referenceList.toArray(references);
                } finally {
                    if (stmt != null){ stmt.close(); }
                }
            }
        }
    }

    public class DeleteReferencesAction implements neo.dbaccess.ReentrantTransactionOperation {
        Object[] toDelete = null;
        Vector constraints = null;

        public DeleteReferencesAction(Reference[] pRefs){
            // Takes the array as given, so the caller's array is the one deleted.
            toDelete = pRefs;
        }

        public DeleteReferencesAction(Vector refs){
            toDelete = new Reference[refs.size()];
            refs.copyInto(toDelete);
        }

        /**
         * Same filter rules as GetReferencesAction, but the values are written into the SQL text.
         * relationID other than -1 replaces the other filters, and -1 or null turns a filter off.
         */
        public DeleteReferencesAction(int relationID, int articleID, int entityID, int[] relationTypes) {
            constraints = new Vector();
            if (relationID != -1) {
                constraints.addElement("Reference.relationID = " + relationID);
            } else {
                if (articleID != -1) {
                    constraints.addElement("Reference.articleID = " + articleID);
                }
                if (entityID != -1) {
                    constraints.addElement("Reference.referenceID = " + entityID);
                }
                if (relationTypes != null) {
                    if (relationTypes.length == 1) {
                        constraints.addElement("Reference.codeID = " + relationTypes[0]);
                    } else if (relationTypes.length > 1) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < relationTypes.length; i++) {
                            if (i > 0) {
                                sb.append(",");
                            }
                            sb.append(relationTypes[i]);
                        }
                        constraints.addElement("Reference.codeID in ("+sb.toString()+")");
                    }
                }
            }
        }

        public String join(Vector v, String sep) {
            if (v == null  ||  v.size() == 0) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            for (int i=0; i < v.size(); i++) {
                if (i > 0) {
                    sb.append(sep);
                }
                sb.append((String)v.elementAt(i));
            }
            return sb.toString();
        }

        public void execute (Transaction t) throws SQLException {
            // Object path: the attributes of each reference are deleted first, and then the
            // references themselves.
            if (constraints == null) {
                // delete all the ReferenceAttributes of the supplied References
                for (int i = 0; i < toDelete.length; i++) {
                    deleteReferenceAttributes (t, ((Reference)toDelete[i]).getRelationID ());
                }
                Reference r = PersistentFactory.createReference();
                Fossil c = t.getIntrospector().getFossil(r.getClass());

                c.delete (toDelete, t.getConnection ());
            } else {
                // The attributes go first and are matched through Reference. MySQL uses its
                // multi-table DELETE ... USING form, and other databases a relationID subquery.
                // The Reference rows are deleted afterwards, because the attribute delete finds
                // its rows through them. Example: articleID 12 and types {3,4} give
                // 'Reference.articleID = 12 and Reference.codeID in (3,4)'.
                String where = join (constraints, " and ");
                String attrs = "delete from ReferenceAttribute";
                if ("MySQL".equals(System.getProperty("databaseProductName"))) {
                    attrs = new StringBuffer()
                             .append(attrs)
                             .append(" using ReferenceAttribute, Reference where Reference.relationID=ReferenceAttribute.relationID and ")
                             .append(where).toString();
                } else {
                    attrs = new StringBuffer().append(attrs).append(" where relationID in (select relationID from Reference where ")
                             .append(where).append(")").toString();
                }
                String sql = new StringBuffer().append("delete from Reference where ").append(where).toString();
                logDebug(new StringBuffer().append("deleting ReferenceAttribute: ").append(attrs).toString());
                logDebug(new StringBuffer().append("deleting Reference: ").append(sql).toString());

                Statement stmt = null;	// execute the delete query
                try {
                    stmt = t.getConnection ().createStatement();
                    stmt.executeUpdate (attrs);
                } finally {
                    if (stmt != null) stmt.close ();
                }

                stmt = null;			// execute the delete query
                try {
                    stmt = t.getConnection().createStatement();
                    stmt.executeUpdate(sql);
                } finally {
                    if (stmt != null) stmt.close();
                }
            }
        }
    }

    public class InsertReferenceAttributeAction implements neo.dbaccess.TransactionOperation {
        ReferenceAttribute [] attrs = null;

        public InsertReferenceAttributeAction (ReferenceAttribute attr) {
            // Single-attribute form, wrapped in a one-element array.
            this.attrs = new ReferenceAttribute[1];
            attrs[0] = attr;
        }

        public InsertReferenceAttributeAction (ReferenceAttribute [] attrs) {
            this.attrs = attrs;
        }

        public void execute (Transaction t) throws SQLException {
            if (attrs != null) {
                ReferenceAttribute r = PersistentFactory.createReferenceAttribute();
                Fossil c = t.getIntrospector().getFossil(r.getClass());

                Vector cols = new Vector();
                cols.addElement("relationIDBD");
                cols.addElement("key");
                cols.addElement("value");

                for (int i = 0; i < attrs.length; i++) {
                    // Attributes with a null key are skipped, and a null value is stored as an
                    // empty string.
                    if (attrs[i].getKey() != null) {
                        // attributes without a value are stored with an empty value
                        if (attrs[i].getValue() == null) {
                            attrs[i].setValue ("");
                        }
                        c.insert(attrs[i], asArray(cols), t.getConnection());
                        attrs[i].setRelationID (DBUtil.getIdentity(t.getConnection(),c.getTableName()));
                        logDebug(new StringBuffer().append("Inserted ReferenceAttribute with relationID=").append(attrs[i].getRelationID()).append(", [").append(attrs[i].getKey()).append(" = ").append(attrs[i].getValue()).append("]").toString());
                    }
                }
            }
        }
    }
    
    
    public class GetArticleRelationsAction implements TransactionOperation
    {
        int sourceID;
        public ArticleRelation[] relations;
        /**
         * Keys are written into the SQL as column names: Art_articleID for the source and
         * articleID for the target.
         */
        Hashtable selector = new Hashtable();
        
        public GetArticleRelationsAction(int sourceID)
        {
            selector.put("Art_articleID", BigDecimal.valueOf(sourceID));
        }

        public GetArticleRelationsAction(int sourceID, int targetID)
        {
            this(sourceID);
            selector.put("articleID", BigDecimal.valueOf(targetID));    
        }

        public void execute(Transaction t) 
        throws SQLException
        {
            ArticleRelation ahandle = PersistentFactory.createArticleRelation();
            Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
            
            // build the query
            BigDecimal[] values = new BigDecimal[selector.size()];
            StringBuffer sql = new StringBuffer(c.getSelectStatement());
            sql.append(" WHERE ");
            int i = 0;
            // Keys and values are taken in the same iteration, so placeholder i gets the value of
            // the key written at position i, whatever order the Hashtable yields.
            for (Iterator it=selector.keySet().iterator(); it.hasNext(); )
            {
                String key = (String)it.next();
                sql.append(key).append("= ?");
                values[i++] = (BigDecimal)selector.get(key);
                if (it.hasNext())
                {
                    sql.append(" AND ");
                }
            }
            // Relations come back ordered by priority.
            sql.append(" ORDER BY priority");
            PreparedStatement stmt = null;
            try
            {
                stmt = t.getConnection().prepareStatement(sql.toString());
                for (i = 0; i < values.length; i++)
                {
                    stmt.setBigDecimal(i+1, values[i]);
                }
                Object[] o = c.processResultSet(stmt.executeQuery());
                relations = new ArticleRelation[o.length];
                System.arraycopy(o, 0, relations, 0, o.length);
            }
            finally
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
        }
    }
    
    
    
    
    
    
    
    public class GetPersonArticleRoleAction implements TransactionOperation
    {
        Hashtable selector = new Hashtable();
        PersonArticleRole[] personArticleRoles;
        
        int personID;
        int articleID;
        int type;
        
        /**
         * A zero argument leaves its filter out. All zeros give an empty selector.
         */
        public GetPersonArticleRoleAction(int personID, int articleID, int type)
        {
            if (personID != 0)
            {
                selector.put("personIDBD", BigDecimal.valueOf(personID));
            }
            if (articleID != 0)
            {
                selector.put("articleIDBD", BigDecimal.valueOf(articleID));
            }
            if (type != 0)
            {
                selector.put("typeBD", BigDecimal.valueOf(type));
            }
        }
        
        /**
         * Both ids are always added, even when zero.
         */
        public GetPersonArticleRoleAction(int personID, int articleID)
        {
            selector.put("personIDBD", BigDecimal.valueOf(personID));
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }
        
        public GetPersonArticleRoleAction(Person person)
        {
            // Uses the person's BigDecimal id directly.
            selector.put("personIDBD", person.getPersonIDBD());
        }
        
        public GetPersonArticleRoleAction(int articleID)
        {
            selector.put("articleIDBD", BigDecimal.valueOf(articleID));
        }
        
        public void execute(Transaction t) throws SQLException
        {
            // Loads the symbol tables on this transaction before the select.
            loadSymbols (t);
            
            PersonArticleRole ahandle = PersistentFactory.createPersonArticleRole();
            Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
            Object o[] = c.select(selector, true, t.getConnection());

            personArticleRoles = new PersonArticleRole[o.length];
            System.arraycopy(o, 0, personArticleRoles, 0, o.length);
        }
    }
    
    public class GetPublicationIDsAction
    implements TransactionOperation
    {
        private int mArticleID = -1;
        public int[] result = null;
        
        public GetPublicationIDsAction(int pArticleID)
        {
            mArticleID = pArticleID;
        }
        
        
        /**
         * Joins the article's sections to SectionHierarchy nodes and returns the distinct
         * referenceID values in database order. An article in no section gives an empty array.
         */
        public void execute(Transaction t) throws SQLException
        {
            String sql = "select distinct SectionHierarchy.referenceID from SectionHierarchy, ArticleSection where ArticleSection.sectionID=SectionHierarchy.node and ArticleSection.articleID=?";
            PreparedStatement stmt = null;
            try
            {
                stmt = t.getConnection().prepareStatement(sql);
                stmt.setBigDecimal(1, BigDecimal.valueOf(mArticleID));
                ResultSet rs = stmt.executeQuery();
                ArrayList list = new ArrayList();
                while (rs.next())
                {
                    list.add(new Integer(rs.getInt(1)));
                }
                result = new int[list.size()];
                for (int i=0; i<list.size(); i++)
                {
                    result[i] = ((Integer)list.get(i)).intValue();
                }
            }
            finally
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
        }
    }
}
