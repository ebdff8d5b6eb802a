package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * The write side of a Link. In LinkTransactionImpl every setter except setNewCatalogId first calls
 * checkLoaded, so it throws NoSuchObjectException when no IO link can be found. setNewCatalogId
 * declares no exceptions and stores the id on the object itself rather than on the IO link. The
 * value is then read back through getNewCatalogId, which returns -1 until it is set.
 */
public interface LinkTransaction extends Link, IOTransaction, ReferenceEntityTransaction {


    /**
     * Sets the id.
     * @param linkId the id of this Link.
     */
    public void setLinkId( int linkId )
    throws PersistentStoreException, NoSuchObjectException;

    /**
     * Sets the link text.
     * @param linkText the new text of this link.
     */
    public void setLinkText( String linkText )
    throws PersistentStoreException, NoSuchObjectException;

    /**
    * Sets the source.
    * @param source the new source of this link.
    */
	public void setSource( String source )
    throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the description.
	 * @param description the new description of this link.
	 */
	public void setDescription( String description )
    throws PersistentStoreException, NoSuchObjectException;

    /**
     * Set whether the link is live.
     *
     * @param isLive the new status of this link.
     */
	public void setIsLive( boolean isLive )
    throws PersistentStoreException, NoSuchObjectException;

    /**
     * Sets the last time the link has been checked.
     * @param lastChecked the date of the last check of this link.
     */
	public void setLastChecked( Timestamp lastChecked )
    throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the last time the link was found to be OK.
	 * @param lastOK the date of the last successful check of this link
	 */
	public void setLastOK( Timestamp lastOK )
    throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the url for this link.
	 * @param url the url for this link
	 */
	public void setUrl( String url )
    throws PersistentStoreException, NoSuchObjectException;


    /**
     * Sets the new content for this link.
     * @param linkContent the Vector that represents the content.
     */
	public void setLinkContent( Vector linkContent )
    throws PersistentStoreException, NoSuchObjectException;


    /**
     * Sets the reference type for reference to this link.
     * @param referenceType String representing the type of reference to this link.
     */
    public void setReferenceType( String referenceType )
    throws PersistentStoreException, NoSuchObjectException;


     /**
      * Set the id of the new catalog that this link is created in.
      * @param newCatalogId the id of the new catalog.
      */
     public void setNewCatalogId( int newCatalogId );



}
