/*
 * Wraps a persistent MultimediaObject for one publication and exposes its fields through the Media
 * API. The wrapped object is loaded lazily: every accessor first calls checkLoaded, which reloads
 * through refresh when the field is null and throws NoSuchObjectException if it is still null.
 * Version lookups wrap each underlying version in a new MultimediaVersionImpl, or return null when
 * none matches. Edits go through getTransactionObject, which returns a MediaTransactionImpl
 * working on its own copy of the data. objectAsXML serialises the loaded fields and versions into
 * a multimediaGroup element.
 */
package neo.xredsys.api;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.MultimediaObject;
import neo.xredsys.content.multimedia.MultimediaManager;

public class MediaImpl extends ReferenceEntityImpl implements Media, Serializable
{
    /**
     * The loaded persistent object. It is null until the first checkLoaded or refresh, or after a
     * load that found nothing, and subclasses replace it through setIOMedia.
     */
    protected MultimediaObject ioMedia;
	/**
	 * Catalog id recorded by MediaTransactionImpl.setNewCatalogId and read back by
	 * getNewCatalogId; -1 means none has been set.
	 */
	int newCatalogId=-1;

    /**
     * Takes the id from the given object, so ioMedia must be non-null. The object is stored as
     * already loaded, so the first accessor does not trigger a refresh.
     */
    public MediaImpl(MultimediaObject ioMedia, int pubId)
    {
        this(ioMedia.getMultimediaID(), pubId);
        setIOMedia(ioMedia);
        setOwnerPublicationId(pubId);
    }
    
    /**
     * Copies the reference-entity state of another Media, which must be a ReferenceEntityImpl or
     * the cast throws ClassCastException. For a MediaImpl the same MultimediaObject instance is
     * shared, not copied; MediaTransactionImpl then replaces it with its own copy.
     */
    public MediaImpl(Media media)
    {
        super((ReferenceEntityImpl)media);
        if (media instanceof MediaImpl)
        {
            setIOMedia(((MediaImpl)media).getIOMedia());
        }
    }

    public MediaImpl(int mediaId, int pubId)
    {
        super(mediaId, pubId);
    }
    
    /**
     * Starts with id -1 and no wrapped object; no publication id is passed to the superclass.
     */
    public MediaImpl()
    {
        super(-1);
    }

    /**
     * Guard called first by each accessor. It loads on demand and turns a load that finds nothing
     * into NoSuchObjectException, so the getters below never dereference a null wrapped object.
     */
    protected void checkLoaded() throws PersistentStoreException, NoSuchObjectException
    {
        if (getIOMedia()==null)
        {
            refresh();
        }
        if (getIOMedia()==null)
        {
            throw new NoSuchObjectException("The media does not exist.");
        }
    }

    /**
     * Each call builds a new, separate MediaTransactionImpl, and edits made on it change that
     * transaction's copy rather than this object's wrapped data.
     */
    public IOTransaction getTransactionObject()
    {
        return new MediaTransactionImpl(this);
    }

    public int getReferredID() throws PersistentStoreException, NoSuchObjectException
    {
        checkLoaded();
        return getIOMedia().getReferredID();
    }


    public String getPath() throws DatabaseException, PersistentStoreException, NoSuchObjectException
    {
        checkLoaded();
        return getIOMedia().getPath();
    }

    public int getNewCatalogId()
    {
        return newCatalogId;
    }

    public MultimediaObject getIOMedia()
    {
        return ioMedia;
    }

    protected void setIOMedia(MultimediaObject ioMedia)
    {
        this.ioMedia = ioMedia;
    }

    /**
     * Calls expireMultimedia on the manager singleton for this id before fetching, then replaces
     * the wrapped object with what IOUtil.getIOMedia returns for the id and owner publication. A
     * null result leaves the media unloaded, and checkLoaded then throws.
     */
    public void refresh() throws PersistentStoreException, NoSuchObjectException
    {
        neo.xredsys.content.multimedia.MultimediaManager mgr = neo.xredsys.content.multimedia.MultimediaManager.getMultimediaManager();
        mgr.expireMultimedia(getId());
        setIOMedia(IOUtil.getIOMedia(getId(), getOwnerPublicationId()));
    }

	
    public int getCodeId() throws PersistentStoreException, NoSuchObjectException
    {
        checkLoaded();
        return getIOMedia().getCodeID();
    }

    public String getName() throws PersistentStoreException, NoSuchObjectException
    {
        checkLoaded();
        return getIOMedia().getName();
    }

    public String getDescription() throws PersistentStoreException, NoSuchObjectException
    {
        checkLoaded();
        return getIOMedia().getDescription();
    }

    /**
     * Returns null when the media has no default version, unlike getUrl, which throws in that
     * case.
     */
    public MultimediaVersion getDefaultVersion() throws PersistentStoreException, NoSuchObjectException
    {
        checkLoaded();
        neo.xredsys.MultimediaVersion vers=getIOMedia().getDefaultVersion();
        if (vers!=null)
        {
            MultimediaVersion defaultVersion=new MultimediaVersionImpl(getIOMedia().getDefaultVersion());
            return defaultVersion;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Reads the URL straight from the raw default version without wrapping it. A missing default
     * version throws NoSuchObjectException instead of returning null.
     */
    public String getUrl()
    {
        checkLoaded();
        neo.xredsys.MultimediaVersion vers=getIOMedia().getDefaultVersion();
        if (vers!=null)
        {
            return vers.getUrl();
        }
        else
        {
            throw new NoSuchObjectException("The default version does not exist. Can not get url.");
        }
    }

    public String getCopyright() 
    {
        checkLoaded();
        return getIOMedia().getCopyright();
    }

    /**
     * True only when the named version is found. A missing media, reported by checkLoaded as
     * NoSuchObjectException, yields false rather than an exception, while PersistentStoreException
     * still propagates.
     */
    public boolean getVersionExist(String pVersionName)
    {
        try
        {
            return getVersion(pVersionName)!=null;
        }
        catch (NoSuchObjectException e)
        {
            return false;
        }
    }

    /**
     * Looks up by version name. The lookups below differ only in their key (type id, version id,
     * or the default), and each returns null when nothing matches.
     */
    public MultimediaVersion getVersion(String pVersionName) throws PersistentStoreException, NoSuchObjectException
    {
        checkLoaded();
        neo.xredsys.MultimediaVersion mmv=getIOMedia().getVersion(pVersionName);
        if (mmv!=null)
        {
            MultimediaVersion version=new MultimediaVersionImpl(mmv);
            return version;
        }
        else
        {
            return null;
        }
	}

    public MultimediaVersion getVersion(int typeId) throws PersistentStoreException, NoSuchObjectException
    {
        checkLoaded();
        neo.xredsys.MultimediaVersion mmv=getIOMedia().getVersion(typeId);
        if (mmv!=null)
        {
            MultimediaVersion version=new MultimediaVersionImpl(mmv);
            return version;
        }
        else
        {
            return null;
        }
    }
	public MultimediaVersion getVersionById(int mediaVersionId) throws PersistentStoreException, NoSuchObjectException
	{
		checkLoaded();
		neo.xredsys.MultimediaVersion mmv=getIOMedia().getVersionByID(mediaVersionId);
		if (mmv!=null)
		{
			MultimediaVersion version=new MultimediaVersionImpl(mmv);
			return version;
		}
		else
		{
			return null;
		}
	}		
    /**
     * Gives the same result as getDefaultVersion.
     */
    public MultimediaVersion getVersion() throws PersistentStoreException, NoSuchObjectException
    {
        checkLoaded();
        neo.xredsys.MultimediaVersion mmv=getIOMedia().getDefaultVersion();
        if (mmv!=null)
        {
            MultimediaVersion version=new MultimediaVersionImpl(mmv);
            return version;
        }
        else
        {
            return null;
        }
    }
	
    /**
     * Wraps every underlying version in order, so the result has the same length as the wrapped
     * object's array and is empty when the media has no versions.
     */
    public MultimediaVersion[] getVersions() throws PersistentStoreException, NoSuchObjectException
    {
        checkLoaded();
        neo.xredsys.MultimediaVersion[] vers=getIOMedia().getVersions();
        MultimediaVersion[] tmp=new MultimediaVersion[vers.length];
		for (int i=0;i<tmp.length;i++)
		{
            tmp[i]=new MultimediaVersionImpl(vers[i]);
		}
        return tmp;
    }
    public String getStreamingUrl() throws PersistentStoreException, NoSuchObjectException,DatabaseException
    {
        checkLoaded();
        return getIOMedia().getStreamingUrl(); 
    }

    public Hashtable getAttributes() 
    {
		checkLoaded();
        return getIOMedia().getAttributes();
    }

    public String getAttribute(String key) throws PersistentStoreException, NoSuchObjectException 
    {
		checkLoaded();
        return getIOMedia().getAttribute(key); 
    }

    public String getAttribute(String key, int type) throws PersistentStoreException, NoSuchObjectException 
    {
		checkLoaded();
        return getIOMedia().getAttribute(key, type); 
    }

    public String getStartOffset() throws PersistentStoreException, NoSuchObjectException
    { 
		checkLoaded();
        return getIOMedia().getStartOffset(); 
    }

    public String getStopOffset() throws PersistentStoreException, NoSuchObjectException
    { 
		checkLoaded();
        return getIOMedia().getStopOffset(); 
    }

    /**
     * Boxes the wrapped object's boolean flag, so the result is never null.
     */
    public Boolean getPublished() throws PersistentStoreException, NoSuchObjectException
    { 
		checkLoaded();
        return new Boolean(getIOMedia().getPublished());
    }

    public Enumeration getAttributeKeys() throws PersistentStoreException, NoSuchObjectException
    { 
		checkLoaded();
        return getIOMedia().getAttributeKeys(); 
    }

    public Enumeration getAttributeKeys(int type) throws PersistentStoreException, NoSuchObjectException
    { 
		checkLoaded();
        return getIOMedia().getAttributeKeys(type); 
    }

    public Enumeration getAttributeTypes() throws PersistentStoreException, NoSuchObjectException
    { 
		checkLoaded();
        return getIOMedia().getAttributeTypes(); 
    }

    public String getAuthor() throws PersistentStoreException, NoSuchObjectException
    {
		checkLoaded();
        return getIOMedia().getAuthor(); 
    }

    /**
     * Converts the wrapped object's catalog into an API Catalog in the context of the owner
     * publication.
     */
    public Catalog getCatalog() throws PersistentStoreException, NoSuchObjectException, DatabaseException
    { 
		checkLoaded();
        return IOUtil.convertToAPICatalog(getIOMedia().getCatalog(), getOwnerPublicationId()); 
    }

    public String getCategory() throws PersistentStoreException, NoSuchObjectException
    {
		checkLoaded();
        return getIOMedia().getCategory(); 
    }

    public String getSupplementalCategory() throws PersistentStoreException, NoSuchObjectException
    {
		checkLoaded();
        return getIOMedia().getSupplementalCategory(); 
    }

    public String getCity() throws PersistentStoreException, NoSuchObjectException
    {
		checkLoaded();
        return getIOMedia().getCity(); 
    }

    public String getProvinceState() throws PersistentStoreException, NoSuchObjectException
    {
		checkLoaded();
        return getIOMedia().getProvinceState(); 
    }

    public String getCountryCode() throws PersistentStoreException, NoSuchObjectException
    {
		checkLoaded();
        return getIOMedia().getCountryCode(); 
    }

    public String getCountry() throws PersistentStoreException, NoSuchObjectException
    {
		checkLoaded();
        return getIOMedia().getCountry(); 
    }

    public String getCredit() throws PersistentStoreException, NoSuchObjectException 
    {
		checkLoaded();
        return getIOMedia().getCredit(); 
    }

    public String getLocalCaption() throws PersistentStoreException, NoSuchObjectException
    {
		checkLoaded();
        return getIOMedia().getLocalCaption(); 
    }

    public int getMultimediaID() throws PersistentStoreException, NoSuchObjectException
    { 
		 checkLoaded();
		return getIOMedia().getMultimediaID(); 
    }

    public String getLocation() throws PersistentStoreException, NoSuchObjectException
    {
         checkLoaded();
		 return getIOMedia().getLocation(); 
    }

    public String getAlttext() throws PersistentStoreException, NoSuchObjectException
    {
        checkLoaded();
	    return getIOMedia().getAlttext(); 
    }

    public String objectAsXML()
    {
        StringBuffer buffer=new StringBuffer(500);
        buffer.append("<multimediaGroup type=\"media\" name=\"");
        //Name can't be null
        buffer.append(StringUtil.escapeHtmlLight(getName()));        
        buffer.append("\" alttext=\"");
        if (getAlttext()!=null)
        {
            buffer.append(StringUtil.escapeHtmlLight(getAlttext()));
        }
        buffer.append("\" author=\"");
        if (getAuthor()!=null)
        {
            buffer.append(StringUtil.escapeHtmlLight(getAuthor()));
        }
        buffer.append("\" location=\"");
        if (getLocation()!=null)
        {
            buffer.append(StringUtil.escapeHtmlLight(getLocation()));
        }
        buffer.append("\" copyright=\"");
        if (getCopyright()!=null)
        {
            buffer.append(StringUtil.escapeHtmlLight(getCopyright()));
        }
        buffer.append("\" catalog=\"");        
        // Only the first catalog's path is written; with no catalogs the attribute stays empty.
        Catalog[] catalogs=getCatalogsContaining();
        if (catalogs.length>0)
        {
            buffer.append(StringUtil.escapeHtmlLight(catalogs[0].getPath()));
        }
        buffer.append("\" published=\"");        
        if (getPublished()!=null)
        {
            buffer.append(getPublished());
        }
        buffer.append("\" source=\"");        
        // An empty source name falls back to the fixed literal below.
        if (StringUtil.isEmpty(getSourceName()))
        {
            buffer.append("drasatia");
        }
        else
        {
            buffer.append(StringUtil.escapeHtmlLight(getSourceName()));
        }
        //if we don't have a sourceid, we provide our id
        buffer.append("\" sourceid=\"");        
        if (StringUtil.isEmpty(getSourceId()))
        {
            buffer.append(getId());
        }
        else
        {
            buffer.append(StringUtil.escapeHtmlLight(getSourceId()));
        }
        buffer.append("\" id=\"");
        buffer.append(getId());
        buffer.append("\">");
        if (getDescription()!=null)
        {
            buffer.append("<description>");        
            buffer.append(StringUtil.escapeHtmlLight(getDescription()));        
            buffer.append("</description>");
        }
        MultimediaVersion[] versions=getVersions();
        if (versions!=null)
        {
            for (int i=0;i<versions.length;i++)
            {
                buffer.append("<multimedia filename=\"");
                // Reduces the version file to its last path segment, so /data/media/clip.mp4
                // becomes clip.mp4; a path without the platform separator is kept whole.
                String file=versions[i].getFile().getAbsolutePath();
                int pos=file.lastIndexOf(File.separator);
                if (pos>=0)
                {
                    file=file.substring(pos+1);
                }
                buffer.append(StringUtil.escapeHtmlLight(file));
                // filesize is written only for external versions, together with external set to
                // true.
                if (versions[i].getExternal())
                {
                    buffer.append("\" external=\"true\" filesize=\"");        
                    buffer.append(versions[i].getFileSize());
                }
                buffer.append("\" width=\"");        
                buffer.append(versions[i].getWidth());
                buffer.append("\" height=\"");        
                buffer.append(versions[i].getHeight());
                buffer.append("\" version=\"");        
                buffer.append(versions[i].getVersionType());
                buffer.append("\" default=\"");        
                // The default flag is written as yes or no, not true or false.
                if (versions[i].getDefault())
                {
                    buffer.append("yes");        
                }
                else
                {
                    buffer.append("no");        
                }
                buffer.append("\"/>");
                
            }
        }
        buffer.append("</multimediaGroup>");        
        return buffer.toString();
    }

	/**
	 * Returns null for any width and height; no thumbnail version is built here.
	 */
	public Media.TransientMultimediaVersion getThumbnailVersion(int width, int height)
	{
		return null;
	}
}
