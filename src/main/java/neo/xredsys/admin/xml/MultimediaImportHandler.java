package neo.xredsys.admin.xml;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import neo.util.FileUtil;
import neo.util.MimeTypes;
import neo.util.StringUtil;
import neo.util.filedist.RepositoryManager;
import neo.xredsys.MultimediaObject;
import neo.xredsys.MultimediaVersion;
import neo.xredsys.Publication;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Type;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.multimedia.ImageVersionManager;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.persistent.PersistentFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX event handler to handle multimediaGroup elements.
 */
public class MultimediaImportHandler
                               extends ImportHandlerBase {
  ///////////////////////////////////////////////////////////////////////////
  // Variable definitions

  // Buffer
  private StringBuffer mBuffer = null;

  // Default version types, catalog and type
  private String mDefaultImageVersion = null;
  private String mDefaultMediaVersion= null;
  private String mDefaultVersion = null;
  private String mCatalog = null;
  private String mType = null;

  private boolean mUpdate = false;
  private boolean mGenerateVersions = false;
  private boolean mComplete = false;

  private ArrayList mFiles = new ArrayList();
  private ArrayList mVersions = new ArrayList();

  // Array list of multimedia version objects.
  private ArrayList mMultimediaVersions = new ArrayList();

  // create the multimedia Manager.
  private MultimediaManager multimediaManager = MultimediaManager.getMultimediaManager();
  private PublicationManager publicationManager = PublicationManager.getPublicationManager();
  private EntityManager entityManager = EntityManager.getEntityManager();

  // MultimediaObject that will be created.
  private MultimediaObject mMultimediaObject = null;
  // Properties of the multimedia-object
  private HashMap mProperties = new HashMap();

  // Publication
  private Publication mPublication = null;

  // Default multimediaAttribute
  private String mAttributeKey = null;
  private int mAttributeType = -1;
  private int mDefaultAttributeType = -1;

  private boolean mIsDefaultSet = false;

  /**
   * Constructor of the MultimediaImportHandler. Gets the default attribute type.
   */
  public MultimediaImportHandler() {
    mDefaultAttributeType = IOAPI.getAPI().getTypeManager().getType(Type.MMAttributeType, "normal").getId();
    mAttributeType = mDefaultAttributeType;
  }

  /**
   * Returns the QName of the element that this SAX event handler accepts.
   *
   * @return the QName of the element accepted
   */
  protected String acceptsElement() {
    return "multimediaGroup";
  }

  /**
   * If mBuffer != null then append the characters.
   */
  public void characters(char[] ch, int start, int length) throws SAXException{
    if (mBuffer != null) {
      mBuffer.append(ch, start, length);
    }
  }

  /**
   * <p>Handles the end of an XML element.</p>
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    if (isDebug()) {
      logDebug(getClass().getName() + ".endElement: " + qName);
    }
    // get insert on multimediaGroup changes
    if ("multimediaGroup".equals(qName)) {

      // Insert the multimediaobject with its multimediaversions.

      // Uppercase the first letter in the typeName string.
      String entityType = StringUtil.capitalize(mType);
      try {           
        // Now save the MultimediaObject and the MultiMediaVersions!
        // Does the multimediaObject already exist?
        if (!mUpdate) {
          // No! So it is a new mutlimediaObject!
          multimediaManager.insertMultimediaObject(mPublication, mMultimediaObject, entityType, mCatalog);
        } else {
          // Yes! So it is the update of an existing MultimediaObject!
          multimediaManager.updateMultimediaObject(mPublication, mMultimediaObject);
        }
        
        if (mMultimediaObject.getMultimediaID() > 0) {   
          // The MultimediaObject was inserted successfully. Now the
          // MultimediaVersions can be inserted in the database!
          for (int i = 0; i < mMultimediaVersions.size(); i++) {
            MultimediaVersion mv = (MultimediaVersion) mMultimediaVersions.get(i);
            // Get the default, if any
            // The last one, if not set
            
            if (!mUpdate && !mIsDefaultSet) {
              if ("media".equals(mType)) {
                if (mv.getVersionType().equals(mDefaultMediaVersion) || StringUtil.isEmpty(mDefaultMediaVersion) || ( mMultimediaVersions.size()-1 == i) ) {
                  mv.setDefault(true);
                  mIsDefaultSet = true;
                }
              }
              if ("image".equals(mType)) {
                if (mv.getVersionType().equals(mDefaultImageVersion) || StringUtil.isEmpty(mDefaultImageVersion) || ( mMultimediaVersions.size()-1 == i) ) {
                  mv.setDefault(true);
                  mIsDefaultSet = true;
                }
              }
            }
            try {
              mv.setMultimediaID(mMultimediaObject.getMultimediaID());
              mv.setOwner(mMultimediaObject);
              mv.createFile(mv.getUploadedFileName(),  mMultimediaObject.getName(), mPublication);
              // Insert a single multimediaVersion
              // are we in an update?
              if (mUpdate && mMultimediaObject.getVersion(mv.getVersionType()) != null) {
                // Yes! update the version
                multimediaManager.updateMultimediaVersion(mv);
              }
              else {
                // No! insert a new version
                multimediaManager.insertMultimediaVersion(mPublication, mv, entityType);
              }
            } catch (IOException e) {
              warning("Error while creating multimedia file: " + mv.getUploadedFileName(), e);
            }
          }
          
          // Autogenerate the versions defined on importer-level
          // for all multimediaversions
          if (mGenerateVersions) {
            try {
              IOAPI.getAPI().getObjectUpdater().autogenerateVersions(mMultimediaObject.getMultimediaID(), mPublicationID);
            }
            catch (Throwable t) {
              error("Error while generating image versions: " + t, new PersistentStoreException(t.getMessage(), t));
            }            
          }          

          // Expire the cache for the new MultimediaObject.
          entityManager.expireCache(mMultimediaObject.getMultimediaID(), false);
          
          // Was there an Update or an Insert !?
          IOHashKey key = new IOHashKey(IOAtom.OBJECTTYPE_ENTITY, mMultimediaObject.getMultimediaID(),mPublicationID);
          IOEvent event;
          if (mUpdate) {
            // Wurde ein Element upgedatet !?
            event = new IOEvent(this, IOEvent.OBJECT_MODIFIED, key);
          } else {
            // Wurde ein Element neu eingefügt !?
            event = new IOEvent(this, IOEvent.OBJECT_CREATED, key);
          }
          IOAPI.getAPI().getEventManager().postEvent(event);

          addRealId(mMultimediaObject.getMultimediaID());
          getFeedback().success((mUpdate ? "update" : "new") + entityType);

          // Set the success-flag for the move of files.
          mComplete = true;
        } else {
          error("Could not insert multimedia object.", null);
        }
        
        
      } catch (SQLException sqle) {
        error("Could not insert multimedia object.", sqle);
      } catch (Exception e) {
        error("Could not insert multimedia object.", e);
      } finally {
        if (mComplete) {
          moveFilesToArchive((File[])mFiles.toArray(new File[mFiles.size()]));
        } else {
          moveFilesToError((File[])mFiles.toArray(new File[mFiles.size()]));
        }
      }
    } else if ("description".equals(qName)) {
      mMultimediaObject.setDescription(mBuffer.toString());
      mBuffer = null;
    } else if ("attribute".equals(qName)) {
      mMultimediaObject.setAttribute(mAttributeKey, mBuffer.toString(), mAttributeType);
      mAttributeKey = null;
      mAttributeType = mDefaultAttributeType;
      mBuffer = null;
    }
  }

  /**
   * <p>Handles the start of an XML element.</p>
   */
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
    if (isDebug()) {
      logDebug(getClass().getName() + ".startElement: " + qName);
    }
    // new multimediaGroup
    if ("multimediaGroup".equals(qName)) {
      try {
        // Build the multimediaObject to insert it into the Database.

        // Set the current Publication
        mPublication = publicationManager.getPublication(mPublicationID);

        // Remove old properties.
        mProperties.clear();
        mUpdate = false;
        mComplete = false;
        mMultimediaObject = null;
        mMultimediaVersions.clear();
        mGenerateVersions = false;
        mIsDefaultSet = false;
        // Get the publication
        Publication p = publicationManager.getPublication(mPublicationID);
        mDefaultImageVersion = ImageVersionManager.getImageVersionManager().getOriginal(mPublicationID);
        mDefaultMediaVersion= p.getFeature("multimedia.media.versiontype.default");
        if (mDefaultMediaVersion==null) mDefaultMediaVersion="a";
        
        // Get values of the multimediaGroup-element.
        String multimediaName = atts.getValue("name");
        mCatalog = atts.getValue("catalog");
        mType = atts.getValue("type");
        if ("image".equals(mType) || "media".equals(mType)) {
          if (mCatalog == null || mCatalog.equals("")) {
            mCatalog = "/default";
          }
  
          mFiles.clear();
          mVersions.clear();
  
          // Was a dbid specified?
          String id =  atts.getValue("dbid");
          if(!StringUtil.isEmpty(id)){
            try {
              mMultimediaObject = multimediaManager.getMultimediaObject(p, Integer.parseInt(id));
              mUpdate = true;
            }
            catch (NumberFormatException nfe) {
              mUpdate = false;
            }
          }
  
          // Was a source and sourceID specified on multimediaGroup?
          String source =  atts.getValue("source");
          String sourceID = atts.getValue("sourceid");
  
          // Does a MultimediaObject with the specified source and sourceID exist ?
          // Only if the objects haven't been prefetched by dbid already.
          if (mMultimediaObject == null && source != null && sourceID != null) {
            // Uppercase the first letter in the typeName string.
            String entityType = StringUtil.capitalize(mType);
            if (isDebug()) {
              logDebug("Updating with source=" + source + " and sourceid=" + sourceID + " and entityType=" + entityType);
            }
            // Do we have to update an existing object?
            ReferenceEntity ref = checkUpdate(source, sourceID, entityType);
            if (ref != null) {
              if (isDebug()) {
                logDebug("Updating multimedia object with id=" + ref.getReferenceID());
              }
              mMultimediaObject = multimediaManager.getMultimediaObject(p, ref.getReferenceID());
              if (mMultimediaObject != null) {
                mMultimediaObject.setEntityType(ref.getEntityType());
                mUpdate = true;
              }
            }
          }
  
          if (mMultimediaObject != null && "false".equals(atts.getValue("update"))) {
            throw new AbortException("Element specified update=\"false\" and this object already exists (id=" + mMultimediaObject.getMultimediaID() + ").");
          }

          // Is this a new MultimediaObject ?
          if (mMultimediaObject == null) {
            // Yes! Get a new and fresh instance.
            mUpdate = false;
            mMultimediaObject = PersistentFactory.createMultimediaObject();
          }
          if (source != null) {
            mMultimediaObject.setSourceName(source);
          }
          if (sourceID != null) {
            mMultimediaObject.setSourceID(sourceID);
          }
  
          // Are there any versions to remove?
          if (mUpdate && !StringUtil.isEmpty(atts.getValue("remove-versions"))) {
            // Remove all tokens
            if ("all".equals(atts.getValue("remove-versions"))) {
              // Get all the versions
              MultimediaVersion[] versions = mMultimediaObject.getVersions();
              // Remove the versions
              for (int i = 0; i < versions.length; i++) {
                multimediaManager.removeMultimediaVersion(versions[i]);
                mMultimediaObject.removeVersion(versions[i].getVersionType());
              }
            } else {
              // We have a comma-separated list of token names
              // Remove each of them
              StringTokenizer st = new StringTokenizer(atts.getValue("remove-versions"), ", ");
              while (st.hasMoreTokens()) {
                String v = st.nextToken();
                if (mMultimediaObject.getVersion(v) != null) {
                  multimediaManager.removeMultimediaVersion(mMultimediaObject.getVersion(v));
                  mMultimediaObject.removeVersion(v);
                }
              }
            }
          }
  
          // Set the multimediaName if multimediaName isn't empty.
          if (!StringUtil.isEmpty(multimediaName)) {
            mMultimediaObject.setName(multimediaName);
          }
  
          if (!StringUtil.isEmpty(atts.getValue("description"))) {
            mMultimediaObject.setDescription(atts.getValue("description"));
          }
  
          if (!StringUtil.isEmpty(atts.getValue("photographer"))) {
            mMultimediaObject.setPhotographer(atts.getValue("photographer"));
          }
  
          if (!StringUtil.isEmpty(atts.getValue("copyright"))) {
            mMultimediaObject.setCopyright(atts.getValue("copyright"));
          }
  
          if (!StringUtil.isEmpty(atts.getValue("location"))) {
            mMultimediaObject.setLocation(atts.getValue("location"));
          }
  
          if (!StringUtil.isEmpty(atts.getValue("alttext"))) {
            mMultimediaObject.setAlttext(atts.getValue("alttext"));
          }
  
          if (!StringUtil.isEmpty(atts.getValue("author"))) {
            mMultimediaObject.setAuthor(atts.getValue("author"));
          }
  
          if (!StringUtil.isEmpty(atts.getValue("startOffset"))) {
            mMultimediaObject.setStartOffset(atts.getValue("startOffset"));
          }
  
          if (!StringUtil.isEmpty(atts.getValue("stopOffset"))) {
            mMultimediaObject.setStopOffset(atts.getValue("stopOffset"));
          }
  
          if (!StringUtil.isEmpty(atts.getValue("published"))) {
            String published = atts.getValue("published");
            if ("yes".equals(published)) {
              published = "true";
            } else {
              published = "false";
            }
            mMultimediaObject.setPublished(published);
          }
  
          if (!StringUtil.isEmpty(atts.getValue("publishdate"))) {
            Timestamp stamp = toTimestamp(atts.getValue("publishdate"));
            mMultimediaObject.setPublishDate(stamp);
          }
  
          // Figure out state
          if (!StringUtil.isEmpty(atts.getValue("state"))) {
            int state = entityManager.getEntityState(atts.getValue("state"));
            if (state > 0) {
              mMultimediaObject.setEntityState(state);
            } else {
              warning("No state with name " + atts.getValue("state") + ".", null);
            }
          }
  
  
        } else {
          warning("Wrong multimediatype=" + mType + " in multimediaGroup.", null);
        }
      } catch (SQLException sqle) {
        error("SQLException while parsing multimediaGroup element", sqle);
      }
    } else if ("description".equals(qName)) {
      mBuffer = new StringBuffer();
    } else if ("attribute".equals(qName)) {
      String typeString = atts.getValue("type");
      String typeId = atts.getValue("typeid");
      mAttributeKey = atts.getValue("key");
      mBuffer = new StringBuffer();
      if (atts.getValue("value") != null) {
        mBuffer.append(atts.getValue("value"));
      }
      if (typeString != null && !typeString.equals("")) {
        Type type = IOAPI.getAPI().getTypeManager().getType(Type.MMAttributeType, typeString);
        mAttributeType = type.getId();
      } else if (typeId != null && !typeId.equals("")) {
        mAttributeType = Integer.parseInt(typeId);
      }
    }else if ("multimedia".equals(qName)) {
      try {
        String version = atts.getValue("version");
        boolean generateVersions = new Boolean(atts.getValue("generateVersions")).booleanValue();
        mGenerateVersions = mGenerateVersions || generateVersions;
        if (StringUtil.isEmpty(version)) {
          if ("image".equals(mType)) {
            version = mDefaultImageVersion;
          } else if ("media".equals(mType)) {
            version = mDefaultMediaVersion;
          }
        }
        boolean def = "yes".equals(atts.getValue("default"));
        boolean external = "true".equals(atts.getValue("external"));
        boolean ignoreOriginal = "true".equals(atts.getValue("ignoreOriginal"));
        String filename = atts.getValue("filename");
  
        // Only generate the version, if not ignoreOriginal or generateVersions was set to false
        if (!ignoreOriginal || !generateVersions) {
          if (isDebug()) {
            logDebug("Adding version "+version+", file="+filename);
          }
          generateVersion(version, filename, atts.getValue("mimetype"), def, external, atts.getValue("height"), atts.getValue("width"), atts.getValue("filesize"));
        }
      } catch (Exception e) {
        warning("Error while handling multimedia file object.", e);
      }
    } else if ("owner".equals(qName)) {
      String dbid = atts.getValue("dbid");
      String source = atts.getValue("source");
      String sourceid = atts.getValue("sourceid");      
      // Temporary id from the import file
      String id = atts.getValue("id");

      if (!StringUtil.isEmpty(dbid)) {
        // Set the ownerID and the entityType
        if (isDebug()) {
          logDebug("Getting owner with id=" + dbid);
        }
        try {
          mMultimediaObject.setReferredID(Integer.parseInt(dbid));
        } catch (NumberFormatException e) {
          warning("Error while setting owner with id=" + dbid, e);
        }
        
      } else if (!StringUtil.isEmpty(source) && !StringUtil.isEmpty(sourceid)) {
        // Get owner by source and sourceid
        String entityType = StringUtil.capitalize(mType);
        ReferenceEntity ref = null;
        if (isDebug()) {
          logDebug("Getting owner with source=" + source + " and sourceid=" + sourceid + " and entityType=" + entityType);
        }
        try {
          ref = checkUpdate(source, sourceid, entityType);
        } catch (SQLException e) {
          warning("Error while getting owner with source=" + source + " and sourceid=" + sourceid + ".", e);
        }
        if (ref != null) {
          mMultimediaObject.setReferredID(ref.getReferenceID());
        } else {
          warning("Owner with source=" + source + " and sourceid=" + sourceid + " not found.", null);
        }

      } else if (!StringUtil.isEmpty(id)) {
        // lookup the actual id in the CMS for the import id
        int real = getRealId(id);
        if (real != -1) {
          mMultimediaObject.setReferredID(real);  
        } else {
          warning("No multimedia object with id=" + id, null);
        }
        
      } else {
        warning("No information available to find owner.", null);
      }
      if (isDebug()) {
        logDebug("MultimediaObject has owner with id=" + mMultimediaObject.getReferredID());
      }      
      
    }
  }

  /**
   * Generate a multimedia version.
   * @param pVersion Version of the multimedia object
   * @param pFilename Filename of the source file
   * @param pMimeType Mime type
   * @param pDefault Should this multimedia version be the default version of this multimedia object
   * @param pExternal Flag whether this object is an external object, not part of the XRedSys-catalogue
   * @param pHeight Height as a String
   * @param pWidth Width as a String
   * @param pSize Size of the object in bytes as a String
   * @throws SAXException if an error occurs
   */
  private void generateVersion(String pVersion, String pFilename, String pMimeType, boolean pDefault, boolean pExternal, String pHeight, String pWidth, String pSize)
                       throws SAXException {
    MultimediaVersion mv = null;
    // Initialize variable exists
    // This boolean will be final true, if the
    // version found (optional) in an update is used (no new one will be created)
    // otherwise if this version doesn't exist in the update (no multimediaobject at all)
    // the variable will be false and a new version will be created!
    boolean exists = false;
    if (mUpdate) {
      // Does an version with this name exist in the update-multimediaobject?
      // Try to get the version
      mv = mMultimediaObject.getVersion(pVersion);
      if (mv != null) {
        // Yes! Now we update the found multimedia-version
        if (isDebug()) {
          logDebug("MultimediaVersion : " + pVersion + " exists.");
        }
        exists = true;
      }
    }
    if (mv == null) {
      mv = PersistentFactory.createMultimediaVersion();
      mv.setWidth(-1);
      mv.setHeight(-1);
    }

    // Set the filename
    mv.setUploadedFileName(pFilename);

    // Set the type
    mv.setVersionType(pVersion);

    // Set the mimeType
    if (StringUtil.isEmpty(pMimeType)) {
      mv.setMimeType(MimeTypes.getMimeType(FileUtil.getExtensionNoDot(pFilename)));
    } else {
      mv.setMimeType(pMimeType);      
    }
    
    // Set the RepositoryType on the Multimediaobject!
    RepositoryManager rm = RepositoryManager.getRepositoryManager();
    if ("media".equals(mType) && mv != null) {
      String repositoryName = rm.getRepositoryName(mv.getMimeType());
      if (repositoryName == null) {
        // Use a negative typeID
        mMultimediaObject.setTypeID(-1);
      } else {
        if (repositoryName.equalsIgnoreCase("RealMedia")) {
          // Use the default type (id=2)
          mMultimediaObject.setTypeID(2);
        } else {
          // Use the other type (id=1)
          mMultimediaObject.setTypeID(1);
        }
      }
    }
    
    // Set the isDefault - flag
    if (pDefault) {
      mv.setDefault(true);
      mIsDefaultSet = true;
    }

    if (!StringUtil.isEmpty(pFilename) && !pExternal) {
      String fileName = "";
      File tmpFile = new File(pFilename);
      if (tmpFile.isAbsolute()) {
        fileName = pFilename;
      } else {
        fileName = getDir(getFileName()) + File.separator + pFilename;                    
      }
        
      // A relative path is resolved against the directory containing the xml-file
      mv.setUploadedFileName(fileName);
      
      // Add the created multimediaversion to an arraylist.
      // Only this versions are going to be saved!
      mMultimediaVersions.add(mv);
      mFiles.add(new File(fileName));
    } else if (pExternal) {
      if (isDebug()) {
        logDebug("File " + pFilename + " is external");
      }
      try {
        // Handle external objects
        if (pHeight != null) mv.setHeight(Integer.parseInt(pHeight));
        if (pWidth != null) mv.setWidth(Integer.parseInt(pWidth));
        if (pSize != null) mv.setFileSize(Integer.parseInt(pSize));
      } catch (NumberFormatException e) {
        warning("Error while parsing number", e);
      }
      // Set the external flag
      mv.setExternal(true);

      // Add the created multimediaversion to an arraylist.
      // Only this versions are going to be saved!
      mMultimediaVersions.add(mv);            
    } else {
      warning("No filename in multimedia element.", null);
    }
  }

  /** Move the specified files to the error directory.
   * @param fileArray The files in this array will be moved to the error directory.
   * @throws SAXException if an error occurs
   */
  private void moveFilesToError(File[] fileArray)
                 throws SAXException {
    moveFiles(getErrorDirectory(), fileArray);
  }

  /** Move the specified files to the archive directory.
   * @param fileArray The files in this array will be moved to the archive directory.
   */
  private void moveFilesToArchive(File[] fileArray)
                   throws SAXException {
    moveFiles(getArchiveDirectory(), fileArray);
  }

  /** Generic move method.
   * @param directory The target-directory to move the files to.
   * @param fileArray The files to be moved to the target-directory.
   */
  private void moveFiles(String directory, File[] fileArray)
                  throws SAXException {
    if (directory != null && fileArray != null && fileArray.length >= 1) {
      for (int i = 0; i < fileArray.length; i++) {
        try {
          FileUtil.moveFile(directory, fileArray[i]);
        } catch (Exception e) {
          warning("Could not move media file " + fileArray[i] + " to " + directory, null);
        }
      }
    } else {
      warning("moveFiles() Empty or null parameter", null);
    }
  }
}
