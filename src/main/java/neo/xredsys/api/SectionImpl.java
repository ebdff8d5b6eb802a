/*
 * Read-only view of one section of a publication, backed by a persistent section object that is
 * loaded on demand. Scalar getters call checkLoaded first. checkLoaded fetches the section by id
 * through refresh when none is held, and throws NoSuchObjectException if it still has none. The
 * getters then read the value from the wrapped object, turning DatabaseException into
 * PersistentStoreException where the wrapped call declares it. Relations such as subsections,
 * layouts, pools and home articles go through the API's relation loader and updater, passing this
 * object. Edits are not made here: getTransactionObject returns a SectionTransactionImpl built
 * from this section for changing and saving.
 */
package neo.xredsys.api;

import java.io.File;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import neo.xredsys.DatabaseException;

public class SectionImpl extends IOObjectImpl implements Section {
    /**
     * Wrapped persistent section; null until a constructor sets it or refresh loads it, and read
     * by every getter after checkLoaded.
     */
    neo.xredsys.Section ioSection;
    /**
     * Set to true by the transaction subclass when setName changes the name; reported by
     * nameModified.
     */
    protected boolean updateName = false;

    /**
     * Cached parent section id; -1 means not looked up yet, and it also stays -1 for a section
     * with no parent, so such a section repeats the lookup on every call.
     */
    private int mParentId = -1;

    /**
     * Wraps an already loaded section, taking the id and owning publication id from it so no load
     * is needed later.
     */
    public SectionImpl(neo.xredsys.Section value) {
        this(value.getSectionID());
        setIOSection(value);
        setOwnerPublicationId(value.getPublicationID());
    }

    /**
     * Copies another section's identity through the superclass; the loaded section object is
     * shared only when the source is a SectionImpl, otherwise it is loaded on first use.
     */
    public SectionImpl(Section section) {
        super(section);
        if (section instanceof SectionImpl) {
            setIOSection(((SectionImpl) section).getIOSection());
        }
    }

    /**
     * Identity only; the section data is loaded lazily by checkLoaded on first access.
     */
    public SectionImpl(int sectionId) {
        super(sectionId);
    }

    public SectionImpl() {
    }

    protected neo.xredsys.Section getIOSection() {
        return ioSection;
    }

    protected void setIOSection(neo.xredsys.Section ioSection) {
        this.ioSection = ioSection;
    }

    @Override
    public IOTransaction getTransactionObject() {
        // Each call builds a new transaction from this section, so separate calls do not share
        // pending edits.
        return new SectionTransactionImpl(this);
    }

    @Override
    public boolean nameModified() {
        return updateName;
    }

    @Override
    public Section[] getSubSections() throws PersistentStoreException, NoSuchObjectException {
        return IOAPI.getAPI().getRelationLoader().getSubSections(this);
    }

    @Override
    public Layout[] getLayouts() throws PersistentStoreException, NoSuchObjectException {
        return IOAPI.getAPI().getRelationLoader().getSectionLayouts(this);
    }

    @Override
    public boolean addLayout(Layout layout) throws PersistentStoreException, NoSuchObjectException {
        return IOAPI.getAPI().getRelationUpdater().addSectionLayout(this, layout);
    }

    @Override
    public boolean removeLayout(Layout layout) throws PersistentStoreException, NoSuchObjectException {
        return IOAPI.getAPI().getRelationUpdater().removeSectionLayout(this, layout);
    }

    @Override
    public boolean setLayouts(Layout[] layouts) throws PersistentStoreException, NoSuchObjectException {
        return IOAPI.getAPI().getRelationUpdater().setSectionLayouts(this, layouts);
    }

    @Override
    public void refresh() throws PersistentStoreException, NoSuchObjectException {
        // Reloads by id only when isValid holds; otherwise the held section is left as it is, and
        // checkLoaded reports a null one as missing.
        if (isValid()) {
            setIOSection(IOUtil.getIOSection(getId()));
        }
    }

    /**
     * Precondition for most getters: loads at most once per call, and on normal return
     * getIOSection is non-null.
     */
    protected void checkLoaded() throws PersistentStoreException, NoSuchObjectException {
        if (getIOSection() == null) {
            refresh();
        }

        if (getIOSection() == null) {
            throw new NoSuchObjectException("The section does not exist.");
        }

    }

    @Override
    public Section getParent() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        int id = getParentId();
        // -1 from getParentId means the section has no parent, so null is returned without a
        // loader call.
        if (id == -1) {
            return null;
        }
        return IOAPI.getAPI().getObjectLoader().getSection(id);
    }

    /**
     * Declares no checked exceptions yet calls checkLoaded and throws PersistentStoreException, so
     * those exception types must be unchecked.
     */
    public int getParentId() {
        checkLoaded();
        // Only a found parent id is cached, so this shortcut never fires for a section without a
        // parent.
        if (mParentId != -1) {
            return mParentId;
        }
        neo.xredsys.Section ioSection;
        try {
            ioSection = getIOSection().getParent();
            if (ioSection == null) {
                return -1;
            }
            mParentId = ioSection.getSectionID();
        } catch (DatabaseException dbe) {
            throw new PersistentStoreException(dbe);
        }
        return mParentId;
    }

    @Override
    public String getName() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getSectionName();
    }

    @Override
    public String getUniqueName() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getUniqueName();
    }

    @Override
    public Type getType() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return IOAPI.getAPI().getTypeManager().getType(Type.SectionType, getIOSection().getSectionType());
    }

    @Override
    public String getDirectoryName() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getDirectoryName();
    }

    @Override
    public Timestamp getCreationDate() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getCreationDate();
    }

    @Override
    public int getState() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getState();
    }

    @Override
    public String getKeyword() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getKeyword();
    }

    @Override
    public Timestamp getPublishDate() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getPublishDate();
    }

    @Override
    public Timestamp getLastModified() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getLastModified();
    }

    @Override
    public Timestamp getFirstPublished() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getFirstPublished();
    }

    @Override
    public int getLayoutId() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getLayoutID();
    }

    @Override
    public int getArticleLayoutId() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        try {
            // Reads the article layout object from the wrapped section and returns its id; a
            // DatabaseException is rethrown as PersistentStoreException.
            return getIOSection().getArticleLayout().getLayoutID();
        } catch (DatabaseException dbe) {
            throw new PersistentStoreException(dbe);
        }
    }

    @Override
    public String getLayoutName() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        try {
            return getIOSection().getSectionLayout().getName();
        } catch (DatabaseException dbe) {
            throw new PersistentStoreException(dbe);
        }
    }

    @Override
    public String getArticleLayoutName() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        try {
            return getIOSection().getArticleLayout().getName();
        } catch (DatabaseException dbe) {
            throw new PersistentStoreException(dbe);
        }
    }

    @Override
    public int getEdition() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getEdition();
    }

    @Override
    public boolean getHtmlCache() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getHtmlCache();
    }

    @Override
    public String getUrl() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        try {
            // Unlike getPath, a DatabaseException here gives null instead of an exception, so
            // callers must handle a null URL; getPreviewUrl below does the same.
            return getIOSection().getUrl();
        } catch (neo.xredsys.DatabaseException dbe) {
            return null;
        }
    }

    @Override
    public String getPreviewUrl() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        try {
            return getIOSection().getPreviewUrl();
        } catch (neo.xredsys.DatabaseException dbe) {
            return null;
        }
    }

    public String getPreviewUrlForPool(int poolId) {
        // Passes a null date, so no now parameter is appended.
        return getPreviewUrlForPool(poolId, null);
    }

    @Override
    public String getPreviewUrlForPool(int poolId, java.util.Date when) throws PersistentStoreException, NoSuchObjectException {
        // For pool 7 the result is the preview URL followed by ?poolId=7&token= and that pool's
        // token; &now= with the formatted date is appended only when a date is given.
        String url = getPreviewUrl()
                + "?poolId="
                + poolId
                + "&token="
                + getPreviewToken(poolId);
        if (when != null) {
            url += "&now="
                    + neo.util.article.FieldUtils.getDateString(when);
        }
        return url;
    }

    public String getPreviewToken(int poolId) {
        // The pool is looked up by id within this section's owning publication, and the object
        // loader generates the token from it.
        return IOAPI.getAPI().getObjectLoader().generateToken(IOAPI.getAPI().getObjectLoader().getPool(poolId, getOwnerPublicationId()));
    }


    @Override
    public String getPath() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        try {
            return getIOSection().getPath();
        } catch (DatabaseException dbe) {
            throw new PersistentStoreException(dbe);
        }
    }

    @Override
    public String getRelativePath() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        try {
            return getIOSection().getRelativePath();
        } catch (DatabaseException dbe) {
            throw new PersistentStoreException(dbe);
        }
    }

    @Override
    public String getSectionUrl() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getSectionUrl();
    }

    @Override
    public int getPriority() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getPriority();
    }

    @Override
    public boolean getApproveMessages() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        // The stored flag is an int; any non-zero value counts as true, and getAskToJoin below
        // uses the same rule.
        return getIOSection().getAproveMessages() != 0;
    }

    @Override
    public boolean getAskToJoin() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOSection().getAskToJoin() != 0;
    }

    @Override
    public Pool getActivePool() throws PersistentStoreException, NoSuchObjectException {
        try {
            checkLoaded();
            // getActivePoolId can throw DatabaseException, which is why the lookup sits inside the
            // try; the pool is resolved within the owning publication.
            Pool p = IOAPI.getAPI().getObjectLoader().getPool(getIOSection().getActivePoolId(), getOwnerPublicationId());
            return p;
        } catch (DatabaseException e) {
            throw new PersistentStoreException(e);
        }
    }

    @Override
    public String getSource() throws PersistentStoreException {
        checkLoaded();
        return getIOSection().getSource();
    }

    @Override
    public String getSourceId() throws PersistentStoreException {
        checkLoaded();
        return getIOSection().getSourceID();
    }

    @Override
    public Pool[] getPools() throws PersistentStoreException, NoSuchObjectException {
        return IOAPI.getAPI().getRelationLoader().getPools(this);
    }

    @Override
    public boolean getInheritAccess() {
        // Unlike the getters above, this and the later methods that read getIOSection directly
        // skip checkLoaded, so the wrapped section must already be held or a NullPointerException
        // follows.
        return getIOSection().getInheritAccess();
    }

    @Override
    public String getParameter(String parameterName) {
        // Looked up by section id through the object loader, not read from the wrapped section;
        // the declared variants below use their own loader calls.
        return IOAPI.getAPI().getObjectLoader().getSectionParameter(getId(), parameterName);
    }

    public Set getParameterNameSet() {
        return IOAPI.getAPI().getObjectLoader().getSectionParameterNameSet(getId());
    }

    @Override
    public String getDeclaredParameter(String parameterName) {
        return IOAPI.getAPI().getObjectLoader().getDeclaredSectionParameter(getId(), parameterName);
    }

    public Set getDeclaredParameterNameSet() {
        return IOAPI.getAPI().getObjectLoader().getDeclaredSectionParameterNameSet(getId());
    }

    @Override
    public String getVirtualParameter(String name) {
        // A plain section has no virtual parameters: always null here, and the name set below is
        // always a new empty set.
        return null;
    }

    @Override
    public Set getVirtualParameterNameSet() {
        return new HashSet();
    }


    @Override
    public String getDirectoryPath() {
        // Recursive over parents; a section with no parent contributes nothing, so a child of the
        // root named news gives news plus a separator, and its child sport gives news, sport and a
        // trailing separator.
        Section parent = getParent();
        if (parent == null)
            return "";
        return parent.getDirectoryPath() + this.getDirectoryName() + File.separator;
    }

    public int[] getHomeArticleIds() {
        return IOAPI.getAPI().getRelationLoader().getArticleIdsInHomeSection(this);
    }

    @Override
    public int[] getHomeArticleIds(boolean pExcludeHidden) {
        return IOAPI.getAPI().getRelationLoader().getArticleIdsInHomeSection(this, pExcludeHidden);
    }

    @Override
    public boolean getIsVirtualSource() {
        return getIOSection().isVirtualSource();
    }

    @Override
    public boolean isVirtualSource() {
        return getIOSection().isVirtualSource();
    }

    @Override
    public boolean isAgreementRequired() {
        return getIOSection().getAgreementRequired();
    }

    @Override
    public int getAgreementId() {
        return getIOSection().getAgreementID();
    }

    @Override
    public AgreementInfo getAgreementInfo() {
        try {
            // An agreement id with no matching agreement gives null instead of
            // NoSuchObjectException.
            return IOAPI.getAPI().getObjectLoader().getAgreementInfo(getAgreementId());
        } catch (NoSuchObjectException nsoe) {
            return null;
        }
    }

    @Override
    public String objectAsXML() {
        // Builds one ioSection element. Its attributes are source, sourceid, id, name, an optional
        // uniqueName and type. Its children are the parent, the unique name, the directory, both
        // layout names, the active pool's frontpage layout when a pool exists, and the HTML cache
        // flag.
        StringBuffer buffer = new StringBuffer(500);
        buffer.append("<ioSection source=\"");
        // An empty source falls back to a fixed default source string; the parent element below
        // uses the same fallback.
        if (neo.util.StringUtil.isEmpty(getSource()))
            buffer.append("drasatia");
        else
            buffer.append(neo.util.StringUtil.escapeHtmlLight(getSource()));
        buffer.append("\" sourceid=\"");
        // An empty source id falls back to the numeric section id, so sourceid always has a value.
        if (neo.util.StringUtil.isEmpty(getSourceId()))
            buffer.append(getId());
        else
            buffer.append(neo.util.StringUtil.escapeHtmlLight(getSourceId()));
        buffer.append("\" id=\"");
        buffer.append(getId());
        buffer.append("\" name=\"");
        buffer.append(neo.util.StringUtil.escapeHtmlLight(getName()));
        // The attribute needs only a non-null unique name while the child element below needs a
        // non-empty one, so an empty unique name gives an empty attribute and no element.
        if (getUniqueName() != null) {
            buffer.append("\" uniqueName=\"");
            buffer.append(getUniqueName());
        }
        buffer.append("\" type=\"");
        buffer.append(getType().getName());
        buffer.append("\">");
        Section parent = getParent();
        if (parent != null) {
            buffer.append("<parent source=\"");
            if (neo.util.StringUtil.isEmpty(parent.getSource()))
                buffer.append("drasatia");
            else
                buffer.append(neo.util.StringUtil.escapeHtmlLight(parent.getSource()));
            buffer.append("\" sourceid=\"");
            // As for the section itself, the parent's numeric id stands in for an empty source id.
            if (neo.util.StringUtil.isEmpty(parent.getSourceId())) {
                buffer.append(parent.getId());
            } else {
                buffer.append(neo.util.StringUtil.escapeHtmlLight(parent.getSourceId()));
            }
            if (!neo.util.StringUtil.isEmpty(parent.getUniqueName())) {
                buffer.append("\" uniqueName=\"");
                buffer.append(parent.getUniqueName());
            }
            buffer.append("\" name=\"");
            buffer.append(neo.util.StringUtil.escapeHtmlLight(parent.getName()));
            buffer.append("\"/>");
        }

        if (!neo.util.StringUtil.isEmpty(getUniqueName())) {
            buffer.append("<uniqueName>");
            buffer.append(getUniqueName());
            buffer.append("</uniqueName>");
        }

        buffer.append("<directory>");
        buffer.append(getDirectoryName());
        buffer.append("</directory>");
        buffer.append("<sectionLayout>");
        buffer.append(neo.util.StringUtil.escapeHtmlLight(getLayoutName()));
        buffer.append("</sectionLayout>");
        buffer.append("<articleLayout>");
        buffer.append(neo.util.StringUtil.escapeHtmlLight(getArticleLayoutName()));
        buffer.append("</articleLayout>");
        // getActivePool is called again on the next lines, so each call repeats the loader lookup.
        if (getActivePool() != null) {
            buffer.append("<gridLayout>");
            buffer.append(neo.util.StringUtil.escapeHtmlLight(getActivePool().getFrontpageLayout().getName()));
            buffer.append("</gridLayout>");
        }
        buffer.append("<htmlCache enabled=\"");
        buffer.append(getHtmlCache());
        buffer.append("\"/>");
        buffer.append("</ioSection>");

        return buffer.toString();
    }

    public boolean isAllowedAsHomeSection() {
        // Without a type the section is never allowed.
        Type type = getType();
        if (type == null) {
            return false;
        }
        Publication pub = IOAPI.getAPI().getObjectLoader().getPublication(getOwnerPublicationId());
        int root = IOAPI.getAPI().getRelationLoader().getRootSectionId(getOwnerPublicationId());
        // The root check comes first, so for the root section only the publication feature
        // allowFrontPageAsHomeSection decides, and only the exact string true allows it.
        if (getId() == root) {
            if ("true".equals(pub.getFeature("allowFrontPageAsHomeSection"))) {
                return true;
            } else {
                return false;
            }
        }
        // The publication's all-section is never allowed as a home section.
        if (pub.getAllSection().getId() == getId()) {
            return false;
        }
        // VirtualSection instances are rejected here together with the type checks in the same
        // condition; anything that reaches the end is allowed.
        if (type.equals("hidden")
                || type.equals("topic")
                || this instanceof VirtualSection) {
            return false;
        }
        return true;
    }

}
