package neo.xredsys.api;

import icon.io.IOAttributes;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import neo.xredsys.content.type.ArticleType;

/**
 * <code>Article</code> represents a single article.
 * Use <code>ArticleTransaction</code>
 * to create or modify an <code>Article</code>.
 * Use <code>ArticleFactory</code> to 
 * create an <code>Article</code>.
 */
public interface Article extends IOObject {

    /**
     * A reserved priority value that marks an article as the main one in a topic.
     */
    public static final int MAIN_IN_TOPIC_PRIORITY = -100;
    /**
     * A reserved priority value that marks a hidden article.
     */
    public static final int HIDDEN_ARTICLE_PRIORITY = 50;

    /**
     * Returns the content type of this article. This requires that the
     * media is given a default content when created.
     * @return default content type.
     */
    public Type getDefaultContentType();

    /**
     * Returns an int[] with the id's of the publications
     * this Article is an active part of.
     * @return an array of ints with the publication ids
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     */
    public int[] getPublicationIds() throws PersistentStoreException;

    /**
     * Returns the home section of the requested publication that this Article
     * belongs to.
     * @return the requested home section of this Article
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if there is no local home section
     * for the requested publication.
     */
    public Section getLocalHomeSection(int pPublicationId) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the home section of this article.
     * @return the home section of this article
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public Section getHomeSection() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the identity of the home section of this article.
     * @return the id of the home section of this article
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public int getHomeSectionId() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get all sections that this article is in.
     * (performance: uses DB)
     * @return an array of <code>Section</code>'s
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a section could not be instantiated from the identifier.
     */
    public Section[] getSections() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get all sections that this article is in.
     * (performance: uses DB)
     * @param pForceFetch if set to true we will fetch the section identifiers from
     * the database and not use a cached version.
     * @return an array of <code>Section</code>'s
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a section could not be instantiated from the identifier.
     */
    public Section[] getSections(boolean pForceFetch) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get all topics that this article is in.
     * (performance: uses DB)
     * @return an array of <code>Topic</code>'s
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a topic could not be instantiated from the id.
     */
    public Topic[] getTopics() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Add this Article to the specified Section. 
     * (performance: uses DB)
     * @param pSection a Section.
     * @return true if this Article has been succesfully added to the Section.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a section could not be instantiated from the identifier.
     */
    public boolean addToSection(Section pSection) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Removes this Article from a Section (does not delete article)
     * (performance: uses DB)
     * @param pSection a Section.
     * @return true if this Article has been succesfully removed from the Section.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception IllegalOperationException if the section is also this Article's home section.
     * @exception NoSuchObjectException if a section could not be instantiated from the identifier.
     */
    public boolean removeFromSection(Section pSection) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

    /**
     * Get all pools that this article is in.
     * (performance: uses DB)
     * @return an array of <code>Pool</code>'s
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a pool could not be instantiated from the id.
     */
    public Pool[] getPools() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Add this Article to the specified Pool. 
     * (performance: uses DB)
     * @param pPool a Pool.
     * @return true if this Article has been succesfully added to the Pool.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a pool could not be instantiated from the identifier.
     * @exception IllegalOperationException if you try to add an article to a "limited" pool.
     */
    public boolean addToPool(Pool pPool) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

    /**
     * Removes this Article from a Pool (does not delete article)
     * (performance: uses DB)
     * @param pPool a Pool.
     * @return true if this Article has been succesfully removed from the Pool.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a pool could not be instantiated from the identifier.
     * @exception IllegalOperationException if you try to remove an article from a "limited" pool.
     */
    public boolean removeFromPool(Pool pPool) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

    /**
     * Checks if this Article is in the specified Pool.
     * (performance: uses DB)
     * @param pPool a Pool.
     * @return true if this Article is a part of the specified Pool.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     */
    public boolean inPool(Pool pPool) throws PersistentStoreException;

    /**
     * Get all entities that are related to this Article.
     * (performance: uses DB)
     *
     * @return an array of IORelations
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public IORelation[] getReferredEntities() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get reference entities.
     */
    public ReferenceEntity[] getReferenceEntities() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get all entities with image reference that are related to this Article.
     * (performance: uses DB)
     *
     * @return an array of IORelations
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public IORelation[] getReferredImages() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get all links that are related to this Article.
     * (performance: uses DB)
     *
     * @return an array of IORelations
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public IORelation[] getReferredLinks() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get all multimedia entities that are related to this Article.
     * (performance: uses DB)
     *
     * @return an array of IORelations
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public IORelation[] getReferredMedia() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get all person entities that are related to this Article.
     * (performance: uses DB)
     *
     * @return an array of IORelations
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public IORelation[] getReferredPersons() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get all entities of a certain type that are related to this Article.
     * (performance: uses DB)
     *
     * @return an array of IORelations
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public IORelation[] getReferredEntities(Type pType) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Adds a reference to a ReferenceEntity.
     * (performance: uses DB)
     *
     * @param pReference a ReferenceEntity
     * @return true if the reference has successfully been added.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the entity has not been found.
     */
    public boolean addReference(ReferenceEntity pReference) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Removes ALL IORelations to a ReferenceEntity.
     * (performance: uses DB)
     *
     * @param pEntity a ReferenceEntity object
     * @return true if the reference has successfully been removed.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public boolean removeAllReferences(ReferenceEntity pEntity) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Removes ALL relations to ReferenceEntities of the specified types.
     * (performance: uses DB)
     *
     * @param pEntity a ReferenceEntity object
     * @param pType an array of Type objects
     * @return true if the reference has successfully been removed.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public boolean removeAllReferences(ReferenceEntity pEntity, Type[] pType) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Removes a reference to a ReferenceEntity.
     * (performance: uses DB)
     *
     * @param pRelation an IORelation
     * @return true if the reference has successfully been removed.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public boolean removeReference(IORelation pRelation) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get all related Articles.
     * (performance: uses DB)
     *
     * @return an array of IORelations
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public IORelation[] getRelatedArticles() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get all related Articles as real Articles.
     * (performance: uses DB)
     *
     * @return an array of article objects
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public Article[] getRelatedAPIArticles() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Removes a relation of the given type to another Article.
     * (performance: uses DB)
     *
     * @param pRelatedArticle the related Article
     * @param pType the relation type
     * @return boolean true if removed.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public boolean removeArticleRelation(Article pRelatedArticle, Type pType) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Find all IORelations to Persons with this Article that represents a role
     * (eg layout, journalist, photographer...)
     *
     * @return an array of IORelations to Persons
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public IORelation[] getRoleKeepers() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Find all IORelations to Persons with this Article that represents a given role
     * (eg layout, journalist, photographer...)
     *
     * @return an array of IORelations to Persons
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the relation could not be found.
     */
    public IORelation[] getRoleKeepers(Type pType) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Find all Persons related to this Article that represents a given role
     * (eg layout, journalist, photographer...)
     *
     * @return an array of Persons
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a person could not be instantiated from the identifier.
     */
    public Person[] getPersonRoleKeepers(Type pType) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Makes a Person a role keeper of this Article.
     *
     * @param pPerson a Person
     * @param pType a Type
     * @return true if the role keeper was added
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a person could not be instantiated from the identifier.
     */
    public boolean addRoleKeeper(Person pPerson, Type pType) throws PersistentStoreException, NoSuchObjectException;    

    /**
     * Makes a Person a role keeper of this Article, with a description.
     *
     * @param pPerson a Person
     * @param pType a Type
     * @param pDescription a description
     * @return true if the role keeper was added
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a person could not be instantiated from the identifier.
     */
    public boolean addRoleKeeper(Person pPerson, Type pType, String pDescription) throws PersistentStoreException, NoSuchObjectException;    

    /**
     * Removes a Person as a role keeper of this Article.
     *
     * @param pPerson a Person
     * @param pType a Type
     * @return true if the role keeper was removed
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a person could not be instantiated from the identifier.
     */
    public boolean removeRoleKeeper(Person pPerson, Type pType) throws PersistentStoreException, NoSuchObjectException;    

    /**
     * Removes references to a Person as a role keeper of this Article.
     *
     * @param pPerson a Person
     * @return true if the role keeper was removed
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if a person could not be instantiated from the identifier.
     */
    public boolean removeRoleKeeper(Person pPerson) throws PersistentStoreException, NoSuchObjectException;    

    /**
     * Returns all keywords for this Article in an easily traversable form.
     *
     * @return the keywords
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public IOAttributes getKeywords() throws PersistentStoreException, NoSuchObjectException; 

    /**
     * Sets the keywords for this Article.
     *
     * @param pKeywords the keywords
     * @return true if the keywords were set
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public boolean setKeywords(IOAttributes pKeywords) throws PersistentStoreException, NoSuchObjectException; 

    /**
     *  Returns the Layout object used when this Article was last saved.
     * @return the Layout object
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public Layout getLayout() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the id of the Layout used when this Article was last saved.
     * @return the id of the Layout object
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public int getLayoutId() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Retrieves type of this article, uses DB 
     * @return the article type
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public Type getType() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Retrieves the last date when this object changed state
     * This is done when the object was created as well, ie the returned timestamp will
     * be the same as getCreationDate()
     *
     * @return a Timestamp containing the date or null upon error
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     */
    public Timestamp getStateChange() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Retrieves the priority for this article, uses DB if not cached
     * @return the article priority
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public int getPriority() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Retrieves whether this article has been printed
     * @return the printed flag
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public boolean getPrinted() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Retrieves the date on which this article was activated for delivery to
     * the public servers (if the place it has been put is also activated).
     * @return a Timestamp containing the date or null upon error
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public Timestamp getActivateDate() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Retrieves the date on which this article will expire.
     * @return a Timestamp containing the date or null upon error
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public Timestamp getExpireDate() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the publish date of this object.
     *
     * @return a Timestamp containing the date or null upon error
     */
    public Timestamp getPublishDate() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Retrieves the state for this article, uses DB if not cached
     * @return the article State
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public Type getState() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Retrieves the original state for this article, 
     * is state when the article became active, uses DB if not cached
     * @return the article State
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public Type getOriginalState() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the source for this Article.
     * Uses data from DB if not cached.
     *
     * @return a String with the name of the source
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSource() throws PersistentStoreException, NoSuchObjectException;
    
	/**
     * Returns the source id for this Article.
     * Uses data from DB if not cached.
     *
     * @return a String with the source id
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSourceId() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Gets the current content id for the article. This simply selects the contentId that
     * corresponds to the current default content type.
     */
    public int getContentId() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Gets the contentId corresponding to a particular content type 
     */
    public int getContentId(Type pType) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the language for this Article.
     * Uses data from DB if not cached.
     *
     * @return a Type representing the language of the article.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public Type getLanguage() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the language for this Article given a specific content type
     * Uses data from DB if not cached.
     *
     * @return a Type representing the language of the article.
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public Type getLanguage(Type pContentType) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the title for this Article, uses DB
     * @return the article title
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getTitle() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the title for this Article, using a specified content type 
     * (for instance section content)
     * @return the article title
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getTitle(Type pContent) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the title for this Article, using a specified content type
     * (for instance section content) and a specified language
     * @return the article title
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getTitle(Type pContent, Type pLanguage) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the front page title for this Article, uses DB
     * @return the article's front page title
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getFrontpageTitle() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the section tag title for this Article, uses DB
     * @return the article's section front page title
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSectionTitle() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the highest priority content for this Article, uses DB
     * @return the highest priority content for this Article
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getBody() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the content for this Article, given a specified content 
     * type and the languge of the specified content (if any). 
     * Uses DB and performs change of language if needed.
     * @return the content for this Article
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getBody(Type pContentType) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the highest priority ingress for this Article, uses DB
     * @return the highest priority ingress for this Article
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getIngress() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the ingress for this Article, given a given a specified content 
     * type and the languge of the specified content (if any). 
     * Uses DB and performs change of language if needed.
     * @return the article ingress
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getIngress(Type pContentType) throws PersistentStoreException, NoSuchObjectException;
    
    
    /**
     * Returns the ingress for this Article, given a given a specified content 
     * type and a given a specified language
     * Uses DB and performs change of language if needed.
     * @return the article ingress
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getIngress(Type pContentType, Type pLanguage) throws PersistentStoreException, NoSuchObjectException;
    
    

    /**
     * Returns the frontpage ingress for this Article, uses DB
     * @return the frontpage ingress for this Article
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getFrontpageIngress() throws PersistentStoreException, NoSuchObjectException;
    
    
    /**
     * Returns the section ingress for this Article, uses DB
     * @return the section-page ingress for this Article
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSectionIngress() throws PersistentStoreException, NoSuchObjectException;
    

    /**
     * Returns the highest priority subtitle for this Article, uses DB
     * @return the article subtitle
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSubtitle() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the subtitle for this Article, given a given a specified content 
     * type and the languge of the specified content (if any). 
     * Uses DB and performs change of language if needed.
     * @return the article subtitle
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSubtitle(Type pContentType) throws PersistentStoreException, NoSuchObjectException;
    
    
    /**
     * Returns the subtitle for this Article, given a given a specified content 
     * type and a given a specified language
     * Uses DB and performs change of language if needed.
     * @return the article subtitle
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSubtitle(Type pContentType, Type pLanguage) throws PersistentStoreException, NoSuchObjectException;
    
    
    
    /**
     * Returns the frontpage subtitle for this Article, uses DB
     * @return the article's frontpage subtitle
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getFrontpageSubtitle() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the section subtitle for this Article, uses DB
     * @return the article's section-page subtitle
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSectionSubtitle() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the highest priority supertitle for this Article, uses DB
     * @return the article supertitle
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSupertitle() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the supertitle for this Article, given a specified content 
     * type and the languge of the specified content (if any). 
     * Uses DB and performs change of language if needed.
     * @return the article supertitle
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSupertitle(Type pContentType) throws PersistentStoreException, NoSuchObjectException;
    
    
    /**
     * Returns the supertitle for this Article, given a specified content 
     * type and a specified language.
     * Uses DB and performs change of language if needed.
     * @return the article supertitle
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSupertitle(Type pContentType, Type pLanguage) throws PersistentStoreException, NoSuchObjectException;
    
    
    
    /**
     * Returns the frontpage supertitle for this Article, uses DB
     * @return the article's frontpage supertitle
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getFrontpageSupertitle() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the section supertitle for this Article, uses DB
     * @return the article's section-page supertitle
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if the object could not be found.
     */
    public String getSectionSupertitle() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns an attribute for this Article. This method will return a null
     * string if the requested attribute cannot be found.
     *
     * @param pType the content type
     * @param pName the name of the attribute
     * @return the requested attribute
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     */
    public String getAttribute(Type pType, String pName) throws PersistentStoreException, NoSuchObjectException;
    
    /**
     * Returns an attribute for this Article. This method will try
     * to search through the attributes in order of appearance
     *
     * @param pName the name of the attribute
     * @return the requested attribute
     */
    public String getAttribute(String pName) throws PersistentStoreException, NoSuchObjectException;
    

    /**
     * Get all the attributes for this article. They will be returned in a hashtable
     * with the name as the key. Remember that some attributes may be internal. 
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if there is no such article
     */
    public Hashtable getAttributes() throws PersistentStoreException, NoSuchObjectException;
    
    
    /**
     * Get all the attribute keys (names) that are associated with this article
     * and a given content type
     * @param pContentType a content type
     * @return an array with the keys
     */    
    public String[] getAttributeKeys(Type pContentType)throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get all the attribute keys (names) that are associated with this article.
     * @return an array with the keys
     */
    public String[] getAttributeKeys()throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the slugname of this Article, uses DB if not in cache
     * @return the slugname for this Article
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if there is no such article
     */
    public String getSlugname() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the URL for this article on local publication server, if there are homesections
     * on this publication.
     */
    public String getLocalUrl(int pPublicationId) throws PersistentStoreException, NoSuchObjectException;

    /** 
     * Returns the URL for this article
     * @return a string containing the url
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if there is no such article
     */
    public String getUrl() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the <B>relative</B> URL for this article.
     */
    public String getRelativeUrl();

    /** 
     * Returns a preview URL for this article
     * @return a string containing the url
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if there is no such article
     */
    public String getPreviewUrl() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns a preview token for this article that can be used to construct a preview URL.
     */
    public String getPreviewToken();

    /**
     * Returns a HashMap with the root level elements of this Article.
     * @return a HashMap with the XML elements
     */
    public HashMap getElements() throws PersistentStoreException, NoSuchObjectException;

    // returns the content of one element
    public String getElementText(String pElementName);

    // returns the complete XML article
    public String getXMLArticle() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns whether <code>this</code> article is in the section with the given id.
     * @return True if this article is in the section
     */
    public boolean inSection(int pId) throws PersistentStoreException, NoSuchObjectException;

    /**
     * Retrieves the date and time which this object was last modified
     * @return a Timestamp corresponding to <code>this</code> last save
     */
    public Timestamp getLastModified() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Retrieves the date and time which this object was created
     * @return a Timestamp corresponding to <code>this</code> creation
     */
    public Timestamp getCreationDate() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Retrieves the date and time which this object was first published
     * @return a Timestamp corresponding to <code>this</code> first publication
     */
    public Timestamp getFirstPublished() throws PersistentStoreException, NoSuchObjectException;

    /**
     * @return the Person object for the author of this Article
     */
    public Person getAuthor();	
    
    
    /**
     * @return an array of Persons representing the authors
     */
    public Person[] getAuthors();
    
    /**
     * Retrieves the type of Article that this Article belongs to. Uses DB
     *
     * @return an ArticleType instance
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if there is no such article
     */
    public ArticleType getArticleType() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Figures out if this article is live. Note, it won't hit the database or anything
     * like that, just provide an easy way to figure out if this should be viewable on
     * the site or not. An article might not be live if it has expired, or if it's not yet
     * active.
     *
     * @return true iff this article is live
     */
    public boolean isLive();

    /**
     * Figures out if this article is live according to the specified date. Note, it won't hit the database or anything
     * like that, just provide an easy way to figure out if this should be viewable on
     * the site or not. An article might not be live if it has expired, or if it's not yet
     * active.
     *
     * @return true iff this article was live at the specified date
     */
    public boolean isLive(Date pDate);

    /**
     *  Returns whether an agreement is required when this Article is used. This depends on
     *  the type of agreement noted on this article.
     */
    public boolean isAgreementRequired();

    /**
     *  Returns the AgreementInfo object associated with this Article. The AgreementInfo Object
     *  is a disjoint entity that stores the agreement info required to use this Article.
     *  If no agreement is required this method returns null.
     */
    public AgreementInfo getAgreementInfo();

    /*
     * Get a list of log messages from the database
     *
     * @return a list of log messages
     * @exception PersistentStoreException if the underlying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if there is no such article.
     */
    public Collection getLogEntries() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns a Map (name->String) of Strings for each element that has the category attribute
     * set. This allows us to easily select text based on categories specified in the text-xml codes
     * @return the Map of name->String
     */
    public Map getCategories();

    /**
     * Returns a Set of the categories for the specified element.
     * @param pElementName the name of the element we will check
     * @return a Set containing the set of Strings that represent the element's categories
     */
    public Set getCategories(String pElementName);

    /**
     * Finds an element with the specified name and returns the stripped text as a String. Stripped
     * here means that the paragraphs and other structures in ingress and body are turned into newlines
     * which might be preferable if they are to be shown in an automated context.
     */
    public String getStrippedElementText(String pElementName);

    /**
     * Is this article logging itself?
     * @return false if there is no log writer which means that this article will not write any logs
     */
    public boolean isLogging();

     /*
     * Get all event instances belonging to a certain article
     *
     * @return an array of event instances
     * @exception PersistentStoreException if the under lying storage
     * mechanism encounters problems.
     * @exception NoSuchObjectException if there is no such object
     */
    public EventInstance[] getEventInstances() throws PersistentStoreException, NoSuchObjectException;

}
