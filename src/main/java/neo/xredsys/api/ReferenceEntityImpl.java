/*
 * Backs the API view of an entity with a persistent record. setIORE copies the record's fields and
 * turns its numeric state and type codes into Type objects through the type manager. Getters load
 * the record on demand, and setters write the record and the copy together. Catalog, article and
 * relation queries go to the API's relation loader and updater, and the containing-catalog list is
 * cached after its first lookup.
 */
package neo.xredsys.api;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import neo.xredsys.api.util.CacheList;
import neo.xredsys.persistent.PersistentFactory;

/**
 * Keeps the persistent entity in ioRE plus copies of its fields. Getters load it on first use
 * through checkLoadedRE; some setters write only to ioRE.
 */
public abstract class ReferenceEntityImpl extends IOObjectImpl implements ReferenceEntity {

	/**
	 * After any setIORE call this is non-null, because a null argument is swapped for a new empty
	 * record.
	 */
	neo.xredsys.ReferenceEntity ioRE;

	// Loaded state
	boolean complete;
	/**
	 * Copies filled by setIORE; getters return these rather than reading the record again.
	 */
	String genericName;
	String url;
	Timestamp stateChange;
	Type referenceType;
	Type referenceState;
	Timestamp publishDate;
	Timestamp lastModified;
	Timestamp creationDate;
	Timestamp firstPublished;
	/**
	 * Set on the first getCatalogsContaining call and never reset in this class, so later catalog
	 * changes are not seen through this object.
	 */
	private CacheList mCatalogs=null;

	public ReferenceEntityImpl() {
	}

	public ReferenceEntityImpl(neo.xredsys.ReferenceEntity value,int pubId) {
		this(value.getReferenceID(),pubId);
		setIORE(value);
	}

	/**
	 * The record is shared only when the other object is this implementation. Otherwise none is
	 * set here, and the first getter loads one through checkLoadedRE.
	 */
	public ReferenceEntityImpl(ReferenceEntity ref) {
		super(ref);
		if (ref instanceof ReferenceEntityImpl) {
			setIORE(((ReferenceEntityImpl)ref).getIORE());
		}
	}

	public ReferenceEntityImpl(int refId, int pubId) {
		super(refId);
		setOwnerPublicationId(pubId);
	}
	
	public ReferenceEntityImpl(int pubId) {
		setOwnerPublicationId(pubId);
	}

	public neo.xredsys.ReferenceEntity getIORE() {
		return ioRE;
	}
	

	public void setIORE(neo.xredsys.ReferenceEntity r) {
		ioRE = r;
		// A null entity clears the copied fields and puts a fresh empty persistent entity in
		// place. The four date fields are cleared as well.
		if (ioRE==null) {
			genericName = null;
			url = null;
			stateChange = null;
			publishDate = null;
			lastModified = null;
			creationDate = null;
			firstPublished = null;
			referenceState = null;
			referenceType = null;
			ioRE = PersistentFactory.createReferenceEntity();	
		}
		else {
			genericName = r.getGenericName();
			url = r.getUrl();
			stateChange = r.getStateChange();
			publishDate = r.getPublishDate();
			lastModified = r.getLastModified();
			creationDate = r.getCreationDate();
			firstPublished = r.getFirstPublished();
			
			try {
				// Each Type lookup fails on its own: a store error leaves only that field null and
				// prints the trace, so the rest of the copy still completes.
				referenceState = IOAPI.getAPI().getTypeManager().getType(Type.EntityStateType,r.getEntityState());
			} catch (PersistentStoreException e) {
				referenceState = null;
				e.printStackTrace();
			}

			try {
				referenceType = IOAPI.getAPI().getTypeManager().getType(Type.EntityType,r.getEntityType());
			} catch (PersistentStoreException e) {
				referenceType = null;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reloads by id when isValid holds, otherwise installs a new empty record; either way the
	 * copied fields are overwritten.
	 */
	public void refreshRE() throws PersistentStoreException, NoSuchObjectException {
		if (isValid()) {
			setIORE(IOUtil.getIOReferenceEntity(getId()));
		}
		else {
			setIORE(PersistentFactory.createReferenceEntity());
		}
	}

	public void checkLoadedRE() throws PersistentStoreException, NoSuchObjectException {
		
		// Loading happens only while no record is set. Once setIORE has run, later getters reuse
		// the same record and copies without reading the store.
		if (getIORE()==null)
			refreshRE();
			
		if (getIORE()==null)
			throw new NoSuchObjectException("The reference entity does not exist.");
	}
		
	// *** EntityRelation methods ***
	
	public boolean getComplete() {return this.complete;}
	/**
	 * The flag lives only on this object; setIORE neither reads nor writes it.
	 */
	public boolean isComplete() {return this.getComplete();}
	public void setComplete(boolean complete) {this.complete=complete;}

	// Get the catalogs to which this REF-E belongs
	public Catalog[] getCatalogs() throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getCatalogs(this);
	}

	// --- Cached version of catalog lookup
	public Catalog[] getCatalogsContaining() throws PersistentStoreException, NoSuchObjectException {
		
		Catalog[] catalogs = null;
		
		// Check if in cached catalog list
		if(mCatalogs != null) {
			// Later calls copy the cached list into a new array instead of asking the loader
			// again.
			catalogs = (Catalog[])mCatalogs.toArray(new Catalog[mCatalogs.size()]);
		
		} else {
			
			catalogs = 
				IOAPI.getAPI().getRelationLoader().getCatalogsContaining(this);
			
			// The loader's first answer is cached even when it is empty, since only a null cache
			// triggers a lookup.
			mCatalogs = new CacheList (catalogs);
		}
		
		return catalogs;
	}
	
	// Get the root catalogs for this REF-E
	public Catalog[] getRootCatalogs() throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getRootCatalogs(this);
	}

	// EntityState
	public String 		getGenericName() throws PersistentStoreException, NoSuchObjectException {
		// Each getter first makes sure a record is present, then returns the copy made by setIORE.
		checkLoadedRE();
		return genericName;
	}
	public String				getUrl() throws PersistentStoreException, NoSuchObjectException {
		checkLoadedRE();
		return url;
	}
	public Timestamp			getStateChange() throws PersistentStoreException,NoSuchObjectException {
		checkLoadedRE();
		return stateChange;
	}
	public Type				getReferenceType() throws PersistentStoreException,NoSuchObjectException {
		checkLoadedRE();
		return referenceType;
	}

	public String getSourceId() {
		checkLoadedRE();
		// Source id and name have no copy and are read straight from the record.
		return ioRE.getSourceID();
	}

	public String getSourceName() {
		checkLoadedRE();
		return ioRE.getSourceName();
	}
	
	
	// ******************** Setters for the transaction interface
	public void setReferenceState(Type t) throws PersistentStoreException,NoSuchObjectException {
		checkLoadedRE();
		referenceState = t;
		// The state goes to the record as the Type's numeric id, the reverse of the lookup in
		// setIORE. t must not be null, because its id is read.
		ioRE.setEntityState(t.getId());
	}
	
	public Type getReferenceState() {
		checkLoadedRE();
		return referenceState;
	}
	
	public void setPublishDate(Timestamp t) throws PersistentStoreException,NoSuchObjectException {
		checkLoadedRE();
		// The persistent entity and the cached copy change together; the same holds for the
		// other date, name and url setters below.
		ioRE.setPublishDate(t);
		publishDate = t;
	}
	
	public Timestamp getPublishDate() {
		checkLoadedRE();
		return publishDate;
	}
	
	public void setLastModified(Timestamp t) throws PersistentStoreException,NoSuchObjectException {
		checkLoadedRE();
		ioRE.setLastModified(t);
		lastModified = t;
	}
	
	public Timestamp getLastModified() {
		checkLoadedRE();
		return lastModified;
	}
	
	public void setCreationDate(Timestamp t) throws PersistentStoreException,NoSuchObjectException {
		checkLoadedRE();
		ioRE.setCreationDate(t);
		creationDate = t;
	}
	
	public Timestamp getCreationDate() {
		checkLoadedRE();
		return creationDate;
	}
	
	public void setFirstPublished(Timestamp t) throws PersistentStoreException,NoSuchObjectException {
		checkLoadedRE();
		ioRE.setFirstPublished(t);
		firstPublished = t;
	}

	public Timestamp getFirstPublished() {
		checkLoadedRE();
		return firstPublished;
	}

	public void setGenericName(String name) throws PersistentStoreException, NoSuchObjectException {
		checkLoadedRE();
		ioRE.setGenericName(name);
		genericName = name;
	}
	
	public void setUrl(String url) throws PersistentStoreException, NoSuchObjectException {
		checkLoadedRE();
		ioRE.setUrl(url);
		this.url = url;
	}
	
	public void setStateChange(Timestamp x) throws PersistentStoreException,NoSuchObjectException {
		checkLoadedRE();
		ioRE.setStateChange(x);
		stateChange = x;
	}
	
	public void setType(Type x) throws PersistentStoreException,NoSuchObjectException {
		checkLoadedRE();
		// Only the record's type id changes; referenceType keeps its old value until setIORE runs
		// again.
		ioRE.setEntityType(x.getId());
	}

	public void setSourceName(String x) throws PersistentStoreException, NoSuchObjectException {
		checkLoadedRE();
		// As with setType, the source setters touch only the record, which is where getSourceId
		// and getSourceName read.
		ioRE.setSourceName(x);
	}

	public void setSourceId(String x) throws PersistentStoreException, NoSuchObjectException {
		checkLoadedRE();
		ioRE.setSourceID(x);
	}

	public Article[] getArticles(final Type relationType) throws PersistentStoreException, NoSuchObjectException {
		final ReferenceEntity reference = this;
		
		// The loader call runs inside doPrivileged, so it runs with this class's permissions
		// rather than being narrowed by those of its callers.
		Article[] articles = (Article[]) 
			AccessController.doPrivileged(
					new PrivilegedAction() {
						public Object run() {
							return IOAPI.getAPI().getRelationLoader().getReferringArticles(reference,relationType);
						}
					}
			);
			
		return articles;
	}

	public Article[] getArticles() {
		return getArticles(null);
	}
	
	public IORelation[] getArticleRelations() {
		return IOAPI.getAPI().getRelationLoader().getReferringArticleRelations(this);
	}

	public IORelation[] getArticleRelations(Type relationType) {
		return IOAPI.getAPI().getRelationLoader().getReferringArticleRelations(this,relationType);
	}
	
	public void addArticle(Article article,Type relationType) {
		// -1 is the priority stored when none is given.
		addArticle(article,relationType,-1);
	}

	public void addArticle(Article article,Type relationType,int priority) {
		// The relation carries its type and priority as attributes under the keys "type" and
		// "priority", and links the article's hash key to this entity's; e.g. addArticle(a, t)
		// records type t with priority -1.
		Map attr = new HashMap();
		attr.put("type",relationType);
		attr.put("priority",new Integer(priority));
		IORelation rel = new IORelation(IORelation.ArticleRefersToEntity,article.getHashKey(),getHashKey(),attr);
		IOAPI.getAPI().getRelationUpdater().addEntityToArticle(rel);
	}

	public void removeArticle(Article article) {
		IOAPI.getAPI().getRelationUpdater().removeEntitiesFromArticle(article,this);
	}

	public void removeArticle(Type relationType) {
		// The single type is wrapped in a one-element array because the updater takes a list of
		// types.
		IOAPI.getAPI().getRelationUpdater().removeArticlesFromEntity(this,new Type[]{relationType});
	}

}
