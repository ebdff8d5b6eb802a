package neo.xredsys.api;

import java.util.Enumeration;
import java.util.Hashtable;

import neo.xredsys.DatabaseException;

/**
 * <p>
 * Description: Media is a reference to a file.
 * </p>
 *
 */


public interface Media extends ReferenceEntity {

	/*Strings used when ordering media*/
	public static final String SEARCH_ORDERBY_DATE = "date";
	/**
	 * Callers must pass the value "alphanumerical", which differs from the constant's name.
	 */
	public static final String SEARCH_ORDERBY_ALPHABETICALLY = "alphanumerical";
	public static final String SEARCH_ORDERBY_NOTHING = "";

	/**
     * Get the IOTransaction block that can be used when updating or adding a new this.
     * @return IOTransaction block for this instance
     */
    public IOTransaction getTransactionObject();


    /**
     * @return The credit and copyright information.
     */
    public String getCopyright()
        throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get the id of the referred object of the reference..
     * @return the id of the referred object, for a Media a multimedia id
     */
    public int getReferredID() throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the path of this media, that is a concatenation of the name and the
     * catalogs in which it resides
     * @return the path of the media object
     */
    public String getPath()
        throws DatabaseException, PersistentStoreException, NoSuchObjectException;

    /**
     * Refreshes instance with info stored in the persistent store.
     */
    public void refresh() throws PersistentStoreException, NoSuchObjectException;

    /**
     * @return the unique id of the code of this multimediafile.
     */
    public int getCodeId() throws PersistentStoreException, NoSuchObjectException;

    /**
     * @return the name of the MultimediaFile which is the original file name.
     */
    public String getName()
        throws PersistentStoreException, NoSuchObjectException;

    /**
     * @return the text describing the decoded content.
     */
    public String getDescription()
        throws PersistentStoreException, NoSuchObjectException;


    /**
     * get if there is a versioned file of type mimeType
     * @param mimeType version mimetype to test
     * @return true if version of mimeType exists
     */
    public boolean getVersionExist(String mimeType);

    /**
     * Return the default version of a multimedia.
     */
    MultimediaVersion getDefaultVersion() throws PersistentStoreException, NoSuchObjectException;

    /**
     * get the file which is of MultimediaType which corresponds to the Mimetype given.
     * @param mimeType is of type String.
     * @return the MultimediaFile of the corresponding type.
     */
    public MultimediaVersion getVersion( String mimeType )
        throws PersistentStoreException, NoSuchObjectException;

    /**
     * get the Version of a Multimedia corresponding to an index
     *
     */
    public MultimediaVersion getVersion( int index )
        throws PersistentStoreException, NoSuchObjectException;

    /**
     * get the Version of a Multimedia corresponding to an id.
     *
     */
    public MultimediaVersion getVersionById( int id )
        throws PersistentStoreException, NoSuchObjectException;

    /**
     * Unlike the overloads taking a mime type, an index or an id, this one takes no selector.
     */
    public MultimediaVersion getVersion()
        throws PersistentStoreException, NoSuchObjectException;


    /**
     * @return the set of versions of this file.
     */
    public MultimediaVersion[] getVersions()
        throws PersistentStoreException, NoSuchObjectException;

    /**
     *
     * @return one MultimediaReferenceAttribute out of the hashtable
     * of attributes relating to this MultimediaReferenceAttribute impl.
     */
    public String getAttribute(String value) throws PersistentStoreException,
                                                  NoSuchObjectException ;

   /**
    *
    * @return one MultimediaReferenceAttributes out of several
    * attributes of the same name
    */
   public String getAttribute( String name, int index )
        throws PersistentStoreException, NoSuchObjectException;

    /**
     * @return offset time in media
     */
    public String getStartOffset() throws PersistentStoreException, NoSuchObjectException;

    /**
    * get the multimediaid belonging to this multimediafile
    */
    public int getMultimediaID();

    /**
    * @return stop offset time in media
    */
    public String getStopOffset() throws PersistentStoreException, NoSuchObjectException;

    /**
    * get a multimediafile name for streaming
    */
    public String getStreamingUrl()
    throws PersistentStoreException, NoSuchObjectException, DatabaseException;

    /**
     * State whether this Multimedia is published or not.
     */
    public Boolean getPublished()
    throws PersistentStoreException, NoSuchObjectException;

    /**
    * @return an enumeration of attribute names
    */
    public Enumeration getAttributeKeys()
        throws PersistentStoreException, NoSuchObjectException;

    /**
    * @return an enumeration of attribute names
    */
    public Enumeration getAttributeKeys( int index )
        throws PersistentStoreException, NoSuchObjectException;

    /**
    * @return an enumeration of attribute types
    */
    public Enumeration getAttributeTypes()
        throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns the author of this object.
     * @return the author of this object.
     */
    public String getAuthor()
        throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get the id of the new catalog that this Media should be created in.
     * If no such catalog has been specified -1 should be returned.
     * @return the id of the new catalog, or -1 if none was specified.
     */
    public int getNewCatalogId();


    /**
     * Get the catalog that this Media resides in.
     */
    public Catalog getCatalog()
        throws PersistentStoreException, NoSuchObjectException, DatabaseException;


    /**
     * Gets the media category of this media. A set of predefined
     * media categories exists and append and insert uses this
     * to check if the file is allowed to be inserted.
     * @return the string identifying an entry in the MediaCategories
     * object
     */
    public String getCategory()
        throws PersistentStoreException, NoSuchObjectException;


	/**
	 * Returns the supplemental category of this object.
	 * @return the supplemental category of this object.
	 */
	public String getSupplementalCategory()
		throws PersistentStoreException, NoSuchObjectException;


    /**
     * Get the city that is tied to this Media object.
     */
    public String getCity()
        throws PersistentStoreException, NoSuchObjectException;


    /**
     * Get the province or state that is tied to this MultimediaFile object.
     */
    public String getProvinceState()
        throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get the country code that is tied to this Media object.
     */
    public String getCountryCode()
        throws PersistentStoreException, NoSuchObjectException;


    /**
     * Get the country that is tied to this MultimediaFile object.
     */
    public String getCountry()
        throws PersistentStoreException, NoSuchObjectException;


    /**
     * Get the credit that is tied to this Media object.
     */
    public String getCredit()
        throws PersistentStoreException, NoSuchObjectException;


    /**
     * Get the location that is tied to this Media object.
     */
    public String getLocation()
        throws PersistentStoreException, NoSuchObjectException;


    /**
     * Get the alttext that is tied to this Media object.
     */
    public String getAlttext()
        throws PersistentStoreException, NoSuchObjectException;

    /**
     * Get the localcaption that is tied to this Media object.
     */
    public String getLocalCaption()
        throws PersistentStoreException, NoSuchObjectException;

    /**
     * Returns all Media reference attributes and their values.
     */
    public Hashtable getAttributes();

    /**
     * Inner util class for holding info about thumb version of a
     * multimedia, i.e. version info like url, height and width.
     */
    public interface TransientMultimediaVersion {
        /**
         * Sizes of the thumb version returned by getThumbnailVersion.
         */
        public int getHeight();
        public int getWidth();
        /**
         * One form takes a base URL and one does not; both return the URL of the same thumb
         * version.
         */
        public String getUrl(String baseUrl);
        public String getUrl();
    }
    
    /**
     * Get a representation of a thumb version of this media.
     *
     * @param desiredWidth is in pixels
     * @param desiredHeight is in pixels
     * @return a value object pointing to thumb files.
     */
    public TransientMultimediaVersion getThumbnailVersion( int desiredWidth, int desiredHeight);
}
