/*
 * Wraps a stored neo.xredsys.Pool and loads it lazily. The field getters and protected setters
 * first call checkLoaded, which calls refresh when no storage object is held and throws
 * NoSuchObjectException if one still cannot be obtained. Relations such as the section, articles
 * and layouts go through the API's RelationLoader and RelationUpdater rather than the storage
 * object. objectAsXML combines the pool's own fields with each article relation into one frontpage
 * element.
 */
package neo.xredsys.api;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.PoolEntry;
import neo.xredsys.persistent.PersistentFactory;

public class PoolImpl extends IOObjectImpl implements Pool {
    /**
     * The storage object; null until it is given to a constructor or loaded by refresh.
     */
    neo.xredsys.Pool ioPool;

	/**
	 * Cached frontpage layout id, where -1 means it has not been looked up; setFrontpageLayoutId
	 * changes only this cache.
	 */
	int frontpageLayoutId = -1;
	/**
	 * Set only by setIOPool, and true exactly when ioPool is non-null.
	 */
	private boolean loaded = false;

	public PoolImpl(neo.xredsys.Pool value) {
		// A null storage pool gives id -1 and publication -1; ioPool then stays null until first
		// use.
		this(value==null?-1:value.getPoolID(), value==null?-1:value.getPublicationID());
		setIOPool(value);
	}

	public PoolImpl(Pool pool) {
		super(pool);
		if (pool instanceof PoolImpl) {
			// Another kind of Pool leaves ioPool null, so it is loaded on the first field access.
			setIOPool(((PoolImpl)pool).getIOPool());
		}
	}

    public PoolImpl(int poolId, int pubId) {
        super(poolId);
        setOwnerPublicationId(pubId);
    }

    public PoolImpl() {
        super();
	}

	protected neo.xredsys.Pool getIOPool() {
		return ioPool;
	}

	protected void setIOPool(neo.xredsys.Pool p) {
		this.ioPool = p;
		if (ioPool != null){
			loaded = true;
		} else {
			loaded = false;
		}

	}

	public IOTransaction getTransactionObject() {
		return (IOTransaction)new PoolTransactionImpl(this);
	}

	/**
	 * Reloads the pool from the persistent store, or creates a new
	 * one if this pool is not valid.
	 */
	public void refresh() throws PersistentStoreException, NoSuchObjectException {
		if (isValid()) {
			// A valid pool is fetched by its id and owning publication; an invalid one gets a
			// fresh storage object, which also replaces any held one.
			setIOPool(IOUtil.getIOPool(getId(), getOwnerPublicationId()));
		} else {
            setIOPool(PersistentFactory.createPool());
		}
	}

	protected void checkLoaded() throws PersistentStoreException,NoSuchObjectException {
		if (getIOPool() == null) {
			refresh();
		}
		// Checked again because refresh may leave ioPool null, and in that case the pool counts as
		// missing.
		if (getIOPool() == null) {
			throw new NoSuchObjectException("The pool does not exist.");
		}
	}

  public Section getSection()  throws PersistentStoreException, NoSuchObjectException {
    return IOAPI.getAPI().getRelationLoader().getSection(this);
  }


	/**
	 * Gets the article at the given position in this pool.
	 * The first article is in position 0, and so forth.
	 */
	public Article getAPIArticle(final int pPosition) throws NoSuchObjectException {
		// Runs privileged and indexes the relations from getArticles. With 3 articles, position 3
		// or -1 is out of bounds and becomes NoSuchObjectException.
		Article article = (Article)AccessController.doPrivileged(new PrivilegedAction(){
			public Object run(){
				ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

				IORelation[] ior = getArticles();
				IOHashKey leftKey = null;
				try {
					leftKey = ior[pPosition].getLeft();
				} catch (ArrayIndexOutOfBoundsException aiob) {
					throw new NoSuchObjectException("No article was found in position "+pPosition+". Position is not valid.");
				}
				// The left key of each pool relation identifies the article and its publication.
				return ol.getArticle(leftKey.getObjectId(), leftKey.getPublicationId());
			}
		});
		return article;
	}

	public Article[] getAPIArticles() {
		// Loads one article per relation in the same order; an empty pool yields an empty array.
		Article[] articles = (Article[])AccessController.doPrivileged(new PrivilegedAction(){
			public Object run() {
				IORelation[] ior = getArticles();
				Article[] articles = new Article[ior.length];
				ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
				for(int i=0;i<ior.length;i++){
					articles[i] = ol.getArticle(ior[i].getLeft().getObjectId(), ior[i].getLeft().getPublicationId());
				}
				return articles;
			}
		});
		return articles;
	}


	public IORelation[] getArticles() throws PersistentStoreException,NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getArticlesInPool(this);
	}

	/**
	 * Gets the articles in the pool.
	 * @param pOnlyLive if <code>true</code>, only live articles are included
	 */
    public IORelation[] getArticles(boolean pOnlyLive) throws PersistentStoreException,NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getArticlesInPool(this, pOnlyLive);
	}

    /**
     * Gets the articles published in this pool.<p>
     * The parameter <code> pOnlyLive </code> specifies whether only articles live at
     * the given time are to be returned.
     */
    public IORelation[] getArticles(boolean pOnlyLive, Date pTime) throws PersistentStoreException,NoSuchObjectException {
        return IOAPI.getAPI().getRelationLoader().getArticlesInPool(this,pOnlyLive,pTime);
    }

	public Layout getLayout() throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getPoolLayout(this);
	}

	public boolean setLayout(Layout l) throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationUpdater().setPoolLayout(this, l);
	}

	public Type getType() throws PersistentStoreException,NoSuchObjectException {
		checkLoaded();
		// The stored numeric type id is turned into a Type within the PoolType category.
		return (IOAPI.getAPI().getTypeManager().getType(Type.PoolType,ioPool.getPoolType()));
	}
	protected void setType(Type type) throws PersistentStoreException,NoSuchObjectException {
		checkLoaded();
		ioPool.setPoolType(type.getId());
	}

	public Type getRuleType() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return (IOAPI.getAPI().getTypeManager().getType(Type.PoolRuleType, ioPool.getRuleType()));
	}

	protected void setRuleType(Type ruleType) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		ioPool.setRuleType(ruleType.getId());
	}

	public Timestamp getCreationDate() throws PersistentStoreException, NoSuchObjectException  {
		checkLoaded();
		return (ioPool.getCreationDate());
	}

	protected void setCreationDate(Timestamp creationDate) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		ioPool.setCreationDate(creationDate);
	}

	public Timestamp getActivateDate() throws PersistentStoreException, NoSuchObjectException  {
		checkLoaded();
		return (ioPool.getActivateDate());
	}

	protected void setActivateDate(Timestamp activateDate) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		ioPool.setActivateDate(activateDate);
	}

	public Timestamp getExpireDate() throws PersistentStoreException, NoSuchObjectException  {
		checkLoaded();
		return (ioPool.getExpireDate());
	}

	protected void setExpireDate(Timestamp expireDate) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		ioPool.setExpireDate(expireDate);
	}

	public int getLayoutId() throws PersistentStoreException,NoSuchObjectException {
		checkLoaded();
		return (ioPool.getLayoutID());
	}

	public int getFrontpageLayoutId()  throws PersistentStoreException,NoSuchObjectException {
		checkLoaded();
		// Looked up only while the cache is -1 and the pool is valid. If the storage pool has no
		// frontpage layout, the cache stays -1 and the lookup runs again on the next call.
		if ((frontpageLayoutId == -1) && isValid()) {
			try {
				neo.xredsys.Layout fpLayout = ioPool.getFrontpageLayout();
				if (fpLayout != null) {
					frontpageLayoutId = fpLayout.getLayoutID();
				}
			} catch (DatabaseException dbe) {
				throw new PersistentStoreException(dbe.getMessage());
			}
		}
		return frontpageLayoutId;
	}

	public Layout getFrontpageLayout() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		neo.xredsys.Layout fpLayout = null;
		try {
			fpLayout = ioPool.getFrontpageLayout();
		} catch (DatabaseException dbe) {
			throw new PersistentStoreException(dbe.getMessage());
		}
		// Reads the storage object directly, ignoring frontpageLayoutId, and wraps whatever it
		// returns in LayoutImpl.
		Layout l = new LayoutImpl(fpLayout);
		return l;
	}

	protected void setFrontpageLayoutId(int layoutId) throws PersistentStoreException,NoSuchObjectException {
		checkLoaded();
		// Only the cache changes; the storage pool keeps its own frontpage layout.
		frontpageLayoutId = layoutId;
	}

	protected void setLayoutId(int layoutId) throws PersistentStoreException,NoSuchObjectException {
		checkLoaded();
		ioPool.setLayoutID(layoutId);
	}

	public int getSectionId() throws PersistentStoreException,NoSuchObjectException {
		checkLoaded();
		return (ioPool.getSectionID());
	}

	protected void setSectionId(int sectionId) throws PersistentStoreException,NoSuchObjectException {
		checkLoaded();
		ioPool.setSectionID(sectionId);
	}

	public PoolEntry getPoolEntry(int objectId) throws PersistentStoreException,NoSuchObjectException {
		checkLoaded();
		return ioPool.getPoolEntry(objectId);
	}

	public IORelation getArticleRelation(Article article) throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getArticlePoolRelation(article, this);
	}

	public List getArticleRelations(Article art) throws PersistentStoreException, NoSuchObjectException {

		return IOAPI.getAPI().getRelationLoader().getArticlePoolRelations(art, this);

	}

    /**
     * Finds out if this <code> Pool </code> is used as a frontpage preview.
     */
    public boolean isPreviewPool() {
        // Throws if getType cannot load the pool; isPreview gives the same answer with the
        // constant compared first.
        if(getType().getName().equals("frontpagePreview")) {
            return true;
        }
        return false;
    }

    public boolean isPreview() {
        return "frontpagePreview".equals(getType().getName());
    }

	/**
	 * Returns the pool as a frontpage XML element with its article references.
	 */
	public String objectAsXML() {
		// The buffer starts with room for 5000 characters. Each attribute opens its quote on one
		// append and the next attribute closes it, so the order of appends matters. Text values go
		// through escapeHtmlLight, while ids, type names and dates are written as they are.
		StringBuffer frontpage = new StringBuffer(5000);
		// Start tag for the frontpage
		frontpage.append("<frontpage replaceactive=\"true\" sortrule=\"");
		frontpage.append(getRuleType().getName());
		frontpage.append("\" layoutname=\"");
		frontpage.append(StringUtil.escapeHtmlLight(getFrontpageLayout().getName()));

		Section s = getSection();

		frontpage.append("\" sourceid=\"");
		// With no section source id, the section id is used instead. A missing source becomes
		// "drasatia".
		if(StringUtil.isEmpty(s.getSourceId())){
			frontpage.append(getSectionId());
		}else{
			frontpage.append(StringUtil.escapeHtmlLight(s.getSourceId()));
		}
		frontpage.append("\" source=\"");
		if(StringUtil.isEmpty(s.getSource())){
			frontpage.append("drasatia");
		}else{
			frontpage.append(StringUtil.escapeHtmlLight(s.getSource()));
		}

		frontpage.append("\" id=\"");
		// The id attribute always carries the section id, even when sourceid uses the section's
		// source id.
		frontpage.append(getSectionId());
		frontpage.append("\" creationdate=\"");
		frontpage.append(getCreationDate());
		frontpage.append("\">");


		// Loop for the articlerefs on this frontpage
		IORelation[] rels = getArticles();
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
		for (int i = 0; i<rels.length;i++) {
			// The attributes of the poolentry
			frontpage.append("<articleref state=\"");
			// The relation's "state" attribute holds a Type, and its name is written.
			frontpage.append(((Type)rels[i].getAttribute("state")).getName());

			// The attributes of the article
			Article art = (Article)ol.getObject(rels[i].getLeft());
			frontpage.append("\" source=\"");
			if(StringUtil.isEmpty(art.getSource())){
				frontpage.append("drasatia");
			}else{
				frontpage.append(StringUtil.escapeHtmlLight(art.getSource()));
			}
			frontpage.append("\" sourceid=\"");
			if(StringUtil.isEmpty(art.getSourceId())){
				// Without a source id, the article's own id is used, as it is for the section.
				frontpage.append(art.getId());
			}else{
				frontpage.append(StringUtil.escapeHtmlLight(art.getSourceId()));
			}
			frontpage.append("\" id=\"");
			frontpage.append(art.getId());
			frontpage.append("\" placement=\"");
			// Appended as an Object, so a missing priority prints as null.
			frontpage.append(rels[i].getAttribute("priority"));
			Integer elementLayoutId = (Integer)rels[i].getAttribute("layoutId");
			// A layout name is written only for a positive layout id.
			if(elementLayoutId != null && elementLayoutId.intValue() > 0){
				Layout l = ol.getLayout(elementLayoutId);
				frontpage.append("\" layoutname=\"");
				frontpage.append(StringUtil.escapeHtmlLight(l.getName()));
			}
			Timestamp activateDate = (Timestamp)rels[i].getAttribute("activateDate");
			// A date is written only when present and its year differs from the year of
			// PoolEntry's invalid-date marker, so any date in that year is treated as unset.
			if(activateDate != null && activateDate.getYear() != PoolEntry.INVALID_ACTIVATEDATE.getYear()){
				frontpage.append("\" activatedate=\"");
				frontpage.append(activateDate.toString());
			}
			Timestamp expireDate = (Timestamp)rels[i].getAttribute("expireDate");
			if(expireDate != null && expireDate.getYear() != PoolEntry.INVALID_EXPIREDATE.getYear()){
				frontpage.append("\" expiredate=\"");
				frontpage.append(expireDate.toString());
			}
			// Closes the quote of whichever attribute came last, then closes the element.
			frontpage.append("\"/>");
		}



		// End tag for the frontpage
		frontpage.append("</frontpage>");

		return frontpage.toString();
	}

}
