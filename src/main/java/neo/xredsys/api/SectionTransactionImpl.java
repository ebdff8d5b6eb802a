/*
 * Editable copy of a section: edits go to a separate persistent section object, and update, create
 * or delete pass the whole transaction to the API's object updater. release hands the transaction
 * to the lock manager. When the source isValid, the constructor fills that object from the loaded
 * section; otherwise it gives the object defaults for a new section. It then swaps the object in
 * as the wrapped section, so every later setter writes to it. The source section stays reachable
 * through getObject, and the first previous parent and directory name are kept beside the new
 * values.
 */
package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Properties;

import neo.xredsys.DatabaseException;
import neo.xredsys.content.SectionManager;
import neo.xredsys.persistent.PersistentFactory;

public class SectionTransactionImpl extends SectionImpl implements SectionTransaction {

    /**
     * Section this transaction was created from, returned by getObject.
     */
    private Section section;

    SectionTransactionImpl(Section section) {
        super(section);
        // Recorded before copying, so the source is kept even if the copying below fails.
        setObject(section);

        try {
            // New persistent section; it replaces the wrapped section, possibly shared with the
            // source, so setters do not write to the object read during copying.
            neo.xredsys.Section ioSection = PersistentFactory.createSection();

            if (isValid()) {
                // Ensures the source data is present before copying; if it cannot be loaded the
                // exception lands in the catch below.
                checkLoaded();
                SectionManager sm = SectionManager.getSectionManager();

                sm.copySection(getIOSection(), ioSection);

            } else {
                // Defaults for a new section: -1 max articles in pools, a publish date of now, and
                // this object's owning publication.
                ioSection.setMaxArticlesInPools(-1);

                ioSection.setPublishDate(new Timestamp(System.currentTimeMillis()));

                ioSection.setPublicationID(getOwnerPublicationId());
            }

            setIOSection(ioSection);
        } catch (Exception e) {
            // Any failure leaves no wrapped section and sets the id to -1 instead of propagating
            // the exception.
            setIOSection(null);
            setId(-1);
        }

    }

    @Override
    public IOObject getObject() {
        return section;
    }

    @Override
    public void setObject(IOObject object) {
        section = (Section) object;
    }

    @Override
    public boolean update() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Saves by passing this transaction to the object updater; create and delete below use
        // their own updater calls the same way.
        return IOAPI.getAPI().getObjectUpdater().updateSection(this);
    }

    @Override
    public boolean create() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        return IOAPI.getAPI().getObjectUpdater().createSection(this);
    }

    @Override
    public boolean delete() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        return IOAPI.getAPI().getObjectUpdater().deleteSection(this);
    }


    @Override
    public boolean release() throws IllegalArgumentException, IllegalOperationException {
        return IOAPI.getAPI().getLockManager().release(this);
    }

    /**
     * Pending parent; null means either not loaded yet for an existing section or no parent set.
     */
    Section parent = null;
    Section oldParent = null; // first previous parent, kept when the parent is changed

    @Override
    public Section getParent() throws PersistentStoreException,
            NoSuchObjectException {
        // For an existing section the current parent is loaded once and cached; a root section
        // gets null and so is looked up again each call, while a new section only returns what
        // setParent stored.
        if (parent == null && isValid()) {
            return parent = super.getParent();
        }
        return parent;
    }

    @Override
    public void setParent(Section parent) {
        LOGGER.debug("setting new parent to " + parent);
        LOGGER.debug("old parent was " + this.parent);
        // This call also loads the current parent into this.parent for an existing section, which
        // the comparison below relies on.
        LOGGER.debug("old parent returns " + getParent());
        LOGGER.debug("old parent is now " + this.parent);
        // The first previous parent is recorded only when both parents are non-null with different
        // ids; setting the same parent, clearing it, or a second change leaves oldParent
        // unchanged.
        if (parent != null && this.parent != null && this.parent.getId()
        != parent.getId()) { // setting a new parent
            if (oldParent == null) {
                oldParent = this.parent;
            }
        }
        this.parent = parent;
    }

    @Override
    public void setOwnerPublicationId(int pubId) {
        // The wrapped section is null after a failed construction, so it is updated only when
        // present; the inherited value is always set.
        if (getIOSection() != null) {
            getIOSection().setPublicationID(pubId);
        }
        super.setOwnerPublicationId(pubId);
    }

    @Override
    public void setName(String name) throws PersistentStoreException,
            NoSuchObjectException {
        checkLoaded();
        // updateName becomes true only when the name really differs; a null name throws
        // NullPointerException from equals.
        if (!name.equals(getIOSection().getSectionName())) {
            getIOSection().setSectionName(name);
            updateName = true;
        }
    }

    @Override
    public void setUniqueName(String uniqueName) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOSection().setUniqueName(uniqueName);
    }

    @Override
    public void setType(int type) throws PersistentStoreException,
            NoSuchObjectException {
        checkLoaded();
        getIOSection().setSectionType(type);
    }

    /**
     * Directory name from before the first setDirectoryName call in this transaction; later calls
     * do not overwrite it.
     */
    String oldDirectoryName = null;

    @Override
    public void setDirectoryName(String directoryName)
            throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        if (oldDirectoryName == null) {
            oldDirectoryName = getIOSection().getDirectoryName();
        }
        getIOSection().setDirectoryName(directoryName);
    }

    @Override
    public void setCreationDate(Timestamp creationDate)
            throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOSection().setCreationDate(creationDate);
    }

    @Override
    public void setState(int state) throws PersistentStoreException,
            NoSuchObjectException {
        checkLoaded();
        getIOSection().setState(state);
    }

    @Override
    public void setKeyword(String keyword) throws PersistentStoreException,
            NoSuchObjectException {
        checkLoaded();
        getIOSection().setKeyword(keyword);
    }

    @Override
    public void setPublishDate(Timestamp publishDate)
            throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOSection().setPublishDate(publishDate);
    }

    @Override
    public void setLastModified(Timestamp lastModified)
            throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOSection().setLastModified(lastModified);
    }

    @Override
    public void setFirstPublished(Timestamp firstPublished)
            throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOSection().setFirstPublished(firstPublished);
    }

    @Override
    public void setLayoutId(int layoutId) throws PersistentStoreException,
            NoSuchObjectException {
        checkLoaded();
        getIOSection().setLayoutID(layoutId);
    }

    @Override
    public void setArticleLayoutId(int layoutId) throws PersistentStoreException, NoSuchObjectException {
        // Loads the layout by id and delegates; setArticleLayout casts it, so it must be a
        // LayoutImpl, and setSectionLayoutId below works the same way.
        setArticleLayout(IOAPI.getAPI().getObjectLoader().getLayout(layoutId));
    }

    @Override
    public void setArticleLayout(Layout layout) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        try {
            getIOSection().setArticleLayout(((LayoutImpl) layout).getIOLayout());
        } catch (DatabaseException e) {
            throw new PersistentStoreException(e);
        }
    }

    @Override
    public void setSectionLayoutId(int layoutId) throws PersistentStoreException, NoSuchObjectException {
        setSectionLayout(IOAPI.getAPI().getObjectLoader().getLayout(layoutId));
    }

    @Override
    public void setSectionLayout(Layout layout) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        try {
            // The layout is cast to LayoutImpl to reach its persistent layout; a DatabaseException
            // from the wrapped setter is rethrown as PersistentStoreException.
            getIOSection().setSectionLayout(((LayoutImpl) layout).getIOLayout());
        } catch (DatabaseException e) {
            throw new PersistentStoreException(e);
        }
    }

    @Override
    public void setEdition(int edition) throws PersistentStoreException,
            NoSuchObjectException {
        checkLoaded();
        getIOSection().setEdition(edition);
    }

    @Override
    public void setHtmlCache(boolean htmlCache) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOSection().setHtmlCache(htmlCache);
    }

    @Override
    public void setSectionUrl(String sectionUrl) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOSection().setSectionUrl(sectionUrl);
    }

    @Override
    public void setPriority(int priority) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOSection().setPriority(priority);
    }

    @Override
    public void setApproveMessages(int approveMessages) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOSection().setAproveMessages(approveMessages);
    }

    @Override
    public void setAskToJoin(int askToJoin) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOSection().setAskToJoin(askToJoin);
    }

    @Override
    public void setSource(String pSource) throws PersistentStoreException {
        checkLoaded();
        getIOSection().setSource(pSource);

    }

    @Override
    public void setSourceId(String pSourceId) throws PersistentStoreException {
        checkLoaded();
        getIOSection().setSourceID(pSourceId);
    }

    @Override
    public void setInheritAccess(boolean pInheritAccess) {
        checkLoaded();
        getIOSection().setInheritAccess(pInheritAccess);
    }

    @Override
    public void setVirtualSource(boolean pSource) {
        checkLoaded();
        getIOSection().setIsVirtualSource(pSource);
    }

    @Override
    public void setAgreementRequired(boolean agreementRequired) {
        checkLoaded();
        getIOSection().setAgreementRequired(agreementRequired);

    }

    @Override
    public void setAgreementId(int agreementId) {
        checkLoaded();
        getIOSection().setAgreementID(agreementId);
    }

    @Override
    public String putParameter(String pName, String pValue) {
        checkLoaded();
        // Returns whatever the wrapped section's putParameter returns; removeParameter below
        // passes its result through the same way.
        return getIOSection().putParameter(pName, pValue);
    }

    @Override
    public String removeParameter(String pName) {
        checkLoaded();
        return getIOSection().removeParameter(pName);
    }

    @Override
    public void setParameters(Properties pParameters) {
        checkLoaded();
        getIOSection().setParameters(pParameters);
    }
}
