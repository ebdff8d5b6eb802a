/*
 * Lookups of the links between articles, sections, topics, pools, reference entities, catalogs,
 * layouts, publications and users. Many methods come in overloads that take either an object or
 * its numeric id plus a publication id. Some add a typeOnly flag, relation-type filters, or a
 * caching switch and a Date depth. Results are the related objects, their ids, or IORelation
 * records for each link. ReferenceEntityImpl reaches an implementation through IOAPI and uses the
 * catalog and referring-article methods.
 */
package neo.xredsys.api;

import icon.io.IOAttributes;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface RelationLoader {

	/**
	 * Takes the article by id and returns bare publication ids rather than Publication objects.
	 */
	public int[] getPublicationsWithArticle(int article_id) throws PersistentStoreException, NoSuchObjectException;
	
	// --- Section
	public Section[] getSectionsWithArticle(Article article) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * These two differ only by the trailing typeOnly flag, which several section and home-section
	 * lookups also accept.
	 */
	public Section[] getSectionsWithArticleExludeType(Article article, int i)
			throws PersistentStoreException, NoSuchObjectException;	
	public Section[] getSectionsWithArticleExludeType(Article article, int i, boolean typeOnly)
		throws PersistentStoreException, NoSuchObjectException;
	/**
	 * The remaining article-to-section overloads take the article as an object or an id, with
	 * either a publication id or typeOnly as the second argument.
	 */
	public Section[] getSectionsWithArticle(Article article,int pubId) throws PersistentStoreException, NoSuchObjectException;
	public Section[] getSectionsWithArticle(Article article,boolean typeOnly) throws PersistentStoreException, NoSuchObjectException;
	public Section[] getSectionsWithArticle(int article_id,int publicationId) throws PersistentStoreException, NoSuchObjectException;
	public Section[] getSectionsWithArticle(int article_id,boolean typeOnly) throws PersistentStoreException, NoSuchObjectException;

	// --- Topic
	public Topic[] getTopicsWithArticle(Article article) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Takes a section id and a topic id together; the next overload adds typeOnly.
	 */
	public Article[] getArticlesInSection(int section_id,int topic_id)	throws PersistentStoreException, NoSuchObjectException;
	public Article[] getArticlesInSection(int section_id,int topic_id,boolean typeOnly) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Both membership tests return a plain boolean, and isInTopic declares only
	 * NoSuchObjectException.
	 */
	public boolean isInSection(int article_id,int section_id)
			throws PersistentStoreException, NoSuchObjectException;
	public boolean isInTopic(int article_id,int topic_id) throws NoSuchObjectException;

	// --- HomeSection
	public Article[] getArticlesInSection(Section section) throws PersistentStoreException, NoSuchObjectException;	
	/**
	 * Section-object forms stand beside id forms, which ask for the publication id along with the
	 * section id.
	 */
	public Article[] getArticlesInSection(Section section,boolean typeOnly) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Returns article ids rather than Article objects, leaving any loading to the caller.
	 */
	public int[] getArticleIdsInHomeSection(int section_id,int pubId)	throws PersistentStoreException, NoSuchObjectException;
	public int[] getArticleIdsInHomeSection(int section_id,int pubId,boolean typeOnly) throws PersistentStoreException, NoSuchObjectException;
	public int[] getArticleIdsInHomeSection(Section section) throws PersistentStoreException, NoSuchObjectException;
	public int[] getArticleIdsInHomeSection(Section section,boolean typeOnly) throws PersistentStoreException, NoSuchObjectException;

	public Pool[] getPoolsWithArticle(Article article) throws PersistentStoreException, NoSuchObjectException;

	// --- Pool relations
	public IORelation[] getArticlesInPool(int pool_id,int pubId) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Pool contents come back as IORelation records, so each entry carries its link rather than
	 * just the article. Overloads add useCaching and a Date depth.
	 */
	public IORelation[] getArticlesInPool(int pool_id,int pubId, boolean useCaching) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[] getArticlesInPool(int pool_id, int pubId, boolean useCaching, Date depth) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[] getArticlesInPool(Pool pool) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[] getArticlesInPool(Pool pool,boolean useCaching) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[] getArticlesInPool(Pool pool,boolean useCaching, Date depth) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Unlike the other pool overloads, the int here is an article id and the second argument is a
	 * Publication.
	 */
	public IORelation[] getArticlesInPool(int article_id, Publication publication) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Single and list forms for the same article and pool pair; the list form returns a raw List.
	 */
	public IORelation getArticlePoolRelation(Article article,Pool pool) throws PersistentStoreException, NoSuchObjectException;
	public List getArticlePoolRelations(Article article,Pool pool) throws PersistentStoreException, NoSuchObjectException;

	// --- REF-E to article relations
	public IORelation[] getReferredEntities(Article article,ReferenceEntity referenceEntity,Type relationType[]) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * The fullest overload filters by article, one entity and an array of relation types; the
	 * others take fewer of these arguments or a single type.
	 */
	public IORelation[] getReferredEntities(Article article,ReferenceEntity referenceEntity,Type relationType) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[] getReferredEntities(Article article) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Returns the entities themselves rather than relation records.
	 */
	public ReferenceEntity[] getReferenceEntities(Article article) throws PersistentStoreException,NoSuchObjectException;
	public IORelation[] getReferredEntities(Article article,Type relationType) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[] getReferredEntities(Article article,Type relationType[]) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Per-kind shortcuts for the images, links, media and persons an article refers to.
	 */
	public IORelation[] getReferredImages(Article article) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[] getReferredLinks(Article article) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[] getReferredMedia(Article article) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[] getReferredPersons(Article article) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * ReferenceEntityImpl.getArticles calls the two-argument form inside a privileged block,
	 * passing null as the type when the caller gives none.
	 */
	public Article[]    getReferringArticles(ReferenceEntity referenceEntity) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * ReferenceEntityImpl.getArticleRelations uses both forms; unlike most lookups here they
	 * declare no checked exceptions.
	 */
	public IORelation[] getReferringArticleRelations(ReferenceEntity referenceEntity);
	public IORelation[] getReferringArticleRelations(ReferenceEntity referenceEntity,Type relationType);
	public Article[]    getReferringArticles(ReferenceEntity referenceEntity,Type relationType) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Adds a String name beside the entity and relation type.
	 */
	public Article[]	getReferringArticles(ReferenceEntity referenceEntity,Type relationType,String name) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * getArticles takes a section id and a type id; getArticleIds takes a topic id and a topic
	 * type id and returns an untyped Collection.
	 */
	public Article[]	getArticles(int sectionId,int typeId) throws PersistentStoreException, NoSuchObjectException;
	public Collection getArticleIds(int topicId,int topicTypeId) throws PersistentStoreException, NoSuchObjectException;
	
	/**
	 * Per-article layout, role keepers as IORelation records or Person objects with an optional
	 * role type, and keywords as IOAttributes.
	 */
	public Layout		getArticleLayout(Article article) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[]	getArticleRoleKeepers(Article article) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[]	getArticleRoleKeepers(Article article, Type roleType) throws PersistentStoreException, NoSuchObjectException;
	public Person[]		getRoleKeepers(Article article, Type roleType) throws PersistentStoreException, NoSuchObjectException;
	public IOAttributes	getArticleKeywords(Article article) throws PersistentStoreException, NoSuchObjectException;

	// --- Article to Article relations
	public IORelation[] getRelatedArticles(Article article) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Article-to-article links, with or without a relation-type filter.
	 */
	public IORelation[] getRelatedArticles(Article article, Type relationType) throws PersistentStoreException, NoSuchObjectException;

	// --- Section relations
	public Section[] getSubSections(int section_id,int pubId) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Sub-sections and pools are reached by section id plus publication id or by Section, with
	 * Pool and IORelation forms side by side.
	 */
	public Section[] getSubSections(Section section) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Works on hash keys both ways, returning keys rather than loaded sections.
	 */
	public IOHashKey[] getVirtualSectionsForSource(IOHashKey article_hash) throws PersistentStoreException, NoSuchObjectException;
	public Pool[] getPools(int section_id,int pubId) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[] getPoolRelations(int section_id,int pubId) throws PersistentStoreException, NoSuchObjectException;
	public Pool[] getPools(Section section) throws PersistentStoreException, NoSuchObjectException;
	public IORelation[] getPoolRelations(Section section) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * The single active pool of a section, as a Pool or as its IORelation.
	 */
	public Pool getActivePool(int section_id,int pubId) throws PersistentStoreException, NoSuchObjectException;
	public IORelation getActivePoolRelation(int section_id,int pubId) throws PersistentStoreException, NoSuchObjectException;
	public Pool getActivePool(Section section) throws PersistentStoreException, NoSuchObjectException;
	public IORelation getActivePoolRelation(Section section) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Goes from a pool back to its section, the opposite direction to getPools.
	 */
	public Section getSection(Pool pool) throws PersistentStoreException, NoSuchObjectException;
	public Layout[] getSectionLayouts(int sectionId) throws PersistentStoreException, NoSuchObjectException;
	public Layout[] getSectionLayouts(Section section) throws PersistentStoreException, NoSuchObjectException;

	// --- Anchor points in the publication
	public Section getRootSection(int pubId) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Publication anchors, each by publication id or Publication; getRootSectionId returns only
	 * the id.
	 */
	public Section getRootSection(Publication publication) throws PersistentStoreException, NoSuchObjectException;
	public int getRootSectionId(int pubId) throws PersistentStoreException, NoSuchObjectException;
	public int getRootSectionId(Publication publication) throws PersistentStoreException, NoSuchObjectException;
	public Section getAllSection(int pubId) throws PersistentStoreException, NoSuchObjectException;
	public Section getAllSection(Publication publication) throws PersistentStoreException, NoSuchObjectException;

	// --- Pool layouts
	public Layout getPoolLayout(int pool_id) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Pool layout, by pool id or Pool.
	 */
	public Layout getPoolLayout(Pool pool) throws PersistentStoreException, NoSuchObjectException;
	
	// --- Catalog relations
	public Catalog    getCatalogByName(ReferenceEntity referenceEntity,Type type,String name) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * getCatalogs, getRootCatalogs and getCatalogsContaining are called by ReferenceEntityImpl,
	 * which caches only the getCatalogsContaining result.
	 */
	public Catalog[]  getCatalogs(ReferenceEntity referenceEntity) throws PersistentStoreException, NoSuchObjectException;
	public Catalog[]  getRootCatalogs(ReferenceEntity referenceEntity) throws PersistentStoreException, NoSuchObjectException;
	public Catalog[] getRootCatalogs(ReferenceEntity referenceEntity,Type type) throws PersistentStoreException, NoSuchObjectException;
	public Catalog[]    getCatalogsContaining(ReferenceEntity referenceEntity) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Catalog tree lookups: contents and sub-catalogs go downward, and getParentCatalog goes
	 * upward.
	 */
	public ReferenceEntity[] getCatalogContents(Catalog catalog) throws PersistentStoreException, NoSuchObjectException;
	public Catalog[]   getSubCatalogs(Catalog catalog) throws PersistentStoreException, NoSuchObjectException;
	public Catalog     getParentCatalog(Catalog catalog) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Publication layouts by id or object; the attribute lookups that follow declare no checked
	 * exceptions.
	 */
	public Layout[]	   getPublicationLayouts(int ioPublicationId) throws PersistentStoreException, NoSuchObjectException;
	public Layout[]    getPublicationLayouts(Publication publication) throws PersistentStoreException, NoSuchObjectException;
	public IOAttributes getPublicationAttributes(Publication publication);
	public IOAttributes getPublicationAttributes(int pubId);

	// --- User relations
	public Collection getUserGroupsFromUserGroup(UserGroup userGroup) throws NoSuchObjectException;
	/**
	 * User relations return raw Collections and declare only NoSuchObjectException.
	 */
	public Collection getUsersFromUserGroup(UserGroup userGroup) throws NoSuchObjectException;
	public Collection getRelatedUsers(Section section) throws NoSuchObjectException;
	public Collection getRelatedUserGroups(Section section) throws NoSuchObjectException;
	
	// Get articles by role keeper
	public Article[] 	getArticlesByRoleKeeper(Person person) throws PersistentStoreException, NoSuchObjectException;
	
	// Get all relations for a publication
	public Collection getPublicationRelations(final int pubId, final boolean activeOnly);
	
}
