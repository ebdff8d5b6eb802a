package neo.xredsys.api;

/**
 * Provides interface for transaction objects for images.
 */
public interface ImageTransaction extends MediaTransaction {


    /**
     * Sets the photographer who took the image
     *
     * @param photographer  photographer of the image
     */
    void setPhotographer(String photographer) throws PersistentStoreException,
            NoSuchObjectException;

    /**
     * Sets the copyright of the image
     *
     * @param copyright  copyright of the image
     */
    void setCopyright(String copyright) throws PersistentStoreException,
            NoSuchObjectException;

    /**
     * @param alttext the alternative text to set
     */
    void setAlttext(String alttext) throws PersistentStoreException,
            NoSuchObjectException;

    /**
     * @param location the location to set
     */
    void setLocation(String location) throws PersistentStoreException,
            NoSuchObjectException;

    /**
     * @param author
     *            the author to set
     */
    void setAuthor(String author) throws PersistentStoreException,
            NoSuchObjectException;

    /**
     * @param category
     *            the category to set
     */
    void setCategory(String category) throws PersistentStoreException,
            NoSuchObjectException;

    /**
     * @param supplementalCategory
     *            the supplementalCategory to set
     */
    void setSupplementalCategory(String supplementalCategory)
            throws PersistentStoreException, NoSuchObjectException;

    /**
     * @param city
     *            the city to set
     */
    void setCity(String city) throws PersistentStoreException,
            NoSuchObjectException;

    /**
     * @param provinceState
     *            the province/state to set
     */
    void setProvinceState(String provinceState) throws PersistentStoreException,
            NoSuchObjectException;

    /**
     * @param countryCode
     *            the 3 letter country code to set
     */
    void setCountryCode(String countryCode)
            throws PersistentStoreException, NoSuchObjectException;

    /**
     * @param country
     *            the country to set
     */
    void setCountry(String country) throws PersistentStoreException,
            NoSuchObjectException;

    /**
     * @param credit
     *            the credit to set
     */
    void setCredit(String credit) throws PersistentStoreException,
            NoSuchObjectException;

    /**
     * @param localCaption
     *            the local caption to set
     */
    void setLocalCaption(String localCaption)
            throws PersistentStoreException, NoSuchObjectException;
}
