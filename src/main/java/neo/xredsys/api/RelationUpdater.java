package neo.xredsys.api;

import icon.io.IOAttributes;

import java.util.Collection;
import java.util.Vector;

import neo.xredsys.ldap.LDAPEntry;
import neo.xredsys.ldap.Member;

/**
 * Write side for relations between stored objects such as articles, sections, pools, topics,
 * catalogs, publications, layouts, users and directory entries. Most methods return a boolean
 * outcome and also declare store and unknown-object exceptions, so callers must handle both the
 * result and the exception path.
 */
public interface RelationUpdater {
	
	
// +++ IO relations
	public boolean createRelation( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;
	
	public boolean updateRelation( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;
	
	public boolean deleteRelation( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;

// --- IO relations


// +++ Article relations
	public boolean addArticleToSection( Article article, Section section ) throws 
	PersistentStoreException, NoSuchObjectException;
	
	/**
	 * Overload that also takes the article's position in the section. The two-argument form takes
	 * no position.
	 */
	public boolean addArticleToSection( Article article, Section section, int articlePosition ) throws
	PersistentStoreException, NoSuchObjectException;
	
	public boolean addArticleToTopic( IORelation rel )
		throws PersistentStoreException, NoSuchObjectException,
		IllegalOperationException;
	
	public boolean removeArticleFromTopic( IORelation rel )
		throws PersistentStoreException, NoSuchObjectException,
		IllegalOperationException;
	
	public boolean removeArticleFromSection( Article article, Section section ) throws
	PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	public boolean removeArticleFromAllSections( Article article ) throws
	PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Overload that also takes a pool id. The one-argument form takes none.
	 */
	public boolean removeArticleFromAllSections( Article article, int poolId ) throws
	PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	/**
	 * The relations and the pool id are passed separately. The whole array goes to the pool in one
	 * call.
	 */
	public boolean replaceArticlesInPool( IORelation[] rels, int poolId ) throws 
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;

	/**
	* Adds an article to a pool.
	* 
	* @param rel the relation between the article and the pool
	* @return true if the command was successfull
	*/
	public boolean addArticleToPool( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;

	public boolean addArticleToPoolWithPresentationEvent( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;

	public boolean addArticlesToPool( IORelation[] rels ) throws
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;
	
	/**
	* Remove an article from one pool
	*
	* @param article the article to be removed
	* @param pool the pool to remove from
	*/
	public boolean removeArticleFromPool( Article article, Pool pool ) throws
	PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	public boolean removeArticleFromPool( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Returns a boolean, while removeAllPublishedArticlesFromPool below returns void. That
	 * method's outcome reaches the caller only through exceptions.
	 */
	public boolean removeAllArticlesFromPool( Pool pool ) throws
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;
	
	public void removeAllPublishedArticlesFromPool( Pool pool ) throws
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;

	/*
	* Updates the order number in a pool and the pool association of an article.
	* 
	* @param IORelation containing the information
	* @return true if everything went alright
	*/
	public boolean updateArticlePoolRelation( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;

	public boolean addEntityToArticle( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException;
	
	public boolean replaceEntitiesOnArticle( IORelation[] rels ) throws
	PersistentStoreException, NoSuchObjectException;

	public boolean removeEntitiesFromArticle( Article art, ReferenceEntity entity ) throws
	PersistentStoreException, NoSuchObjectException;

	/**
	 * The removeEntitiesFromArticle overloads narrow by entity, by reference types, or by both.
	 * The single-argument form takes no filter.
	 */
	public boolean removeEntitiesFromArticle( Article art, ReferenceEntity refEntity, Type refType[] ) throws
	PersistentStoreException, NoSuchObjectException;
	
	public boolean removeEntityFromArticle( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException;
	
	public boolean removeEntitiesFromArticle( Article art ) throws 
	PersistentStoreException, NoSuchObjectException;

	public boolean removeEntitiesFromArticle( Article art, Type[] refType ) throws 
	PersistentStoreException, NoSuchObjectException;
	
	public boolean removeArticlesFromEntity( ReferenceEntity entity ) throws
	PersistentStoreException, NoSuchObjectException;
	
	public boolean removeArticlesFromEntity( ReferenceEntity entity, Type[] refTypes ) throws
	PersistentStoreException, NoSuchObjectException;

	/**
	 * The id-based overloads declare only PersistentStoreException, unlike the object-based
	 * removals. The two-id form also takes a union id.
	 */
	public boolean removeArticleFromAllPools( int unionId, int articleId ) throws
	PersistentStoreException;
	
	public boolean removeArticleFromAllPools( int articleId ) throws
	PersistentStoreException;
	
	public boolean updateArticleEntityRelation( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	public boolean setArticleLayout( int articleId, Layout layout ) throws
	PersistentStoreException, NoSuchObjectException;
	
	public boolean setArticleLayout( Article article, Layout layout ) throws
	PersistentStoreException, NoSuchObjectException;

	/**
	* Methods related to ArticleRoleKeepers
	*
	*/
	public boolean addArticleRoleKeeper( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException;
	/**
	 * The overload with a type limits the removal to that role-keeper type. The two-argument form
	 * takes no type.
	 */
	public boolean removeArticleRoleKeeper( Article article, Person person, Type roleKeeperType ) throws
	PersistentStoreException, NoSuchObjectException;
	public boolean removeArticleRoleKeeper( Article article, Person person ) throws
	PersistentStoreException, NoSuchObjectException;

	public boolean removeArticleRoleKeeper(IORelation rel) throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Removal is by person id. The overload with roleType limits it to that role type.
	 */
	public boolean removePersonArticleRoles(int personId) throws PersistentStoreException;
	public boolean removePersonArticleRoles(int personId, String roleType) throws PersistentStoreException;

	public boolean updateArticleRoleKeeper(IORelation rel) throws PersistentStoreException, NoSuchObjectException;
	
	public boolean setArticleKeywords(Article article, IOAttributes ioa) throws PersistentStoreException, NoSuchObjectException;
	/**
	* Methods related to ArticleRelations.
	*
	*/
	
	/**
	* This method is used to create a new ArticleRelation in the database using the
	* information contained in the IORelation object.
	*
	* @param rel - IORelation object needed for information about the articles and the
	* type of the relation
	* @return true if everything worked fine
	*/
	public boolean addArticleRelation( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException;

	/**
	* This method is used to add article relations to the database.
	* 
	* @param rels - array of IORelation objects
	*/
	public boolean addArticleRelations( IORelation[] rels ) throws
	PersistentStoreException, NoSuchObjectException;

	/**
	* This method is used to update article relations in the database.
	* 
	* @param rels - array of IORelation objects
	*/
	public boolean updateArticleRelations( IORelation[] rels ) throws
	PersistentStoreException, NoSuchObjectException;
	/**
	 * Vector and Collection are raw types, so the compiler does not check element types. Each
	 * implementation decides which elements it accepts. Only the Vector form takes
	 * inheritSecAccess.
	 */
	public boolean replaceArticleRelations( int srcId, Vector rels, boolean inheritSecAccess ) throws
	PersistentStoreException;
	public boolean replaceArticleRelations( int srcId, Collection rels ) throws
	PersistentStoreException;
	
	/**
	* Removes all articleRelations that are related to the given article as parent or child
	* @param a - Article whose relations are removed
	*/
	public boolean removeArticleRelations( Article a ) throws
	PersistentStoreException, NoSuchObjectException;

	/**
	* Removes all articleRelations that are related to the given article as parent or child
	* @param a - Article whose relations are removed
	*/
	public boolean removeArticleRelations( Article a, boolean publishedOnly ) throws
	PersistentStoreException, NoSuchObjectException;
	
	
	
	/**
	* Removes the given article relations.
	* @param rel - the relations to remove
	*/
	public boolean removeArticleRelations( IORelation[] rel, boolean publishedOnly ) throws
	PersistentStoreException, NoSuchObjectException;

	/**
	 * The relation to remove is named by both articles and its type.
	 */
	public boolean removeArticleRelation( Article a1, Article a2, Type type ) throws
	PersistentStoreException, NoSuchObjectException;

	public boolean removeArticleRelation( IORelation rel ) throws
	PersistentStoreException, NoSuchObjectException;
// --- Article relations

	
	
// +++ Section relations
	public boolean addSectionLayout( Section section, Layout layout ) throws
	PersistentStoreException, NoSuchObjectException;

	public boolean removeSectionLayout( Section section, Layout layout ) throws
	PersistentStoreException, NoSuchObjectException;

	public boolean setSectionLayouts( Section section, Layout[] layouts ) throws
	PersistentStoreException, NoSuchObjectException;

	/**
	 * The only section-relation method that also declares IllegalOperationException.
	 */
	public boolean addPoolToSection( Pool pool, Section section ) throws
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;
// --- Section relations


// +++ Pool relations
	public boolean setPoolLayout( Pool pool, Layout layout ) throws
	PersistentStoreException, NoSuchObjectException;
// --- Pool relations


// +++ Catalog relations
	public boolean addToCatalog( Catalog catalog, ReferenceEntity entity ) throws
	PersistentStoreException, NoSuchObjectException;	

	public boolean removeFromCatalog( Catalog catalog, ReferenceEntity entity ) throws
	PersistentStoreException, NoSuchObjectException;

	public boolean moveCatalog(Catalog source, Catalog target) throws
	PersistentStoreException, NoSuchObjectException;
// --- Catalog relations


// +++ Publication relations
	public boolean addPublicationLayout(Publication publication, Layout layout) throws
	PersistentStoreException, NoSuchObjectException ;

	/**
	 * The layout can be given as an object or as an int key.
	 */
	public boolean addPublicationLayout(Publication publication, int layoutKey) throws
	PersistentStoreException, NoSuchObjectException ;

	public boolean removePublicationLayout(Publication publication, Layout layout) throws
	PersistentStoreException, NoSuchObjectException ;

	public boolean removePublicationLayout(Publication publication, int layoutKey) throws
	PersistentStoreException, NoSuchObjectException ;

	/**
	 * The set form passes the full array of layouts. The add and remove forms take one layout at a
	 * time.
	 */
	public boolean setPublicationLayouts(Publication publication, Layout[] layoutKeys) throws
	PersistentStoreException, NoSuchObjectException ;
// --- Publication relations


// +++ Topic realations
	public boolean setMainArticleInTopic( IORelation ior ) throws
	PersistentStoreException, NoSuchObjectException,
	IllegalOperationException;
// --- Topic relations


// +++ Permission related
	public boolean addUserToGroup( Person user, UserGroup group )
		throws PersistentStoreException;
	
	/**
	 * The access level is a plain String and is not checked at compile time.
	 */
	public boolean addUserToSection( Person user, Section section, String accessLevel )
		throws PersistentStoreException;
	
	public boolean addUserGroupToSection( UserGroup group, Section section, String accessLevel )
		throws PersistentStoreException;
	
	/**
	 * The first argument is a UserGroup.
	 */
	public boolean removeUserGroupFromSection( UserGroup user, Section section, String role )
		throws PersistentStoreException;
	
	public boolean addUserGroupToUserGroup( UserGroup member, UserGroup group )
		throws PersistentStoreException;
	
	public boolean removeUserGroupFromUserGroup( UserGroup member, UserGroup group )
		throws PersistentStoreException;
	
	public boolean addUserToImageCatalog( Person user, Catalog catalog, String accessLevel )
		throws PersistentStoreException;
	
	public boolean addUserToMediaCatalog( Person user, Catalog catalog, String accessLevel )
		throws PersistentStoreException;

	/**
	 * The only user-grant method that also declares IllegalOperationException.
	 */
	public boolean addUserToIOObject( Person user, IOObject object, String role )
		throws PersistentStoreException, IllegalOperationException;
		
	public boolean addPersonToPublication( Person user, Publication publication )
		throws PersistentStoreException;

	public boolean removePersonFromPublication( Person user, Publication publication )
		throws PersistentStoreException;
	
	public boolean removeUserFromGroup( Person user, UserGroup group )
		throws PersistentStoreException;

	/**
	 * Declares no checked exceptions, unlike the other permission methods here.
	 */
	public boolean removeUserFromSection( Person user, Section sec, String role );
	
	public boolean removeUserFromIOObject( Person user, IOObject object, String role )
		throws PersistentStoreException;
// --- Permission related

// +++ LDAP realations
	public boolean addMemberToEntry( Member member, LDAPEntry entry, String type ) throws
	PersistentStoreException, IllegalOperationException;

	public boolean removeMemberFromEntry( Member member, LDAPEntry entry, String type ) throws
	PersistentStoreException;
// --- LDAP relations


	public boolean moveReferenceEntities( Catalog oldCat, Catalog newCat );
	public boolean removeRoleKeeper(int roleId) throws PersistentStoreException;


	/**
	 * The move and delete methods return void, so failures surface only as
	 * IllegalOperationException. The onlyForPool flag narrows the delete methods.
	 */
	public void moveShortCuts( Section oldSec, Section newSec )
		throws IllegalOperationException;
	public void moveArticles( Section oldSec, Section newSec )
		throws IllegalOperationException;
	public void deleteShortCuts( Section sec, boolean onlyForPool )
		throws IllegalOperationException;
	public void deleteArticlesInSection( Section sec, boolean onlyForPool )
		throws IllegalOperationException;



}
