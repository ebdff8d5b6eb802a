package neo.xredsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import neo.xredsys.MultimediaObject;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.persistent.PersistentFactory;

/**
 * Provides transaction object implementation for Images.
 */
public class ImageTransactionImpl extends ImageImpl implements ImageTransaction, Serializable {
    /**
     * Holds version type strings, not version objects. Removal is only recorded here; the media
     * object keeps the version. The list is handed out through getRemovedVersions().
     */
    protected ArrayList removedVersions = new ArrayList();

    private ImageImpl image;

    /**
     * Constructor, don't call directly, always via ImageImpl.getTransactionObject()
     *
     * @param mediaImpl the 'real' object
     */
    ImageTransactionImpl(ImageImpl mediaImpl) {
        // super copies the image's state. setObject keeps the original so update() can refresh it
        // afterwards.
        super(mediaImpl);
        setObject(mediaImpl);
        try {
            /**
             * here we clone the ImageImpl, and set the multimediaobject
             */
            MultimediaObject oldObject;
            // Edits go to a fresh media object rather than the original image's. A stored image
            // gets its data copied in; a new image gets fixed placeholder values.
            MultimediaObject newObject = PersistentFactory.createMultimediaObject();
            if (isValid()) {
                checkLoaded();
                oldObject = getIOMedia();
                MultimediaManager mm = MultimediaManager.getMultimediaManager();
                mm.copyMultimediaObject(oldObject, newObject);
            } else {
                //set dummy values for the new multimedia object.
                newObject.setMultimediaID(1000);
                newObject.setReferenceID(1000);
                newObject.setDescription("");
                newObject.setCodeID(1);
                newObject.setAlttext("");
                EntityManager em = EntityManager.getEntityManager();
                // The entity type is looked up by the name "Image" when the transaction is built,
                // not when it is stored.
                newObject.setEntityType(em.getEntityType("Image"));
                newObject.setName("");
            }
            // The same new object is installed as both the media object and the IORE object, so
            // both views see the same edits.
            setIOMedia(newObject);
            setIORE(newObject);
        } catch (Exception e) {
            setIOMedia(null);
            setId(-1);
            throw new IllegalStateException("Could not initialise image transaction", e);
        }
    }

    /**
     * accesor for object variable
     *
     * @return IOObject
     */
    public IOObject getObject() {
        return image;
    }

    /**
     * mutator for object variable
     *
     * @param object
     */
    public void setObject(IOObject object) {
        // Any IOObject that is not an ImageImpl causes a ClassCastException here. Null is
        // accepted.
        image = (ImageImpl) object;
    }

    /**
     * Updates the object
     *
     * @return always false
     * @throws PersistentStoreException exception when IO store is not available
     * @throws NoSuchObjectException    when object is not found
     * @throws IllegalOperationException
     */
    public boolean update() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // isValid() decides between updating the stored object and creating a new one.
        if (isValid()) {
            IOAPI.getAPI().getObjectUpdater().updateMultimedia(this);
        } else {
            IOAPI.getAPI().getObjectUpdater().createMultimedia(this);
        }
        // Order matters here. First this transaction is refreshed, then its id is taken from the
        // reloaded media object. The original image is then refreshed and given the same id, so
        // both agree after a create.
        this.refresh();
        this.setId(getIOMedia().getMultimediaID());
        if (image != null) {
            image.refresh();
            image.setId(getIOMedia().getMultimediaID());
        }
        // The result is false whether the store call updated or created.
        return false;
    }

    /**
     * Unlocks the object
     *
     * @return Returns true if it successeds
     * @throws  IllegalOperationException if the object may not be unlocked
     */
    public boolean release() throws IllegalArgumentException, IllegalOperationException {
        return IOAPI.getAPI().getLockManager().release(this);
    }

    /**
     * Mutator
     *
     * @param name name of the media
     * @throws   PersistentStoreException exception when IO store is not available
     * @throws   NoSuchObjectException    when object is not found
     */
    public void setName(String name) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setName(name);
    }

    /**
     * Mutator
     *
     * @param description media description
     * @throws PersistentStoreException IO store exception
     * @throws NoSuchObjectException  when object is not found
     */
    public void setDescription(String description) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setDescription(description);
    }

    /**
     * Mutator
     *
     * @param mediaVersion default version
     * @throws PersistentStoreException IO store exception
     * @throws NoSuchObjectException  when object is not found
     */
    public void setDefaultVersion(MultimediaVersion mediaVersion) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        // The wrapped version object is passed down, not the MultimediaVersion wrapper.
        getIOMedia().setDefaultVersion(mediaVersion.getMultimediaVersion());
    }

    /**
     * Mutator
     *
     * @param newId the new identifier
     * @throws PersistentStoreException IO store exception
     * @throws NoSuchObjectException  when object is not found
     */
    public void setMediaId(int newId) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setMultimediaID(newId);
    }

    /**
     * Mutator
     *
     * @param codeId media code identifier
     * @throws PersistentStoreException IO store exception
     * @throws NoSuchObjectException  when object is not found
     */
    public void setCodeId(int codeId) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setCodeID(codeId);
    }

    /**
     * Adds a version to a media
     *
     * @param mediaVersion version to add
     * @throws PersistentStoreException IO store exception
     * @throws NoSuchObjectException  when object is not found
     */
    public void addVersion(MultimediaVersion mediaVersion) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().addVersion(mediaVersion.getMultimediaVersion());
    }

    /**
     * Removes a version from the media
     *
     * @param mediaVersion version to delete
     * @throws PersistentStoreException IO store exception
     * @throws NoSuchObjectException  when object is not found
     */
    public void removeVersion(MultimediaVersion mediaVersion) throws PersistentStoreException, NoSuchObjectException {
        // Duplicates are not checked, so removing the same type twice records it twice.
        checkLoaded();
        removedVersions.add(mediaVersion.getVersionType());
    }

    /**
     * Removes a version from the media
     *
     * @param versionType type of the version to delete (show, preview etc)
     * @throws PersistentStoreException IO store exception
     * @throws NoSuchObjectException  when object is not found
     */
    public void removeVersion(String versionType) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        removedVersions.add(versionType);
    }

    /**
     * Set attribute
     *
     * @param key   attribute identifier
     * @param value of the attribute
     * @throws PersistentStoreException IO store exception
     * @throws NoSuchObjectException  when object is not found
     */
    public void setAttribute(String key, String value) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setAttribute(key, value);
    }

    /**
     * Set attribute
     *
     * @param key   attribute identifier
     * @param value of the attribute
     * @param type  type of attribute.
     * @throws PersistentStoreException IO store exception
     * @throws NoSuchObjectException  when object is not found
     */
    public void setAttribute(String key, String value, int type) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setAttribute(key, value, type);
    }

    /**
     * Sets the photographer of the image
     *
     * @param photographer
     * @throws PersistentStoreException Method throws PersistentStoreException
     * @throws NoSuchObjectException    Method throws NoSuchObjectException
     */
    public void setPhotographer(String photographer) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setPhotographer(photographer);
    }

    /**
     * @see ImageTransaction#setCopyright(String)
     */
    public void setCopyright(String copyright) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setCopyright(copyright);
    }

    /**
     * Creates the object.
     *
     * @return true, if succeeded
     * @throws PersistentStoreException exception when IO store is not available
     * @throws NoSuchObjectException    when object is not found
     * @throws IllegalOperationException
     */
    public boolean create() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Unlike update(), create() neither refreshes this object nor copies back the new id.
        return IOAPI.getAPI().getObjectUpdater().createMultimedia(this);
    }

    /**
     * Creates the object in a catalog
     *
     * @param catalogId the identifier of the catalog
     * @return true, if succeeded
     * @throws PersistentStoreException exception when IO store is not available
     * @throws NoSuchObjectException    when object is not found
     * @throws IllegalOperationException
     */
    public boolean create(int catalogId) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        return IOAPI.getAPI().getObjectUpdater().createMultimedia(this, catalogId);
    }

    /**
     * Removes (deletes) the object from the store
     *
     * @return true, if it succeeded
     * @throws PersistentStoreException exception from IO store
     * @throws NoSuchObjectException    when object is not found
     * @throws IllegalOperationException
     * @see #release()
     */
    public boolean delete() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        return IOAPI.getAPI().getObjectUpdater().deleteMultimedia(this, true);
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location)
        throws PersistentStoreException, NoSuchObjectException {

        checkLoaded();
        getIOMedia().setLocation(location);
    }

    /**
     * @param author the author to set
     */
    public void setAuthor(String author)
        throws PersistentStoreException, NoSuchObjectException {

        checkLoaded();
        getIOMedia().setAuthor(author);
    }

    /**
     * @param alttext the alternative text to set
     */
    public void setAlttext(String alttext) throws PersistentStoreException, NoSuchObjectException {

        checkLoaded();
        getIOMedia().setAlttext(alttext);
    }

    /**
     * @param category the category to set
     */
    public void setCategory(String category) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setCategory(category);
    }

    /**
     * @param supplementalCategory the supplemental category to set
     */
    public void setSupplementalCategory(String supplementalCategory) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setSupplementalCategory(supplementalCategory);
    }

    /**
     * @param city the city to set
     */
    public void setCity(String city) throws PersistentStoreException, NoSuchObjectException {

        checkLoaded();
        getIOMedia().setCity(city);
    }

    /**
     * @param provinceState the province/state to set
     */
    public void setProvinceState(String provinceState) throws PersistentStoreException, NoSuchObjectException {

        checkLoaded();
        getIOMedia().setProvinceState(provinceState);
    }

    /**
     * @param countryCode the 3 letter country code to set
     */
    public void setCountryCode(String countryCode) throws PersistentStoreException, NoSuchObjectException {

        checkLoaded();
        getIOMedia().setCountryCode(countryCode);
    }

    /**
     * @param country the country to set
     */
    public void setCountry(String country) throws PersistentStoreException, NoSuchObjectException {

        checkLoaded();
        getIOMedia().setCountry(country);
    }

    /**
     * @param credit the credit to set
     */
    public void setCredit(String credit) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setCredit(credit);
    }

    /**
     * @param localCaption the local caption to set
     */
    public void setLocalCaption(String localCaption) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().setLocalCaption(localCaption);
    }

    /**
     * Rehash the versions of this image.
     *
     */
    public void rehashVersions() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOMedia().rehashVersions();
    }

	/**
	 * @param startOffset The startOffset to set.
	 */
	public void setStartOffset(String startOffset) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOMedia().setStartOffset(startOffset);
	}

	/**
	 * @param stopOffset The stopOffset to set.
	 */
	public void setStopOffset(String stopOffset) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOMedia().setStopOffset(stopOffset);
	}

    /**
     * Sets the published flag
     *
     * @param published
     * @throws PersistentStoreException exception when IO store is not available
     * @throws NoSuchObjectException    when object is not found
     */
    public void setPublished(Boolean published) throws PersistentStoreException,
			  NoSuchObjectException {
		checkLoaded();
        // A null Boolean throws NullPointerException here. Otherwise "true" or "false" is stored
        // as text.
        getIOMedia().setPublished(published.toString());
	}

    /**
     * Sets the published flag
     *
     * @param published
     * @throws PersistentStoreException exception when IO store is not available
     * @throws NoSuchObjectException    when object is not found
     */
    public void setPublished(String published) throws PersistentStoreException,
			  NoSuchObjectException {
		checkLoaded();
        getIOMedia().setPublished(published);
	}

    /**
     * Sets the new catalog for the media object
     */
	public void setNewCatalogId(int newCatalogId) {
		// Only this field changes. No load check is made and the media object is left alone.
		this.newCatalogId = newCatalogId;
	}

	public void setReferredID(int mediaId) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOMedia().setReferredID(mediaId);
	}

	/**
	 * Returns the removedVersions.
	 * @return Collection
	 */
	public Collection getRemovedVersions() {
		// The live list is returned, not a copy, so callers see later removals and can change the
		// list.
		return removedVersions;
	}

}
