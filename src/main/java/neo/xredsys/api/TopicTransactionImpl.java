/*
 * Edits a topic through a private copy of its section data. The constructor copies an existing
 * topic's ioSection, or seeds defaults for a new one, and installs the copy, and each setter then
 * writes into that copy. update, create and delete hand the whole transaction to the API's object
 * updater, and release hands it to the lock manager. The wrapped original stays in section and is
 * what getObject returns, and a parent can be overridden locally through setParent.
 */
package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Properties;

import neo.xredsys.DatabaseException;
import neo.xredsys.content.SectionManager;
import neo.xredsys.persistent.PersistentFactory;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class TopicTransactionImpl extends TopicImpl
	implements TopicTransaction
{
	public Category cat = Category.getInstance(TopicTransactionImpl.class.getName());

	private Section section;
	/**
	 * Parent set through setParent; when non-null it takes precedence in getParent.
	 */
	Section parent = null;

	/**
	 * An existing topic is copied into a new ioSection so edits leave the original untouched. A
	 * new topic gets defaults instead. Any failure leaves a null ioSection and id -1, and is
	 * reported to the caller.
	 */
	TopicTransactionImpl(Section section) {
		super(section);
		setObject(section);

		try {
			// Create a new ioSection object to be used in this transaction
			neo.xredsys.Section ioSection = PersistentFactory.createSection();

			if (isValid()) {

				checkLoaded();

				// Copy the contents from the old ioSection
				SectionManager sm = SectionManager.getSectionManager();
				// The copy reads from getIOSection while that still returns the original, so
				// setIOSection must come last; called earlier, the blank section would be copied
				// onto itself. The main article is then resolved from the copy, so a topic with no
				// article relations fails the whole constructor.
				sm.copySection(this.getIOSection(), ioSection);

				// Make sure a main article is set on the transaction object
				this.setMainArticle(ioSection);
			} else {
				// Set default values for a new topic
				ioSection.setMaxArticlesInPools(-1);
				// The owner publication id used here comes from the state set up by the superclass
				// constructor.
				ioSection.setPublishDate(new Timestamp(System.currentTimeMillis()));
				ioSection.setPublicationID(this.getOwnerPublicationId());
			}

			// Put the ioSection into io
			this.setIOSection(ioSection);
		} catch (Exception e) {
			// The ioSection and id are cleared before throwing, and the original exception is
			// chained as the cause of the IllegalStateException.
			this.setIOSection(null);
			this.setId(-1);
			throw new IllegalStateException("Could not prepare topic transaction", e);
		}
	}

	public IOObject getObject()
	{
		return section;
	}

	public void setObject(IOObject o)
	{
		section = (Section) o;
	}

	/**
	 * Stores the relation even when its category is wrong; the mismatch is only logged. A null
	 * relation fails with NullPointerException at the category check.
	 */
	public void setMainArticle(IORelation relation) {
		if (relation.getCategory() != IORelation.ArticleInTopic) {
			if (cat.isEnabledFor(Priority.ERROR)) {
				cat.error("Error when setting main article in topic. Relation was not of" +
					" category IORelation.ArticleInTopic. Relation was: " + relation);
			}
		}

		mainArticle = relation;
	}

	/**
	 * A locally set parent wins. For a transaction that is not valid, such as a new topic, the
	 * local value is returned even when null; only a valid topic with no override falls back to
	 * the stored parent.
	 */
	public Section getParent() throws PersistentStoreException, NoSuchObjectException {
		if (parent != null || !this.isValid())
			return parent;
		else
			return super.getParent();
	}

	public void setParent(Section section) {
		this.parent = section;
	}

	/**
	 * Keeps the copy's publication id in step; the ioSection is still null when the superclass
	 * constructor calls this.
	 */
	public void setOwnerPublicationId(int publicationId) {
		if (getIOSection() != null)
			getIOSection().setPublicationID(publicationId);

		super.setOwnerPublicationId(publicationId);
	}

	/**
	 * Like the setters below, checks that the topic is loaded and writes only into the
	 * transaction's ioSection copy; this one also sets updateName to mark that the name changed.
	 */
	public void setName(String name) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setSectionName(name);
		this.updateName = true;
	}

	public void setUniqueName(String uniqueName) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setUniqueName(uniqueName);
	}

	public void setType(int sectionType) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setSectionType(sectionType);
	}

	public void setDirectoryName(String directoryName) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setDirectoryName(directoryName);
	}

	public void setCreationDate(Timestamp creationDate) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setCreationDate(creationDate);
	}

	public void setState(int state) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setState(state);
	}

	public void setKeyword(String keyword) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setKeyword(keyword);
	}

	public void setPublishDate(Timestamp publishDate) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setPublishDate(publishDate);
	}

	public void setLastModified(Timestamp lastModified) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setLastModified(lastModified);
	}

	public void setFirstPublished(Timestamp firstPublished) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setFirstPublished(firstPublished);
	}

	public void setLayoutId(int layoutId) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setLayoutID(layoutId);
	}

	public void setEdition(int edition) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setEdition(edition);
	}

	public void setHtmlCache(boolean htmlCache) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setHtmlCache(htmlCache);
	}

	public void setAgreementRequired(boolean agreementRequired) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setAgreementRequired(agreementRequired);
	}

	public void setAgreementId(int agreementId) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setAgreementID(agreementId);
	}

	public void setUrl(String url) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setSectionUrl(url);
	}

	public void setPriority(int priority) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setPriority(priority);
	}

	public void setApproveMessages(int aprove) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setAproveMessages(aprove);
	}

	public void setAskToJoin(int aprove) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOSection().setAskToJoin(aprove);
	}

	/**
	 * Both article-layout setters always throw, while the section layout can still be changed.
	 */
	public void setArticleLayoutId(int articleLayoutId) {
		throw new UnsupportedOperationException("Topics cannot change article layout");
	}

	public void setArticleLayout(Layout layout) {
		throw new UnsupportedOperationException("Topics cannot change article layout");
	}

	/**
	 * Looks the layout up by id and hands it to setSectionLayout.
	 */
	public void setSectionLayoutId(int sectionLayoutId) {
		setSectionLayout(IOAPI.getAPI().getObjectLoader().getLayout(sectionLayoutId));
	}

	/**
	 * Needs a LayoutImpl, since the underlying layout is taken from it by cast. A
	 * DatabaseException is rethrown as PersistentStoreException, which this method does not
	 * declare and so must be unchecked.
	 */
	public void setSectionLayout(Layout sectionLayout) {
		checkLoaded();

		try {
			getIOSection().setSectionLayout(((LayoutImpl) sectionLayout).getIOLayout());
		} catch (DatabaseException e) {
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Always throws; setUrl above still writes the section URL on the copy.
	 */
	public void setSectionUrl(String sectionUrl) {
		throw new UnsupportedOperationException("Topics cannot change url");
	}

	public void setSource(String pSource) throws PersistentStoreException {
		checkLoaded();
		getIOSection().setSource(pSource);
	}

	public void setSourceId(String pSourceId) throws PersistentStoreException {
		checkLoaded();
		getIOSection().setSourceID(pSourceId);
	}

	/**
	 * Passes this transaction, with its copied data and any main article or parent set on it, to
	 * the object updater and returns that call's result.
	 */
	public boolean update() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		return IOAPI.getAPI().getObjectUpdater().updateTopic(this);
	}

	public boolean create() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		return IOAPI.getAPI().getObjectUpdater().createTopic(this);
	}

	public boolean delete() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		return IOAPI.getAPI().getObjectUpdater().deleteTopic(this);
	}

	/**
	 * Hands this transaction to the lock manager's release and returns its result.
	 */
	public boolean release() throws IllegalArgumentException, IllegalOperationException {
		return IOAPI.getAPI().getLockManager().release(this);
	}

	public void setInheritAccess(boolean pInheritAccess) {
		checkLoaded();
		getIOSection().setInheritAccess(pInheritAccess);
	}

	public void setVirtualSource(boolean pSource) {
		getIOSection().setIsVirtualSource(pSource);
	}

	/**
	 * Parameter edits go to the copy like the field setters; the returned string is whatever the
	 * ioSection's putParameter returns.
	 */
	public String putParameter(String pName, String pValue) {
		checkLoaded();
		return getIOSection().putParameter(pName, pValue);
	}

	public String removeParameter(String pName) {
		checkLoaded();
		return getIOSection().removeParameter(pName);
	}

	public void setParameters(Properties pParameters) {
		checkLoaded();
		getIOSection().setParameters(pParameters);
	}

}
