/*
 * Declares the editable side of a media. It offers setters for the fields Media reads, version
 * add, remove and default selection, attribute, offset and publish setters, and a catalog id
 * setter. The create, create(int) and update methods then hand the whole transaction to the API's
 * object updater. In MediaTransactionImpl each setter writes to a private copy of the data, not to
 * the media it was made from.
 */
package neo.xredsys.api;

import java.util.Collection;

public interface MediaTransaction extends Media, IOTransaction, ReferenceEntityTransaction
{
    /**
     * Variant of create that also passes a catalog id to the object updater.
     */
    public boolean create(int catId) 
    throws PersistentStoreException, NoSuchObjectException, 
        IllegalOperationException;
    public boolean update()
    throws PersistentStoreException, NoSuchObjectException, 
        IllegalOperationException;
    public void setName(String name)
    throws PersistentStoreException, NoSuchObjectException;
    public void setMediaId(int mediaId)
    throws PersistentStoreException, NoSuchObjectException;
    public void setCodeId(int codeId)
    throws PersistentStoreException, NoSuchObjectException;
    public void setReferredID(int referredID)
    throws PersistentStoreException, NoSuchObjectException;
    public void setDescription(String description)
    throws PersistentStoreException, NoSuchObjectException;
    public void setDefaultVersion(MultimediaVersion mediaVersion)
    throws PersistentStoreException, NoSuchObjectException;
	public void addVersion(MultimediaVersion mediaVersion)
    throws PersistentStoreException, NoSuchObjectException;
    /**
     * In MediaTransactionImpl neither removeVersion overload touches the stored versions. Each
     * only appends a version type name to the collection returned by getRemovedVersions.
     */
    public void removeVersion(MultimediaVersion mediaVersion)
    throws PersistentStoreException, NoSuchObjectException;
    public void removeVersion(String version)
    throws PersistentStoreException, NoSuchObjectException;
    public void setAttribute(String key, String attribute)
        throws PersistentStoreException, NoSuchObjectException;
    public void setAttribute(String key, String attribute, int type)
        throws PersistentStoreException, NoSuchObjectException;
    public void setStartOffset(String offset)
        throws PersistentStoreException, NoSuchObjectException;
    public void setStopOffset(String offset)
        throws PersistentStoreException, NoSuchObjectException;
    /**
     * The Boolean form is stored as its string value, and the String form is passed through
     * unchanged.
     */
    public void setPublished(Boolean bool)
        throws PersistentStoreException, NoSuchObjectException;
    public void setPublished(String bool)
        throws PersistentStoreException, NoSuchObjectException;
    public boolean create()
    throws PersistentStoreException, NoSuchObjectException, 
        IllegalOperationException;
    public void setAuthor(String newValue)
    throws PersistentStoreException, NoSuchObjectException;
    public void setCategory(String newValue)
    throws PersistentStoreException, NoSuchObjectException;
    public void setSupplementalCategory(String newValue)
    throws PersistentStoreException, NoSuchObjectException;
    public void setCity(String newValue)
    throws PersistentStoreException, NoSuchObjectException;
    public void setProvinceState(String newValue)
    throws PersistentStoreException, NoSuchObjectException;
    public void setCountryCode(String newValue)
    throws PersistentStoreException, NoSuchObjectException;
    public void setCountry(String newValue)
    throws PersistentStoreException, NoSuchObjectException;
    public void setCredit(String newValue)
    throws PersistentStoreException, NoSuchObjectException;
    public void setLocalCaption(String newValue)
    throws PersistentStoreException, NoSuchObjectException;
    void setCopyright(String pCopyright)    throws PersistentStoreException, NoSuchObjectException;
    
    void setAlttext(String pAlttext)    throws PersistentStoreException, NoSuchObjectException;
    void setLocation(String pLocation)    throws PersistentStoreException, NoSuchObjectException;
    public void rehashVersions()
    throws PersistentStoreException, NoSuchObjectException;
	/**
	 * Stores into the field that getNewCatalogId reads, without any load check.
	 */
	public void setNewCatalogId(int pNewCatalogId);
    /**
     * Version type names queued for removal, in call order and with duplicates kept.
     */
    public Collection getRemovedVersions();
}
