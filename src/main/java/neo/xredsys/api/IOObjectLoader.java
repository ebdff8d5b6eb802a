package neo.xredsys.api;

import gnu.trove.TIntArrayList;

import icon.io.IOAttribute;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.GeneralSecurityException;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.MultimediaObject;
import neo.xredsys.PublicationRelation;
import neo.xredsys.api.util.ArticleIterator;
import neo.xredsys.api.util.PrefetchingArticleIterator;
import neo.xredsys.auth.ArticlePermission;
import neo.xredsys.auth.CatalogPermission;
import neo.xredsys.auth.PermissionFactory;
import neo.xredsys.auth.PersonPermission;
import neo.xredsys.auth.PoolPermission;
import neo.xredsys.auth.ReferenceEntityPermission;
import neo.xredsys.auth.SectionPermission;
import neo.xredsys.auth.TopicPermission;
import neo.xredsys.auth.UserPermission;
import neo.xredsys.content.AgreementManager;
import neo.xredsys.content.ArchiveSearchMeta;
import neo.xredsys.content.EventInstanceManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.SectionUniqueMap;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.article.ArticleMatch;
import neo.xredsys.content.article.ArticleSearchMeta;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.company.CompanyManager;
import neo.xredsys.content.company.CompanySearchResult;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.link.LinkManager;
import neo.xredsys.content.link.LinkSearchResult;
import neo.xredsys.content.multimedia.ImageVersionDef;
import neo.xredsys.content.multimedia.ImageVersionManager;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.content.multimedia.MultimediaObjectSearchResult;
import neo.xredsys.content.multimedia.MultimediaSearchMeta;
import neo.xredsys.content.person.PersonManager;
import neo.xredsys.content.search.DefaultExpression;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.SearchEngine;
import neo.xredsys.content.search.SearchManager;
import neo.xredsys.content.search.SearchResult;
import neo.xredsys.content.search.db.DBSearchHit;
import neo.xredsys.ldap.LDAPConverter;
import neo.xredsys.ldap.LDAPConverterImpl;
import neo.xredsys.ldap.LDAPEntry;
import neo.xredsys.ldap.LDAPLoader;
import neo.xredsys.ldap.LDAPLoaderImpl;
import neo.xredsys.ldap.Member;
import neo.xredsys.ldap.RoleManager;
import neo.xredsys.ldap.RoleManagerImpl;
import neo.xredsys.ldap.Util;
import neo.xredsys.ldap.cache.CacheManagerImpl;
import neo.xredsys.persistent.PersistentEventInstance;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentSection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * This class encapsulates a number of methods for
 * retrieving information, such as articles, from the persistent
 * store.
 *
 */
public class IOObjectLoader implements ObjectLoader {
    Category cat = Category.getInstance(IOObjectLoader.class.getName());

    private SearchManager mSearchManager = null;
    public static List personExceptions = new ArrayList(10);

    private long timeSlot = 1000 * 60 * 5;

    /** Key of the tokens: random unless set, and alike on every server that checks another's tokens. */
    private String tokenSecret = UUID.randomUUID().toString();

    /**
     * Use this method to retrieve an IOObject. (Utility method)
     *
     * @param type The object type
     * @param objectId reference
     * @param pubId Publiction id. If not applicable, specify 0.
     */
    public IOObject getObject(int type, int objectId, int pubId) throws PersistentStoreException, NoSuchObjectException {
        if(type == IOAtom.OBJECTTYPE_ARTICLE) {
            return getArticle(objectId, pubId);
        }
        else if(type == IOAtom.OBJECTTYPE_ENTITY) {
            return getReferenceEntity(objectId, pubId);
        }
        else if(type == IOAtom.OBJECTTYPE_TOPIC) {
            return getTopic(objectId);
        }
        else if(type == IOAtom.OBJECTTYPE_SECTION) {
            return getSection(objectId);
        }
        else if(type == IOAtom.OBJECTTYPE_POOL) {
            return getPool(objectId, pubId);
        }
        else if(type == IOAtom.OBJECTTYPE_LAYOUT) {
            return getLayout(objectId);
        }
        else if(type == IOAtom.OBJECTTYPE_CATALOG) {
            return getCatalog(objectId, pubId);
        }
        else if(type == IOAtom.OBJECTTYPE_IMAGE) {
            return getImage(objectId, pubId);
        }
        else if(type == IOAtom.OBJECTTYPE_MEDIA) {
            return getMedia(objectId, pubId);
        }
        else if(type == IOAtom.OBJECTTYPE_LINK) {
            return getLink(objectId, pubId);
        }
        else if(type == IOAtom.OBJECTTYPE_PERSON) {
            return getPerson(objectId, pubId);
        }
        else if(type == IOAtom.OBJECTTYPE_MULTIMEDIAVERSION) {
            return getMultimediaVersion(objectId, pubId);
        }
        else {
            // Unsupported type.
            return null;
        }
    }

    /**
     * Initializes this with a SearchManager.
     *
     * @param searchManager a searchManager of user's choice.
     */
    public void setSearchManager(SearchManager searchManager) {
        this.mSearchManager = searchManager;
    }
    /**
     * Returns the SearchManager.
     *
     * @return the searchManager.
     */
    public SearchManager getSearchManager() {
        return mSearchManager;
    }

    /**
     * Retrieves an object based on an IO hash key.
     *
     * @param object object key
     */
    public IOObject getObject(IOHashKey object) throws PersistentStoreException, NoSuchObjectException {
        return getObject(object.getObjectType(), object.getObjectId(), object.getPublicationId());
    }

    /**
     * Retrieves a multimedia version
     *
     * @param versionId primary key
     * @param pubId publication from which to retrieve
     */
    public MultimediaVersion getMultimediaVersion(int versionId, int pubId) {
        try {
            neo.xredsys.MultimediaVersion tmp  =
                MultimediaManager.getMultimediaManager().getMultimediaVersion(versionId);
            MultimediaVersion version = null;
            if(tmp != null) {
                version = new MultimediaVersionImpl(tmp);
            }
            return version;
        }
        catch(SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Retrieves a reference entity based on the name.
     *
     * @param name Name for the reference entity
     * @param pubId Publication from which to retrieve
     */
    public ReferenceEntity getReferenceEntity(String name, int pubId)
        throws PersistentStoreException, NoSuchObjectException {
        return getReferenceEntity(name, pubId, false);
    }

    /**
     * Get reference entity ids.
     *
     * @param referenceType int value of the reference type.
     * @param referenceState.
     *
     * @return array of reference entity ids.
     * @throws PersistentStoreException if an error occurs
     * during retrieval.
     */
    public int[] getReferenceEntityIds(int referenceType, int referenceState)
        throws PersistentStoreException {

        try {
            EntityManager em = EntityManager.getEntityManager();
            return em.getEntityIds(referenceType, referenceState);
        }
        catch(SQLException se) {
            if (cat.isEnabledFor(Priority.WARN))
                cat.warn("Exception caught: " + se);
            if (cat.isDebugEnabled())
                cat.debug("Exception details: ", se);
            throw new PersistentStoreException(se);
        }
    }

    /**
     * Retrieves a reference entity based on the name.
     *
     * @param name Name for the reference entity
     * @param pubId Publication from which to retrieve
     * @param exact returned referenceentity must match name exactly
     */
    public ReferenceEntity getReferenceEntity(String name, int pubId, boolean exact)
        throws PersistentStoreException, NoSuchObjectException {
        try {
            EntityManager em = EntityManager.getEntityManager();
            neo.xredsys.ReferenceEntity ref = em.getEntityByName(name, exact);
            if(ref == null) {
                throw new NoSuchObjectException("ReferenceEntity with name=" + name + " not found");
            }
            ReferenceEntity result = getReferenceObject(ref, pubId);
            return result;
        }
        catch(SQLException e) {
            throw new PersistentStoreException(e);
        }

    }

    /**
     * Retrieves reference entities based on the name.
     *
     * @param name The name for the reference entity
     * @param referenceType The type of reference entity
     * @param pubId The publication from which to retrieve
     * @param exact returned referenceentity must match name exactly
     */
    public ReferenceEntity[] getReferenceEntities(String name, Type referenceType, int pubId, boolean exact)
        throws PersistentStoreException, NoSuchObjectException {
        if (referenceType == null) {
          throw new IllegalArgumentException("referenceType == null");
        }
        try {
            EntityManager em = EntityManager.getEntityManager();
            neo.xredsys.ReferenceEntity[] refs = em.getEntitiesByName(name, referenceType.getId(), exact);
            if(refs == null) {
                throw new NoSuchObjectException("No ReferenceEntity with name=" + name + " found");
            }

            ReferenceEntity[] result = new ReferenceEntity[refs.length];

            for(int i=0; i<refs.length; i++) {
                result[i] = getReferenceObject(refs[i], pubId);
            }
            return result;
        }
        catch(SQLException e) {
            throw new PersistentStoreException(e);
        }

    }


    /**
     * Retrieves a reference entity based on the source and sourceid.
     *
     * @param source Source for the reference entity
     * @param sourceId Source id for the reference entity
     * @param pubId Publication from which to retrieve
     */
    public ReferenceEntity getReferenceEntity(String source, String sourceId, int pubId) throws PersistentStoreException, NoSuchObjectException {
        return getReferenceEntity(source, sourceId, null, pubId);
    }

    /**
     * Retrieves a reference entity based on the source and sourceid.
     *
     * @param source The source for the reference entity
     * @param sourceId The source id for the reference entity
     * @param referenceType the reference type of the reference entity
     * @param pubId The publication from which to retrieve
     */
    public ReferenceEntity getReferenceEntity(String source, String sourceId, Type referenceType, int pubId) throws PersistentStoreException, NoSuchObjectException {
        try {
            EntityManager em = EntityManager.getEntityManager();
            neo.xredsys.ReferenceEntity ref = null;
                if (referenceType != null) {
                    ref = em.getReferenceEntity(pubId, source, sourceId, referenceType.getId());
                } else {
                    ref = em.getReferenceEntity(pubId, source, sourceId);
                }
            if(ref == null) {
                throw new NoSuchObjectException("ReferenceEntity with source=" + source + " and sourceId=" + sourceId + " not found");
            }
            ReferenceEntity result = getReferenceObject(ref, pubId);
            return result;
        }
        catch(SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Retrieves a reference entity based on its id.
     *
     * @param objectId The id to retrieve
     * @param pubId The publication id
     */
    public ReferenceEntity getReferenceEntity(int objectId, int pubId) throws PersistentStoreException, NoSuchObjectException {
        try {
            EntityManager em = EntityManager.getEntityManager();
            neo.xredsys.ReferenceEntity ref = em.getReferenceEntity(objectId);

            if(ref == null) {
                throw new NoSuchObjectException("ReferenceEntity with id=" + objectId + " not found", 5, objectId);
            }
            ReferenceEntity result = getReferenceObject(ref, pubId);
            return result;
        }
        catch(SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Since an object of type ReferenceEntity doesn't exist, we cannot
     * use getObject in this case, but we'll instead have to return the exact type of the object.
     *
     */
    private ReferenceEntity getReferenceObject(neo.xredsys.ReferenceEntity ref, int pubId)
        throws PersistentStoreException, NoSuchObjectException {
        int entityType = ref.getEntityType();
        Type type = IOAPI.getAPI().getTypeManager().getType(Type.EntityType, entityType);
        if (type == null) {
          throw new NoSuchObjectException("ReferenceObject with id=" + ref.getReferenceID() + " has no type " + ref.getEntityType());
        }
        int objectId = ref.getReferenceID();
        ReferenceEntity result = null;
        if(type.getName().equals("Media")) {
            result = getMedia(objectId, pubId);
        }
        else if(type.getName().equals("Publication")) {
            result = getPublication(objectId);
        }
        else if(type.getName().equals("Product")) {
            result = getProduct(objectId, pubId);
        }
        else if(type.getName().equals("Person")) {
            result = getPerson(objectId, pubId);
        }
        else if(type.getName().equals("Company")) {
            result = getCompany(objectId, pubId);
        }
        else if(type.getName().equals("Link")) {
            result = getLink(objectId, pubId);
        }
        else if(type.getName().equals("Image")) {
            result = getImage(objectId, pubId);
        }

        // updated io-part of the object
        if (result instanceof ReferenceEntityImpl) {
          ((ReferenceEntityImpl)result).setIORE(ref);
        }

        return result;
    }

    /**
     * Returns a collection of log entries regarding what has happened to this article.
     * @param articleId Unique id of the article
     * @throws PersistentStoreException
     * @return Collection of {@link ArticleLog} objects.
     */
    public Collection getArticleLogEntries(int articleId)
        throws PersistentStoreException {
        ArticleManager am = ArticleManager.getArticleManager();
        ArticleLog articleLog;
        neo.xredsys.ArticleLog[] al = null;
        try {
            al = am.getArticleLogEntries(articleId);
            Collection articleLogEntries = new ArrayList();
            PersonManager pm = PersonManager.getPersonManager();
            for (int i = 0; i < al.length; i++) {
                articleLog = new ArticleLog(al[i], articleId);
                // For each entry, retrieve the userName, if possible. Set it to "Unknown" otherwise.
                try {
                    Person person = pm.getPerson(articleLog.getPersonId());
                    articleLog.setUserName(person.getUserName());
                } catch (NoSuchObjectException nsoe) {
                    if (cat.isEnabledFor(Priority.WARN))
                        cat.warn("Exception caught: " + nsoe);
                    if (cat.isDebugEnabled())
                        cat.debug("Exception details: ", nsoe);
                    articleLog.setUserName("Unknown");
                }
                articleLogEntries.add(articleLog);
            }
            return articleLogEntries;
        }
        catch(SQLException se) {
            if (cat.isEnabledFor(Priority.WARN))
                cat.warn("Exception caught: " + se);
            if (cat.isDebugEnabled())
                cat.debug("Exception details: ", se);
            throw new PersistentStoreException(se);
        }
    }

    /**
     * Return an article with the specified id from the specified publication.
     * This method will call the same method as {@link #getArticle(int, int) getArticle}
     * with the id of that publication.
     *
     * @param articleId The unique id for the article.
     * @param pub The publication that the article should be retrived from.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If the given articleId does not exists.
     * @return The article with the specified id.
     */
    public Article getArticle(int articleId, Publication pub)
        throws PersistentStoreException, NoSuchObjectException {
          return getArticle(articleId, pub.getId());
    }

    /**
     * Return an article with the specified id for the specified publication in
     * the specified content type.
     *
     * @param articleId The unique id for the article.
     * @param contentType The content type (mime) for the article.
     * @param pubId The id of the publication that the article should be retrived from.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @return The article with the specified id.
     */
    public Article getArticle(int articleId, String contentType, int pubId)
        throws PersistentStoreException {

        Article cachedArticle =
          (Article)getCachedObject(new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId));

        if (cachedArticle != null) {
            String state = cachedArticle.getState().getName();
            ArticlePermission perm =
                PermissionFactory.getArticlePermission(cachedArticle.getHomeSectionId(), "read", state);
            AccessController.checkPermission(perm);
            return cachedArticle;
        }

        try {
          ArticleManager am = ArticleManager.getArticleManager();
          Article apiArticle = new ArticleImpl(am.getArticle(articleId, contentType, pubId));
            cacheObject(apiArticle);

            String state = apiArticle.getState().getName();
            ArticlePermission perm =
                PermissionFactory.getArticlePermission(apiArticle.getHomeSectionId(), "read", state);
            AccessController.checkPermission(perm);
            return apiArticle;
        }
        catch(java.sql.SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Return the article with the specified id, retrieved with publication id 0.
     *
     * @param articleId The unique id for the article.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If the given articleId does not exists.
     * @return The article with the specified id.
     */
    public Article getArticle(int articleId)
        throws PersistentStoreException, NoSuchObjectException {
        return getArticle(articleId, 0);
    }

    /**
     * Return the article with the specified id for the specified publication.
     * Before returning, the method will try to find article in the cache.
     * If it is stored there the cached copy is returned. If not, the article
     * is retrieved, stored in the cache and returned.
     *
     * @param articleId The unique id for the article.
     * @param pubId The id of the publication that the article should be retrived from.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If the given articleId does not exists.
     * @return The article with the specified id.
     */
    public Article getArticle(int articleId, int pubId)
        throws PersistentStoreException, NoSuchObjectException {

        Article cachedArticle =
          (Article)getCachedObject(new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId));

        if (cachedArticle != null) {
            String state = cachedArticle.getState().getName();
            ArticlePermission perm =
                PermissionFactory.getArticlePermission(cachedArticle.getHomeSectionId(), "read", state);
            AccessController.checkPermission(perm);
            return cachedArticle;
        }

        try {
            ArticleManager am = ArticleManager.getArticleManager();
            neo.xredsys.content.article.Article article = am.getArticle(articleId, pubId);

            if(article == null) {
                if (cat.isEnabledFor(Priority.INFO))
                  cat.info("no such article. Article with articleId=" + articleId + " in publication=" + pubId + " does not exists.");

                String message = "Article with articleId=" + articleId + " does not exists.";
                throw new NoSuchObjectException(message);
            }

            Article apiArticle = new ArticleImpl(article);
            cacheObject(apiArticle);
            String state = apiArticle.getState().getName();

            ArticlePermission perm =
              PermissionFactory.getArticlePermission(apiArticle.getHomeSectionId(), "read", state);
            AccessController.checkPermission(perm);

            return apiArticle;
        }
        catch(java.sql.SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Returns the article with the specified source and sourceId.
     *
     * @param source Source of the article.
     * @param sourceId A unique id for the interfacing system specified in the source parameter.
     * @param pub The publication that the article should be retrived from.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If the given soucre and sourceId does not exists.
     * @return The article mathing the given source and soureId.
     */
    public Article getArticle(String source, String sourceId, Publication pub)
        throws PersistentStoreException, NoSuchObjectException {
          return getArticle(source, sourceId, pub.getId());
    }

    /**
     * Returns the article with the specified source and sourceId.
     *
     * @param source Source of the article.
     * @param sourceId A unique id for the interfacing system specified in the source parameter.
     * @param pub The publication that the article should be retrived from.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If the given soucre and sourceId does not exists.
     * @return The article mathing the given source and soureId.
     */
    public Article getArticle(String source, int sourceId, Publication pub)
        throws PersistentStoreException, NoSuchObjectException {
          return getArticle(source, String.valueOf(sourceId), pub.getId());
    }

    /**
     * Returns the article with the specified source and sourceId.
     *
     * @param source Source of the article.
     * @param sourceId A unique id for the interfacing system specified in the source parameter.
     * @param pubId The id of the publication that the article should be retrived from.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If the given soucre and sourceId does not exists.
     * @return The article mathing the given source and soureId.
     */
    public Article getArticle(String source, int sourceId, int pubId)
      throws PersistentStoreException, NoSuchObjectException {
        return getArticle(source, String.valueOf(sourceId), pubId);
    }

    /**
     * Returns the article with the specified source and sourceId.
     *
     * @param source Source of the article.
     * @param sourceId A unique id for the interfacing system specified in the source parameter.
     * @param pubId The id of the publication that the article should be retrived from.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If the given soucre and sourceId does not exists.
     * @return The article mathing the given source and soureId.
     */
    public Article getArticle(String source, String sourceId, int pubId)
        throws PersistentStoreException, NoSuchObjectException {
      try {
        ArticleManager am = ArticleManager.getArticleManager();
        neo.xredsys.content.article.Article article = am.getArticle(source, sourceId, pubId);

        if(article == null) {
          if (cat.isEnabledFor(Priority.DEBUG))
            cat.debug("no such article");

          String message = "Article with source=" + source + " and sourceId=" + sourceId + " does not exists.";
          throw new NoSuchObjectException(message);
        }

        Article apiArticle = new ArticleImpl(article);
        String state = apiArticle.getState().getName();

        ArticlePermission perm =
          PermissionFactory.getArticlePermission(apiArticle.getHomeSectionId(), "read", state);
        AccessController.checkPermission(perm);

        return apiArticle;
      }
      catch(java.sql.SQLException e) {
        throw new PersistentStoreException(e);
      }
    }


    /**
     * Returns an array of Articles with the supplied ids.
     *
     * @param articleIds Ids to get
     *
     * @throws NoSuchObjectException if an article with supplied id does not exist.
     * @throws PersistentStoreException if an error occurs during retrieval.
     */
    public Article[] getArticles(int[] articleIds)
        throws PersistentStoreException, NoSuchObjectException {
        return getArticles(articleIds, 0);
    }

    /**
     * Returns an array of Articles with the supplied ids.
     *
     * @param articleIds Ids to get
     * @param publicationID Publication id
     *
     * @throws NoSuchObjectException if an article with supplied id does not exist.
     * @throws PersistentStoreException if an error occurs during retrieval.
     */
    public Article[] getArticles(int[] articleIds, int publicationID)
        throws PersistentStoreException, NoSuchObjectException {
      try {
        ArticleManager am = ArticleManager.getArticleManager();
        neo.xredsys.content.article.Article[] articles = am.getArticles(articleIds, publicationID);
        Article[] result = new Article[articles.length];
        for(int i=0; i<result.length; i++) {
          result[i] = new ArticleImpl(articles[i]);
        }
        return result;
      }
      catch(java.sql.SQLException e) {
        throw new PersistentStoreException(e);
      }
    }

    /**
     * Returns articleIterator on requested content.
     *
     * @param pType the name of the articletype
     * @throws PersistentStoreException if an error occurs during retrieval.
     * @param pPublicationId the publication
     */

    public ArticleIterator getArticlesByType(String pType, int pPublicationId){

        ArticleManager am = ArticleManager.getArticleManager();
        Type type = IOAPI.getAPI().getTypeManager().getType(Type.ArticleType, pType);
        Collection artIds;
        try{
          artIds = am.getArticleIDsByType(type.getId(), new int[]{pPublicationId});
        }catch( java.sql.SQLException e){
          throw new PersistentStoreException(e.getMessage(), e);
        }
        int[] ids = new int[artIds.size()];
        int i=0;
        Iterator iterator = artIds.iterator();
        while(iterator.hasNext()){
          Integer artId = (Integer)iterator.next();
          ids[i] = artId.intValue();
          i++;
        }
        return new PrefetchingArticleIterator(this, ids);
    }

    /**
     * Returns a Hashtable with the supplied ids as key and Article as value.
     *
     * @param articleIds Ids to get
     *
     * @throws NoSuchObjectException if an article with supplied id does not exist.
     * @throws PersistentStoreException if an error occurs during retrieval.
     */
    public Hashtable getArticlesHash(int[] articleIds) throws PersistentStoreException, NoSuchObjectException {
        return getArticlesHash(articleIds, 0);
    }

    /**
     * Returns a Hashtable with the supplied ids as key and Article as value.
     *
     * @param articleIds Ids to get
     * @param publicationID Publication id
     *
     * @throws NoSuchObjectException if an article with supplied id does not exist.
     * @throws PersistentStoreException if an error occurs during retrieval.
     */
    public Hashtable getArticlesHash(int[] articleIds, int publicationID) throws PersistentStoreException, NoSuchObjectException {
        try {
            ArticleManager am = ArticleManager.getArticleManager();
            Hashtable articles = am.getArticles(articleIds, "xml", publicationID);
            Hashtable result = new Hashtable(articles.size());
            Enumeration keys = articles.keys();
            while(keys.hasMoreElements()) {
                Integer key = (Integer)keys.nextElement();
                result.put(key, getArticle(((neo.xredsys.content.article.Article)(articles.get(key))).getArticleID(),
                        publicationID));
            }
            return result;
        }
        catch(java.sql.SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Returns a List of the latest articles.
     * Returns null if the lookup fails.
     *
     * @param query A query instance specififying what to search for.
     */
    public List getLatestArticles(LatestArticlesQuery query) {

        List articles = null;
        neo.xredsys.Section[] sections = null;

        try {
            int[] sectionIDs = query.getSectionID();
            if(sectionIDs == null) {
                sections = new neo.xredsys.Section[1];
                neo.xredsys.Publication p =
                PublicationManager.getPublicationManager().
                    getPublication(query.getPublicationID());
                sections[0] = p.getAllSection();
            } else {
                sections = new neo.xredsys.Section[sectionIDs.length];
                for(int i = 0; i < sections.length; i++) {
                  sections[i] =
                    SectionManager.getSectionManager().getSection(sectionIDs[i]);
                }
            }
            articles =
                SectionManager.getSectionManager().
                    getLatestArticleList(sections,
                        null,
                        null,
                        query.getExcludeArticleTypes(),
                        query.getMax(),
                        false,
                        false);
        }
        catch(DatabaseException e) {
        }
        catch(java.sql.SQLException e) {
        }

        return articles;
    }

    /**
     * Searches the XRedStore for topics matching the given parameters.
     *
     * @param match The string to match with.
     * @param fields A list of fields to search in.
     * @param orderBy maps to allowed sort
     * @param publication only search in news in this publication.
     * @param from only search in news modified after this date.
     * @param to only search in news modified before this date.
     * @param states only search in news matching the given states.
     * @param types only search in news matching the given types.
     * @param isActive only search in news that are live or not.
     * @param keywords only search in news maching the given keywords.
     * @param entities only search in news matching the given entities.
     */
    public Collection getTopics(String match, String[] fields, String orderBy,
    Publication publication, Timestamp from, Timestamp to, Type[] states, Type[] types,
    boolean isActive, IOAttribute[] keywords, ReferenceEntity[] entities, boolean desc) throws PersistentStoreException,
      NoSuchObjectException, IllegalOperationException {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Section allSections = ol.getSection(publication.getId(), "all");
        int[] sections = {allSections.getId()};

        Date fromDate = null;
        if (from != null) {
          fromDate = new Date(from.getTime());
        }

        Date toDate = null;
        if (to != null) {
          toDate = new Date(to.getTime());
        }

        return getTopics(match, fields, orderBy, publication, fromDate, toDate,
          sections, states, types, isActive, entities, desc);

    }


    public Collection getTopics(String match, String[] fields, String orderBy,
    Publication publication, Date from, Date to, int[] sections, Type[] states,
    Type[] types, boolean isActive, ReferenceEntity[] entities,
    boolean desc) throws PersistentStoreException, NoSuchObjectException,
    IllegalOperationException {

        IOAPI.getAPI().getObjectLoader();
        Expression expression  = new DefaultExpression();
        expression.setSearchString(match);
        expression.setFromDate(from);
        expression.setToDate(to);
        expression.setNodes(sections);
        String[] typeStrings = null;
        if (types != null && types.length > 0) {
          typeStrings = new String[types.length];
          for (int i=0; i<types.length; i++) {
            typeStrings[i] = types[i].getName();
          }
        }
        String[] stateStrings = null;
        if (states != null && states.length > 0) {
          stateStrings = new String[states.length];
          for (int i=0; i<states.length; i++) {
            stateStrings[i] = states[i].getName();
          }
        }
        expression.setTypes( typeStrings );
        expression.setStates( stateStrings );
        expression.setSearchSubNodes(false);
        expression.setDescendingSort(desc);
        expression.setSort(orderBy);
        expression.setLive( isActive );
        expression.setParameter("priority", String.valueOf(-100));
        SearchResult am = this.articleSearch(expression);

        final Type sectionType = IOAPI.getAPI().getTypeManager().getType(Type.SectionType, "topic");
        Collection topics = new TreeSet();

        Collection articleCollection = am.getSearchHits();

        if (articleCollection == null)
          return topics;

        Iterator articleIt = articleCollection.iterator();

        // loop over articles found
        while(articleIt.hasNext()) {
            final DBSearchHit hit = (DBSearchHit)articleIt.next();
            Section[] section = (Section[]) AccessController.doPrivileged
              (new PrivilegedAction()
                {
                    public Object run ()
                    {
                      return IOAPI.getAPI().getRelationLoader().getSectionsWithArticle(hit.getArticleId(), sectionType.getId());
                    }
                });

            for(int n=0;n<section.length;n++) {
                // if topic
                if(section[n].getType().equals(sectionType)) {
                    //check for date
                    Timestamp date = section[n].getLastModified();
                    // if match
                    if((from == null || date.after(from) || date.equals(from)) && (to == null || date.before(to) || date.equals(to))) {

                        TopicPermission perm =
                          new TopicPermission(String.valueOf(section[n].getId()), "read");
                        try {
                            AccessController.checkPermission(perm);
                            addTopicSorted(topics, section[n], orderBy, desc);
                        }
                        catch(AccessControlException ace) {
                          if(cat.isInfoEnabled())
                              cat.info("No acces to topic \"" + section[n].getName() + "\"(" + section[n].getId() + ").");
                        }
                    }
                }
            }
        }
        return topics;
    }

    /**
     * Add a section into a sorted collection
     */
    private void addTopicSorted(Collection topics, Section section, String orderBy, boolean desc) {
        Topic topic = new TopicImpl(section);
        ((TopicImpl) topic).setDescCompare(desc);
        if(orderBy != null && orderBy.equals("ArticleMetaContent.publishDate"))
        {
            ((TopicImpl) topic).setDateCompare(true);
        }
        topics.add(topic);
    }

    public ArticleMatch [] getArticles(String match, String[] fields,
     String orderBy, Publication publication, Date from, Date to, Section[] sections,
    Type[] types, Type[] states, boolean isActive,
     IOAttribute[] keywords, ReferenceEntity[] entities,
     int priority) throws PersistentStoreException, NoSuchObjectException,
    IllegalOperationException {
        return getArticles(match, fields, orderBy, publication, from, to,
          sections, types, states, isActive, keywords, entities,
          priority, false);
    }

    public ArticleMatch [] getArticles(String match, String[] fields,
    String orderBy, Publication publication, Date from, Date to, Section[] sections,
    Type[] types, Type[] states, boolean isActive,
    IOAttribute[] keywords, ReferenceEntity[] entities,
    int priority, boolean desc) throws PersistentStoreException, NoSuchObjectException,
   IllegalOperationException {

        return getArticles(match, fields, orderBy, publication, from, to, IOUtil.getIds(sections),
          types, states, isActive, keywords, entities, priority, desc);

    }

    public ArticleMatch [] getArticles(String match, String[] fields,
    String orderBy, Publication publication, Date from, Date to, int[] sections,
    Type[] types, Type[] states, boolean isActive,
    IOAttribute[] keywords, ReferenceEntity[] entities,
    int priority, boolean desc) throws PersistentStoreException, NoSuchObjectException,
   IllegalOperationException {
        return getArticles(match, fields, orderBy, publication, from, to,
          sections, types, states, isActive, keywords, entities, priority, desc, null);

    }

    public ArticleMatch [] getArticles(String match, String[] fields,
    String orderBy, Publication publication, Date from, Date to, int[] sections,
    Type[] types, Type[] states, boolean isActive,
    IOAttribute[] keywords, ReferenceEntity[] entities,
    int priority, boolean desc, int[] excludedSectionIds) throws PersistentStoreException, NoSuchObjectException,
   IllegalOperationException {
    	return getArticles(match, fields, orderBy, publication, from, to,
    	  sections, types, states, isActive, keywords, entities, priority,
    	  desc, excludedSectionIds, true);
    }

    public ArticleMatch [] getArticles(String match, String[] fields,
      String orderBy, Publication publication, Date from, Date to, int[] sections,
      Type[] types, Type[] states, boolean isActive,
      IOAttribute[] keywords, ReferenceEntity[] entities,
      int priority, boolean desc, int[] excludedSectionIds, boolean searchSubSections)
      throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {

        try {
            Vector freetextResult = null;
            ArticleSearchMeta asm = new ArticleSearchMeta();
            asm.setSearchOperator(null);
            asm.setMatch(match);
            asm.setSearchIn(fields);
            asm.setPriority(priority);
            asm.setOrderBy(orderBy);
            asm.setDescendingSort(desc);
            asm.setTruncated(true);
            asm.setLive(isActive);
            asm.setExcludeArticlesInSections(excludedSectionIds);
            asm.setSearchSubSections(searchSubSections);
            asm.setExcludeSubSections(false);
            if (sections == null || sections.length == 0)
            {
              return new ArticleMatch[0];
            }
            asm.setSections(sections);
            if (from != null) {
              asm.setSearchFromDate(true);
              asm.setFromDate(new Timestamp(from.getTime()));
            }
            if (to != null) {
              asm.setSearchToDate(true);
              asm.setToDate(new Timestamp(to.getTime()));
            }
            asm.setArticleTypes(IOUtil.getTypeNames(types));
            asm.setArticleStates(IOUtil.getTypeNames(states));

            if (publication != null) {
                if (cat.isDebugEnabled())
                    cat.debug("Searching for articles in publication with id: " + publication.getId());
                asm.setPublicationID(publication.getId());
            }
            else if (cat.isDebugEnabled())
                cat.debug("Searching for articles in all publications.");

            ArticleManager am = ArticleManager.getArticleManager();
            freetextResult = am.search(asm);
            ArticleMatch[] result = new ArticleMatch[freetextResult.size()];

            for (int i = 0; i < result.length; i++) {

                result[i] = (ArticleMatch)freetextResult.elementAt(i);
            }
           return result;

        }
        catch(java.sql.SQLException e) {
            throw new PersistentStoreException(e.getMessage(), e);
        }

    }


    public SearchResult articleSearch(HashMap queryFields) {
        SearchManager searchManager = getSearchManager();
        if (searchManager == null) {
            cat.error("Not able to load SearchManager. Check your configuration.");
            throw new IllegalStateException("Not able to load SearchManager. Check your configuration." );
        }

        // pick the right searchEngine
        String searchEngineName = (String)queryFields.get("searchEngineName");
        if (searchEngineName == null)
            searchEngineName ="defaultSearchEngine";

        SearchEngine searchEngine = searchManager.getSearchEngine(searchEngineName);

        if (searchEngine == null) {
            cat.error("Search process failed.");
            cat.error("Unable to find searchEngine named "+ searchEngineName);
            return null;
        }
        return searchEngine.articleSearch(queryFields);
    }

    public SearchResult articleSearch(Expression queryParameters) {
        SearchManager searchManager = getSearchManager();

        // pick the right searchEngine
        String searchEngineName = (String)queryParameters.getParameter("searchEngineName");
        SearchEngine searchEngine = null;
        if (searchEngineName != null)
        searchEngine = searchManager.getSearchEngine(searchEngineName);
        if (searchEngine == null) {
          searchEngine = searchManager.getDefaultSearchEngine();
        }
        if (searchEngine == null) {
            cat.error("Search process failed.");
            cat.error("Unable to find searchEngine named "+ searchEngineName);
            return null;
        }
        return searchEngine.search(queryParameters);
    }

    public SearchResult findRelatedArticles(int articleId, int maxCount)
        throws NoSuchObjectException, IllegalOperationException {
      RelatedObjectFinder finder = IOAPI.getAPI().getRelatedObjectFinder();
      if (finder == null) {
        throw new IllegalOperationException("Error when trying to get related articles for article with id: " + articleId +
          ". RelatedObjectFinder is not initialized.");
      }
      return finder.findRelatedArticles(articleId, maxCount);
    }

    /**
     * Return the topic with the specified topicId.
     *
     * @param topicId The topicId of the topicId to search for.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If the topic specified with topicId dont exists.
     * @return A topic instance with the specified topic Id.
     */
    public Topic getTopic(int topicId) throws PersistentStoreException, NoSuchObjectException {
        Section section = getSection(topicId);
        if (!(section instanceof Topic)) {
          throw new NoSuchObjectException("There is no topic with id: " + topicId + " in the database");
        }
        return (Topic)section;
    }


    /**
     * Return the section with the specified sectionId.
     *
     * @param sectionId The sectionId of the sectionId to search for.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If the section specified with sectionId dont exists.
     * @return A section instance with the specified section Id.
     */
    public Section getSection(int sectionId)
        throws PersistentStoreException, NoSuchObjectException {

        Section cachedSection =
          (Section)getCachedObject(new IOHashKey(IOAtom.OBJECTTYPE_SECTION, sectionId, -1));

        if (cachedSection != null) {
            SectionPermission perm = PermissionFactory.getSectionPermission(sectionId, "read");
            AccessController.checkPermission(perm);
            return cachedSection;
        }

        PersistentSection ps = (PersistentSection)IOUtil.getIOSection(sectionId);
        if(ps == null) {
          throw new NoSuchObjectException("Section with sectionId=" + sectionId + " not found");
        }

        neo.xredsys.Layout sLayout = null;
        try {
            sLayout = ps.getSectionLayout();
        }
        catch(DatabaseException de) {
           throw new PersistentStoreException(de);
        }
        neo.xredsys.Section ioSection = IOUtil.getIOSection(sectionId);

        if (sLayout != null) {
            ioSection.setLayoutID(sLayout.getLayoutID());
        }
        if(ioSection == null) {
          throw new NoSuchObjectException("Section with sectionId=" + sectionId + " not found");
        }

        Type topic = IOAPI.getAPI().getTypeManager().getType(Type.SectionType, "topic");
        Section apiSection = null;
        if(topic != null && ioSection.getSectionType() == topic.getId()) {
            apiSection = new TopicImpl(ioSection);
        }
        else if(ioSection.getVirtualSource() > 0) {
        	apiSection = new VirtualSectionImpl(ioSection);
        }
        else {
            apiSection = new SectionImpl(ioSection);
        }

        SectionPermission perm =
          PermissionFactory.getSectionPermission(sectionId, "read");
        AccessController.checkPermission(perm);

        cacheObject(apiSection);


        return apiSection;
    }

    /**
     * Returns the section with the specified sectionName sectionId.
     *
     * @param publicationId The publicationId of the publication to search in
     * @param sectionName The name of the section to search for.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If the section specified with sectionName does not exists
     * @return A section instance with the specified section Name.
    */
    public Section getSection(int publicationId, String sectionName)
       throws PersistentStoreException, NoSuchObjectException {
         neo.xredsys.Section ioSection = IOUtil.getIOSection(publicationId, sectionName);
         if (ioSection == null) {
            throw new NoSuchObjectException("Section with name " + sectionName + " not found.");
             }
         return getSection(ioSection.getSectionID());
    }

    public Section getSectionByUniqueName(int publicationId, String uniqueName) throws PersistentStoreException, NoSuchObjectException {
      if (uniqueName == null
          || uniqueName.equals("")) {
        throw new NoSuchObjectException("No section found, unique name was either null or an empty String.");
      }

      int secID = SectionUniqueMap.getInstance().getSectionID(publicationId, uniqueName);
      if (secID == -1) {
        throw new NoSuchObjectException("No section found, no section with uniquename=" + uniqueName +
          " in publication " + publicationId);
      }

      return getSection(secID);
    }

    public Topic getTopicByUniqueName(String uniqueName, int pubId) throws PersistentStoreException, NoSuchObjectException {
      if (uniqueName == null
          || uniqueName.equals("")) {
        throw new NoSuchObjectException("No topic found, unique name was either null or an empty String.");
      }

      Section section = getSectionByUniqueName(pubId, uniqueName);

      Type topicType = IOAPI.getAPI().getTypeManager().getType(Type.SectionType, "topic");
      if (section.getType().getId() != topicType.getId()) {
        throw new NoSuchObjectException("No topic found with uniqueName " + uniqueName +
          " in publication with id " + pubId + ".");
      }

      return (Topic)section;
    }

    /**
     * Returns the section with the specified source and sourceId
     *
     * @param publicationId The publicationId of the publication to search in
     * @param source The source to search for.
     * @param sourceId The sourceId to search for.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If the section specified with sourceId and source does not exists
     * @return A section instance with the specified sourceId and source.
    */
    public Section getSection(int publicationId, String source, String sourceId)
       throws PersistentStoreException, NoSuchObjectException {
        neo.xredsys.Section ioSection = IOUtil.getIOSection(publicationId, source, sourceId);
        if (ioSection == null) {
            throw new NoSuchObjectException("Section with source=" + source + " and sourceid="
              + sourceId + " not found");
        }
        return getSection(ioSection.getSectionID());
    }

    /**
     * Return a Vector with all normal Sections for a specified publication.
     *
     * @param pubId The Id of the publication to search for.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If no sections is found for the given publication.
     * @return A Vector containing all sections for the specified publication.
     */
    public Vector getSections(int pubId)
        throws PersistentStoreException, NoSuchObjectException {
        return getSections(pubId, IOAPI.getAPI().getTypeManager().getType(Type.SectionType, "normal").getId());
    }

    /**
     * Return a Vector with all Topics for a specified publication.
     *
     * @param pubId The Id of the publication to search for.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If no topics is found for the given publication.
     * @return A Vector containing all topics for the specified publication.
     */
    public Vector getTopics(int pubId)
        throws PersistentStoreException, NoSuchObjectException {
        try {
            SectionManager sm = SectionManager.getSectionManager();
            Vector sections = sm.getSections(pubId, IOAPI.getAPI().getTypeManager().getType(Type.SectionType, "topic").getId());
            return IOUtil.convertToAPITopic(sections);
        }
        catch(java.sql.SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Returns a collection with all sections from a publication that does not
     * inherit their access control from their parents. If no sections are found the method returns an empty collection.
     * @param pubID The id of the publication.
     */
    public Collection getNonInheritSections(int pubID){
      ArrayList sections = new ArrayList();
      try{
        Vector allSections = getSections(pubID);
        Enumeration e = allSections.elements();
        while(e.hasMoreElements()){
          Section section = (Section)e.nextElement();
          if(!section.getInheritAccess()){
            sections.add(section);
          }
        }
      }catch(NoSuchObjectException e){
        cat.warn("Error when getting sections", e);
      }catch(RuntimeException e){
        cat.warn("Error when getting sections", e);
        throw e;
      }

      return sections;
    }

    /**
     * Return a Vector with all sections for a specified publication and section type.
     *
     * @param pubId The Id of the publication to search for.
     * @param sectionType The Id of the sectiontype to search for.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If no sections is found for the given publication.
     * @return A Vector containing all sections with the specified section type for the specified
     * publication.
     */

    public Vector getSections(int pubId, int sectionType)
        throws PersistentStoreException, NoSuchObjectException {
        try {
          SectionManager sm = SectionManager.getSectionManager();
          Vector sections = sm.getSections(pubId, sectionType);
          return IOUtil.convertToAPISection(sections);
        }
        catch(java.sql.SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Return a array with all section ids for a specified publication.
     *
     * @param pubId The Id of the publication to search for.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If no sections is found for the given publication.
     * @return int[]
     * If the retrieval fails, null is returned.
     */

    public int[] getSectionsIds(int pubId)
        throws PersistentStoreException, NoSuchObjectException {
        SectionManager sm = SectionManager.getSectionManager();
        int[] sectionIds = null;
        try {
            sectionIds = sm.getSectionIDs(pubId);
        }
        catch(java.sql.SQLException se) {
            if(cat.isEnabledFor(Priority.WARN))
                cat.warn("Exception caught: " + se);
            if(cat.isDebugEnabled())
                cat.debug("Exception details: ", se);
        }
        return sectionIds;
    }

    /**
     * Return a Vector with all sections for a specified publication and section type.
     *
     * @param pubId The Id of the publication to search for.
     * @param sectionType The Id of the sectiontype to search for.
     * @param sectionState The Id of the sectionstate to search for.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If no sections is found for the given publication.
     * @return A Vector containing all sections with the specified section type for the specified
     * publication.
     */

    public Vector getSections(int pubId, int sectionType, int sectionState)
        throws PersistentStoreException, NoSuchObjectException {
        try {
            SectionManager sm = SectionManager.getSectionManager();
            Vector sections = sm.getSections(pubId, sectionType, sectionState);
            return IOUtil.convertToAPISection(sections);
        }
        catch(java.sql.SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Return a Vector with all sections for a specified publication and section state.
     *
     * @param pubId The Id of the publication to search for.
     * @param sectionState The Id of the sectionstate to search for.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @throws NoSuchObjectException If no sections is found for the given publication.
     * @return A Vector containing all sections with the specified section state for the specified
     * publication.
     */

    public Vector getSectionsByState(int pubId, int sectionState)
        throws PersistentStoreException, NoSuchObjectException {
        return getSections(pubId, -1, sectionState);
    }

    /**
     * Return a array with all virtual section clones.
     *
     * @param pSectionId The Id of the section source to search for.
     * @throws PersistentStoreException If an error occurs during the retrieval.
     * @return Section[]
     * If no virtual section is found, an empty array is returned.
     */
    public Section[] getVirtualSections(int pSectionId) throws PersistentStoreException{
        neo.xredsys.Section[] sections = null;
        try{
            SectionManager sm = SectionManager.getSectionManager();
            sections = sm.getVirtualSections(pSectionId);

        }catch(java.sql.SQLException sqle){
            sqle.printStackTrace();
            throw new PersistentStoreException(sqle.getMessage(), sqle);
        }
        if(sections == null){
            return new Section[0];
        }
        return IOUtil.convertToAPISection(sections);
    }

    public Section[] getVirtualSource() throws PersistentStoreException{
        neo.xredsys.Section[] s = null;
        try{
            SectionManager sm = SectionManager.getSectionManager();
            s = sm.getVirtualSource();
        }catch(java.sql.SQLException sqle){
            sqle.printStackTrace();
            throw new PersistentStoreException(sqle.getMessage(), sqle);
        }
        if(s == null){
            return new Section[0];
        }
        return IOUtil.convertToAPISection(s);
    }

  /**
   * Returns a collection of sections in the given publication matching the searchterm.
   * @throws PersistentStoreException if an LDAP error occurs
   */
  public Collection sectionSearch(int userId, String sectionName, int pubId)
    throws PersistentStoreException {

    try {
      return LDAPLoaderImpl.getInstance().sectionSearch(userId, sectionName, pubId);
      }
    catch(javax.naming.NamingException ne) {
      throw new PersistentStoreException(ne);
    }

  }

  public Collection getUserSections(User pUser, String pRole)
    throws PersistentStoreException {
    return getUserSections(pUser, pRole, pUser.getOwnerPublicationId());
  }

  public Collection getUserSections(User pUser, String pRole, int pubId)
    throws PersistentStoreException {
      Publication p = getPublication(pubId);
      List tmp = new ArrayList(getUserSectionsWitRoles( pUser, pRole, pubId).keySet());
      tmp.add(0,p.getAllSection());
      return tmp;
  }

  public Map getUserSectionsWitRoles(User pUser, String pRole, int pubId)
    throws PersistentStoreException{
    try {
      LDAPLoader loader = LDAPLoaderImpl.getInstance();
      Map c = loader.resolveSectionsWitRoles(pUser, pubId, pRole);
      return c;
      }
    catch(javax.naming.NamingException ne) {
      throw new PersistentStoreException(ne);
    }
  }

  /**
   * Return a pool with the specified id.
   *
   * @param poolId The unique id for the pool.
   * @param pubId The id for the publication that the pool should be retrieved from.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If no pool with the specified id is found.
   * @return The pool with the specified id.
   */
  public Pool getPool(int poolId, int pubId)
      throws PersistentStoreException, NoSuchObjectException {
        if (cat.isDebugEnabled())
          cat.debug("Get pool with id=" + poolId + ", pubId=" + pubId);

        Pool cachedPool =
          (Pool)getCachedObject(new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolId, pubId));
        if (cachedPool != null) {
            PoolPermission perm = new PoolPermission(String.valueOf(cachedPool.getSectionId()), "read");
            AccessController.checkPermission(perm);
            return cachedPool;
        }

        neo.xredsys.Pool ioPool = IOUtil.getIOPool(poolId, pubId);

        if(ioPool != null && ioPool.getPoolID() > 0) {

            Pool apiPool = new PoolImpl(ioPool);
            cacheObject(apiPool);

            if (cat.isDebugEnabled())
                cat.debug("Got pool with id=" + apiPool.getHashKey());

            PoolPermission perm = new PoolPermission(String.valueOf(apiPool.getSectionId()), "read");
            AccessController.checkPermission(perm);
            return apiPool;
        }
        throw new NoSuchObjectException("No such pool id=" + poolId);
  }


  /**
   * Return a layout with the specified id.
   *
   * @param layoutId The unique id for the layout.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If no layout with the specified id is found.
   * @return The layout with the specified id.
   */
  public Layout getLayout(int layoutId)
      throws PersistentStoreException, NoSuchObjectException {
        neo.xredsys.Layout ioLayout = IOUtil.getIOLayout(layoutId);
        return new LayoutImpl(ioLayout);
  }

  /**
   * Returns the catalogs of the specified type in the user's own publication
   * for which the user has the specified role.
   *
   * @param pUser The user (person) to get the catalogs for.
   * @param pRole The role that the user need to get.
   * @param pType The type of catalog.
   * @throws PersistentStoreException If an error occurs during the retrival.
   * @return Collection The catalogs that the specified user possesses the specified role for.
   */
  public Collection getUserCatalogs(User pUser, String pRole, String pType) throws PersistentStoreException{
      return getUserCatalogs(pUser, pRole, pType, pUser.getOwnerPublicationId());
  }

  /**
   * Returns the catalogs of the specified type in the specified publication
   * for which the user has the specified role.
   *
   * @param pUser The user (person) to get the catalogs for.
   * @param pRole The role that the user need to get.
   * @param pType The type of catalog.
   * @param pubId The publication id.
   * @throws PersistentStoreException If an error occurs during the retrival.
   * @return Collection The catalogs that the specified user possesses the specified role for.
   */
  public Collection getUserCatalogs(User pUser, String pRole, String pType, int pubId) throws PersistentStoreException{
      try {
        LDAPLoader loader = LDAPLoaderImpl.getInstance();
        return loader.resolveCatalogs(pUser, pubId, pRole, pType);
      }catch( javax.naming.NamingException e){
          throw new PersistentStoreException(e);
      }

  }

  /**
   * Return a catalog with the specified id.
   *
   * @param id The unique id for the catalog.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If no catalog with the specified id is found.
   * @return The catalog with the specified id.
   */
  public Catalog getCatalog(int id) throws PersistentStoreException, NoSuchObjectException {

    CatalogPermission perm =
      new CatalogPermission(String.valueOf(id), "read");
    AccessController.checkPermission(perm);

    Catalog cachedCatalog =
      (Catalog)(getCachedObject(new IOHashKey(IOAtom.OBJECTTYPE_CATALOG, id, -1)));

    if (cachedCatalog != null) {
        return cachedCatalog;
    }

    try {
        CatalogManager cm = CatalogManager.getCatalogManager();
        neo.xredsys.Catalog ioCatalog = cm.getCatalog(id);

        if (ioCatalog == null || ioCatalog.getId() == -1)
          throw new NoSuchObjectException("Trying to retrieve a catalog that does not exist.");
        Catalog catalog = IOUtil.convertToAPICatalog(ioCatalog, ioCatalog.getReferenceID());
        cacheObject(catalog);
        return catalog;
    }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
    }
  }

  /**
   * Return a catalog with the specified id from the specified publication.
   *
   * @param id The unique id for the catalog.
   * @param pubId The publication id that the catalog is located in.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If no catalog with the specified id is found.
   * @return The catalog with the specified id.
   */
  public Catalog getCatalog(int id, int pubId) throws PersistentStoreException, NoSuchObjectException {

    CatalogPermission perm =
      new CatalogPermission(String.valueOf(id), "read");
    AccessController.checkPermission(perm);

    try {
        CatalogManager cm = CatalogManager.getCatalogManager();
        neo.xredsys.Catalog ioCatalog = cm.getCatalog(id);
        Catalog catalog = IOUtil.convertToAPICatalog(ioCatalog, pubId);

        cacheObject(catalog);
        return catalog;
    }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
    }
  }

  /**
   * Returns a Catalog with the supplied name and type.
   *
   * @param name The name of the catalog.
   * @param type The catalog type.
   * @param pubId The publication id.
   * @throws NoSuchObjectException if object is not found
   * @throws PersistentStoreException if an error occurs during retrieval.
   */

  public Catalog getCatalog(String name, String type, int pubId) throws PersistentStoreException, NoSuchObjectException {
    try{
        CatalogManager cm = CatalogManager.getCatalogManager();
        neo.xredsys.Catalog ioCatalog = cm.getCatalogFromName(pubId, type, name);
        CatalogPermission perm =
          new CatalogPermission(String.valueOf(ioCatalog.getCatID()), "read");
        AccessController.checkPermission(perm);

        Catalog catalog = IOUtil.convertToAPICatalog(ioCatalog, pubId);
        cacheObject(catalog);
        return catalog;
    }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
    }
  }

  public Catalog getCatalog(String name, int type, int pubId)
    throws PersistentStoreException, NoSuchObjectException {
    try{
      CatalogManager cm = CatalogManager.getCatalogManager();
        neo.xredsys.Catalog ioCatalog = cm.getCatalogFromName(pubId, type, name);
        CatalogPermission perm =
          new CatalogPermission(String.valueOf(ioCatalog.getCatID()), "read");
        AccessController.checkPermission(perm);

        Catalog catalog = IOUtil.convertToAPICatalog(ioCatalog, pubId);
        cacheObject(catalog);
        return catalog;
    }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
    }
  }


  /**
   * Returns the root catalog of the specified type in the specified publication.
   * @param type The type of catalog.
   * @param pubId The id of the publication that the catalog is located in.
   * @throws PersistentStoreException if an error occurs during the retrieval.
   * @throws NoSuchObjectException if the specified root cannot be found.
   * @return The root catalog from the specified publication of the specified type.
   */
  public Catalog getRootCatalog(String type, int pubId) throws PersistentStoreException, NoSuchObjectException {
    try{
        CatalogManager cm = CatalogManager.getCatalogManager();
        int catalogType = cm.getCatalogType(type);
        neo.xredsys.Catalog ioCatalog = null;
        if (catalogType > 0) {
          ioCatalog = cm.getRootCatalog(pubId, catalogType);
        }
        if (ioCatalog == null)
          throw new NoSuchObjectException("No root catalog of type "+type+" for publication with id="+pubId);

        CatalogPermission perm =
          new CatalogPermission(String.valueOf(ioCatalog.getCatID()), "read");
        AccessController.checkPermission(perm);

        if (cat.isDebugEnabled())
          cat.debug(type + "=" + cm.getCatalogType(type) + ", " + ioCatalog + ", " + pubId);
        Catalog catalog = IOUtil.convertToAPICatalog(ioCatalog, pubId);
        cacheObject(catalog);
        return catalog;
    }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
    }

  }

  /**
   * Returns the root catalog of the specified type in the specified publication.
   * @param type The type of catalog.
   * @param pubId The id of the publication that the catalog is located in.
   * @throws PersistentStoreException if an error occurs during the retrieval.
   * @throws NoSuchObjectException if the specified root cannot be found.
   * @return The root catalog from the specified publication of the specified type.
   */
  public Catalog getRootCatalog(int type, int pubId) throws PersistentStoreException, NoSuchObjectException {
    try{
        CatalogManager cm = CatalogManager.getCatalogManager();
        neo.xredsys.Catalog ioCatalog = cm.getRootCatalog(pubId, type);

        CatalogPermission perm =
          new CatalogPermission(String.valueOf(ioCatalog.getCatID()), "read");
        AccessController.checkPermission(perm);

        Catalog catalog = IOUtil.convertToAPICatalog(ioCatalog, pubId);
        cacheObject(catalog);
        return catalog;

    }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
    }
  }

  public Catalog getRootCatalog(Type type, Publication pub) throws PersistentStoreException, NoSuchObjectException {
    try{
        CatalogManager cm = CatalogManager.getCatalogManager();
        neo.xredsys.Catalog ioCatalog = cm.getRootCatalog(pub.getId(), type.getId());

        CatalogPermission perm =
          new CatalogPermission(String.valueOf(ioCatalog.getCatID()), "read");
        AccessController.checkPermission(perm);

        Catalog catalog = IOUtil.convertToAPICatalog(ioCatalog, pub.getId());
        cacheObject(catalog);
        return catalog;
    }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
    }
  }

  /**
   * Returns the specified publication
   *
   * @param pubId The publication id
   * @throws NoSuchObjectException if object is not found
   * @throws PersistentStoreException if an error occurs during retrieval.
   */

  public Publication getPublicationById(int pubId) throws PersistentStoreException,
    NoSuchObjectException {
    return this.getPublication(pubId);
  }

  public PublicationImpl getPublication(int pubId)
    throws PersistentStoreException, NoSuchObjectException {
      neo.xredsys.Publication pub = IOUtil.getIOPublication(pubId);

      if (pub == null)
          throw new NoSuchObjectException("No publication with id="+pubId);

      return new PublicationImpl(pub);

  }

  public AgreementInfo getAgreementInfo(int agreementId)
    throws PersistentStoreException, NoSuchObjectException {
    try{
      AgreementManager am = AgreementManager.getAgreementManager();
      AgreementInfo agreement =  am.getAgreementInfo(agreementId);
      if(agreement == null) {
          throw new NoSuchObjectException("There is no agreement with id: " + agreementId);
      }
      return agreement;
    }
    catch(java.sql.SQLException e) {
      throw new PersistentStoreException(e);
    }

  }

  /**
   * Returns the specified publication
   *
   * @param pubName The publication name
   * @throws NoSuchObjectException if object is not found
   * @throws PersistentStoreException if an error occurs during retrieval.
   */
  public Publication getPublication(String pubName) throws PersistentStoreException, NoSuchObjectException {

    try {
      PublicationManager pm = PublicationManager.getPublicationManager();
      neo.xredsys.Publication pub = pm.getPublication(pubName);

      if (pub == null) {
        throw new NoSuchObjectException("No publicaion with name=" + pubName);
      }

      return new PublicationImpl(pub);
    }
    catch(java.sql.SQLException e) {
        throw new PersistentStoreException(e);
    }
  }


  /**
   * Returns a collection of ids of the friendly publications of this publication.
   *
   * @param pubId The publication id
   * @return The collection of pubIds.
   * @throws PersistentStoreException if an error occurs during retrieval.
   */
  public Collection getFriendlyIds(int pubId) throws PersistentStoreException {
    try {
      PublicationManager pm = PublicationManager.getPublicationManager();
      PublicationRelation[] pubRel = pm.getFriendlyIDs(pubId);
      Collection ids = new ArrayList();

      if (pubRel == null) {
        return ids;
      }

      if (cat.isDebugEnabled())
        cat.debug("Retrieving friendly ids from publication with id: " + pubId);
      for (int i = 0; i < pubRel.length; i++) {
        if (cat.isDebugEnabled())
          cat.debug(" Friendly id: " + pubRel[i].getDestID());
        ids.add(new Integer(pubRel[i].getDestID()));
      }
      return ids;
    }
    catch(java.sql.SQLException e) {
        if (cat.isEnabledFor(Priority.WARN))
          cat.warn("Error when trying to retrieve friendly pubIds for publication with id " +
            pubId + ": " + e + ".\n Turn on debug logging for further information.");
        if (cat.isDebugEnabled())
          cat.debug("Details: ", e);
        throw new PersistentStoreException(e);
    }
  }

  /**
   * Returns a collection of source publication ids from the export relations of this publication.
   *
   * @param pubId The publication id
   * @return The collection of pubIds.
   * @throws PersistentStoreException if an error occurs during retrieval.
   */
  public Collection getExportedIds(int pubId) throws PersistentStoreException {
    try {
      PublicationManager pm = PublicationManager.getPublicationManager();
      PublicationRelation[] pubRel = pm.getExported(pubId);
      Collection ids = new ArrayList();

      if (pubRel == null) {
        return ids;
      }

      if (cat.isDebugEnabled())
        cat.debug("Retrieving friendly ids from publication with id: " + pubId);
      for (int i = 0; i < pubRel.length; i++) {
        if (cat.isDebugEnabled())
          cat.debug(" Friendly id: " + pubRel[i].getSourceID());
        ids.add(new Integer(pubRel[i].getSourceID()));
      }
      return ids;
    }
    catch(java.sql.SQLException e) {
        throw new PersistentStoreException(e);
    }

  }

  /**
   * Retrieves a collection of the publications that are friendly with
   * the person's own publication.
   *
   * @param person The person who is the pub admin.
   * @return The collection of friendly publications.
   * @throws PersistentStoreException if an error occurs during retrieval.
   */

  public Collection getFriendlyPublications(Person person) throws PersistentStoreException {
    Collection pubs = new ArrayList();
    Collection friendlyPubIds = getFriendlyPublicationIds(person);
    Iterator iter = friendlyPubIds.iterator();
    while (iter.hasNext()) {
      int pubId = ((Integer)iter.next()).intValue();
      pubs.add(getPublication(pubId));
    }
    return pubs;
  }


  public Collection getArticlesByState(int codeID)throws PersistentStoreException{
    try{
        return ArticleManager.getArticleManager().getArticlesByState(codeID);
    }catch(java.sql.SQLException se){
          throw new PersistentStoreException(se);
    }

  }

  public Collection getArticlesByState(int codeID, int[] pubIds)throws PersistentStoreException{
    try{
        return ArticleManager.getArticleManager().getArticlesByState(codeID, pubIds);
    }catch(java.sql.SQLException se){
          throw new PersistentStoreException(se);
    }

  }

  /**
  * Retrieves a collection of the pubIds that are friendly with
  * the person's own publication.
  *
  * @param person The person who is the pub admin.
  * @return The collection of friendly pub ids.
  * @throws PersistentStoreException if an error occurs during retrieval.
  *
  */
  public Collection getFriendlyPublicationIds(Person person) throws PersistentStoreException {

    return IOAPI.getAPI().getRelationLoader().getPublicationRelations(person.getOwnerPublicationId(), true);
  }

  /**
   * Consult the LDAP server to get a list of valid publications
   * and then the DB for pubtype and stuff like that.
   *
   * @throws PersistentStoreException if an error occurs during retrieval.
   */
  public Publication[] getPublications() throws PersistentStoreException {
    try {
      Collection pubIds = LDAPLoaderImpl.getInstance().getPublicationIds();
      PublicationManager pm = PublicationManager.getPublicationManager();

      Iterator pubIt = pubIds.iterator();
      Hashtable pubHash = new Hashtable();
      int i = 0;
      while (pubIt.hasNext()) {
        Object o = pubIt.next();
        try {
          pubHash.put(o, getPublication(((Integer)o).intValue()));
        }
        catch (NoSuchObjectException nse) {
          if (cat.isEnabledFor(Priority.WARN))
            cat.warn("Publication with id="+((Integer)o).intValue() +
                     " only exsisted in LDAP (not in drasatia DATABASE)");
          i--;
        }
        i++;
      }
      Vector dbPubs = pm.getPublications();

      Enumeration e = dbPubs.elements();
      while(e.hasMoreElements()) {
        neo.xredsys.Publication p = (neo.xredsys.Publication)e.nextElement();
        if(!pubHash.containsKey(new Integer(p.getPublicationID()))) {
          if(cat.isEnabledFor(Priority.WARN))
            cat.warn("Publication with id=" + p.getPublicationID() + " only exsisted in drasatia database(not in LDAP)");
        }
      }

      Collection pubCollection = pubHash.values();
      Publication pubs[] = new Publication[pubCollection.size()];
      pubCollection.toArray(pubs);

      return pubs;
    }
    catch (NamingException ne) {
      if (cat.isEnabledFor(Priority.ERROR)) {
        cat.error("Error when retrieving publications");
        cat.error("Stacktace: ", ne);
      }
      throw new PersistentStoreException(ne);
    } catch (SQLException se){
      if (cat.isEnabledFor(Priority.ERROR)) {
        cat.error("Error when retrieving publications");
        cat.error("Stacktace: ", se);
      }
      throw new PersistentStoreException(se);
    } catch (Exception e) {
      if (cat.isEnabledFor(Priority.ERROR)) {
        cat.error("Error when retrieving publications");
        cat.error("Stacktace: ", e);
      }
      throw new PersistentStoreException(e);
    }
  }

  /**
   * Return array with ids for all available publications.
   *
   * @return An array with all available publication ids.
   * @throws PersistentStoreException if an error occurs during retrieval.
   */
  public int[] getPublicationIds () throws PersistentStoreException {

    Collection idCollection = null;
    try {
      idCollection = LDAPLoaderImpl.getInstance().getPublicationIds();
    }
    catch (NamingException ne) {
        if (cat.isEnabledFor(Priority.ERROR)) {
          cat.error("Error when retrieving publications");
          cat.error("Stacktace: ", ne);
        }
        throw new PersistentStoreException(ne);
    }
    int[] idArray = new int[idCollection.size()];
    int i = 0;
    Iterator it = idCollection.iterator();
    while (it.hasNext()) {
      idArray[i++] = ((Integer)it.next()).intValue();
    }
    return idArray;
  }

  /**
   * Return a product with the specified id from the specified publication.
   * Checks the user's read right for the first catalog containing the product.
   *
   * @param productId The unique id for the product.
   * @param pubId The id for the publication that the product should be retrived from.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If no product with the specified id is found.
   * @return The product with the specified id.
   */
  public Product getProduct(int productId, int pubId) throws PersistentStoreException, NoSuchObjectException {
    PublicationImpl _pub = getPublication(pubId);
    _pub.getIOPublication();
    neo.xredsys.Product ioProduct = IOUtil.getIOProduct(productId);

    if (ioProduct == null)
      throw new NoSuchObjectException("No product with id=" + productId);
    Product product = new ProductImpl(ioProduct, pubId);

    // Check the user's read right for this product
    // by checking read permission for the catalog
    // which contains this product.

    if (product != null) {
      Catalog[] catalogs = product.getCatalogsContaining();

      // Will throw AccessControlException if the user lacks the right.
      if (catalogs.length > 0) {
	ReferenceEntityPermission perm = 
	  new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), 
					"Product", "read");
	AccessController.checkPermission(perm);
      }
    }

    return product;
  }

  /**
   * Return a product with the specified product number from the specified publication.
   * Checks the user's read right for the first catalog containing the product.
   *
   * @param productNumber The product number for the product
   * @param pubId The id for the publication that the product should be retrived from.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If no product with the specified number is found.
   * @return The product with the specified number.
   */
  public Product getProduct(String productNumber, int pubId) throws PersistentStoreException, NoSuchObjectException {
    PublicationImpl _pub = getPublication(pubId);
    _pub.getIOPublication();
    neo.xredsys.Product ioProduct = IOUtil.getIOProduct(productNumber, pubId);

    if (ioProduct == null)
      throw new NoSuchObjectException("No product with product number=" + productNumber);
    Product product = new ProductImpl(ioProduct, pubId);

    // Check the user's read right for this product
    // by checking read permission for the catalog
    // which contains this product.

    if (product != null) {
      Catalog[] catalogs = product.getCatalogsContaining();

      // Will throw AccessControlException if the user lacks the right.
      if (catalogs.length > 0) {
	ReferenceEntityPermission perm = 
	  new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), 
					"Product", "read");
	AccessController.checkPermission(perm);
      }
    }

    return product;
  }


  /**
   * Return a company with the specified id from the specified publication.
   *
   * @param companyId The unique id for the company.
   * @param pubId The id for the publication that the company should be retrived from.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If no company with the specified id is found.
   * @return The company with the specified id.
   */
  public Company getCompany(int companyId, int pubId) throws PersistentStoreException, NoSuchObjectException {
    PublicationImpl _pub = getPublication(pubId);
    _pub.getIOPublication();
    neo.xredsys.Company ioCompany = IOUtil.getIOCompany(companyId);
    Company company = new CompanyImpl(ioCompany, pubId);

    // Check the user's read right for this company
    // by checking read permission for the catalog
    // which contains this company.

    if (company != null) {
      Catalog[] catalogs = company.getCatalogsContaining();

      // Will throw AccessControlException if the user lacks the right.
      if (catalogs.length > 0) {
	ReferenceEntityPermission perm = 
	  new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), 
					"Company", "read");
	AccessController.checkPermission(perm);
      }
    }

    return company;
  }

  public CompanySearchResult search(String searchString)
    throws PersistentStoreException {

    return null;
  }

  public CompanySearchResult search(String searchString, boolean useVerity)
    throws PersistentStoreException {

    CompanyManager.getCompanyManager();
    return null;
  }

  /**
   * Return a link with the specified id from the specified publication.
   * Checks the user's read right for the first catalog containing the link.
   *
   * @param linkId The unique id for the link.
   * @param pubId The id for the publication that the link should be retrived from.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If no link with the specified id is found.
   * @return The link with the specified id.
   */
  public Link getLink(int linkId, int pubId) throws PersistentStoreException, NoSuchObjectException {

    Link cachedLink =
      (Link)getCachedObject(new IOHashKey(IOAtom.OBJECTTYPE_ENTITY, linkId, pubId));
    if (cachedLink != null) {
        Catalog[] catalogs = cachedLink.getCatalogsContaining();
        if (catalogs.length > 0) {
	  ReferenceEntityPermission perm = 
	    new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), 
					  "Link", "read");
	  AccessController.checkPermission(perm);
	}
        return cachedLink;
    }

    neo.xredsys.Link ioLink = IOUtil.getIOLink(linkId);
    if (ioLink == null || ioLink.getLinkID() == -1)
      throw new NoSuchObjectException("Could not find link with id " + linkId +
      " in publication with id " + pubId);
    int publicationId = pubId;
    try{
        if(ioLink.getCatalog() != null){
          publicationId = ioLink.getCatalog().getReferenceID();
        }
    }catch(DatabaseException de){
        if (cat.isEnabledFor(Priority.WARN))
          cat.warn("Exception caught: " + de);
        if (cat.isDebugEnabled())
          cat.debug("Exception details: ", de);
        throw new PersistentStoreException(de);
    }
    Link link = new LinkImpl(ioLink, publicationId);

    // Check the user's read right for this link
    // by checking read permission for the catalog
    // which contains this link.

    if (link != null) {
      Catalog[] catalogs = link.getCatalogsContaining();

      // Will throw AccessControlException if the user lacks the right.
      if (catalogs.length > 0) {
	ReferenceEntityPermission perm = 
	  new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), 
					"Link", "read");
	AccessController.checkPermission(perm);
      }
    }
    cacheObject(link);
    return link;
  }

  /**
   * Search for links with the specified search string in the specified publication between the specified dates.
   *
   * @param match The query to search for.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubId The id of the publication to search in.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If there are no links in the specified publication.
   * @return The links matching the search.
   */
  public Link[] linkSearch(String match, Calendar from,
             Calendar to, boolean desc, int pubId)
    throws PersistentStoreException, NoSuchObjectException {
    return linkSearch(match, from, to, desc, new int[]{pubId});
  }


  /**
   * Search for links with the specified search string in the specified publication between the specified dates.
   *
   * @param match The query to search for.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubId The id of the publication to search in.
   * @param includeLive include live links.
   * @param includeDead include dead links.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If there are no links in the specified publication.
   * @return The links matching the search.
   */
  public Link[] linkSearch(String match, Calendar from,
             Calendar to, boolean desc, int pubId, boolean includeLive, boolean includeDead)
    throws PersistentStoreException, NoSuchObjectException {
    return linkSearch(match, null, from, to, desc, new int[]{pubId}, includeLive, includeDead);
  }

  /**
   * Search for links with the specified search string in the specified publication between the specified dates.
   *
   * @param match The query to search for.
   * @param catIds Limit the search to the specified catalogs with the specifed ids.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubId The id of the publication to search in.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If there are no links in the specified publication.
   * @return The links matching the search.
   */
  public Link[] linkSearch(String match, int[] catIds, Calendar from,
             Calendar to, boolean desc, int pubId)
    throws PersistentStoreException, NoSuchObjectException {
    return linkSearch(match, catIds, from, to, desc, new int[]{pubId});
  }

  /**
   * Search for links with the specified search string in the specified publication between the specified dates.
   *
   * @param match The query to search for.
   * @param catIds Limit the search to the specified catalogs with the specifed ids.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubId The id of the publication to search in.
   * @param includeLive include live links.
   * @param includeDead include dead links.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If there are no links in the specified publication.
   * @return The links matching the search.
   */
  public Link[] linkSearch(String match, int[] catIds, Calendar from,
             Calendar to, boolean desc, int pubId, boolean includeLive, boolean includeDead)
    throws PersistentStoreException, NoSuchObjectException {
    return linkSearch(match, catIds, from, to, desc, new int[]{pubId}, includeLive, includeDead);
  }


  /**
   * Search for links with the specified search string
   * in the specified publications between the specified dates unless the dates are set to null.
   *
   * @param match The query to search for.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubIds The ids of the publication to search in.
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If there are no links in the specified publication.
   * @return The links matching the search.
   */
  public Link[] linkSearch(String match, Calendar from,
             Calendar to, boolean desc, int[] pubIds)
    throws PersistentStoreException, NoSuchObjectException {

    return linkSearch(match, null, from, to, desc, pubIds);
  }



  /**
   * Search for links with the specified search string
   * in the specified publications between the specified dates unless
   * the dates are set to null. Links can only be put inside catalogs,
   * this is used to search for links that is inside the specified catalogs.
   *
   * @param match The query to search for.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubIds The ids of the publication to search in.
   * @param catalogIds search in these catalogs only
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If there are no links in the specified publication.
   * @return The links matching the search.
   */
  public Link[] linkSearch(String match, int[] catalogIds, Calendar from,
             Calendar to, boolean desc, int[] pubIds)
    throws PersistentStoreException, NoSuchObjectException {

    return linkSearch(match, catalogIds, from, to, desc, pubIds, true, true);
  }

  /**
   * Search for links with the specified search string
   * in the specified publications between the specified dates unless
   * the dates are set to null. Links can only be put inside catalogs,
   * this is used to search for links that is inside the specified catalogs.
   *
   * @param match The query to search for.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubIds The ids of the publication to search in.
   * @param catalogIds search in these catalogs only
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If there are no links in the specified publication.
   * @param includeLive include live links.
   * @param includeDead include dead links.
   * @return The links matching the search.
   */
  public Link[] linkSearch(String match, int[] catalogIds, Calendar from,
             Calendar to, boolean desc, int[] pubIds, boolean includeLive, boolean includeDead)
    throws PersistentStoreException, NoSuchObjectException {
    return linkSearch(match, catalogIds, from, to, desc, pubIds, includeLive,
                      includeDead, -1);
  }

  /**
   * Search for links with the specified search string
   * in the specified publications between the specified dates unless
   * the dates are set to null. Links can only be put inside catalogs,
   * this is used to search for links that is inside the specified catalogs.
   *
   * @param match The query to search for.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubIds The ids of the publication to search in.
   * @param catalogIds search in these catalogs only
   * @param state the state of the links to search
   * @throws PersistentStoreException If an error occurs during the retrieval.
   * @throws NoSuchObjectException If there are no links in the specified publication.
   * @param includeLive include live links.
   * @param includeDead include dead links.
   * @return The links matching the search.
   */
  public Link[] linkSearch(String match, int[] catalogIds, Calendar from,
             Calendar to, boolean desc, int[] pubIds, boolean includeLive,
             boolean includeDead, int state)
    throws PersistentStoreException, NoSuchObjectException {
      try{
        ArchiveSearchMeta asm = new ArchiveSearchMeta();
        asm.setMatch(match);
        if(from != null){
          asm.setDoSearchFrom(true);
        asm.setFromDay(from.get(Calendar.DATE));
        asm.setFromMonth(from.get(Calendar.MONTH) + 1);
        asm.setFromYear(from.get(Calendar.YEAR));
      }
        if(to != null){
          asm.setDoSearchTo(true);
        asm.setToDay(to.get(Calendar.DATE));
        asm.setToMonth(to.get(Calendar.MONTH) + 1);
        asm.setToYear(to.get(Calendar.YEAR));
        }
        if(catalogIds == null || catalogIds.length <= 0) {
          return new Link[0];
        }

        if(cat.isDebugEnabled()) {
          cat.debug("Number of cats: " + catalogIds.length );
        }

        asm.setCatalogs(catalogIds);
        asm.setState(state);
        LinkManager lm = LinkManager.getLinkManager();
        LinkSearchResult[] lsr = lm.linkSearch(pubIds, asm, desc, includeLive, includeDead);
        Link[] links = new Link[lsr.length];
        for (int i=0; i<lsr.length; i++){

          if(cat.isDebugEnabled()) {
              cat.debug("Link with id: " + lsr[i].getLinkID() + " has pubId: " + lsr[i].getPubID());
          }

          links[i] = IOUtil.convertToAPILink(lsr[i], lsr[i].getPubID());
        }
        return links;

      }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
      }
  }

  public boolean hasRole(Member member, IOObject ioObject, String role)
      throws NoSuchObjectException {
    try {
      LDAPLoader loader = LDAPLoaderImpl.getInstance();
      return loader.hasRole(member, ioObject, role);
    }
    catch (javax.naming.NamingException ne) {
      ne.printStackTrace();
      return false;
    }
  }

  /**
   * Checks that one of the user's groups has the given role for the
   * given section.
   * @param person The person to try this for.
   * @param section The section that the user's groups will be checked against.
   * @param role   The role that must be present.
   * @return      true - if one of the user's groups has the supplied role
   * for the given section
   *              false - if not.
   *  @throws NoSuchObjectException if an object could not be constructed from
   *  the data in the ldap server
   */
  public boolean hasRoleFromGroup(Person person, Section section, String role)
    throws NoSuchObjectException {
    UserGroup[] userGroups = person.getUserGroups();
    for (int i=0; i<userGroups.length; i++) {
      if (isAuthorized(userGroups[i], section, role))
        return true;
    }
    return false;
  }

  /**
   * Builds an IO Person from the given name (LDAP DN) Inserts the person into db.
   * The publication id will be found in the supplied dn.
   *
   * @param dn The DN for the person
   * @return The IO Person.
   * @throws NoSuchObjectException If there are any problems retrieving the person
   * @see ObjectLoader#getPerson
   * */
  public Person getPerson(String dn) throws NoSuchObjectException {
    try {
      int pubId = Util.getPublicationId(dn);
      return getPerson(dn , pubId);
    }
    catch (javax.naming.NamingException ne) {
      if (cat.isEnabledFor(Priority.WARN))
        cat.warn("Exception caught: " + ne);
      if (cat.isDebugEnabled())
        cat.debug("Exception details: ", ne);
      throw new NoSuchObjectException("Error when retrieving person. No publication id was found in dn: " + dn);
    }
  }

  /**
   * Builds an IO Person from the given name (LDAP DN) Inserts the person into db
   *
   * @param dn The DN for the person
   * @param pubId The id for the publication that the person should be retrieved from.
   * @return The IO Person.
   * @throws NoSuchObjectException If there are any problems retrieving the person
   * */
  public Person getPerson(String dn, int pubId) throws NoSuchObjectException {
    if (cat.isDebugEnabled())
      cat.debug("Trying to retrieve person with dn: " + dn + " in publication with id: " + pubId);

    neo.xredsys.ldap.cache.CacheManager cm = CacheManagerImpl.getInstance();
    Person cachedPerson = cm.getPersonFromCache(dn);

    if (cachedPerson != null) {
      PersonPermission perm =
        new PersonPermission(String.valueOf(cachedPerson.getOwnerPublicationId()), "read");
      AccessController.checkPermission(perm);
      if (cat.isDebugEnabled())
        cat.debug("Person with dn " + dn + " was found in cache.");
      return cachedPerson;
    }

    try {
      EntityManager em = EntityManager.getEntityManager();
      DirContext personCtx = LDAPLoaderImpl.getInstance().getPerson(dn);
      neo.xredsys.ReferenceEntity re = null;
      try {
        String trimmedName = Util.trimName(dn);
        if (cat.isDebugEnabled())
          cat.debug("Id retrieved from dn: " + trimmedName);
        re = em.getReferenceEntity(Integer.parseInt(trimmedName));
      }
      //If not an int, assume it's just a normal dn without an internal id.
      catch (NumberFormatException nfe) {}
      if (re == null) {
        if (cat.isDebugEnabled())
          cat.debug("Trimmed name was not an int. Trying to retrieve person from dn.");
        re = em.getReferenceEntity(dn);
        if (re == null || re.getReferenceID() <= 0) {
          if (cat.isDebugEnabled())
            cat.debug("Person is not stored in database.");
          re = PersistentFactory.createReferenceEntity();
          // The person wasn't in the database, so create it with the person type.
          Type type = IOAPI.getAPI().getTypeManager().getType(Type.EntityType, "Person");
          re.setEntityType(type.getId());
          String genericName = (String)personCtx.getAttributes("").get("cn").get();
          re.setGenericName(genericName);
          String url = personCtx.getNameInNamespace();
          re.setUrl(url);
          em.insertReferenceEntity(re);
          if (cat.isDebugEnabled())
            cat.debug("Id of new person: " + re.getReferenceID());
        }
      }
      int entityType = re.getEntityType();
      Type type = IOAPI.getAPI().getTypeManager().getType(Type.EntityType, entityType);
      if (type == null) {
        throw new NoSuchObjectException("ReferenceObject with id=" + re.getReferenceID() + " has no type " + re.getEntityType());
      }
      if(!type.getName().equals("Person")) {
         if (cat.isDebugEnabled())
           cat.debug("Error when trying to retrieve person with id " + re.getReferenceID() +
             ". Object was not a person. Retrieved object has type: " + type.getName());
         throw new NoSuchObjectException("Trying to retrieve person with id " + re.getReferenceID() +
             ". Object was not a person. Retrieved object has type: " + type.getName());
      }

      int publicationId = Util.getOwnerPublicationId(re.getUrl());
      Person person = new PersonImpl(re, publicationId);
      PersonTransaction pt = (PersonTransaction)person.getTransactionObject();
      PersonPermission perm = new PersonPermission(String.valueOf(person.getOwnerPublicationId()), "read");
      AccessController.checkPermission(perm);
      LDAPConverterImpl.getInstance().refreshPerson(pt, personCtx);
      if (pt.getOwnerPublicationId() != -1)
        cm.addPersonToCache(pt);
      else synchronized(personExceptions) {
        if(personExceptions.size() < 10)
          personExceptions.add(new Exception("Person has ownerPublicationId = -1."));
      }


      return pt;
    }
    catch (NameNotFoundException ne) {
      throw new NoSuchObjectException("Could not get person with dn " + dn + ": " + ne);
    }
    catch (javax.naming.NamingException ne) {
      throw new PersistentStoreException("Could not get person: " + ne);
    }
    catch (SQLException se) {
      throw new PersistentStoreException(se);
    }
  }

  /**
   * Builds an IO Person from the given id. This id is the persons
   * id in the database.
   *
   * @param personId The id for the person
   * @param pubId The id for the publication that the person should be retrieved from.
   * @return The IO Person.
   * @throws NoSuchObjectException If there are any problems retrieving the person
   * @throws PersistentStoreException If there are any problems retrieving the person
   */
  public Person getPerson(int personId, int pubId)
    throws PersistentStoreException, NoSuchObjectException {

    neo.xredsys.ldap.cache.CacheManager cm = CacheManagerImpl.getInstance();
    Person cachedPerson = cm.getPersonFromCache(personId, pubId);

    if (cachedPerson != null) {
      PersonPermission perm =
        new PersonPermission(String.valueOf(cachedPerson.getOwnerPublicationId()), "read");
      AccessController.checkPermission(perm);
      if (cat.isDebugEnabled())
        cat.debug("Person with id " + personId + " was found in cache.");
      return cachedPerson;
    }

    EntityManager em = EntityManager.getEntityManager();
    neo.xredsys.ReferenceEntity re = null;
    try {
      re = em.getReferenceEntity(personId);
    }
    catch (SQLException se) {
      throw new PersistentStoreException(se);
    }
    if(re == null || re.getReferenceID() <= 0) {
      throw new NoSuchObjectException("Could not find person with id " + personId +
       " in publication with id " + pubId);
    }

    int entityType = re.getEntityType();
    Type type = IOAPI.getAPI().getTypeManager().getType(Type.EntityType, entityType);
    if (type == null) {
      throw new NoSuchObjectException("ReferenceObject with id=" + re.getReferenceID() + " has no type " + re.getEntityType());
    }
    if(!type.getName().equals("Person")) {
       if (cat.isDebugEnabled())
         cat.debug("Error when trying to retrieve person with id " + personId +
           ". Object was not a person. Retrieved object has type: " + type.getName());
       throw new NoSuchObjectException("Trying to retrieve person with id " + personId +
           ". Object was not a person. Retrieved object has type: " + type.getName());
    }
    int publicationId;
    try {
      publicationId = Util.getOwnerPublicationId(re.getUrl());
    }
    catch (NamingException ne) {
        if (cat.isEnabledFor(Priority.WARN))
          cat.warn("Exception caught: " + ne);
        if (cat.isDebugEnabled())
          cat.debug("Exception details: ", ne);
        throw new PersistentStoreException("Error retrieving ReferenceObject with id="+re.getReferenceID()+" from LDAP", ne);
    }
    Person person = new PersonImpl(re, publicationId);
    PersonTransaction pt = (PersonTransaction)person.getTransactionObject();
    PersonPermission perm = new PersonPermission(String.valueOf(person.getOwnerPublicationId()), "read");
    AccessController.checkPermission(perm);
    try {
      LDAPConverter converter = LDAPConverterImpl.getInstance();
      converter.refreshPerson(pt);
    }
    catch (NameNotFoundException nnfe) {
      if (cat.isEnabledFor(Priority.ERROR))
        cat.error("Error when trying to retrieve person with id " + personId +
          ". Person did not exist on LDAP server. Turn on debug for further information.");
      if (cat.isDebugEnabled())
        cat.debug("Details: ", nnfe);
      throw new NoSuchObjectException("Error when trying to retrieve person with id " + personId +
        ". Person did not exist on LDAP server. See server log for further information.");
    }
    catch (javax.naming.NamingException ne) {
      throw new PersistentStoreException("Error retrieving ReferenceObject with id="+re.getReferenceID()+" from LDAP", ne);
    }

    if (pt.getOwnerPublicationId() != -1)
      cm.addPersonToCache(person);
    else synchronized(personExceptions) {
      if(personExceptions.size() < 10)
        personExceptions.add(new Exception("Person has ownerPublicationId = -1."));
    }

    return pt;
  }

  protected List getExceptions() {
    return personExceptions;
  }

  /**
   * Password is not used anymore; always throws.
   * Use {@link #getUser(String, int)} instead.
   *
   */
  public User getUser(String userName, String password) throws PersistentStoreException{
    throw new UnsupportedOperationException("Method getUser(String userName, String password) not longer in use. " +
        "Use getUser(String userName, int pubId) instead.");
  }

    /**
     * Builds an IO User from the given id
     * @param personId The id for the person
     * @param pubId The id for the publication that the user should be retrieved from.
     * @return The IO User.
     * @throws PersistentStoreException If there are any problems retrieving the user
     * */
    public User getUser(int personId, int pubId) throws PersistentStoreException {
    return getUser(getPerson(personId, pubId),pubId);
    }

    /**
     * @param userName The users username
     * @return The IO User
     * @throws PersistentStoreException if something goes wrong when returning the user
     * @throws NoSuchObjectException if user doesn't exist
     */
    public User getUser(String userName)
    throws PersistentStoreException, NoSuchObjectException{
        return getUser(userName, -1);
    }

    /**
     * @param userName The users username
     * @param pubId The publicationid
     * @return The IO User
     * @throws PersistentStoreException if something goes wrong when returning the user
     * @throws NoSuchObjectException if user doesn't exist
     */
    public User getUser(String userName, int pubId) throws PersistentStoreException {

    try{
        LDAPLoader loader = LDAPLoaderImpl.getInstance();
        DirContext userCtx = loader.getUser(userName, "");
        LDAPConverterImpl.getInstance();
        Person person = getPerson(userCtx.getNameInNamespace(), pubId);
        return getUser(person, pubId);
    }catch(javax.naming.NamingException e){
        if (cat.isEnabledFor(Priority.ERROR))
            cat.error("Error when retrieving user. ");
        if (cat.isDebugEnabled())
            cat.debug("Details: ", e);
        throw new PersistentStoreException("Error when retrieving user with userName: " + userName + ". Message: " + e + "" +
          "See serverlog for further information. ");
    }
    }

    /**
     * Returns the User with dn and pubid.
     *
     * @param dn The dn computed after binding to ldap.
     * @param pubId
     * @return The IO User
     * @throws PersistentStoreException if something goes wrong when returning the user
     * @throws NoSuchObjectException if user doesn't exist
    */
    public User getUserByDN(String dn, int pubId)
    throws PersistentStoreException {
        Person person = getPerson(dn,pubId);
        return getUser(person, pubId);
    }
  /**
   * Builds an IO User from the given IO Person
   *
   * @param person The person
   * @param pubId The publication id for the user.
   * @return The IO User.
   * @throws PersistentStoreException If there are any problems retrieving the user
   * */
  public User getUser(Person person, int pubId) throws PersistentStoreException {
    UserPermission perm =
      new UserPermission(String.valueOf(person.getOwnerPublicationId()), "read");
    AccessController.checkPermission(perm);
    PersonManager pm = PersonManager.getPersonManager();
    neo.xredsys.User user = null;
    try{
      user = pm.getUser(person.getId());
    }
    catch(SQLException sqle) {
      throw new PersistentStoreException(sqle);
    }

    return new UserImpl(person, user);
  }
   /**
   * Password is not used anymore; delegates to {@link #getUser(String, String)}.
   * @throws PersistentStoreException
   */
  public Person getPerson(String userName, String password) throws PersistentStoreException {
    return getUser(userName, password);
  }

  /**
   * Performs a search and returns Person objects matching both from and to dates (if supplied) and
   * the search string
   * 
   * @param searchString The string to search for.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubId The publication to search in
   * @param maxCount maximum number of persons to return
   * @return Found persons.
   * @throws PersistentStoreException If an error occurs during the process of retrieving the persons.
   **/
  public PersonSearchResultImpl personSearch(String searchString,
      Calendar from, Calendar to, int pubId, int maxCount) throws PersistentStoreException {
    return personSearch(searchString, from, to,
      pubId, true, maxCount);
  }

    /**
     * Performs a search and returns Person objects matching both from and to dates (if supplied) and
     * the search string
     *
     * @param searchString The string to search for.
     * @param from The begin date for the search. Supply null if this isn't to be used.
     * @param to The end date for the search. Supply null if this isn't to be used.
     * @param maxCount maximum number of persons to return
     * @param pubId The publication to search in
     * @param onlyUsers if true only persons that are users will be returned.

     * @return Found persons.
     * @throws PersistentStoreException If an error occurs during the process of retrieving the persons.
     **/
    public PersonSearchResultImpl personSearch(String searchString,
      Calendar from, Calendar to, int pubId, boolean onlyUsers, int maxCount) throws PersistentStoreException{
        return
          personSearch(searchString, from, to, new int[]{pubId}, onlyUsers, maxCount);
    }

    /**
     * Performs a search and returns Person objects matching both from and to dates (if supplied) and
     * the search string.
     *
     * @param searchString The string to search for.
     * @param from The begin date for the search. Supply null if this isn't to be used.
     * @param to The end date for the search. Supply null if this isn't to be used.
     * @param pubIds The publications to search in
     * @param onlyUsers if true only persons that are users will be returned.
     * @return Found persons.
     * @throws PersistentStoreException If an error occurs during the process of retrieving the persons.
     */
    public PersonSearchResultImpl personSearch(String searchString,
      Calendar from, Calendar to, int[] pubIds, boolean onlyUsers, int maxCount)
      throws PersistentStoreException{

    try {
      return LDAPLoaderImpl.getInstance().personSearch(searchString, from, to, pubIds, onlyUsers, maxCount);
    }
    catch(javax.naming.NamingException ne) {
        throw new PersistentStoreException(ne);
    }
    }

    /**
     * Performs a search and returns Person objects matching both from and to dates (if supplied) and
     * the search string.
     *
     * @throws PersistentStoreException If an error occurs during the process of retrieving the persons.
     */
    public PersonSearchResultImpl personSearch(String searchString,
      Calendar from, Calendar to, int[] pubIds, boolean users, boolean nonUsers, int maxCount)
      throws PersistentStoreException{
      try {
        return LDAPLoaderImpl.getInstance().personSearch(searchString, from, to, pubIds, users, nonUsers, maxCount);
      }
      catch(javax.naming.NamingException ne) {
        throw new PersistentStoreException(ne);
      }
    }

    /**
     * Performs a search and returns Person objects matching both from and to dates (if supplied) and
     * the given and surname.
     *
     * @throws PersistentStoreException If an error occurs during the process of retrieving the persons.
     */
    public PersonSearchResultImpl personSearch(String givenName,
      String surName,  Calendar from, Calendar to, int[] pubIds, boolean users, boolean nonUsers, int maxCount)
      throws PersistentStoreException{
      try {
        return LDAPLoaderImpl.getInstance().personSearch(givenName, surName, from, to, pubIds, users, nonUsers, maxCount);
      }
      catch(javax.naming.NamingException ne) {
        throw new PersistentStoreException(ne);
      }
    }

  /**
   * Performs a search and returns Person objects matching both from and to dates (if supplied) and
   * the search string
   *
   * @param searchString The string to search for.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubId The publication to search in
   * @return Found persons.
   * @throws PersistentStoreException If an error occurs during the process of retrieving the persons.
   **/
  public Person[] personSearch(String searchString, Calendar from,
             Calendar to, int pubId)
    throws PersistentStoreException{

    return personSearch(searchString, from, to, pubId, false);
  }

  /**
   * Performs a search and returns Person objects matching both from and to dates (if supplied) and
   * the search string
   *
   * @param searchString The string to search for.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubId The publication to search in
   * @param onlyUsers if true only persons that are users will be returned.
   * @return Found persons.
   * @throws PersistentStoreException If an error occurs during the process of retrieving the persons.
   **/
  public Person[] personSearch(String searchString, Calendar from,
             Calendar to, int pubId, boolean onlyUsers)
    throws PersistentStoreException{
    return
      personSearch(searchString, from, to, new int[]{pubId}, onlyUsers);
  }

  /**
   * Performs a search and returns Person objects matching both from and to dates (if supplied) and
   * the search string
   *
   * @param searchString The string to search for.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param pubIds The publications to search in
   * @param onlyUsers if true only persons that are users will be returned.

   * @return Found persons.
   * @throws PersistentStoreException If an error occurs during the process of retrieving the persons.
   **/
  public Person[] personSearch(String searchString, Calendar from, Calendar to,
     int[] pubIds, boolean onlyUsers)
        throws PersistentStoreException {
    boolean u = true;
    boolean nu = true;
    if(onlyUsers) {
      u = true;
      nu = false;
    }
    return personSearch(searchString, from, to, pubIds, u, nu);
  }

  /**
   * Performs a search and returns Person objects matching both from and to dates (if supplied) and
   * the search string
   *
   * @throws PersistentStoreException If an error occurs during the process of retrieving the persons.
   **/
  public Person[] personSearch(String searchString, Calendar from, Calendar to,
     int[] pubIds, boolean users, boolean nonUsers)
        throws PersistentStoreException {
    try {
      Collection persons = LDAPLoaderImpl.getInstance().personSearch(searchString, from, to, pubIds, users, nonUsers);
      Person[] personArray = new Person[persons.size()];
      persons.toArray(personArray);
      if (cat.isDebugEnabled())
        cat.debug("Found " + personArray.length + " persons");
      return personArray;
    }
    catch (NamingException ne) {
      throw new PersistentStoreException(ne);
    }
  }

  /**
   * Performs a search and returns User objects having the supplied attributes.
   *
   * @param attributeMap A map containing the required attr with ldapname as key and required content as value.
   * @param pubIds The publications to search in
   * @return Found users.
   * @throws PersistentStoreException If an error occurs during the process of retrieving the users.
   */
  public User[] userSearch(Map attributeMap, int[] pubIds)
    throws PersistentStoreException{
    try {
      Collection userCollection = LDAPLoaderImpl.getInstance().userSearchByAttributes(attributeMap, pubIds);
      User[] userArray = new User[userCollection.size()];
      userCollection.toArray(userArray);
      if (cat.isDebugEnabled())
        cat.debug("Found " + userArray.length + " users");
      return userArray;
    }
    catch (NamingException ne) {
      throw new PersistentStoreException(ne);
    }
  }

  /**
   * Performs a search and returns UserGroup objects matching the
   * search string and the member
   *
   * @param searchString The string to search for.
   * @param from Not used by the search.
   * @param to Not used by the search.
   * @param pubId The publication to search in
   * @return Found groups.
   * @throws PersistentStoreException If an error occurs during the process of retrieving the groups.
   **/
  public UserGroup[] userGroupSearch(String searchString, Member member,
    Calendar from, Calendar to, int pubId)
    throws PersistentStoreException {
    return userGroupSearch(searchString, member, from, to, new int[]{pubId});
  }

  /**
   * Performs a search and returns UserGroup objects matching the
   * search string and the member
   *
   * @param searchString The string to search for.
   * @param from Not used by the search.
   * @param to Not used by the search.
   * @param pubIds The publications to search in
   * @return Found groups.
   * @throws PersistentStoreException If an error occurs during the process of retrieving the groups.
   **/
  public UserGroup[] userGroupSearch(String searchString, Member member,
    Calendar from, Calendar to, int[] pubIds)
    throws PersistentStoreException {
    try {
      Collection groups = LDAPLoaderImpl.getInstance().userGroupSearch(searchString, member, pubIds);
      UserGroup[] groupArray = new UserGroup[groups.size()];
      groups.toArray(groupArray);
      return groupArray;
    }
    catch (NamingException ne) {
      throw new PersistentStoreException(ne);
    }
  }

  /**
   * Searches the database for persons with the supplied attributes.
   *
   * @param attribute The attribute to search for
   * @param operator The search operation to be used
   * @throws PersistentStoreException If an exception occurs during the retrieval.
   * @return Returns the Persons found in the database.
   */
  public Person[] getPersonsFromAttributes(IOAttribute attribute, String operator)
    throws PersistentStoreException {
    try{
      PersonManager pm = PersonManager.getPersonManager();
      Person[] persons = pm.getPersonsFromAttributes(attribute, operator);
      return persons;
    }catch(java.sql.SQLException e) {
      throw new PersistentStoreException(e);
    }
  }

  public MultiMediaVersionType[] getVersionTypes(int pubId, String catType){
    return getVersionTypes(pubId, catType, false);
  }

  public MultiMediaVersionType[] getVersionTypes(int pubId, String catType, boolean pIncludeOriginal){
    if ("image".equals(catType)) {
      ImageVersionManager manager = ImageVersionManager.getImageVersionManager();
      ImageVersionDef [] definitions = manager.getImageVersionDefs(pubId, pIncludeOriginal);
      MultiMediaVersionType [] types = new MultiMediaVersionType[definitions.length];
      for (int i = 0; i< definitions.length; i++){
        ImageVersionDef definition = definitions[i];
        MultiMediaVersionType type = new MultiMediaVersionType();
        if(definition.isOriginal()){
          type.setIsDefault(true);
        }
        type.setType("image");
        type.setVersionName(definition.getId());

        Map labels = definition.getLabels();
        if(!labels.isEmpty()){
          type.setVersionLabels(labels);
        }
        types[i] = type;
      }
      return types;
    }else return getVersionTypes0(pubId,catType);
  }
  private  MultiMediaVersionType[] getVersionTypes0(int pubId, String catType){
    MultiMediaVersionType[] types = null;

    Publication pub = getPublication(pubId);
    if(pub != null){
        String definedTypes = pub.getFeature("multimedia."+catType+".versiontypes");
        if(definedTypes == null){ return types; }
        types = new MultiMediaVersionType[definedTypes.length()];
        String defaulttype = pub.getFeature("multimedia."+catType+".versiontype.default");
        for(int i = 0; i < definedTypes.length(); i++){

            String current = definedTypes.substring(i,i+1);
            MultiMediaVersionType tmp = new MultiMediaVersionType();
            tmp.setType(catType);
            tmp.setVersionName(current);

            String versionLabel = pub.getFeature("multimedia."+catType+".versiontype."+current);

            if(versionLabel == null || versionLabel.equals("")) versionLabel  =  current;
            tmp.setVersionLabel(versionLabel);

            if(current.equals(defaulttype)) { tmp.setIsDefault(true);}
            else{ tmp.setIsDefault(false);}

            types[i] = tmp;
        }
    }
    return types;

  }
  public String listVersionTypes(int pubId, String catTypes){
    Publication p = getPublication(pubId);
    if(p != null){

        String catType = "image";

        String types = p.getFeature("multimedia."+catType+".versiontypes");
        if(types == null){ types = "a"; }
        StringBuffer names = new StringBuffer("");
        for(int i = 0; i < types.length(); i++){
            String type = types.substring(i,i+1);
            String name = p.getFeature("multimedia."+catType+".versiontype."+type);
            if(name == null){
                name = type;
            }
            names.append(name);
        }
        return names.toString();
    }else return "";
  }
  /**
   * Returns the media object with specified id.
   * If the object does not exist, a NoSuchObjectException is thrown
   *
   * @param mediaId The id of the media object to retrive
   * @param pubId The publication to get the media object from.
   * @throws PersistentStoreException If an error occurs during the process of retrieval.
   * @throws NoSuchObjectException If the media object requested dosn't exist
   */
  public Media getMedia(int mediaId, int pubId)
    throws PersistentStoreException, NoSuchObjectException {
      Media cachedMedia = (Media)getCachedObject(new IOHashKey(IOAtom.OBJECTTYPE_ENTITY, mediaId, pubId));

      if (cachedMedia != null) {
          Catalog[] catalogs = cachedMedia.getCatalogsContaining();
          if (catalogs.length > 0) {
	          ReferenceEntityPermission perm =
	            new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), cachedMedia.getReferenceType().getName(), "read");
	          AccessController.checkPermission(perm);
	        }
          return cachedMedia;
      }

      MultimediaObject ioMedia = IOUtil.getIOMedia(mediaId, pubId);
      if (ioMedia == null || ioMedia.getMultimediaID() == -1)
        throw new NoSuchObjectException("Could not find media with id " + mediaId +
          " in publication " + pubId);

      try{
          if(pubId == 0 && ioMedia.getCatalog() != null){
            pubId = ioMedia.getCatalog().getReferenceID();
          }
      }catch(DatabaseException de){
          if (cat.isEnabledFor(Priority.WARN))
            cat.warn("Exception caught: " + de);
          if (cat.isDebugEnabled())
            cat.debug("Exception details: ", de);
          throw new PersistentStoreException(de);
      }
      MediaImpl media = IOUtil.convertToAPIMedia(ioMedia, pubId);
      if (media != null) {
          Catalog[] catalogs = media.getCatalogsContaining();
          if (catalogs.length > 0) {
	          ReferenceEntityPermission perm =
	            new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), media.getReferenceType().getName(), "read");
	          AccessController.checkPermission(perm);
	        }
      }
      cacheObject(media);
      return media;
  }

  /**
   * Returns the multimediaversion URL with specified version name, or an
   * empty string if the version is not found.
   *
   * @param ownerMM The id of the media object to retrive
   * @param versionName The name of the multimedia version to return
   * @param pubId The publication to get the media object from.
   * @throws PersistentStoreException If an error occurs during the process of retrieval.
   * @throws NoSuchObjectException If the media object requested dosn't exist
   */
  public String getMMVersionURL(int ownerMM, String versionName, int pubId)
    throws PersistentStoreException, NoSuchObjectException {
      Media media = getMedia(ownerMM, pubId);

      if (media.getVersion(versionName) != null) {
          return media.getVersion(versionName).getUrl();
      }
      if (cat.isEnabledFor(Priority.WARN))
        cat.warn("The specified version was not found in the database.");
      return "";
  }

  /**
   * Searches for media that matches the supplied parameters.
   *
   * @param pubId The publication from which to retrieve
   * @param match The match string
   * @param contentType The string representation of the content type for the media
   */
  public Media[] searchMedia(int pubId, String match,
    String contentType)
    throws PersistentStoreException, NoSuchObjectException {

    if(cat.isDebugEnabled()) cat.debug("Searching for media.");
    return searchMedia(pubId, null, match, contentType);
  }

  /**
   * Searches for media that matches the supplied parameters.
   *
   * @param mainPubId The publication that the media must be in
   * @param pubIds The friendly publications that we can search in.
   * @param match The match string
   * @param contentType The string representation of the content type for the media
   */
  public Media[] searchMedia(int mainPubId, int[] pubIds, String match,
    String contentType)
    throws PersistentStoreException, NoSuchObjectException {
      try{

        MultimediaManager mm = MultimediaManager.getMultimediaManager();
        MultimediaObjectSearchResult[] msr = mm.searchMultimediaObject(mainPubId, pubIds, match, contentType);
        Media[] media = new Media[msr.length];
        for (int i=0; i<msr.length; i++){
          media[i] = IOUtil.convertToAPIMedia(msr[i], msr[i].getPubID());
        }
        return media;
      }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
      }

  }

  /**
   * Searches the XRedStore for images containing the given search string.
   *
   * @param pub The publication the images are uploaded to.
   * @param match A string of what to search for.
   * @param catalogs The catalogs the images must be have shortcut in. Supply null to get
   * images from all catalogs.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param desc Set to true if the order shall be descending. ascending otherwise.
   * @throws PersistentStoreException If an exception occurs during the search.
   */
  public Image[] getImage(Publication pub, String match, Catalog[] catalogs, Timestamp from, Timestamp to, boolean desc)
    throws PersistentStoreException{
    return getImage(pub.getId(), null, match, catalogs, from, to, desc);
  }

  /**
   * Searches the XRedStore for images containing the given search string.
   *
   * @param mainPubId The main publication to search in.
   * @param pubs The other publications to search in.
   * @param match A string of what to search for.
   * @param catalogs The catalogs the images must be have shortcut in. Supply null to get
   * images from all catalogs.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param desc Set to true if the order shall be descending. ascending otherwise.
   * @throws PersistentStoreException If an exception occurs during the search.
   */
  public Image[] getImage(int mainPubId, int[] pubs, String match, Catalog[] catalogs,
    Timestamp from, Timestamp to, boolean desc) throws PersistentStoreException{
      try{
        MultimediaManager mm = MultimediaManager.getMultimediaManager();
        int[] catIds = null;
        if(catalogs != null){
          catIds = new int[catalogs.length];
          for(int i = 0; i < catalogs.length; i++){
              catIds[i] = catalogs[i].getId();
          }
        }
        MultimediaObjectSearchResult[] msr = mm.oracleMultimediaSearch(mainPubId, pubs, "image", match, catIds, null, from, to, desc);

        Image[] images = new Image[msr.length];

        for(int i = 0; i < msr.length; i++){
            images[i] = IOUtil.convertToAPIImage(msr[i], msr[i].getPubID());

        }
        return images;
      }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
      }
  }


  public Image[] getImages(Publication pub, String match, Catalog[] catalogs,
    Calendar from, Calendar to, boolean desc, int width, boolean smallerThanWidth)
    throws PersistentStoreException{

    return getImages(pub.getId(), null, match, catalogs, from, to, desc, width, smallerThanWidth);
  }

  public Image[] getImages(Publication pub, String match, Catalog[] catalogs,
    Calendar from, Calendar to, boolean desc, String orderBy, int width, boolean smallerThanWidth)
    throws PersistentStoreException{

    return getImages(pub.getId(), null, match, catalogs, from, to, desc, orderBy, width, smallerThanWidth);
  }


  /**
   * Searches the XRedStore for images matching the given parameters.
   *
   * @param mainPubId The main publication to search in.
   * @param pubs The other publications to search in.
   * @param match A string of what to search for.
   * @param catalogs The catalogs the images must be have shortcut in.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param desc Set to true if the order shall be descending. ascending otherwise.
   * @throws PersistentStoreException If an exception occurs during the search.
   */
  public Image[] getImages(int mainPubId, int[] pubs, String match, Catalog[] catalogs,
    Calendar from, Calendar to, boolean desc, int width, boolean smallerThanWidth)
    throws PersistentStoreException{

    return getImages(mainPubId, pubs, match, catalogs, from, to, desc, "date", width, smallerThanWidth);

  }

    /**
     * Searches the XRedStore for images matching the given parameters.
     * Returns an empty array if no catalogs are supplied.
     *
     * @param mainPubId The main publication to search in.
     * @param pubs The other publications to search in.
     * @param match A string of what to search for.
     * @param catalogs The catalogs the images must be have shortcut in.
     * @param from The begin date for the search. Supply null if this isn't to be used.
     * @param to The end date for the search. Supply null if this isn't to be used.
     * @param desc Set to true if the order shall be descending. ascending otherwise.
     * @param orderBy sort order of the result
     * @throws PersistentStoreException If an exception occurs during the search.
     */
    public Image[] getImages(int mainPubId, int[] pubs, String match, Catalog[] catalogs,
        Calendar from, Calendar to, boolean desc, String orderBy, int width, boolean smallerThanWidth)
            throws PersistentStoreException{

        try {

            MultimediaManager mm = MultimediaManager.getMultimediaManager();

            int[] catIds = null;
            if(catalogs == null || catalogs.length == 0) {
               return new Image[0];
            } else {
                catIds = new int[catalogs.length];
                int j = 0;
                for(int i = 0; i < catalogs.length; i++){
                    int catId = catalogs[i].getId();
                    if(catId != -1) {
                        catIds[j] = catId;
                        j++;
                    }
                }
            }

            if(catIds == null || catIds.length == 0) {
                return new Image[0];
            }

            MultimediaSearchMeta msm = new MultimediaSearchMeta();
            msm.setPublicationIds(pubs);
            msm.setMatch(match);
            msm.setCatalogs(catIds);
            msm.setOrderBy(orderBy);
            if(from != null){
                msm.setDoSearchFrom(true);
                msm.setFromDay(from.get(Calendar.DATE));
                msm.setFromMonth(from.get(Calendar.MONTH) + 1);
                msm.setFromYear(from.get(Calendar.YEAR));
            }
            if(to != null){
                msm.setDoSearchTo(true);
                msm.setToDay(to.get(Calendar.DATE));
                msm.setToMonth(to.get(Calendar.MONTH) + 1);
                msm.setToYear(to.get(Calendar.YEAR));
            }
            msm.setIsDesc(desc);
            msm.setWidth(width);
            msm.setSmallerThanWidth(smallerThanWidth);
            msm.setCatalogType("image");
            MultimediaObjectSearchResult[] msr = mm.oracleMultimediaSearch(mainPubId, pubs, msm);

            Image[] images = new Image[msr.length];

            for(int i = 0; i < msr.length; i++){
                images[i] = IOUtil.convertToAPIImage(msr[i], msr[i].getPubID());

            }
            return images;
        }catch(java.sql.SQLException e){
            throw new PersistentStoreException(e);
        }
    }

  /**
   * Searches the XRedStore for media matching the given parameters.
   *
   * @param pub The publication the media are uploaded to.
   * @param match A string of what to search for.
   * @param catalogs The catalogs the media must be have shortcut in.
   * @param categories An array of strings representing the categories we are searching in.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @throws PersistentStoreException If an exception occurs during the search.
   */
  public Media[] getMedia(Publication pub, String match, Catalog[] catalogs,
    String[] categories, Calendar from, Calendar to) throws PersistentStoreException{
    return getMedia(pub.getId(), null, match, catalogs, categories, from, to);
  }

  /**
   * Searches the XRedStore for media matching the given parameters.
   *
   * @param mainPubId The main publication the media needs to belongs to
   * @param pubIds The pubId for the other publications.
   * @param match A string of what to search for.
   * @param catalogs The catalogs the media must be have shortcut in.
   * @param categories Not used by this search.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @throws PersistentStoreException If an exception occurs during the search.
   */
  public Media[] getMedia(int mainPubId, int[] pubIds, String match, Catalog[] catalogs,
    String[] categories, Calendar from, Calendar to) throws PersistentStoreException{
      try{

          MultimediaManager mm = MultimediaManager.getMultimediaManager();
          int[] catIds = null;
          if(catalogs != null){
            catIds = new int[catalogs.length];
            int j = 0;
            for(int i = 0; i < catalogs.length; i++){
              int catId = catalogs[i].getId();
              if(catId != -1) {
                catIds[j] = catId;
                j++;
              }

            }
          }
          MultimediaSearchMeta msm = new MultimediaSearchMeta();
          msm.setPublicationId(mainPubId);
          msm.setMatch(match);
          msm.setCatalogs(catIds);
          if(from != null){
                msm.setDoSearchFrom(true);
                msm.setFromDay(from.get(Calendar.DATE));
                msm.setFromMonth(from.get(Calendar.MONTH) + 1);
                msm.setFromYear(from.get(Calendar.YEAR));
          }
          if(to != null){
                msm.setDoSearchTo(true);
                msm.setToDay(to.get(Calendar.DATE));
                msm.setToMonth(to.get(Calendar.MONTH) + 1);
                msm.setToYear(to.get(Calendar.YEAR));
          }
          msm.setCatalogType("media");
        MultimediaObjectSearchResult[] msr = mm.oracleMultimediaSearch(mainPubId, pubIds, msm);
          Media[] media = new Media[msr.length];

          for(int i = 0; i < msr.length; i++){
              media[i] = IOUtil.convertToAPIMedia(msr[i], msr[i].getPubID());

          }
          return media;
      }catch(java.sql.SQLException e){
          throw new PersistentStoreException(e);
      }
  }

  /**
   * Searches the XRedStore for media matching the given parameters.
   *
   * @param pub The publication the media are uploaded to.
   * @param match A string of what to search for.
   * @param catalogs The catalogs the media must be have shortcut in.
   * @param categories An array of strings representing the categories we are searching in.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param desc Set to true if the order shall be descending. ascending otherwise.
   * @throws PersistentStoreException If an exception occurs during the search.
   */
  public Media[] getMedia(Publication pub, String match, Catalog[] catalogs,
    String[] categories, Calendar from, Calendar to, boolean desc) throws PersistentStoreException{
    return getMedia(pub.getId(), null, match, catalogs, categories, from, to, desc);
  }

  /**
   * Searches the XRedStore for media matching the given parameters.
   *
   * @param pub The publication the media are uploaded to.
   * @param match A string of what to search for.
   * @param catalogs The catalogs the media must be have shortcut in.
   * @param categories An array of strings representing the categories we are searching in.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param desc Set to true if the order shall be descending. ascending otherwise.
   * @param orderBy sort order of the result
   * @throws PersistentStoreException If an exception occurs during the search.
   */
  public Media[] getMedia(Publication pub, String match, Catalog[] catalogs,
    String[] categories, Calendar from, Calendar to, boolean desc, String orderBy) throws PersistentStoreException{
    return getMedia(pub.getId(), null, match, catalogs, categories, from, to, desc, orderBy);
  }

  /**
   * Searches the XRedStore for media matching the given parameters.
   *
   * @param mainPubId The main publication the media needs to belongs to
   * @param pubIds The pubId for the other publications.
   * @param match A string of what to search for.
   * @param catalogs The catalogs the media must be have shortcut in.
   * @param categories An array of strings representing the categories we are searching in.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param desc Set to true if the order shall be descending. ascending otherwise.
   * @throws PersistentStoreException If an exception occurs during the search.
   */
  public Media[] getMedia(int mainPubId, int[] pubIds, String match, Catalog[] catalogs,
    String[] categories, Calendar from, Calendar to, boolean desc) throws PersistentStoreException{
      return getMedia(mainPubId, pubIds, match, catalogs, categories, from, to, desc, "date");
  }



  /**
   * Searches the XRedStore for media matching the given parameters.
   * Returns an empty array if no catalogs are supplied.
   *
   * @param mainPubId The main publication the media needs to belongs to
   * @param pubIds The pubId for the other publications.
   * @param match A string of what to search for.
   * @param catalogs The catalogs the media must be have shortcut in.
   * @param categories An array of strings representing the categories we are searching in.
   * @param from The begin date for the search. Supply null if this isn't to be used.
   * @param to The end date for the search. Supply null if this isn't to be used.
   * @param desc Set to true if the order shall be descending. ascending otherwise.
   * @param orderBy sort order of the result
   * @throws PersistentStoreException If an exception occurs during the search.
  */
  public Media[] getMedia(int mainPubId, int[] pubIds, String match, Catalog[] catalogs,
      String[] categories, Calendar from, Calendar to, boolean desc, String orderBy) throws PersistentStoreException{
      try{

        MultimediaManager mm = MultimediaManager.getMultimediaManager();
        int[] catIds = null;
        if(catalogs == null || catalogs.length == 0) {
          return new Media[0];
        }
          
          catIds = new int[catalogs.length];
          for(int i = 0; i < catalogs.length; i++){
              catIds[i] = catalogs[i].getId();
          }
        
        MultimediaSearchMeta msm = new MultimediaSearchMeta();
        msm.setPublicationId(mainPubId);
        msm.setMatch(match);
        msm.setCatalogs(catIds);
        msm.setOrderBy(orderBy);
        if(from != null){
            msm.setDoSearchFrom(true);
            msm.setFromDay(from.get(Calendar.DATE));
            msm.setFromMonth(from.get(Calendar.MONTH) + 1);
            msm.setFromYear(from.get(Calendar.YEAR));
        }
        if(to != null){
            msm.setDoSearchTo(true);
            msm.setToDay(to.get(Calendar.DATE));
            msm.setToMonth(to.get(Calendar.MONTH) + 1);
            msm.setToYear(to.get(Calendar.YEAR));
        }
        msm.setCategories(categories);
        msm.setIsDesc(desc);
        msm.setCatalogType("media");

        MultimediaObjectSearchResult[] msr = mm.oracleMultimediaSearch(mainPubId, pubIds, msm);

        Media[] media = new Media[msr.length];

        for(int i = 0; i < msr.length; i++){
          media[i] = IOUtil.convertToAPIMedia(msr[i], msr[i].getPubID());

        }
        return media;
      }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
      }
  }

  /**
   * Returns an array of objects of type Media
   *
   * @param mediaIds the id's of the objects to get
   * @param pubId The publication id to get from.
   */
  public Media[] getMedia(int[] mediaIds, int pubId)
    throws PersistentStoreException, NoSuchObjectException {
      Media[] mediaArray = new Media[mediaIds.length];

      for(int i=0; i<mediaIds.length; i++) {
        mediaArray[i]=getMedia(mediaIds[i], pubId);
      }

      return mediaArray;
  }

  /**
   * Get the id of the owner of the media version
   *
   * @param versionId The id of the media version
   * @param pubId The id of the publication this media belongs to.
   * @throws PersistentStoreException if an excpetion occurs during retrieval
   * @throws NoSuchObjectException if object is not found
   */
  public int getOwnerMediaId(int versionId, int pubId)
    throws PersistentStoreException, NoSuchObjectException {

    try{
      MultimediaManager mm = MultimediaManager.getMultimediaManager();
      neo.xredsys.MultimediaVersion mv = mm.getMultimediaVersion(versionId);
      return mv.getMultimediaID();
    }catch(java.sql.SQLException se){
         throw new PersistentStoreException(se);
      }
  }

  /**
   * get the VirtualMedia
   *
   * @param mediaId The id of the media.
   * @param pubId The id of the publication this media belongs to.
   * @throws PersistentStoreException if an excpetion occurs during retrieval
   * @return an array of media records
   */
  public Media[] getVirtualMedia(int mediaId, int pubId)
    throws PersistentStoreException, NoSuchObjectException {

    try{
        MultimediaManager mm = MultimediaManager.getMultimediaManager();
      Media[] media = IOUtil.convertToAPIMedia(mm.getVirtuals(mediaId), pubId);
        return media;
    }catch(java.sql.SQLException e){
        throw new PersistentStoreException(e);
    }
  }

  /**
   * Returns the image object with specified id.
   * If the object does not exist or is not an image, a NoSuchObjectException is thrown
   *
   * @param multimediaId The id of the media object to retrive
   * @throws PersistentStoreException If an error occurs during the process of retrieval.
   * @throws NoSuchObjectException If the media object requested dosn't exist
   */
  public Image getImage(int multimediaId, int pubId)
    throws PersistentStoreException, NoSuchObjectException {

    IOObject cacheObject = getCachedObject(new IOHashKey(IOAtom.OBJECTTYPE_ENTITY, multimediaId, pubId));
    Image cachedImage = null;

    if (cacheObject instanceof Image) {
      cachedImage = (Image)cacheObject;
    }

    if (cachedImage != null) {
        Catalog[] catalogs = cachedImage.getCatalogsContaining();
        if (catalogs.length > 0) {
	          ReferenceEntityPermission perm =
	            new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()),
					                                  "Image", "read");
	          AccessController.checkPermission(perm);
	      }
        return cachedImage;
    }

    MultimediaObject ioMedia = IOUtil.getIOMedia(multimediaId, pubId);
    if (ioMedia == null) {
        throw new NoSuchObjectException("Could not find image with id " + multimediaId + " in publication " + pubId);
    }

    try{
        if(pubId == 0 && ioMedia.getCatalog() != null){
          pubId = ioMedia.getCatalog().getReferenceID();
        }
    }catch(DatabaseException de){
      if (cat.isEnabledFor(Priority.WARN))
          cat.warn("Exception caught: " + de);
      if (cat.isDebugEnabled())
          cat.debug("Exception details: ", de);
      throw new PersistentStoreException(de);
    }
    Image image = null;

    if (ioMedia.getCodeID() == MultimediaManager.getMultimediaManager().getMMType("image")) {
      image = new ImageImpl(ioMedia, pubId);
    }

    if (image != null) {
         Catalog[] catalogs = image.getCatalogsContaining();
         if (catalogs.length > 0) {
	         ReferenceEntityPermission perm =
	           new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()),
					                                 "Image", "read");
	         AccessController.checkPermission(perm);
	       }
    }

    if (image == null) {
        throw new NoSuchObjectException("Could not find image with id " + multimediaId + " in publication " + pubId);
    }

    if (cacheObject != null)
      IOAPI.getAPI().getCacheManager().dropObject(cacheObject.getHashKey());

    cacheObject(image);

    return image;
  }

  /**
   * Returns array of Images matching the specified id's. If any of the id's
   * does not exist, a NoSuchObjectException is thrown
   *
   * @param imageIds The id's to retrieve
   * @throws PersistentStoreException If an error occurs during the process of retrieval
   * @throws NoSuchObjectException if the object is not found
   */
  public Image[] getImages(int[] imageIds, int pubId)
    throws PersistentStoreException, NoSuchObjectException {


    Image[] images = new Image[imageIds.length];
    for(int i=0; i<imageIds.length; i++) {
      images[i] = getImage(imageIds[i], pubId);
    }

    return images;
  }

  public Publication[] getPublications(Person person) throws PersistentStoreException, NoSuchObjectException {
    try {
      Collection pubIds = LDAPLoaderImpl.getInstance().getPublicationIds(person);
      Iterator iter = pubIds.iterator();
      Publication[] pubs = new Publication[pubIds.size()];
      for (int i=0; i<pubs.length; i++) {
        Integer pubId = (Integer)iter.next();
        Publication pub = getPublication(pubId.intValue());
        pubs[i] = pub;
      }
      return pubs;
    }
    catch (NamingException ne) {
      if (cat.isEnabledFor(Priority.ERROR))
        cat.error("Error when retrieving publications. Message: " + ne);
      if (cat.isDebugEnabled())
        cat.debug("Details: ", ne);
      throw new PersistentStoreException("Error when retrieving publications. " +
        "See server log for further information.", ne);
    }
  }

  public Publication[] getPublications(int personId) throws PersistentStoreException, NoSuchObjectException {
    try {
      EntityManager em = EntityManager.getEntityManager();
      neo.xredsys.ReferenceEntity ref = em.getReferenceEntity(personId);
      if (ref == null) {
        if (cat.isInfoEnabled())
          cat.info("can not find person with id = " + personId);
        throw new NoSuchObjectException("Can not find person with id=" + personId);
      }
      Collection pubIds = LDAPLoaderImpl.getInstance().getPublicationIds(ref.getUrl());
      Iterator iter = pubIds.iterator();
      Publication[] pubs = new Publication[pubIds.size()];
      for (int i=0; i<pubs.length; i++) {
        Integer pubId = (Integer)iter.next();
        Publication pub = getPublication(pubId.intValue());
        pubs[i] = pub;
      }
      return pubs;
    }
    catch (SQLException se){
      throw new PersistentStoreException(se);
    }
    catch (NamingException ne) {
      if (cat.isEnabledFor(Priority.ERROR))
        cat.error("Error when retrieving publications. Message: " + ne);
      if (cat.isDebugEnabled())
        cat.debug("Details: ", ne);
      throw new PersistentStoreException("Error when retrieving publications. " +
        "See server log for further information.", ne);
    }
  }

  public IOObject getCachedObject(IOHashKey key) {
    return IOAPI.getAPI().getCacheManager().getObject(key);
  }

  public void cacheObject(IOObject object) {
    IOAPI.getAPI().getCacheManager().cacheObject(object);
  }

  public boolean isAuthorized(UserGroup group, Section section, String role)
    throws NoSuchObjectException {
    try {
      LDAPLoader loader = LDAPLoaderImpl.getInstance();
      return loader.isAuthorized(group, section, role);
    }
    catch (NamingException ne) {
      if (cat.isDebugEnabled())
        cat.debug("Exception details: ", ne);
      return false;
    }
  }


  public UserGroup getUserGroup(String name, int pubId) {
    try {
      LDAPLoader ldapLoader = LDAPLoaderImpl.getInstance();
      DirContext groupCtx = ldapLoader.getUserGroup(name, pubId);
      LDAPConverter lc = LDAPConverterImpl.getInstance();
      UserGroup userGroup = lc.getUserGroup(groupCtx, pubId);
      if (cat.isDebugEnabled())
        cat.debug("UserGroup has pubId: " + userGroup.getOwnerPublicationId());
      return userGroup;
    }
    catch (NamingException ne) {
        if (cat.isEnabledFor(Priority.WARN))
          cat.warn("Exception caught: " + ne);
        if (cat.isDebugEnabled())
          cat.debug("Exception details: ", ne);
        throw new NoSuchObjectException("Could not find userGroup: " + name + " " +
          "in publication with id " + pubId);
    }
  }

  public Collection getMembers(UserGroup group) throws PersistentStoreException, NoSuchObjectException {
    try {
      LDAPLoader ldapLoader = LDAPLoaderImpl.getInstance();
      return ldapLoader.getMembers(group);
    }
    catch (NamingException ne) {
      throw new PersistentStoreException(ne);
    }
  }

  public Collection getMembersFromEntry(LDAPEntry entry, int memberType)
    throws PersistentStoreException, NoSuchObjectException{
    try {
      LDAPLoader ldapLoader = LDAPLoaderImpl.getInstance();
      return ldapLoader.getMembersFromEntry(entry, memberType);
    }
    catch (NamingException ne) {
      throw new PersistentStoreException(ne);
    }
  }

  public Collection getCatalogs(String type, int pubId)
    throws PersistentStoreException, NoSuchObjectException{
    Collection catalogs = new ArrayList();
    Catalog root = getRootCatalog(type, pubId);
    getAllSubCatalogs(catalogs, root);
    return catalogs;
  }

  private void getAllSubCatalogs(Collection allCatalogs, Catalog catalog) {
    allCatalogs.add(catalog);
    Catalog[] subCatalogs = null;
    subCatalogs = catalog.getSubCatalogs();
    for (int i=0; i<subCatalogs.length; i++) {
      getAllSubCatalogs(allCatalogs, subCatalogs[i]);
    }
  }

  public Collection getCatalogs(int type, int pubId)
    throws PersistentStoreException, NoSuchObjectException{
    String cats = null;
    switch(type) {
      case IOAtom.OBJECTTYPE_MEDIA:
        cats = "Media";
        break;
      case IOAtom.OBJECTTYPE_IMAGE:
        cats = "Image";
        break;
      case IOAtom.OBJECTTYPE_LINK:
        cats = "Link";
        break;
      default:
        throw new PersistentStoreException("We do not support this type yet...");
    }
    Collection tmp = getCatalogs(cats , pubId);

    return tmp;
  }

  private boolean isGlobalPubAdmin(Person person, Publication pub) {
    try {
      String defaultUserName = pub.getName() + "_admin";
      RoleManager roleManager = RoleManagerImpl.getInstance();
      Collection roles = roleManager.getGlobalRoles(person, pub);
      if (roles != null) {
        if (roles.contains("publicationadmin") &&
            defaultUserName.equals(person.getUserName())) {
          return true;
        }
      }
    }
    catch (javax.naming.NamingException ne) {
      if (cat.isEnabledFor(Priority.WARN))
        cat.warn("Exception caught: " + ne);
      if (cat.isDebugEnabled())
        cat.debug("Exception details: ", ne);
    }
    return false;
  }

  public boolean isPubAdmin(Person person) {
    if (!StringUtil.isEmpty(person.getUserName())) {
      Publication pub = getPublication(person.getOwnerPublicationId());
      if (isGlobalPubAdmin(person, pub))
        return true;
      Collection friendly = getFriendlyPublications(person);
      Iterator i = friendly.iterator();
      while (i.hasNext()) {
        pub = (Publication)i.next();
        if (pub != null && isGlobalPubAdmin(person, pub))
          return true;
      }
    }
    return false;
  }

  public List getAllLdapReferences() throws PersistentStoreException {
    try {
      return PersonManager.getPersonManager().getAllLdapReferences();
    }
    catch (SQLException se) {
      if (cat.isEnabledFor(Priority.WARN))
        cat.warn("Exception caught: " + se);
      if (cat.isDebugEnabled())
        cat.debug("Exception details: ", se);
      throw new PersistentStoreException(se);
    }
  }

  public UserGroup getPublicationUsersGroup(int pubId) throws PersistentStoreException {
    try {
      return LDAPLoaderImpl.getInstance().getPublicationUsersGroup(pubId);
    }
    catch (NamingException ne) {
      if (cat.isEnabledFor(Priority.WARN))
        cat.warn("Exception caught: " + ne);
      if (cat.isDebugEnabled())
        cat.debug("Exception details: ", ne);
      throw new PersistentStoreException("Error when trying to retrieve pubicationUsers group." + ne);
    }
  }

  /** get an Eventinstance from it's id.
   *  @param eventInstanceId id of requested EventInstance
   */
  public EventInstance getEventInstance(int eventInstanceId)
    throws PersistentStoreException, NoSuchObjectException
  {
      try{
        PersistentEventInstance eventInstance = EventInstanceManager.getEventInstanceManager().getEventInstance(eventInstanceId);
        if (eventInstance == null){
          if (cat.isEnabledFor(Priority.INFO)) {
            cat.info("EventInstance with id=" + eventInstanceId + " does not exists.");
          }
          String message = "EventInstance with id=" + eventInstanceId + " does not exists.";
          throw new NoSuchObjectException(message);
        }
        EventInstance instance = new EventInstanceImpl(eventInstance);
        return instance ;
      }catch(java.sql.SQLException e){
          if(cat.isEnabledFor(Priority.WARN)){
              cat.warn("Exception caught:" + e);
              if(cat.isDebugEnabled()){
                  cat.debug("Exception details:", e);
              }
          }
          throw new PersistentStoreException("Could not get EventInstance with id "+ eventInstanceId, e);
      }
  }


  public EventInstance[] getEventInstances( int articleId) throws PersistentStoreException, NoSuchObjectException{
    try{
        PersistentEventInstance[] eventInstance = EventInstanceManager.getEventInstanceManager().getEventInstances(articleId);
        if ( eventInstance == null || eventInstance.length == 0)
          return new EventInstance[0];
        EventInstance[] result = new EventInstance[eventInstance.length];
        for(int i=0;i<result.length; i++ ){
          result[i] = new EventInstanceImpl(eventInstance[i]);
        }
        return result;
    }catch(java.sql.SQLException e){
        if(cat.isEnabledFor(Priority.WARN)){
            cat.warn("Exception caught:" + e);
            if(cat.isDebugEnabled()){
                cat.debug("Exception details:", e);
            }
        }
        throw new PersistentStoreException("Could not get EventInstance with id "+ articleId, e);
      }
  }

  public EventInstance[] getEventInstances(int pArticleId, Date pStartTime, Date pEndTime, int pMaxRecurrences) throws PersistentStoreException, NoSuchObjectException
  {
    try
    {
      PersistentEventInstance[] eventInstance = EventInstanceManager.getEventInstanceManager().getEventInstances(pArticleId, pStartTime, pEndTime, pMaxRecurrences);
      if (eventInstance == null || eventInstance.length == 0) return new EventInstance[0];
      EventInstance[] result = new EventInstance[eventInstance.length];
      for (int i = 0; i < result.length; i++) result[i] = new EventInstanceImpl(eventInstance[i]);
      return result;
    }
    catch (java.sql.SQLException e)
    {
      if (cat.isEnabledFor(Priority.WARN))
      {
        cat.warn("Exception caught:" + e);
        if (cat.isDebugEnabled())
        {
          cat.debug("Exception details:", e);
        }
      }
      throw new PersistentStoreException("Could not get EventInstance with id " + pArticleId, e);
    }
  }

  public Article[] getEvents(java.util.Date startTime, java.util.Date endTime, int[] states) throws PersistentStoreException{
    try{
      Timestamp start = null;
      Timestamp end = null;
      if (startTime != null)
        start = new Timestamp(startTime.getTime());
      if (endTime != null)
        end = new Timestamp(endTime.getTime());

      int [] events = EventInstanceManager.getEventInstanceManager().getEvents(start, end, states);
      Article[] art = new Article[events.length];
      for (int i=0; i<events.length; i++){
        art[i] = getArticle(events[i]);
      }
      return art;
    }catch (java.sql.SQLException e){
      if(cat.isEnabledFor(Priority.WARN)){
        cat.warn("Exception caught:" + e);
        if(cat.isDebugEnabled()){
          cat.debug("Exception details:", e);
        }
      }
      throw new PersistentStoreException("Could not get get events", e);
    }
  }

  public EventInstance[] getEventInstances(java.util.Date startTime, java.util.Date endTime, int[] states) throws PersistentStoreException{
    try{
        Timestamp start = null;
        Timestamp end = null;
        if (startTime != null)
            start = new Timestamp(startTime.getTime());
        if (endTime != null)
            end = new Timestamp(endTime.getTime());

        int [] eventInstances = EventInstanceManager.getEventInstanceManager().getEventInstances(start, end, states);
        EventInstance[] events = new EventInstance[eventInstances.length];

        for(int i=0; i<eventInstances.length; i++){

            events[i] = getEventInstance(eventInstances[i]);
        }

        return events;
    }catch (java.sql.SQLException e){
        if(cat.isEnabledFor(Priority.WARN)){
            cat.warn("Exception caught:" + e);
            if(cat.isDebugEnabled()){
                cat.debug("Exception details:", e);
            }
        }
        throw new PersistentStoreException("Could not get get eventinstances", e);
      }
  }

  public int[] getEventInstances(java.util.Date startTime, java.util.Date endTime, int state, int referenceId) throws PersistentStoreException{
        try{
            Timestamp start = null;
            Timestamp end = null;
            if (startTime != null)
                start = new Timestamp(startTime.getTime());
            if (endTime != null)
                end = new Timestamp(endTime.getTime());

            TIntArrayList instances = EventInstanceManager.getEventInstanceManager().getEventInstances(start, end, state, referenceId);
            return instances.toNativeArray();
        }catch (java.sql.SQLException e){
            if(cat.isEnabledFor(Priority.WARN)){
                cat.warn("Exception caught:" + e);
                if(cat.isDebugEnabled()){
                    cat.debug("Exception details:", e);
                }
            }
            throw new PersistentStoreException("Could not get get eventinstances", e);
          }
  }

  public int[] getEventRelators(java.util.Date startTime, java.util.Date endTime, int state, int referenceId) throws PersistentStoreException{
        try{
            Timestamp start = null;
            Timestamp end = null;
            if (startTime != null)
                start = new Timestamp(startTime.getTime());
            if (endTime != null)
                end = new Timestamp(endTime.getTime());

            TIntArrayList instances = EventInstanceManager.getEventInstanceManager().getEventRelators(start, end, state, referenceId);
            return instances.toNativeArray();
        }catch (java.sql.SQLException e){
            if(cat.isEnabledFor(Priority.WARN)){
                cat.warn("Exception caught:" + e);
                if(cat.isDebugEnabled()){
                    cat.debug("Exception details:", e);
                }
            }
            throw new PersistentStoreException("Could not get get eventinstances", e);
          }
  }


    public void setTimeSlot(long pTimeSlot) {
        timeSlot = pTimeSlot;
    }


    public long getTimeSlot() {
        return timeSlot;
    }


    public void setTokenSecret(String pTokenSecret) {
        tokenSecret = pTokenSecret;
    }


    public boolean isTokenValid(IOObject pObject, String pToken) {

        if(StringUtil.isEmpty(pToken))
            return false;

        long timestamp = 0;
        int id = pObject.getId();
        long currentTime = System.currentTimeMillis() / getTimeSlot();
        if(pObject instanceof Article) {
            timestamp = ((Article) pObject).getCreationDate().getTime();
        }
        else if(pObject instanceof Pool) {
            timestamp = ((Pool) pObject).getCreationDate().getTime();
        }

        // accept the previous, current and next time slot
        for(int i = -1; i < 2; i++) {

            if(pToken.equals(generateToken(timestamp, id, currentTime + i)))
                return true;

        }

        return false;
    }

    public String generateToken(IOObject pObject) {
        
        long timestamp = -1;
        if(pObject instanceof Article) {
            timestamp = ((Article) pObject).getCreationDate().getTime();
        }
        else if(pObject instanceof Pool) {
            timestamp = ((Pool) pObject).getCreationDate().getTime();
        }
        else {
            throw new RuntimeException("Expected either Article or Pool, but was " + pObject.getClass().getName());
        }

        return generateToken(timestamp, pObject.getId(), System.currentTimeMillis() / getTimeSlot());
    }

    /**
     * Builds a token from the creation timestamp, the object id and the time slot, keyed with the token secret.
     */
    private String generateToken(long timestamp, int id, long timeunit) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return new BigInteger(1, mac.doFinal(new StringBuffer().append(timestamp).append("_").append(id).append("_").append((timeunit)).toString().getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

  public int[] getArticlesByUser(int personId, int maxCount)
      throws PersistentStoreException{
      try{
        return ArticleManager.getArticleManager().getArticlesByUser(personId, maxCount);
      }catch(java.sql.SQLException e){
        if(cat.isInfoEnabled()){
            cat.info("Could not get articles by user="+personId+" with maxCount="+maxCount);
            if(cat.isDebugEnabled()){
              cat.debug("StackTrace:", e);
            }
        }
          throw new PersistentStoreException("Could not get articles by user="+personId+" with maxCount="+maxCount, e);
      }
  }

   public String getSectionParameter(int pSectionId, String pParameterName){
	   return SectionManager.getSectionManager().getParameter(pParameterName, pSectionId, true);
   }

   public Set getSectionParameterNameSet(int pSectionId){
	   return SectionManager.getSectionManager().getParameterNameSet(pSectionId, true);
   }

   public String getDeclaredSectionParameter(int pSectionId, String pParameterName){
	   return SectionManager.getSectionManager().getParameter(pParameterName, pSectionId, false);
   }

   public Set getDeclaredSectionParameterNameSet(int pSectionId){
	   return SectionManager.getSectionManager().getParameterNameSet(pSectionId, false);
   }


}
