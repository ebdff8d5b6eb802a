/*
 * Holds an editable copy of a media's persistent data together with the original MediaImpl it came
 * from. The constructor replaces the shared MultimediaObject with a fresh one from
 * PersistentFactory, either copied from the original or filled with starting values. Every setter
 * then checks that the copy is loaded and writes to it, while version removals are only queued in
 * removedVersions. create, update and delete pass this transaction to the API's object updater,
 * and release hands it to the lock manager.
 */
package neo.xredsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import neo.xredsys.MultimediaObject;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.persistent.PersistentFactory;

/**
 *  A copy of a Media object. This is extended from the Media object.
 */
public class MediaTransactionImpl extends MediaImpl implements MediaTransaction, Serializable
{

   /**
    * Version type names queued by removeVersion; each transaction starts with a new, empty list.
    */
   protected ArrayList removedVersions;

	/**
	 * The MediaImpl this transaction was built from, returned by getObject. The setters here leave
	 * its wrapped object unchanged.
	 */
	private MediaImpl media;

   MediaTransactionImpl(MediaImpl m)
   {
      super(m);
      // Runs before the try block, so getObject returns the original even when building the copy
      // fails.
      setObject(m);
      removedVersions = new ArrayList();
      try
      {
			MultimediaObject ioMedia = PersistentFactory.createMultimediaObject();
         // When isValid() is true, checkLoaded makes sure the original's data is present. Through
         // super(m) the wrapped object here is still the original's, and the manager copies it
         // into the new object.
         if (isValid())
         {
            checkLoaded();
            MultimediaManager sm = MultimediaManager.getMultimediaManager();
            sm.copyMultimediaObject(getIOMedia(),ioMedia);
         }
         else
         {
            MultimediaManager.getMultimediaManager();
            // Otherwise the copy starts with the fixed ids and code id below, empty text fields,
            // and the entity type registered under the name Media.
            ioMedia.setMultimediaID(1000);
            ioMedia.setReferenceID(1000);
            ioMedia.setDescription("");
            ioMedia.setCodeID(2);
            ioMedia.setAlttext("");
            EntityManager em = EntityManager.getEntityManager();
            ioMedia.setEntityType(em.getEntityType("Media"));
            ioMedia.setName("");
         }
         //Set new media object
         setIOMedia(ioMedia);
         // setIORE receives the same copy, so the superclass's reference state and the setters
         // here work on one object.
         setIORE(ioMedia);
		}
		catch (Exception e)
		{
			// Any failure leaves no wrapped object and id -1. Later accessors then call refresh
			// for id -1 and throw NoSuchObjectException if nothing is found.
			e.printStackTrace();
			setIOMedia(null);
			setId(-1);
		}
   }
   
   public IOObject getObject()
   {
      return media;
   }

   public void setObject(IOObject m)
   { 
      media = (MediaImpl) m;
   }
   
   public boolean update()
      throws PersistentStoreException, NoSuchObjectException, IllegalOperationException
   {
      // Hands the whole transaction, with its copy and its queue of removed versions, to the
      // object updater, and returns that call's boolean result.
      return IOAPI.getAPI().getObjectUpdater().updateMultimedia(this);
   }

   public Collection getRemovedVersions()
   {
      return removedVersions;
   }

   public boolean create()
      throws PersistentStoreException, NoSuchObjectException, IllegalOperationException
   {
      return IOAPI.getAPI().getObjectUpdater().createMultimedia(this);
   }

   public boolean create(int catId)
      throws PersistentStoreException, NoSuchObjectException, IllegalOperationException
   {
	   // Same as create() but also passes the catalog id.
	   return IOAPI.getAPI().getObjectUpdater().createMultimedia(this, catId);
   }

   public boolean delete() 
      throws PersistentStoreException, NoSuchObjectException, IllegalOperationException
   {
      // Deletion goes through the object updater like create and update; the second argument is
      // always true here.
      return IOAPI.getAPI().getObjectUpdater().deleteMultimedia(this, true);
   }

   public boolean release()
      throws IllegalArgumentException, IllegalOperationException
   {
      return IOAPI.getAPI().getLockManager().release(this);
   }
   
   public void setMediaId(int mediaId)
   	throws PersistentStoreException, NoSuchObjectException
   {
   	checkLoaded();
   	getIOMedia().setMultimediaID(mediaId);
   }
   
   public void setReferredID(int referredID)
	throws PersistentStoreException, NoSuchObjectException
	{
		checkLoaded();
		getIOMedia().setReferredID(referredID);
	}

   public void setCodeId(int codeId)
   	throws PersistentStoreException, NoSuchObjectException
   {
   	checkLoaded();
   	getIOMedia().setCodeID(codeId);
   }

   public void setName(String name)
   	throws PersistentStoreException, NoSuchObjectException
   {
   	checkLoaded();
   	getIOMedia().setName(name);
   }

   public void setDescription(String description)
      throws PersistentStoreException, NoSuchObjectException
   {
      checkLoaded();
      getIOMedia().setDescription(description);
   }

   /**
    * The API version is unwrapped with getMultimediaVersion before it is stored; a null argument
    * throws NullPointerException.
    */
   public void setDefaultVersion(MultimediaVersion mediaVersion)
      throws PersistentStoreException, NoSuchObjectException
   {
		checkLoaded();
		getIOMedia().setDefaultVersion(mediaVersion.getMultimediaVersion());
   }

   public void addVersion(MultimediaVersion mediaVersion)
      throws PersistentStoreException, NoSuchObjectException
   {
   	checkLoaded();
		getIOMedia().addVersion(mediaVersion.getMultimediaVersion());
   }

	public void setNewCatalogId(int pNewCatalogId)
	{
		newCatalogId = pNewCatalogId;
	}

   /**
    * Only queues the version's type name for getRemovedVersions. The copy keeps the version, so
    * getVersions still lists it.
    */
   public void removeVersion(MultimediaVersion mediaVersion)
      throws PersistentStoreException, NoSuchObjectException
   {
      checkLoaded();
      removedVersions.add(mediaVersion.getVersionType());
   }
   
   public void removeVersion(String version)
      throws PersistentStoreException, NoSuchObjectException
   {
      checkLoaded();
      // No check is made that the name exists, and calling twice with the same name stores it
      // twice.
      removedVersions.add(version);
   }

    public void setAttribute(String key, String attribute) 
        throws PersistentStoreException, NoSuchObjectException 
    {
		checkLoaded();
        getIOMedia().setAttribute(key, attribute); 
    }

    public void setAttribute(String key, String attribute, int type)
        throws PersistentStoreException, NoSuchObjectException 
    {
		checkLoaded();
        getIOMedia().setAttribute(key, attribute, type); 
    }
    
    public void setStartOffset(String offset) 
        throws PersistentStoreException, NoSuchObjectException 
    {
		checkLoaded();
        getIOMedia().setStartOffset(offset); 
    }

    public void setStopOffset(String offset) 
        throws PersistentStoreException, NoSuchObjectException 
    {
		checkLoaded();
        getIOMedia().setStopOffset(offset); 
    }

    public void setPublished(Boolean bool) 
        throws PersistentStoreException, NoSuchObjectException 
    {
		checkLoaded();
        // Stored as the string true or false; a null Boolean throws NullPointerException.
        getIOMedia().setPublished(bool.toString()); 
    }

    public void setPublished(String bool) 
        throws PersistentStoreException, NoSuchObjectException 
    {
		checkLoaded();
        getIOMedia().setPublished(bool); 
    }

    public void setAuthor(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
        getIOMedia().setAuthor(newValue); 
    }

    public void setCategory(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
        getIOMedia().setCategory(newValue); 
    }

    public void setSupplementalCategory(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
        getIOMedia().setSupplementalCategory(newValue); 
    }

    public void setCity(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
        getIOMedia().setCity(newValue); 
    }

    public void setProvinceState(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
        getIOMedia().setProvinceState(newValue); 
    }

    public void setCountryCode(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
        getIOMedia().setCountryCode(newValue); 
    }

    public void setCountry(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
        getIOMedia().setCountry(newValue); 
    }

    public void setCredit(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
        getIOMedia().setCredit(newValue); 
    }

    public void setLocalCaption(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
        getIOMedia().setLocalCaption(newValue); 
    }

    public void rehashVersions()
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
        // Delegates to the copy's rehashVersions after the load check.
        getIOMedia().rehashVersions(); 
    }

    public void setLocation(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
	    getIOMedia().setLocation(newValue); 
    }

    public void setAlttext(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
	    getIOMedia().setAlttext(newValue); 
    }

    public void setCopyright(String newValue)
    throws PersistentStoreException, NoSuchObjectException
    { 
	checkLoaded();
	    getIOMedia().setCopyright(newValue); 
    }

}
