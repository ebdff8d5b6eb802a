package neo.xredsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import neo.util.filedist.RepositoryManager;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IPTCManager;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Type;
import neo.xredsys.api.TypeManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.multimedia.MultimediaManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.oro.text.perl.Perl5Util;

/** this is the abstract class that all multimedia objects must extend.
 * a concrete multimedia class would provide implementation that handles any data exceptions
 * that are specific to the type.  This would include cropping for images, for example or clipping
 * for audio and video.
 */

public abstract class MultimediaObject extends ReferenceEntity implements ImageObject, MediaObject {

  // logging category
  private static final Category cat = Category.getInstance(MultimediaObject.class.getName());

  private IPTCManager iptcManager = IOAPI.getAPI().getIptcManager();
  /**
   * Maps attribute names to IPTC ids, loaded once per instance at construction.
   */
  private HashMap iptcMappings    = iptcManager.getPropertiesByValue();
  private int multimediaID;
  private BigDecimal multimediaIDBD;
  CatalogManager catalogManager = CatalogManager.getCatalogManager();

  private TypeManager typeManager = IOAPI.getAPI().getTypeManager();
  /**
   * Type ids are resolved per instance when it is constructed; setAttribute and getAttribute
   * compare against them.
   */
  int defaultType = typeManager.getType(Type.MMAttributeType, "iptc").getId();
  int normalType = typeManager.getType(Type.MMAttributeType, "normal").getId();
  protected int codeID;
  protected BigDecimal codeIDBD;
  private String name;
  private String description;
  public Publication pub;

  private int typeID;
  private BigDecimal typeIDBD;
  /**
   * -1 and null mean the object refers to nothing; the getters that delegate test referredIDBD,
   * not referredID.
   */
  private int referredID=-1;
  private BigDecimal referredIDBD=null;

  Hashtable versions = new Hashtable();
  Hashtable attrs = new Hashtable();
  private MultimediaVersion defaultVersion;


  /**
   * Reference objects report the type of the referred object, looked up in the publication given
   * by the catalog's reference id. Any failure falls back to this object's own typeID.
   */
  public int getTypeID() {
     if (referredIDBD != null) {
        try {
           MultimediaManager mm =  MultimediaManager.getMultimediaManager();
           PublicationManager pm = PublicationManager.getPublicationManager();
           Catalog c = getCatalog();
           Publication p = pm.getPublication(c.getReferenceID());
           MultimediaObject mo = mm.getMultimediaObject(p, getReferredID());
           return mo.getTypeID();
        } catch (Exception e) {
           return typeID;
        }
     } else {
        return typeID;
     }
  }

  public BigDecimal getTypeIDBD() {
     return typeIDBD;
  }
  public void setTypeID(int typeID) {
     this.typeID = typeID;
     // -1 is the "no type" marker and pairs with a null typeIDBD; the BD setter keeps the same
     // pairing.
     if (typeID == -1 ) {
       this.typeIDBD = null;
     } else {
       this.typeIDBD = BigDecimal.valueOf(typeID);
     }
  }

  public void setTypeIDBD(BigDecimal typeIDBD) {
     this.typeIDBD = typeIDBD;
     if (typeIDBD != null) {
        // intValue drops any fraction and wraps values beyond the int range.
        this.typeID = typeIDBD.intValue();
     } else {
        this.typeID = -1;
     }
  }

  public int getReferredID() {
     return referredID;
  }

  public BigDecimal getReferredIDBD() {
     return referredIDBD;
  }

  public void setReferredID(int referredID) {
     this.referredID = referredID;
     if (referredID == -1 ) {
       this.referredIDBD = null;
     } else {
       this.referredIDBD = BigDecimal.valueOf(referredID);
     }
  }

  public void setReferredIDBD(BigDecimal referredIDBD) {
     this.referredIDBD = referredIDBD;
     if (referredIDBD != null) {
        this.referredID = referredIDBD.intValue();
     } else {
        this.referredID = -1;
     }
  }

  public Hashtable getVersion() {
    return versions;
  }

    /** path to the original asset */
  public String getUrl() {
    return null;
  }

  /** path to the original asset */
  public String getPath() throws DatabaseException {
    return getCatalog().getPath();
  }

  /** path to streaming asset */
  public String getStreamingUrl() throws DatabaseException {
    try {
      RepositoryManager rm = RepositoryManager.getRepositoryManager();
      MultimediaManager mm = MultimediaManager.getMultimediaManager();
      PublicationManager pm = PublicationManager.getPublicationManager();
      // The root is computed from this object's own path, before mo may be switched to the
      // referred object.
      String root = rm.getRepositoryRoot("RealMedia", getPath());
      MultimediaObject mo = this;
      if (getReferredIDBD() != null ) {
         Catalog c = getCatalog();
         Publication p = pm.getPublication(c.getReferenceID());
         mo = mm.getMultimediaObject(p, getReferredID());
      }
      String fileName = mo.getDefaultVersion().getFileName();
      if (fileName == null) {
        // With no stored file name, the name is derived from the target object's name, id, version
        // type and extension.
        fileName = MultimediaManager.createFileName(mo.getName(), mo.getMultimediaID(), mo.getDefaultVersion().getVersionType(), mo.getDefaultVersion().getExtension());
      }
      return root + "/" + fileName;
    } catch(SQLException sqle) {
      throw new DatabaseException(sqle.getMessage());
    }
  }

  public int getMultimediaID() {
     return multimediaID;
  }

  public BigDecimal getMultimediaIDBD() {
     return multimediaIDBD;
  }

  public void setMultimediaID(int multimediaID) {
     this.multimediaID = multimediaID;
     this.multimediaIDBD = BigDecimal.valueOf(multimediaID);
  }

  public void setMultimediaIDBD(BigDecimal multimediaIDBD) {
     this.multimediaIDBD = multimediaIDBD;
     if (multimediaIDBD != null) {
        this.multimediaID = multimediaIDBD.intValue();
     } else {
        // A null id maps to 0 here, unlike type and referred ids, which use -1.
        this.multimediaID = 0;
     }
  }

   public int getCodeID() {
     return codeID;
   }

   public BigDecimal getCodeIDBD() {
     return codeIDBD;
   }

   public void setCodeID(int codeID) {
      this.codeID = codeID;
      this.codeIDBD = BigDecimal.valueOf(codeID);
   }
   public void setCodeIDBD(BigDecimal codeIDBD) {
      this.codeIDBD = codeIDBD;
      if (codeIDBD != null) {
         this.codeID = codeIDBD.intValue();
      } else {
         this.codeID = 0;
      }
   }

   public String getName() {
      return name;
   }

   public void setName(String pName) {
      // Strings of 256 or more characters are cut to 255; for example, 300 characters become 255,
      // while 255 are kept as is.
      if (pName != null && pName.length() >= 256) {
         this.name = pName.substring(0,255);
      } else {
         this.name = pName;
      }
   }

  public String getDescription() {
     return description;
  }

  public void setDescription(String description) {
     // Truncation only applies when the system property databaseProductName is "Sybase"; otherwise
     // any length is kept.
     if ("Sybase".equals(java.lang.System.getProperty("databaseProductName"))) {
        if (description != null && description.length() >= 256) {
           this.description = description.substring(0,255);
        } else {
           this.description = description;
        }
     } else {
        this.description = description;
     }
  }

    /**
     * For a reference object, this object's own defaultVersion is ignored. Any failure in the
     * lookup returns null.
     */
    public MultimediaVersion getDefaultVersion() {
       if (getReferredIDBD() != null ) {
          try {
             MultimediaManager mm =  MultimediaManager.getMultimediaManager();
             PublicationManager pm = PublicationManager.getPublicationManager();
             Catalog c = getCatalog();
             Publication p = pm.getPublication(c.getReferenceID());
             MultimediaObject mo = mm.getMultimediaObject(p, getReferredID());
             return mo.getDefaultVersion();
          } catch (Exception e) {
             return null;
          }
       } else {
          return defaultVersion;
       }
    }

    public void setDefaultVersion(MultimediaVersion defaultVersion) {
      this.defaultVersion = defaultVersion;
      addVersion(defaultVersion);
    }

  public void addVersion(MultimediaVersion mv) {
    // handle multiple versions
    // 1 - see if the old version exists, if so, pull it out
    removeVersion(mv.getVersionType());
    // 2 - add the version to the hashtable
    versions.put(mv.getVersionType(), mv);
    // 3 - reset the owner
    mv.setOwner(this);
    // Versions take the object's current multimediaID, so the id must be set before versions are
    // added or they keep a stale value.
    mv.setMultimediaID(multimediaID);

    // The first version added becomes the default unless a later one is flagged default.
    if ( defaultVersion == null || mv.isDefault() ) { defaultVersion = mv; }
  }

  public void removeVersion(MultimediaVersion mv) {
    // Removal is by identity: a different instance with the same type leaves the map unchanged.
    MultimediaVersion old = (MultimediaVersion) versions.get(mv.getVersionType());  // make sure this version being removed is the one contained in the map
    if (mv != old) {
      return;
    }
    versions.remove(mv.getVersionType());
    mv.setOwner(null);  // this relationship is dead
  }

  public void removeVersion(String version) {
    // Removing a null or unknown type is a no-op.
    if (version == null) { return; }

    MultimediaVersion mv = (MultimediaVersion) versions.get(version);
    versions.remove(version);
    if ( mv != null) {
      mv.setOwner(null);  // the owner is dead
    }
  }

  public MultimediaVersion getVersion(String typeID) {
    if (typeID == null) { return null; }
    return (MultimediaVersion) versions.get(typeID);
  }

  public MultimediaVersion getVersion(int typeID) {
     // if the version is not in the range of 0 and 26, assume requester is requesting the default version
     if (typeID >= 0 && typeID < 26) {
        // map 0..25 to the version letters 'a'..'z'
        char[] c = {(char)(typeID+97)};
        // For example, 2 looks up key "c". A letter with no version returns null, not the default.
        return getVersion(new String(c));
     } else {
        return getDefaultVersion();
     }
  }

  /**
   * A linear scan that returns null when no version has the id.
   */
  public MultimediaVersion getVersionByID(int multimediaVersionID) {
     Enumeration e = versions.elements();
     while (e.hasMoreElements()) {
        MultimediaVersion mv = (MultimediaVersion) e.nextElement();
        if (mv.getMultimediaVersionID() == multimediaVersionID) {
           return mv;
        }
     }
     return null;
  }



  public MultimediaVersion[] getVersions() {
    // The array order follows Hashtable enumeration, not insertion order.
    MultimediaVersion[] mv = new MultimediaVersion[versions.size()];
    int i = 0;
    for(Enumeration e = versions.elements(); e.hasMoreElements();) {
      mv[i++] = (MultimediaVersion) e.nextElement();
    }
    return mv;
  }

  /**
   * Rebuilds the map keyed by each version's current version type. Use this after a version's type
   * changes, since the old key no longer matches.
   */
  public void rehashVersions() {
    MultimediaVersion[] mv = getVersions();
    versions = new Hashtable();
    defaultVersion = null;
    for (int i=0; i < mv.length; i++) {
      versions.put(mv[i].getVersionType(), mv[i]);
      if ( defaultVersion == null || mv[i].isDefault() ) {
        defaultVersion = mv[i];
        // The default version is also stored under "default", so the map then holds it under two
        // keys and getVersions returns it twice. If several versions are flagged default, the last
        // one enumerated wins; if none is flagged, the first one enumerated becomes the default.
        versions.put("default", mv[i]); // the default version is also stored under "default"
      }
    }
  }

  /** Adds a IPTC attribute to the <code>key</code> in the <code>Hashtable</code> of the default type,
      without bringing it back to the database.

       @param key The IPTC field type set on the mmAttribute
       @param value The value to be placed in to the IPTC field type

       @exception NoSuchObjectException
  */
  public void setAttribute(String key, String value) throws NoSuchObjectException {
     setAttribute(key, value, defaultType);
  }

  /** Adds a IPTC attribute to the <code>key</code> in the <code>Hashtable</code> of the specified type.
      @param key the value of the typeId in the database that you want to add the <code>key</code> value mapped from the name value.
      @param value The value to be placed in to the IPTC field type

      @exception NoSuchObjectException
  */
  public void setAttribute(String key, String value, int type) throws NoSuchObjectException {
     // A null key or value is ignored, so passing null cannot clear an attribute.
     if (key == null) { return; }
     if (value == null) { return; }

     //if it is a IPTC key, get the id otherwise use the key
     if (type == normalType) { type = defaultType; }
     if (type == normalType || type == defaultType) {
        // Names that are not already in digit:digits form are translated to IPTC ids. An unknown
        // name throws NoSuchObjectException before anything is stored.
        if (!isIPTCKey(key)) { key = getIPTCID(key); }
     }

     Hashtable typeMap = (Hashtable)attrs.get(new Integer(type));
     if (typeMap == null){
        typeMap = new Hashtable();
        attrs.put(new Integer(type), typeMap);
     }
     typeMap.put(key, value);
  }

  /**
   * The fallback to normalType only happens on "", which means no table exists for the iptc type.
   * A table that lacks the key returns null and does not fall back.
   */
  public String getAttribute(String key) throws NoSuchObjectException {
    //default to the IPTC attribute
    String value = getAttribute(key, defaultType);

    // If the returned value is empty, default back to 'normal' mmAttribute
    if ("".equals(value)) { value = getAttribute(key, normalType); }

    return value;
  }

  /** Retrieve the value from the hashtable attrs.

      @exception NoSuchObjectException
   */
  public String getAttribute(String key, int type) throws NoSuchObjectException {
    // normalType is folded into defaultType before the table is chosen, as setAttribute does, so
    // both the table and the key translation follow the folding.
    if (type == normalType) { type = defaultType; }
    Hashtable typeMap = (Hashtable) attrs.get(new Integer(type));
    if (typeMap == null) {
       if (cat.isEnabledFor(Priority.DEBUG)){
          cat.debug("No multimedia attributes defined in database for type: " + type + ".");
       }
       // Returns "" rather than null when no table exists for the type, which is the value
       // getAttribute(key) tests for.
       return "";
    }

    //if it is a IPTC key, get the id otherwise use the key
    if (type == normalType || type == defaultType) {
       if (!isIPTCKey(key)) { key = getIPTCID(key); }
    }
    return (String) typeMap.get(key);
  }

  /** Return the main hashtable containing all the mapped values. */
  public Hashtable getAttributes() {
     // The live table is returned; changes to it change this object's attributes.
     return attrs;
  }

  public Enumeration getAttributeKeys() {
    return getAttributeKeys(defaultType);
  }

  /** Get keys found in entry mapped to IPTC values.

  @param type the mapped type.
   */
  public Enumeration getAttributeKeys(int type) {
     Hashtable typeMap = (Hashtable) attrs.get(new Integer(type));
     if (typeMap == null) {
        if (cat.isEnabledFor(Priority.WARN)){
           cat.warn("No multimedia attributes defined in database for type: " + type + ".");
        }
        // An empty StringTokenizer serves as an empty Enumeration.
        return new StringTokenizer("");
     }
     return typeMap.keys();
  }

  public Enumeration getAttributeTypes() {
  if (attrs == null) {
        if (cat.isEnabledFor(Priority.WARN)){
           cat.warn("No multimedia attributes types defined in database.");
        }
     return new StringTokenizer("");
  }
     return attrs.keys();
  }

  public String getPhotographer() throws NoSuchObjectException {
    return getAttribute("photographer");
  }

  public void setPhotographer(String photographer) throws NoSuchObjectException {
     setAttribute("photographer", photographer);
  }

  public String getCopyright() throws NoSuchObjectException {
    return getAttribute("copyright");
  }

  public void setCopyright(String copyright) throws NoSuchObjectException {
     setAttribute("copyright", copyright);
  }

  public String getLocation() throws NoSuchObjectException {
    return getAttribute("location");
  }

  public void setLocation(String location) throws NoSuchObjectException {
     setAttribute("location", location);
  }

  public String getAlttext() throws NoSuchObjectException {
    return getAttribute("alttext");
  }

  public void setAlttext(String alttext) throws NoSuchObjectException {
     setAttribute("alttext", alttext);
  }

  /** Checks to see if the key is a IPTC format.
  @param key the string to be tested to see if is a IPTC key
  */
  private static boolean isIPTCKey(String key) {
    Perl5Util util = new Perl5Util();
    // The pattern is not anchored, so "2:120" and also "x2:120y" count as IPTC keys and are used
    // unchanged.
    return util.match("/\\d:\\d+/", key);
  }

  /** Parse name value and return the IPTC key based on the properties files.
  The key pair is loaded by the IPTCManager.
  @param key hard name value to be matched up to a IPTC key.
*/
  private String getIPTCID(String key) throws NoSuchObjectException
  {
     String id =  (String)iptcMappings.get(key);
     // An empty mapping is treated the same as a missing one and throws NoSuchObjectException.
     if (id != null && !"".equals(id)) { return id; }

     if (cat.isEnabledFor(Priority.WARN)) {
        cat.warn("'" + key + "' did exist in IPTCManager.properties." + " Mappings: " + iptcMappings);
     }
     throw new NoSuchObjectException("Trying to retrieve attribute that does not exist. '" + key + "' did exist in IPTCManager.properties.");
  }

  public String getAuthor() throws NoSuchObjectException {
    return getAttribute("author");
  }

  public void setAuthor(String author) throws NoSuchObjectException {
     setAttribute("author", author);
  }

  public String getCategory() throws NoSuchObjectException {
    return getAttribute("category");
  }

  public void setCategory(String v) throws NoSuchObjectException {
     setAttribute("category", v);
  }

  public String getSupplementalCategory() throws NoSuchObjectException {
    return getAttribute("supplementalCategory");
  }

  public void setSupplementalCategory(String v) throws NoSuchObjectException {
    setAttribute("supplementalCategory", v);
  }

  public String getCity() throws NoSuchObjectException {
    return getAttribute("city");
  }

  public void setCity(String v) throws NoSuchObjectException {
     setAttribute("city", v);
  }

  public String getProvinceState() throws NoSuchObjectException {
    return getAttribute("provinceState");
  }

  public void setProvinceState(String v) throws NoSuchObjectException {
     setAttribute("provinceState", v);
  }

  public String getCountryCode() throws NoSuchObjectException {
    return getAttribute("countryCode");
  }

  public void setCountryCode(String v) throws NoSuchObjectException {
     setAttribute("countryCode", v);
  }

  public String getCountry() throws NoSuchObjectException {
    return getAttribute("country");
  }

  public void setCountry(String v) throws NoSuchObjectException {
     setAttribute("country", v);
  }

  public String getCredit() throws NoSuchObjectException {
    return getAttribute("credit");
  }

  public void setCredit(String v) throws NoSuchObjectException {
     setAttribute("credit", v);
  }
  public String getLocalCaption() throws NoSuchObjectException {
    return getAttribute("localCaption");
  }

  public void setLocalCaption(String v) throws NoSuchObjectException {
     setAttribute("localCaption", v);
  }

      //For the audio, 2 mmattributes are used: startOffset, stopOffset
    public void setStartOffset(String v) throws NoSuchObjectException {
       setAttribute("startOffset", v);
    }

    public String getStartOffset() throws NoSuchObjectException {
       return getAttribute("startOffset");
    }

    public void setStopOffset(String v) throws NoSuchObjectException {
       setAttribute("stopOffset", v);
    }

    public String getStopOffset() throws NoSuchObjectException {
       return getAttribute("stopOffset");
    }

// ******************* Published *****************************

  public String getPublished() throws NoSuchObjectException {
    return getAttribute("published");
  }

  public void setPublished(String v) throws NoSuchObjectException {
     setAttribute("published", v);
  }

  // ****************************************

  public String getXMLContent() {
    // The result is pipe-separated: the name (a null name appends "null"), the description if
    // non-null, every non-null attribute value of every type, then one "ext.<extension>" per
    // distinct extension. The attribute order follows Hashtable enumeration.
    StringBuffer sb = new StringBuffer();
    sb.append(getName()).append("|");
    if (getDescription() != null) {
       sb.append(getDescription()).append("|");
    }
    Collection typeValues =  getAttributes().values();
    MultimediaVersion[] versions = null;

    //parse the attribute vector and add them to the content
    Iterator it = typeValues.iterator();
    while (it.hasNext()) {
      Map typeMap = (Map) it.next();
      Iterator attrIterator = typeMap.values().iterator();
      while (attrIterator.hasNext()) {
        Object attr = attrIterator.next();
        if (attr != null) {
           sb.append(attr);
           sb.append("|");
        }
      }
    }

    // get the true version of the mmobj based on whether it is a ref object
    if (getReferredIDBD() != null ) {
       try {
          MultimediaManager mm = MultimediaManager.getMultimediaManager();
          PublicationManager pm = PublicationManager.getPublicationManager();
          if (pub == null) {
             Catalog c = getCatalog();
             // The resolved publication is cached in pub and reused on later calls.
             pub = pm.getPublication(c.getReferenceID());
          }
          MultimediaObject mo = mm.getMultimediaObject(pub, getReferredID());
          versions = mo.getVersions();
       } catch (Exception e) {
          // On failure, versions stays null and no extensions are appended.
          catalogManager.logError("Could not find the publication", e);
       }
    } else {
       versions = this.getVersions();
    }

    // an object can have more than one version with different extensions,
    // so each extension is added only once.
    if (versions != null) {
       // For example, extensions jpg, jpg, gif give "ext.jpg|ext.gif|" in enumeration order.
       Set  added = new HashSet();
       for (int i=0; i<versions.length; i++) {
          if (!added.contains(versions[i].getRealExtension())) {
             sb.append("ext.").append(versions[i].getRealExtension()).append("|");
             added.add(versions[i].getRealExtension());
          }
       }
    }

    return sb.toString();
  }

}
