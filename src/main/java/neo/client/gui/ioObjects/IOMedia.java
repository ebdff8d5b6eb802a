/*
 * Holds the attributes of one media item in string-keyed hash maps. Item-wide values such as name,
 * author, path, publication flag and catalog id live in the inherited map. File values such as
 * URL, MIME type, size, dimensions and raw bytes live in a version map named "EDeFaultVersion",
 * kept inside the "versions" entry of that same map. The constructor creates that version with
 * defaults, and the file accessors reach it through getDefaultVersion. Other versions can be
 * added, fetched by name or merged with updateVersion.
 */
package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;

public class IOMedia extends LightMedia {

  /**
   * The Class object is looked up by name once and cached in ioMediaClass; classForName turns a
   * missing class into a NoClassDefFoundError.
   */
  private static Category logger = Category.getInstance((IOMedia.ioMediaClass==null) ? (IOMedia.ioMediaClass = classForName("neo.client.gui.ioObjects.IOMedia")) : IOMedia.ioMediaClass);
  private final String NAME = "name";
  private final String MEDIA_DESCRIPTION = "media_description";
  private final String PATH = "path";
  private final String COPYRIGHT = "copyright";
  private final String AUTHOR = "author";
  private final String URL = "url";

  /**
   * Kept outside the map, so it is neither returned by getMap nor part of any version.
   */
  private String mediaFilePath;
  static Class ioMediaClass;

  public IOMedia() {
    // initialize must run here, because every default-version accessor needs the "EDeFaultVersion"
    // map to exist.
    super(MEDIA);
    initialize();
  }

  public String getName() {
    return (String)map.get(NAME);
  }

  /**
   * Null is ignored, so these null-checked setters cannot clear a value back to null.
   */
  public void setName(String newName) {
    if (newName != null) {
      map.put(NAME, newName);
    }
  }

  public void setMediaDescription(String newMediaDescription) {
    if (newMediaDescription != null) {
      map.put(MEDIA_DESCRIPTION, newMediaDescription);
    }
  }

  public String getMediaDescription() {
    return (String)map.get(MEDIA_DESCRIPTION);
  }

  public void setPath(String newPath) {
    if (newPath != null) {
      map.put(PATH, newPath);
    }
  }

  public String getPath() {
    return (String)map.get(PATH);
  }

  public void setCopyright(String newCopyright) {
    if (newCopyright != null) {
      map.put(COPYRIGHT, newCopyright);
    }
  }

  public String getCopyright() {
    return (String)map.get(COPYRIGHT);
  }

  public void setAuthor(String newAuthor) {
    if (newAuthor != null) {
      map.put(AUTHOR, newAuthor);
    }
  }

  public String getAuthor() {
    return (String)map.get(AUTHOR);
  }

  public void setUrl(String newUrl) {
    if (newUrl != null) {
      // If the map was replaced by one without this default version, getDefaultVersion returns
      // null and this put throws NullPointerException.
      getDefaultVersion().put(URL, newUrl);
    }
  }

  public String getUrl() {
    return (String)getDefaultVersion().get(URL);
  }

  public void setExtension(String extension) {
    if (extension != null) {
      getDefaultVersion().put("extension", extension);
    }
  }

  public String getExtension() {
    return (String)getDefaultVersion().get("extension");
  }

  public void setFileSize(Long extension) {
    if (extension != null) {
      getDefaultVersion().put("fileSize", extension);
    }
  }

  /**
   * Returns null until set, since initialize does not seed "fileSize"; the stored value must be a
   * Long or the cast fails.
   */
  public Long getFileSize() {
    return (Long)getDefaultVersion().get("fileSize");
  }

  public void setMimeType(String type) {
    if (type != null) {
      getDefaultVersion().put("mimeType", type);
    }
  }

  public String getMimeType() {
    return (String)getDefaultVersion().get("mimeType");
  }


  public void setHeight(Integer height) {
      if (height != null) {
          getDefaultVersion().put("height",height);
      }
  }

  /**
   * Height is not seeded by initialize, so this gives -1 until setHeight is called; after
   * setHeight(new Integer(480)) it gives 480.
   */
  public Integer getHight() {
      if (getDefaultVersion().get("height")!=null) {
          return(Integer)getDefaultVersion().get("height");
      } else {
          return new Integer(-1);
      }
  }

   public Integer getWidth() {
      if (getDefaultVersion().get("width")!=null) {
          return(Integer)getDefaultVersion().get("width");
      } else {
          return new Integer(-1);
      }
  }

   public void setWidth(Integer width) {
      if (width != null) {
          getDefaultVersion().put("width",width);
      }
  }

  /**
   * Returns the live map, so changes made through it, including to the versions, act on this
   * object.
   */
  public HashMap getMap() {
    return map;
  }

  public String getDescription() {
    return getName();
  }

  /**
   * getVersions creates an empty "versions" map when none exists, but that map holds no default
   * version, so the result is null in that case.
   */
  public HashMap getDefaultVersion() {
    return getVersion("EDeFaultVersion");
  }

  public void setVersionType(String version) {

    getDefaultVersion().put("versionType", version);
  }

  public String getVersionType() {

    return (String)getDefaultVersion().get("versionType");

  }

  public void setUploadedFileName(String filename) {

    // Unlike the null-checked setters, this stores null as given, as do setVersionType, setData
    // and the offset setters.
    getDefaultVersion().put("uploadedFileName", filename);

  }

  public String getUploadedFileName() {

    return (String)getDefaultVersion().get("uploadedFileName");

  }

  public void setData(byte[] data) {

    getDefaultVersion().put("data", data);
  }

  public byte[] getData() {
    return (byte[])getDefaultVersion().get("data");

  }

  public void setBrowserViewable(boolean b) {
    getDefaultVersion().put("browserViewable", new Boolean(b));
  }

  public boolean getBrowserViewable() {
    // A missing flag reads as false.
    Boolean b = (Boolean)getDefaultVersion().get("browserViewable");
    if (b != null) {
      return b.booleanValue();
    }
    return false;
  }

  public void setStartOffset(String offset) {
    // Offsets live in the item-wide map, not in the default version.
    map.put("startOffset", offset);
  }

  public String getStartOffset() {
    return (String)map.get("startOffset");
  }

  public void setStopOffset(String offset) {
    map.put("stopOffset", offset);
  }

  public String getStopOffset() {
    return (String)map.get("stopOffset");
  }

  public boolean isPublished() {
    Boolean b = (Boolean)map.get("published");
    if (b != null) {
      return b.booleanValue();
    }
    return false;
  }

  public void setPublished(boolean published) {
    map.put("published", new Boolean(published));
  }

  public void setCatalogId(int id) {
    map.put("catalogId", new Integer(id));
  }
  public int getCatalogId() {
    Integer id = (Integer)map.get("catalogId");
    // A catalog id that was never set reads as -1; getReferredId does the same.
    if (id == null) {
        id = new Integer(-1);
    }
    return id.intValue();
  }
  public int getReferredId() {
    Integer id = (Integer)map.get("referredID");
    if (id == null) {
        id = new Integer(-1);
    }
    return id.intValue();
  }
  public void setReferredId(int referredId) {
    map.put("referredID", new Integer(referredId));
  }
  public Collection getRelationIds() {
    Collection tmp = (Collection)map.get("articleIds");
    if(tmp==null){
        // The empty list made here is not stored, so adding to it changes nothing until it is
        // passed to setRelationIds, which stores it under "articleIds".
        tmp = new ArrayList();
    }
    return tmp;
  }
  public void setRelationIds(Collection c) {
    map.put("articleIds",c);
  }

  public HashMap getVersions() {
    HashMap versions = (HashMap)map.get("versions");
    if (versions == null) {
        versions = new HashMap();
        // Stored right away, so later calls and addVersion share the same map.
        map.put("versions",versions);
    }
    return versions;
  }

  public void addVersion(String name, HashMap version) {
    // A version added under an existing name replaces the earlier map.
    getVersions().put(name, version);
  }

  public HashMap getVersion(String name) {
    return (HashMap)getVersions().get(name);
  }

  public void updateVersion(String name, HashMap newMap) {
    HashMap version = getVersion(name);

    // Merges key by key into the existing version and does nothing for an unknown name; keys
    // missing from newMap keep their values, e.g. merging {mimeType:"image/png"} into the defaults
    // changes mimeType and leaves data null.
    if (version != null) {
      Iterator i = newMap.keySet().iterator();

      while (i.hasNext()) {
        Object key = i.next();
        version.put(key, newMap.get(key));

      }

    }

  }

  public String getSource() {
    // Gives "" both when the key is missing and when it maps to null; otherwise the value must be
    // a String.
    if(map.containsKey("sourceName") && map.get("sourceName") != null){
      return (String)map.get("sourceName");
    }
    return "";
  }

  public String getSourceId() {
    if(map.containsKey("sourceid") && map.get("sourceid") != null){
       return (String)map.get("sourceid");
    }
    return "";
  }

  /**
   * Seeds mimeType, uploadedFileName, extension and versionType with "", browserViewable with
   * false, and data with an explicit null entry; url, fileSize, height and width stay unset.
   */
  private void initialize() {
        setPublished(false);
        HashMap DeFaultVersion = new HashMap();
        DeFaultVersion.put("mimeType", "");
        DeFaultVersion.put("uploadedFileName", "");
        DeFaultVersion.put("extension", "");
        DeFaultVersion.put("browserViewable", new Boolean(false));
        DeFaultVersion.put("data", null);
        DeFaultVersion.put("versionType", "");
        addVersion("EDeFaultVersion", DeFaultVersion);
  }

  public void setFilePath(String filePath) {
    this.mediaFilePath = filePath;
  }

  public String getFilePath() {
    return mediaFilePath;
  }

  // Resolves the class used for the logger category
  static  Class classForName(String name) {
    try {
          return Class.forName(name);
        } catch (ClassNotFoundException exception) {
          throw new NoClassDefFoundError(exception.getMessage());
        }
  }

}
