package neo.xredsys.api;

import icon.io.IOAttribute;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import neo.xredsys.api.util.ArticleIterator;
import neo.xredsys.content.article.ArticleMatch;
import neo.xredsys.content.company.CompanySearchResult;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.SearchResult;
import neo.xredsys.ldap.LDAPEntry;
import neo.xredsys.ldap.Member;

/**
 * Defines methods for loading all XREDSys objects.
 *
 */
public interface ObjectLoader {
	/* IOObject methods */
	/**
	 * Returns the object with the specified keys.
	 *
	 * @param       objectType the objects type.
	 * @param       id the objects ID.
	 * @param       versionId the objects version.
	 */
	public IOObject getObject(int objectType, int id, int versionId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns the object for the specified key.
	 *
	 * @param       key an IOHashKey for the object to be returned.
	 * @return      the object.
	 */
	public IOObject getObject(IOHashKey key) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a ReferenceEntity.
	 * @param publicationId the id of the publication to which the name should be resolved.
	 * @return the ReferenceEntity or null if not found.
	 */
        public ReferenceEntity getReferenceEntity(int publicationId, int rid) throws PersistentStoreException,NoSuchObjectException;

	/**
	 * Returns a ReferenceEntity.
	 * @param typeName the name of the type it could be the unique name or name
	 * @param publicationId the id of the publication to which the name should be resolved.
	 * @return the ReferenceEntity or null if not found.
	 */
        public ReferenceEntity getReferenceEntity(String typeName, int publicationId ) throws PersistentStoreException,NoSuchObjectException;

	/**
	 * Returns a ReferenceEntity.
	 * @param typeName the name of the type it could be the unique name or name
	 * @param publicationId the id of the publication to which the name should be resolved.
         * if the publicationId is not the id of the word resolving, it will try to get parent
         * references from here to the root
         * @param parentResolve if this parameter is true, will try to get ReferenceEntity with the typeName
         * that is in the publication parents or ancestors
	 * @return the ReferenceEntity or null if not found.
	 */
        public ReferenceEntity getReferenceEntity(String typeName, int publicationId, boolean parentResolve) throws PersistentStoreException,NoSuchObjectException;

	/**
	 * Returns all the ReferenceEntity's for a given type.
	 * @param typeName the name of the type it could be the unique name or name
         * @param entryType type of the ReferenceEntity(WORD, BROADERTERM..)
	 * @param publicationId the id of the publication to which the name should be resolved.
         * if the publicationId is not the id of the word resolving, it will try to get parent
         * references from here to the root
         * @return the ReferenceEntity of each word or null if not found.
         * The judgement/decision of what word is the correct one must be done
	 * by the caller around the returned array.
	 */
        public ReferenceEntity[] getReferenceEntities(String typeName, Type entryType, int publicationId, boolean parentResolve) throws PersistentStoreException,NoSuchObjectException;

        /**
	 * Returns a ReferenceEntity.
         * @param entryType of the original References Entities in the list(BROADERTERM, NARROWERTERM, RELATEDTERM..)
	 * @param typeName the name of the type it could be the unique name or name
	 * @param publicationId the id of the publication to which the name should be resolved.
         * if the publicationId is not the id of the word resolving, it will try to get parent
         * references from here to the root
	 * @return the ReferenceEntity or null if not found.
	 */
        public ReferenceEntity getReferenceEntity(String entryType, String typeName, int publicationId) throws PersistentStoreException,NoSuchObjectException;

        /**
	 * Returns a ReferenceEntity.
         * @param entryType of the original References Entities in the list(BROADERTERM, NARROWERTERM, RELATEDTERM..)
	 * @param typeName the name of the type it could be the unique name or name
         * @param targetType the type of the ReferenceEntity to return (BROADERTERM, NARROWERTERM, RELATEDTERM..)
	 * @param publicationId the id of the publication to which the name should be resolved.
         * if the publicationId is not the id of the word resolving, it will try to get parent
         * references from here to the root
	 * @return the ReferenceEntity or null if not found.
	 */
        public ReferenceEntity getReferenceEntity(String entryType, String typeName, Type targetType, int publicationId) throws PersistentStoreException,NoSuchObjectException;

        /**
	 * gets the Ids for all ReferenceEntities in a specific section in a publication
	 */
         public int[] getReferenceEntityIds(int publicationId, int sectionId) throws PersistentStoreException;


	/* Article methods */
	/**
	 * Returns all logEntries for an article.
	 * @param       articleId the id of the article.
	 * @return      the logEntries for the article.
	 */
	public Collection getArticleLogEntries(int articleId) throws PersistentStoreException;

	/**
	 * Returns an article.
	 * @param       uniqueName the response code name.
	 * @param       language the article's language.
	 * @param       publication the publication to which the article belongs.
	 * @return      the article.
	 */
	public Article getArticle(String uniqueName, String language, Publication publication) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns an article.
	 * @param       uniqueName the response code name.
	 * @param       language the article's language.
	 * @param       publication the publication to which the article belongs.
	 * @return      the article.
	 */
	public Article getArticle(String uniqueName, int language, Publication publication) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns an article.
	 * @param       articleId the article.
	 * @param       publication the publication to which the article belongs.
	 * @return      the article.
	 */
	public Article getArticle(int articleId, Publication publication) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns an article.
	 * @param       uniqueName the response code name.
	 * @param       language the article's language.
	 * @param       publicationId the publication to which the article belongs.
	 * @return      the article.
	 */
	public Article getArticle(String uniqueName, String language, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Takes the language as an int instead of a String and the publication as an id. Otherwise it
	 * uses the same keys as the overload above.
	 */
	public Article getArticle(String uniqueName, int language, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns an article.
	 * @param       articleId the article.
	 * @param       publicationId the publication to which the article belongs.
	 * @return      the article.
	 */
	public Article getArticle(int articleId, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns an article.
	 * @param       articleId the article.
	 * @return      the article.
	 */
	public Article getArticle(int articleId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns an article.
	 * @param       articleId the article.
	 * @param       state the article's state.
	 * @param       publicationId the publication to which the article belongs.
	 * @return      the article.
	 */
	public Article getArticle(int articleId, String state, int publicationId) throws PersistentStoreException;

	/**
	 * Returns an array of articles.
	 * @param       ids the array of articles to load.
	 * @return      an array of articles.
	 */
	public Article[] getArticles(int[] ids) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns an iterator for articles that match the specified criteria. An <code>Article</code>
	 * can be obtained from the <code>ArticleIterator</code> via its nextArticle() method. If no
	 * object is found, <code>null</code> is returned.
	 *
	 * @return      Iterator for articles.
	 */
	public ArticleIterator getArticlesByType(String typeName, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns an array of ArticleMatch objects that match the specified criteria. If no
	 * object is found, <code>null</code> is returned.
	 *
	 * @param       anyWord Returns Articles in which any of the words in the string is found
	 * @param       allWords Returns Articles in which all the words in the string is found
	 * @param       publication Publication for which objects should be returned
	 * @param       fromDate Earliest change date for which objects are to be returned
	 * @param       toDate Latest change date for which objects are to be returned
	 * @param       sections the sections the result is allowed to be published in
	 * @param       onlyTypes Returns only objects of the specified types
	 * @param       ignoreTypes Does not return objects of the specified types
	 * @param       maxResults Specifies the maximum number of articles objects to be returned
	 * @return      Array of articles.
	 */
	public ArticleMatch[] getArticles(String anyWord, String[] allWords, String description, Publication publication, Date fromDate, Date toDate, Section[] sections, Type[] onlyTypes, Type[] ignoreTypes, boolean includeSubSections, IOAttribute[] attributes, ReferenceEntity[] references, int maxResults) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Returns an array of ArticleMatch objects that match the specified criteria. If no
	 * object is found, <code>null</code> is returned.
	 *
	 * @param       anyWord Returns Articles in which any of the words in the string is found
	 * @param       allWords Returns Articles in which all the words in the string is found
	 * @param       publication Publication for which objects should be returned
	 * @param       fromDate Earliest change date for which objects are to be returned
	 * @param       toDate Latest change date for which objects are to be returned
	 * @param       locationIds the ids of the sections the result is allowed to be published in
	 * @param       onlyTypes Returns only objects of the specified types
	 * @param       ignoreTypes Does not return objects of the specified types
     * @param       includeSubSections include articles in subsections (inherits from a deeper section)
	 * @param       maxResults Specifies the maximum number of articles objects to be returned
	 * @return      Array of articles.
	 */
	public ArticleMatch[] getArticles(String anyWord, String[] allWords, String description, Publication publication, Date fromDate, Date toDate, int[] locationIds, Type[] onlyTypes, Type[] ignoreTypes, boolean includeSubSections, IOAttribute[] attributes, ReferenceEntity[] references, int maxResults, boolean timeHomeSort) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Returns an array of ArticleMatch objects that match the specified criteria. If no
	 * object is found, <code>null</code> is returned.
	 *
	 * @param       anyWord Returns Articles in which any of the words in the string is found
	 * @param       allWords Returns Articles in which all the words in the string is found
	 * @param       publication Publication for which objects should be returned
	 * @param       fromDate Earliest change date for which objects are to be returned
	 * @param       toDate Latest change date for which objects are to be returned
	 * @param       locationIds the ids of the sections the result is allowed to be published in
	 * @param       onlyTypes Returns only objects of the specified types
	 * @param       ignoreTypes Does not return objects of the specified types
     * @param       includeSubSections include articles in subsections (inherits from a deeper section)
	 * @param       maxResults Specifies the maximum number of articles objects to be returned
	 * @return      Array of articles.
	 */
	public ArticleMatch[] getArticles(String anyWord, String[] allWords, String description, Publication publication, Date fromDate, Date toDate, int[] locationIds, Type[] onlyTypes, Type[] ignoreTypes, boolean includeSubSections, IOAttribute[] attributes, ReferenceEntity[] references, int maxResults, boolean useExcludedList, int[] excludedIds) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Returns an array of ArticleMatch objects that match the specified criteria. If no
	 * object is found, <code>null</code> is returned.
	 *
	 * @param       anyWord Returns Articles in which any of the words in the string is found
	 * @param       allWords Returns Articles in which all the words in the string is found
	 * @param       publication Publication for which objects should be returned
	 * @param       fromDate Earliest change date for which objects are to be returned
	 * @param       toDate Latest change date for which objects are to be returned
	 * @param       sections the sections the result is allowed to be published in
	 * @param       onlyTypes Returns only objects of the specified types
	 * @param       ignoreTypes Does not return objects of the specified types
     	 * @param       includeSubSections include articles in subsections (inherits from a deeper section)
	 * @param       maxResults Specifies the maximum number of articles objects to be returned
	 * @param	timeHomeSort sort alternative
	 * @return      Array of articles.
	 */
	public ArticleMatch[] getArticles(String anyWord, String[] allWords, String description, Publication publication, Date fromDate, Date toDate, Section[] sections, Type[] onlyTypes, Type[] ignoreTypes, boolean includeSubSections, IOAttribute[] attributes, ReferenceEntity[] references, int maxResults, boolean timeHomeSort) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Returns an array of ArticleMatch objects that match the specified criteria. If no
	 * object is found, <code>null</code> is returned.
	 *
	 * @param       anyWord Returns Articles in which any of the words in the string is found
	 * @param       allWords Returns Articles in which all the words in the string is found
	 * @param       publication Publication for which objects should be returned
	 * @param       fromDate Earliest change date for which objects are to be returned
	 * @param       toDate Latest change date for which objects are to be returned
	 * @param       locationIds the ids of the sections the result is allowed to be published in
	 * @param       onlyTypes Returns only objects of the specified types
	 * @param       ignoreTypes Does not return objects of the specified types
      * @param       includeSubSections include articles in subsections (inherits from a deeper section)
	 * @param       maxResults Specifies the maximum number of articles objects to be returned
	 * @param	timeHomeSort sort alternative
	 * @return      Array of articles.
	 */
	public ArticleMatch[] getArticles(String anyWord, String[] allWords, String description, Publication publication, Date fromDate, Date toDate, int[] locationIds, Type[] onlyTypes, Type[] ignoreTypes, boolean includeSubSections, IOAttribute[] attributes, ReferenceEntity[] references, int maxResults, boolean timeHomeSort, int[] excludedIds, boolean distinct) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Declares no checked exceptions, unlike the getArticles searches, so callers are not forced
	 * to handle PersistentStoreException. The criteria arrive as untyped map entries.
	 */
	public SearchResult articleSearch(HashMap parameters);

	/**
	 * The same search, driven by a prebuilt Expression instead of a parameter map. It also
	 * declares no checked exceptions.
	 */
	public SearchResult articleSearch(Expression expression);

	/**
	 * Returns Article objects that are related to the article with the articleId provided by
	 * the first parameter.
	 *
	 * @param       maxCount, the most articles returned
	 * @return      the related articles.
	 */
	public SearchResult findRelatedArticles(int articleId, int maxCount) throws NoSuchObjectException, IllegalOperationException;

	/**
	 * Returns topic objects that match the specified criteria. If no
	 * object is found, <code>null</code> is returned.
	 *
	 * @param     publication Publication for which objects should be returned
	 * @param     fromDate Earliest change date for which objects are to be returned
	 * @param     toDate Latest change date for which objects are to be returned
	 * @param     onlyTypes Returns only objects of the specified types
	 * @param     ignoreTypes Does not return objects of the specified types
     * @param       includeSubSections include articles in subsections (inherits from a deeper section)
	 * @return    a collection of topics.
	 */
	public Collection getTopics(String anyWord, String[] allWords, String description, Publication publication, Timestamp fromDate, Timestamp toDate, Type[] onlyTypes, Type[] ignoreTypes, boolean includeSubSections, IOAttribute[] attributes, ReferenceEntity[] references, boolean timeHomeSort) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Returns topic objects that match the specified criteria. If no
	 * object is found, <code>null</code> is returned.
	 *
	 * @param     publication Publication for which objects should be returned
	 * @param     fromDate Earliest change date for which objects are to be returned
	 * @param     toDate Latest change date for which objects are to be returned
	 * @param     onlyTypes Returns only objects of the specified types
	 * @param     ignoreTypes Does not return objects of the specified types
      * @param       includeSubSections include articles in subsections (inherits from a deeper section)
	 * @return    a collection of topics.
	 */
	public Collection getTopics(String anyWord, String[] allWords, String description, Publication publication, Date fromDate, Date toDate, int[] locationIds, Type[] onlyTypes, Type[] ignoreTypes, boolean includeSubSections, ReferenceEntity[] references, boolean timeHomeSort) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Returns a topic.
	 * @param       topicId the topic's ID.
	 * @return  the topic
	 */
	public Topic getTopic(int topicId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a topic.
	 * @param       uniqueName the topic's uniqueName.
	 * @return      the topic
	 */
	public Topic getTopicByUniqueName(String uniqueName, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Searches for sections.
	 * @param       typeName the input (the word to search).
	 * @return      the types matching the search.
	 */
	public Collection sectionSearch(int publicationId, String typeName, int typeMode) throws PersistentStoreException;

    /**
     * Returns a section based on the <code>sectionId</code> property.
     * @param sectionId an int specifying the id of the section to be returned.
     * @return Section the Section to be returned.
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     * @exception NoSuchObjectException if no such persistent section exist.
     */
	public Section getSection(int sectionId) throws PersistentStoreException, NoSuchObjectException;

        /**
         * Returns a collection with all the sections in a publication.
         * @param publicationId an int specifying the id of the publication to which the sections belongs.
         * @return a collection with all the sections of the publication.
         * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
         * @exception NoSuchObjectException if no such persistent section exist.
         */
    public Vector getSections(int publicationId) throws PersistentStoreException,NoSuchObjectException ;

    /**
     * Returns a collection with only ID's  of all the sections in a publication.
     * @param publicationId an int specifying the id of the publication to which the sections belongs.
     * @return an array of the ID's of the sections in the publication.
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     * @exception NoSuchObjectException if no such persistent section exist.
     */
	public int[] getSectionsIds(int publicationId) throws PersistentStoreException,NoSuchObjectException ;

        /**
         * Returns a collection with all the publication's sections marked with topic=true.
         * @param publicationId an int specifying the id of the publication to which the sections belongs.
         * @return a collection with all the sections of the publication who have the topic property to true.
         * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
         * @exception NoSuchObjectException if no such persistent section exist.
         */
	public Vector getTopics(int publicationId) throws PersistentStoreException,NoSuchObjectException;

    /**
     * Declares no checked exceptions, unlike the other section lookups in this group.
     */
    public Collection getNonInheritSections(int publicationId);
    
    /**
     * Returns all the sections under a certain parent within a publication.
     * @param parentId an int specifying the id of the parent section.
     * @param publicationId an int specifying the id of the publication to which the section belongs.
     * @return a collection with all the sections with the parent id.
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     * @exception NoSuchObjectException if no such persistent section exist.
     */
    public Vector getSections(int publicationId, int parentId) throws PersistentStoreException,NoSuchObjectException;

    /**
     * Returns all the sections under a certain parent within a publication with the given state.
     * @param parentId an int specifying the id of the parent section.
     * @param publicationId an int specifying the id of the publication to which the section belongs.
     * @param sectionState an int containing the state of the sections to return.
     * @return a vector with all the sections with the parent id.
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     * @exception NoSuchObjectException if no such persistent section exist.
     */

    public Vector getSections(int publicationId, int parentId, int sectionState) throws PersistentStoreException,NoSuchObjectException;

    /**
     * Returns all the sections with the given state within a publication.
     * @param publicationId an int specifying the id of the publication to which the section belongs.
     * @param sectionState an int containing the state of the sections to return.
     * @return a vector with all the sections with the given state.
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     * @exception NoSuchObjectException if no such persistent section exist.
     */
    public Vector getSectionsByState(int publicationId, int sectionState) throws PersistentStoreException,NoSuchObjectException;

    /**
     * Returns the section with the specified name in the publication specified by the publication object.
     * @param publicationId an int specifying the publication of the section to be returned.
     * @param name a string giving the name of the section.
     * @return the section with the given name.
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     * @exception NoSuchObjectException if no such persistent section exist.
     */
    public Section getSection(int publicationId, String name) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns all virtual sections belonging to a specific publication.
     * @param publicationId an int specifying the id of the publication to which the sections belongs.
     * @return all virtual sections belonging to a specific publication.
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     */
    public Section[] getVirtualSections(int publicationId) throws PersistentStoreException;

    /**
     * Returns all virtual sections belonging to a any publication.
     * @return all virtual sections belonging to any publication .
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     */
    public Section[] getVirtualSource() throws PersistentStoreException;


    /**
     * Returns the section with the specified name in the publication specified by the publicaiton object.
     * @param publicationId an int specifying the id of the publication to which the section belongs.
     * @param uniqueName a string giving the uniqueName of the section.
     * @return the section with the given name.
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     * @exception NoSuchObjectException if no such persistent section exist.
     */

    public Section getSectionByUniqueName(int publicationId, String uniqueName) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the section with the specified name in the publication specified by the publication object.
     * @param publicationId an int specifying the id of the publication to which the section belongs.
     * @param uniqueName a string giving the uniqueName of the section.
     * @param name a string giving the name of the section.
     * @return the section with the given name.
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     * @exception NoSuchObjectException if no such persistent section exist.
     */
    public Section getSection(int publicationId, String uniqueName, String name) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the pool with the specified id in  the publication with the given id.
     * @param publicationId an int specifying the id of the publication to which the pool belongs.
     * @param poolId an int specifying the id of the pool to return.
     * @return the pool with the given id in the given publication.
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     * @exception NoSuchObjectException if no such persistent section exist.
     */
    public Pool getPool(int publicationId, int poolId) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the layout with specified ID.
     * @param layoutId an int specifying the id of the layout to return.
     * @return the layout with the given id.
     * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
     * @exception NoSuchObjectException if no such persistent section exist.
     */
    public Layout getLayout(int layoutId) throws PersistentStoreException, NoSuchObjectException;

	/* Media Catalog methods */
	/**
	 * Returns the Catalogs of which the user is a member of.
	 * @param user the user.
	 * @param type the type of the catalog.
	 * @param publicationId the id of the publication to be searched
	 * @return the list of Catalogs accessible by the user.
	 */
    public Collection getUserCatalogs(User user, String type, String uniqueName, int publicationId) throws PersistentStoreException;


	/**
	 * Returns the Catalogs of which a user and it''s role, bypass the root catalog
	 * @param user the user.
	 * @return the list of Catalogs accessible by the user.
	 */
    public Collection getUserCatalogs(User user, String type, String uniqueName) throws PersistentStoreException;

	/**
	 * Returns a catalog. Note that this is a MediaCatalog, not an ArticleCatalog.
	 * @param       catalogId the catalog's id.
	 * @return      the catalog.
	 */
     public Catalog getCatalog(int catalogId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a catalog. Note that this is a MediaCatalog, not an ArticleCatalog.
	 * @param       publicationId the publication to which the catalog belongs.
	 * @param       catalogId the id of the catalog.
	 * @return      the catalog.
	 */
    public Catalog getCatalog(int publicationId, int catalogId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a catalog. Note that this is a MediaCatalog, not an ArticleCatalog.
	 * @param       type the type of the catalog.
	 * @param       uniqueName the unique name of the catalog.
	 * @param       publicationId the publication to which the catalog belongs.
	 * @return      the catalog.
	 */
    public Catalog getCatalog(String type, String uniqueName, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a catalog. Note that this is a MediaCatalog, not an ArticleCatalog.
	 * @param       publicationId the publication to which the catalog belongs.
	 * @param       catalogId the id of the catalog.
	 * @return      the catalog.
	 */
    public Catalog getCatalog(String type, int publicationId, int catalogId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a root catalog. Note that this is a MediaCatalog, not an ArticleCatalog.
	 * @param       type the type of the catalog.
	 * @param       publicationId the publication to which the catalog belongs.
	 * @return      the catalog.
	 */
    public Catalog getRootCatalog(String type, int publicationId) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Looks up the root catalog by id rather than by type. The second int is a root catalog id,
     * while getCatalog(int, int) takes a plain catalog id in that place.
     */
    public Catalog getRootCatalog(int publicationId, int rootCatalogId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a root catalog. Note that this is a MediaCatalog, not an ArticleCatalog.
	 * @param       theType the type of the catalog.
	 * @param       publication the publication to which the catalog belongs.
	 * @return      the catalog.
	 */
    public Catalog getRootCatalog(Type theType, Publication publication) throws PersistentStoreException, NoSuchObjectException;


	/* Publication methods. */
	/**
	 * Returns a publication.
	 * @param       publicationId the publication's id.
	 * @return      the publication.
	 */
	public PublicationImpl getPublication(int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a publication object based on the <code>publicationId</code> property.
	 * @param publicationId an int specifying the id of the publication to be returned.
	 * @return Publication the publication with the given id.
	 * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
	 * @exception NoSuchObjectException if no such persistent object exist.
	 */
	public Publication getPublicationById(int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a collection of publications identifiers that the caller is friend with.
	 * @param       publicationId the publication's id.
	 * @return      a collection of publications identifiers that the caller is friend with.
	 */
	public Collection getFriendlyIds(int publicationId) throws PersistentStoreException;

	/**
	 * Returns a collection of exported publication identifiers.
	 * @param       publicationId the publication's id.
	 * @return      a collection of publications that the should be published on the calers site.
	 */
	public Collection getExportedIds(int publicationId) throws PersistentStoreException;

	/**
	 * Returns a list of publication identifiers of the publications which the given Person is entitled to be friend with.
	 * @param person the Person for which to return the publications.
	 * @return Collection contains the Publications that the person is friend with.
	 * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
	 */
	public Collection getFriendlyPublicationIds(Person person) throws PersistentStoreException;

	/**
	 * Returns a collection of publications that the caller is friend with.
	 * @param       person the caller who requests the publications.
	 * @return      a collection of publications that the should be published on the calers site.
	 */
	public Collection getFriendlyPublications(Person person) throws PersistentStoreException;

	/**
	 * Returns a publication.
	 * @param       uniqueName the publication's unique name.
	 * @return      the publication.
	 */
	public Publication getPublication(String uniqueName) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns all publications.
	 * @return      all publications
	 */
	public Publication[] getPublications() throws PersistentStoreException;

        /**
	 * Returns all publications Id's.
	 * @return      all publications ID's
	 */

    public int[] getPublicationIds() throws PersistentStoreException ;

	/**
	 * Returns a list of all publications that the given <code>Person</code> is entitled to manage, in no
	 * particular order.
	 * @param person the Person for which to return the publications.
	 * @return array containing objects of type Publication. The array is empty if no
	 *          publications are to be returned.
	 * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
	 * @exception NoSuchObjectException if no publications could be found.
	 */
    public Publication[] getPublications(Person person) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Returns a list of all publications that the given <code>Person</code> is entitled to manage, in no
	 * particular order.
	 * @param personId the Person's id for which to return the publications.
	 * @return array containing objects of type Publication. The array is empty if no
	 *          publications are to be returned.
	 * @exception PersistentStoreException if a problem occured when accessing the persistent storage.
	 * @exception NoSuchObjectException if no publications could be found.
	 */
 public Publication[] getPublications(int personId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a product.
	 * @param       productId the product's id.
	 * @param       publicationId the publication to which the product belongs.
	 * @return      the product.
	 */
	public Product getProduct(int productId, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * The unique-name counterpart of the id lookup above, taking the same publication id.
	 */
	public Product getProduct(String uniqueName, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a company.
	 * @param       companyId the company's id.
	 * @param       publicationId the publication to which the company belongs.
	 * @return      the company.
	 */
	public Company getCompany(int companyId, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Only PersistentStoreException is declared, so an empty result cannot be reported through
	 * NoSuchObjectException.
	 */
	public CompanySearchResult search(String searchString) throws PersistentStoreException;

	/**
	 * Adds an includeProducts flag to the one-argument company search.
	 */
	public CompanySearchResult search(String searchString, boolean includeProducts) throws PersistentStoreException;

	/**
	 * Returns a link.
	 * @param       linkId the link's id.
	 * @param       publicationId the publication to which the link belongs.
	 * @return      the link.
	 */
	public Link getLink(int linkId, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Searches the site for links matching the search condition.
	 * @param       anyWord the string to be searched (uses any word search)
	 * @param       fromDate the start date
	 * @param       toDate the end date
	 * @param       active <code>true</code> if only active links should be searched, otherwise <code>false</code>
	 * @param       maxResults the max number of results
	 * @return      the matching links
	 */
	public Link[] linkSearch(String anyWord, Calendar fromDate, Calendar toDate, boolean active, int maxResults) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Searches the site for links matching the search condition.
	 * @param       anyWord the string to be searched (uses any word search)
	 * @param       fromDate the start date
	 * @param       toDate the end date
	 * @param       active <code>true</code> if only active links should be searched, otherwise <code>false</code>
	 * @param       maxResults the max number of results
	 * @return      the matching links
	 */
	public Link[] linkSearch(String anyWord, Calendar fromDate, Calendar toDate, boolean active, int maxResults, boolean includeNotChecked, boolean onlyBroken) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Searches the site for links matching the search condition.
	 * @param       anyWord the string to be searched (uses any word search)
	 * @param       publicationIds the publications to be searched for links
	 * @param       fromDate the start date
	 * @param       toDate the end date
	 * @param       active <code>true</code> if only active links should be searched, otherwise <code>false</code>
	 * @param       maxResults the max number of results
	 * @return      the matching links
	 */
	public Link[] linkSearch(String anyWord, int[] publicationIds, Calendar fromDate, Calendar toDate, boolean active, int maxResults) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Searches the site for links matching the search condition.
	 * @param       anyWord the string to be searched (uses any word search)
	 * @param       publicationIds the publications to be searched for links
	 * @param       fromDate the start date
	 * @param       toDate the end date
	 * @param       active <code>true</code> if only active links should be searched, otherwise <code>false</code>
	 * @param       maxResults the max number of results
	 * @return      the matching links
	 */
	public Link[] linkSearch(String anyWord, int[] publicationIds, Calendar fromDate, Calendar toDate, boolean active, int maxResults, boolean includeNotChecked, boolean onlyBroken) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Searches the site for links matching the search condition.
	 * @param       anyWord the string to be searched (uses any word search)
	 * @param       publicationIds the publications to be searched for links
	 * @param       fromDate the start date
	 * @param       toDate the end date
	 * @param       active <code>true</code> if only active links should be searched, otherwise <code>false</code>
	 * @param       sectionIds array containing object of type int
	 * @return      the matching links
	 */
	public Link[] linkSearch(String anyWord, int[] publicationIds, Calendar fromDate, Calendar toDate, boolean active, int[] sectionIds, boolean includeNotChecked, boolean onlyBroken) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Searches the site for links matching the search condition.
	 * @param       anyWord the string to be searched (uses any word search)
	 * @param       publicationIds the publications to be searched for links
	 * @param       fromDate the start date
	 * @param       toDate the end date
	 * @param       active <code>true</code> if only active links should be searched, otherwise <code>false</code>
	 * @param       sectionIds array containing object of type int
	 * @param       maxResults maximum amount of hits to return
	 * @return      the matching links
	 */
	public Link[] linkSearch(String anyWord, int[] publicationIds, Calendar fromDate, Calendar toDate, boolean active, int[] sectionIds, boolean includeNotChecked, boolean onlyBroken, int maxResults) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Searches the site for links matching the search condition.
	 * @param       anyWord the string to be searched (uses any word search)
	 * @param       fromDate the start date
	 * @param       toDate the end date
	 * @param       active <code>true</code> if only active links should be searched, otherwise <code>false</code>
	 * @param       sectionIds array containing object of type int
	 * @return      the matching links
	 */
	public Link[] linkSearch(String anyWord, Calendar fromDate, Calendar toDate, boolean active, int[] sectionIds) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Searches the site for links matching the search condition.
	 * @param       anyWord the string to be searched (uses any word search)
	 * @param       publicationIds the publications to be searched for links
	 * @param       fromDate the start date
	 * @param       toDate the end date
	 * @param       active <code>true</code> if only active links should be searched, otherwise <code>false</code>
	 * @param       sectionIds array containing object of type int
	 * @return      the matching links
	 */
	public Link[] linkSearch(String anyWord, int[] publicationIds, Calendar fromDate, Calendar toDate, boolean active, int[] sectionIds) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a person.
	 * @param       personId the person's id.
	 * @param       publicationId the publication to which the person belongs.
	 * @return      the person.
	 */
	public Person getPerson(int personId, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a Person corresponding to the given user identification.
	 *
	 * @param uniqueName A unique identification of a Person to be returned.
	 *
	 * @return Person the Person to be returned.
	 */
	public Person getPerson(String uniqueName, int publicationId) throws NoSuchObjectException;

	/**
	 * Returns a Person corresponding to the given user identification.
	 *
	 * @param uniqueName A unique identification of a Person to be returned.
	 *
	 * @return Person the Person to be returned.
	 */
	public Person getPerson(String uniqueName) throws NoSuchObjectException;

	/**
	 * Returns true if the member is granted the given role on the given object.
	 *
	 * @param member the caller's Member object.
	 * @param object The object to which membership is checked.
	 * @param role The role to which the membership is checked.
	 *
	 * @return True if user has role.
	 *
	 * @exception NoSuchObjectException Thrown if a corresponding Person for the User object could not be found.
	 */
	public boolean hasRole(Member member, IOObject object, String role) throws NoSuchObjectException;

	/**
	 * Returns true if the user group has the certain right, such as edit or view statistics
	 *
	 * @param userGroup The user group to check
	 * @param section The section to check
	 * @param role The role to look for
	 * @return True if the user is authorized
	 */
	public boolean isAuthorized(UserGroup userGroup, Section section, String role) throws NoSuchObjectException;

	/**
	 * Takes a Person and a Section, where hasRole takes a Member and an IOObject. Only
	 * NoSuchObjectException is declared.
	 */
	public boolean hasRoleFromGroup(Person person, Section section, String role) throws NoSuchObjectException;

	/**
	 * Returns a Person corresponding to the given user identification.
	 *
	 * @param uniqueName A unique identification of a Person to be returned.
	 * @param name name
	 *
	 * @return Person the Person to be returned.
	 *
	 * @exception PersistentStoreException Thrown when an attemtp to retrieve a object failed.
	 */
	public Person getPerson(String uniqueName, String name) throws PersistentStoreException;

	/**
	 * Returns a User corresponding to the given user unique identification.
	 *
	 * @param uniqueName A unique identification of a User to be returned.
	 *
	 * @return User the User to be returned.
	 *
	 * @exception PersistentStoreException Thrown when an attemtp to retrieve a object failed.
	 */
	public User getUser(String uniqueName, String name) throws PersistentStoreException;

	/**
	 * Returns a User corresponding to the given user unique identification.
	 *
	 * @param uniqueName A unique identification of a User to be returned.
	 *
	 * @return User the User to be returned.
	 *
	 * @exception PersistentStoreException Thrown when an attemtp to retrieve a object failed.
	 */
	public User getUser(String uniqueName) throws PersistentStoreException;

    /**
     * The int here is a user id, while getUser(int, int) takes a user id and then a publication
     * id, so a swapped overload call still compiles.
     */
    public User getUser(String uniqueName, int userId) throws PersistentStoreException;

	/**
	 * Returns a User corresponding to the given user id.
	 *
	 * @param userId A user id to be returned.
	 *
	 * @return User the User to be returned.
	 *
	 * @exception PersistentStoreException Thrown when an attemtp to retrieve a object failed.
	 */
	public User getUser(int userId, int publicationId) throws PersistentStoreException;

	/**
	 * Returns a User corresponding to the given person.
	 *
	 * @param person the person for which a user should be returned.
	 *
	 * @return User the User to be returned.
	 *
	 * @exception PersistentStoreException Thrown when an attemtp to retrieve a object failed.
	 */
	public User getUser(Person person, int publicationId) throws PersistentStoreException;

	/**
	 * Returns a User corresponding to the given DN.
	 *
	 * @return User the User to be returned.
	 *
	 * @exception PersistentStoreException Thrown when an attemtp to retrieve a object failed.
	 */
	public User getUserByDN(String uniqueName, int publicationId) throws PersistentStoreException;

	/**
	 * Returns a list of matching persons.
	 * @param anyWord the string to be searched.
	 * @param fromDate the start date for the search or <code>null</code>.
	 * @param toDate the end date for the search or <code>null</code>.
	 * @param publicationId the publication for which the search should be performed or 0 for search across all publications.
	 * @param maxResults the maximum number of hits.
	 */
	public PersonSearchResultImpl personSearch(String anyWord, Calendar fromDate, Calendar toDate, int publicationId, int maxResults) throws PersistentStoreException;

	/**
	 * Returns a list of matching persons.
	 * @param anyWord the string to be searched.
	 * @param fromDate the start date for the search or <code>null</code>.
	 * @param toDate the end date for the search or <code>null</code>.
	 * @param publicationId the publication for which the search should be performed or 0 for search across all publications.
	 * @param includeLogicalDelete if <code>true</code> logically deleted persons are also returned.
	 * @param maxResults the maximum number of hits.
	 */
	public PersonSearchResultImpl personSearch(String anyWord, Calendar fromDate, Calendar toDate, int publicationId, boolean includeLogicalDelete, int maxResults) throws PersistentStoreException;

	/**
	 * Returns a list of matching persons.
	 * @param anyWord the string to be searched.
	 * @param fromDate the start date for the search or <code>null</code>.
	 * @param toDate the end date for the search or <code>null</code>.
	 * @param publicationIds the array of publicatios for which the search should be performed or an empty array for search across all publications.
	 * @param includeLogicalDelete if <code>true</code> logically deleted persons are also returned.
	 * @param maxResults the maximum number of hits.
	 */
	public PersonSearchResultImpl personSearch(String anyWord, Calendar fromDate, Calendar toDate, int[] publicationIds, boolean includeLogicalDelete, int maxResults) throws PersistentStoreException;

	/**
	 * Returns a list of matching persons.
	 * @param anyWord the string to be searched.
	 * @param fromDate the start date for the search or <code>null</code>.
	 * @param toDate the end date for the search or <code>null</code>.
	 * @param publicationIds the array of publicatios for which the search should be performed or an empty array for search across all publications.
	 * @param includeLogicalDelete if <code>true</code> logically deleted persons are also returned.
	 * @param maxResults the maximum number of hits.
	 */
	public PersonSearchResultImpl personSearch(String anyWord, Calendar fromDate, Calendar toDate, int[] publicationIds, boolean includeLogicalDelete, boolean usePublicSearch, int maxResults) throws PersistentStoreException;

	/**
	 * Returns a list of matching persons.
	 * @param firstName the first name to be searched.
	 * @param lastName the last name to be searched.
	 * @param fromDate the start date for the search or <code>null</code>.
	 * @param toDate the end date for the search or <code>null</code>.
	 * @param publicationIds the array of publicatios for which the search should be performed or an empty array for search across all publications.
	 * @param includeLogicalDelete if <code>true</code> logically deleted persons are also returned.
	 * @param maxResults the maximum number of hits.
	 */
	public PersonSearchResultImpl personSearch(String firstName, String lastName, Calendar fromDate, Calendar toDate, int[] publicationIds, boolean includeLogicalDelete, boolean usePublicSearch, int maxResults) throws PersistentStoreException;

	/**
	 * Returns a list of matching persons.
	 * @param anyWord the string to be searched.
	 * @param fromDate the start date for the search or <code>null</code>.
	 * @param toDate the end date for the search or <code>null</code>.
	 * @param publicationId the publication for which the search should be performed or 0 for search across all publications.
	 */
	public Person[] personSearch(String anyWord, Calendar fromDate, Calendar toDate, int publicationId) throws PersistentStoreException;

	/**
	 * Returns a list of matching persons.
	 * @param anyWord the string to be searched.
	 * @param fromDate the start date for the search or <code>null</code>.
	 * @param toDate the end date for the search or <code>null</code>.
	 * @param publicationId the publication for which the search should be performed or 0 for search across all publications.
	 * @param includeLogicalDelete if <code>true</code> logically deleted persons are also returned.
	 */
	public Person[] personSearch(String anyWord, Calendar fromDate, Calendar toDate, int publicationId, boolean includeLogicalDelete) throws PersistentStoreException;

	/**
	 * Returns a list of matching persons.
	 * @param anyWord the string to be searched.
	 * @param fromDate the start date for the search or <code>null</code>.
	 * @param toDate the end date for the search or <code>null</code>.
	 * @param publicationIds the array of publicatios for which the search should be performed or an empty array for search across all publications.
	 * @param includeLogicalDelete if <code>true</code> logically deleted persons are also returned.
	 */
	public Person[] personSearch(String anyWord, Calendar fromDate, Calendar toDate, int[] publicationIds, boolean includeLogicalDelete) throws PersistentStoreException;

	/**
	 * Returns a list of matching persons.
	 * @param anyWord the string to be searched.
	 * @param fromDate the start date for the search or <code>null</code>.
	 * @param toDate the end date for the search or <code>null</code>.
	 * @param publicationIds the array of publicatios for which the search should be performed or an empty array for search across all publications.
	 * @param includeLogicalDelete if <code>true</code> logically deleted persons are also returned.
	 */
	public Person[] personSearch(String anyWord, Calendar fromDate, Calendar toDate, int[] publicationIds, boolean includeLogicalDelete, boolean usePublicSearch) throws PersistentStoreException;

	/**
	 * Returns a list of Users matching the given search parameters in the given publications.
	 *
	 * @param       parameters the search parameters
	 * @param       publicationIds the publications to search in
	 * @return      Array of Users.
	 */
	public User[] userSearch(Map parameters, int[] publicationIds) throws PersistentStoreException;

	/**
	 * Returns a list of Persons based on the given atribut and value combination. If no
	 *  objects are found, <code>null</code> is returned.
	 *
	 * @param       attribute to be searched for
	 * @param       value of the atribut
	 * @return      Array of Persons.
	 */
	public Person[] getPersonsFromAttributes(IOAttribute attribute, String value) throws PersistentStoreException;

	/**
	 * Returns the media object with the specified id. Note that this
	 * returns a reference to real media objects, not virtual ones.
	 * @param mediaId the id of the media object to be loaded.
	 * @param publicationId the id of the publication the object belongs to.
	 * @return the initialized Media object.
	 */
	public Media getMedia(int mediaId, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns an array of images that match the given parameters.
	 * @param publication a Publication specifying the publication to search in.
	 * @param anyWord a single word to search for.
	 * @param tabOrCatalog search only on catalogs or tabs. Null for no restrictions.
	 * @param fromDate start date for search.
	 * @param toDate end date for search.
	 * @param includeRemoved true if removed media is also to be included.
	 * @return an Array of Image objects matching the given parameters.
	 */
	public Image[] getImage(Publication publication, String anyWord, Catalog[] tabOrCatalog, Timestamp fromDate, Timestamp toDate, boolean includeRemoved) throws PersistentStoreException;

	/**
	 * Returns an array of media objects based on the given parameters.
	 *
	 * @param publication the publication in which to search
	 * @param anyWord atleast one of the words in this string must exist in the Media objects description of HeadlineDeck.
	 * @param tabOrCatalog one of the parentCatalogs of the Media objects must mach one of these, scanning all subcatlogs. Null for no restrictions.
	 * @param aspects mediaobject must match at least one of the aspectIds
	 * @param fromDate start date for search
	 * @param toDate end date for search
	 *
	 * @return array of Media objects
	 */
	public Media[] getMedia(Publication publication, String anyWord, Catalog[] tabOrCatalog, String[] aspects, Calendar fromDate, Calendar toDate) throws PersistentStoreException;

	/**
	 * Returns an array of media objects based on the given parameters.
	 *
	 * @param publication the publication in which to search
	 * @param anyWord atleast one of the words in this string must exist in the Media objects description of HeadlineDeck.
	 * @param tabOrCatalog one of the parentCatalogs of the Media objects must mach one of these, scanning all subcatlogs. Null for no restrictions.
	 * @param aspects mediaobject must match at least one of the aspectIds
	 * @param fromDate start date for search
	 * @param toDate end date for search
	 * @param currentStateOnly only media objects with state==MediaState.CURRENT will be returned
	 *
	 * @return array of Media objects
	 */
	public Media[] getMedia(Publication publication, String anyWord, Catalog[] tabOrCatalog, String[] aspects, Calendar fromDate, Calendar toDate, boolean currentStateOnly) throws PersistentStoreException;

	/**
	 * Returns an array of media objects based on the given parameters.
	 *
	 * @param publicationId the id of the publication to which this media belongs
	 * @param anyWord atleast one of the words in this string must exist in the Media objects description of HeadlineDeck.
	 * @param tabOrCatalog one of the parentCatalogs of the Media objects must mach one of these, scanning all subcatlogs. Null for no restrictions.
	 * @param aspects mediaobject must match at least one of the aspectIds
	 * @param fromDate start date for search
	 * @param toDate end date for search
	 * @param currentStateOnly only media objects with state==MediaState.CURRENT will be returned
	 *
	 * @return array of Media objects
	 */
	public Media[] getMedia(int publicationId, int[] notUsed, String anyWord, Catalog[] tabOrCatalog, String[] aspects, Calendar fromDate, Calendar toDate, boolean currentStateOnly) throws PersistentStoreException;

	/**
	 * Returns an array of media objects based on the given parameters.
	 *
	 * @param publicationId the id of the publication to which this media belongs
	 * @param anyWord atleast one of the words in this string must exist in the Media objects description of HeadlineDeck.
	 * @param tabOrCatalog one of the parentCatalogs of the Media objects must mach one of these, scanning all subcatlogs. Null for no restrictions.
	 * @param aspects mediaobject must match at least one of the aspectIds
	 * @param fromDate start date for search
	 * @param toDate end date for search
	 * @param currentStateOnly only media objects with state==MediaState.CURRENT will be returned
	 * @param providerName only media objects from this provider will be returned
	 *
	 * @return array of Media objects
	 */
	public Media[] getMedia(int publicationId, int[] notUsed, String anyWord, Catalog[] tabOrCatalog, String[] aspects, Calendar fromDate, Calendar toDate, boolean currentStateOnly, String providerName) throws PersistentStoreException;

	/**
	 * Returns an array of media objects based on the given parameters.
	 *
	 * @param publication the publication in which to search
	 * @param anyWord atleast one of the words in this string must exist in the Media objects description of HeadlineDeck.
	 * @param tabOrCatalog one of the parentCatalogs of the Media objects must mach one of these, scanning all subcatlogs. Null for no restrictions.
	 * @param aspects mediaobject must match at least one of the aspectIds
	 * @param fromDate start date for search
	 * @param toDate end date for search
	 * @param currentStateOnly only media objects with state==MediaState.CURRENT will be returned
	 * @param providerName only media objects from this provider will be returned
	 *
	 * @return array of Media objects
	 */
	public Media[] getMedia(Publication publication, String anyWord, Catalog[] tabOrCatalog, String[] aspects, Calendar fromDate, Calendar toDate, boolean currentStateOnly, String providerName) throws PersistentStoreException;


	/**
	 * Returns a String for one version of a media object, selected by versionType. It declares
	 * NoSuchObjectException like the other media id lookups.
	 */
	public String getMMVersionURL(int mediaId, String versionType, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns an array of images that match the given parameters.
	 * @param publication a Publication specifying the publication to search in.
	 * @param anyWord a single word to search for.
	 * @param tabOrCatalog search only on catalogs or tabs. Null for no restrictions.
	 * @param fromDate start date for search.
	 * @param toDate end date for search.
	 * @param includeRemoved true if removed media is also to be included.
	 * @param maxResults maximum amount of images to return.
	 * @param homeTimeOrderedResult if true the result will be ordered with the orders used by HomeWeb, otherwise ordered by publication time (a media is sorted once).
	 * @return an Array of Image objects matching the given parameters.
	 */
	public Image[] getImages(Publication publication, String anyWord, Catalog[] tabOrCatalog, Calendar fromDate, Calendar toDate, boolean includeRemoved, int maxResults, boolean homeTimeOrderedResult) throws PersistentStoreException;

	/**
	 * Returns an array of images that match the given parameters.
	 * @param publicationId a publication identifier specifying the publication to search in.
	 * @param patternSectionIds pattern sections to search in.
	 * @param anyWord a single word to search for.
	 * @param tabOrCatalog search only on catalogs or tabs. Null for no restrictions.
	 * @param fromDate start date for search.
	 * @param toDate end date for search.
	 * @param includeRemoved true if removed media is also to be included.
	 * @param maxResults maximum amount of images to return.
	 * @param homeTimeOrderedResult if true the result will be ordered with the orders used by HomeWeb, otherwise ordered by publication time (a media is sorted once).
	 * @return an Array of Image objects matching the given parameters.
	 */
	public Image[] getImages(int publicationId, int[] patternSectionIds, String anyWord, Catalog[] tabOrCatalog, Calendar fromDate, Calendar toDate, boolean includeRemoved, String type, int maxResults, boolean homeTimeOrderedResult) throws PersistentStoreException;

	/**
	 * Returns an array of images that match the given parameters.
	 * @param publicationId a publication identifier specifying the publication to search in.
	 * @param patternSectionIds pattern sections to search in.
	 * @param anyWord a single word to search for.
	 * @param tabOrCatalog search only on catalogs or tabs. Null for no restrictions.
	 * @param fromDate start date for search.
	 * @param toDate end date for search.
	 * @param includeRemoved true if removed media is also to be included.
	 * @param maxResults maximum amount of images to return.
	 * @param homeTimeOrderedResult if true the result will be ordered with the orders used by HomeWeb, otherwise ordered by publication time (a media is sorted once).
	 * @return an Array of Image objects matching the given parameters.
	 */
	public Image[] getImages(int publicationId, int[] patternSectionIds, String anyWord, Catalog[] tabOrCatalog, Calendar fromDate, Calendar toDate, boolean includeRemoved, int maxResults, boolean homeTimeOrderedResult) throws PersistentStoreException;

	/**
	 * Returns an array of images that match the given parameters.
	 * @param publication a Publication specifying the publication to search in.
	 * @param anyWord a single word to search for.
	 * @param tabOrCatalog search only on catalogs or tabs. Null for no restrictions.
	 * @param fromDate start date for search.
	 * @param toDate end date for search.
	 * @param includeRemoved true if removed media is also to be included.
	 * @param maxResults maximum amount of images to return.
	 * @param homeTimeOrderedResult if true the result will be ordered with the orders used by HomeWeb, otherwise ordered by publication time (a media is sorted once).
	 * @return an Array of Image objects matching the given parameters.
	 */
	public Image[] getImages(Publication publication, String anyWord, Catalog[] tabOrCatalog, Calendar fromDate, Calendar toDate, boolean includeRemoved, String type, int maxResults, boolean homeTimeOrderedResult) throws PersistentStoreException;

	/**
	* @return String list of versionTypes.
	*/
	public String listVersionTypes(int publicationId, String type);

	/**
	*	@param type name to search on
	* @return MultiMediaVersionType array of types with the argument as name.
	*/
	public MultiMediaVersionType[] getVersionTypes(int publicationId, String type, boolean withVP);

	/**
	*	@param type name to search on
	* @return MultiMediaVersionType array of types with the argument as name.
	*/
	public MultiMediaVersionType[] getVersionTypes(int publicationId, String type);

	/**
	 * Batch form of getMedia(int, int). All ids are looked up in the one publication given.
	 */
	public Media[] getMedia(int[] mediaIds, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	*	for virtual pictures, this method returns the owneres id
	*/
	public int getOwnerMediaId(int mediaId, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	*	@param virtualId query
	* @return Media array of media with matching virtualId.
	*/
	public Media[] getVirtualMedia(int virtualId, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	* Returns the image with the given id.
	*/
	public Image getImage(int virtualId, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Batch form of getImage(int, int). All ids are looked up in the one publication given.
	 */
	public Image[] getImages(int[] imageIds, int publicationId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Declares no checked exceptions, unlike getMedia with the same (int, int) arguments.
	 */
	public MultimediaVersion getMultimediaVersion(int mediaId, int publicationId);

	/**
	 * Declares no checked exceptions. It looks up a group by unique name within one publication.
	 */
	public UserGroup getUserGroup(String uniqueName, int publicationId);

	/**
	 * Returns a raw Collection, and declares NoSuchObjectException as well as store failures.
	 */
	public Collection getMembers(UserGroup userGroup) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * This overload caps the hits with maxResults and does not restrict publications.
	 */
	public UserGroup[] userGroupSearch(String name, Member owner, Calendar fromDate, Calendar toDate, int maxResults) throws PersistentStoreException;

	/**
	 * This overload restricts to publicationIds and has no result cap. Passing an int where int[]
	 * is expected will not compile.
	 */
	public UserGroup[] userGroupSearch(String name, Member owner, Calendar fromDate, Calendar toDate, int[] publicationIds) throws PersistentStoreException;

	/**
	* Returns the sections to wich a user has permissions.
	*/
	public Collection getUserSections(User user, String role) throws PersistentStoreException ;

	/**
	* Returns the sections to wich a user has permissions.
	*/
	public Collection getUserSections(User user, String role, int publicationId) throws PersistentStoreException;

	/**
	 * Unlike getUserSections, takes a role pattern instead of a single role and returns a raw Map.
	 */
	public Map getUserSectionsWitRoles(User user, String rolePattern, int publicationId) throws PersistentStoreException;

	/**
	 * The arguments are a type and then a publication id, the same order getRootCatalog(String,
	 * int) uses.
	 */
	public Collection getCatalogs(String type, int publicationId) throws PersistentStoreException, NoSuchObjectException ;
	/**
	 * The arguments are an object type (image, media or link) and then a publication id, the same
	 * order getCatalogs(String, int) uses.
	 */
	public Collection getCatalogs(int type, int pubId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * State is an int here, while getArticle(int, String, int) takes the state as a String.
	 */
	public Collection getArticlesByState(int state) throws PersistentStoreException ;

	/**
	 * Adds section ids to the state filter and returns a raw Collection.
	 */
	public Collection getArticlesByState(int state, int[] sectionIds) throws PersistentStoreException ;

	/**
	 * Returns article ids rather than Article objects, so callers load the articles separately,
	 * for example with getArticles(int[]).
	 */
	public int[] getArticlesByUser(int userId, int state) throws PersistentStoreException;

	/**
	 * Loads agreement details by id. NoSuchObjectException is declared for the lookup.
	 */
	public AgreementInfo getAgreementInfo(int agreementId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Resolves members from an LDAPEntry within one publication.
	 */
	public Collection getMembersFromEntry(LDAPEntry entry, int publicationId)throws PersistentStoreException,NoSuchObjectException;

	/**
	 * Declares no checked exceptions and answers with a plain boolean.
	 */
	public boolean isPubAdmin(Person person);

	/**
	 * Returns a raw List, and store failures are the only declared exception.
	 */
	public List getAllLdapReferences() throws PersistentStoreException;

	/**
	 * Returns the group tied to a publication. Only PersistentStoreException is declared.
	 */
	public UserGroup getPublicationUsersGroup(int publicationId) throws PersistentStoreException;

	/**
	 * Loads a single instance by its own id, not by the event id.
	 */
	public EventInstance getEventInstance(int eventInstanceId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns every instance for one event id, with no date range or cap.
	 */
	public EventInstance[] getEventInstances(int eventId) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Adds a date range and a maxResults cap to the eventId lookup above.
	 */
	public EventInstance[] getEventInstances(int eventId, Date fromDate, Date toDate, int maxResults) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns Article objects for events, while the neighbouring date-range lookups return
	 * EventInstance objects or ids.
	 */
	public Article[] getEvents(Date fromDate, Date toDate, int[] publicationIds) throws PersistentStoreException;

	/**
	 * Same date range as getEvents, over several publications, but returns EventInstance objects.
	 */
	public EventInstance[] getEventInstances(Date fromDate, Date toDate, int[] publicationIds) throws PersistentStoreException;

	/**
	 * Takes a single publication id and a state, and returns ids rather than loaded objects.
	 */
	public int[] getEventInstances(Date fromDate, Date toDate, int publicationId, int state) throws PersistentStoreException;

	/**
	 * Same arguments as the id-returning getEventInstances, but returns relator ids.
	 */
	public int[] getEventRelators(Date fromDate, Date toDate, int publicationId, int state) throws PersistentStoreException;

	/* Token methods */
	public boolean isTokenValid(IOObject objectWithToken, String token);
	/**
	 * Counterpart of isTokenValid. Both take the object the token belongs to.
	 */
	public String generateToken(IOObject objectWithToken);
	/**
	 * A long time slot is grouped with the token methods. This interface fixes no unit for it.
	 */
	public void setTimeSlot(long timeSlot);
	/**
	 * Getter paired with setTimeSlot.
	 */
	public long getTimeSlot();

	/* Section methods */
	public String getSectionParameter(int sectionId, String parameterName);

	/**
	 * Returns a raw Set of parameter names for the section.
	 */
	public Set getSectionParameterNameSet(int sectionId);

	/**
	 * The declared variant takes the same arguments as getSectionParameter. Keep the two pairs in
	 * step when adding lookups.
	 */
	public String getDeclaredSectionParameter(int sectionId, String parameterName);

	/**
	 * Declared counterpart of getSectionParameterNameSet, returning a raw Set.
	 */
	public Set getDeclaredSectionParameterNameSet(int sectionId);

}
