package neo.xredsys.content.multimedia;

import java.awt.AWTError;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.FileUtil;
import neo.util.ImageInfoGrabber;
import neo.util.MimeTypes;
import neo.util.StringUtil;
import neo.util.filedist.RepositoryManager;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.Catalog;
import neo.xredsys.DatabaseException;
import neo.xredsys.MMAttribute;
import neo.xredsys.MMAttributeType;
import neo.xredsys.MMType;
import neo.xredsys.MultimediaObject;
import neo.xredsys.MultimediaVersion;
import neo.xredsys.Publication;
import neo.xredsys.Reference;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.MediaCategories;
import neo.xredsys.api.MediaCategoriesImpl;
import neo.xredsys.config.Publications;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.article.SQLServerSearchQueryTranslator;
import neo.xredsys.content.article.SearchQueryTranslator;
import neo.xredsys.content.article.SybaseSearchQueryTranslator;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.search.QueryTranslator;
import neo.xredsys.content.search.db.DB2AltaVistaQueryTranslator;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentMMAttribute;
import neo.xredsys.persistent.PersistentMultimediaObject;
import neo.xredsys.persistent.PersistentMultimediaVersion;
import neo.xredsys.persistent.PersistentReferenceEntity;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.Property;
import neo.xredsys.services.fossil.ResultSetProcessor;

import org.apache.log4j.Category;

/**
 * Performs all DB access and management for multimediaObjects and
 * multimediaVersions.
 */
public class MultimediaManager extends AbstractManager
{
    private static final transient Category LOGGER = Category.getInstance(MultimediaManager.class);

    public static final int TYPE_OTHER_ID = -1;
    public static final String TYPE_OTHER_NAME = "Local file";

    public static final int TYPE_STREAMING_AUDIO_ID = 1;
    public static final String TYPE_STREAMING_AUDIO_NAME =
        "Unknown remote server file";

    public static final int TYPE_STREAMING_VIDEO_ID = 2;
    public static final String TYPE_STREAMING_VIDEO_NAME =
        "RealMedia server file";
        
    /**
     * The index in this array is not the type id: index 0 holds the name of id -1.
     */
    static String[] mediaTypeNames =
        {
            TYPE_OTHER_NAME, TYPE_STREAMING_AUDIO_NAME,
            TYPE_STREAMING_VIDEO_NAME
        };
        
    /**
     * Maps display names to type ids for getMediaType. It is filled once, in the static block
     * below.
     */
    static Hashtable mediaTypes = new Hashtable();

    static
    {
        mediaTypes.put(TYPE_OTHER_NAME, new Integer(TYPE_OTHER_ID));
        mediaTypes.put(
            TYPE_STREAMING_AUDIO_NAME, new Integer(TYPE_STREAMING_AUDIO_ID));
        mediaTypes.put(
            TYPE_STREAMING_VIDEO_NAME, new Integer(TYPE_STREAMING_VIDEO_ID));
    }

    /**
     * These column lists feed createSQL in GetMultimediaObjectsAction, which selects
     * ReferenceEntity, MultimediaObject2 and MultimediaVersion2 columns in that order. That order
     * must match the order in which execute adds the fossil column properties.
     */
    static final String SQL_MULTIMEDIAOBJECT_COLUMNS =
        "MultimediaObject2.referenceID, "
            + "MultimediaObject2.codeID, "
            + "MultimediaObject2.name, "
            + "MultimediaObject2.description";
    static final String SQL_MULTIMEDIAVERSION_COLUMNS =
        "MultimediaVersion2.multimediaVersionID, "
            + "MultimediaVersion2.referenceID, "
            + "MultimediaVersion2.versionID,"
            + "MultimediaVersion2.width, "
            + "MultimediaVersion2.height, "
            + "MultimediaVersion2.uploadedFileName, "
            + "MultimediaVersion2.isDefault, "
            + "MultimediaVersion2.browserViewable, "
            + "MultimediaVersion2.mimeType";
    static final String SQL_MMATRIBUTES_COLUMS =
        "MMAtributes.atributeID, "
            + "MMAtributes.multimediaID,"
            + "MMAtributes.mmKey, "
            + "MMAtributes.value";
            
    static final String SQL_REFERENCEENTITY_COLUMNS =
        "ReferenceEntity.referenceID, "
            + "ReferenceEntity.codeID, "
            + "ReferenceEntity.genericName, "
            + "ReferenceEntity.URL, "
            + "ReferenceEntity.stateChange, "
            + "ReferenceEntity.source, "
            + "ReferenceEntity.sourceID";
            
    /**
     * Default multimedia type. It's possible to change it with the
     * setMultimediaType method.
     */
    public static final String MULTIMEDIA_TYPE = "Media";
    /**
     * Default image type. It's possible to change it with the setImageType
     * method.
     */
    public static final String IMAGE_TYPE = "Image";
    private String multimediaType;
    private String imageType;
    private String filePath;
    private boolean useAWT;

    Hashtable mmTypes;
    Hashtable mmTypeStrings;
    Hashtable mmAttributeTypes;
    Hashtable mmAttributeTypeStrings;
    protected boolean loadedSymbols;
    /**
     * Characters that createFileName keeps unchanged; every other character becomes '_'.
     */
    static final String LEGAL_CHARS =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-0123456789";

    public MultimediaManager()
    {
        mmTypes = new Hashtable();
        mmTypeStrings = new Hashtable();
        mmAttributeTypes = new Hashtable();
        mmAttributeTypeStrings = new Hashtable();
        loadedSymbols = false;
    }

    /**
     * Returns base path where files will be stored.
     */
    public String getFilePath()
    {
        // A missing path is only logged; null is returned, and callers have to handle it.
        if (filePath == null)
            logError("getFilePath() Property \"filePath\" not set");
        return filePath;
    }
    /**
     * Sets base path where files will be stored.
     */
    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    /**
     * This method return multimediaType. If null the constant
     * MULTIMEDIA_TYPE will be returned
     * @return type of multimedia codeID
     */
    public String getMultimediaType()
    {
        // Null falls back to MULTIMEDIA_TYPE, so setMultimediaType(null) restores the default.
        return (multimediaType == null ? MULTIMEDIA_TYPE : multimediaType);
    }
    /**
     * This method return imageType. If null the constant
     * IMAGE_TYPE will be returned
     * @return type of image codeID
     */
    public String getImageType()
    {
        return (imageType == null ? IMAGE_TYPE : imageType);
    }
    /**
     * Sets multimedia type to type.
     * @param type multimedia codeID
     */
    public void setMultimediaType(String type)
    {
        multimediaType = type;
    }
    /**
     * Sets image type to type.
     * @param type image codeID
     */
    public void setImageType(String type)
    {
        imageType = type;
    }

    private void setImageDimensions(MultimediaVersion mv, File file)
    {
        // The flag is read from the manager returned by getMultimediaManager(), not from this
        // instance's useAWT field.
        if(getMultimediaManager().getUseAWT())
        {
	        setImageDimensionsAWT(mv,file); 
    	}else
    	{
	        setImageDimensionsDescriptor(mv,file);
		}
    }
    
    private void setImageDimensionsDescriptor(MultimediaVersion mv, File file)
    {
        try
        {
			// Any failure, including an unreadable or non-image file, is logged and leaves width
			// and height as they were. For versions created in addMultimedia that value is -1.
			ImageDescriptor descriptor = new ImageDescriptor(file);
			mv.setWidth(descriptor.getWidth());
			mv.setHeight(descriptor.getHeight());
        } catch (Exception e)
        {
			logWarning("Could not get width and height from image.");
			logWarning("Exception:"+e.toString() + ", Message:" + e.getMessage());
		}
	}
    
    private void setImageDimensionsAWT(MultimediaVersion mv, File file)
    {
        try
        {
            ImageInfoGrabber info = new ImageInfoGrabber();
            Toolkit tk;
            if(isLoggingDebug())
				logDebug("Trying to get default Toolkit... [java.awt.Toolkit.getDefaultToolkit()]");
            tk = Toolkit.getDefaultToolkit();
            if(isLoggingDebug())
				logDebug("Got Toolkit, trying to get Image... [Toolkit.getImage()]");
            Image img = tk.getImage(file.getAbsolutePath());
            if(isLoggingDebug())
				logDebug("Toolkit and Image OK. Grabbing info. ");
            // Dimensions are set only when grabInfo reports success; otherwise the previous values
            // stay.
            if (info.grabInfo(img.getSource()))
                if (info != null)
                {
                    mv.setWidth(info.width);
                    mv.setHeight(info.height);
                }
        } catch(InternalError err)
		{
	        // The toolkit can throw InternalError or AWTError when no graphics environment is
	        // available. Those are logged; other exceptions propagate to the caller.
	        logWarning("Could not get width and height from image.", err);
        } catch (AWTError err)
		{
	        logWarning("Could not get width and height from image.", err);
        }
    }
	
    public void setUseAWT(boolean u)
    {
        useAWT = u;
    }
    
    public boolean getUseAWT()
    {
        return useAWT;
    }
    
    public boolean isUseAWT()
    {
        return useAWT;
    }
    
    /**
     * Copies attributes, entity columns and versions between two
     * MultimediaObject. This is not a deep copy, all Strings and
     * java.sql.Timestamps are copied by reference.
     */
    public void copyMultimediaObject(
        MultimediaObject src,
        MultimediaObject dest)
    {
        // Attributes are copied per type, so a key that occurs under several types stays separate.
        for (Enumeration attributeTypes = src.getAttributeTypes();
            attributeTypes.hasMoreElements();
            )
        {
            int typeId = ((Integer) attributeTypes.nextElement()).intValue();
            for (Enumeration keyEnum = src.getAttributeKeys(typeId);
                keyEnum.hasMoreElements();
                )
            {
                String key = (String) keyEnum.nextElement();
                String value = src.getAttribute(key, typeId);
                dest.setAttribute(key, value, typeId);
            }
        }
        dest.setCodeID(src.getCodeID());
        dest.setCodeIDBD(src.getCodeIDBD());
        dest.setTypeID(src.getTypeID());
        dest.setReferredID(src.getReferredID());
        dest.setMultimediaID(src.getMultimediaID());
        dest.setMultimediaIDBD(src.getMultimediaIDBD());
        // The version objects are shared, not cloned, so changes to a version after the copy show
        // in both objects. The default version goes in through setDefaultVersion and all others
        // through addVersion.
        MultimediaVersion [] versions = src.getVersions();
        for(int i=0;i<versions.length;i++)
        {
        	if(versions[i].isDefault())
				dest.setDefaultVersion(versions[i]);
			else
				dest.addVersion(versions[i]);
        }
        dest.setDescription(src.getDescription());
        dest.setName(src.getName());
        dest.setReferenceID(src.getReferenceID());
        dest.setGenericName(src.getGenericName());
        dest.setSourceName(src.getSourceName());
        dest.setSourceID(src.getSourceID());
        dest.setUrl(src.getUrl());
        dest.setEntityType(src.getEntityType());
        dest.setEntityTypeBD(src.getEntityTypeBD());
        dest.setReferenceIDBD(src.getReferenceIDBD());
        dest.setStateChange(src.getStateChange());
        dest.setEntityState(src.getEntityState());
        dest.setCreationDate(src.getCreationDate());
        dest.setFirstPublished(src.getFirstPublished());
        dest.setLastModified(src.getLastModified());
        dest.setPublishDate(src.getPublishDate());
    }
    
    /**
     * Copies the fields between two MultimediaVersion. This is not a deep
     * copy, all Strings and objects are copied reference wise.
     */
    public void copyMultimediaVersion(
        MultimediaVersion src,
        MultimediaVersion dest)
    {
        // The default flag is not among the copied fields; dest keeps its own.
        dest.setBrowserViewable(src.getBrowserViewable());
        dest.setExtension(src.getExtension());
        dest.setFile(src.getFile());
        dest.setHeight(src.getHeight());
        dest.setMimeType(src.getMimeType());
        dest.setMultimediaID(src.getMultimediaID());
        dest.setMultimediaIDBD(src.getMultimediaIDBD());
        dest.setMultimediaVersionID(src.getMultimediaVersionID());
        dest.setMultimediaVersionIDBD(src.getMultimediaVersionIDBD());
        dest.setOwner(src.getOwner());
        dest.setUploadedFileName(src.getUploadedFileName());
        dest.setUrl(src.getUrl());
        dest.setVersionType(src.getVersionType());
        dest.setWidth(src.getWidth());
    }

    /**
     * Insert a new multimediaObject. MultimediaObject is inserted into
     * specified type range (Media/Image).
     * @param p Publication
     * @param mo MultimediaObject to insert
     * @param entityType entityType (Image or Media)
     * @return id of new MultimediaObject
     * @exception java.sql.SQLException
     */
    public int insertMultimediaObject(
        Publication p,
        MultimediaObject mo,
        String entityType)
        throws SQLException
    {
        InsertMultimediaObjectAction imoa =
            new InsertMultimediaObjectAction(p, mo, entityType);
        getContentManager().doTransaction(imoa);

        // The action holds a reference to mo and sets its id, so the passed object also carries
        // the new id after the call.
        int id = imoa.multimediaObject.getMultimediaID();
        return id;
    }

    /**
     * Insert a new multimediaObject. MultimediaObject is inserted into
     * specified type range (Media/Image).
     * @param p Publication
     * @param mo MultimediaObject to insert
     * @param entityType entityType (Image or Media)
     * @param catID the id of the catalog, in which this object should be stored
     * @return id of new MultimediaObject
     * @exception java.sql.SQLException
     */
    public int insertMultimediaObject(
        Publication p,
        MultimediaObject mo,
        String entityType,
        int catID)
        throws SQLException
    {
         InsertMultimediaObjectAction imoa =
            new InsertMultimediaObjectAction(p, mo, entityType, catID);
        getContentManager().doTransaction(imoa);

        int id = imoa.multimediaObject.getMultimediaID();
        return id;
    }

    public int insertMultimediaObject(
        Publication p,
        MultimediaObject mo,
        String entityType,
        String cat)
        throws SQLException
    {
        // Same fallback as in addMultimedia: the requested path, then "/default", then the root
        // catalog. -1 is returned without writing anything when none of them exists.
        Catalog c = getCatalog(p, entityType, cat);

        if (c == null)
        {
            // Incorrect path. Add file directly to /default
            c = getCatalog(p, entityType, "/default");
            if (c == null)
            {
                // root catalog
                c =
                    getCatalogManager().getRootCatalog(
                        p.getPublicationID(),
                        getCatalogManager().getCatalogType(entityType));
                if (c == null)
                {
                    logError("addMultimedia: No root catalog of type "+entityType);
                    return -1;
                }
            }
        }
        InsertMultimediaObjectAction imoa =
            new InsertMultimediaObjectAction(p, mo, entityType, c.getCatID());
        getContentManager().doTransaction(imoa);

        int id = imoa.multimediaObject.getMultimediaID();
        return id;
    }

    /**
     * Insert a new multimediaObject. MultimediaObject is inserted into
     * specified type range (Media/Image).
     * @param t Transaction to use
     * @param p Publication
     * @param mo MultimediaObject to insert
     * @param entityType entityType (Image or Media)
     * @return id of new MultimediaObject
     * @exception java.sql.SQLException
     */
    public int insertMultimediaObject(
        Transaction t,
        Publication p,
        MultimediaObject mo,
        String entityType)
        throws SQLException
    {
        InsertMultimediaObjectAction imoa =
            new InsertMultimediaObjectAction(p, mo, entityType);
        imoa.execute(t);

        int id = imoa.multimediaObject.getMultimediaID();
        return id;
    }
    
    /**
     * Insert a new multimediaObject. MultimediaObject is inserted into
     * specified type range (Media/Image).
     * @param t Transaction to use
     * @param p Publication
     * @param mo MultimediaObject to insert
     * @param entityType entityType (Image or Media)
     * @param catID the id of the catalog, in which this object should be stored
     * @return id of new MultimediaObject
     * @exception java.sql.SQLException
     */
    public int insertMultimediaObject(
        Transaction t,
        Publication p,
        MultimediaObject mo,
        String entityType,
        int catID)
        throws SQLException
    {
        InsertMultimediaObjectAction imoa =
            new InsertMultimediaObjectAction(p, mo, entityType, catID);
        imoa.execute(t);

        int id = imoa.multimediaObject.getMultimediaID();
        return id;
    }

    /**
     * Update multimediaObject. Updates all attribtes, entity columns and
     * versions for the mo.
     * @param t Transaction to use
     * @param p Publication
     * @param mo MultimediaObject to update
     * @exception java.sql.SQLException
     */
    public void updateMultimediaObject(
        Transaction t,
        Publication p,
        MultimediaObject mo)
        throws SQLException
    {
        UpdateMultimediaObjectAction umoa =
            new UpdateMultimediaObjectAction(p, mo);
        umoa.execute(t);
        EntityManager em = EntityManager.getEntityManager();
        // The cache entry is expired after the write, so the next getMultimediaObject reloads from
        // the database instead of returning the stale copy.
        em.expireCache(mo.getMultimediaID(), false);
    }

    /**
     * Update multimediaObject
     * @param p Publication
     * @param mo MultimediaObject to update
     * @exception java.sql.SQLException
     */
    public void updateMultimediaObject(Publication p, MultimediaObject mo)
        throws SQLException
    {
        UpdateMultimediaObjectAction umoa =
            new UpdateMultimediaObjectAction(p, mo);
        getContentManager().doTransaction(umoa);

        EntityManager em = EntityManager.getEntityManager();
        // The cache is expired only after the transaction has run, so the next read loads the
        // updated rows.
        em.expireCache(mo.getMultimediaID(), false);
    }

    /**
     * Returns either object from cache or null
     * @param multimediaID the id of the multimedia object
     * @return multimediaObject
     */
    protected MultimediaObject getMultimediaObjectFromCache(int multimediaID)
    {
        Object o =
            getEntityManager().getReferenceEntityFromCache(multimediaID);

        if (o != null)
        {
            if (isLoggingDebug())
                logDebug(
                    "got multimedia " + multimediaID + " from cache");
            return (MultimediaObject) o;
        }
        else
        {
            if (isLoggingDebug())
                logDebug(
                    "multimedia "
                        + multimediaID
                        + " not in cache");
            return null;
        }
    }

    /**
     * @param p Publication
     * @param multimediaID the id of the multimedia object
     * @return MultimediaObject
     * @exception java.sql.SQLException
     */
    public MultimediaObject getMultimediaObject(Publication p, int multimediaID)
        throws SQLException
    {
        // Id 0 is treated as "no object" and never queried.
        if (multimediaID == 0)
            return null;

        // A cached object is returned as it is, without checking p; the cache lookup uses the id
        // alone.
        MultimediaObject mo = getMultimediaObjectFromCache(multimediaID);
        if (mo != null)
            return mo;

        GetMultimediaObjectAction gmoa =
            new GetMultimediaObjectAction(p, multimediaID);
        getContentManager().doQuery(gmoa);
        // When no row exists, the action returns a placeholder with multimediaID -1 instead of
        // null, so callers test the id.
        return gmoa.multimediaObject;
    }

    /**
     * @param t Transaction to use
     * @param p Publication
     * @param multimediaID the id of multimedia object
     * @return MultimediaObject
     * @exception java.sql.SQLException
     */
    public MultimediaObject getMultimediaObject(
        Transaction t,
        Publication p,
        int multimediaID)
        throws SQLException
    {
        if (multimediaID == 0)
            return null;

        MultimediaObject mo = getMultimediaObjectFromCache(multimediaID);
        if (mo != null)
            return mo;

        GetMultimediaObjectAction gmoa =
            new GetMultimediaObjectAction(p, multimediaID);
        gmoa.execute(t);
        return gmoa.multimediaObject;
    }

    /**
     * Get all multimediaObject in a catalog.
     * @param p Publication
     * @param catalogID the id of the catalog
     * @param includeVersions Should this list include versions
     * @return array of multimediaObject
     * @exception java.sql.SQLException
     */
    public MultimediaObject[] getMultimediaObjects(
        Publication p,
        int catalogID,
        boolean includeVersions)
        throws SQLException
    {
        GetMultimediaObjectsAction gmoa =
            new GetMultimediaObjectsAction(p, catalogID, includeVersions);
        getContentManager().doTransaction(gmoa);
        return gmoa.multimediaObjects;
    }

    /**
     * Get all multimediaObject in a catalog.
     * @param t Transaction to use
     * @param p Publication
     * @param catalogID the id of the catalog
     * @param includeVersions Should this list include versions
     * @return array of multimediaObject
     * @exception java.sql.SQLException
     */
    public MultimediaObject[] getMultimediaObjects(
        Transaction t,
        Publication p,
        int catalogID,
        boolean includeVersions)
        throws SQLException
    {
        GetMultimediaObjectsAction gmoa =
            new GetMultimediaObjectsAction(p, catalogID, includeVersions);
        gmoa.execute(t);
        return gmoa.multimediaObjects;
    }

    /**
     * Delete all Image and Media for Publication.
     * @param pPublicationID The id of Publication
     * @exception java.sql.SQLException
     */
    public void deleteMultimedia(Transaction t, int pPublicationID)
        throws SQLException
    {
        DeleteMultimediaAction dca =
            new DeleteMultimediaAction(pPublicationID);
        // The action runs first; its statements locate rows through the publication's Catalog and
        // EntityCatalog entries.
        dca.execute(t);
        getEntityManager().deleteReferenceEntities(t, "Image", pPublicationID);
        getEntityManager().deleteReferenceEntities(t, "Media", pPublicationID);
    }

    /**
     * Deletes mo from DB.
     * @param mo multimediaObject to delete
     * @return true if successful, false if an error occured
     * @exception java.sql.SQLException
     */
    public boolean removeMultimediaObject(MultimediaObject mo)
        throws SQLException
    {
        Catalog cat = null;
        try
        {
            cat = mo.getCatalog();
        }
        catch (DatabaseException dbe)
        {
        }
        RemoveMultimediaObjectAction rmoa =
            new RemoveMultimediaObjectAction(mo);

        getContentManager().doTransaction(rmoa);
        // False when the object is still referenced; then nothing is deleted.
        return rmoa.result;
    }

    /**
     * Deletes mo from DB.
     * @param t Transaction to use
     * @param mo multimediaObject to delete
     * @return true if successful, false if an error occured
     * @exception java.sql.SQLException
     */
    public boolean removeMultimediaObject(Transaction t, MultimediaObject mo)
        throws SQLException
    {
        Catalog cat = null;
        try
        {
            cat = mo.getCatalog();
        }
        catch (DatabaseException dbe)
        {
        }

        RemoveMultimediaObjectAction rmoa =
            new RemoveMultimediaObjectAction(mo);
        rmoa.execute(t);
        return rmoa.result;
    }

    /**
     * Search for multimediaObject  in a Publication based on a match string
     *
     * @param publicationID  The id of the Publication
     * @param match string to search for
     * @param pContentType The Catalog type
     * @exception java.sql.SQLException
     */
    public MultimediaObjectSearchResult[] searchMultimediaObject(
        int publicationID,
        String match,
        String pContentType)
        throws SQLException
    {
        SearchAction sa = new SearchAction(publicationID, match, pContentType);
        getContentManager().doQuery(sa);
        return sa.mmObjects;
    }
    
    public MultimediaObjectSearchResult[] searchMultimediaObject(
        int mainPubId,
        int publicationIDs[],
        String match,
        String pContentType)
        throws SQLException
    {
        SearchAction sa =
            new SearchAction(mainPubId, publicationIDs, match, pContentType);
        getContentManager().doQuery(sa);
        return sa.mmObjects;
    }


    /**
     * Search for multimediaObject  in a Publication based on a match string
     * @param t Transaction to use
     * @param publicationID  The id of the Publication
     * @param match string to search for
     * @param pContentType The Catalog type
     * @exception java.sql.SQLException
     */
    public MultimediaObjectSearchResult[] searchMultimediaObject(
        Transaction t,
        int publicationID,
        String match,
        String pContentType)
        throws SQLException
    {
        SearchAction sa = new SearchAction(publicationID, match, pContentType);
        sa.execute(t);
        return sa.mmObjects;
    }

    private MultimediaObjectSearchResult[] processResultSet(ResultSet pResultSet)
		throws SQLException
    {
    	// The properties are listed in the order of the SELECT columns in
    	// OracleMultimediaSearchAction. A change to either list has to be made in both.
    	ResultSetProcessor rsp = new ResultSetProcessor();
		rsp.addProperty(
			new Property(MultimediaObjectSearchResult.class, "multimediaID"));
		rsp.addProperty(
			new Property(MultimediaObjectSearchResult.class, "codeID"));
		rsp.addProperty(
			new Property(MultimediaObjectSearchResult.class, "name"));
		rsp.addProperty(
			new Property(MultimediaObjectSearchResult.class, "description"));
		rsp.addProperty(
			new Property(MultimediaObjectSearchResult.class, "catalogID"));
		rsp.addProperty(
			new Property(MultimediaObjectSearchResult.class, "pubID"));
		rsp.addProperty(
			new Property(MultimediaObjectSearchResult.class, "stateChange"));		
		// use the utility to process the result set
		Object[] o = rsp.processResultSet(pResultSet);
		MultimediaObjectSearchResult[] mmObjects =
			new MultimediaObjectSearchResult[o.length];
		System.arraycopy(o,0,mmObjects,0,o.length);
		return mmObjects;
	}


    /**
     * Search for multimedia objects in a publication.
     * @param t Transaction to use
     * @param mainPubID Publication ID
     * @param pubIDs Optional list of publication IDs to search. If not given search only in mainPubID
     * @param type MultimediaObject  type (Image/Media)
     * @param match word to match
     * @param catalogs catalog IDs to limit the search. Null or size 0 means no limitation
     * @param categories List of media categories to accept
     * @param from Search for media objects with stateChange time >= from
     * @param to Search for media objects with stateChange time <= to
     * @param desc true to sort in descending order
     *
     * @return All multimediaObjects mathcing the conditions
     * @exception java.sql.SQLException
     */
    public MultimediaObjectSearchResult[] oracleMultimediaSearch(
        Transaction t,
        int mainPubID, int[] pubIDs,
        String type,
        String match,
        int[] catalogs,
        String[] categories,
        Timestamp from,
        Timestamp to, 
        boolean desc)
        throws SQLException
    {
    	MultimediaSearchMeta sm = new MultimediaSearchMeta();
    	sm.setCatalogType(type);
    	sm.setMatch(match);
    	sm.setCatalogs(catalogs);
        sm.setCategories(categories);
        sm.setToDate(to);
        sm.setFromDate(from);
        sm.setIsDesc(desc);
        return oracleMultimediaSearch(t, mainPubID, pubIDs, sm);
    }

    public MultimediaObjectSearchResult[] oracleMultimediaSearch(
        int mainPubID, int[] pubIDs, MultimediaSearchMeta sm)
        throws SQLException
    {
        // A null transaction makes the search run in a transaction of its own.
        return oracleMultimediaSearch(null,mainPubID,pubIDs,sm);
    }

    /**
     * Runs the search with SQL on the supported databases or when there is
     * nothing to match, with a stored procedure on Cache, otherwise returns
     * null.
     */
    public MultimediaObjectSearchResult[] oracleMultimediaSearch(
        Transaction t, 
        int mainPubID, 
        int[] pubIDs, 
        MultimediaSearchMeta sm)
        throws SQLException
    {
        // The SQL action serves the listed databases, and also any database when the match is
        // empty or "*". Only a real match on Cache goes to the stored procedure. A real match on
        // any other or unset product returns null.
        String databaseProductName = System.getProperty("databaseProductName");
        if ((databaseProductName != null && 
             (databaseProductName.equals("Oracle") || 
              databaseProductName.equals("Postgres") ||
              databaseProductName.equals("MsSQL") ||
              databaseProductName.equals("MySQL") ||
              databaseProductName.equals("DB2") ||
              databaseProductName.equals("Sybase"))) ||
              StringUtil.isEmpty(sm.getMatch()) ||
              sm.getMatch().equals("*")
        )
        {
            OracleMultimediaSearchAction omsa =
                new OracleMultimediaSearchAction(
                    mainPubID, pubIDs, 
                    sm);
            if (t == null)
                getContentManager().doTransaction(omsa);
            else
                omsa.execute(t);
            return omsa.mmObjects;
        } else if ("Cache".equals(databaseProductName))
        {
            CacheMultimediaSearchAction omsa =
                new CacheMultimediaSearchAction(
                    mainPubID, pubIDs, 
                    sm);
            if (t == null)
                getContentManager().doTransaction(omsa);
            else
                omsa.execute(t);
            return omsa.mmObjects;
        }
        return null;
    }

    public MultimediaObjectSearchResult[] oracleMultimediaSearch(
        int mainPubID, 
        int[] pubIDs, 
        String type,
        String match,
        int[] catalogs,
        String[] categories,
        Timestamp from,
        Timestamp to)
        throws SQLException
    {
        return oracleMultimediaSearch(
            null, mainPubID, pubIDs, type, match, catalogs, categories, from, to, false);
     }
    
    public MultimediaObjectSearchResult[] oracleMultimediaSearch(
        int mainPubID, 
        int[] pubIDs, 
        String type,
        String match,
        int[] catalogs,
        String[] categories,
        Timestamp from,
        Timestamp to,
        boolean desc)
        throws SQLException
    {
        return oracleMultimediaSearch(
            null, mainPubID, pubIDs, type, match, catalogs, categories, from, to, desc);
     }

	/**
	 * Returns all image and media references to this multimedia object.
	 */
	public Reference[] getArticleMMObjects(Transaction t, int multimediaID)
		throws SQLException
	{
        // -1  : We don't want to filter on media type
		int[] types = new int[2];
		types[0] = getArticleManager().getReferenceType("image");
		types[1] = getArticleManager().getReferenceType("media");
		return getArticleManager().getReferences(t, -1, -1, multimediaID, types, -1, -1, true);
	}

    /**
     * Same as other getArticleMMObjects, but without transaction.
     */
	public Reference[] getArticleMMObjects(int multimediaID)
			throws SQLException
    {
        // -1  : We don't want to filter on media type
		int[] types = new int[2];
		types[0] = getArticleManager().getReferenceType("image");
		types[1] = getArticleManager().getReferenceType("media");
		return getArticleManager().getReferences(-1, -1, multimediaID, types, -1, -1, true);
    }

	/**
	 * Insert a relation from a multimedia object to an article
	 */
	public void insertArticleMMObject(Reference ref)
		throws SQLException
	{
		getArticleManager().insertReference(ref);
	}

	/**
	 * Insert relations from multimedia objects to articles
	 */
	public void insertArticleMMObject(Vector a)
		throws SQLException
	{
		getArticleManager().insertReferences(a);
	}

	/**
	 * Insert relations from multimedia objects to articles
	 */
	public void insertArticleMMObject(Transaction t, Vector a)
		throws SQLException
	{
		getArticleManager().insertReferences(t, a);
	}

	/**
	 * Insert relations from multimedia objects to articles
	 */
	public void insertArticleMMObject(Reference[] a)
		throws SQLException
	{
		Vector v = new Vector();
		for (int i = 0; i < a.length; i++)
			v.addElement(a[i]);
		getArticleManager().insertReferences(v);
	}

	/**
	 * Insert a relation from a multimedia object to an article
	 */
	public void insertArticleMMObject(Transaction t, Reference a)
		throws SQLException
	{
		getArticleManager().insertReference(t, a);
	}

    /**
     * Returns the id of a media type.
     * @param type The mediatype for which to return the id
     * @return The id of the media type, -1 if unknown
     */
    public int getMediaType(String type)
    {
        // Looks up by display name; "RealMedia server file" gives 2. Unknown names return -1,
        // which equals TYPE_OTHER_ID, so they cannot be told apart from "Local file".
        Integer id = (Integer) mediaTypes.get(type);
        if (id != null)
            return id.intValue();
        return -1;
    }

    public Hashtable getMediaTypes()
    {
        // The shared static table is returned, so a change made by one caller affects every
        // manager.
        return mediaTypes;
    }

    public String[] getMediaTypeNames()
    {
        // The shared static array is returned, so a change made by one caller affects every
        // manager.
        return mediaTypeNames;
    }
    /**
     * Get all multimediaObjects referring to a multimedia object.
     * @param multimediaID the id of the referred multimedia object
     * @return array of multimediaObject
     * @exception java.sql.SQLException
     */
    public MultimediaObject[] getVirtuals(int multimediaID)
        throws SQLException
    {
        GetVirtualsAction gva = new GetVirtualsAction(multimediaID);
        getContentManager().doTransaction(gva);
        return gva.result;
    }
    /**
     * Get all multimediaObjects referring to a multimedia object.
     * @param t Transaction to use
     * @param multimediaID the id of the referred multimedia object
     * @return array of multimediaObject
     * @exception java.sql.SQLException
     */
    public MultimediaObject[] getVirtuals(Transaction t, int multimediaID)
        throws SQLException
    {
        GetVirtualsAction gva = new GetVirtualsAction(multimediaID);
        gva.execute(t);
        return gva.result;
    }

    public Hashtable getMMAttributeTypes() throws SQLException
    {
        if (!loadedSymbols)
        {
            loadSymbols();
        }
        return mmAttributeTypes;
    }

    public int getMMType(String type)
    {
        if (!loadedSymbols)
        {
            try
            {
                loadSymbols();
            }
            catch (Exception e)
            {
                if (isLoggingError()) logError("loadSymbols threw this at me:", e);
            }
        }
        // Keys were stored lowercased in loadSymbols, so the lookup ignores case. A failed load is
        // only logged and can leave the maps empty, which turns every lookup into -1. A null type
        // throws NullPointerException.
        Integer id = (Integer) mmTypes.get(type.toLowerCase());
        if (id != null)
        {
            if (isLoggingDebug()) logDebug("getMMType converted " + type + " to " + id.intValue());
            return id.intValue();
        } else
        {
            if (isLoggingDebug()) logDebug("getMMType converted " + type + " to -1");
            return -1;
        }
    }

    public String getMMType(int type)
    {
        if (!loadedSymbols)
        {
            try
            {
                loadSymbols();
            }
            catch (Exception e)
            {
                if (isLoggingError()) logError("loadSymbols threw this at me:", e);
            }
        }
        // Returns the lowercased code text, or null for an unknown id.
        String mmType = (String) mmTypeStrings.get(new Integer(type));
        if (isLoggingDebug()) logDebug("getMMType converted " + type + " to " + (String) mmTypeStrings.get(new Integer(type)));
        return mmType;
    }

    protected void loadSymbols(Transaction t) throws SQLException
    {
        if (isLoggingDebug()) logDebug("loadSymbols() called. loadedSymbols = " + loadedSymbols);
        // Both lookups are loaded once per manager, in both directions, so names and ids convert
        // without a query. MMType texts are lowercased; attribute type texts keep their case.
        if (!loadedSymbols)
        {
            MMType key = PersistentFactory.createMMType();
            Fossil c = t.getIntrospector().getFossil(key.getClass());
            Object [] o =  c.select(t.getConnection());

            for (int i = 0; i < o.length; i++)
            {
                MMType type = (MMType) o[i];
                mmTypes.put(
                    type.getCodeText().toLowerCase(),
                    new Integer(type.getCodeID()));
                mmTypeStrings.put(
                    new Integer(type.getCodeID()),
                    type.getCodeText().toLowerCase());
                if (isLoggingDebug()) logDebug("Loaded MMType: codeID = " + type.getCodeID() + ", codeText = " + type.getCodeText());
            }
            MMAttributeType mmType = PersistentFactory.createMMAttributeType();
            c = t.getIntrospector().getFossil(mmType.getClass());
            o =  c.select(t.getConnection());

            for (int i = 0; i < o.length; i++)
            {
                MMAttributeType type = (MMAttributeType) o[i];
                mmAttributeTypes.put(
                    type.getCodeText(),
                    new Integer(type.getCodeID()));
                mmAttributeTypeStrings.put(
                    new Integer(type.getCodeID()),
                    type.getCodeText());
                if (isLoggingDebug()) logDebug("Loaded MMAttributeType: codeID = " + type.getCodeID() + ", codeText = " + type.getCodeText());
            }
            // The flag is set only after both tables are read. An exception before this line
            // leaves it false, so the next call retries; rows already put stay in the maps.
            loadedSymbols = true;
        }
    }

    /**
     * Create a new type of Attributes. This will be availible in all
     * MultimediaObjects
     */
    public void createMMAttributeType(String type) throws SQLException
    {
        getContentManager().doTransaction(new TransactionOperation()
        {
            public void execute(Transaction t) throws SQLException
            {
                PreparedStatement stmt =
                    t
                    .getConnection().prepareStatement(
                        "insert into MMAttributeType (codeText) values (?)");
                try
                {
                    stmt.setString(1, type);
                    stmt.execute();
                }
                finally
                {
                    if (stmt != null)
                        stmt.close();
                }
            }
        });
        // Clearing the flag makes the next access reload the tables, so the new type becomes
        // visible. Reloading adds to the maps and does not clear them.
        loadedSymbols = false;
    }

    /**
     * Insert a new multimedia version.
     * @param p Publication
     * @param mv a MultimediaVersion
     * @throws java.sql.SQLException
     */
    public void insertMultimediaVersion(
        Publication p,
        MultimediaVersion mv,
        String MMType)
        throws SQLException
    {
        InsertMultimediaVersionAction imva =
            new InsertMultimediaVersionAction(p, mv, MMType);
        getContentManager().doTransaction(imva);
        // The event fires after the version is written. mv.getOwner() must be set, or this throws
        // NullPointerException.
        triggerEvent(
            new IOEvent(
                "MultimediaManager",
                IOEvent.OBJECT_MODIFIED,
                new IOHashKey(
                    IOAtom.OBJECTTYPE_ENTITY,
                    mv.getOwner().getMultimediaID(),
                    p.getPublicationID())));
    }

    /**
     * Insert a new multimedia version.
     * @param t Transaction to use
     * @param p Publication
     * @param mv a MultimediaVersion
     * @throws java.sql.SQLException
     */
    public void insertMultimediaVersion(
        Transaction t,
        Publication p,
        MultimediaVersion mv,
        String MMType)
        throws SQLException
    {
        InsertMultimediaVersionAction imva =
            new InsertMultimediaVersionAction(p, mv, MMType);
        imva.execute(t);
        triggerEvent(
            new IOEvent(
                "MultimediaManager",
                IOEvent.OBJECT_MODIFIED,
                new IOHashKey(
                    IOAtom.OBJECTTYPE_ENTITY,
                    mv.getOwner().getMultimediaID(),
                    p.getPublicationID())));
    }

    /**
     * Update a multimedia version.
     * @param mv a MultimediaVersion
     */
    public void updateMultimediaVersion(Transaction t, MultimediaVersion mv)
        throws SQLException
    {
        UpdateMultimediaVersionAction umva = new UpdateMultimediaVersionAction(mv);
        umva.execute(t);
    }

    /**
     * Update a multimedia version.
     * @param mv a MultimediaVersion
     */
    public void updateMultimediaVersion(MultimediaVersion mv) throws SQLException
    {
        UpdateMultimediaVersionAction umva = new UpdateMultimediaVersionAction(mv);
        getContentManager().doTransaction(umva);
    }

    /**
     * Remove multimedia attributes (MMAttributes).
     * @param mediaID the ID of the multimediaObject to remove Attributes for.
     */
    public void removeMultimediaAttributes(int mediaID) throws SQLException
    {
        RemoveMultimediaAttributesAction rmva =
            new RemoveMultimediaAttributesAction(mediaID);
        getContentManager().doTransaction(rmva);
    }

    /**
     * Remove multimedia attributes (MMAttributes).
     * @param t Transaction to use
     * @param mediaID the ID of the multimediaObject to remove Attributes for.
     */
    public void removeMultimediaAttributes(Transaction t, int mediaID)
        throws SQLException
    {
        RemoveMultimediaAttributesAction rmva =
            new RemoveMultimediaAttributesAction(mediaID);
        rmva.execute(t);
    }

    /**
     * Remove multimedia attributes (MMAttributes).
     * @param mediaID the ID of the multimediaObject to remove Attributes for.
     * @param attributeType the ID of the attribute type
     * @see MMAttributeType
     */
    public void removeMultimediaAttributes(
        int mediaID,
        int attributeType)
        throws SQLException
    {
        RemoveMultimediaAttributesAction rmva =
            new RemoveMultimediaAttributesAction(mediaID, attributeType);
        getContentManager().doTransaction(rmva);
    }

    /**
     * Remove multimedia attributes (MMAttributes).
     * @param t Transaction to use
     * @param mediaID the ID of the multimediaObject to remove Attributes for.
     * @param attributeType the ID of the attribute type
     * @see MMAttributeType
     */
    public void removeMultimediaAttributes(
        Transaction t,
        int mediaID,
        int attributeType)
        throws SQLException
    {
        RemoveMultimediaAttributesAction rmva = new RemoveMultimediaAttributesAction(mediaID,attributeType);
        rmva.execute(t);
    }

    /**
     * Remove multimedia version.
     * @param mv the MultimediaVersion to remove.
     * @return true if successful
     */
    public boolean removeMultimediaVersion(MultimediaVersion mv)
        throws SQLException
    {
        RemoveMultimediaVersionAction rmva = new RemoveMultimediaVersionAction(mv);
        getContentManager().doTransaction(rmva);
        return rmva.result;
    }

    /**
     * Remove multimedia version.
     * @param t Transaction to use
     * @param mv the MultimediaVersion to remove.
     * @return true if successful
     */
    public boolean removeMultimediaVersion(Transaction t, MultimediaVersion mv)
        throws SQLException
    {
        RemoveMultimediaVersionAction rmva = new RemoveMultimediaVersionAction(mv);
        rmva.execute(t);
        return rmva.result;
    }

    /**
     * Get a multimedia version
     * @param versionId the multimedia version ID
     * @return mv the MultimediaObjectVersion for the ID.
     */
    public MultimediaVersion getMultimediaVersion(int versionId)
        throws SQLException
    {
        GetMultimediaVersionAction gmva = new GetMultimediaVersionAction(versionId);
        getContentManager().doTransaction(gmva);
        return gmva.mv;
    }

    /**
     * Gets the catalog for cat.
     * @param p Publication
     * @param catalogType the catalog type
     * @param cat a catalog path with names separated by "/", starting at
     * the root catalog.
     * @return Catalog for cat or null if not exists
     */
    Catalog getCatalog(Publication p, String catalogType, String cat)
        throws SQLException
    {
        // Walks the path one name at a time from the root: "/photos/2004" enters the child
        // "photos" and then its child "2004". An empty path or "/" returns the root itself.
        Catalog c =
            getCatalogManager().getRootCatalog(
                p.getPublicationID(),
                getCatalogManager().getCatalogType(catalogType));
        if (c == null) //fail
            {
            logError("addMultimedia: can't get root catalog");
            return null;
        }
        StringTokenizer st = new StringTokenizer(cat, "/");
        nextToken:
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if (token == null || token.equals(""))
                continue;
            Catalog[] catalogs;
            try
            {
                // A DatabaseException while listing children is treated as having none, so the
                // lookup ends with null.
                catalogs = c.getCatalogs();
            }
            catch (DatabaseException dbe)
            {
                catalogs = null;
            }

            if (catalogs != null)
                for (int i = 0; i < catalogs.length; i++)

                {
                    // Names compare case-sensitively, and the first child with a matching name
                    // wins.
                    if (catalogs[i].getName().equals(token))
                    {
                        c = catalogs[i];
                        if (isLoggingDebug())
                            logDebug(
                                "addMultimedia: entering catalog "
                                    + catalogs[i].getName());
                        continue nextToken;
                    }
                }
            //fail
            if (isLoggingInfo())
                logInfo("Unable to locate catalog " + cat);
            // Any missing segment makes the whole lookup return null. Callers then fall back to
            // "/default".
            return null;
        }
        return c;
    }

    /**
     * Adds one multimedia object of type catalogType (Image or Media)
     * with versions (files)
     * @param p Publication
     * @param catalogType the catalog type
     * @param cat a catalog path. If this isn't a valid path the image(s) will
     * be added to catalog default.
     * @param mo MultimediaObject. Dimensions (height and width) will be set in this
     * method if not already set, for versions of type image
     * @param files Files for the different versions
     * @param types Types of the files. Must be the same length as files. Values
     * must be in [a-d] (e.g. high, medium, low) or "default"
     * @param def Default version. Should bee one of the strings in types.
     * @return id for the multimediaObject
     * @throws java.io.IOException, java.sql.SQLException
     */
    public int addMultimedia(
        Publication p,
        String catalogType,
        String cat,
        MultimediaObject mo,
        File[] files,
        String[] types,
        String def)
        throws IOException, SQLException
    {
        return addMultimedia(null, p, catalogType, cat, mo, files, types, def, false);
    }

    /**
     * Adds one multimedia object of type catalogType (Image or Media)
     * with versions (files)
     * @param p Publication
     * @param catalogType the catalog type
     * @param cat a catalog path. If this isn't a valid path the image(s) will
     * be added to catalog default.
     * @param mo MultimediaObject. Dimensions (height and width) will be set in this
     * method if not already set, for versions of type image
     * @param files Files for the different versions
     * @param types Types of the files. Must be the same length as files. Values
     * must be in [a-d] (e.g. high, medium, low) or "default"
     * @param def Default version. Should bee one of the strings in types.
     * @param update true if Multimedia should be updated, false if it should be added.
     * @return id for the multimediaObject
     * @throws java.io.IOException, java.sql.SQLException
     */
    public int addMultimedia(
        Publication p,
        String catalogType,
        String cat,
        MultimediaObject mo,
        File[] files,
        String[] types,
        String def, boolean update)
        throws IOException, SQLException
    {
    	return addMultimedia(null, p, catalogType, cat, mo, files, types, def, update);
    }

    private int addMultimedia(
        Transaction t,
        Publication p,
        String catalogType,
        String cat,
        MultimediaObject mo, boolean update)
        throws SQLException
    {
        // Falls back from the given path to "/default" and then to the publication's root catalog.
        // Only when there is no root catalog is -1 returned. This also happens on update, even
        // though the catalog is used only for inserts.
        Catalog c = getCatalog(p, catalogType, cat);

        if (c == null)
        {
            // Incorrect path. Add file directly to /default
            c = getCatalog(p, catalogType, "/default");
            if (c == null)
            {
                // root catalog
                c =
                    getCatalogManager().getRootCatalog(
                        p.getPublicationID(),
                        getCatalogManager().getCatalogType(catalogType));
                if (c == null)
                {
                    logError("addMultimedia: No root catalog of type "+catalogType);
                    return -1;
                }
            }
        }
        // getMMType lowercases its argument, so "Image" and "image" resolve to the same code. An
        // unknown type yields -1.
        mo.setCodeID(getMMType(catalogType));

        if (isLoggingDebug())
            logDebug("addMultimedia: Creating MultimediaObject");
            
        int mulID = -1;
        if(t == null)
        {
        	if(update)
        	{
				updateMultimediaObject(p, mo);        		
        	}else
        	{
        		mulID = insertMultimediaObject(p, mo, catalogType, c.getCatID());
        	}
		}else
		{
			if(update)
        	{
				updateMultimediaObject(t, p, mo);        		
        	}else
        	{
        		mulID = insertMultimediaObject(t, p, mo, catalogType, c.getCatID());
        	}
		}
		// On update the id is taken from the object itself, since updateMultimediaObject returns
		// nothing.
		if(update)
			mulID = mo.getMultimediaID();
        return mulID;
        
        
    }

    public int addMultimedia(
        Transaction t,
        Publication p,
        String catalogType,
        String cat,
        MultimediaObject mo,
        File[] files,
        String[] types,
        String def, boolean update)
        throws IOException, SQLException
    {
    	// The object row is written or updated before any version, and the catalog fallback
    	// happens in that call.
    	int mulID = addMultimedia(t, p, catalogType, cat, mo, update);
        
        MultimediaVersion newDefault = null;
        // files and types are parallel arrays. types must be at least as long as files, or the
        // loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < files.length; i++)
        {
            MultimediaVersion mv = null;
            boolean exists = false;
        	// On update, an existing version of the same type is reused and keeps its id. A type
        	// not yet on the object gets a fresh version object.
        	if(update)
        	{
				mv = mo.getVersion(types[i]);
				if(mv != null)
				{
					if (isLoggingDebug())
				        logDebug("MultimediaVersion : " +types[i] + " exists.");
					exists = true;
				}
			}
			
			if(mv == null)
			{
				mv = PersistentFactory.createMultimediaVersion();
				// -1 marks the size as unknown, so InsertMultimediaVersionAction probes image
				// files for their real width and height.
				mv.setWidth(-1);
				mv.setHeight(-1);
			}
            mv.setUploadedFileName(files[i].getName());
            // If several entries equal def, the last one becomes the default.
            if (types[i].equals(def))
            {
                newDefault = mv;
            }
            mv.setMimeType(
                MimeTypes.getMimeType(
                    FileUtil.getExtensionNoDot(files[i].getName())));
            mv.setVersionType(types[i]);
            if(!exists)
            	mo.addVersion(mv);
            mv.createFile(files[i], mo.getName(), p);
            addMultimedia(t, p,  mo, mv, catalogType, update && exists);
        }
        // Default flags are swapped only after every version has been handled. When no type equals
        // def, the object's existing default stays in place.
        if (newDefault != null)
        {
            MultimediaVersion oldDefault = mo.getDefaultVersion();
            oldDefault.setDefault(false);
            newDefault.setDefault(true);
        }
        mo.rehashVersions();
        return mulID;
    }

    public int addMultimedia(
        Transaction t,
        Publication p,
        String catalogType,
        String cat,
        MultimediaObject mo,
        MultimediaVersion[] mv,
        String def, boolean update)
        throws IOException, SQLException
    {
    	int mulID = addMultimedia(t, p, catalogType, cat, mo, update);
        MultimediaVersion newDefault = null;
        for (int i = 0; i < mv.length; i++)
        {
        	// Each supplied version is attached to mo. Its own isDefault flag decides the default,
        	// and the last one flagged wins.
        	mo.addVersion(mv[i]);
        	if (mv[i].isDefault())
            {
                newDefault = mv[i];
            }
            addMultimedia(t, p,  mo, mv[i], catalogType, update);
        }
        if (newDefault != null)
        {
            MultimediaVersion oldDefault = mo.getDefaultVersion();
            oldDefault.setDefault(false);
            newDefault.setDefault(true);
        }
        mo.rehashVersions();
        return mulID;
    }

    public void addMultimedia(
        Transaction t,
        Publication p,
        MultimediaObject mo,
        MultimediaVersion mv,
        String catalogType, boolean update)
        throws IOException, SQLException
    {
    	RepositoryManager rm = RepositoryManager.getRepositoryManager();

        // Only the catalog type "image", in any case, marks versions as browser viewable. Media
        // versions never are.
        mv.setBrowserViewable(catalogType.toLowerCase().equals("image"));

        // The local/streaming classification applies only to objects whose code is the Media type.
        // Image objects keep their typeID.
        if (mo.getCodeID() == getMMType(MULTIMEDIA_TYPE))
        {
            String repositoryName = rm.getRepositoryName(mv.getMimeType());
            if (repositoryName == null)
            {
                // No repository for this mime type gives TYPE_OTHER_ID (-1), the type named "Local
                // file".
                mo.setTypeID(TYPE_OTHER_ID);
            } else
            {
                // A repository named RealMedia, in any case, gives TYPE_STREAMING_VIDEO_ID (2).
                // Every other repository gives TYPE_STREAMING_AUDIO_ID (1).
                if (repositoryName.equalsIgnoreCase("RealMedia"))
                {
                    mo.setTypeID(TYPE_STREAMING_VIDEO_ID);
                } else
                {
                    mo.setTypeID(TYPE_STREAMING_AUDIO_ID);
                }
            }
        }
        if(mv != null)
        {
            if (isLoggingDebug())
                logDebug("--Mime type of file is " + mv.getMimeType());
		}else
		{
            if (isLoggingDebug())
                logDebug("--No mime type in object");	        
		}

        if (isLoggingDebug())
            logDebug("--Repository name is " + rm.getRepositoryName(mv.getMimeType()));

        if (isLoggingDebug())
            logDebug("addMultimedia: Creating MultimediaVersion");

		if(t == null)
		{
			if(update)
        	{
				getMultimediaManager().updateMultimediaVersion(mv);
            } else
            {
		        // The catalog type is lowercased because InsertMultimediaVersionAction compares it
		        // with "image".
		        insertMultimediaVersion(p, mv, catalogType.toLowerCase());
            }
		} else
		{
			if(update)
        	{
                getMultimediaManager().updateMultimediaVersion(t, mv);
            } else
            {
		        insertMultimediaVersion(t, p, mv, catalogType.toLowerCase());
            }
		}        	
    }
    
    /**
     * Adds one multimedia object of type catalogType (Image or Media)
     * with versions (files).
     * @param p Publication
     * @param catalogType the catalog type
     * @param cat a catalog path. If this isn't a valid path the image(s) will
     * be added to catalog default.
     * @param objName The name of the object to be created
     * @param files Files for the different versions
     * @param types Types of the files. Must be the same length as files. Values
     * must be in [a-d] (e.g. high, medium, low) or "default"
     * @param def Default version. Should bee one of the strings in types.
     * @return id for the multimediaObject
     * @throws java.io.IOException, java.sql.SQLException
     */
    public int addMultimedia(
        Publication p,
        String catalogType,
        String cat,
        String objName,
        File[] files,
        String[] types,
        String def)
        throws IOException, SQLException
    {
        MultimediaObject mo = PersistentFactory.createMultimediaObject();
        mo.setName(objName);
        mo.setDescription("");
        
        return addMultimedia(p, catalogType, cat, mo, files, types, def);
    }

    /**
     * Adds one multimedia object of type catalogType (Image or Media)
     * with versions (files). The object name and the version types are infered
     * from the file names. The versions will be added in the order in files.
     * @param p Publication
     * @param catalogType the catalog type
     * @param cat a catalog path. If this isn't a valid path the image(s) will
     * be added to catalog default.
     * @param files Files for the different versions of the image
     * @param def Default version
     * @return id for the multimediaObject
     * @throws java.io.IOException, java.sql.SQLException
     */
    public int addMultimedia(
        Publication p,
        String catalogType,
        String cat,
        File[] files,
        String def)
        throws IOException, SQLException
    {
        String objName = null;
        String[] types = new String[files.length];

        for (int i = 0; i < files.length; i++)
        {
            // The object name comes from the first file only; later files contribute just their
            // version letter. "car_a.jpg" and "boat_b.jpg" produce one object named "car" with
            // versions a and b.
            String[] s = splitFileName(files[i].getName());

            if (s == null)
            {
                logError(
                    "addImage: File name "
                        + files[i].getName()
                        + " are not correct. Can't resolve object name and type");
                // One malformed name aborts the whole call before anything is written, and -1 is
                // returned.
                return -1;
            }
            types[i] = s[1];
            if (objName == null)
                objName = s[0];
        }
        return addMultimedia(p, catalogType, cat, objName, files, types, def);
    }

    /**
     * Adds one image object with versions (image files)
     * @param p Publication
     * @param cat a catalog path. If this isn't a valid path the image(s) will
     * be added to catalog default.
     * @param objName The name of the image object to be created
     * @param files Files for the different versions of the image
     * @param types Types of the files. Must be the same length as files. Values
     * must be in [a-d] (e.g. high, medium, low) or "default"
     * @param def Default version. Should bee one of the strings in types.
     * @return id for the multimediaObject
     * @throws java.io.IOException, java.sql.SQLException
     */
    public int addImage(
        Publication p,
        String cat,
        String objName,
        File[] files,
        String[] types,
        String def)
        throws IOException, SQLException
    {
        return addMultimedia(p, IMAGE_TYPE, cat, objName, files, types, def);
    }

    /**
     * Adds one image object with versions (image files)
     * @param p Publication
     * @param cat a catalog path. If this isn't a valid path the image(s) will
     * be added to catalog default.
     * @param mo the multimediaObject to be created
     * @param files Files for the different versions of the image
     * @param types Types of the files. Must be the same length as files. Values
     * must be in [a-d] (e.g. high, medium, low) or "default"
     * @param def Default version. Should bee one of the strings in types.
     * @return id for the multimediaObject
     * @throws java.io.IOException, java.sql.SQLException
     */
    public int addImage(
        Publication p,
        String cat,
        MultimediaObject mo,
        File[] files,
        String[] types,
        String def)
        throws IOException, SQLException
    {
        return addMultimedia(p, IMAGE_TYPE, cat, mo, files, types, def);
    }

    /**
     * Adds one media object with versions (media files)
     * @param p Publication
     * @param cat a catalog path. If this isn't a valid path the media will
     * be added to catalog default.
     * @param objName The name of the media object to be created
     * @param files Files for the different versions of the image
     * @param types Types of the files. Must be the same length as files. Values
     * must be in [a-d] (e.g. high, medium, low) or "default"
     * @param def Default version. Should be one of the strings in types.
     * @return id for the multimediaObject
     * @throws java.io.IOException, java.sql.SQLException
     */
    public int addMedia(
        Publication p,
        String cat,
        String objName,
        File[] files,
        String[] types,
        String def)
        throws IOException, SQLException
    {
        return addMultimedia(
            p,
            MULTIMEDIA_TYPE,
            cat,
            objName,
            files,
            types,
            def);
    }

    /**
     * Adds one media object with versions (media files)
     * @param p Publication
     * @param cat a catalog path. If this isn't a valid path the media will
     * be added to catalog default.
     * @param mo the media object to be created
     * @param files Files for the different versions of the image
     * @param types Types of the files. Must be the same length as files. Values
     * must be in [a-d] (e.g. high, medium, low) or "default"
     * @param def Default version. Should bee one of the strings in types.
     * @return id for the multimediaObject
     * @throws java.io.IOException, java.sql.SQLException
     */
    public int addMedia(
        Publication p,
        String cat,
        MultimediaObject mo,
        File[] files,
        String[] types,
        String def)
        throws IOException, SQLException
    {
        return addMultimedia(
            p,
            MULTIMEDIA_TYPE,
            cat,
            mo, 
            files,
            types,
            def);
    }

    /**
     * Adds one image object with versions (image files). The object name and
     * the version types are infered from the file names.
     * @param p Publication
     * @param cat a catalog path. If this isn't a valid path the image(s) will
     * be added to catalog default.
     * @param files Files for the different versions of the image
     * @param def Default version
     * @return id for the multimediaObject
     * @throws java.io.IOException, java.sql.SQLException
     */
    public int addImage(
        Publication p,
        String cat,
        File[] files,
        String def)
        throws IOException, SQLException
    {
        return addMultimedia(p, IMAGE_TYPE, cat, files, def);
    }

    /**
     * Adds one media object with versions (media files). The object name and
     * the version types are infered from the file names.
     * @param p Publication
     * @param cat a catalog path. If this isn't a valid path the media will
     * be added to catalog default.
     * @param files Files for the different versions of the image
     * @param def Default version
     * @return id for the multimediaObject
     * @throws java.io.IOException, java.sql.SQLException
     */
    public int addMedia(
        Publication p,
        String cat,
        File[] files,
        String def)
        throws IOException, SQLException
    {
        return addMultimedia(p, MULTIMEDIA_TYPE, cat, files, def);
    }

    /**
     * Split up a file name in the format object_type.extension.<br>
     * If the name is on the format name_ version . ext we get { name, version,
     * ext}.<br>
     * Example:
     * <pre>
     *    "flygplan_d.jpg" returns {"flygplan", "d", "jpg"}.
     *    "notanimplemented.jpg" returns null
     * </pre>
     */
    public static String[] splitFileName(String fileName)
    {
        String[] s = new String[3];
        try
        {
            // Only the last dot and the last underscore count. "my_photo_B.PNG" splits into
            // {"my_photo", "b", "png"}, and a name without a dot gets an empty extension.
            int dot = fileName.lastIndexOf(".");
            if (dot == -1)
                s[2] = "";
            else
            {
                s[2] = fileName.substring(dot + 1).toLowerCase();
                fileName = fileName.substring(0, dot);
            }
            int usc = fileName.lastIndexOf("_");
            if (usc == -1)
                return null;
            s[1] = fileName.substring(usc + 1).toLowerCase();
            s[0] = fileName.substring(0, usc);

            // The version part must be exactly one letter after lowercasing, so "pic_10.jpg" and
            // "pic_hi.jpg" return null. Any letter a–z is accepted here, although
            // getVersionType(String) maps only a–d to numbers.
            if (s[1].length() != 1
                || s[1].charAt(0) < 'a'
                || s[1].charAt(0) > 'z')
                return null;
        }
        catch (Exception e)
        {
            // This also covers a null fileName: lastIndexOf fails, and the result is null rather
            // than an exception.
            return null;
        }
        return s;
    }

    /**
     * Convert from String descriptor of version type to integer
     * a->0, b->1 ... d->3
     * "default" and other->-1
     * Static
     */
    public static int getVersionType(String version)
    {
        // Case does not matter: "C" maps to 2. A null version throws NullPointerException here.
        version = version.toLowerCase();
        if (version.equals("default"))
            return -1;
        if (version.length() == 1
            && version.charAt(0) >= 'a'
            && version.charAt(0) <= 'd')
        {
            int result = version.charAt(0) - 'a';
            getMultimediaManager().logDebug("MultimediaManager.getVersionType converted " + version + " to " + result);
            return result;
        }
        // Letters e–z map to -1, the same value as "default". So getVersionType(getVersionType(4))
        // gives -1, not 4; only 0–3 survive a round trip.
        return -1;
    }

    /**
     * Convert from integer descriptor of version type to String
     * 0->a, 1->b ... 25->z
     * Other->"default"
     * Static
     */
    public static String getVersionType(int version)
    {
        // 'z' - 'a' is 25, so 0–25 map to "a"–"z". Negative values and anything above 25 give
        // "default".
        if (version >= 0 && version <= 'z' - 'a')
        {
        	char [] data = new char[]{(char) (version + 'a')};
        	String result = new String(data);
        	getMultimediaManager().logDebug("MultimediaManager.getVersionType converted " + version + " to " + result);
            return result;
        }
        return "default";
    }

    /**
     * Returns dir+name as a directory, or null if it couldn't be created.
     * Creates directory if necessary.
     * Static
     */
    public static File fixDir(File dir, String name)
    {
        // An existing directory is returned untouched. If the path exists as a plain file, mkdirs
        // fails and null is returned.
        File f = new File(dir, name);
        if (f.isDirectory())
            return f;
        else if (!f.mkdirs())
            return null;
        return f;
    }

    /**
     * Converts an object name into something usable on an operating system.
     * Removes illegal characters. Theese will be replaced by "_".
     * Legal chars are: [a-z],[A-Z] and "_-0123456789"
     * The result is at most 31 characters long.
     * Static
     */
    public static String createFileName(
        String name,
        int mulID,
        String version,
        String ext)
    {
        // Worked example: name "Summer photo", mulID 1234, version "a" and ext "jpg" give the
        // suffix "_1234a.jpg" (10 chars). At most 21 characters of the name are kept, and the
        // result is "Summer_photo_1234a.jpg". The id and version keep files of different objects
        // and versions apart even when the readable part is the same.
        String after = '_' + "" + mulID + version + '.' + ext;

        String proxyExt = "emp";
        int afterLength = after.length();
        // Reserves room for an extension at least as long as "emp". With ext "js" the suffix
        // counts as one character longer, so a three-letter extension in its place still fits in
        // 31 characters. Extensions of three or more characters leave the length unchanged.
        if (afterLength - ext.length() + proxyExt.length() > afterLength)
            afterLength = afterLength - ext.length() + proxyExt.length();

        // The name is cut before illegal characters are replaced. Replacement is one character for
        // one, so the limit still holds afterwards. The cut point is 31 minus the suffix length,
        // so callers keep the suffix at or below 31 characters.
        if (name.length() > 31 - afterLength)
            name = name.substring(0, 31 - afterLength);
        char[] array = name.toCharArray();
        for (int i = 0; i < array.length; i++)
        {
            // Every character outside LEGAL_CHARS becomes '_', including spaces, dots and
            // non-ASCII letters. For example, "Mötley.Crüe" turns into "M_tley_Cr_e".
            if (LEGAL_CHARS.indexOf(array[i]) < 0)
                array[i] = '_';
        }
        // getVersionFile and getVersionUrlSufix both build their file name through this method, so
        // a change here moves both the stored path and its URL. Files already on disk keep their
        // old names.
        return new String(array) + after;
    }

    /**
     * Returns a temporary file name on the form "XXXXv.ext".
     * Static
     */
    static String createTempFileName(
        int mulID,
        String version,
        String ext)
    {
        // Worked example: mulID 1234, version "b" and ext "gif" give "1234b.gif".
        return "" + mulID + version + '.' + ext;
    }

    /**
     * Returns the file of a version. Creates directories if necessary.
     * Static
     */
    public static File getVersionFile(
        Publication publication,
        MultimediaVersion mv)
    {
        // Returns null for a null publication, and also when the archive or bucket directory can
        // neither be found nor created.
        if (publication == null)
            return null;
        File mmdir =
            new File(
                Publications.getSupportFor(publication.getPublicationName()).getMediaDirectory());
        if (mmdir != null)
        {
            File ardir = fixDir(mmdir, "archive");
            if (ardir != null)
            {
                String id = Integer.toString(mv.getMultimediaID());
                // Pads the id to eight digits and uses the first five as a bucket directory. Id
                // 1234 becomes "00001234" and is stored under archive/00001, so each bucket holds
                // up to 1000 consecutive ids. Ids with more than eight digits are not padded and
                // use their own first five digits.
                while (id.length() < 8)
                    id = '0' + id;
                String dirname = id.substring(0, 5);
                File dir = fixDir(ardir, dirname);
                if (dir != null)
                {
                    String filename =
                        createFileName(
                            mv.getOwner().getName(),
                            mv.getMultimediaID(),
                            mv.getVersionType(),
                            mv.getExtension());
                    return new File(dir, filename);
                }
            }
        }
        return null;
    }

    /**
     * Returns a temporary File in the directory of the version file, named
     * as created by createTempFileName.
     * Creates directories if necessary
     * Static
     */
    public static File getVersionTempFile(
        Publication publication,
        MultimediaVersion mv)
    {
        File versionFile = getVersionFile(publication,mv);
        if(versionFile != null)
        {
	        // The temp file sits next to the version file and is named without the object name,
	        // for example "1234a.jpg" beside "Logo_1234a.jpg".
	        String parent = versionFile.getParent();
    	    if(parent != null)
        	{
	    	    return
	        	    new File(
	            	    parent,
	                	createTempFileName(
	                    	mv.getMultimediaID(),
	                    	mv.getVersionType(),
	                    	mv.getExtension()));
			}
		}
		return null;
    }

    /**
     * Returns the default URL of a version.
     * Static
     */
    public static String getVersionUrl(
        Publication publication,
        MultimediaVersion mv)
    {
        return getVersionUrl(publication, mv, "default");
    }

    /**
     * Returns the URL of a version. Type "internal" uses the
     * multimedia.internal.url feature, other types give the default URL.
     * Static
     */
    public static String getVersionUrl(
        Publication publication,
        MultimediaVersion multimediaVersion,
        String type)
    {
        String url;
        // Null, empty or "default" use the publication's media URL, and "internal" uses the
        // multimedia.internal.url feature. Any other type is logged and handled as default.
        if(StringUtil.isEmpty(type) || "default".equals(type))
        {
        	url = Publications.getSupportFor(publication.getPublicationName()).getMediaUrl();
        }else if("internal".equals(type))
        {
            url = publication.getFeature("multimedia.internal.url");
            if(StringUtil.isEmpty(url))
                return getVersionUrl(publication, multimediaVersion);
            // The internal URL is joined to the suffix as it stands, so the feature value must end
            // with "/". An empty feature falls back to the default URL.
            url = url + getVersionUrlSufix(multimediaVersion);
            return url;
        }else
        {
        	if(LOGGER.isInfoEnabled())
        		LOGGER.info("Not able to get versionUrl of type:"+type + ". Will return default url.");
        	return getVersionUrl(publication, multimediaVersion);
        }	
        
        // An empty media URL becomes "/", and a missing trailing slash is added. For example,
        // "/media" plus the suffix gives "/media/archive/00001/Logo_1234a.png".
        if(null == url || url.equals(""))
        	url = "/";
        if(!url.endsWith("/"))
        	url = url+"/";
        url = url + getVersionUrlSufix(multimediaVersion);
               
        if(LOGGER.isDebugEnabled())
			LOGGER.debug("Version url:"+url);
	    
        return url;
    }

    /*
     * Returns sufix for url of multimediaVersion.
     */
    private static String getVersionUrlSufix(MultimediaVersion mv)
    {
        // Mirrors the directory layout of getVersionFile. Id 1234, version "a", owner named "Logo"
        // and extension "png" give "archive/00001/Logo_1234a.png". Both methods must change
        // together, or URLs stop pointing at the stored files.
        String urlSufix = "archive/";
        String id = Integer.toString(mv.getMultimediaID());
        while (id.length() < 8)
            id = '0' + id;
        urlSufix = urlSufix + id.substring(0, 5) + "/" +
                      createFileName(
                            mv.getOwner().getName(),
                            mv.getMultimediaID(),
                            mv.getVersionType(),
                            mv.getExtension());
        return urlSufix;
    }
    
    public boolean checkDescendingFromFeatures(int pubId)
    {
    	// True only when the ordering feature is "date". "catalog.orderBy" takes precedence over
    	// "multimedia.archive.orderBy". A failed publication lookup or an unset feature gives
    	// false.
    	Publication publication = null;
        try
        {
			publication = getPublicationManager().getPublication(pubId);
		} catch (SQLException se)
		{
			se.printStackTrace();
		}

                String orderBy = null;
		// This block of checking features for orderBy method
		if(publication != null) {
		    orderBy = publication.getFeature("catalog.orderBy");
		    if (StringUtil.isEmpty(orderBy))
		        orderBy = publication.getFeature("multimedia.archive.orderBy");
		} 
                
		if(!StringUtil.isEmpty(orderBy)) {
                    if(orderBy.equals("date"))
			return true;
		    else if(orderBy.equals("alphanumeric"))
			return false;
		    else {
			return false;
		    }
		} else {
		    return false;
		}
    }

    public void expireMultimedia(int pMultimediaID)
    {
        getEntityManager().expireCache(pMultimediaID, false);
    }

    //****************************************************
    //*** Action Classes
    //****************************************************
    class RemoveMultimediaAttributesAction implements TransactionOperation
    {
        int mediaID = -1;
        int attributeType = -1;

        RemoveMultimediaAttributesAction(int mediaID, int attributeType)
        {
            this.mediaID = mediaID;
            this.attributeType = attributeType;
        }

        RemoveMultimediaAttributesAction(int mediaID)
        {
            this.mediaID = mediaID;
        }

        public void execute(Transaction t) throws SQLException
        {
            if (isLoggingDebug()) logDebug("RemoveMultimediaAttributesAction.execute: deleting attributes from MultimediaObject with ID=" + mediaID);
            PersistentMMAttribute pma = PersistentFactory.createMMAttribute();
            Fossil c = t.getIntrospector().getFossil(pma.getClass());

            Hashtable where = new Hashtable();
            where.put("multimediaIDBD", BigDecimal.valueOf(mediaID));
            // -1 means all attribute types, so a type whose id is -1 cannot be targeted on its
            // own.
            if (attributeType != -1)
            {
                where.put("typeIDBD", BigDecimal.valueOf(attributeType));
            }

            int num = c.delete(
                 where,
                 true,
                 t.getConnection());
            if (isLoggingDebug()) logDebug("RemoveMultimediaAttributesAction.execute: " + num + " rows were deleted from MMAttributes2");
        }
    }

    class RemoveMultimediaVersionAction implements TransactionOperation
    {
        public boolean result = false;
        MultimediaVersion mv;

        RemoveMultimediaVersionAction(MultimediaVersion mv)
        {
            this.mv = mv;
        }

        public void execute(Transaction t) throws SQLException
        {
            if (isLoggingDebug()) logDebug("RemoveMultimediaVersionAction.execute: deleting MultimediaVersion with ID=" + mv.getMultimediaVersionID());
            loadSymbols(t);

            PersistentMultimediaVersion pmv =
                PersistentFactory.createMultimediaVersion();
            Fossil c = t.getIntrospector().getFossil(pmv.getClass());

            Hashtable where = new Hashtable();
            where.put("multimediaVersionIDBD", mv.getMultimediaVersionIDBD());
            int num = c.delete(where, true, t.getConnection());
            if (isLoggingDebug()) logDebug("RemoveMultimediaVersionAction.execute: " + num + " rows were deleted from MultimediaVersion");
            // result becomes true whenever the delete runs without an exception, even if no row
            // matched.
            result = true;
        }
    }


    class GetMultimediaVersionAction implements TransactionOperation
    {
        /**
         * Loads one version row by its id. mv stays null when no row matches, and neither file nor
         * URL is set here.
         */
        MultimediaVersion mv;
        public int versionId = -1;
  
        GetMultimediaVersionAction(int versionId)
        {
        	this.versionId = versionId;
        }
				
        public void execute(Transaction t) throws SQLException
        {
            PersistentMultimediaVersion pmv = PersistentFactory.createMultimediaVersion();
            Fossil c = t.getIntrospector().getFossil(pmv.getClass());
            Hashtable where = new Hashtable();
            where.put("multimediaVersionIDBD", BigDecimal.valueOf(versionId));
            StringBuffer sql = new StringBuffer();
            sql.append(c.getSelectStatement());
            // The id is an int, so concatenating it into the statement can only produce a number.
            sql.append(" WHERE multimediaVersionID = " + versionId); 
            PreparedStatement stmt = null;
            ArticleMetaContent ameta = null;
            ResultSet rs = null;
            try
            {
	          stmt = t.getConnection().prepareStatement(sql.toString());
			
            rs = stmt.executeQuery();
            if (rs.next())
            {
                mv = (MultimediaVersion) c.processResultSetRow(rs);		
		    }
            }
            finally
            {
                if (rs != null)
                    rs.close();
     		if(stmt != null)
				stmt.close();
            }
        }
    }

    class UpdateMultimediaVersionAction implements TransactionOperation
    {
        MultimediaVersion mv;

        public UpdateMultimediaVersionAction(MultimediaVersion mv)
        {
            this.mv = mv;
        }

        public void execute(Transaction t) throws SQLException
        {
            loadSymbols(t);

            MultimediaObject mo = null;
            try {
                PublicationManager pm = PublicationManager.getPublicationManager();
                mo = mv.getOwner();
                Catalog catalog = mo.getCatalog();
                pm.getPublication(catalog.getReferenceID());            
            } catch(DatabaseException e) {
            }

            // Unlike an insert, every update reads the dimensions from the file again, whatever
            // the type. When the probe fails and logs, the values already in mv are kept.
            setImageDimensions(mv, mv.getFile());

            PersistentMultimediaVersion pmv = PersistentFactory.createMultimediaVersion();
            Fossil c = t.getIntrospector().getFossil(pmv.getClass());

            Vector cols = new Vector();
            cols.addElement("versionType");
            cols.addElement("width");
            cols.addElement("height");
            cols.addElement("uploadedFileName");
            cols.addElement("default");
            cols.addElement("browserViewable");
            cols.addElement("mimeType");


            if (isLoggingDebug()) logDebug("Updating MultimediaVersion:");
            if (isLoggingDebug()) logDebug("  multimediaID = " + mv.getMultimediaID());
            if (isLoggingDebug()) logDebug("  versionType = " + mv.getVersionType());
            if (isLoggingDebug()) logDebug("  width = " + mv.getWidth());
            if (isLoggingDebug()) logDebug("  height = " + mv.getHeight());
            if (isLoggingDebug()) logDebug("  uploadedFileName = " + mv.getUploadedFileName());
            if (isLoggingDebug()) logDebug("  default = " + mv.isDefault());
            if (isLoggingDebug()) logDebug("  browserViewable = " + mv.getBrowserViewable());
            if (isLoggingDebug()) logDebug("  mimeType = " + mv.getMimeType());

            c.update(mv, asArray(cols), t.getConnection());
            if (isLoggingDebug())
                logDebug("UpdateMultimediaObjectAction.execute: Updated MultimediaVersion for ID=" + mv.getMultimediaVersionID() + " and Type=" + mv.getVersionType());
        }
    }

    // Insert a new MultimediaVersion into the DB
    class InsertMultimediaVersionAction implements TransactionOperation
    {
        Publication publication;
        MultimediaVersion multimediaVersion;
        String MMType;

        InsertMultimediaVersionAction(
            Publication p,
            MultimediaVersion mv,
            String MMtype)
        {
            publication = p;
            multimediaVersion = mv;
            MMType = MMtype;
        }

        public void execute(Transaction t) throws SQLException
        {
            if (isLoggingDebug())
                logDebug("InsertMultimediaVersionAction.execute: Inserting new MultimediaVersion");
            loadSymbols(t);

            // The file is resolved first because the dimension probe below reads it.
            multimediaVersion.setFile(
                getVersionFile(publication, multimediaVersion));
            // Only images whose width and height are both 0 or less are probed. Sizes set by the
            // caller are kept.
            if (MMType.toLowerCase().equals("image")
                && multimediaVersion.getWidth() <= 0
                && multimediaVersion.getHeight() <= 0)
            {
                if (isLoggingDebug())
                    logDebug("--------> Setting image dimensions");
                setImageDimensions(multimediaVersion, multimediaVersion.getFile());
            }

            PersistentMultimediaVersion pmv = PersistentFactory.createMultimediaVersion();
            Fossil c = t.getIntrospector().getFossil(pmv.getClass());

            if (isLoggingDebug()) logDebug("Inserting MultimediaVersion:");
            if (isLoggingDebug()) logDebug("  multimediaID = " + multimediaVersion.getMultimediaID());
            if (isLoggingDebug()) logDebug("  versionType = " + multimediaVersion.getVersionType());
            if (isLoggingDebug()) logDebug("  width = " + multimediaVersion.getWidth());
            if (isLoggingDebug()) logDebug("  height = " + multimediaVersion.getHeight());
            if (isLoggingDebug()) logDebug("  uploadedFileName = " + multimediaVersion.getUploadedFileName());
            if (isLoggingDebug()) logDebug("  default = " + multimediaVersion.isDefault());
            if (isLoggingDebug()) logDebug("  browserViewable = " + multimediaVersion.getBrowserViewable());
            if (isLoggingDebug()) logDebug("  mimeType = " + multimediaVersion.getMimeType());

            c.insert(multimediaVersion, t.getConnection());
            // Reads the identity generated by the insert just above, so it must follow that insert
            // directly on the same connection.
            int multimediaVersionID =
                DBUtil.getIdentity(t.getConnection(), c.getTableName());
            multimediaVersion.setMultimediaVersionID(multimediaVersionID);
            multimediaVersion.setUrl(getVersionUrl(publication, multimediaVersion));
            if (isLoggingDebug())
                logDebug("InsertMultimediaVersionAction.execute: Inserted MultimediaVersion with ID=" + multimediaVersionID);

            MultimediaObject owner = multimediaVersion.getOwner();
            owner.addVersion(multimediaVersion);
            // The owner's XML content is rewritten so that the XMLEntity row, which the text
            // search queries, includes the new version. The cached owner is then expired.
            getEntityManager().updateXMLEntity(
                t,
                owner.getReferenceID(),
                owner.getXMLContent());
            getEntityManager().expireCache(owner.getReferenceID(), false);
        }
    }

    class GetVirtualsAction implements TransactionOperation
    {
        /**
         * Loads the objects whose referredID is the given id, each with its attributes but without
         * versions.
         */
        int  multimediaID = -1;
       
        public MultimediaObject[] result = null;
       
        public GetVirtualsAction(int multimediaID)
        {
        	this.multimediaID = multimediaID;
		}

        public void execute(Transaction t) throws SQLException
        {
        	  MultimediaObject mo =
			     PersistentFactory.createMultimediaObject();
            Fossil c = t.getIntrospector().getFossil(mo.getClass());
        	  Hashtable where = new Hashtable();
            where.put("referredIDBD", BigDecimal.valueOf(multimediaID));
            Object[] o1 = c.select(where,true,t.getConnection());
           	// A null select result gives an empty array, never null.
           	if(o1 != null)
				result = new MultimediaObject[o1.length];
			else
				result = new MultimediaObject[0];
            for(int i=0;i< result.length;i++)
            {
            	result[i] = (MultimediaObject)o1[i];
               	MMAttribute attrs = PersistentFactory.createMMAttribute();	
            		c = t.getIntrospector().getFossil(attrs.getClass());
            		Hashtable keys = new Hashtable();
            		keys.put("multimediaIDBD", result[i].getMultimediaIDBD());
          	Object[] obj =
            		c.select(keys, true, t.getConnection());
            		if (isLoggingDebug())
            			logDebug("GetMultimediaObjectAction.execute: Loaded "
         	    			   	+ obj.length
            				   	+ " MMAttributes");
            		for (int j = 0; j < obj.length; j++)
           		{
    	    			MMAttribute attr = (MMAttribute) obj[j];
            			
		    			if (attr.getMmKey() == null)
        				{
            				if (isLoggingError())
            					logError("Attribute for multimediaID="
            						+ result[i].getMultimediaID()
            						+ " not set. Attribute.key is null");
				        }else
        				{
        					if (!StringUtil.isEmpty(attr.getValue()))
        					{
				            	result[i].setAttribute(
        						   	attr.getMmKey(),
        						   	attr.getValue(),
            						attr.getTypeID());
            				}
            			}
            		}            	
            }
		}        
    }

    class OracleMultimediaSearchAction implements TransactionOperation
    {
        /**
         * Builds a single SQL statement from the search meta and runs it with the caller's
         * transaction. Filters that are off add no table and no condition.
         */
        String match;
    	int[] catalogs;
        String[] categories;
        Timestamp from, to;
        int type;
        int[] pubIDs;
        int mainPubId = -1;
        boolean desc = false;
        int width = -1;
        boolean isSmallerThanWidth = false;
        String orderBy = "date";

        public MultimediaObjectSearchResult[] mmObjects = null;

        public OracleMultimediaSearchAction(
            int mainPubId, int[] pubIDs, 
            MultimediaSearchMeta msm)
        {
            this.mainPubId = mainPubId;
            this.pubIDs = pubIDs;

			type = getMMType(msm.getCatalogType());
            String match = msm.getMatch();
            // Null or "*" means no text condition. For a product outside the listed ones,
            // this.match also stays null, so the text part of the query is dropped.
            if (match != null && !"*".equals(match))
			{
				String databaseProductName = System.getProperty("databaseProductName");
				// Each database gets the match rewritten into its own full-text syntax. MySQL
				// receives it unchanged.
				if(databaseProductName != null && (databaseProductName.equals("Oracle") || databaseProductName.equals("Postgres")))
					this.match = 
						SearchQueryTranslator.translate(match);
				else if(databaseProductName != null && databaseProductName.equals("MsSQL"))
					this.match = 
						SQLServerSearchQueryTranslator.translate(match);
				else if(databaseProductName != null && databaseProductName.equals("Sybase"))
					this.match = 
						SybaseSearchQueryTranslator.translate(match);
				else if(databaseProductName != null && databaseProductName.equals("DB2"))
				{
					QueryTranslator tr = new DB2AltaVistaQueryTranslator();
					this.match = tr.translate(match);
				}
				else if(databaseProductName != null && databaseProductName.equals("MySQL"))
					this.match = match;
			}
			else
				this.match = null;

			catalogs = msm.getCatalogs();
			if(catalogs != null) {
			    for(int i = 0; i < catalogs.length; i++) {
			        // A -1 anywhere in the catalog list disables the catalog filter entirely. For
			        // example, {12, -1} searches every catalog.
			        if(catalogs[i] == -1) {
					    catalogs = null;
					    break;
			        }
			    }
			}
            categories = msm.getCategories();
			if(categories != null) {
			    for(int i = 0; i < categories.length; i++) {
			        // In the same way, "all" anywhere in the category list disables category
			        // filtering.
			        if("all".equals(categories[i])) {
					    categories = null;
					    break;
			        }
			    }
			}
	        orderBy = msm.getOrderBy();
			from = msm.getFrom();
			to = msm.getTo();
			desc = msm.isDesc();
			isSmallerThanWidth = msm.isSmallerThanWidth(); 
			width = msm.getWidth();
		}

        public void execute(Transaction t) throws SQLException
        {
            Publication publication = null;
            PublicationManager pm = PublicationManager.getPublicationManager();
            try {
                publication = pm.getPublication(mainPubId);
            } catch(SQLException sqle) {
                if (isLoggingWarning()) 
                    logWarning("Warning: can't get publication with id " + mainPubId);
            }
            
			boolean doCategories = false;
			boolean doCategoriesNegative = false;
			if (isLoggingDebug()) logDebug("categories = " + categories);
			Set extensions = new HashSet();
			MediaCategories mCategories = MediaCategoriesImpl.getInstance();
			if (this.categories != null)
			{
				doCategories = true;
									    
			    List selectedCategories = new Vector();
			    for (int i = 0; i < categories.length; i++) {
			        String extList = mCategories.getMediaCategoryExtentions(categories[i]);
	                // A category whose extension list is "!" marks a negative search. One such
	                // entry turns the whole selection negative, not just that category.
	                if("!".equals(extList)) {
					    doCategoriesNegative = true;
			        }
		            selectedCategories.add(categories[i]);
			    }
			    // Worked example: the selection is {"Images", "Other"}, "Other" has the list "!",
			    // and the known categories are Images, Video, Audio and Other. The search then
			    // takes Video and Audio, collects their extensions and negates the condition. The
			    // result is objects matching neither the Video nor the Audio extensions.
			    if(doCategoriesNegative) {
			        // Negative category: search all other categories instead
			        Set categories = mCategories.getMediaCategories();
			        Iterator catIt = categories.iterator();
			        StringBuffer sb = new StringBuffer();
			        while(catIt.hasNext()) {
			            String cat = (String) catIt.next();
						sb.append(cat);
				        if(catIt.hasNext())
				            sb.append(",");
			        }
			        String categoriesList = sb.toString();
			        List allCategories = new Vector();
			        // The category names are joined with "," and split again on commas and spaces,
			        // so a category name containing a space becomes two tokens.
			        StringTokenizer st = new StringTokenizer(categoriesList, ", ");
					while(st.hasMoreTokens()) {
					    allCategories.add(st.nextToken());
					}
					allCategories.removeAll(selectedCategories);
					selectedCategories = allCategories;
			    }
                
				for(Iterator it = selectedCategories.iterator(); it.hasNext();)
				{
					String typeName = (String) it.next();	            
		            String extList = mCategories.getMediaCategoryExtentions(typeName);
					StringTokenizer st = new StringTokenizer(extList, ", ");
					while(st.hasMoreTokens())
					{
						extensions.add(st.nextToken());
					}
				}
				// When no extensions are found, the category filter is dropped, negative or not,
				// rather than matching nothing.
				if (extensions.size() == 0) {
					doCategories = false;
					doCategoriesNegative = false;
				}
				
			}
			if (isLoggingDebug()) logDebug("doCategories = " + doCategories);
			if (isLoggingDebug() && doCategories) {
			    logDebug("doCategoriesNegative = " + doCategoriesNegative);
				logDebug("extensions.length = " +
							extensions.size());
				for(Iterator it = extensions.iterator(); it.hasNext();) {
				    logDebug("extension: " + it.next());
				}
			}

			// An empty string and "*" also count as no match.
			boolean doMatch = (match != null && !match.equals("") && !match.equals("*"));
			boolean doCatalogs = (catalogs != null && catalogs.length != 0);
			boolean doDates = (from != null || to != null);


            Vector tables = new Vector();
            Vector constraints = new Vector();

            // Base joins: object to ReferenceEntity to EntityCatalog to Catalog. The catalog's
            // referenceID serves as the publication id.
            tables.addElement("MultimediaObject2");
            constraints.addElement("MultimediaObject2.codeID = " + type);

            tables.addElement("ReferenceEntity");
            constraints.addElement("MultimediaObject2.referenceID = ReferenceEntity.referenceID");

            tables.addElement("EntityCatalog");
            constraints.addElement("EntityCatalog.referenceID = ReferenceEntity.referenceID");

            tables.addElement("Catalog c");
            constraints.addElement("EntityCatalog.catID = c.catID");

            // A non-empty pubIDs overrides mainPubId. The ids are ints, so inlining them can only
            // produce numbers.
            if(pubIDs != null && pubIDs.length != 0) 
            {
                StringBuffer sb2 = new StringBuffer();
                for (int i = 0; i < pubIDs.length; i++)
                {
                    if (i > 0)
                        sb2.append(",");
                    sb2.append(pubIDs[i]);
                }
                constraints.addElement("c.referenceID in (" + sb2.toString() + ")");
			} 
			else 
			{
                constraints.addElement("c.referenceID = " + mainPubId);
			}
			
			String databaseProductName = System.getProperty("databaseProductName");
			if(doMatch || doCategories || doCatalogs || doDates)
			{
                if(doMatch || doCategories) 
                {
			        // XMLEntity is joined only when there is text or category filtering.
			        tables.addElement("XMLEntity");
			        constraints.addElement("ReferenceEntity.referenceID = XMLEntity.referenceID");

	                StringBuffer sb = new StringBuffer();
					// Worked example for Oracle with match text boat and extensions jpg and gif:
					// the finished condition reads "Contains (XMLEntity.content, '(boat AND
					// (ext.jpg OR ext.gif))', 1)> 0". The extensions come out in HashSet order, so
					// their order in the SQL can vary between runs.
					if(databaseProductName != null && (databaseProductName.equals("MsSQL") || databaseProductName.equals("Oracle")))
                		sb.append("Contains (XMLEntity.content, '(");
					else if(databaseProductName != null && databaseProductName.equals("Sybase"))
					{
						tables.add("p_XMLEntity");
						constraints.add("p_XMLEntity.id = XMLEntity.verityID");
						sb.append("p_XMLEntity.index_any=convert(varchar(255),'");
					}
					else if(databaseProductName != null && databaseProductName.equals("DB2"))
                		sb.append("CONTAINS (content,'(");						
					else if(databaseProductName != null && databaseProductName.equals("MySQL"))
                		sb.append("MATCH(content) AGAINST('");						
					else
						sb.append("like (XMLEntity.content, '(");						
				
	                if(doMatch) 
	                    {
	                    // the match text sits inside a quoted SQL literal
	                    sb.append(match.replace("'", "''"));
	                    }
	                if(doCategories) 
	                    {
			            if(doMatch) 
			                {
			                sb.append(" AND ");
			                }
			            boolean first = true;
			            if(extensions.size() > 0) 
			                {
				            sb.append("(");
			                }
			            
			            for(Iterator it = extensions.iterator(); it.hasNext();) 
			            	{
			                if(first) 
			                	{
			                    first = false;
			                	} else 
			                	{
			                    sb.append(" OR ");
			                	}
							sb.append("ext.").append(it.next());
			            	}
						if(extensions.size() > 0) 
						    	{
				            	sb.append(")");
						    	}
						}
					// The closing part differs per database: Oracle gets the ", 1" argument, MySQL
					// gets the boolean mode clause, and the rest just close the literal and the
					// call.
					if(databaseProductName != null && databaseProductName.equals("Oracle"))
						sb.append(")', 1)");
					else if(databaseProductName != null && databaseProductName.equals("MySQL"))
					sb.append("' in boolean mode)");
					else
                		sb.append(")')");
                	if(doCategoriesNegative) 
                	{
						// Negation appends "= 0" for Oracle, DB2, MsSQL and Sybase, and puts NOT
						// in front of the whole predicate for every other product.
						if(databaseProductName != null && (databaseProductName.equals("Oracle") || databaseProductName.equals("DB2") || databaseProductName.equals("MsSQL") || databaseProductName.equals("Sybase")))
							sb.append("= 0");
						else
							sb.insert(0,"NOT ");
                  	} else 
                	{
					// A positive match compares with a value only on Oracle ("> 0") and DB2
					// ("=1"). The other forms stand as a predicate on their own.
					if(databaseProductName != null && databaseProductName.equals("Oracle"))
	                    	sb.append("> 0");
					else if(databaseProductName != null && databaseProductName.equals("DB2"))
						sb.append("=1");
					}
						
                	constraints.addElement(sb.toString());
                    }

                if(doCatalogs) 
                    {
	                StringBuffer sb = new StringBuffer();
	                for(int i = 0; i < catalogs.length; i++) 
	                    {
		                if (i > 0)
		                    sb.append(",");
		                sb.append(catalogs[i]);
	                    }
	                constraints.addElement("EntityCatalog.catID in (" + sb.toString() + ")");
                    }

                if(doDates) 
                	{
					if(from != null) 
                    	{
		                // Timestamp.toString gives the "yyyy-mm-dd hh:mm:ss.f" form that the JDBC
		                // {ts '...'} escape expects. Both bounds are inclusive.
		                constraints.addElement("ReferenceEntity.stateChange >= {ts '" + from + "'}");
                    	}
                	if(to != null) 
                    	{
                		constraints.addElement("ReferenceEntity.stateChange <= {ts '" + to + "'}");
        			    }
                	}
				}

		String op = "< ";
		if(!isSmallerThanWidth)
			op = "> ";
	    	// A width of -1 disables the size filter. Otherwise an object matches when any one of
	    	// its versions is strictly narrower (isSmallerThanWidth) or strictly wider than width.
	    	// For example, 400 with isSmallerThanWidth gives "MultimediaVersion2.width < 400".
	    	if(width != -1)
		{
            		constraints.addElement("EXISTS (SELECT 1 FROM MultimediaVersion2 where MultimediaObject2.referenceID = \nMultimediaVersion2.referenceID"+
                                             " AND MultimediaVersion2.width " +op+ width+")");
		}


        StringBuffer sql = new StringBuffer("select ");
		// The column order here must stay in step with the property order in processResultSet,
		// which fills multimediaID, codeID, name, description, catalogID, pubID and stateChange.
		sql.append("MultimediaObject2.referenceID, MultimediaObject2.codeID, MultimediaObject2.name, MultimediaObject2.description, c.catID, c.referenceID as publicationID, ReferenceEntity.stateChange from ");
        sql.append(StringUtil.join(tables, ", "));
        sql.append(" where ");
        sql.append(StringUtil.join(constraints, " and "));
		        
		if (!StringUtil.isEmpty(orderBy)) {
		    // "date" sorts by stateChange. "alphanumerical" sorts by name, lowercased except on
		    // MsSQL. Any other value leaves the row order to the database.
		    if(orderBy.equals("date")) {
				sql.append(" ORDER by ReferenceEntity.stateChange");
				if(desc)
					sql.append(" DESC");
			}
		    if(orderBy.equals("alphanumerical")) {
			    if(databaseProductName != null && databaseProductName.equals("MsSQL"))
					sql.append(" ORDER by MultimediaObject2.name");
				else
				{
		        	      sql.append(" ORDER by lower(MultimediaObject2.name)");
				}
				if(desc)
					sql.append(" DESC");
			}
		}
		   	
        // Results are capped at 1000 rows, whatever the filters.
        String sqlString = DBUtil.addMaxRows(sql.toString(), 1000);
        if (isLoggingDebug()) logDebug("sql = " + sqlString);
        Statement stmt = null;
        try {
            stmt = t.getConnection().createStatement();
            mmObjects = processResultSet(stmt.executeQuery(sqlString));
        } finally {
            if(stmt != null)
		            stmt.close();
        }             
		}
    }
    
    class CacheMultimediaSearchAction implements TransactionOperation
    {
        int[] pubIDs;
        int mainPubId = -1;
        String orderBy = "date";
        MultimediaSearchMeta searchMeta = null;
        public MultimediaObjectSearchResult[] mmObjects = null;

        public CacheMultimediaSearchAction(
                int mainPubId, int[] pubIDs, 
                MultimediaSearchMeta msm)
        {
            this.mainPubId = mainPubId;
            this.pubIDs = pubIDs;
            searchMeta = msm;
        }

        public void execute(Transaction t) throws SQLException
        {
            // Runs a stored procedure with four string arguments: match, filter, start date and
            // end date.
            String sql = "{ call SearchEntity.DoSearch(?, ?, ?, ?)}";

            StringBuffer filter = new StringBuffer();

            // Worked example: catalogs {12, 34} and entity type 5 give "catalog=12/34/|type=5".
            // Every catalog id is followed by "/".
            filter.append("catalog=");

            int[] catalogs = searchMeta.getCatalogs();
            for(int i = 0; catalogs != null && i < catalogs.length; i++)
            {
                filter.append(catalogs[i]);
                filter.append("/");
            }

            int type =
                getEntityManager().getEntityType(
                    t,
                    StringUtil.capitalize(searchMeta.getCatalogType()));
            filter.append("|type=");
            filter.append(type);

            // A missing bound is passed as an empty string, not as SQL NULL.
            String startdate = "";
            if(searchMeta.getFrom() != null)
            {
                startdate = searchMeta.getFrom().toString();
            }

            String enddate = "";
            if(searchMeta.getTo() != null)
            {
                enddate = searchMeta.getTo().toString();
            }

            if (isLoggingDebug())
              logDebug(sql + ": " + searchMeta.getMatch().toUpperCase() + ", " + filter.toString() + ", " + startdate + ", " + enddate);
            PreparedStatement stmt = null;
            long start, searchTime;
            try {
                start = System.currentTimeMillis();
                stmt = t.getConnection().prepareCall(sql);
                // The match is uppercased before the call.
                stmt.setString(1, searchMeta.getMatch().toUpperCase());
                stmt.setString(2, filter.toString());
                stmt.setString(3, startdate);
                stmt.setString(4, enddate);

                ResultSet rs = stmt.executeQuery();
                if(isLoggingDebug())
                {
                    searchTime = System.currentTimeMillis() - start;
                    logDebug("search time: "+searchTime);
                }

                ArrayList list = new ArrayList();
                while(rs.next())
                {
                    // Only columns 1 and 4 of each row are kept.
                    list.add(new MultimediaObjectCacheSearchResult(rs.getInt(1), rs.getInt(4)));
                }

                mmObjects = (MultimediaObjectCacheSearchResult[])list.toArray(new MultimediaObjectCacheSearchResult[list.size()]);
            }
            finally
            {
                if(stmt != null)
                    stmt.close();
            }
        }
    }

    /**
     * Searches multimedia objects by name and description.
     * @see MultimediaManager#searchMultimediaObject
     **/
    class SearchAction implements TransactionOperation
    {
        /**
         * Matches on name and description only, not on the full-text content.
         */
        private String match;
        private boolean orderBy = true;
        private String contentType;
        private int publicationID;
        private int[] publicationIDs;
        private Publication publication =  null;
    
        public MultimediaObjectSearchResult[] mmObjects = null;

        public SearchAction(int publicationID, String match, String pContentType)
                throws SQLException
        {
            this(publicationID, null, match, pContentType);
        }

        public SearchAction(
            int mainPubID, 
            int[] publicationIDs, 
            String match, 
            String pContentType)
                throws SQLException
        {
            String orderBy = "date";
            this.publicationID = mainPubID;
            this.publicationIDs = publicationIDs;
            this.match = match;
            this.contentType = pContentType;
            // The publication is fetched when the action is built, so a failed lookup throws from
            // the constructor.
            this.publication = 
              getPublicationManager().getPublication(this.publicationID);
        }

        /**
         * @see neo.dbaccess.TransactionOperation
         **/
        public void execute(Transaction t) throws SQLException
        {
            // Without a valid publication id, mmObjects stays null rather than empty.
            if (publicationID < 1)
            {
                if (isLoggingError()) logError("Missing publicationID in search");
                return;
            }
    	
            // Set up a resultSetProcessor with the properties I need
            ResultSetProcessor rsp = new ResultSetProcessor();

            rsp.addProperty(
                new Property(MultimediaObjectSearchResult.class, "multimediaID"));
            rsp.addProperty(
                new Property(MultimediaObjectSearchResult.class, "codeID"));
            rsp.addProperty(
                new Property(MultimediaObjectSearchResult.class, "name"));
            rsp.addProperty(
                new Property(MultimediaObjectSearchResult.class, "description"));
            rsp.addProperty(
                new Property(MultimediaObjectSearchResult.class, "catalogID"));
            rsp.addProperty(
                new Property(MultimediaObjectSearchResult.class, "pubID"));

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append("MultimediaObject2.referenceID, ");
            sql.append("MultimediaObject2.codeID, ");
            sql.append("MultimediaObject2.name, ");
            sql.append("MultimediaObject2.description, ");
            sql.append("c.catID, ");
            sql.append("c.referenceID ");
            sql.append("FROM Catalog c, EntityCatalog, MultimediaObject2, CatalogType, ReferenceEntity ");
            sql.append("WHERE CatalogType.codeID=c.codeID ");
            sql.append("AND c.catID=EntityCatalog.catID ");
            sql.append("AND EntityCatalog.referenceID=MultimediaObject2.referenceID ");
            // The content type is bound as a parameter. Publication ids are ints and are inlined.
            sql.append("AND CatalogType.codeText=? ");
            sql.append("AND c.catID=EntityCatalog.catID ");
            if(publicationIDs != null && publicationIDs.length != 0) 
            {
                StringBuffer sb2 = new StringBuffer();
                for (int i = 0; i < publicationIDs.length; i++) 
                {
                    if (i > 0)
                        sb2.append(",");
                    sb2.append(publicationIDs[i]);
                }
                sql.append("AND c.referenceID in (" + sb2.toString() + ") ");
            } 
            else 
            {
            	sql.append("AND c.referenceID = ");
                sql.append(publicationID);
                sql.append(" ");
            }
            boolean doMatch = !StringUtil.isEmpty(match);
            if (doMatch) {
                // Case-insensitive substring match: "Boat" becomes "%boat%". A % or _ inside match
                // keeps its LIKE meaning.
                sql.append("AND (lower(MultimediaObject2.name) like ? ");
                sql.append("OR lower(MultimediaObject2.description) like ?) ");
            }
            if (publication != null) 
            {
                String orderBy = publication.getFeature("multimedia.archive.orderBy");
                if (!StringUtil.isEmpty(orderBy))
                {
                    // "date" orders by referenceID, newest ids first, not by a date column.
                    // "alphanumeric" orders by name, and no feature means no ORDER BY.
                    if(orderBy.equals("date"))
                        sql.append(" ORDER by MultimediaObject2.referenceID DESC");
                    if(orderBy.equals("alphanumeric"))
                        sql.append(" ORDER by MultimediaObject2.name");
                }
            }
    	
            if(isLoggingDebug())
                logDebug("SEARCH SQL:\n" + sql.toString() + "\n\n");
            PreparedStatement stmt = null;
            try
            {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setString(1, contentType);
                if (doMatch)
                {
                    String pattern = "%" + match.toLowerCase() + "%";
                    stmt.setString(2, pattern);
                    stmt.setString(3, pattern);
                }
                Object[] o = rsp.processResultSet(stmt.executeQuery());
                mmObjects =
                    new MultimediaObjectSearchResult[o.length];
                System.arraycopy(o, 0, mmObjects, 0, o.length);
            }finally
            {
                if(stmt != null)
                    stmt.close();
            }
        }
    }

    class RemoveMultimediaObjectAction implements TransactionOperation
    {
        public boolean result = false;
        MultimediaObject multimediaObject;
        public boolean deleted = false;

         public RemoveMultimediaObjectAction(MultimediaObject mo)
        {
            multimediaObject = mo;
        }

        public void execute(Transaction t) throws SQLException
        {
            if (isLoggingDebug()) logDebug("RemoveMultimediaObjectAction.execute: Trying to delete MultimediaObject with ID=" + multimediaObject.getMultimediaID());
            loadSymbols(t);

            Fossil c = null;

            Hashtable where = new Hashtable();
            where.put("referenceIDBD", multimediaObject.getMultimediaIDBD());

            // Objects that are still referenced are not removed
            if (getEntityManager().checkReferences(t, multimediaObject.getMultimediaID()))
            {
                // result stays false, and removeMultimediaObject returns that false.
                if (isLoggingInfo()) logInfo("RemoveMultimediaObjectAction.execute: Tried to remove MultimediaObject with ID=" + multimediaObject.getMultimediaID());
                return;
            }

            // Rows are removed in this order: catalog entries, attributes, versions, the object
            // row, and finally the ReferenceEntity.
            CatalogManager.getCatalogManager().removeCatalogEntries(
                t,
                multimediaObject.getMultimediaID());
            if (isLoggingDebug()) logDebug("RemoveMultimediaObjectAction.execute: The MultimediaObject was removed from all Catalogs");

            PersistentMMAttribute pmma =
                PersistentFactory.createMMAttribute();
            c = t.getIntrospector().getFossil(pmma.getClass());

            where = new Hashtable();
            where.put("multimediaIDBD", multimediaObject.getMultimediaIDBD());
            int num = c.delete(
                where,
                true,
                t.getConnection());

            if (isLoggingDebug()) logDebug("RemoveMultimediaObjectAction.execute: " + num + " rows were deleted from MMAttributes");

            PersistentMultimediaVersion pmv =
                PersistentFactory.createMultimediaVersion();
            c = t.getIntrospector().getFossil(pmv.getClass());

            where = new Hashtable();
            where.put("multimediaIDBD", multimediaObject.getMultimediaIDBD());
            num = c.delete(where, true, t.getConnection());
            if (isLoggingDebug()) logDebug("RemoveMultimediaObjectAction.execute: " + num + " rows were deleted from MultimediaVersion");

            PersistentMultimediaObject pmo =
                PersistentFactory.createMultimediaObject();
            c = t.getIntrospector().getFossil(pmo.getClass());

            num = c.delete(multimediaObject, t.getConnection());
            if (isLoggingDebug()) logDebug("RemoveMultimediaObjectAction.execute: " + num + " rows were deleted from MultimediaArchive");

            if (isLoggingDebug()) logDebug("RemoveMultimediaObjectAction.execute: The MultimediaObject with ID=" + multimediaObject.getMultimediaID() + " was deleted");
            // Ids of zero or below skip the ReferenceEntity delete, yet result is still set to
            // true below. Only the deleted flag tells whether the entity was removed.
            if (multimediaObject.getMultimediaID() > 0)
            {
                getEntityManager().deleteReferenceEntity(t, getEntityManager().getReferenceEntity(multimediaObject.getMultimediaID()));
                if (isLoggingDebug()) logDebug("RemoveMultimediaObjectAction.execute: The MultimediaObjects ReferenceEntity was deleted");
                deleted = true;
            }
            else
            {
                if (isLoggingInfo()) logInfo("removeMultimediaObject failed. Tried to delete multimediaObject with illegal ID=" + multimediaObject.getMultimediaID());
            }

            result = true;
        }
    }

    class DeleteMultimediaAction implements TransactionOperation
    {
        /**
         * Deletes the versions, attributes and objects of every entity in the publication's Image
         * and Media catalogs, one statement per table.
         */
        int mPublicationID = -1;

        DeleteMultimediaAction(int pPublicationID)
        {
            mPublicationID = pPublicationID;
        }

        public void execute(Transaction t) throws SQLException
        {
            // Every statement embeds this subquery once, so each one takes exactly three
            // parameters: two catalog type names and the publication id.
            String getCatalogEntity =
                "select c.catID from Catalog c where c.codeID in "
                    + "(select codeID from CatalogType where codeText=? or codeText=?)"
                    + " and referenceID=?";

            String getEntities =
                "select referenceID from EntityCatalog "
                    + " where catID in ("
                    + getCatalogEntity
                    + ")";

            String multimediaVersion =
                "delete from MultimediaVersion2 where referenceID in ("
                    + getEntities
                    + ")";
            String multimediaAttribute =
                "delete from MMAttributes2 where referenceID in ("
                    + getEntities
                    + ")";
            String multimedia =
                "delete from MultimediaObject2 where referenceID in ("
                    + getEntities
                    + ")";
            String refs =
                "delete from ArticleMMObjects where referenceID in ("
                    + getEntities
                    + ")";

            Connection conn = t.getConnection();
            PreparedStatement stmt = null;

            try
            {
                // MultimediaVersion
                stmt = conn.prepareStatement(multimediaVersion);

                stmt.setString(1, IMAGE_TYPE);
                stmt.setString(2, MULTIMEDIA_TYPE);
                stmt.setBigDecimal(3, BigDecimal.valueOf(mPublicationID));

                // Versions and attributes go before the object rows. All three statements find
                // their rows through EntityCatalog, which this action leaves in place.
                int deleted = stmt.executeUpdate();
                stmt.close();

                if (isLoggingInfo()) logInfo("Deleted "+deleted+" rows from MultimediaVersion2 table.");
                // MMAttribute
                stmt = conn.prepareStatement(multimediaAttribute);

                stmt.setString(1, IMAGE_TYPE);
                stmt.setString(2, MULTIMEDIA_TYPE);
                stmt.setBigDecimal(3, BigDecimal.valueOf(mPublicationID));

                deleted = stmt.executeUpdate();
                stmt.close();

                if (isLoggingInfo()) logInfo("Deleted "+deleted+" rows from MMAttribute2 table.");

                // MultimediaObject
                stmt = conn.prepareStatement(multimedia);

                stmt.setString(1, IMAGE_TYPE);
                stmt.setString(2, MULTIMEDIA_TYPE);
                stmt.setBigDecimal(3, BigDecimal.valueOf(mPublicationID));

                deleted = stmt.executeUpdate();

                if (isLoggingInfo()) logInfo("Deleted "+deleted+" rows from MultimediaObject2 table.");
            }
            finally
            {
                if(stmt != null)
                    stmt.close();
            }
        }
    }

    class GetMultimediaObjectsAction implements TransactionOperation
    {
        /**
         * Lists the objects in one catalog, optionally joined with their versions in the same
         * query.
         */
        Publication publication;
        int catalogID;
        boolean includeVersions;

        public MultimediaObject[] multimediaObjects;

        public GetMultimediaObjectsAction(
            Publication p,
            int catalogID,
            boolean includeVersions)
        {
            publication = p;
            this.catalogID = catalogID;
            this.includeVersions = includeVersions;
        }

        public void execute(Transaction t) throws SQLException
        {
            Fossil c = new Fossil();
            if (includeVersions)
            {
                PersistentMultimediaObject pmo =
                    PersistentFactory.createMultimediaObject();
                PersistentMultimediaVersion pmv =
                    PersistentFactory.createMultimediaVersion();

                Fossil pmoFossil =
                    t.getIntrospector().getFossil(pmo.getClass());
                Fossil pmvFossil =
                    t.getIntrospector().getFossil(pmv.getClass());
                Fossil preFossil =
                    t.getIntrospector().getFossil(PersistentReferenceEntity.class);

                // The properties are added in the order ReferenceEntity, object, version. Each
                // result row comes back as an array in that order, matching the column order in
                // createSQL.
                c.addColumnProperties(preFossil.getColumnProperties());
                c.addColumnProperties(pmoFossil.getColumnProperties());
                c.addColumnProperties(pmvFossil.getColumnProperties());
            }
            else
            {
                Fossil pmoFossil =
                    t.getIntrospector().getFossil(PersistentMultimediaObject.class);
                Fossil preFossil =
                    t.getIntrospector().getFossil(PersistentReferenceEntity.class);

                c.addColumnProperties(preFossil.getColumnProperties());
                c.addColumnProperties(pmoFossil.getColumnProperties());
            }

       		String sql = createSQL();

            if(isLoggingDebug())
			    logDebug("GetMultimediaObjectsAction.execute: SQL = "+sql);

			if (isLoggingDebug())
			    logDebug("sql: "+sql);

            Statement stmt = null;
			try
			{
	            stmt = t.getConnection().createStatement();

	            ResultSet rs = stmt.executeQuery(sql);

	            // here we use some properties of our fossil objects
	            Object[] result = c.processResultSet(rs);

	            // With no rows, multimediaObjects stays null, not an empty array.
	            if(result != null && result.length > 0)
	            {
	                MultimediaObject resultObj = null;
	                ReferenceEntity resultEntity = null;

	                if (includeVersions)
	                {
	                    Vector mmObjects = new Vector();
	                    MultimediaObject obj = null;

	                    MultimediaVersion resultVer = null;
	                    for (int i = 0; i < result.length; i++)
	                    {
	                        Object[] elem = (Object[]) result[i];

	                        resultEntity = (ReferenceEntity) elem[0];
	                        resultObj = (MultimediaObject) elem[1];
	                        resultVer = (MultimediaVersion) elem[2];

	                        // one row per version: start a new object
	                        // when the id changes
	                        if (obj == null || resultObj.getMultimediaID()
	                            != obj.getMultimediaID())
	                        {
	                            if (obj != null)
	                                mmObjects.addElement(obj);
	                            obj = resultObj;

	                            getEntityManager().concatReferenceEntity(resultEntity, obj);
	                        }
	                        obj.addVersion(resultVer);

	                        // Each version gets its file and URL from the publication passed to
	                        // the manager, not from the publication of its catalog.
	                        resultVer.setFile(getVersionFile(publication, resultVer));
	                        resultVer.setUrl(getVersionUrl(publication,resultVer));
	                    }

	                    mmObjects.addElement(obj);
	                    multimediaObjects =
	                        new MultimediaObject[mmObjects.size()];
	                    mmObjects.copyInto(multimediaObjects);
	                }
	                else
	                {
	                    multimediaObjects =
	                        new MultimediaObject[result.length];
	                    for (int i = 0; i < result.length; i++)
	                    {
	                        Object[] elem = (Object[]) result[i];

	                        resultEntity = (ReferenceEntity) elem[0];
	                        resultObj = (MultimediaObject) elem[1];


	                        getEntityManager().concatReferenceEntity(resultEntity, resultObj);

	                        multimediaObjects[i] = resultObj;
	                    }
	                }
	            }
			} finally
			{
				if (isLoggingDebug())
				    logDebug("GetMultimediaObjectsAction() Database access failed");
			    if(stmt != null)
	                stmt.close();
			}
        }

        private String createSQL()
        {
            String sql;

            // With versions, the join to MultimediaVersion2 is an inner join, so objects without
            // any version are left out. Without versions, every object in the catalog is listed.
            // catalogID is an int and is inlined as a number.
            if (includeVersions)
            {
                sql = "SELECT " +
                    SQL_REFERENCEENTITY_COLUMNS + ", " +
                    SQL_MULTIMEDIAOBJECT_COLUMNS + ", " +
                    SQL_MULTIMEDIAVERSION_COLUMNS +
                    " FROM " +
                    "ReferenceEntity" + ", " +
                    "MultimediaObject2" + ", " +
                    "EntityCatalog" + ", " +
                    "MultimediaVersion2" +
                    " WHERE " +
                    "ReferenceEntity.referenceID = " +
                    "EntityCatalog.referenceID" +
                    " AND " +
                    "ReferenceEntity.referenceID = " +
                    "MultimediaObject2.referenceID" +
                    " AND " +
                    "ReferenceEntity.referenceID = " +
                    "MultimediaVersion2.referenceID" +
                    " AND " +
                    "EntityCatalog.catID = "+catalogID;
            }
            else
            {
                sql = "SELECT " +
                    SQL_REFERENCEENTITY_COLUMNS + ", " +
                    SQL_MULTIMEDIAOBJECT_COLUMNS +
                    " FROM " +
                    "ReferenceEntity" + ", " +
                    "MultimediaObject2" + ", " +
                    "EntityCatalog" +
                    " WHERE " +
                    "ReferenceEntity.referenceID = " +
                    "EntityCatalog.referenceID" +
                    " AND " +
                    "ReferenceEntity.referenceID = " +
                    "MultimediaObject2.referenceID" +
                    " AND " +
                    "EntityCatalog.catID = "+catalogID;
            }

            return sql;

        }
    }

    class GetMultimediaObjectAction implements TransactionOperation
    {
        Publication publication;
        int multimediaID;
        public MultimediaObject multimediaObject =  PersistentFactory.createMultimediaObject();

        public GetMultimediaObjectAction(Publication p, int multimediaID)
        {
            publication = p;
            this.multimediaID = multimediaID;
            multimediaObject.setMultimediaID(multimediaID);
        }

        public void execute(Transaction t) throws SQLException
        {
            loadSymbols(t);

            Fossil c = t.getIntrospector().getFossil(multimediaObject.getClass());
            MultimediaObject mo = (MultimediaObject)c.select(multimediaObject, t.getConnection());

            if (mo == null)
            {
                // An object with id -1 stands for "not found", so getMultimediaObject returns a
                // non-null object that callers can recognise by its id.
                multimediaObject.setMultimediaID(-1);

                if (isLoggingError())
                    logWarning("GetMultimediaObjectAction.execute: Couldn't find MultimediaObject with ID=" + multimediaID);
                return;
            }

            mo.setReferenceID(multimediaID);
            multimediaObject = mo;

            if (isLoggingDebug())
                logDebug("GetMultimediaObjectAction.execute: Found MultimediaObject with ID=" + multimediaID);

            // File paths and URLs are built from the publication that owns the object's catalog.
            // The publication passed in is used only when that lookup fails.
            Publication pub = null;
            try {
                pub = getPublicationManager().
                                  getPublication(mo.getCatalog().getReferenceID());
            } catch(Exception e) {
                if(publication != null) {
                    if(isLoggingWarning()) {
                        logWarning("Could not get publication of media=" + multimediaID + ". Will use publication " + publication.getPublicationName() + "(" + publication.getPublicationID() + ").");
                    }
                } else {
                    if(isLoggingWarning()) {
                        logWarning("Could not get publication of media=" + multimediaID + ". Loading versions for this media object will probably fail.");
                    }
                }
            }

            if(pub == null) {
                pub = publication;
            }

            // Attributes
            MMAttribute attrs = PersistentFactory.createMMAttribute();
            c = t.getIntrospector().getFossil(attrs.getClass());
            Hashtable keys = new Hashtable();
            keys.put("multimediaIDBD", BigDecimal.valueOf(multimediaID));
            Object[] o1 =
                c.select(keys, true, t.getConnection());
            if (isLoggingDebug())
                logDebug("GetMultimediaObjectAction.execute: Loaded "
                            + o1.length
                            + " MMAttributes");
            for (int i = 0; i < o1.length; i++)
            {
                MMAttribute attr = (MMAttribute) o1[i];

                if (attr.getMmKey() == null)
                {
                    if (isLoggingError())
                        logError("Attribute for multimediaID="
                                + multimediaID
                                + " not set. Attribute.key is null");
                } else
                {
                    // Attributes with empty values are skipped, so they do not appear on the
                    // loaded object. Null keys are logged and dropped.
                    if (!StringUtil.isEmpty(attr.getValue()))
                    {
                        multimediaObject.setAttribute(
                            attr.getMmKey(),
                            attr.getValue(),
                            attr.getTypeID());
                    }
                }
            }

            // Versions
            MultimediaVersion version =
                PersistentFactory.createMultimediaVersion();
            c = t.getIntrospector().getFossil(version.getClass());
            keys = new Hashtable();
            keys.put("multimediaIDBD", BigDecimal.valueOf(multimediaID));
            o1 = c.select(keys, true, t.getConnection());

            if (isLoggingDebug())
                logDebug("GetMultimediaObjectAction.execute: Loaded "
                    + o1.length
                    + " MultimediaVersions");
            for (int i = 0; i < o1.length; i++)
            {
                MultimediaVersion v = (MultimediaVersion) o1[i];

                multimediaObject.addVersion(v);
                // A null file means the archive directory could not be resolved, for example
                // without a publication. The version is still attached.
                v.setFile(getVersionFile(pub, v));
                v.setUrl(getVersionUrl(pub, v));
                if (v.getFile() == null)
                {
                    logError("Can't read multimediaVersion file: "
                        + multimediaObject.getName());
                } else if (isLoggingDebug()) {
                    logDebug("GetMultimediaObjectAction.execute: Setting file to " + v.getFile().getAbsolutePath());
                    
                }
            }
            // The entity row is read last, as it puts the object in the shared cache: another
            // thread then never gets it without its attributes and versions.
            getEntityManager().getReferenceEntity(t, mo);
        }
    }

    class UpdateMultimediaObjectAction implements TransactionOperation
    {
        Publication publication;
        MultimediaObject mo;

        public UpdateMultimediaObjectAction(Publication p, MultimediaObject mo)
        {
            this.mo = mo;
            publication = p;
        }

        public void execute(Transaction t) throws SQLException
        {
            loadSymbols(t);

            // The generic name always follows the object name.
            mo.setGenericName(mo.getName());
            getEntityManager().updateReferenceEntity(t, mo);

            if (isLoggingDebug())
                logDebug("UpdateMultimediaObjectAction.execute: Updated ReferenceEntity for ID=" + mo.getMultimediaID());

            PersistentMultimediaObject pmo =
                PersistentFactory.createMultimediaObject();
            Fossil c = t.getIntrospector().getFossil(pmo.getClass());

            Vector cols = new Vector();
            cols.addElement("name");
            // Null optional fields are left out of the column list, so they keep their stored
            // values instead of being cleared.
            if (mo.getDescription() != null)
                cols.addElement("description");
            if (mo.getTypeIDBD() != null)
                cols.addElement("typeIDBD");
            if (mo.getReferredIDBD() != null)
                cols.addElement("referredIDBD");

            c.update(mo, asArray(cols), t.getConnection());
            if (isLoggingDebug())
                logDebug("UpdateMultimediaObjectAction.execute: Updated MultimediaObject for ID=" + mo.getMultimediaID());

            MultimediaVersion[] mv = mo.getVersions();

            PersistentMultimediaVersion pmv =
                PersistentFactory.createMultimediaVersion();

            c = t.getIntrospector().getFossil(pmv.getClass());
            cols = new Vector();
            cols.addElement("width");
            cols.addElement("height");
            cols.addElement("uploadedFileName");
            cols.addElement("versionType");
            cols.addElement("default");
            cols.addElement("browserViewable");
            cols.addElement("mimeType");

            for (int i = 0; i < mv.length; i++)
            {
                // Each version gets the owner's id before its row is written.
                mv[i].setMultimediaID(mo.getMultimediaID());

                c.update(mv[i], asArray(cols), t.getConnection());

                mv[i].setUrl(getVersionUrl(publication, mv[i]));
                // Rename file if version type has been changed
                File newFile =
                    getVersionFile(
                        publication,
                        mv[i]);
                // The file name is built from the owner name, id, version type and extension, so a
                // changed object name also moves the file. A failed rename is logged, and the
                // version keeps its old file.
                if (!mv[i].getFile().equals(newFile))
                {
                    if (!mv[i].getFile().renameTo(newFile))
                    {
                        logError(
                            "updateMultimediaObject: Can't rename file "
                                + mv[i].getFile().getAbsolutePath());
                    } else
                    {
                        mv[i].setFile(newFile);
                    }
                }
            }

            // Rebuild attributes
            int id = mo.getMultimediaID();
            removeMultimediaAttributes(t, id);
            // One attribute object is reused, and all of its fields are set before every insert.
            MMAttribute attr = PersistentFactory.createMMAttribute();

            c = t.getIntrospector().getFossil(attr.getClass());
            for (Enumeration attributeTypes = mo.getAttributeTypes();
                attributeTypes.hasMoreElements();
                )
            {
                int type = ((Integer) attributeTypes.nextElement()).intValue();
                for (Enumeration e = mo.getAttributeKeys(type);
                    e.hasMoreElements();
                    )
                {
                    String key = (String) e.nextElement();

                    attr.setMmKey(key);
                    attr.setValue(mo.getAttribute(key, type));
                    attr.setMultimediaID(id);
                    attr.setTypeID(type);

                    c.insert(attr, t.getConnection());
                }
            }
        }
    }


    // Insert a new MultimediaObject into the DB
    class InsertMultimediaObjectAction implements TransactionOperation
    {
        Publication publication;
        public MultimediaObject multimediaObject;
        String entityType;
        int catID = -1;

        InsertMultimediaObjectAction(
            Publication p,
            MultimediaObject mo,
            String entityType)
        {
            publication = p;
            multimediaObject = mo;
            this.entityType = entityType;
        }

        InsertMultimediaObjectAction(
            Publication p,
            MultimediaObject mo,
            String entityType,
            int catID)
        {
            publication = p;
            multimediaObject = mo;
            this.entityType = entityType;
            this.catID = catID;
        }

        public void execute(Transaction t) throws SQLException
        {

            if (isLoggingDebug())
                logDebug("InsertMultimediaObjectAction.execute: Inserting new ReferenceEntity");

            loadSymbols(t);
            multimediaObject.setUrl("");
            
            // The name falls back to the default version's uploaded file name and then to "No
            // name". The chosen name also becomes the generic name.
            String name = multimediaObject.getName();
            if(StringUtil.isEmpty(name))
            {
            	MultimediaVersion def = multimediaObject.getDefaultVersion();
            	if(def != null)
				{
					name = def.getUploadedFileName();
				}
			}
			if(StringUtil.isEmpty(name))
				name = "No name";
            multimediaObject.setGenericName(name);
            multimediaObject.setName(name);
            if(isLoggingDebug())
				logDebug("The entityType is: " + entityType);
			// Only the exact string "Media" stays Media. Every other value, including "media" in
			// lower case, is stored as Image.
			if (StringUtil.isEmpty(entityType)
                || !entityType.equals(MULTIMEDIA_TYPE))
                entityType = IMAGE_TYPE;
			if(isLoggingDebug())
				logDebug("The entityType was converted to: " + entityType);
            // The ReferenceEntity is inserted first. Its generated id becomes the multimedia id
            // used for the object, attribute and version rows. catID is -1 when the action was
            // built without a catalog.
            getEntityManager().insertReferenceEntity(
                t,
                multimediaObject,
                entityType,
                catID);

            if (isLoggingDebug())
                logDebug("InsertMultimediaObjectAction.execute: ReferenceEntity has ID=" + multimediaObject.getReferenceID());

            multimediaObject.setMultimediaID(multimediaObject.getReferenceID());
            multimediaObject.setCodeID(getMMType(entityType));

            if (isLoggingDebug()) logDebug("Inserting MultimediaObject:");
            if (isLoggingDebug()) logDebug("  multimediaID = " + multimediaObject.getMultimediaID());
            if (isLoggingDebug()) logDebug("  codeID = " + multimediaObject.getCodeID());
            if (isLoggingDebug()) logDebug("  name = " + multimediaObject.getName());
            if (isLoggingDebug()) logDebug("  description = " + multimediaObject.getDescription());
            if (isLoggingDebug()) logDebug("  typeID = " + multimediaObject.getTypeID());
            if (isLoggingDebug()) logDebug("  referredID = " + multimediaObject.getReferredID());

            PersistentMultimediaObject pmo =
                PersistentFactory.createMultimediaObject();
            Fossil c = t.getIntrospector().getFossil(pmo.getClass());

            // Null optional fields are left out of the column list, so they are not written.
            Vector cols = new Vector();
            cols.addElement("multimediaIDBD");
            cols.addElement("codeIDBD");
            cols.addElement("name");
            if (multimediaObject.getDescription() != null)
                cols.addElement("description");
            if (multimediaObject.getTypeIDBD() != null)
                cols.addElement("typeIDBD");
            if (multimediaObject.getReferredIDBD() != null)
                cols.addElement("referredIDBD");

            c.insert(multimediaObject, asArray(cols), t.getConnection());
            if (isLoggingDebug())
                logDebug("InsertMultimediaObjectAction.execute: Inserted MultimediaObject");

            // One attribute object is reused for every row, with all four fields set again before
            // each insert.
            MMAttribute attr = PersistentFactory.createMMAttribute();
            c = t.getIntrospector().getFossil(attr.getClass());
            for (Enumeration attributeTypes =
                multimediaObject.getAttributeTypes();
                attributeTypes.hasMoreElements();
                )
            {
                int type = ((Integer) attributeTypes.nextElement()).intValue();
                for (Enumeration e = multimediaObject.getAttributeKeys(type);
                    e.hasMoreElements();
                    )
                {
                    String key = (String) e.nextElement();
                    attr.setMmKey(key);
                    attr.setValue(multimediaObject.getAttribute(key, type));
                    attr.setMultimediaID(
                        multimediaObject.getReferenceID());
                    attr.setTypeID(type);
                    c.insert(attr, t.getConnection());
                    if (isLoggingDebug()) logDebug("InsertMultimediaObjectAction.execute: Inserted MMAttribute(" + attr.getMmKey() + ", " + attr.getValue() + ")");
                }
            }

            MultimediaVersion pmv =
                PersistentFactory.createMultimediaVersion();
            c = t.getIntrospector().getFossil(pmv.getClass());
            MultimediaVersion[] mv =
                multimediaObject.getVersions();
            for (int i = 0; i < mv.length; i++)
            {
                mv[i].setMultimediaID(
                    multimediaObject.getReferenceID());

                c.insert(mv[i], t.getConnection());
                // URL and file are derived after the row is written, from the publication and the
                // multimedia id set above.
                mv[i].setUrl(getVersionUrl(publication, mv[i]));
                mv[i].setFile(getVersionFile(publication, mv[i]));
                if (isLoggingDebug()) logDebug("InsertMultimediaObjectAction.execute: Inserted MultimediaVersion of type " + mv[i].getVersionType());
            }
        }
    }
}
