package neo.xredsys.api;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import neo.xredsys.ldap.LDAPEntry;

/**
 * Interface for a publication reference object.
 */
public interface Publication extends ReferenceEntity, LDAPEntry {
	/**
	 * Returns the Types in this publication.<p>
	 *
	 * @return array with all types in this publication.
	 * @throws PersistentStoreException if the list could not be retrieved.
	 */
	Type[] getTypes() throws PersistentStoreException;

	/**
	 * Returns the one and only type in this publication with the selected name
	 * or <code>null</code>. Note if you do not know the typeName but only the id, you can use
	 * <code>getTypeById(int typeId)</code><p>
	 *
	 * @param typeName -- the type name to select.
	 * @return Type -- with the selected name or <code>null</code> if no such
	 *				  type exists.
	 */
	Type getTypeByName(String typeName) throws PersistentStoreException;

	/**
	 * Returns a Type with the selected id<br>
	 */
	Type getTypeById(int typeId) throws PersistentStoreException;

	/**
	 * PublicationImpl builds a new modifiable collection on each call, filled with this
	 * publication's article types.
	 */
	Collection getArticleTypes();

	/**
	 * Gets the layouts contained in this publication.<p>
	 *
	 * @return array with all layouts of the Publication.
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	Layout[] getLayouts() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Element, section, grid and article layouts are the layouts of this publication filtered by
	 * layout type. Each call returns a new list.
	 */
	List getElementLayouts();

	List getSectionLayouts();

	List getGridLayouts();

	List getArticleLayouts();

	/**
	 * Only layouts whose type equals the given type are returned, in the order the publication
	 * delivers them.
	 */
	List getLayouts(Type type);

	/**
	 * Adding, removing and replacing layouts change the publication's layout relations. The result
	 * comes from the relation updater.
	 */
	boolean addLayout(Layout layout) throws PersistentStoreException, NoSuchObjectException;

	boolean removeLayout(Layout layout) throws PersistentStoreException, NoSuchObjectException;

	boolean setLayouts(Layout[] layouts) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the root section of this publication.<p>
	 *
	 * @return the root section of this publication
	 * @exception PersistentStoreException if a storage fault occurred.
	 * @exception NoSuchObjectException if no such object exists.
	 */
	Section getRootSection() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets all subsections of the root section of this publication.<p>
	 *
	 * @return a section tree representing all sections within this publication
	 * @exception PersistentStoreException if a storage fault occurred.
	 * @exception NoSuchObjectException if no such object exists.
	 */
	Section getAllSection() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * PublicationImpl resolves this the same way as getPublicationType, looking the type up again
	 * on each call.
	 */
	Type getType() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the history (text) for the Publication
	 *
	 * @return the histroy
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	java.lang.String getHistory() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the information (text) for the Publication
	 *
	 * @return the information
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	java.lang.String getInformation() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the isbn (text) for the Publication
	 *
	 * @return the isbn
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	java.lang.String getIsbn() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the issn (text) for the Publication
	 *
	 * @return the issn
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	java.lang.String getIssn() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the name for the Publication
	 *
	 * @return the name
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	java.lang.String getName() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the root for the Publication
	 *
	 * @return the root
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	java.lang.String getRoot() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the dynamoRoot for the Publication
	 *
	 * @return the dynamoRoot
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	java.lang.String getDynamoRoot() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the id of the advertisement of this publication
	 *
	 * @return the id
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	int getAdvertisementId() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the id of the subscription of this publication
	 *
	 * @return the id
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	int getSubscriptionId() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the id of the publisher of this publication
	 *
	 * @return the id
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	int getPublisherId() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the type of this publication.<p>
	 * @return the type of this publication
	 */
	Type getPublicationType() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Gets the features for the Publication
	 *
	 * @return the properties of the features of this publication
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	Properties getFeatures() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns the value of a specific feature or null if the key doesn't exist
	 */
	java.lang.String getFeature(java.lang.String key) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Triggers a scan of the publication layout.
	 */
	public void scanPublicationLayouts() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Returns a vector of the sections in this publication.
	 */
	Vector getSections() throws PersistentStoreException, NoSuchObjectException;
	
	/**
	 * Returns whether this publication contains a section with this uniquename
	 */
	boolean hasSection(String pSectionUniqueName);	
	
	/**
	 * Returns whether this publication contains a section with this source and sourceId
	 */
	boolean hasSection(String pSource, String pSourceId);
	
	/**
	 * Returns whether this publication contains a section with this id
	 */
	boolean hasSection(int pSectionId);

	/**
	 * In PublicationImpl the name must start with "/", otherwise IllegalArgumentException is
	 * thrown. A missing resource gives null, not an exception.
	 */
	InputStream getResourceAsStream(String pResourceName) throws PersistentStoreException;

	/**
	 * These names come without the "publication:" prefix and start with "/", so each one can be
	 * passed to getResourceAsStream.
	 */
	List getResourceNames() throws PersistentStoreException;


}
