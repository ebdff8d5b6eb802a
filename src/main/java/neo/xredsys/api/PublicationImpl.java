package neo.xredsys.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.type.ArticleType;

/**
 * This is an implementation of the Publication reference object.
 */
public class PublicationImpl extends ReferenceEntityImpl implements Publication {
	/**
	 * The actual persistent data
	 */
	neo.xredsys.Publication ioPublication;

	/**
	 * empty constructor
	 */
	public PublicationImpl() {
		// Id -1 marks a publication not yet stored.
		this(-1);
	}

	/**
	 * Constructor with pub ID.
	 */
	public PublicationImpl(int pubId) {
		// A publication is its own owner publication, so both ids get the same value.
		super(pubId, pubId);
	}

	/**
	 * Creates a publication reference from another publication.
	 */
	public PublicationImpl(Publication pub) {
		super(pub);
	}

	/**
	 * This constructor wraps a <code>neo.xredsys.Publication</code> object into
	 * a <code>PublicationImpl</code> defined here.<p>
	 *
	 * @param pub   -- the inner object to construct
	 */
	public PublicationImpl(neo.xredsys.Publication pub) {
		// Both ids come from the persistent publication, which makes the object complete without a
		// load.
		super(pub.getPublicationID(), pub.getPublicationID());
		setIOPublication(pub);
		setComplete(true);
	}

	/**
	 * Returns the persistent object, that is used to access the persistent storage.<p>
	 *
	 * @return the persistent object.
	 */
	protected neo.xredsys.Publication getIOPublication() {
		return ioPublication;
	}

	/**
	 * Sets the persistent object, that is used to access the persistent
	 * storage.<p>
	 *
	 * @param v   -- the new persistent object.
	 */
	protected void setIOPublication(neo.xredsys.Publication v) {
		ioPublication = v;
	}

	/**
	 * Creates a persistent object of this object
	 * 
	 * @see IOObject#getTransactionObject()
	 */
	public IOTransaction getTransactionObject() {
		return new PublicationTransactionImpl(this);
	}

	/**
	 * Returns all Article types in this publication.
	 *
	 * @return Collection -- all found Article types in the publication.
	 */
	public Collection getArticleTypes() {
		ArticleType[] types = neo.xredsys.content.type.TypeManager.getInstance().getArticleTypes(getId());
		List l = Arrays.asList(types);
		// Arrays.asList is fixed-size. The ArrayList copy lets callers add and remove entries
		// without touching the array.
		Collection c = new ArrayList(l);
		return c;
	}

	/**
	 * Returns the Types in this publication<br>
	 */
	public Type[] getTypes() throws PersistentStoreException {
		// These are all types of the publication category. The lookup does not use this
		// publication's id.
		return IOAPI.getAPI().getTypeManager().getTypes(Type.PublicationType);
	}

	/**
	 * Returns a the one and only Type with this name
	 * in this publication<br>
	 */
	public Type getTypeByName(String typeName) throws PersistentStoreException {
		return IOAPI.getAPI().getTypeManager().getType(Type.PublicationType, typeName);
	}

	/**
	 * Returns a Type with the selected id<br>
	 */
	public Type getTypeById(int typeId) throws PersistentStoreException {
		return IOAPI.getAPI().getTypeManager().getType(Type.PublicationType, typeId);
	}

	/**
	 * Gets the root section of this publication.<p>
	 *
	 * @return the root section of this publication
	 * @exception PersistentStoreException if a storage fault occurred.
	 * @exception NoSuchObjectException if no such object exists.
	 */
	public Section getRootSection() throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getRootSection(this);
	}

	/**
	 * Gets all subsections of the root section of this publication.<p>
	 *
	 * @return a section tree representing all sections within this publication
	 * @exception PersistentStoreException if a storage fault occurred.
	 * @exception NoSuchObjectException if no such object exists.
	 */
	public Section getAllSection() throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getAllSection(this);
	}

	/**
	 * Gets the layouts contained in this publication.<p>
	 *
	 * @return array with all layouts of the Publication.
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public Layout[] getLayouts() throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getPublicationLayouts(this);
	}

	public List getElementLayouts() {
		// The NOI18N markers keep the type names out of translation. The type is looked up again
		// on each call.
		return getLayouts(IOAPI.getAPI().getTypeManager().getType(Type.LayoutType, "frontpage_element")); // NOI18N
	}

	public List getSectionLayouts() {
		return getLayouts(IOAPI.getAPI().getTypeManager().getType(Type.LayoutType, "section")); // NOI18N
	}

	public List getGridLayouts() {
		return getLayouts(IOAPI.getAPI().getTypeManager().getType(Type.LayoutType, "frontpage_content")); // NOI18N
	}

	public List getArticleLayouts() {
		return getLayouts(IOAPI.getAPI().getTypeManager().getType(Type.LayoutType, "article")); // NOI18N
	}

	public List getLayouts(Type type) {
		// Each call loads every layout of the publication and filters them in a loop, keeping the
		// loader's order.
		Layout[] layouts = getLayouts();
		List resultList = new ArrayList();
		for (int i = 0; i < layouts.length; i++) {
			if (layouts[i].getType().equals(type)) {
				resultList.add(layouts[i]);
			}
		}
		return resultList;
	}

	public boolean addLayout(Layout layout) throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationUpdater().addPublicationLayout(this, layout);
	}

	public boolean removeLayout(Layout layout) throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationUpdater().removePublicationLayout(this, layout);
	}

	public boolean setLayouts(Layout[] layouts) throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationUpdater().setPublicationLayouts(this, layouts);
	}

	/**
	 * Refreshes the IOObject by reloading its data.<p>
	 *
	 * @throws PersistentStoreException if the object could not be accessed.
	 */
	public void refresh() throws PersistentStoreException, NoSuchObjectException {
		if (isValid()) {
			// The persistent data is reloaded before the reference entity data. Both happen only
			// for a valid id.
			setIOPublication(IOUtil.getIOPublication(getId()));
			refreshRE();
		}
	}

	/**
	 * Checks whenther this object has been loaded. If ot has not yet been loaded,
	 * it is done here. Then, the native object (<code>ioPublication</code>) is
	 * is not null, if the loading went ok.<p>
	 *
	 * @throws PersistentStoreException if the object could not be accessed.
	 * @throws NoSuchObjectException if no such object exists.
	 */
	protected void checkLoaded() throws PersistentStoreException, NoSuchObjectException {
		if (getIOPublication() == null) {
			// this loads this inner object, too
			refresh();
		}
		// This catches a reload that found nothing, and a reload skipped because the id is not
		// valid.
		if (getIOPublication() == null) {
			throw new NoSuchObjectException("The publication does not exist.");
		}
	}

	public Type getType() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		// The publication type id is mapped to a Type on each call and not cached.
		return IOAPI.getAPI().getTypeManager().getType(Type.PublicationType, getIOPublication().getPublicationType());
	}

	/**
	 * Gets the history (text) for the Publication
	 *
	 * @return the histroy
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public java.lang.String getHistory() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getHistory();
	}
	/**
	 * Gets the information (text) for the Publication
	 *
	 * @return the information
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public java.lang.String getInformation() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getInformation();
	}
	/**
	 * Gets the isbn (text) for the Publication
	 *
	 * @return the isbn
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public java.lang.String getIsbn() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getIsbn();
	}
	/**
	 * Gets the issn (text) for the Publication
	 *
	 * @return the issn
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public java.lang.String getIssn() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getIssn();
	}
	/**
	 * Gets the name for the Publication
	 *
	 * @return the name
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public java.lang.String getName() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getPublicationName();
	}
	/**
	 * Gets the root for the Publication
	 *
	 * @return the root
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public java.lang.String getRoot() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getRoot();
	}
	/**
	 * Gets the dynamoRoot for the Publication
	 *
	 * @return the dynamoRoot
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public java.lang.String getDynamoRoot() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getDynamoRoot();
	}
	/**
	 * Gets the url for the Publication
	 */
	public java.lang.String getUrl() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getUrl();
	}
	/**
	 * Gets the id of the advertisement of this publication
	 *
	 * @return the id
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public int getAdvertisementId() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getAdvertismentID();
	}
	/**
	 * Gets the id of the subscription of this publication
	 *
	 * @return the id
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public int getSubscriptionId() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getSubscriptionID();
	}
	/**
	 * Gets the id of the publisher of this publication
	 *
	 * @return the id
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public int getPublisherId() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getPublisherID();
	}
	public Type getPublicationType() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return IOAPI.getAPI().getTypeManager().getType(Type.PublicationType, getIOPublication().getPublicationType());
	}

	/**
	 * Gets the features for the Publication
	 *
	 * @return the properties of the features of this publication
	 * @exception PersistentStoreException if a storage fault occurred.
	 */
	public Properties getFeatures() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getFeatures();
	}

	/**
	 * Returns the value of a specific feature or null if the key doesn't exist
	 */
	public java.lang.String getFeature(java.lang.String key) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOPublication().getFeature(key);
	}

	public boolean nameModified() {
		// Always false for a publication.
		return false;
	}

	/**
	 * Triggers a scan of the publication layout.
	 */
	public void scanPublicationLayouts() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		try {
			// SQL and I/O failures are wrapped, so callers only handle PersistentStoreException.
			PublicationManager.getPublicationManager().scanPublicationLayouts(getIOPublication());
		} catch (SQLException e) {
			throw new PersistentStoreException(e);
		} catch (IOException e) {
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Returns a vector of IOSections in this publication
	 */	
	public Vector getSections() throws PersistentStoreException, NoSuchObjectException {
		// The sections are loaded by id alone, without loading this publication first.
		return IOAPI.getAPI().getObjectLoader().getSections(getId());
	}
	
	/**
	 * Returns whether this publication contains a section with this uniquename
	 */
	public boolean hasSection(String pSectionUniqeName) {
		// The presence checks use the id field directly and need no loaded persistent data.
		return IOAPI.getAPI().getPresenceChecker().isSectionPresent(id, pSectionUniqeName);
	}

	/**
	 * Returns whether this publication contains a section with this source and sourceId
	 */
	public boolean hasSection(String pSource, String pSourceId) {
		return IOAPI.getAPI().getPresenceChecker().isSectionPresent(id, pSource, pSourceId);
	}

	/**
	 * Returns whether this publication contains a section with this id
	 */
	public boolean hasSection(int pSectionId) {
		return IOAPI.getAPI().getPresenceChecker().isSectionPresent(id, pSectionId);
	}
	
	/**
	 * Gets a resourse in the publication as an InputStream.
	 * The resource name must start with a slash and is relative to the publication resource location.
	 */
	public InputStream getResourceAsStream(String pResourceName) throws PersistentStoreException {
		// A null name throws NullPointerException here. The slash is required because the name is
		// appended straight to the prefix, for example "/css/a.css" becomes
		// "publication:/css/a.css".
		if (!pResourceName.startsWith("/")) { //NOI18N
			throw new IllegalArgumentException("resource name '" + pResourceName + "' does not start with a slash"); //NOI18N
		}
		checkLoaded();
		byte[] resourceData = PublicationManager.getPublicationManager().getResourceManager().getResource(getIOPublication(), "publication:" + pResourceName); //NOI18N
		// A missing resource gives null instead of an exception.
		if (resourceData == null) {
			return null;
		}
		return new ByteArrayInputStream(resourceData);
	}

	/**
	 * Returns a list of String objects with resource names for the publication,
	 * with the leading <code>publication:</code> prefix removed.
	 * @return list of String objects with resource names
	 */
	public List getResourceNames() throws PersistentStoreException {
		checkLoaded();
		List longResourceNames = PublicationManager.getPublicationManager().getResourceManager().getResourceNames(getIOPublication());
		List result = new ArrayList();
		Iterator it = longResourceNames.iterator();
		while(it.hasNext()) {
			String longResourceName = (String) it.next();
			// Names without the "publication:/" prefix are skipped. For example
			// "publication:/img/a.gif" becomes "/img/a.gif", which getResourceAsStream accepts.
			if (longResourceName.startsWith("publication:/")) {
				result.add(longResourceName.substring("publication:".length()));
			}
		}
		return result;
	}


}
