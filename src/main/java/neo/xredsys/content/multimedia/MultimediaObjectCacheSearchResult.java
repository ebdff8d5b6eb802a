/*
 * Represents one multimedia search result by its multimedia ID and publication ID, and loads the
 * full MultimediaObject only when a getter first needs it. Every getter except getMultimediaID
 * forwards to the private getObject, which resolves the object once and keeps it in mObject.
 * Calling setMultimediaID clears that held object, so the next getter loads the one for the new
 * ID. All getters are final, so subclasses cannot bypass this lazy forwarding.
 */
package neo.xredsys.content.multimedia;

import neo.xredsys.Catalog;
import neo.xredsys.DatabaseException;
import neo.xredsys.MultimediaObject;
import neo.xredsys.MultimediaVersion;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.persistent.PersistentFactory;

/**
 * Extends the plain search result, so the catalog ID and publication ID are still kept in fields
 * here, while the object's own data comes from the loaded object.
 */
public class MultimediaObjectCacheSearchResult extends MultimediaObjectSearchResult{
	
	/**
	 * Holds the loaded object; null means nothing has been resolved for the current mMultimediaID
	 * yet, and getObject fills it on the next call.
	 */
	private MultimediaObject mObject = null;
	/**
	 * Starts at -1, which getObject treats like any non-positive ID and answers with a new empty
	 * object instead of a cache lookup.
	 */
	private int mMultimediaID = -1;
	
	/**
	 * Only stores the IDs; no lookup happens here, so building many results for a search list
	 * costs nothing until a getter is called.
	 */
	public MultimediaObjectCacheSearchResult (int id, int pubID ) {		
		mMultimediaID = id;
		setPubID(pubID);
	}
	
	/**
	 * Resetting mObject here is what keeps the held object and the ID in step; without it, getters
	 * would keep answering for the previous ID.
	 */
	public final void setMultimediaID(int id){
		mMultimediaID = id;
		mObject = null;
	}
	
	
	/**
	 * Loads at most once per ID: the first call picks a source, and later calls return the same
	 * instance until setMultimediaID clears it.
	 */
	private MultimediaObject getObject(){
		if (mObject == null) {
			// Only positive IDs are looked up, so an ID of 0 or the default -1 never reaches the
			// manager.
			if (getMultimediaID() > 0) {
				// Reads through the multimedia manager's cache by ID instead of running a query of
				// its own for each result.
				mObject = MultimediaManager.getMultimediaManager().getMultimediaObjectFromCache(getMultimediaID());
			}else{
				// For a result with no valid ID, getters answer from a newly created object rather
				// than from a stored one.
				mObject = PersistentFactory.createMultimediaObject();
			}
		}
		
		// Returns the same instance on every call for a given ID, so any state the caller changes
		// on it is seen by later getters.
		return mObject;
	}
	
	/**
	 * @see neo.xredsys.MultimediaObject#getLastModified()
	 */
	public final java.sql.Timestamp getLastModified() {
		// Like each forwarding getter below, this triggers the cache load on its first call, so
		// that call may cost a lookup.
		return getObject().getLastModified();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getCatalog()
	 */
	public final Catalog getCatalog() throws DatabaseException {
		// The DatabaseException from the loaded object's catalog lookup passes straight to the
		// caller, uncaught.
		return getObject().getCatalog();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getReferenceID()
	 */
	public final int getReferenceID() {
		return getObject().getReferenceID();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getSourceName()
	 */
	public final java.lang.String getSourceName() {
		return getObject().getSourceName();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getSourceID()
	 */
	public final java.lang.String getSourceID() {
		return getObject().getSourceID();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getGenericName()
	 */
	public final java.lang.String getGenericName() {
		return getObject().getGenericName();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getReferenceIDBD()
	 */
	public final java.math.BigDecimal getReferenceIDBD() {
		return getObject().getReferenceIDBD();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getEntityType()
	 */
	public final int getEntityType() {
		return getObject().getEntityType();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getEntityTypeBD()
	 */
	public final java.math.BigDecimal getEntityTypeBD() {
		return getObject().getEntityTypeBD();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getEntityState()
	 */
	public final int getEntityState() {
		return getObject().getEntityState();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getEntityStateBD()
	 */
	public final java.math.BigDecimal getEntityStateBD() {
		return getObject().getEntityStateBD();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getStateChange()
	 */
	public final java.sql.Timestamp getStateChange() {
		// Replaces the superclass getter that returns its own stored field, so a value passed to
		// setStateChange on this class is not what this method returns; the time always comes from
		// the loaded object.
		return getObject().getStateChange();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getPublishDate()
	 */
	public final java.sql.Timestamp getPublishDate() {
		return getObject().getPublishDate();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getCreationDate()
	 */
	public final java.sql.Timestamp getCreationDate() {
		return getObject().getCreationDate();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getFirstPublished()
	 */
	public final java.sql.Timestamp getFirstPublished() {
		return getObject().getFirstPublished();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getName()
	 */
	public final java.lang.String getName() {
		return getObject().getName();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getPath()
	 */
	public final java.lang.String getPath() throws DatabaseException {
		return getObject().getPath();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getAttributes()
	 */
	public final java.util.Hashtable getAttributes() {
		return getObject().getAttributes();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getLocation()
	 */
	public final java.lang.String getLocation() throws NoSuchObjectException {
		return getObject().getLocation();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getCountry()
	 */
	public final java.lang.String getCountry() throws NoSuchObjectException {
		return getObject().getCountry();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getVersion()
	 */
	public final java.util.Hashtable getVersion() {
		// The three getVersion overloads all forward unchanged; the name or numeric ID goes to the
		// loaded object, which alone resolves the version.
		return getObject().getVersion();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getVersion(java.lang.String)
	 */
	public final MultimediaVersion getVersion(java.lang.String name) {
		return getObject().getVersion(name);
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getVersion(int)
	 */
	public final MultimediaVersion getVersion(int id) {
		return getObject().getVersion(id);
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getTypeID()
	 */
	public final int getTypeID() {
		return getObject().getTypeID();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getTypeIDBD()
	 */
	public final java.math.BigDecimal getTypeIDBD() {
		return getObject().getTypeIDBD();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getReferredID()
	 */
	public final int getReferredID() {
		return getObject().getReferredID();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getReferredIDBD()
	 */
	public final java.math.BigDecimal getReferredIDBD() {
		return getObject().getReferredIDBD();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getUrl()
	 */
	public final java.lang.String getUrl() {
		return getObject().getUrl();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getStreamingUrl()
	 */
	public final java.lang.String getStreamingUrl() throws DatabaseException {
		return getObject().getStreamingUrl();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getMultimediaID()
	 */
	public final int getMultimediaID() {
		// Answers from the stored field without loading anything, so it is cheap and reflects
		// setMultimediaID at once, even for an ID of 0 or -1.
		return mMultimediaID;
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getMultimediaIDBD()
	 */
	public final java.math.BigDecimal getMultimediaIDBD() {
		// Unlike getMultimediaID, this comes from the loaded object, so for a non-positive ID it
		// reflects the new empty object, not mMultimediaID.
		return getObject().getMultimediaIDBD();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getCodeID()
	 */
	public final int getCodeID() {
		return getObject().getCodeID();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getCodeIDBD()
	 */
	public final java.math.BigDecimal getCodeIDBD() {
		return getObject().getCodeIDBD();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getDescription()
	 */
	public final java.lang.String getDescription() {
		return getObject().getDescription();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getDefaultVersion()
	 */
	public final MultimediaVersion getDefaultVersion() {
		return getObject().getDefaultVersion();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getVersionByID(int)
	 */
	public final MultimediaVersion getVersionByID(int versionID) {
		return getObject().getVersionByID(versionID);
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getVersions()
	 */
	public final MultimediaVersion[] getVersions() {
		return getObject().getVersions();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getAttribute(java.lang.String)
	 */
	public final java.lang.String getAttribute(java.lang.String key) throws NoSuchObjectException {
		// Each attribute getter passes the key, and type where given, to the loaded object and
		// rethrows its NoSuchObjectException.
		return getObject().getAttribute(key);
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getAttribute(java.lang.String, int)
	 */
	public final java.lang.String getAttribute(java.lang.String key, int type) throws NoSuchObjectException {
		return getObject().getAttribute(key, type);
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getAttributeKeys()
	 */
	public final java.util.Enumeration getAttributeKeys() {
		return getObject().getAttributeKeys();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getAttributeKeys(int)
	 */
	public final java.util.Enumeration getAttributeKeys(int type) {
		return getObject().getAttributeKeys(type);
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getAttributeTypes()
	 */
	public final java.util.Enumeration getAttributeTypes() {
		return getObject().getAttributeTypes();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getPhotographer()
	 */
	public final java.lang.String getPhotographer() throws NoSuchObjectException {
		return getObject().getPhotographer();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getCopyright()
	 */
	public final java.lang.String getCopyright() throws NoSuchObjectException {
		return getObject().getCopyright();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getAlttext()
	 */
	public final java.lang.String getAlttext() throws NoSuchObjectException {
		return getObject().getAlttext();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getAuthor()
	 */
	public final java.lang.String getAuthor() throws NoSuchObjectException {
		return getObject().getAuthor();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getCategory()
	 */
	public final java.lang.String getCategory() throws NoSuchObjectException {
		return getObject().getCategory();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getSupplementalCategory()
	 */
	public final java.lang.String getSupplementalCategory() throws NoSuchObjectException {
		return getObject().getSupplementalCategory();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getCity()
	 */
	public final java.lang.String getCity() throws NoSuchObjectException {
		return getObject().getCity();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getProvinceState()
	 */
	public final java.lang.String getProvinceState() throws NoSuchObjectException {
		return getObject().getProvinceState();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getCountryCode()
	 */
	public final java.lang.String getCountryCode() throws NoSuchObjectException {
		return getObject().getCountryCode();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getCredit()
	 */
	public final java.lang.String getCredit() throws NoSuchObjectException {
		return getObject().getCredit();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getLocalCaption()
	 */
	public final java.lang.String getLocalCaption() throws NoSuchObjectException {
		return getObject().getLocalCaption();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getStartOffset()
	 */
	public final java.lang.String getStartOffset() throws NoSuchObjectException{
		return getObject().getStartOffset();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getStopOffset()
	 */
	public final java.lang.String getStopOffset() throws NoSuchObjectException{
		return getObject().getStopOffset();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getPublished()
	 */
	public final java.lang.String getPublished() throws NoSuchObjectException {
		return getObject().getPublished();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getXMLContent()
	 */
	public final java.lang.String getXMLContent() {
		return getObject().getXMLContent();
	}

	/**
	 * @see neo.xredsys.MultimediaObject#getTransaction()
	 */
	public final neo.dbaccess.Transaction getTransaction() {
		// Hands out the loaded object's transaction as is; two calls for the same ID return
		// whatever that one object holds.
		return getObject().getTransaction();
	}

}
