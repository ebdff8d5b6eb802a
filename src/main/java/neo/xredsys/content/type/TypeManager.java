package neo.xredsys.content.type;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;

import neo.nursery.GlobalBus;
import neo.util.StreamUtil;
import neo.util.StringUtil;
import neo.util.bus.ComponentBus;
import neo.util.bus.Payload;
import neo.xredsys.admin.xml.LoggingErrorHandler;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Publication;
import neo.xredsys.config.ServerConfig;
import neo.xredsys.content.XMLConverter;
import neo.xredsys.content.article.ArticleManager;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p/>
 * Type manager which keeps all article types.
 *
 */

public class TypeManager {

  /**
   * Singleton pattern of TypeManager
   */
  private static TypeManager mInstance = null; // Singleton
  private String mTemplateRoot = null;

  public static final String DEFAULT_ARTICLETYPE = "normal";

  /**
   * Map used to cache loaded publication types. Each publication stores its types in a hashmap
   */
  private HashMap mArticleTypes = new HashMap();

  private HashMap referredMap = new HashMap();

  public final static String ARRAY = "array";
  public final static String BASIC = "basic";
  public final static String BOOLEAN = "boolean";
  public final static String DATE = "date";
  public final static String HIDDEN = "hidden";
  public final static String ENUMERATION = "enumeration";
  public final static String NUMBER = "number";
  public final static String SCHEDULE = "schedule";

  private static final String ALLOWEMPTY = "allowEmpty";
  private static final String ARTICLETYPE = "ArticleType";
  private static final String BIGSRC = "bigSrc";
  private static final String CATEGORY = "category";
  private static final String CLASS = "class";
  private static final String COLS = "cols";
  private static final String CONSTRAINT = "constraint";
  private static final String DECORATOR = "decorator";
  private static final String DESCRIPTION = "description";
  private static final String DESCRIPTIONURL = "descriptionURL";
  private static final String DEFAULT = "default";
  private static final String DEFAULTVALUE = "defaultValue";
  private static final String DEFAULT_KEY = "default";
  private static final String FIELDGROUP = "FieldGroup";
  private static final String FIELD = "Field";
  private static final String FORMAT = "Format";
  private static final String FRONTPAGE = "frontpageTitle";
  private static final String HEIGHT = "height";
  private static final String ICON = "icon";
  private static final String INDEX = "index";
  private static final String INHERITS = "inherits";
  private static final String LANGUAGE = "lang";
  private static final String LABEL = "label";
  private static final String LAYOUT = "layout";
  private static final String MAX = "max";
  private static final String MAXCHAR = "maxChar";
  private static final String MAXSIZE = "maxSize";
  private static final String MAXVALUE = "maxValue";
  private static final String MINVALUE = "minValue";
  private static final String NAME_ATTR = "name";
  private static final String NAME_TAG = "name";
  private static final String NAME = "name";
  private static final String ONTOP = "onTop";
  private static final String PAGE = "page";
  private static final String PUBLICATION = "publication";
  private static final String READONLY = "readOnly";
  private static final String REFERSTO = "refersTo";
  private static final String REFERREDTYPE = "referredType";
  private static final String RELATIONTYPE = "relation-type";
  private static final String RELATIONTYPEGROUP = "relation-type-group";
  private static final String RELATIONTYPEREF = "ref-relation-type";
  private static final String RELATIONTYPEGROUPREF = "ref-relation-type-group";
  private static final String ROWS = "rows";
  private static final String PANEL = "panel";
  private static final String PARAM = "param";
  private static final String PARAMETER = "parameter";
  private static final String PLUGINEDITOR = "pluginEditor";
  private static final String PROPERTY = "property";
  private static final String SRC = "src";
  private static final String TITLE = "title";
  private static final String TRUE = "true";
  private static final String TYPE = "type";
  private static final String VALIDATOR = "validator";
  private static final String FIELDERRORHANDLER = "fieldErrorHandler";
  private static final String VALUE = "value";
  private static final String VISIBILITY = "visibility";
  private static final String VISIBILITY_CREATE = "create";
  private static final String VISIBILITY_SEARCH = "search";
  private static final String WIDTH = "width";
  private static final String WRAPLINES = "wrapLines";
  private static final String WELLFORMED = "wellFormed";

  private static final Category CAT = Category.getInstance(TypeManager.class);
  /**
   * Is true if the application is started in production mode.
   */
  private static boolean production = true;

  private static LoggingErrorHandler mLoggingHandler = new LoggingErrorHandler();
  private Terminal terminal;

  private TypeManager() {
    // The terminal is registered before the instance is returned, so resource-modified payloads
    // reach it from the start.
    ComponentBus.getInstance().registerTerminal(terminal = new Terminal());
  }

  /**
   * Returns the instance of TypeManager.
   *
   * @return instance of TypeManager
   */
  public static synchronized TypeManager getInstance() {
    if (mInstance == null) {
      mInstance = new TypeManager();
      mInstance.initialize();
    }
    return mInstance;
  }

  /**
   * Sets the instance of TypeManager. Used for test purpose.
   *
   * @param instance instance of the TypeManager
   */
  public static void setInstance(TypeManager instance) {
    // Replacing the instance does not unregister the previous instance's terminal.
    mInstance = instance;
  }

  /**
   * Initializes the TypeManager
   */
  private void initialize() {
    if (CAT.isInfoEnabled()) {
      CAT.info("Finished initializing TypeManager.");
    }
  }

  /**
   * Returns the default article types (in /publication/drasatia/templates/etc) as listed in the
   * article-type file of the default publication.
   *
   * @return an array containg all default article type
   */
  public ArticleType[] getArticleTypes() {
    HashMap defaultType = (HashMap) mArticleTypes.get(DEFAULT_KEY);
    if (defaultType == null) {
      return new ArticleType[0];
    }
    // Unlike the int overload, this never parses; it reads whatever map is cached under
    // DEFAULT_KEY.
    return (ArticleType[]) defaultType.values().toArray(new ArticleTypeImpl[defaultType.size()]);
  }

  /**
   * Returns the article types defined for the given publication.
   *
   * @param pPublicationID id of the publication
   * @return an array containing all article types for the given publication.
   * @see #invalidate
   */
  public ArticleType[] getArticleTypes(int pPublicationID) {
    HashMap pubType = getTypes(pPublicationID);
    if (pubType == null) {
      return new ArticleType[0];
    }
    // toArray into ArticleTypeImpl[] relies on every cached value being an ArticleTypeImpl, which
    // the parsers here ensure.
    return (ArticleType[]) pubType.values().toArray(new ArticleTypeImpl[pubType.size()]);
  }


  public ArticleType getArticleType(int pPublicationID, String pType) {
    HashMap pubType = getTypes(pPublicationID);
    if (pubType == null) {
      return null;
    }
    return (ArticleType) pubType.get(pType);
  }

  /**
   * Provide pArticleTypesXMLFile (article-type.xml) file name and get back all exisiting
   * ArticleType objects for that file.
   *
   * @param pArticleTypesXMLFile path of the article type file
   * @return the article types defined in the file
   * @throws FileNotFoundException if the file does not exist
   */
  public ArticleType[] getArticleTypes(String pArticleTypesXMLFile) throws FileNotFoundException {
    // Create key by file name, so we can get from cache whey ever possible ETC.
    Integer pubId = new Integer(pArticleTypesXMLFile.hashCode());

    // This static flag is shared by all parses and only ever set to false in this class. After any
    // file-based lookup, later parses skip database inserts and id lookups.
    production = false;

    // The stream is opened on every call, but parseArticleTypes returns early for a cached key, so
    // each path is parsed once. A missing file still throws FileNotFoundException before the cache
    // is consulted. The types are cached under the path's hash code, and the parser's currentPubId
    // is that hash code too.
    this.parseArticleTypes(new FileInputStream(pArticleTypesXMLFile), pubId);

    HashMap hm = ((HashMap) mArticleTypes.get(pubId));
    if (hm == null) {
      return new ArticleType[0];
    }

    return (ArticleType[]) hm.values().toArray(new ArticleTypeImpl[hm.size()]);
  }

  public ArticleType getArticleType(String pArticleTypesXMLFile, String pName)
      throws FileNotFoundException {
    // Create key by file name, so we can get from cache whey ever possible ETC.
    Integer pubId = new Integer(pArticleTypesXMLFile.hashCode());

    production = false;

    this.parseArticleTypes(new FileInputStream(pArticleTypesXMLFile), pubId);

    HashMap hm = ((HashMap) mArticleTypes.get(pubId));
    if (hm == null) {
      return null;
    }

    ArticleTypeImpl ati = (ArticleTypeImpl) hm.get(pName);

    return ati;
  }

  /**
   * For the article types for the given publication, returns all those which has a
   * parameter named <code>parameterName</code> and the value is equal to <code>parameterValue</code
   * >.
   *
   * @param pubId          id of the publication for which the article types should be found.
   * @param parameterName  the name of the parameter.
   * @param parameterValue the value of the parameter.
   * @return a List containing all matching article types. The list can be empty.
   */
  public List getArticleTypes(int pubId, String parameterName, String parameterValue) {
    ArticleType[] types = getArticleTypes(pubId);
    ArrayList tmp = new ArrayList();
    for (int i = 0; i < types.length; i++) {
      String[] params = types[i].getParameters(parameterName);
      if (params != null && params.length > 0) {
        for (int j = 0; j < params.length; j++) {
          // parameterValue must not be null; the break adds each type at most once.
          if (parameterValue.equals(params[j])) {
            tmp.add(types[i]);
            break;
          }
        }
      }
    }
    return tmp;
  }

  /**
   * Returns all article types, for the given publication, which contains a parameter
   * named <code>parameterName</code>.
   *
   * @param pubId         id of the publication for which the article types should be found.
   * @param parameterName the name of the parameter.
   * @return a List containing all matching article types. The list can be empty.
   */
  public List getArticleTypes(int pubId, String parameterName) {
    ArticleType[] types = getArticleTypes(pubId);
    ArrayList tmp = new ArrayList();
    for (int i = 0; i < types.length; i++) {
      String[] params = types[i].getParameters(parameterName);
      if (params != null && params.length > 0) {
        tmp.add(types[i]);
      }
    }
    return tmp;
  }

  /**
   * Returns a map containing all article types for the given publication.
   *
   * @param pPublicationID id of the publication
   * @return map
   */
  private synchronized HashMap getTypes(int pPublicationID) {
    Object key = new Integer(pPublicationID);
    HashMap pubType = (HashMap) mArticleTypes.get(key);
    // A publication whose file is missing or fails to parse leaves no entry. pubType stays null,
    // callers get an empty array or null, and the next call tries again.
    if (pubType == null) // Read from publication and cache it
    {
      ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
      Publication publication = ol.getPublicationById(pPublicationID);

      // The same resource path is used by invalidate and checked by Terminal.
      InputStream fis = publication.getResourceAsStream("/drasatia/article-type");

      parseArticleTypes(fis, key);
      pubType = (HashMap) mArticleTypes.get(key);
      // Both ensure methods only log at debug level, and both accept a null map.
      ensureArticleTypeConstants(pubType);
      ensurePublicationArticleAttributes(pPublicationID, pubType);
    }
    return pubType;
  }

  /**
   * Invalidates the internal state for the given publication. The types stored will be deleted and
   * a new parsing of the article-type file will be issued when next time a types is needed by the
   * publication. A reparse will be done when getArticleTypes() or getArticleType() is called.
   *
   * @param publicationId raw id (without colon and type code) of the publication for which the
   *                      types will be reparsed.
   * @see #getArticleType
   * @see #getArticleTypes(int)
   */
  public void invalidate(int publicationId) {
    Properties p = new Properties();
    p.setProperty("resource", "/drasatia/article-type");
    // Invalidation goes through the component bus rather than touching the cache. This instance's
    // Terminal receives the payload and calls invalidateInternal, so the next getTypes reparses.
    // The type and resource strings must match those checked in Terminal.acceptPayload.
    ComponentBus.getInstance().distributePayload(
			new Payload("com.drasatia.publication.resource-modified", publicationId, p));
	}
  
  private synchronized void invalidateInternal(int publicationId) {
            // Only the cached types are removed; referredMap keeps its entries.
            mArticleTypes.remove(new Integer(publicationId));
  }

  /**
   * Checks if the artile-type.xml file exists for the publication.
   *
   * @param pPublicationID id of the publication
   * @return true if it exists, otherwise false.
   */
  public boolean articleTypesFileExists(int pPublicationID) {
    ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
    Publication publication = ol.getPublication(pPublicationID);
    // Only existence is tested; the stream is closed at once and close failures are ignored.
    InputStream stream = publication.getResourceAsStream("/drasatia/article-type");
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        // Does nothing. Silently catch exception
      }
    }
    return stream != null;
  }

  /**
   * Parses the article-types.xml file
   *
   * @param pData  the inputstream for the article-types.xml file, closed here
   * @param pKey the key under which the types will be cached
   */
  private synchronized void parseArticleTypes(InputStream pData, Object pKey) {
    try {
      // The cache check runs under the instance lock, so each key is parsed at most once while it
      // stays cached. A cached empty map also counts as parsed.
      if (mArticleTypes.containsKey(pKey)) {
        return;
      }
      int id = -1;
      // Both publication ids and file hash codes arrive as Integer; any other key gives the parser
      // id -1.
      if (pKey instanceof Integer) {
        id = ((Integer) pKey).intValue();
      }
      new ArticleTypeParser(id).parse(pData, pKey);
    } finally {
      if (pData != null) {
        try {
          pData.close();
        } catch (IOException e) {
          // Does nothing. Silently catch exception
        }
      }
    }
  }

  /**
   * Logs the names of the article types available for the publication.
   *
   * @param pPubTypes all Types available for this publication
   */
  void ensureArticleTypeConstants(Map pPubTypes) {
    if (pPubTypes == null) {
      return;
    }

    Iterator i = pPubTypes.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();
      CAT.debug("Ensuring that there is an article type called " + key);
    }
  }

  /**
   * Logs the names of the article types available for the publication.
   *
   * @param pPublicationID id of the publication
   * @param pPubTypes      all Types available for this publication
   */
  void ensurePublicationArticleAttributes(int pPublicationID, Map pPubTypes) {
    if (pPubTypes == null) {
      return;
    }
    Iterator i = pPubTypes.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();
      CAT.debug("Ensuring that there is a publication attribute called article type with value " +
                key);
    }
  }

  /**
   * Checks if the type with typeName exsists.
   *
   * @param typeName name of the type
   * @return true if the type exists.
   */
  private boolean existsInDB(String typeName) {
    // Any failure while querying, such as a missing database, counts as "does not exist", so
    // callers may then attempt an insert.
    try {
      IOAPI api = IOAPI.getAPI();
      api.getTypeManager();
      api.getObjectLoader();

      neo.xredsys.api.Type[] types;
      types = api.getTypeManager().getTypes(neo.xredsys.api.Type.ArticleType);
      for (int i = 0; i < types.length; i++) {
        if (typeName.equals(types[i].getName())) {
          if (CAT.isDebugEnabled()) {
            CAT.debug("ArticleType " + typeName + " exists");
          }
          return true;
        }
      }

    } catch (Exception e) {
      CAT.info("Error when checking articletypes in db. " + e);
      CAT.debug("Details:", e);
    }
    CAT.info("ArticleType " + typeName + " does not exists");
    return false;
  }

  /**
   * Inserts the type into the database if the type does not exist.
   *
   * @param typeName name of the type
   */
  private void insertArticleTypeIntoDatabase(String typeName) {
    // Outside production nothing reaches the database. Symbols and the type cache are refreshed
    // first so the existence check sees the current database. Insert errors are only logged, and
    // parsing goes on.
    if (production) {
      ArticleManager.getArticleManager().refreshSymbols();
      IOAPI.getAPI().getTypeManager().
          resetType(neo.xredsys.api.Type.ArticleType);
      if (!existsInDB(typeName)) {
        try {
          ArticleManager.getArticleManager().insertArticleType(typeName);
        } catch (Exception e) {
          CAT.error("Error when insering into db " + e);
        }
      }
    }
  }

  /**
   * Inserts a global relationtype into the database.
   *
   * @param typeName the name of the type.
   */
  private void insertRelationTypeIntoDatabase(String typeName) {
    // Only relation types unknown to the API are created. A failed insert is logged, and parsing
    // goes on.
    if (production) {
      if (IOAPI.getAPI().getTypeManager().getType(neo.xredsys.api.Type.RelationType, typeName)
          == null) {
        CAT.info("Tries creating relationtype '" + typeName + "' in database");
        ArticleManager.getArticleManager().refreshSymbols();
        IOAPI.getAPI().getTypeManager().resetType(neo.xredsys.api.Type.
                                                  RelationType);
        try {
          ArticleManager.getArticleManager().insertRelationType(typeName);
          CAT.info("Relationtype '" + typeName + "' successfully created in database");
        } catch (Exception e) {
          CAT.error("Error when creating relationtype " + typeName + "' in database " + e);
        }
      }
    }
  }

  /**
   * Checks if the reference to the type identified with typeId is defined (i.e. refered in
   * article-types.xml) in the article-types.xml file of the given publication.
   *
   * @param typeId   the id of the type.
   * @param otherPub the id of the publication.
   * @return true if the reference is defined, otherwise false.
   * @see #isTypeDefined(String, int)
   */
  public boolean isTypeDefined(int typeId, int otherPub) {
    neo.xredsys.api.Type type = IOAPI.getAPI().getTypeManager().
        getType(neo.xredsys.api.Type.ArticleType, typeId);
    if (type == null) {
      return false;
    }
    return isTypeDefined(type.getName(), otherPub);
  }

  /**
   * Checks if the reference to the type identified with name is defined (i.e. refered in
   * article-types.xml) in the article-types.xml file of the given publication.
   *
   * @param name     the name of the type.
   * @param otherPub the id of the publication.
   * @return true if the reference is defined, otherwise false.
   * @see #isTypeDefined(int, int)
   */
  public boolean isTypeDefined(String name, int otherPub) {
    // parses the types of the publication, which also fills the referredMap.
    getArticleTypes(otherPub);
    if (CAT.isDebugEnabled()) {
      CAT.debug("checks if type " + name + " is defined in publication " + otherPub);
      CAT.debug("ReferredMap:" + referredMap);
    }

    // referredMap maps a type name to the ids of publications whose files define or refer to it.
    // An unknown name gives false.
    Collection refColl = (Collection) referredMap.get(name);
    if (refColl != null) {
      return refColl.contains(new Integer(otherPub));
    }
    return false;
  }

  /**
   * <p>Parser which reads the article-types.xml file and sets up the article types based on its
   * content.</p> <p>The parser checks which version of the xml file it will parse and select the
   * proper parse method (parseArticletypesDefault() or parseArticletypesVers2())</p>
   */

  private class ArticleTypeParser {

    /**
     * XML document for the article-types.xml. Created from the inputstream.
     */
    private Document mDocument = null;

    /**
     * Map containing for each publication the fieldgroup names. FieldGroup objects are stored as
     * the values.
     */
    private HashMap mFieldGroups = new HashMap();

    /**
     * HashMap containing the root level panels in the xml file. This will be used to include these
     * panels in any articletype the follows in the xml.
     */
    private HashMap mRootPanels = new HashMap();

    /**
     * Hashmap containing all fields defined for one article types. This is only to recognize
     * duplicates.
     */
    private HashMap mFields = new HashMap();

    /**
     * Map containing relationtypes defined for the whole publication. The key is the name of the
     * relationtype the value is a RelationType object.
     */
    private Map mRelationTypes = new HashMap();

    /**
     * Map containing relationtypegroups defined for the whole publication. The key is the name of
     * the relationtypegroups the value is a RelationTypegroup object.
     */
    private Map mRelationTypeGroups = new HashMap();

    /**
     * The id of the publication which is currently being parsed. Help variable to do not have to
     * do a search to get it.
     */
    private int currentPubId;

    /**
     * Creates a parser. The param <code>pubId</code> should contain the id of the publication.
     * However <code>pubId</code> can be -1. Its value is only used as an output.
     *
     * @param pubId id of the publication.
     */
    ArticleTypeParser(int pubId) {
      currentPubId = pubId;
    }

    public void parse(InputStream pInputStream, Object pKey) {
      boolean validate = false;
      try {
        // Any failure to read the setting, including a missing ServerConfig, means no validation.
        ServerConfig config = (ServerConfig)
            GlobalBus.getGlobalBus().lookupSafe("/ServerConfig");
        validate = StringUtil.getBoolean(config.getValidateArticleTypes());
      }
      catch (Exception e) { // whatever, we're not validating
      }

      this.mFieldGroups.clear();
      this.mFields.clear();
      this.mRootPanels.clear();
      this.mRelationTypes.clear();
      CAT.info("Parsing article types for publication " + pKey);
      try {
        if (CAT.isDebugEnabled()) {
          CAT.debug("Parsing stream");
        }
        if (!validate) {
          if (CAT.isDebugEnabled()) {
            CAT.debug("parses articletypes without validation");
          }
          XMLConverter converter = XMLConverter.getInstance();
          this.mDocument = converter.parse(pInputStream);
        }
        else {
          if (CAT.isDebugEnabled()) {
            CAT.debug("parses articletypes with validation");
          }
          DocumentBuilderFactory domFactory = null;
          try {
            domFactory = DocumentBuilderFactory.newInstance();
          }
          catch (FactoryConfigurationError e) {
            CAT.error("Unable to obtain DocumentBuilderFactory.");
          }
          domFactory.setValidating(validate);
          DocumentBuilder builder = domFactory.newDocumentBuilder();
          builder.setErrorHandler(mLoggingHandler);
          this.mDocument = builder.parse(new InputSource(pInputStream));
        }

        Element root = this.mDocument.getDocumentElement();
        String version = root.getAttribute("version");
        // Only version "2" and an empty or missing version are handled. Any other value parses
        // nothing, so no entry is cached for the key and the next lookup reads the file again.
        if (!StringUtil.isEmpty(version)) {
          if (version.equals("2")) {
            if (CAT.isDebugEnabled()) {
              CAT.debug("Version 2 of file found.");
            }
            this.parseArticleTypesVers2(pKey);
          }
        }
        else {
          if (CAT.isDebugEnabled()) {
            CAT.debug("Version 1 of file found.");
          }
          this.parseArticleTypesDefault(pKey);
        }
        CAT.info("Finished parsing article types for publication " + pKey);
      }
      catch (FileNotFoundException e) {
        // Every failure is logged and swallowed. Nothing is stored under the key, so getTypes
        // returns null for it and a later call tries the parse again.
        CAT.warn("No article types were found for key " +
                 pKey + ": " + e.getMessage());
        CAT.debug("Details", e);
      }
      catch (IOException ioe) {
        CAT.warn("Error while reading: no article types will be defined for key " +
                 pKey + ": " + ioe);
        CAT.debug("Details", ioe);
      }
      catch (SAXException saxe) {
        CAT.warn("Syntax error reading: no article types will be defined for key " +
                 pKey + ": " + saxe);
        CAT.debug("Details", saxe);
      }
      catch (Exception ex) {
        CAT.warn("Error reading: no article types will be defined for key " +
                 pKey + ": " + ex);
        CAT.debug("Details", ex);
      }
    }

    /**
     * Parses an old xml file and initialize the repository of article types (Both existing in the
     * db-schema and defined through field groups and panels).
     *
     * @param pKey key used to store the types in the mArticleTypes Map.
     * @see #mArticleTypes
     */
    private synchronized void parseArticleTypesDefault(Object pKey) {
      HashMap articleTypes = new HashMap();
      NodeList fieldGroupElements =
          this.mDocument.getDocumentElement().getChildNodes();
      for (int i = 0; i < fieldGroupElements.getLength(); i++) {
        Node child = fieldGroupElements.item(i);
        if (FIELDGROUP.equals(child.getNodeName())) {
          Element fieldGroupElement = (Element) child;
          String groupName = fieldGroupElement.getAttribute("name");
          FieldGroupImpl fieldGroup =
              (FieldGroupImpl) this.mFieldGroups.get(groupName);
          // A FieldGroup repeated in the file, or created earlier as an inheritance placeholder,
          // is extended rather than replaced.
          if (fieldGroup == null) {
            fieldGroup = new FieldGroupImpl(groupName);
          }
          NodeList fieldElements = fieldGroupElement.getElementsByTagName(FIELD);
          for (int j = 0; j < fieldElements.getLength(); j++) {
            Element fieldElement = (Element) fieldElements.item(j);
            // Field names are upper-cased before the identifier check and the lookups, so "title"
            // and "TITLE" name the same field.
            String fieldName =
                fieldElement.getAttribute("name").toUpperCase();
            if (!StringUtil.isDrasatiaIdentifier(fieldName)) {
              CAT.warn("Name=" + fieldName +
                       " can not be used as an identifier of a field.Skips field");
              continue;
            }
            String fieldLabel = fieldElement.getAttribute("label");
            FieldImpl field = (FieldImpl) fieldGroup.getField(fieldName);
            // An existing field keeps its label and plugin; only inheritance and max size are
            // updated from this element.
            if (field == null) {
              //field does not exists in the group. Create it.
              field = new FieldImpl(fieldName);
              field.setLabel(fieldLabel);
              //Check for a plugin for group
              if (!StringUtil.isEmpty(fieldElement.getAttribute("pluginClass"))) {
                PluginEditorImpl plugin = new PluginEditorImpl();
                plugin.setClassName(fieldElement.getAttribute("pluginClass"));
                // Fields declared with pluginClass get a plugin editor of type "button".
                plugin.setType("button"); //set default type = button
                field.setPluginEditor(plugin);
              }
            }
            String inherit = fieldElement.getAttribute(INHERITS);
            if (!StringUtil.isEmpty(inherit)) {
              int pos = inherit.indexOf(".");
              if (pos > -1) {
                String tmpGroupName = inherit.substring(0, pos);
                String tmpFieldName = inherit.substring(pos + 1).toUpperCase();
                FieldGroupImpl tmpGroup;
                if ("this".equals(tmpGroupName)) {
                  tmpGroup = fieldGroup;
                }
                else {
                  tmpGroup = (FieldGroupImpl) this.mFieldGroups.get(tmpGroupName);
                }
                // A group or field named in inherits that is not declared yet is created empty and
                // registered. A FieldGroup with that name declared later reuses the same objects,
                // and the inheriting field points at them. "this" names the group being parsed.
                if (tmpGroup == null) {
                  tmpGroup = new FieldGroupImpl(tmpGroupName);
                  this.mFieldGroups.put(tmpGroupName, tmpGroup);
                }
                FieldImpl tmpField = (FieldImpl) tmpGroup.getField(tmpFieldName);
                if (tmpField == null) {
                  tmpField = new FieldImpl(tmpFieldName);
                  tmpGroup.add(tmpField);
                }
                field.setInherits(tmpField);
              }
            }
            // getAttribute returns an empty string for a missing attribute, so parseInt throws and
            // the max size stays unset.
            String size = fieldElement.getAttribute(MAXSIZE);
            try {
              if (size != null) {
                field.setMaxSize(Integer.parseInt(size));
              }
            }
            catch (NumberFormatException nfe) {
              //Size not set. Do nothing.
            }
            fieldGroup.add(field);
          } // End looping through all fields for the group
          this.mFieldGroups.put(fieldGroup.getName(), fieldGroup);
        }
      }
      NodeList typeElements = this.mDocument.
          getElementsByTagName(ARTICLETYPE);
      boolean emptyCache = false;
      for (int i = 0; i < typeElements.getLength(); i++) {
        //Iterates through all article type nodes
        Element typeElement = (Element) typeElements.item(i);
        String name = typeElement.getAttribute(NAME);
        ArticleTypeImpl articleType = new ArticleTypeImpl(name);
        NodeList panelElements = typeElement.getElementsByTagName("Panel");
        for (int j = 0; j < panelElements.getLength(); j++) { //Adds panels
          Element panelElement = (Element) panelElements.item(j);
          PanelImpl panel = new PanelImpl(panelElement.getAttribute(NAME));
          NodeList panelChilds = panelElement.getChildNodes();
          for (int k = 0; k < panelChilds.getLength(); k++) { //Adds Fieldgroups
            Node child = panelChilds.item(k);
            if (FIELDGROUP.equals(child.getNodeName())) {
              // Groups are taken by name from those read above. Fields declared directly in a
              // panel are new objects not shared with any group.
              panel.addFieldGroup((FieldGroup) this.mFieldGroups.
                                  get( ( (Element) child).getAttribute(NAME)));
            }
            else
            if (FIELD.equals(child.getNodeName())) {
              Element fieldElement = (Element) child;
              String fieldname = fieldElement.getAttribute(NAME);
              FieldImpl field =
                  new FieldImpl(fieldname.toUpperCase());
              if (!StringUtil.isDrasatiaIdentifier(fieldname)) {
                CAT.warn("Name=" + fieldname +
                         " can not be used as an identifier of a field.Skips field");
                continue;
              }
              field.setLabel(fieldElement.getAttribute(LABEL));
              //Check for a plugin for field
              if (!StringUtil.isEmpty(fieldElement.getAttribute("pluginClass"))) {
                PluginEditorImpl plugin = new PluginEditorImpl();
                plugin.setClassName(fieldElement.getAttribute("pluginClass"));
                plugin.setType("button"); //set default type = button
                field.setPluginEditor(plugin);
              }
              panel.addField(field);
            }
          }
          articleType.addPanel(panel);
        }
        NodeList title = typeElement.getElementsByTagName("Title");
        //Sets the title field if one exists.
        if (title != null && title.getLength() > 0) {
          // Only the first Title element's first child value is used, upper-cased.
          articleType.setTitle(title.item(0).getFirstChild().getNodeValue().
                               toUpperCase());
        }
        //Creates the article type in the DB if it does not exist there.
        if (!existsInDB(articleType.getName())) {
          CAT.info("Needs to create articleType with name " +
                       articleType.getName() + " in publication " + pKey);
          insertArticleTypeIntoDatabase(articleType.getName());
          emptyCache = true;
        }
        articleTypes.put(articleType.getName(), articleType);
        addToReferMap(articleType.getName());
        // Once set, emptyCache stays true for the rest of the loop. The cache reset precedes the
        // id lookup so a newly inserted type is found.
        if (emptyCache) {
          refreshCache();
        }
        this.setIdOnArticleType(articleType);
        if (CAT.isDebugEnabled())
          CAT.debug("Article type: " + articleType.toString());
      } // Ends for (typeElements)
      // The map is published only after all types are built, so a lookup never sees a half-filled
      // publication.
      mArticleTypes.put(pKey, articleTypes);
    }

    /**
     * Parses version 2 of the xml file and initialize the repository of article types (Both
     * existing in the db-schema and defined through field groups and panels).
     *
     * @param pKey key used to store the types in the mArticleTypes Map.
     * @see #mArticleTypes
     */
    private void parseArticleTypesVers2(Object pKey) throws Exception {
      // A key that is not an Integer leaves pid at -1 for the icon lookups.
      int pid = -1;
      try {
        pid = ( (Integer) pKey).intValue();
      }
      catch (Exception e) {}
      HashMap articleTypes = new HashMap();
      NodeList subElements = this.mDocument.getDocumentElement().getChildNodes();
      // Field groups are read before panels, and panels before article types. Panels look field
      // groups up by name in mFieldGroups, and panels inside article types start from a copy of
      // the root panel with the same name. Only direct children of the root element are considered
      // in these two passes.
      for (int i = 0; i < subElements.getLength(); i++) { //Adds FieldGroups
        Node child = subElements.item(i);
        if (child.getNodeName().equalsIgnoreCase(FIELDGROUP)) {
          Element fieldGroupElement = (Element) child;
          this.parseFieldGroup(fieldGroupElement);

        }
      }
      for (int i = 0; i < subElements.getLength(); i++) { //Adds panels
        Node child = subElements.item(i);
        if (child.getNodeName().equalsIgnoreCase(PANEL)) {
          Element panelElement = (Element) child;
          Panel panel = this.parsePanel(child);
          if (panel != null) {
            CAT.debug("adds panel " +panel.getName()+ " to hashmap");
            mRootPanels.put(panel.getName(), panel);
          }
        }
      }
      //Parsing relationtypegroups
      NodeList refTypesGroups = null;
      if (((refTypesGroups = mDocument.getElementsByTagName(RELATIONTYPEGROUP)) != null) &&
          refTypesGroups.getLength() > 0) {
        for (int i = 0; i < refTypesGroups.getLength(); i++) {
          Element group = (Element)refTypesGroups.item(i);
          // Group names are upper-cased; ref-relation-type-group values are upper-cased too, so
          // references match regardless of case.
          String name = this.findNameFromNodes(group.getChildNodes());
          if (name == null) {
            CAT.warn("No name tag found in relationgroup.Ignores group");
            continue;
          }

          name = name.toUpperCase();
          RelationTypeGroupImpl groupImpl = new RelationTypeGroupImpl(name);
          NodeList types = group.getElementsByTagName(RELATIONTYPE);
          for (int j = 0; j < types.getLength(); j++) {

            Element type = (Element)types.item(j);
            RelationType parsedType = this.parseRelationType(type);
            if (parsedType != null) {
              groupImpl.addRelationType(parsedType);
            }
          }
          mRelationTypeGroups.put(name, groupImpl);
        }
      }

      // getElementsByTagName returns every relation-type element in the document, including those
      // nested in a relation-type-group. Grouped types are therefore parsed a second time here,
      // and mRelationTypes ends up holding the object from this pass while the group keeps the one
      // created above.
      NodeList refTypes = mDocument.getElementsByTagName(RELATIONTYPE);
      for (int i = 0; i < refTypes.getLength(); i++) {
        Element refElement = (Element)refTypes.item(i);
        parseRelationType(refElement);
      }
      if (CAT.isDebugEnabled()) {
        CAT.debug("Starts parsing articletypes");
      }
      boolean emptyCache = false;
      NodeList typeElements = this.mDocument.getElementsByTagName(ARTICLETYPE);
      for (int i = 0; i < typeElements.getLength(); i++) {
        Element typeElement = (Element) typeElements.item(i);
        // Finds the name of the artilce type
        NodeList children = typeElement.getChildNodes();
        // The name comes from the last name child; a type without one is skipped.
        String name = this.findNameFromNodes(children);
        if (name == null) {
          CAT.warn("No name tag found in articletype.Ignores type");
          continue;
        }
        if (CAT.isDebugEnabled()) {
          CAT.debug("Parses articletype " + name);
        }
        ArticleTypeImpl articleType = new ArticleTypeImpl(name);
        // When the attribute is present, both flags start false and each space-separated token
        // turns one on. Example: visibility="search" gives searchable but not createable, and an
        // empty value turns both off. Unknown tokens are ignored.
        if (typeElement.hasAttribute(VISIBILITY)) {
          //setting visibility from xml
          String visibility = typeElement.getAttribute(VISIBILITY);
          if (visibility != null) {
            articleType.setCreateable(false);
            articleType.setSearchable(false);
            StringTokenizer token = new StringTokenizer(visibility, " ");
            String next;
            while (token.hasMoreTokens()) {
              next = token.nextToken();
              if (next.equals(VISIBILITY_CREATE)) {
                articleType.setCreateable(true);
              } else if (next.equals(VISIBILITY_SEARCH)) {
                articleType.setSearchable(true);
              }
            }
          }
        }
        for (int j = 0; j < children.getLength(); j++) {
          if (!(children.item(j) instanceof Element)) {
            continue;
          }
          Element child = (Element) children.item(j);
          if (child.getNodeName().equalsIgnoreCase(DESCRIPTION)) { //Set description
            String description = this.findNodeValue(child);
            if (!StringUtil.isEmpty(child.getAttribute(LANGUAGE))) {
              articleType.setDescription(description,
                                                  child.getAttribute(
                  LANGUAGE));
            }
            else {
              articleType.setDescription(description);
            }
          }
          else
          if (child.getNodeName().equalsIgnoreCase(DESCRIPTIONURL)) { //Set description url
            String descUrl = this.findNodeValue(child);
            articleType.setDescriptionURL(descUrl);
          }
          else
          if (child.getNodeName().equalsIgnoreCase(LABEL)) { //Set label
            String label = this.findNodeValue(child);
            if (!StringUtil.isEmpty(child.getAttribute(LANGUAGE))) {
              articleType.setLabel(label,
                                            child.getAttribute(LANGUAGE));
            }
            else {
              articleType.setLabel(label);
            }
          }
          else
          if (child.getNodeName().equalsIgnoreCase(ICON)) {
            // The path is stored first, then the loaded bytes. A failure while loading is printed,
            // and parsing continues.
            String small = child.getAttribute(SRC);
            String big = child.getAttribute(BIGSRC);
            String lang = child.getAttribute(LANGUAGE);
            if (!StringUtil.isEmpty(lang)) {
              articleType.setSmallIcon(small, lang);
              articleType.setBigIcon(big, lang);
              try {
                articleType.setSmallIcon(TypeManager.this.getIconAsBytes(small, pid), lang);
                articleType.setBigIcon(TypeManager.this.getIconAsBytes(big, pid), lang);
              }
              catch (Exception ex) {
                ex.printStackTrace();
              }
            }
            else {
              articleType.setSmallIcon(small);
              articleType.setBigIcon(big);
              try {
                articleType.setSmallIcon(TypeManager.this.getIconAsBytes(small, pid));
                articleType.setBigIcon(TypeManager.this.getIconAsBytes(big, pid));
              }
              catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          }
          else if (child.getNodeName().equalsIgnoreCase(CATEGORY)) {
            String cat = this.findNodeValue(child);
            articleType.addCategory(cat);
          }
          else if (child.getNodeName().equalsIgnoreCase(VALIDATOR)) {
            //Sets valdiator class
            String className = child.getAttribute(CLASS);
            if (!StringUtil.isEmpty(className)) {
              articleType.setValidatorClass(className);
            }
          }
          else
          if (child.getNodeName().equalsIgnoreCase(FIELDERRORHANDLER)) {
            //Sets error handler
            String className = child.getAttribute(CLASS);
            if (!StringUtil.isEmpty(className)) {
              articleType.setFieldErrorHandlerClass(className);
            }
          }
          else if (child.getNodeName().equalsIgnoreCase(TITLE)) {
            String title = this.findNodeValue(child);
            if (!StringUtil.isEmpty(title)) {
              articleType.setTitle(title.toUpperCase());
            }
          }
          else
          if (child.getNodeName().equalsIgnoreCase(FRONTPAGE)) {
            String title = this.findNodeValue(child);
            if (!StringUtil.isEmpty(title)) {
              articleType.setFrontpageTitle(title.toUpperCase());
            }
          }
          else
          if (child.getNodeName().equalsIgnoreCase(DEFAULT)) {
            //Sets default properties for a type
            String prop = child.getAttribute(PROPERTY);
            String val = child.getAttribute(VALUE);
            // Defaults without a property name are ignored; the value may be empty.
            if (!StringUtil.isEmpty(prop)) {
              articleType.addDefaultProperty(prop, val);
            }
          }
          else
          if (child.getNodeName().
              equalsIgnoreCase(PANEL)) { //Adds panel to article type
            Panel p = this.parsePanel(child);
            if (p != null) {
              articleType.addPanel(p);
            }
          }
          else
          if (child.getNodeName().equalsIgnoreCase(PARAMETER)) {
            String pName = child.getAttribute(NAME);
            String pValue = child.getAttribute(VALUE);
            articleType.addParam(pName, pValue);
          }
          else
          if (child.getNodeName().equalsIgnoreCase(REFERSTO)) {
            this.parseRefersTo(child, articleType);
          }
          else
          if (child.getNodeName().equalsIgnoreCase(DECORATOR)) {
            parseDecorator(child, articleType);
          }
          else if (child.getNodeName().equalsIgnoreCase(RELATIONTYPEREF)) {
            // The reference is upper-cased to match the stored names. Only relation types from the
            // passes above are visible here.
            String relTypeName = this.findNodeValue(child).toUpperCase();
            RelationType type = (RelationType)mRelationTypes.get(relTypeName);
            if (type != null) {
              articleType.addRelationType(type);
            }
            else {
              CAT.warn("Referred relationtype " + relTypeName + " did not exist");
            }
          }
          else if (child.getNodeName().equalsIgnoreCase(RELATIONTYPEGROUPREF)) {
            String relGroupName = this.findNodeValue(child).toUpperCase();
            RelationTypeGroup group = (RelationTypeGroup)
                mRelationTypeGroups.get(relGroupName);
            if (group != null) {
              articleType.addRelationTypes(group.getRelationTypes());
            }
            else {
              CAT.warn("Referred relationtypegroup " + relGroupName + " did not exist");
            }
          }
        } // Ends for.
        //If no title is set and no TITLE field exists, then ignores articletype.
        if (StringUtil.isEmpty(articleType.getTitle()) &&
            articleType.getField("TITLE")==null) {
          CAT.error("Articletype with name " + articleType.getName() +
                    " in pub " + currentPubId +
                    " contained no title field.Type will be ignored");
          continue;
        }
        else if (StringUtil.isEmpty(articleType.getTitle())) {
          articleType.setTitle("TITLE");
          CAT.info("Articletype with name " + articleType.getName() +
                   " in pub " + currentPubId +
                   " has no title field defined. Uses TITLE as default");
        }
        //if there is no relation-type for current article type. Then insert
        //all fields as refered relation-types.
        if (articleType.getRelationTypes().length==0) {
          Panel[] panels= articleType.getPanels();
          for (int k = 0; k < panels.length; k++) {
            Field[] fields = panels[k].getFields();
            for (int j = 0; j < fields.length; j++) {
              Field f = fields[j];
              RelationType rti = new RelationTypeAdapter(f,panels[k]);
              insertRelationTypeIntoDatabase(f.getName());
              articleType.addRelationType(rti);
            }
          }
        }
        articleTypes.put(articleType.getName(), articleType);
        //makes sure the type defined in the articletype.xml also exists in db.
        if (!articleType.isReferredType()) {
          addToReferMap(articleType.getName());
          if (!existsInDB(articleType.getName())) {
            CAT.info("Needs to create articleType with name " + articleType.getName() +
                     " in publication " + pKey);
            insertArticleTypeIntoDatabase(articleType.getName());
            emptyCache = true;
          }
        }
        // emptyCache is never reset inside the loop, so after the first insert the API type cache
        // is reset for every later type as well. The reset comes before setIdOnArticleType so the
        // id lookup sees the newly inserted type.
        if (emptyCache) {
          refreshCache();
        }
        this.setIdOnArticleType(articleType);
        if (CAT.isDebugEnabled()) {
          CAT.debug("Finished parsing articleType " + articleType.getName());
        }
      }
      // Types become visible to lookups only after the whole file is parsed; a type skipped above
      // is absent from the map.
      mArticleTypes.put(pKey, articleTypes);
      if (CAT.isDebugEnabled()) {
        CAT.debug("finished parsing articletypes the new way");
      }
    }

    /**
     * Parses element in xml representing a RelationType. The element will look like <code
     * >&lt;relation-type&gt;&lt;name&gt;TYPENAME&lt;/name&gt;&lt;/relatin-type&gt;</code>
     *
     * @param relationElement element representing a relation type.
     * @return the parsed RelationType object
     */
    private RelationType parseRelationType(Element relationElement) {
      NodeList children = relationElement.getChildNodes();
      String name = this.findNameFromNodes(children);
      if (name == null) {
        CAT.warn("No name tag found in relationtype.Ignores type");
        return null;
      }
      name = name.toUpperCase();
      if (CAT.isDebugEnabled()) {
        CAT.debug("Parses relationtype " + name);
      }
      RelationTypeImpl relationType = new RelationTypeImpl(name);
      for (int j = 0; j < children.getLength(); j++) {
        if (!(children.item(j) instanceof Element)) {
          continue;
        }
        Element child = (Element) children.item(j);
        if (child.getNodeName().equalsIgnoreCase(DESCRIPTION)) { //Set description
          String description = this.findNodeValue(child);
          if (!StringUtil.isEmpty(child.getAttribute(LANGUAGE))) {
            relationType.setDescription(description,
                                                  child.getAttribute(
                LANGUAGE));
          }
          else {
            relationType.setDescription(description);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(LABEL)) { //Set label
          String label = this.findNodeValue(child);
          if (!StringUtil.isEmpty(child.getAttribute(LANGUAGE))) {
            relationType.setLabel(label,child.getAttribute(LANGUAGE));
          }
          else {
            relationType.setLabel(label);
          }
        }
      }
      //Creates the relationtype in the db if it does not exist there.
      insertRelationTypeIntoDatabase(name);
      mRelationTypes.put(name, relationType);
      return relationType;
    }

    /**
     * Sets the id on the ArticleTypeImpl object.
     */
    private void setIdOnArticleType(ArticleTypeImpl impl) {
      // Outside production ids are left as they are, so an id copied through refersTo survives. In
      // production the id comes from the database type with the same name.
      if (production) {
        neo.xredsys.api.Type type = IOAPI.getAPI().getTypeManager().
            getType(neo.xredsys.api.Type.ArticleType, impl.getName());
        impl.setId(type.getId());
      }
    }

    /**
     * Resets the ArticleType cache of the API type manager.
     */
    private void refreshCache() {
      try {
        IOAPI.getAPI().getTypeManager().
            resetType(neo.xredsys.api.Type.ArticleType);
      }
      catch (NullPointerException e) {
        if (CAT.isDebugEnabled()) {
          CAT.debug("No database present, probably run in testmode.");
        }
      }
    }

    private void parseDecorator(Element elem, ArticleTypeImpl articleType) {
      DecoratorImpl decorator = new DecoratorImpl();
      String className = elem.getAttribute(CLASS);
      decorator.setClassName(className);
      NodeList children = elem.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        if (!(children.item(i) instanceof Element)) {
          continue;
        }
        Element child = (Element)children.item(i);
        if (child.getNodeName().equalsIgnoreCase(LABEL)) {
          String label = this.findNodeValue(child);
          decorator.setLabel(label);
        }
        else
        if (child.getNodeName().equalsIgnoreCase(DESCRIPTION)) {
          String description = this.findNodeValue(child);
          decorator.setDescription(description);
        }
        else
        if (child.getNodeName().equalsIgnoreCase(NAME)) {
          String name = this.findNodeValue(child);
          decorator.setName(name);
        }
        else
        if (child.getNodeName().equalsIgnoreCase(PARAMETER)) {
          String name = child.getAttribute(NAME);
          String value = child.getAttribute(VALUE);
          decorator.setParameter(name, value);
        }
      }
      if (CAT.isDebugEnabled()) {
        CAT.debug("decorator:");
        CAT.debug("\tclass:" + decorator.getClassName());
        CAT.debug("\tname:" + decorator.getName());
        CAT.debug("\tlabel:" + decorator.getLabel());
        CAT.debug("\tdescription:" + decorator.getDescription());
        CAT.debug("\tParameters:" + decorator.getParameterNames());
        Iterator i = decorator.getParameterNames().iterator();
        while (i.hasNext()) {
          String key = i.next().toString();
          String value = decorator.getParameter(key);
          CAT.debug("\t\t" + key + "=" + value);
        }
      }
      articleType.addDecorator(decorator);
    }

    private void parseRefersTo(Element referTo, ArticleTypeImpl articleType) {
      NodeList list = referTo.getElementsByTagName(PUBLICATION);
      int pubId = -1;
      String name = null;
      Element elem;
      // When several publication elements are given, the last one that resolves decides pubId.
      // Lookup failures are ignored and leave the earlier value.
      for (int i = 0; i < list.getLength(); i++) {
        elem = (Element) list.item(i);
        name = elem.getAttributeNode(NAME).getNodeValue();
        try {
          Publication pub = IOAPI.getAPI().getObjectLoader().
              getPublication(name);
          if (pub != null) {
            pubId = pub.getId();
          }
        }
        catch (PersistentStoreException pse) {}
        catch (NoSuchObjectException nsoe) {}
      }
      // -1 means no listed publication was found; the name logged is the last one tried.
      if (pubId < 0) {
        CAT.error("Could not find publication with name " + name);
        return;
      }
      list = referTo.getElementsByTagName(REFERREDTYPE);
      //for each referredType a new type should be created and added
      for (int i = 0; i < list.getLength(); i++) {
        elem = (Element) list.item(i);
        name = elem.getAttributeNode(NAME).getNodeValue();
        //get the type defined for that (perhaps also refered type)
        ArticleType refer = getArticleType(pubId, name);
        if (refer == null) {
          CAT.error("Could not find articletype with name " + name +
                    " in publication with id " + pubId);
        }
        else{
          // Several referredType elements copy into the same article type. Panels, categories and
          // parameters accumulate, while name, id and validator class end up from the last one
          // copied. Because the name is overwritten, the type is cached under the referred type's
          // name rather than its own name tag.
          copyArticleType(articleType, refer);
          addToReferMap(refer.getName());
        }
      }
    }
    /**
     * Function for adding an artiletype to referredMap.
     * @param artName name of the article type
     */
    private void addToReferMap(String artName){
      Collection coll = (Collection)referredMap.get(artName);
      if (coll == null) {
        coll = new HashSet();
        referredMap.put(artName, coll);
      }
      // The set ignores repeats. For file-based parses, currentPubId is the path's hash code.
      coll.add(new Integer(currentPubId));
    }
    private void copyArticleType(ArticleTypeImpl copy, ArticleType org) {
      Panel[] panels = org.getPanels();
      for (int j = 0; j < panels.length; j++) {
        copy.addPanel(panels[j]);
      }
      String[] categories = org.getCategories();
      for (int i = 0; i < categories.length; i++) {
        copy.addCategory(categories[i]);
      }
      copy.setValidatorClass(org.getValidatorClass());
      String[] paramNames = org.getParameterNames();
      for (int i = 0; i < paramNames.length; i++) {
        String[] values = org.getParameters(paramNames[i]);
        for (int j = 0; j < values.length; j++) {
          copy.addParam(paramNames[i], values[j]);
        }
      }
      copy.setId(org.getId());
      copy.setName(org.getName());
      copy.setIsReferredType(true);
    }

    /**
     * <li>Parses the element representing a fieldgroup. The param must represent <code
     * >&lt;fieldgroup&gt;</code>.</li>
     *
     * @param fieldGroupElement the element in the xml representing a field group.
     * @return the parsed field group.
     */

    private FieldGroup parseFieldGroup
        (Element fieldGroupElement) {


      String groupName = fieldGroupElement.getAttribute(NAME_ATTR);
      // A repeated group name returns the group parsed first and ignores this element's fields
      // entirely.
      FieldGroupImpl fieldGroup = (FieldGroupImpl)
          this.mFieldGroups.get(groupName);
      if (fieldGroup == null) {
        fieldGroup = new FieldGroupImpl(groupName);
        if (CAT.isDebugEnabled()) {
          CAT.debug("Parses fieldgroup " + groupName);
        }
        this.mFieldGroups.put(fieldGroup.getName(), fieldGroup);
        NodeList fieldElements = fieldGroupElement.getElementsByTagName(
            FIELD);
        if (CAT.isDebugEnabled()) {
          CAT.debug("Fieldgroup with name " + groupName + " has " +
                    fieldElements.getLength() +
                    " fields");
        }
        for (int j = 0; j < fieldElements.getLength(); j++) {
          Element fieldElement = (Element) fieldElements.item(j);
          Field field = this.createField(fieldElement, fieldGroup);
          if (field != null) {
            if (CAT.isDebugEnabled()) {
              CAT.debug("Adds field " + field.getName() +
                        " to fieldgroup " + fieldGroup.getName());
            }
            fieldGroup.add(field);
          }

        }
        if (CAT.isDebugEnabled()) {
          CAT.debug("Finished parsing fieldgroup " + groupName);
        }

        return fieldGroup;
      }
      else {
        return fieldGroup;
      }
    }

    /**
     * <li>Parses an element representing a type identified by typeName.</li>
     *
     * @param field    the element representing the field
     * @param typeName the name of the type
     * @return A Type implementation based on the element for that field.
     */

    private Type parseType(Element field, String typeName) {
      Type type = null;
      if (typeName.equalsIgnoreCase(BASIC)) {
        type = new TypeImpl(Type.BASIC);
      }
      else
      if (typeName.equalsIgnoreCase(HIDDEN)) {
        type = new TypeImpl(Type.HIDDEN);
      }
      else
      if (typeName.equalsIgnoreCase(BOOLEAN)) {
        type = new TypeImpl(Type.BOOLEAN);
      }
      else
      if (typeName.equalsIgnoreCase(DATE)) {
        type = new TypeImpl(Type.DATE);
      }
      else
      if (typeName.equalsIgnoreCase(NUMBER)) {
        type = new TypeImpl(Type.NUMBER);
      }
      else
      if (typeName.equalsIgnoreCase(ENUMERATION)) {
        type = this.parseEnumeration(field, typeName);

      }
      else if (typeName.equals(SCHEDULE)) {
        type = new TypeImpl(Type.SCHEDULE);
      }
      return type;
    }

    /**
     * <p>Handles enumerations.</p">
     *
     * @param field    The field which is given as a <code>Element</code> object.
     * @param typeName the name of the type which representes a Enumeration field
     * @return the <code>Enumeration</code> object which is based on the enumeration given in the
     *         xml-file.
     */
    private Type parseEnumeration(Element field, String typeName) {
      // Every element named enumeration below the field becomes one option, in document order.
      // getElementsByTagName returns only elements, so the array holds exactly one option per
      // element.
      NodeList children = field.getElementsByTagName(ENUMERATION);
      Node next;
      EnumerationImpl impl = new EnumerationImpl();
      int length = children.getLength();
      Option[] options = new Option[length];
      for (int i = 0; i < length; i++) {
        next = children.item(i);
        if ( (next instanceof Element) == false) {
          continue;
        }
        Element option = (Element) next;
        OptionImpl currentOption = new OptionImpl();
        options[i] = currentOption;
        String value = option.getAttribute(VALUE);
        //Sets value
        currentOption.setValue(value);
        NodeList enumChildren = option.getElementsByTagName(LABEL);
        String label;
        String desc;
        Element current;
        int enumLength = enumChildren.getLength();
        // Label elements without lang overwrite each other, so the last one wins; with lang they
        // are set per language. Descriptions below follow the same rule.
        for (int j = 0; j < enumLength; j++) {
          next = enumChildren.item(j);
          if (next instanceof Element) {
            current = (Element)next;
            label = this.findNodeValue(current);
            if (!StringUtil.isEmpty(current.getAttribute(LANGUAGE))) {
              currentOption.setLabel(label, current.getAttribute(LANGUAGE));
            }
            else {
              currentOption.setLabel(label);
            }
          }
        }
        //Looks for description options
        enumChildren = option.getElementsByTagName(DESCRIPTION);
        enumLength = enumChildren.getLength();
        for (int j = 0; j < enumLength; j++) {
          next = enumChildren.item(j);
          if (next instanceof Element) {
            current = (Element) next;
            desc = this.findNodeValue(current);
            if (!StringUtil.isEmpty(current.getAttribute(LANGUAGE))) {
              currentOption.setDescription(desc,
                                                     current.getAttribute(
                  LANGUAGE));

            }
            else {
              currentOption.setDescription(desc);
            }
          }
        }
      }
      String multiple = field.getAttribute("multiple");
      // Only a missing, empty or "false" value keeps the enumeration single-valued. Any other
      // value, e.g. "yes", makes it multiple.
      if (StringUtil.isEmpty(multiple) ||
          multiple.equalsIgnoreCase("false")) {
        impl.setMultiple(false);
      }
      else {
        impl.setMultiple(true);
      }
      impl.setOptions(options);
      return impl;
    }

    /**
     * Returns the default for null and for text that does not parse, including the empty string
     * getAttribute gives for a missing attribute. Example: a layout element without rows gets 5
     * rows.
     */
    private int parseInt(String value, int defaultValue) {
      if (value != null) {
        try {
          int i = Integer.parseInt(value);
          return i;
        }
        catch (Exception e) {
          CAT.debug("Could not parse int" + e);
        }
      }
      return defaultValue;
    }

    private long parseLong(String value, long defaultValue) {
      if (value != null) {
        try {
          long l = Long.parseLong(value);
          return l;
        }
        catch (Exception e) {
          CAT.debug("Could not parse int" + e);
        }
      }
      return defaultValue;
    }

    private void parseInherit(FieldImpl field, FieldGroupImpl fieldGroup,
                              Node child) {
      String inherit = this.findNodeValue(child);
      if (!StringUtil.isEmpty(inherit)) {
        int pos = inherit.indexOf(".");
        if (pos > -1) {

          String tmpGroupName = inherit.substring(0, pos);
          String tmpFieldName = inherit.substring(pos + 1).toUpperCase();
          FieldGroupImpl tmpGroup;
          if ("this".equals(tmpGroupName)) {
            tmpGroup = fieldGroup;
          }
          else {
            tmpGroup = (FieldGroupImpl) mFieldGroups.get(tmpGroupName);
          }
          // Unlike the older format, a missing group or field only logs and leaves the field
          // without inheritance. Groups are parsed in document order, and a field is added to its
          // own group only after it is created. So only earlier groups can be inherited from, and
          // with "this" only earlier fields of the same group.
          if (tmpGroup == null) {
            CAT.info(
                "Field could not inherit from group " +
                tmpGroupName +
                " and field " + tmpFieldName +
                ".Reason:Group not found");
            return;
          }
          FieldImpl tmpField = (FieldImpl) tmpGroup.getField(tmpFieldName);
          if (tmpField == null) {
            CAT.info("Field could not inherit from group " + tmpGroupName +
                     " and field " + tmpFieldName + ".Reason:Field not found");
            return;
          }
          else {
            //sets the reference to the other field. It means that
            //this field is not responsible to initialize constraints etc.
            field.setInherits(tmpField);

          }
        }
      }
    }

    /**
     * <li>Parses the element representing a field. The param must represent <code
     * >&lt;field&gt;</code>.</li>
     *
     * @param fieldElement the element in the xml representing a field.
     * @param fieldGroup   the field group the field belongs to, or null.
     * @return the parsed field.
     */

    private Field createField(Element fieldElement, FieldGroupImpl fieldGroup) {
      // This takes the first name element anywhere below the field in document order, not only a
      // direct child.
      NodeList list = fieldElement.getElementsByTagName(NAME_TAG);
      if (list.getLength() == 0) {
        CAT.warn("No name element defined. Ignores field");
        return null;
      }
      String name = null;
      Element nameElement = (Element) list.item(0);
      name = this.findNodeValue(nameElement);
      // Upper-casing makes fields that differ only in case count as duplicates.
      name = name.toUpperCase();
      if (CAT.isDebugEnabled()) {
        CAT.debug("Name of field to parse is " + name);
      }
      if (!StringUtil.isDrasatiaIdentifier(name)) {
        CAT.warn("Name=" + name +
                 " can not be used as an identifier of a field.Skips field");
        return null;
      }
      // Duplicates are tracked across the whole file being parsed, not per article type. The first
      // field with a given upper-cased name stays registered, and later fields with that name are
      // compared against it.
      FieldImpl duplicate = (FieldImpl) this.mFields.get(name);
      FieldImpl field = new FieldImpl(name);
      if (duplicate == null) {
        this.mFields.put(name, field);
      }
      NamedNodeMap attribs = fieldElement.getAttributes();
      Node next;
      String value;
      for (int j = attribs.getLength() - 1; j >= 0; j--) {
        next = attribs.item(j);
        if (next.getNodeName().equalsIgnoreCase(READONLY)) {
          value = this.findNodeValue(next);
          // Only "true", in any case, makes the field read-only; any other value clears it.
          if (value != null && value.equalsIgnoreCase(TRUE)) {
            field.setReadOnly(true);
          }
          else {
            field.setReadOnly(false);
          }
        }
        else
          if (next.getNodeName().equalsIgnoreCase(INDEX)) {
          value = this.findNodeValue(next);
          field.setIndex(value);
        }
        else
          if (next.getNodeName().equalsIgnoreCase(MAXSIZE)) {
          field.setMaxSize(this.parseInt( (findNodeValue(next)), -1));
        }
        else
          if (next.getNodeName().equalsIgnoreCase(TYPE)) {
          String typeName = this.findNodeValue(next);
          if (CAT.isDebugEnabled()) {
            CAT.debug("Requested type is " + typeName);
          }
          // An unknown type name gives null, and the field keeps whatever type it already has.
          Type type = this.parseType(fieldElement, typeName);
          if (CAT.isDebugEnabled()) {
            CAT.debug("Setting type " + type);
          }
          if (type != null) {
            field.setType(type);
          }
        }
      }
      Element child;
      NodeList children = fieldElement.getChildNodes();
      for (int k = 0; k < children.getLength(); k++) {
        next = children.item(k);
        if (!(next instanceof Element)) {
          continue;
        }
        child = (Element) next;
        if (child.getNodeName().equalsIgnoreCase(DESCRIPTION)) {
          String description = this.findNodeValue(child);
          if (!StringUtil.isEmpty(child.getAttribute(LANGUAGE))) {
            field.setDescription(description, child.getAttribute(LANGUAGE));
          }
          else {
            field.setDescription(description);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(DESCRIPTIONURL)) {
          String descUrl = this.findNodeValue(child);
          field.setDescriptionURL(descUrl);
        }
        else
          if (child.getNodeName().equalsIgnoreCase(LABEL)) {
          String label = this.findNodeValue(child);
          if (!StringUtil.isEmpty(child.getAttribute(LANGUAGE))) {
            field.setLabel(label, child.getAttribute(LANGUAGE));
          }
          else {
            field.setLabel(label);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(PLUGINEDITOR)) {
          PluginEditor editor = this.parsePluginEditor(child);
          if (editor != null) {
            field.setPluginEditor(editor);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(VALIDATOR)) {
          String className = child.getAttribute(CLASS);
          if (!StringUtil.isEmpty(className)) {
            field.setValidatorClass(className);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(INHERITS)) {
          this.parseInherit(field, fieldGroup, child);
        }
        else
          if (child.getNodeName().equalsIgnoreCase(FORMAT)) {
          value = this.findNodeValue(child);
          field.setFormat(value);
        }

        else
          if (child.getNodeName().equalsIgnoreCase(ARRAY)) {
          String def = child.getAttribute(DEFAULT);
          String max = child.getAttribute(MAX);
          // A missing or non-numeric default or max falls back to 1 occurrence.
          field.setDefaultOccurence(this.parseInt(def, 1));
          field.setMaxOccurence(this.parseInt(max, 1));
        }
        else
          if (child.getNodeName().equalsIgnoreCase(CONSTRAINT)) {
          String maxChar = child.getAttribute(MAXCHAR);
          String allowEmpty = child.getAttribute(ALLOWEMPTY);
          String wellFormed = child.getAttribute(WELLFORMED);
          String maxValue = child.getAttribute(MAXVALUE);
          String minValue = child.getAttribute(MINVALUE);
          // Missing limits fall back to -1 characters and the full long range. A constraint
          // element with only allowEmpty therefore leaves the value unbounded.
          field.setMaxChar(this.parseInt(maxChar, -1));
          field.setMaxValue(this.parseLong(maxValue,
                                           Long.MAX_VALUE));
          field.setMinValue(this.parseLong(minValue,
                                           Long.MIN_VALUE));
          // allowEmpty and wellFormed stay true unless set to "false", in any case.
          if (!StringUtil.isEmpty(allowEmpty) &&
              allowEmpty.equalsIgnoreCase("false")) {
            field.setAllowEmpty(false);
          }
          else {
            field.setAllowEmpty(true);
          }
          if ( (!StringUtil.isEmpty(wellFormed)) &&
              (wellFormed.equalsIgnoreCase("false"))) {
            field.setWellFormed(false);
          }
          else {
            field.setWellFormed(true);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(LAYOUT)) {
          String cols = child.getAttribute(COLS);
          String rows = child.getAttribute(ROWS);
          String wrap = child.getAttribute(WRAPLINES);
          // cols falls back to -1 and rows to 5; wrapLines is on only for "true".
          field.setCols(this.parseInt(cols, -1));
          field.setRows(this.parseInt(rows, 5));
          if ( (wrap != null) &&
              (wrap.equalsIgnoreCase("true"))) {
            field.setWrapLines(true);
          }
          else {
            field.setWrapLines(false);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(DEFAULTVALUE)) {
          value = this.findNodeValue(child);
          field.setDefaultValue(value);
        }
        else if (child.getNodeName().equalsIgnoreCase(PARAMETER)) {
          String pName = child.getAttribute(NAME);
          String pValue = child.getAttribute(VALUE);
          field.addParam(pName, pValue);
        }
      }
      // A later field with the same name is dropped in favour of the first when the types differ
      // or when exactly one of the two allows more than one occurrence. Example: max occurrence 1
      // against 3 conflicts, 2 against 3 does not, so in that case the new object is kept.
      if ( (duplicate != null) &&
          ( (!field.getType().equals(duplicate.getType())) ||
           (field.getMaxOccurence() > 1 &&
            duplicate.getMaxOccurence() == 1)
           || (field.getMaxOccurence() == 1 &&
               duplicate.getMaxOccurence() > 1))
          ) {
        CAT.warn(
            "Two fields with same name, but different types or maxoccurence detected in publication " +
            currentPubId +
            ". Second field will be ignored. Name of field is:" +
            field.getName());
        return duplicate;
      }
      if (CAT.isDebugEnabled()) {
        CAT.debug("Finished parsing field:" + field.getName());
      }
      return field;
    }

    private Panel parsePanel(Node node) {
      Element panelNode = (Element) node;
      // The panel name is the first name element anywhere below the panel; a direct name child met
      // in the loop renames it.
      NodeList list = panelNode.getElementsByTagName(NAME_TAG);
      if (list.getLength() == 0) {
        CAT.warn("No name element defined. Ignores panel");
        return null;
      }
      String name = null;
      Element nameElement = (Element) list.item(0);
      name = this.findNodeValue(nameElement);
      //check if it the panel is already parsed.
      PanelImpl panel = (PanelImpl) mRootPanels.get(name);
      if (panel != null) {
        CAT.debug("Panel with name " + name +
                  " already exists.Copies panel ");
        panel = (PanelImpl) panel.copy();
      }
      else {
        panel = new PanelImpl(name);
      }
      if (CAT.isDebugEnabled()) {
        CAT.debug("Starts parsing panel with name " + name);
      }
      NodeList children = panelNode.getChildNodes();

      for (int i = 0; i < children.getLength(); i++) {
        Node n = children.item(i);
        if ( (n instanceof Element) == false) {
          continue;
        }
        Element child = (Element) n;
        if (child.getNodeName().equalsIgnoreCase(NAME)) {
          name = this.findNodeValue(child);
          panel.setName(name);
        }
        else
          if (child.getNodeName().equalsIgnoreCase(LABEL)) {
          String label = this.findNodeValue(child);
          if (!StringUtil.isEmpty(child.getAttribute(LANGUAGE))) {
            panel.setLabel(label, child.getAttribute(LANGUAGE));
          }
          else {
            panel.setLabel(label);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(DESCRIPTION)) {
          String description = this.findNodeValue(child);
          if (!StringUtil.isEmpty(child.getAttribute(LANGUAGE))) {
            panel.setDescription(description,
                                            child.getAttribute(LANGUAGE));
          }
          else {
            panel.setDescription(description);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(DESCRIPTIONURL)) {
          String descUrl = this.findNodeValue(child);
          panel.setDescriptionURL(descUrl);
        }
        else
          if (child.getNodeName().equalsIgnoreCase(ICON)) {
          String small = child.getAttribute(SRC);
          String big = child.getAttribute(BIGSRC);
          String lang = child.getAttribute(LANGUAGE);
          if (!StringUtil.isEmpty(lang)) {
            panel.setSmallIcon(small, lang);
            panel.setBigIcon(big, lang);
          }
          else {
            panel.setSmallIcon(small);
            panel.setBigIcon(big);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(VALIDATOR)) {
          String className = child.getAttribute(CLASS);
          if (!StringUtil.isEmpty(className)) {
            panel.setValidatorClass(className);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(ONTOP)) {
          String onTop = this.findNodeValue(child);
          // Only "true", in any case, puts the panel on top.
          if (onTop.equalsIgnoreCase(TRUE)) {
            panel.setOnTop(true);
          }
          else {
            panel.setOnTop( false);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(PLUGINEDITOR)) {
          PluginEditor plugin = this.parsePluginEditor(child);
          if (plugin != null) {
            panel.setCustomEditor(plugin);
          }
        }
        else
          if (child.getNodeName().equalsIgnoreCase(FIELDGROUP)) {
          panel.addFieldGroup((FieldGroup)
                                         this.mFieldGroups.get(child.
              getAttribute(NAME)));
        }
        else
          if (child.getNodeName().equalsIgnoreCase(FIELD)) {
          // Panel-level fields get a null group, so "this" in their inherits never resolves.
          Field field = this.createField(child, null);
          if (field != null) {
            panel.addField(field);
          }
        }
        else
          if (child.getNodeName().
              equalsIgnoreCase(PARAMETER)) {
          String pName = child.getAttribute(NAME);
          String pValue = child.getAttribute(VALUE);
          panel.addParam(pName, pValue);
        }
        else {
          // Only these six element names add meta fields; any other unknown child is ignored.
          String nodeName = child.getNodeName();
          if (nodeName.equalsIgnoreCase("sectionList")) {
            MetaFieldImpl field =
                new MetaFieldImpl();
            field.setName("sectionList");
            panel.addMeta(field);
          }
          else if (nodeName.equalsIgnoreCase("authorList")) {
            MetaFieldImpl field =
                new MetaFieldImpl();
            field.setName("authorList");
            panel.addMeta(field);
          }
          else if (nodeName.equalsIgnoreCase("dates")) {
            MetaFieldImpl field =
                new MetaFieldImpl();
            field.setName("dates");
            panel.addMeta(field);
          }
          else if (nodeName.equalsIgnoreCase("metaData")) {
            MetaFieldImpl field =
                new MetaFieldImpl();
            field.setName("metaData");
            panel.addMeta(field);
          }
          else if (nodeName.equalsIgnoreCase("relatedObjects")) {
            MetaFieldImpl field =
                new MetaFieldImpl();
            field.setName("relatedObjects");
            panel.addMeta(field);
          }
          else if (nodeName.equalsIgnoreCase("themeList")) {
            MetaFieldImpl field =
                new MetaFieldImpl();
            field.setName("themeList");
            panel.addMeta(field);
          }
        }
      }
      if (CAT.isDebugEnabled()) {
        CAT.debug("Finished parsing panel " + panel.getName());
      }
      return panel;
    }

    protected PluginEditor parsePluginEditor(Element child) {
      String className = child.getAttribute(CLASS);
      String page = child.getAttribute(PAGE);
      String type = child.getAttribute(TYPE);
      // A plugin editor needs both class and type attributes; page may be empty.
      if (!StringUtil.isEmpty(className) &&
          !StringUtil.isEmpty(type)) {
        PluginEditorImpl plugin = new PluginEditorImpl();
        plugin.setClassName(className);
        plugin.setPage(page);
        plugin.setType(type);
        NodeList params = child.getElementsByTagName(PARAM);
        Node param;
        HashMap parameters = new HashMap();

        // Walking the params backwards means that, for a repeated param name, the first one in the
        // document is put last and wins. A param without a value element gets "".
        for (int p = params.getLength() - 1; p >= 0; p--) {
          param = params.item(p);
          if (param instanceof Element) {
            Element e = (Element) param;
            NodeList name = e.getElementsByTagName(NAME_TAG);
            NodeList value = e.getElementsByTagName(VALUE);
            if (name.getLength() > 0) {
              String paramName = this.findNodeValue(name.item(0));
              String paramValue = "";
              if (value.getLength() > 0) {
                paramValue = this.findNodeValue(value.item(0));
              }
              parameters.put(paramName, paramValue);
            }
            else {
              CAT.warn("No name and value specified of param. Is ignored");
            }

          }
        }
        plugin.setParams(parameters);
        if (CAT.isDebugEnabled()) {
          CAT.debug("Finished parsing plugineditor " +
                    plugin.getClassName());
        }
        return plugin;
      }
      else {
        CAT.warn("Classname or type not set.Ignores plugin");
        return null;
      }
    }

    /**
     * Searches in the nodes in the NodeList lookining for a node with a name tag <code>Name</code>.
     * Returns its node value. If no such tag exists, the method returns null.
     *
     * @param children the list containg n nodes.
     */
    protected String findNameFromNodes(NodeList children) {
      Node next;
      // Only direct children are searched, from the end, so the last name child wins.
      for (int i = children.getLength() - 1; i >= 0; i--) {
        next = children.item(i);
        if (next.getNodeName().equalsIgnoreCase(NAME_TAG)) {
          return this.findNodeValue(next);
        }
      }
      return null;
    }

    protected String findNodeValue(Node parent) {
      if (parent == null) {
        // A null node gives an empty string, not null.
        return "";
      }
      String value = "";
      // Attribute nodes usually carry a text child and take the else branch. Either way only the
      // first child's value is returned, so text split by a comment or CDATA section yields only
      // its first part. An element whose first child is an element yields null.
      if (!parent.hasChildNodes() &&
          parent.getNodeType() == Node.ATTRIBUTE_NODE) {
        value = parent.getNodeValue();
      }
      else {
        Node child = parent.getFirstChild();
        if (child != null) {
          value = child.getNodeValue();
        }
      }
      return value;
    }

  }

	
	private static final String[] supportedImageTypes = new String[] {".gif", ".png"};
	private static final String resource_prefix = "/drasatia/article-type/icons/";
	private static final String image_classpath = "com/drasatia/articletype/icons/";
	private byte[] getIconAsBytes(String resource, int publicationId) {
		byte[] icon = null;
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
		// The publication is looked up even when resource is empty.
		Publication publication = ol.getPublicationById(publicationId);
		if (!StringUtil.isEmpty(resource)) {
			String path = image_classpath + resource;
			InputStream stream = null;
			// Classpath icons are tried with ".gif", then ".png" appended. The publication
			// resource is looked up with the name exactly as given. The result is null for an
			// empty name, when nothing is found, or when reading fails.
			for (int i = 0; i < supportedImageTypes.length; i++) {
				stream = this.getClass().getClassLoader().
									getResourceAsStream(path+supportedImageTypes[i]);
						
				if (stream != null) {
					break;
				}
			}
			if (stream == null) {
				path = resource_prefix + resource;
				stream = publication.getResourceAsStream(path);
			}
			if (stream != null) {
				try {
					icon = StreamUtil.readBinary(stream);
				}
				catch (Exception e) {
					CAT.warn("Could not load icon resource \"" + resource + "\"");
					if (CAT.isDebugEnabled()) {
						CAT.debug("Error message: ", e);
					}
				}
			}
		}
		return icon;
	}
  class Terminal implements neo.util.bus.Terminal {
    private String id;
    public void acceptPayload(Payload pPayload) {
      if ("com.drasatia.publication.resource-modified".equals(pPayload.getType()))
      {
        // Publication id 0 is treated as missing, and only changes to the article-type resource
        // drop the cache.
        if (pPayload.getPublicationId() != 0)
        {
          if ("/drasatia/article-type".equals(pPayload.getAttribute("resource")))
          {
            TypeManager.this.invalidateInternal(pPayload.getPublicationId());
          }
        } else {
          CAT.warn("Received payload " + pPayload + " with no publication ID.");
        }
      }
    }
    public String getName() { return "TypeManager"; }
    public void setTerminalId(String tid) { this.id = tid; }
    public String getTerminalId() { return this.id; }
  }
}
