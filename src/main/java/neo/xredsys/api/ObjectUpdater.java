/*
 * Declares the write side of the persistent store: creating, updating and deleting articles,
 * sections, topics, pools, layouts, catalogs, products, persons, companies, links, multimedia,
 * user groups, agreement info and event instances, plus export and media version generation. Most
 * mutators take a type-specific transaction object that carries the entity's data and return a
 * boolean. Most methods declare PersistentStoreException, which extends RuntimeException, so the
 * compiler does not force callers to catch it. NoSuchObjectException and IllegalOperationException
 * are listed method by method, so each signature shows which of them a caller must expect.
 */
package neo.xredsys.api;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public interface ObjectUpdater {

	/**
	 * Returns a String result and declares both store and lookup exceptions, so the caller waits
	 * for the outcome.
	 */
	String exportSynchronous(IOObject io) throws PersistentStoreException, NoSuchObjectException;
	                                                                                    
	/**
	 * Returns nothing and declares no exceptions, unlike exportSynchronous, so the call itself
	 * tells the caller nothing of the outcome.
	 */
	void exportAsynchronous(IOObject io);

	boolean createArticleMetaContent(ArticleTransaction ta)
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Takes the article, an event string and the acting person directly rather than a transaction,
	 * and declares only PersistentStoreException.
	 */
	void insertArticleLog(Article article, String event, Person person)
	throws PersistentStoreException;                                                           
	
	boolean createArticle(ArticleTransaction ta)
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	boolean deleteArticle(ArticleTransaction ta)
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	boolean updateArticle(ArticleTransaction ta)
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Identified by a bare article id instead of an ArticleTransaction, so no entity data travels
	 * with the call.
	 */
	boolean updateXMLArticle(int articleId)
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Four overloads share target, anchor and isAbove and differ only in how many of name, alias
	 * and urlAlias they take; each returns the created VirtualSection rather than a boolean.
	 */
	VirtualSection createVirtualSection(Section target, Section anchor, boolean isAbove) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	VirtualSection createVirtualSection(Section target, Section anchor, String name, boolean isAbove) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	VirtualSection createVirtualSection(Section target, Section anchor, String name, String alias, boolean isAbove) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	VirtualSection createVirtualSection(Section target, Section anchor, String name, String alias, String urlAlias, boolean isAbove) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Takes just the target section and returns nothing, so errors surface only through the
	 * declared exceptions.
	 */
	void syncVirtualSection(Section target)
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Has no arguments and declares no exceptions.
	 */
	void emptySectionParameterCache();

	boolean createSection(SectionTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	/**
	 * Exposes no subsection choice; the overload below takes deleteSubSections explicitly.
	 */
	boolean deleteSection(SectionTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean deleteSection(SectionTransaction ta, boolean deleteSubSections) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean updateSection(SectionTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean createTopic(TopicTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean deleteTopic(TopicTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean updateTopic(TopicTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean createPool(PoolTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean deletePool(PoolTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean updatePool(PoolTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Both layout methods leave NoSuchObjectException out of their signatures, unlike the other
	 * entity mutators.
	 */
	boolean createLayout(LayoutTransaction ta)
	throws PersistentStoreException, IllegalOperationException;

	boolean deleteLayout(LayoutTransaction ta)
	throws PersistentStoreException, IllegalOperationException;
	
	boolean createCatalog(CatalogTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean updateCatalog(CatalogTransaction ta) 
	throws PersistentStoreException, IllegalOperationException;
	
	/**
	 * Has no one-argument form, so every caller must choose whether subcatalogs go too.
	 */
	boolean deleteCatalog(CatalogTransaction ta, boolean deleteSubCatalogs)
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean createProduct(ProductTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	/**
	 * Adds a link id to product creation; the one-argument form above takes none.
	 */
	boolean createProduct(ProductTransaction ta, int linkId) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean updateProduct(ProductTransaction ta) 
	throws PersistentStoreException, IllegalOperationException, NoSuchObjectException;
	
	boolean deleteProduct(ProductTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean createPerson(PersonTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Kept apart from createPerson, though both take the same PersonTransaction type.
	 */
	boolean createExternalPerson(PersonTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	boolean updatePerson(PersonTransaction ta) 
	throws PersistentStoreException, IllegalOperationException, NoSuchObjectException;
	
	/**
	 * The isLDAPOperation flag must be given on every delete, since no overload omits it.
	 */
	boolean deletePerson(PersonTransaction ta, boolean isLDAPOperation) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	boolean removeUserRights(PersonTransaction ta)
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	/**
	 * Takes the existing and new password as plain strings beside the transaction.
	 */
	boolean updatePassword(PersonTransaction ta, String existingPassword, String newPassword)
	throws PersistentStoreException, IllegalOperationException, NoSuchObjectException;

	boolean createCompany(CompanyTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;

	boolean updateCompany(CompanyTransaction ta) 
	throws PersistentStoreException, IllegalOperationException, NoSuchObjectException;
	
	boolean createLink(LinkTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	/**
	 * Adds a link type id; the one-argument createLink takes none.
	 */
	boolean createLink(LinkTransaction ta, int linkTypeId) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean updateLink(LinkTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	/**
	 * Works from a raw link id, returns void and declares only PersistentStoreException.
	 */
	void deleteLink(int linkId) 
	throws PersistentStoreException;

	boolean deleteLink(LinkTransaction ta) 
	throws PersistentStoreException;
	
	/**
	 * deleteRelObject extends the deletion past the link itself, and this form adds lookup and
	 * operation exceptions that the one-argument form lacks.
	 */
	boolean deleteLink(LinkTransaction ta, boolean deleteRelObject) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean createMultimedia(MediaTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean createMultimedia(MediaTransaction ta, int linkTypeId) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean deleteMultimedia(MediaTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	/**
	 * deletePhysicalFiles is the only difference from the one-argument delete above.
	 */
	boolean deleteMultimedia(MediaTransaction ta, boolean deletePhysicalFiles) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean updateMultimedia(MediaTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	/**
	 * Declares no exceptions and names the fully qualified neo.xredsys.Publication type.
	 */
	File getVersionFile(neo.xredsys.Publication pub, MultimediaVersion version);
	
	/**
	 * Shares its parameter list with createMultimediaVersion below but returns a boolean instead
	 * of an int; both declare IOException because they take raw content bytes.
	 */
	boolean createMMVersion(MultimediaVersion mmv, byte data[], int existingVersionId)
	throws PersistentStoreException, NoSuchObjectException, IOException;

	int createMultimediaVersion(MultimediaVersion mmv, byte[] content, int existingVersionId)
	throws PersistentStoreException, NoSuchObjectException, IOException;
	
	boolean deleteMediaVersion(int mediaId, int languageId, int versionId) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	/**
	 * validUserRightIds is a raw Collection, so the compiler checks nothing about its element
	 * type.
	 */
	boolean updateMediaVersions(Collection validUserRightIds, int mediaId, int mediaVersionId) 
	throws PersistentStoreException, IllegalOperationException;
	
	boolean updateMediaVersion(MultimediaVersion version) 
	throws PersistentStoreException;
	
	/**
	 * Adds currentImageMoveOption to the plain updateMediaVersion form; a third overload further
	 * down also takes bytes.
	 */
	boolean updateMediaVersion(MultimediaVersion version, int currentImageMoveOption)
	throws PersistentStoreException;
	
	/**
	 * Takes the owning Person beside the transaction.
	 */
	boolean createUserGroup(UserGroupTransaction ta, Person owner) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean deleteUserGroup(UserGroupTransaction ta)
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	boolean updateUserGroup(UserGroupTransaction ta) 
	throws PersistentStoreException, NoSuchObjectException, IllegalOperationException;
	
	/**
	 * The only updateMediaVersion form that takes content bytes, and so the only one declaring
	 * IOException.
	 */
	boolean updateMediaVersion(MultimediaVersion version, byte data[], int currentImageMoveOption)
	throws PersistentStoreException, IOException;

	void deletePublication(int id) 
	throws PersistentStoreException, IllegalOperationException;
	
	boolean updateAgreementInfo(AgreementInfoTransaction ta) 
	throws PersistentStoreException, IllegalOperationException, NoSuchObjectException;
	
	boolean createAgreementInfo(AgreementInfoTransaction ta) 
	throws PersistentStoreException, IllegalOperationException;
	
	boolean deleteAgreementInfo(AgreementInfoTransaction ta) 
	throws PersistentStoreException, IllegalOperationException, NoSuchObjectException;

	/**
	 * Removes the pairing between two publication ids and declares only PersistentStoreException.
	 */
	boolean deleteFriendlyPub(int publicationId, int friendlyPublicationId) 
	throws PersistentStoreException;
	
	/**
	 * Declares only IllegalOperationException and returns nothing.
	 */
	void updateVirtualSectionTree(VirtualSection virtualSection)
	throws IllegalOperationException;

	/**
	 * The two-argument form declares no exceptions, while the single-publication form below
	 * declares lookup and operation exceptions.
	 */
	void autogenerateVersions(int pubId, int mediaId);
	
	void autogenerateVersions(int singlePubId)
	throws NoSuchObjectException, IllegalOperationException;

	void regenerateVersions(int pubId)
	throws NoSuchObjectException, IllegalOperationException;
	
	/**
	 * Takes an event id, while deleteEventInstance below takes the id of one instance.
	 */
	void deleteEventInstances(int eventId) 
	throws PersistentStoreException;

	void deleteEventInstance(int eventInstanceId) 
	throws PersistentStoreException;
	
	/**
	 * Returns an int, whereas update returns void.
	 */
	int create(EventInstance ei) 
	throws PersistentStoreException;
	
	void update(EventInstance ei) 
	throws PersistentStoreException;
}
