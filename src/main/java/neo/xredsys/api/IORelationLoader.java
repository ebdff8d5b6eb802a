package neo.xredsys.api;

import icon.io.IOAttributeManager;
import icon.io.IOAttributes;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.ArticleRelation;
import neo.xredsys.DatabaseException;
import neo.xredsys.PersonArticleRole;
import neo.xredsys.PoolEntry;
import neo.xredsys.PublicationRelation;
import neo.xredsys.Reference;
import neo.xredsys.auth.ArticlePermission;
import neo.xredsys.auth.CatalogPermission;
import neo.xredsys.auth.PoolPermission;
import neo.xredsys.auth.ReferenceEntityPermission;
import neo.xredsys.auth.SectionPermission;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.article.ArticleRelationPair;
import neo.xredsys.content.catalog.CatalogEntry;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.ldap.LDAPLoader;
import neo.xredsys.ldap.LDAPLoaderImpl;
import neo.xredsys.ldap.Util;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentSection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Holds no instance fields; every call fetches its managers and the API singleton afresh, so the
 * only state shared between calls lives in the CacheManager.
 */
public class IORelationLoader implements RelationLoader {
  /**
   * Shared log4j category named after this class; debug messages are guarded by isDebugEnabled so
   * their string building is skipped when debug logging is off.
   */
  private static final Category cat = Category.getInstance(
    IORelationLoader.class.getName());
  
  /**
   * Returns whatever publication ids the ArticleManager reports for the article; the method
   * declares no exceptions because PersistentStoreException is unchecked.
   */
  public int[] getPublicationsWithArticle(int articleId) {
    ArticleManager am = ArticleManager.getArticleManager();
    int[] result = null;
    try {
      result = am.getPublicationIDs(articleId);	
    } catch (SQLException sqle) {
      throw new PersistentStoreException(sqle);
    }
    return result;
  }

  /**
   * Returns every direct section of the article, with no type filter and no virtual sections, each
   * one subject to the section read check in getSectionAndDoAccessControll.
   */
  public Section[] getSectionsWithArticle(Article article) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    return getAllSections(article.getId());
  }
  
  public Section[] getSectionsWithArticleExludeType(Article article, int codeId) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    return getSectionsWithArticleExludeType(article, codeId, false);
  }

  /**
   * Loads all sections, optionally expanding virtual ones, and drops those whose section type id
   * equals codeId. Example: sections of types 3, 7 and 3 with codeId 3 leave only the type-7
   * section. Filtering happens after loading, so excluded sections still pass through the read
   * check and can still cause an AccessControlException.
   */
  public Section[] getSectionsWithArticleExludeType(Article article, int codeId, 
    boolean includeVirtualSections) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    Section[] secs = 
      getAllSections(article.getId(), includeVirtualSections);
    List list = new ArrayList();
    for (int i = 0; i < secs.length; i++) {
      if (secs[i].getType().getId() == codeId) continue;
      list.add(secs[i]);
    }
    // The typed array is sized from the filtered list, so the result is never padded with nulls.
    secs = (Section[])list.toArray(new Section[list.size()]);
    return secs;
  }

  public Section[] getSectionsWithArticle(Article article, int codeId) 
    throws PersistentStoreException , NoSuchObjectException
  {
    return getAllSections(article.getId(), codeId);
  }
  
  public Section[] getSectionsWithArticle(Article article,
                                          boolean includeVirtualSections)
      throws PersistentStoreException, NoSuchObjectException
  {
    return getAllSections(article.getId(), includeVirtualSections);
  }
  
  public Section[] getSectionsWithArticle(int articleId, int codeId) 
    throws PersistentStoreException , NoSuchObjectException
  {
    return getAllSections(articleId, codeId);
  } 
  
  public Section[] getSectionsWithArticle(int articleId, 
                                          boolean includeVirtualSections)
      throws PersistentStoreException, NoSuchObjectException
  {
    return getAllSections(articleId, includeVirtualSections);
  } 

  /**
   * Looks up the id of the section type named "topic", loads only sections of that type and casts
   * each to Topic; a section object that is not a Topic would make the cast throw
   * ClassCastException.
   */
  public Topic[] getTopicsWithArticle(Article article) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    int topicCodeId = IOAPI.getAPI().getTypeManager().getType(
                                 Type.SectionType, "topic").getId();
    Section[] secs = getAllSections(article.getId(), topicCodeId);
    Topic[] topics = new Topic[secs.length];
    for (int i = 0; i < secs.length; i++) {
      topics[i] = (Topic)secs[i];
    }
    return topics;
  }

  /**
   * The private getAllSections overloads all funnel into the four-argument version, with -1 as
   * codeId meaning no type filter and false meaning virtual sections are left out.
   */
  private Section[] getAllSections(int articleId)
    throws PersistentStoreException , NoSuchObjectException
  {
    return getAllSections(articleId, -1);
  }
  
  private Section[] getAllSections(int articleId, int codeId) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    return getAllSections(articleId, codeId, false);
  }
  
  private Section[] getAllSections(int articleId, boolean includeVirtualSections)
      throws PersistentStoreException, NoSuchObjectException {
    return getAllSections(articleId, -1, includeVirtualSections);    
  }
  
  /**
   * Builds a persistent ArticleMetaContent for the id and asks it for the article's sections, all
   * of them when codeId is -1, else only those with that type code. With includeVirtualSections,
   * each returned section that is a virtual source contributes the virtual sections the object
   * loader reports for it, appended after the direct ones. Example: two direct sections where the
   * second is a source for three virtual sections give an array of five, direct at indexes 0 and 1
   * and virtual at 2 to 4.
   */
  private Section[] getAllSections(int articleId, int codeId, 
                                   boolean includeVirtualSections)
    throws PersistentStoreException , NoSuchObjectException 
  {
    ArticleMetaContent a = PersistentFactory.createArticleMetaContent();
    a.setArticleID(articleId);
    neo.xredsys.Section[] secs = null;
    try {
      secs = (codeId == -1) ? a.getSections() : a.getSections(codeId);
    } catch (DatabaseException dbe) {
      throw new PersistentStoreException(dbe);
    }
    
    Section[] apiSections;
    
    if (includeVirtualSections) {
      List virtualSecs = new ArrayList();
      for (int i = 0; i < secs.length; i++) {
        if (secs[i].isVirtualSource()) {
          Section[] virtualSections = 
            IOAPI.getAPI().getObjectLoader().getVirtualSections(secs[i].getId());
          for (int j = 0; j < virtualSections.length; j++) {          
            virtualSecs.add(virtualSections[j]);
          }
        }
      }    
      // Virtual sections are gathered first so the array can be sized exactly. Each entry is then
      // reloaded by id through the permission helper, and one section the caller may not read
      // makes the whole call fail instead of returning a shorter array.
      apiSections = new Section[secs.length + virtualSecs.size()];
      for (int i = 0; i < secs.length; i++) {
        apiSections[i] = getSectionAndDoAccessControll(secs[i].getSectionID());
      }
      for (int i = 0; i < virtualSecs.size(); i++) {
        apiSections[secs.length + i] = getSectionAndDoAccessControll(
                                       ((Section)virtualSecs.get(i)).getId());        
      }
    } else {
      apiSections = new Section[secs.length];
      for (int i = 0; i < secs.length; i++) {
        apiSections[i] = getSectionAndDoAccessControll(secs[i].getSectionID());
      }  
    }
    return apiSections;
  }
  
  /**
   * The read SectionPermission is checked before the object loader is called, so a denied caller
   * gets AccessControlException without the section being loaded.
   */
  private Section getSectionAndDoAccessControll(int sectionId) {
    SectionPermission perm = new SectionPermission(
                          String.valueOf(sectionId), "read");
    AccessController.checkPermission(perm);
    return IOAPI.getAPI().getObjectLoader().getSection(sectionId);
  }

  /**
   * Checks, for each article in order, an ArticlePermission on its home section id with the action
   * "read_" followed by its state name, so an article in a state named draft needs read_draft. The
   * first denial throws and the remaining articles are not checked.
   */
  private static final void checkArticles(Article[] pArticles) {
    for (int i = 0; i < pArticles.length; i++) {
      String state = pArticles[i].getState().getName();
      ArticlePermission perm = new ArticlePermission(
        String.valueOf(pArticles[i].getHomeSectionId()), "read_" + state);
      AccessController.checkPermission(perm);
    }
  }
  
  /**
   * The article is loaded inside doPrivileged, so loading it does not depend on the caller's
   * permissions; the method then scans the article's sections and returns false when no id
   * matches.
   */
  public boolean isInSection(final int articleId, final int sectionId)
      throws NoSuchObjectException {
    Article article = (Article)AccessController.doPrivileged(new PrivilegedAction()
      {
        public Object run() {
          return IOAPI.getAPI().getObjectLoader().getArticle(articleId);
          
        }
      }
    );

    Section[] sections = article.getSections();
    for (int i = 0; i < sections.length; i++) {
      if (sections[i].getId() == sectionId) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same pattern as isInSection, but compares the id against the article's topics.
   */
  public boolean isInTopic(final int articleId, final int topicId)
      throws NoSuchObjectException {
    Article article = (Article)AccessController.doPrivileged(new PrivilegedAction()
      {
        public Object run() {
          return IOAPI.getAPI().getObjectLoader().getArticle(articleId);
          
        }
      }
    );

    Topic[] topics = article.getTopics();
    for (int i = 0; i < topics.length; i++) {
      if (topics[i].getId() == topicId) {
        return true;
      }
    }
    return false;
  }


  
  /**
   * Convenience form that passes excludeHidden as true.
   */
  public Article[] getArticlesInSection(int sectionId, int publicationId) {
    return getArticlesInSection(sectionId, publicationId, true);
  }
  
  /**
   * Queries the SectionManager for article ids in this single section, limited to the article type
   * named "section" and passing an empty state list, then converts the ids into API articles for
   * publicationId. Each article's owner publication is overwritten with publicationId, and a read_
   * plus state ArticlePermission is checked against sectionId, the queried section rather than the
   * article's home section. One denied article aborts the whole call.
   */
  public Article[] getArticlesInSection(int sectionId, int publicationId, boolean excludeHidden) 
    throws PersistentStoreException , NoSuchObjectException
  {
    try {
      SectionManager sm = SectionManager.getSectionManager();
      neo.xredsys.Section ioSection = sm.getSection(sectionId);
      int[] articleIds;
      List types = new ArrayList(1);
      types.add(new Integer(IOAPI.getAPI().getTypeManager().getType(Type.ArticleType, "section").getId()));

      try {
        articleIds = sm.getArticleIDs(new neo.xredsys.Section[] { ioSection }, 
                                      null, null, types, 
                                      Collections.EMPTY_LIST, "none", false, false, -1, excludeHidden);
      } catch (DatabaseException e) {
        // Only the message of the DatabaseException is kept; its cause is not attached to the
        // PersistentStoreException.
        throw new PersistentStoreException(e.getMessage());
      }


      Article[] a = IOUtil.convertToAPIArticle(articleIds, publicationId);

      for (int i = 0; i < a.length; i++) {
        // Logged before the overwrite below, so the debug line shows the owner publication that
        // the conversion assigned.
        if (cat.isDebugEnabled()) {
          cat.debug("Article: "+a[i].getId() + " retrieved from publication: "
          + publicationId + ". Article has owner pub: " + a[i].getOwnerPublicationId());
        }
                
        a[i].setOwnerPublicationId(publicationId);

        String state = a[i].getState().getName();
        ArticlePermission perm = new ArticlePermission(
          String.valueOf(sectionId), "read_" + state);
        AccessController.checkPermission(perm);
      }

      return a;
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  /**
   * Uses the section's own owner publication and excludes hidden articles by default.
   */
  public Article[] getArticlesInSection(Section section) 
    throws PersistentStoreException , NoSuchObjectException
  {
    return getArticlesInSection(section.getId(), 
      section.getOwnerPublicationId(), true);
  }

  public Article[] getArticlesInSection(Section section, boolean excludeHidden) 
    throws PersistentStoreException , NoSuchObjectException
  {
    return getArticlesInSection(section.getId(), 
      section.getOwnerPublicationId(), excludeHidden);
  }

  /**
   * The home-section overloads take the publication from the section or the caller and default
   * excludeHidden to true.
   */
  public int[] getArticleIdsInHomeSection(Section section)
    throws PersistentStoreException , NoSuchObjectException
  {
    return getArticleIdsInHomeSection(section.getId(),
      section.getOwnerPublicationId(), true);
  }

  public int[] getArticleIdsInHomeSection(Section section, boolean excludeHidden)
          throws PersistentStoreException , NoSuchObjectException
  {
    return getArticleIdsInHomeSection(section.getId(),
      section.getOwnerPublicationId(), excludeHidden);
  }

  public int[] getArticleIdsInHomeSection(int sectionId, int publicationId)
    throws PersistentStoreException , NoSuchObjectException
  {
    return getArticleIdsInHomeSection(sectionId, publicationId, true);
  }

  /**
   * Runs the same SectionManager query as getArticlesInSection, but with a one-element state list
   * holding the id of the article state type named "preview" and with true rather than false as
   * the eighth argument. Only the ids are returned, so no API articles are built here.
   */
  public int[] getArticleIdsInHomeSection(int sectionId, int publicationId, boolean excludeHidden)
          throws PersistentStoreException , NoSuchObjectException
  {
    try {
      SectionManager sm = SectionManager.getSectionManager();
      neo.xredsys.Section ioSection = sm.getSection(sectionId);

      int[] articleIds;
      List types = new ArrayList(1);
      List states = new ArrayList(1);
      types.add(new Integer(IOAPI.getAPI().getTypeManager().getType(Type.ArticleType, "section").getId()));
      states.add(new Integer(IOAPI.getAPI().getTypeManager().getType(Type.ArticleStateType, "preview").getId()));
      try {
        articleIds = sm.getArticleIDs(new neo.xredsys.Section[] { ioSection }, null, null, types, states,
                                      "none", false, true, -1, excludeHidden);
      } catch (DatabaseException e) {
        throw new PersistentStoreException(e.getMessage());
      }

      return articleIds;
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  
  /**
   * Fetches the pools holding the article and checks a read PoolPermission on each pool's section
   * id before converting any, so the result is either every pool or an AccessControlException.
   */
  public Pool[] getPoolsWithArticle(Article article) 
    throws PersistentStoreException , NoSuchObjectException
  {
    try {
      PoolManager pm = PoolManager.getPoolManager();
      neo.xredsys.Pool[] ioPools = pm.getArticlePools(article.getId());
      
      for (int i = 0; i < ioPools.length; i++) {
        PoolPermission perm = new PoolPermission(String.valueOf(ioPools[i].getSectionID()), "read");
        AccessController.checkPermission(perm);
      }
      
      return IOUtil.convertToAPIPool(ioPools);
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }
  
  /**
   * Passing now as null means no Timestamp is handed to the pool entry query.
   */
  public IORelation[] getArticlesInPool(int poolId, int publicationId, boolean pOnlyLive) 
     throws PersistentStoreException, NoSuchObjectException {
       return getArticlesInPool(poolId, publicationId, pOnlyLive, null);
     }

  /**
   * Loads the API pool for the publication and casts it to PoolImpl to reach the persistent pool,
   * so the object loader must return a PoolImpl. Read permission is checked once on the pool's
   * section. Each entry becomes an ArticleInPool relation whose two keys share publicationId: an
   * entry for article 42 in pool 7 with publicationId 3 yields left (article, 42, 3) and right
   * (pool, 7, 3).
   */
  public IORelation[] getArticlesInPool(int poolId, int publicationId, boolean pOnlyLive, Date now) 
     throws PersistentStoreException, NoSuchObjectException
  {		
    PoolImpl pool = (PoolImpl)IOAPI.getAPI().getObjectLoader().getPool(poolId, publicationId);
    neo.xredsys.Pool ioPool = pool.getIOPool();

    PoolPermission perm = new PoolPermission(
      String.valueOf(ioPool.getSectionID()), "read");
    AccessController.checkPermission(perm);

    PoolEntry pe[] = null;
    try	{
      // The optional date is converted to a Timestamp with the same millisecond value before the
      // entries are read.
      pe = ioPool.getPoolEntries(pOnlyLive, (now == null) ? null : new Timestamp(now.getTime()));
    } catch (DatabaseException dbe) {
      throw new PersistentStoreException(dbe.getMessage());
    }
	
    // A null and an empty entry array both give an empty relation array, so callers never receive
    // null here.
    if ((pe == null) || (pe.length == 0)) {
      return new IORelation[0];
    }
	
    IORelation[] result = new IORelation[pe.length];
	
    for (int i = 0; i < pe.length; i++)
    {
      IOHashKey left  = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, pe[i].getArticleID(), publicationId);
      IOHashKey right = new IOHashKey(IOAtom.OBJECTTYPE_POOL, pe[i].getPoolID(), publicationId);
      // The attribute map holds priority, state resolved through the TypeManager under
      // ArticlePoolStateType, layoutId, activateDate and expireDate, the dates stored as the entry
      // returns them.
      HashMap attr = new HashMap(5);
      attr.put("priority", new Integer(pe[i].getPriority()));
      attr.put("state", IOAPI.getAPI().getTypeManager().getType(Type.ArticlePoolStateType, pe[i].getArticlePoolState()));
      attr.put("layoutId", new Integer(pe[i].getLayoutID()));
      attr.put("activateDate", pe[i].getActivateDate());
      attr.put("expireDate", pe[i].getExpireDate());
      result[i] = new IORelation(IORelation.ArticleInPool, left, right, attr);
    }
	
    return result;
  }

  /**
   * Defaults pOnlyLive to false.
   */
  public IORelation[] getArticlesInPool(int poolId, int publicationId) 
    throws PersistentStoreException, NoSuchObjectException 
  {
    return getArticlesInPool(poolId, publicationId, false);
  }
  
  public IORelation[] getArticlesInPool(Pool pool, boolean pOnlyLive) 
     throws PersistentStoreException, NoSuchObjectException 
  {
    return getArticlesInPool(pool.getId(), pool.getOwnerPublicationId(), pOnlyLive);
  }

  public IORelation[] getArticlesInPool(Pool pool, boolean pOnlyLive, Date now)
     throws PersistentStoreException, NoSuchObjectException
  {
    return getArticlesInPool(pool.getId(), pool.getOwnerPublicationId(), pOnlyLive, now);
  }

  public IORelation[] getArticlesInPool(Pool pool) 
    throws PersistentStoreException, NoSuchObjectException
  {
    return getArticlesInPool(pool.getId(), pool.getOwnerPublicationId());
  }

  public IORelation[] getArticlesInPool(int poolId, Publication pub) 
    throws PersistentStoreException, NoSuchObjectException
  {
    return getArticlesInPool(poolId, pub.getId());
  }

  /**
   * Reads the single entry for this article from the persistent pool and returns null when the
   * article is not in it; the keys are the article's and pool's own hash keys rather than ones
   * rebuilt from ids.
   */
  public IORelation getArticlePoolRelation(Article article, Pool pool) 
    throws PersistentStoreException, NoSuchObjectException
  {
    neo.xredsys.Pool ioPool = ((PoolImpl)pool).getIOPool();
    PoolEntry pe = ioPool.getPoolEntry(article.getId());
    if (pe == null) {
      return null;
    }

    IOHashKey left = article.getHashKey();
    IOHashKey right = pool.getHashKey();
    HashMap attr = new HashMap(5);
    attr.put("priority", new Integer(pe.getPriority()));
    attr.put("state", IOAPI.getAPI().getTypeManager().getType(
      Type.ArticlePoolStateType, pe.getArticlePoolState()));
    attr.put("layoutId", new Integer(pe.getLayoutID()));
    attr.put("activateDate", pe.getActivateDate());
    attr.put("expireDate", pe.getExpireDate());
    return new IORelation(IORelation.ArticleInPool, left, right, attr);
  }
  
  /**
   * Returns one ArticleInPool relation per pool entry the article has, each with the same five
   * attributes as getArticlePoolRelation plus poolId from the entry. When the pool reports no
   * entries, its list is passed back as it is, so the result can be null as well as empty.
   */
  public List getArticlePoolRelations(Article article, Pool pool) 
    throws PersistentStoreException, NoSuchObjectException
  {
    neo.xredsys.Pool ioPool = ((PoolImpl)pool).getIOPool();
    /* Fetch all poolEntries for the articleId */
    List peList = ioPool.getAllPoolEntries(article.getId());
    if (peList == null || peList.size() == 0) {
      return peList;
    }
    List rels = new ArrayList();
    for (Iterator peIt = peList.iterator(); peIt.hasNext(); ) {
        PoolEntry pe = (PoolEntry)peIt.next();
        IOHashKey left = article.getHashKey();
        IOHashKey right = pool.getHashKey();
        HashMap attr = new HashMap(5);
        attr.put("priority", new Integer(pe.getPriority()));
        attr.put("state", IOAPI.getAPI().getTypeManager().getType(
            Type.ArticlePoolStateType, pe.getArticlePoolState()));
        attr.put("layoutId", new Integer(pe.getLayoutID()));
        attr.put("activateDate", pe.getActivateDate());
        attr.put("expireDate", pe.getExpireDate());
        attr.put("poolId", new Integer(pe.getPoolID()));
        IORelation rel = new IORelation(IORelation.ArticleInPool, left, right, attr);
        rels.add(rel);
    }
    return rels;
  }


  /**
   * Finds every reference to the entity, with the other query filters left at -1, null or false,
   * and loads each referring article for pubId. Duplicates are not removed: two references from
   * the same article load it twice.
   */
  public Article[] getArticles(int entityId, int pubId) 
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      ArticleManager am = ArticleManager.getArticleManager();
      Reference[] ra = am.getReferences(-1, -1, entityId, null, -1, -1,
        false, false);
      Article[] articles = new Article[ra.length];
      ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
      for (int i = 0; i < ra.length; i++) {
        articles[i] = ol.getArticle(ra[i].getArticleID(), pubId);
      }
      return articles;
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }
  
  
  /**
   * Runs the same reference query as getArticles but returns the article ids as Integers without
   * loading any article.
   */
  public Collection getArticleIds(int entityId, int pubId) 
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      ArticleManager am = ArticleManager.getArticleManager();
      Reference[] ra = am.getReferences(-1, -1, entityId, null, -1, -1,
        false, false);
      Collection ids = new ArrayList();
      for (int i = 0; i < ra.length; i++) {
        ids.add(new Integer(ra[i].getArticleID()));
      }
      return ids;
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  public IORelation[] getReferredEntities(Article article) 
    throws PersistentStoreException, NoSuchObjectException
  {
    return getReferredEntities(article, (Type)null);
  }

  /**
   * Builds unfiltered referred-entity relations and resolves each right key to its object through
   * the object loader, casting it to ReferenceEntity.
   */
  public ReferenceEntity[] getReferenceEntities(Article article)
          throws PersistentStoreException, NoSuchObjectException {
    IORelation[] rels = getReferredEntities(article, (Type) null);
    ReferenceEntity[] entities = new ReferenceEntity[rels.length];
    for (int i = 0; i < rels.length; i++) {
      ReferenceEntity entity = (ReferenceEntity)IOAPI.getAPI().getObjectLoader().getObject(rels[i].getRight());
      entities[i] = entity;
    }

    return entities;
  }

  /**
   * A null referenceType becomes a null Type array, which leaves the reference query without a
   * type filter.
   */
  public IORelation[] getReferredEntities(Article article, 
                                          Type referenceType) 
    throws PersistentStoreException, NoSuchObjectException
  {
    return getReferredEntities(article, (referenceType == null)
                                        ? null
                                        : new Type[] { referenceType });
  }
  
  public IORelation[] getReferredEntities(Article article,
                                          ReferenceEntity entity,
                                          Type referenceType)
    throws PersistentStoreException, NoSuchObjectException
  {
    return getReferredEntities(article, 
                               entity,
                               (referenceType == null)
                                  ? null
                                  : new Type[] { referenceType });
  }

  public IORelation[] getReferredEntities(Article article, 
                                          Type[] referenceTypes) 
    throws PersistentStoreException, NoSuchObjectException
  {
    return getReferredEntities(article, null, referenceTypes);
  }

  /**
   * Core reference query behind the article-side and entity-side views. A null article or entity
   * leaves its id at -1 in the query, and the publication id comes from the entity when both are
   * given, else from the article. The Type array is reduced to ids; an empty array leaves types
   * null, the same as passing no filter.
   */
  public IORelation[] getReferredEntities(Article article,
                                          ReferenceEntity entity,
                                          Type[] referenceTypes) 
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      ArticleManager am = ArticleManager.getArticleManager ();

      int[] types = null;
      if (referenceTypes != null)
      {
        if (referenceTypes.length == 1)
          types = new int[] { referenceTypes[0].getId() };
        else if (referenceTypes.length > 1)
        {
          types = new int[referenceTypes.length];
          for (int i = 0; i < referenceTypes.length; i++)
            types[i] = referenceTypes[i].getId();
        }
      }

      int articleId = -1;
      int entityId = -1;
      int pubId = -1;
      if (article != null)
      {
        articleId = article.getId();
        pubId = article.getOwnerPublicationId();
      }
      if (entity != null)
      {
        entityId = entity.getId();
	pubId = entity.getOwnerPublicationId();
      }

      neo.xredsys.Reference[] refs = am.getReferences (-1, articleId, 
			                               entityId, types, -1, -1, 
						       true);
      CatalogManager cm = CatalogManager.getCatalogManager();
      ArrayList list = new ArrayList(refs.length);
      IOHashKey left  = null;
      if (article != null) left = article.getHashKey();
      IOHashKey right = null;
      if (entity != null) right = entity.getHashKey();
      IOHashKey[] keys = new IOHashKey[refs.length];
      Map[] attributes = new Map[refs.length];
      ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
      // For each reference: with no entity given, the referenced entity is loaded, skipped with a
      // warning if it cannot be, and given a right key. With no article given, the left key comes
      // from the referring article. When both are given, the caller's two keys are used for every
      // relation.
      for (int i = 0; i < refs.length; i++) {
        if (entity == null) {
          neo.xredsys.ReferenceEntity re = IOUtil.getIOReferenceEntity(refs[i].getReferenceID());

          if (re == null) {
            cat.warn("Referenceentity with id=" + refs[i].getReferenceID() + " could not be loaded from db");
            continue;
          }

          // xxx is the API object type code derived from the entity type and becomes the first
          // part of the right key.
          int xxx = IOUtil.convertEntityTypeToObjectType(re.getEntityType());
          neo.xredsys.Catalog[] cats = cm.getCatalogsContaining(re.getReferenceID());
          // The publication part of the right key is the reference id of the first catalog
          // containing the entity, falling back to pubId when no catalog contains it.
          int refPubId = pubId;
          if ((cats!=null) && (cats.length > 0)) {
            refPubId = cats[0].getReferenceID();
          }

          right = new IOHashKey(xxx, refs[i].getReferenceID(), refPubId);
        } else if (article == null) {
          Article a = ol.getArticle(refs[i].getArticleID());
          if (a != null) {
            left = a.getHashKey();
          }
        }
        // Attributes start with type, resolved under ArticleReferenceType from the reference's
        // code id, priority and relationid. The reference's own attributes are then copied in,
        // skipping a null key and those three names so stored values cannot replace them; values
        // are cast to String, so a non-String value would throw ClassCastException.
        HashMap attr = new HashMap(5);
        keys[i] = right;
        attributes[i] = attr;
        attr.put("type", IOAPI.getAPI().getTypeManager().getType(
          Type.ArticleReferenceType, refs[i].getCodeID()));
        attr.put("priority", new Integer(refs[i].getPriority()));
        attr.put("relationid", new Integer(refs[i].getRelationID()));
        // put all other attributes not already added in attr
        HashMap refattrs = refs[i].getAttributes();
        Set set = refattrs.keySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            String value = (String)refattrs.get(key);
            if ((key == null) || 
                key.equals("type") || 
                key.equals("priority") ||
                key.equals("relationid")) 
            {
                continue; // already added
            }
            attr.put(key, value);
        }
        // The reference's relation id is passed along with the keys, so each relation can be
        // matched back to its stored reference.
        list.add(new IORelation(IORelation.ArticleRefersToEntity,
                                refs[i].getRelationID(),
                                left, right, attr));
      }
      IORelation[] result = new IORelation[list.size()];
      result = (IORelation[])list.toArray(result);
      return result;

    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  /**
   * Filters by the reference type named "image"; the media and person variants below differ only
   * in the type name.
   */
  public IORelation[] getReferredImages (Article article)
    throws PersistentStoreException, NoSuchObjectException
  {
    Type image = IOAPI.getAPI().getTypeManager().getType(
      Type.ArticleReferenceType, "image");
    return getReferredEntities(article, image);
  }

  public IORelation[] getReferredMedia (Article article)
    throws PersistentStoreException, NoSuchObjectException
  {
    Type image = IOAPI.getAPI().getTypeManager().getType(
      Type.ArticleReferenceType, "media");
    return getReferredEntities(article, image);
  }

  public IORelation[] getReferredPersons (Article article)
    throws PersistentStoreException, NoSuchObjectException
  {
    Type person = IOAPI.getAPI().getTypeManager().getType(
      Type.ArticleReferenceType, "person");
    return getReferredEntities(article, person);
  }
 
  /**
   * Adds the named reference type only when the TypeManager returns one, so unknown names are
   * skipped without error.
   */
  private void addTypeToList(String type, List types) {
    Type t=IOAPI.getAPI().getTypeManager().getType(Type.ArticleReferenceType, type);
    if (t != null) types.add(t);
  }

  /**
   * Collects whichever of the three link reference types exist. If none exist, the empty array
   * reaches getReferredEntities, where it leaves types null and so applies no type filter.
   */
  public IORelation[] getReferredLinks (Article article)
    throws PersistentStoreException, NoSuchObjectException
  {
    ArrayList types = new ArrayList();
    addTypeToList("link.related_site", types);
    addTypeToList("link.related_article", types);
    addTypeToList("link.original", types);
    Type[] type = new Type[types.size()];
    System.arraycopy(types.toArray(), 0, type, 0, types.size());
    return getReferredEntities(article, type);
  }

  /**
   * Entity-side view: passing null as the article makes each relation's left key come from the
   * referring article.
   */
  public IORelation[] getReferringArticleRelations(ReferenceEntity ref) {
    return getReferredEntities(null, ref, (Type)null);
  }

  public IORelation[] getReferringArticleRelations(ReferenceEntity ref, Type refType) {
    return getReferredEntities(null, ref, refType);
  }

  public Article[] getReferringArticles(ReferenceEntity ref) 
    throws PersistentStoreException, NoSuchObjectException
  {
    return getReferringArticles(ref, null);
  }

  /**
   * Queries references to the entity, optionally limited to one type id, and loads each referring
   * article by id without a publication argument; as in getArticles, duplicates are kept.
   */
  public Article[] getReferringArticles(ReferenceEntity ref, Type refType) 
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      int[] typeId = null;
      if (refType!=null) {
        typeId = new int[1];
        typeId[0] = refType.getId();
      }
      ArticleManager am = ArticleManager.getArticleManager();
      Reference[] reference = am.getReferences(-1,
                                               -1,
                                               ref.getId(),
                                               typeId, -1, -1, false, false);
      Article[] articles = new Article[reference.length];
      ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
      for (int i=0; i<reference.length; i++) articles[i] = ol.getArticle(reference[i].getArticleID());
      return articles;
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  /**
   * Asks the EntityManager for articles in the entity's owner publication that refer to it under
   * the type's name and match the given string, converts them, then requires read_ plus state on
   * each article's home section. refType must not be null because its name is read.
   */
  public Article[] getReferringArticles(ReferenceEntity ref, Type refType, String match)
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      EntityManager em = EntityManager.getEntityManager();
      neo.xredsys.content.article.Article[] ioArticles = em.getArticles(ref.getOwnerPublicationId(),
                                                                        ref.getId(),
                                                                        refType.getName(),
                                                                        match);
      Article[] articles = IOUtil.convertToAPIArticle(ioArticles);
      checkArticles(articles);
      return articles;
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  public Layout getArticleLayout(Article article) 
    throws PersistentStoreException, NoSuchObjectException
  {
    return IOAPI.getAPI().getObjectLoader().getLayout(article.getLayoutId());
  }

  /**
   * Builds one ArticleHasRoleKeeper relation per person role row, each with an entity right key
   * carrying the article's owner publication. role is resolved under PersonArticleRoleType from
   * the row's type and message is copied as it is; this overload neither caches nor checks that
   * the person still exists.
   */
  public IORelation[] getArticleRoleKeepers(Article article) 
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      ArticleManager am = ArticleManager.getArticleManager();
      Vector v = am.getPersonArticleRoles(article.getId());
      IORelation[] result = new IORelation[v.size()];
      IOHashKey left = article.getHashKey();
      for (int i = 0; i < result.length; i++) {
        IOHashKey right = new IOHashKey(IOAtom.OBJECTTYPE_ENTITY, ((PersonArticleRole)v.elementAt(i)).getPersonID(), 
          article.getOwnerPublicationId());
        HashMap attr = new HashMap(5);
        attr.put("role", IOAPI.getAPI().getTypeManager().getType(
          Type.PersonArticleRoleType, ((PersonArticleRole)v.elementAt(i)).getType()));
        attr.put("message", ((PersonArticleRole)v.elementAt(i)).getMessage());
        result[i] = new IORelation(IORelation.ArticleHasRoleKeeper, left, right, attr);
      }
      return result;
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  /**
   * Loads each article found for the person with publication id 0.
   */
  public Article[] getArticlesByRoleKeeper(Person p)
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      ArticleManager am = ArticleManager.getArticleManager();
      int[] artIds = am.getArticlesByRoleKeeper(p.getId());
      Article[] articles = new Article[artIds.length];
      ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
      for (int i =0; i<artIds.length; i++) articles[i] = ol.getArticle(artIds[i], 0);

      return articles;
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  /**
   * Mutable holder that lets the anonymous TransactionOperation hand its query result back to the
   * enclosing method, since execute returns nothing.
   */
  class Result { PersonArticleRole[] par; }

  /**
   * Cached per article and role type. On a hit, relations are rebuilt from the cached keys and
   * attribute sets, each map copied into a new HashMap and a missing one replaced by an empty map,
   * so edits to a returned relation do not write through to the maps the cache returned. On a
   * miss, roles are read in a ContentManager query, each person is loaded, persons that no longer
   * exist are dropped, and the surviving keys and attributes are cached before returning.
   */
  public IORelation[] getArticleRoleKeepers(final Article article, 
                                            final Type paType) 
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      IOHashKey cacheKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE,
                                         article.getId(),
                                         article.getOwnerPublicationId());
      // The cache name joins "rolekeepers" with paType's string form, so two Type objects that
      // print the same share one cache entry.
      String key = "rolekeepers" + paType;
      IOHashKey[] roleKeepers = IOAPI.getAPI().getCacheManager().getRelationships(cacheKey, key);

      if (roleKeepers != null) {
        Map[] attributes = IOAPI.getAPI().getCacheManager().getAttributeSets(cacheKey, key);
        IORelation[] result = new IORelation[roleKeepers.length];

        IOHashKey left = article.getHashKey();
        for (int i = 0; i < roleKeepers.length; i++) {
          result[i] = new IORelation(IORelation.ArticleHasRoleKeeper, left, roleKeepers[i], 
                                     new HashMap(attributes[i] != null ? attributes[i] : new HashMap()));
        } 

        return result;
      }


      final ArticleManager am = ArticleManager.getArticleManager();
      final Result res = new Result();
      // The result is read from res after doQuery returns, so this code relies on doQuery running
      // the operation before it returns; otherwise res.par would still be null.
      ContentManager.getContentManager().doQuery(new TransactionOperation() {
        public void execute (Transaction t) throws SQLException  {
          res.par = am.getPersonArticleRoles(t, article.getId(), paType.getName());
        }
        public String toString () {
          return "getArticleRoleKeepers: articleID=" + article.getId();
        }
      });

      List result = new ArrayList(res.par.length);
      IOHashKey left = article.getHashKey();
      final ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
      List keys = new ArrayList(res.par.length);
      List attributes = new ArrayList(res.par.length);
      for (int i = 0; i < res.par.length; i++) {
        final int personId = res.par[i].getPersonID();
        // The person lookup is privileged, so it does not depend on the caller's permissions; a
        // NoSuchObjectException turns into null and that role is left out.
        Person person = (Person)AccessController.doPrivileged(
          new PrivilegedAction() {
            public Object run() {
              try {
                return ol.getPerson(personId, -1);
              } catch (NoSuchObjectException nsoe) {
                return null;
              }
            }
          });

        if (person != null) {
          // The right key carries the person's own owner publication rather than the article's,
          // unlike the untyped overload.
          IOHashKey right = new IOHashKey(IOAtom.OBJECTTYPE_ENTITY, personId, person.getOwnerPublicationId());
          HashMap attr = new HashMap(5);
          attr.put("role", paType);
          attr.put("message", res.par[i].getMessage());
          attributes.add(attr);
          keys.add(right);
          result.add(new IORelation(IORelation.ArticleHasRoleKeeper, left, right, attr));
        }
      }

      // keys and attributes stay index-aligned because both receive an element only for found
      // persons, and the cache-hit path relies on that pairing.
      CacheManager cm = IOAPI.getAPI().getCacheManager();
      cm.cacheRelationship(cacheKey, 
                           key, 
                           (IOHashKey[])keys.toArray(new IOHashKey[keys.size()]), 
                           (Map[])attributes.toArray(new Map[attributes.size()]));

      return (IORelation[])result.toArray(new IORelation[result.size()]);
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }


/**
 * Resolves each role-keeper relation to its Person, skipping without error any whose right key no
 * longer loads.
 */
public Person[] getRoleKeepers(Article article, Type paType) 
    throws PersistentStoreException, NoSuchObjectException
  {
    IORelation[] roleKeepers = getArticleRoleKeepers(article, paType);
    List result = new ArrayList();
    ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
    for (int i = 0; i < roleKeepers.length; i++) {
      try {
        Person p = (Person)ol.getObject(roleKeepers[i].getRight());
        result.add(p);
      } catch (NoSuchObjectException nsoe) {
      }
    }

    return (Person[])result.toArray(new Person[result.size()]);
  }

  /**
   * Keywords come from IOAttributeManager, keyed by article id and owner publication.
   */
  public IOAttributes getArticleKeywords(Article article)
    throws PersistentStoreException, NoSuchObjectException
  {
    IOAttributeManager am = IOAttributeManager.getManager();
    return am.getArticleAttributes(article.getId(), article.getOwnerPublicationId());
  }

  /**
   * Defaults reverse to true.
   */
  public IORelation[] getRelatedArticles(Article article)
    throws PersistentStoreException, NoSuchObjectException
  {
    return getRelatedArticles(article, true);
  }

  /**
   * Returns all relations from the article, cached under "referredarticles".
   * Each relation carries a "reverse" attribute telling whether a matching
   * reverse relation exists.
   */
  public IORelation[] getRelatedArticles(Article article, boolean reverse)
    throws PersistentStoreException, NoSuchObjectException
  {

    // The cache key is built from the article's id and owner publication; on a hit relations are
    // rebuilt from the cached target keys, each cached attribute map copied into a new HashMap.
    IOHashKey cacheKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE,
                                       article.getId(),
                                       article.getOwnerPublicationId());
    IOHashKey[] referredArticles = IOAPI.getAPI().getCacheManager().getRelationships(cacheKey,
                                                                                 "referredarticles");

    if (referredArticles != null) {
      Map[] attributes = IOAPI.getAPI().getCacheManager().getAttributeSets(cacheKey,
                                                                           "referredarticles");
      IORelation[] result = new IORelation[referredArticles.length];

      IOHashKey left = article.getHashKey();
      for (int i = 0; i < referredArticles.length; i++) {
        result[i] = new IORelation(IORelation.ArticleHasRelatedArticle, left,
                                   referredArticles[i],
                                   new HashMap(attributes[i]));
      }

      return result;
    }

    // Cache miss: relation pairs come from the ArticleManager, each target key uses the source
    // article's owner publication, and the attributes hold the relation type resolved under
    // RelationType, whether a reverse relation exists, and the priority. Keys and attributes are
    // then cached so the next call takes the hit path.
    try {
	  ArticleManager am = ArticleManager.getArticleManager ();
	  Vector arp = am.getArticleRelationPair(article.getId());
	  IORelation[] result = new IORelation[arp.size()];
	  IOHashKey left = article.getHashKey();
          IOHashKey[] keys = new IOHashKey[result.length];
          Map[] attributes = new Map[result.length];

      for (int i = 0; i < result.length; i++) {
        ArticleRelationPair pair = (ArticleRelationPair)arp.elementAt(i);
        IOHashKey right = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE,
                                        pair.getArticleRelation().getTargetID(),
                                        article.getOwnerPublicationId());

        keys[i] = right;
        HashMap attr = new HashMap(5);
        attr.put("type",
                 IOAPI.getAPI().getTypeManager().getType(
          Type.RelationType, pair.getArticleRelation().getRelationType()));
        attr.put("reverse", new Boolean(pair.hasReverse()));
        attr.put("priority", new Integer(pair.getArticleRelation().getPriority()));
        attributes[i] = attr;
        result[i] = new IORelation(IORelation.ArticleHasRelatedArticle, left,
                                   right, attr);
      }

      CacheManager cm = IOAPI.getAPI().getCacheManager();
      cm.cacheRelationship(cacheKey, "referredarticles", keys, attributes);
      return result;
	} catch (SQLException e) {
	  throw new PersistentStoreException(e);
	}
  }

  /**
   * Returns the relations from the article that have the given relation type.
   */
  public IORelation[] getRelatedArticles(final Article article, final Type relType)
    throws PersistentStoreException, NoSuchObjectException
  {
    // Reads every relation of the article in a ContentManager query and keeps those whose type id
    // equals relType's. Two passes size the array exactly: with relation types 5, 2 and 5 and
    // relType 5, the first pass counts 2 and the second fills positions 0 and 1. Nothing is
    // cached, and the attributes hold only type and priority, without a reverse flag.
    try {
      final ArticleManager am = ArticleManager.getArticleManager ();
      // Local holder that shadows the member Result class and serves the same purpose for the
      // relation array.
      class Result {
        ArticleRelation[] relation;
      };
      final Result res = new Result();
      ContentManager.getContentManager().doQuery(new TransactionOperation() {
        public void execute (Transaction t) throws SQLException  {
          res.relation = am.getArticleRelations(t, article.getId());
        }
        public String toString () {
          return "getRelatedArticles: articleID=" + article.getId();
        }
      });
	  int count = 0;
	  for (int i = 0; i < res.relation.length; i++) {
        if (res.relation[i].getRelationType() == relType.getId()) count++;
	  }
	  IORelation[] result = new IORelation[count];
	  IOHashKey left = article.getHashKey();
	  int pos = 0;
      for (int i = 0; i < res.relation.length; i++) {
		if (res.relation[i].getRelationType() == relType.getId()) {
			IOHashKey right = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, res.relation[i].getTargetID(),
				article.getOwnerPublicationId());
	        HashMap attr = new HashMap(5);
	        attr.put("type", relType);
	        attr.put("priority", new Integer(res.relation[i].getPriority()));
	        result[pos++] = new IORelation(IORelation.ArticleHasRelatedArticle, left,
	          right, attr);
		}
      }
      return result;
	} catch (SQLException e) {
	  throw new PersistentStoreException(e);
	}

  }


  /**
   * Cached under "subsection" per section and publication. On a hit each cached key is loaded, and
   * sections the caller may not read or that no longer exist are dropped from this result only;
   * the cached keys stay as they are.
   */
  public Section[] getSubSections(int sectionId, int publicationId) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    IOHashKey key = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, sectionId, publicationId);
    IOHashKey[] subsections = IOAPI.getAPI().getCacheManager().getRelationships(
                                        key, "subsection");
    if (subsections != null) {
      if (cat.isDebugEnabled()) {
        cat.debug("Returning sub sections from cache.");
      }
      ArrayList s = new ArrayList();
      for (int i = 0; i < subsections.length; i++) {
      	try {
          s.add(IOAPI.getAPI().getObjectLoader().getObject(subsections[i]));
      	} catch (AccessControlException ace) {
        	if (cat.isDebugEnabled()) {
          	cat.debug("From cache, removing section: " + subsections[i].getObjectId() + ".");
        	}
      	} catch (NoSuchObjectException nsoe) {
          cat.error("From cache, removing section: " + subsections[i].getObjectId()
                      + " because it does not exist any more.");
      	  }
      }
      return (Section[])s.toArray(new Section[s.size()]);
    } else if (cat.isDebugEnabled()) {
      cat.debug("Returning sub sections from db.");
    }

    // Cache miss: the persistent children are converted inside doPrivileged so conversion does not
    // depend on the caller's permissions, and a PrivilegedActionException is reported as
    // NoSuchObjectException carrying the wrapped exception's message.
    try {
      SectionManager sm = SectionManager.getSectionManager();
      neo.xredsys.Section ioSection = sm.getSection(sectionId);

      final neo.xredsys.Section[] ioSubsections = sm.getSections(ioSection);
      Section[] s = null;
      try {
        s = (Section[])AccessController.doPrivileged(new PrivilegedExceptionAction() {
          public Object run() {
            return IOUtil.convertToAPISection(ioSubsections);
          }
        });
      } catch (PrivilegedActionException pae) {
        if (cat.isDebugEnabled()) {
          cat.debug("Error in getSubSections for section with id=" + 
                       sectionId, pae.getException());
        }
        throw new NoSuchObjectException(
          "Error in getSubSections for section with id=" + sectionId + 
          ": " + pae.getException().getMessage());
      }

      // Every child's key goes into the cache, readable or not, because filtering is done per
      // caller; each child gets the requested owner publication and only those passing the read
      // check enter the result.
      IOHashKey[] keys = new IOHashKey[s.length];

      ArrayList sections = new ArrayList();
      for (int i = 0; i < s.length; i++) {
        keys[i] = s[i].getHashKey();
        s[i].setOwnerPublicationId(publicationId);
        try {
          SectionPermission perm = new SectionPermission(
            String.valueOf(s[i].getId()), "read");
          AccessController.checkPermission(perm);
          sections.add(s[i]);
        } catch (java.security.AccessControlException ace) {
          if (cat.isDebugEnabled()) {
            cat.debug("Removing section: " + s[i].getName() + "(" + 
                         s[i].getId()	+ ").");
          }
        }
      }

      // Subsection relations carry no attributes, so null is cached as the attribute sets.
      IOAPI.getAPI().getCacheManager().cacheRelationship(key, "subsection", keys, null);

      return (Section[])sections.toArray(new Section[sections.size()]);
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
	
  }

  
  public Section[] getSubSections(Section section) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    return getSubSections(section.getId(), section.getOwnerPublicationId());
  }

  /**
   * Returns the keys of the virtual sections that shadow the given source, cached under "shadows".
   * A null answer from the SectionManager becomes an empty array that is cached too, so a later
   * call finds a non-null cached array and skips the query. Each key carries the virtual section's
   * own publication id.
   */
  public IOHashKey[] getVirtualSectionsForSource(IOHashKey pSection) 
          throws PersistentStoreException , NoSuchObjectException {
    String name = "shadows";    
    IOHashKey[] keys = IOAPI.getAPI().getCacheManager().getRelationships(pSection, name);
    if (keys != null) {
      return keys;
    } 
    SectionManager sm = SectionManager.getSectionManager();
    try {
      neo.xredsys.Section[] sections = sm.getVirtualSections(pSection.getObjectId());
      if (sections == null) {
        keys = new IOHashKey[0];
      } else {
        keys = new IOHashKey[sections.length];
        for (int i = 0; i < sections.length; i++) {
          keys[i] = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, sections[i].getId(), sections[i].getPublicationID());
        }
      }
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
    IOAPI.getAPI().getCacheManager().cacheRelationship(pSection, name, keys, null);
    return keys;
  }

  /**
   * Checks pool read permission on the section once, then loads the pool behind each relation's
   * left key.
   */
  public Pool[] getPools(int sectionId, int publicationId) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    PoolPermission perm = new PoolPermission(
      String.valueOf(sectionId), "read");
    AccessController.checkPermission(perm);
    IORelation[] relations = getPoolRelations(sectionId, publicationId);
    Pool[] pools = new Pool[relations.length];
    ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
    for (int i = 0; i < relations.length; i++) {
      pools[i] = (Pool)ol.getObject(relations[i].getLeft());
    }  
    return pools;
  }
  
  public Pool[] getPools(Section section)
    throws PersistentStoreException , NoSuchObjectException 
  {
    return getPools(section.getId(), section.getOwnerPublicationId());
  }

  /**
   * Cached under "sectionpool" per section and publication. A hit rebuilds PoolInSection relations
   * with the pool key on the left, the section key on the right and the cached attribute map; the
   * sets are cast to HashMap[], and the miss path below stores a HashMap[] there.
   */
  public IORelation[] getPoolRelations(int sectionId, int publicationId)
    throws PersistentStoreException , NoSuchObjectException 
  {
    CacheManager cm = IOAPI.getAPI().getCacheManager();
    IOHashKey key = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, sectionId, publicationId);
    IOHashKey[] poolKey = cm.getRelationships(key, "sectionpool");
    IORelation[] relation = null;
    HashMap[] attrs = null;
    if (poolKey != null) {
      attrs = (HashMap[])cm.getAttributeSets(key, "sectionpool");
      relation = new IORelation[poolKey.length];
      for (int i = 0; i < relation.length; i++) {
        relation[i] = new IORelation(IORelation.PoolInSection, poolKey[i], key, attrs[i]);
      }
      return relation;
    }    
    
    try {
      SectionManager sm = SectionManager.getSectionManager();
      // The section is cast to PersistentSection to reach getPools; each pool key uses
      // publicationId and each attribute map holds only layoutId.
      PersistentSection ioSection = (PersistentSection)sm.getSection(sectionId);
      neo.xredsys.Pool[] ioPool = null;
      try {
        ioPool = ioSection.getPools();
      } catch (DatabaseException e) {
        throw new PersistentStoreException(e.getMessage());
      }
      relation = new IORelation[ioPool.length];
      poolKey = new IOHashKey[ioPool.length];
      attrs = new HashMap[ioPool.length];
      for (int i = 0; i < relation.length; i++) {
        IOHashKey left = new IOHashKey(IOAtom.OBJECTTYPE_POOL, ioPool[i].getPoolID(), publicationId);
        poolKey[i] = left;
        HashMap attr = new HashMap();
        attr.put("layoutId", new Integer(ioPool[i].getLayoutID()));
        attrs[i] = attr;
        relation[i] = new IORelation(IORelation.PoolInSection, left, key, attr);
      }
      cm.cacheRelationship(key, "sectionpool", poolKey, attrs);
      return relation;
    }
    catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  public IORelation[] getPoolRelations(Section section) 
    throws PersistentStoreException , NoSuchObjectException
  {
    return getPoolRelations(section.getId(), section.getOwnerPublicationId());
  }

  /**
   * Throws AccessControlException before any lookup when the caller lacks pool read on the
   * section.
   */
  public Pool getActivePool(int sectionId, int publicationId) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    PoolPermission perm = new PoolPermission(
      String.valueOf(sectionId), "read");
    AccessController.checkPermission(perm);
    IORelation rel = getActivePoolRelation(sectionId, publicationId);
    return (Pool)IOAPI.getAPI().getObjectLoader().getObject(rel.getLeft());
  }
  
  /**
   * Reads the section's active pool id and loads that pool for the publication, a null pool
   * becoming NoSuchObjectException. The ActivePoolInSection relation uses keys built from the ids
   * and publicationId rather than the objects' own keys, with layoutId taken from the pool.
   */
  public IORelation getActivePoolRelation(int sectionId, int publicationId)
    throws PersistentStoreException , NoSuchObjectException 
  {
    try {
      SectionManager sm = SectionManager.getSectionManager();
      PersistentSection ioSection = (PersistentSection)sm.getSection(sectionId);

      Pool pool = null;
      try {
        pool = IOAPI.getAPI().getObjectLoader().getPool(
              ioSection.getActivePoolId(), publicationId);
      } catch (DatabaseException e) {
        throw new PersistentStoreException(e.getMessage());
      }

      if (pool == null) {
        throw new NoSuchObjectException("No active pool in section with id=" + sectionId);
      }

      IOHashKey left = new IOHashKey(IOAtom.OBJECTTYPE_POOL, pool.getId(), publicationId);
      IOHashKey right = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, sectionId, publicationId);
      HashMap attr = new HashMap();
      attr.put("layoutId", new Integer(pool.getLayoutId()));
      return new IORelation(IORelation.ActivePoolInSection, left, right, attr);
    }
    catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  public IORelation getActivePoolRelation(Section section) 
    throws PersistentStoreException , NoSuchObjectException
  {
    return getActivePoolRelation(section.getId(), section.getOwnerPublicationId());
  }

  public Pool getActivePool(Section section) 
    throws PersistentStoreException , NoSuchObjectException
  {
    return getActivePool(section.getId(), section.getOwnerPublicationId());
  }

  /**
   * Casts to PoolImpl to read the pool's section id, checks section read permission on it and
   * loads that section.
   */
  public Section getSection(Pool pool) 
    throws PersistentStoreException , NoSuchObjectException
  {
    neo.xredsys.Pool ioPool = ((PoolImpl)pool).getIOPool();
    int sectionId = ioPool.getSectionID();
    SectionPermission perm = new SectionPermission(
      String.valueOf(sectionId), "read");
    AccessController.checkPermission(perm);
    ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
    return ol.getSection(sectionId);
  }

  public Layout[] getSectionLayouts(int sectionId) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    throw new UnsupportedOperationException("IORelationLoader.Layout[] getSectionLayouts() is not implemented!");
  }
    
  public Layout[] getSectionLayouts(Section section) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    return getSectionLayouts(section.getId());
  }

  /**
   * The owner publication is set to pubId so relation calls made on the returned section use this
   * publication.
   */
  public Section getRootSection(int pubId) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    Section s = IOAPI.getAPI().getObjectLoader().getSection(getRootSectionId(pubId));
    s.setOwnerPublicationId(pubId);
    return s;
  }

  /**
   * Throws NoSuchObjectException both for an unknown publication and for one without a top
   * section; a DatabaseException keeps only its message.
   */
  public int getRootSectionId(int pubId) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    neo.xredsys.Publication pub = IOUtil.getIOPublication(pubId);
    if (pub == null) throw new NoSuchObjectException("No publication with id="+pubId);
    neo.xredsys.Section ioSection = null;
    try {
      ioSection = pub.getTopSection();
    } catch (DatabaseException e) {
      throw new PersistentStoreException(e.getMessage());
    }
    if (ioSection==null) {
      throw new NoSuchObjectException("Could not find root section for publication with id="+pubId);
    }
    return ioSection.getSectionID();
  }

  public int getRootSectionId(Publication pub) 
    throws PersistentStoreException , NoSuchObjectException
  {
    return getRootSectionId(pub.getId());
  }

  public Section getRootSection(Publication pub) 
    throws PersistentStoreException , NoSuchObjectException
  {
    return getRootSection(pub.getId());
  }

  /**
   * Loads the section the persistent publication returns from getAllSection, converts it and
   * stamps pubId as its owner publication.
   */
  public Section getAllSection(int pubId)
          throws PersistentStoreException, NoSuchObjectException {
    neo.xredsys.Publication pub = IOUtil.getIOPublication(pubId);
    if (pub == null) throw new NoSuchObjectException("No publication with id=" + pubId);

    neo.xredsys.Section ioSection = null;
    try {
      ioSection = pub.getAllSection();
    } catch (DatabaseException e) {
      throw new PersistentStoreException(e.getMessage());
    }

    Section s = IOUtil.convertToAPISection(ioSection);
    s.setOwnerPublicationId(pubId);
    return s;
  }

  public Section getAllSection(Publication pub)
          throws PersistentStoreException, NoSuchObjectException {
    return getAllSection(pub.getId());
  }

  public Layout getPoolLayout(int poolId)
    throws PersistentStoreException , NoSuchObjectException 
  {
    throw new UnsupportedOperationException("IORelationLoader.getPoolLayout(int) is not implemented.");
  }

  public Layout getPoolLayout(Pool pool) 
    throws PersistentStoreException , NoSuchObjectException 
  {
    return getPoolLayout(pool.getId());
  }

  /**
   * Looks up a catalog by owner entity id, type id and name, checks catalog read on its id, and
   * wraps it with the owner's publication id.
   */
  public Catalog getCatalogByName(ReferenceEntity owner, Type type, String name)
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      CatalogManager cm = CatalogManager.getCatalogManager();
      neo.xredsys.Catalog ioCatalog = cm.getCatalogFromName(
        owner.getId(), type.getId(), name);
      CatalogPermission perm = new CatalogPermission(
        String.valueOf(ioCatalog.getCatID()), "read");
      AccessController.checkPermission(perm);
      return new CatalogImpl(ioCatalog, owner.getOwnerPublicationId());
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  /**
   * Checks read on every catalog before converting any, so one denied catalog fails the whole
   * call.
   */
  public Catalog[] getCatalogs(ReferenceEntity owner)
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      CatalogManager cm = CatalogManager.getCatalogManager();
      neo.xredsys.Catalog[] ioCatalog = cm.getCatalogs(owner.getId());
      for (int i = 0; i < ioCatalog.length; i++) {
        CatalogPermission perm = new CatalogPermission(
          String.valueOf(ioCatalog[i].getCatID()), "read");
        AccessController.checkPermission(perm);
      }
      return IOUtil.convertToAPICatalog(ioCatalog, 
                                        owner.getOwnerPublicationId());
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }

  }

  /**
   * Converts the owner's root catalogs with the owner's publication id; the overload below also
   * filters by type id.
   */
  public Catalog[] getRootCatalogs(ReferenceEntity owner)
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      CatalogManager cm = CatalogManager.getCatalogManager();
      neo.xredsys.Catalog[] ioCatalog = cm.getRootCatalogs(owner.getId());
      return IOUtil.convertToAPICatalog(ioCatalog, 
                                        owner.getOwnerPublicationId());
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  public Catalog[] getRootCatalogs(ReferenceEntity owner, Type type)
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      CatalogManager cm = CatalogManager.getCatalogManager();
      neo.xredsys.Catalog[] ioCatalog = cm.getRootCatalogs(owner.getId(),
                                                           type.getId());
      return IOUtil.convertToAPICatalog(ioCatalog, 
                                        owner.getOwnerPublicationId());
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  /**
   * A null result means no catalogs and gives an empty array; otherwise every catalog must pass
   * the read check before conversion.
   */
  public Catalog[] getCatalogsContaining(ReferenceEntity ref)
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      CatalogManager cm = CatalogManager.getCatalogManager();
      neo.xredsys.Catalog[] ioCatalog = cm.getCatalogsContaining(ref.getId());
      if (ioCatalog == null) return new Catalog[0];
      for (int i = 0; i < ioCatalog.length; i++) {
        CatalogPermission perm = new CatalogPermission(
          String.valueOf(ioCatalog[i].getCatID()), "read");
        AccessController.checkPermission(perm);
      }
      return IOUtil.convertToAPICatalog(ioCatalog, 
                                        ref.getOwnerPublicationId());
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  /**
   * Builds an API entity per catalog entry from the name of its entity type. The read check uses
   * the catalog id plus the type name, so catalog 12 with a Person entry checks
   * ReferenceEntityPermission("12", "Person", "read"). Publications are created from the id alone,
   * the other kinds also get the catalog's owner publication, and an entry whose type name matches
   * none of the seven leaves a null element.
   */
  public ReferenceEntity[] getCatalogContents(Catalog cat)
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      CatalogManager cm = CatalogManager.getCatalogManager();
      CatalogEntry entities[] = cm.getCatalogEntries(cat.getId());
      if (entities == null) return new ReferenceEntity[0];
      ReferenceEntity result[] = new ReferenceEntity[entities.length];
      for (int i = 0; i < result.length; i++) {
        Type type = IOAPI.getAPI().getTypeManager().getType(Type.EntityType, 
                                                 entities[i].getEntityCode());
        ReferenceEntityPermission perm = 
          new ReferenceEntityPermission(String.valueOf(cat.getId()),
                                        type.getName(), "read");
        AccessController.checkPermission(perm);
        if (type.getName().equals("Publication")) {
          result[i] = new PublicationImpl(entities[i].getReferenceID());
        } else if (type.getName().equals("Person")) {
          result[i] = new PersonImpl(entities[i].getReferenceID(), 
                                     cat.getOwnerPublicationId());
        } else if (type.getName().equals("Company")) {
          result[i] = new CompanyImpl(entities[i].getReferenceID(), 
                                      cat.getOwnerPublicationId());
        } else if (type.getName().equals("Product")) {
          result[i] = new ProductImpl(entities[i].getReferenceID(),
                                      cat.getOwnerPublicationId());
        } else if (type.getName().equals("Link")) {
          result[i] = new LinkImpl(entities[i].getReferenceID(), 
                                   cat.getOwnerPublicationId());
        } else if (type.getName().equals("Image")) {
          result[i] = new ImageImpl(entities[i].getReferenceID(),
                                    cat.getOwnerPublicationId());
        } else if (type.getName().equals("Media")) {
          result[i] = new MediaImpl(entities[i].getReferenceID(),
                                    cat.getOwnerPublicationId());
        }
      }
      return result;
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  /**
   * A null child array skips the checks and is handed to convertToAPICatalog as it is.
   */
  public Catalog[] getSubCatalogs(Catalog cat)
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      CatalogManager cm = CatalogManager.getCatalogManager();
      neo.xredsys.Catalog[] ioCatalog = cm.getSubCatalogs(cat.getId());
      if (ioCatalog != null) {
        for (int i = 0; i < ioCatalog.length; i++) {
          CatalogPermission perm = new CatalogPermission(
            String.valueOf(ioCatalog[i].getCatID()), "read");
          AccessController.checkPermission(perm);
        }
      }
      return IOUtil.convertToAPICatalog(ioCatalog, 
                                        cat.getOwnerPublicationId());
    } catch (SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  /**
   * Catches every exception, including an AccessControlException from the check, and returns null,
   * so a missing parent and a denied one look the same to callers. The failure is logged at info,
   * with the stack trace only at debug.
   */
  public Catalog getParentCatalog(Catalog cat)
    throws PersistentStoreException, NoSuchObjectException
  {
    try {
      CatalogManager cm = CatalogManager.getCatalogManager();
      neo.xredsys.Catalog ioCatalog = cm.getParentCatalog(cat.getId());
      if (ioCatalog == null) return null;
      CatalogPermission perm = new CatalogPermission(
        String.valueOf(ioCatalog.getCatID()), "read");
      AccessController.checkPermission(perm);
      return IOUtil.convertToAPICatalog(ioCatalog, 
                                        cat.getOwnerPublicationId());
    } catch (Exception e) {
      if (IORelationLoader.cat.isInfoEnabled()) {
        IORelationLoader.cat.info("Error when getting parentcatalog ");
        if (IORelationLoader.cat.isDebugEnabled()) {
          IORelationLoader.cat.debug("StackTrace:", e);
        }
      }
      return null;
    }
  }

  /**
   * Collects the layouts of every layout type the TypeManager lists, in type order; a null Vector
   * for a type adds nothing, and a DatabaseException for any type aborts the whole call.
   */
  public Layout[] getPublicationLayouts(int pPubId)
    throws PersistentStoreException, NoSuchObjectException
  {
    Vector layouts = new Vector();
    neo.xredsys.Publication publication = IOUtil.getIOPublication(pPubId);
    if(publication == null)
    {
      throw new NoSuchObjectException("Publication with id=" + pPubId +" does not exist!");
    }

    Type[] layoutTypes = IOAPI.getAPI().getTypeManager().getTypes(Type.LayoutType);

    for(int i = 0; i < layoutTypes.length; i++)
    {
      try{
        Vector v = publication.getLayouts(layoutTypes[i].getId());
        if(v != null)
        {
          for(int j = 0; j < v.size(); j++)
          {
            layouts.add(new LayoutImpl((neo.xredsys.Layout)v.get(j)));
          }
        }
      }catch(DatabaseException dbe)
      {
        throw new PersistentStoreException(dbe.getMessage());
      }
    }
    return (Layout[])layouts.toArray(new Layout[layouts.size()]);
  }

  public Layout[] getPublicationLayouts(Publication pPublication)
    throws PersistentStoreException, NoSuchObjectException
  {
    return getPublicationLayouts(pPublication.getId());
  }
  
  public IOAttributes getPublicationAttributes(Publication pub) {
    return getPublicationAttributes(pub.getId());
  }

  /**
   * Publication attributes come straight from IOAttributeManager by publication id.
   */
  public IOAttributes getPublicationAttributes(int pubId) {
    IOAttributeManager am = IOAttributeManager.getManager();
    return am.getPublicationAttributes(pubId);
  }

  /**
   * Each group context from the LDAP loader is resolved by its distinguished name: the publication
   * id is derived from the DN and the group object is loaded for it. A NamingException is logged,
   * at error level but gated on warn being enabled, and turned into NoSuchObjectException.
   */
  public Collection getUserGroupsFromUserGroup(UserGroup userGroup) 
    throws NoSuchObjectException
  {
    try {
      LDAPLoader ldapLoader = LDAPLoaderImpl.getInstance();
      Collection userGroupCtxs = ldapLoader.getUserGroupsFromUserGroup(userGroup);
      Collection userGroups = new ArrayList();
      Iterator iter = userGroupCtxs.iterator();
      while (iter.hasNext()) {
        DirContext userCtx = (DirContext)iter.next();
        String dn = userCtx.getNameInNamespace();
        int pubId = Util.getPublicationId(dn);
        UserGroup group = 
          (UserGroup)ldapLoader.getIOObjectFromDN(dn, pubId);
        userGroups.add(group);
      }

      return userGroups;
    } catch (NamingException ne) {
      if (cat.isEnabledFor(Priority.WARN)) {
        cat.error(ne.getMessage());
        cat.error("Stacktrace: ", ne);
      }
      throw new NoSuchObjectException("UserGroup could not be found. View Server log for further information.");
    }
  }
  
  /**
   * Follows the same DN-to-object path as the group lookup, but for the member persons.
   */
  public Collection getUsersFromUserGroup(UserGroup userGroup)
    throws NoSuchObjectException {
    try {
      LDAPLoader ldapLoader = LDAPLoaderImpl.getInstance();
      Collection userCtxs = ldapLoader.getUsersFromUserGroup(userGroup);
      Collection users = new ArrayList();
      Iterator iter = userCtxs.iterator();
      while (iter.hasNext()) {
        DirContext userCtx = (DirContext)iter.next();
        String dn = userCtx.getNameInNamespace();
        int pubId = Util.getPublicationId(dn);
        Person user = 
          (Person)ldapLoader.getIOObjectFromDN(dn, pubId);
        users.add(user);
      }

      return users;
    } catch (NamingException ne) {
      if (cat.isEnabledFor(Priority.WARN)) {
        cat.error(ne.getMessage());
        cat.error("Stacktrace: ", ne);
      }
      throw new NoSuchObjectException("UserGroup could not be found. View Server log for further information.");
    }
    
  }
  
  /**
   * Delegates to the LDAP loader; a NamingException becomes NoSuchObjectException after logging,
   * and getRelatedUserGroups below handles groups the same way.
   */
  public Collection getRelatedUsers(Section section)
    throws NoSuchObjectException {
    
    try {
      LDAPLoader ldapLoader = LDAPLoaderImpl.getInstance();
      return ldapLoader.getRelatedUsers(section);
    } catch (NamingException ne) {
      if (cat.isEnabledFor(Priority.ERROR)) {
        cat.error(ne.getMessage());
        cat.error("Stacktrace: ", ne);
      }
      throw new NoSuchObjectException("Section could not be found. View Server log for further information.");
    }
  }
  
  public Collection getRelatedUserGroups(Section section)
    throws NoSuchObjectException {
    try {
      LDAPLoader ldapLoader = LDAPLoaderImpl.getInstance();
      return ldapLoader.getRelatedUserGroups(section);
    } catch (NamingException ne) {
      if (cat.isEnabledFor(Priority.ERROR)) {
        cat.error(ne.getMessage());
        cat.error("Stacktrace: ", ne);
      }
      throw new NoSuchObjectException("Section could not be found. View Server log for further information.");
    }
    
  }
  
  /**
   * Retrieves all related publications (ids) for the given pubId
   * in the direction specified by reverse.
   * If reverse is true the reversed relation is used (the sourceID
   * is the one retrieved).
   * If reverse is false the destinationID is retrieved.
   * 
   * A list of Integer is returned.
   */
  public Collection getPublicationRelations(int pubId, boolean reverse) {
    // A null relation array yields an empty collection; ids are added as Integers in the order the
    // manager returns them. A SQLException is logged as a warning, with details at debug, and
    // rethrown as PersistentStoreException.
    try {
      PublicationManager pm = PublicationManager.getPublicationManager();
      PublicationRelation[] pubRel = pm.getPublicationRelations(pubId, reverse);
      Collection ids = new ArrayList();
      if (pubRel == null) {
        return ids;
      }
      if (cat.isDebugEnabled()) {
        cat.debug("Retrieving related publications to publication with id: "+pubId);
      }
      for (int i=0;i<pubRel.length;i++) {
        if (reverse) {
          if (cat.isDebugEnabled()) {
            cat.debug(" id: "+pubRel[i].getSourceID());
          }
          ids.add(new Integer(pubRel[i].getSourceID()));
        } else {
          if (cat.isDebugEnabled()) {
            cat.debug(" id: "+pubRel[i].getDestID());
          }
          ids.add(new Integer(pubRel[i].getDestID()));
        }
        
      }
      return ids;
    } catch (SQLException e) {
      if (cat.isEnabledFor(Priority.WARN)) {
        cat.warn (
            "Error when trying to retrieve related pubIds for publication with id "
            + pubId + ": " + e + ".\n Turn on debug logging for further information.");
      }
      if (cat.isDebugEnabled()) {
        cat.debug ("Details: ", e);
      }
      throw new PersistentStoreException(e);
    }
  }
}
