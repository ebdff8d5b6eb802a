/*
 * Declares the property keys and file names used to configure the client, plus methods that read
 * and return the merged settings, the per-component settings keyed by name, and configuration
 * objects grouped by class. Most constants are keys into the Properties returned by readProperties
 * and getProperties. systemConfigFile and clientConfigFile name the two files that are read, and
 * DEFAULT_XML_SAX_PARSER is a value rather than a key.
 */
package neo.client.managers;

import java.util.Properties;

/**
 * Interface of class to read config.properties- and studio.properties-file
 * 
 */
public interface PropertyManager {
    /**
     * Key for the font size; the implementation defaults it to "10" and parses it as an integer to
     * build the application font.
     */
    public static final String FONTSIZE = "fontsize";
    /**
     * Language and country together form the default Locale; the implementation defaults them to
     * "no" and "NO", lower-cases the language, upper-cases the country, and turns the language
     * values "dk" and "se" into "da" and "sv".
     */
    public static final String LANGUAGE = "language";
    public static final String COUNTRY = "country";
    public static final String RMISERVER = "rmiserver";
    public static final String SOCKET_FACTORY_SCRIPT =
        "socketfactoryscript";
    public static final String SOCKET_FACTORY_SCRIPT_RELOGIN =
        "socketfactoryscriptrelogin";
    public static final String CLIPBOARD_MOVE = "clipboardmove";
    public static final String DEFAULTIMAGE = "default_image";
    public static final String BROWSER = "browser";
    public static final String DATEFORMAT = "dateformat";
    public static final String DEFAULTIMAGEFIELDRELATION =
        "defaultImageArticleRelationField";
    public static final String DEFAULTIMAGERELATIONALIGNMENT =
        "defaultImageRelationAlignment";
    /**
     * Key naming the SAX parser class. When it is unset or empty, the implementation uses
     * DEFAULT_XML_SAX_PARSER instead, and it sets the org.xml.sax.driver system property only if
     * that property is not already set.
     */
    public static final String XML_SAX_PARSER = "saxParser";
    public static final String XMLENCODING = "xmlencoding";
    public static final String DELETEDARTICLESEARCH =
        "searchForDeletedArticles";
    public static final String DISPLAYARTICLECREATIONTIME =
        "displayArticleCreationTime";
    public static final String SEARCH_WITH_HIDDEN_FIELDS =
        "searchWithHiddenFields";
    public static final String REOPEN_CLIPBOARD = "reopenClipboard";
    public static final String REOPEN_EDITORS = "reopenEditors";
    public static final String IMAGECACHEDAYS = "imageCacheDays";
    public static final String DEFAULTARTICLEHOMESECTION =
        "defaultArticleHomeSection";
    public static final String DEFAULTARTICLETYPE = "defaultArticleType";
    public static final String ARTICLEEDITORPLUGIN = "articleEditorPlugin";
    public static final String SECTIONEDITORPLUGIN = "sectionEditorPlugin";
    public static final String DTD = "DTD";
    public static final String BROWSERCOMMAND = "browserCommand";
    public static final String SHOW_SECTION_PATH = "sectionPath";
    public static final String LANGUAGE_VARIANT = "languageVariant";
    public static final String UPDATE_PUBLISHDATE = "updatePublishDate";
    public static final String USEVIRTUALCLIPS = "useVirtualClips";
    
    /**
     * A parser class name used as a value, not a property key.
     */
    public static final String DEFAULT_XML_SAX_PARSER = "org.apache.xerces.parsers.SAXParser";
    public static final String PATH_TO_WORDTEMPLATES = "pathToMSWordTemplates";
    public static final String INTEGRATE_WITH_WORD = "integrateWithMSWord";    
    public static final String ALLOW_WORDINTEGRATION = "allowWordIntegration";    
    public static final String START_SERVER = "startServer";    
    public static final String RMI_SERVER_PORT = "rmiPort";
    public static final String ALLOW_RESIZE_PICTURE = "allowPictureResize"; 
    public static final String AUTOGENERATEPICTUREVERSIONS = "autoGeneratePictureVersions";
    public static final String ENABLE_TOPIC_DELETE = "enableTopicDelete";
    public static final String ADD_TO_WORKDESK="addArticleToWorkdesk";
    public static final String VERSION_CHECK_URL ="versionCheckUrl";
    public static final String TOOLTIP_SOURCE ="toolTipForSource";
    public static final String ADD_USER_AS_AUTHOR ="addUserAsAuthor";
	public static final String RELATEABLE_FIELDS ="relateableFields";
    public static final String SUGGEST_RELATIONS ="maxSuggestedRelations";
    public static final String PING_INTERVAL ="pingInterval";
    public static final String RECONNECT_INTERVAL ="reconnectInterval";
    public static final String SORT_SECTIONS_ALPHABETICALLY ="sortSectionsAlphabetically";    
	
    /**
     * File names, not keys. readProperties lays the system file over the defaults and the client
     * file over that, so a key present in both takes the client file's value.
     */
    public static final String systemConfigFile = "config.properties";
    public static final String clientConfigFile = "studio.properties";
	
    public static final String DEFAULT_VISIBLE_IMAGEVERSION = "defaultVisibleImageVersion";
    public static final String TWOWAY_RELATION_DEFAULT = "twowayRelationDefault";
    
    public static final String PUBLISH_NOW_PLUGIN = "publishNowPlugin";
    public static final String UPDATE_DATE_PLUGIN = "updateDatePlugin";
    public static final String UPDATE_DATE_PLUGIN_FIELD = "updateDatePluginField";
    public static final String PUBLISHDATE_ACTION_TIME = "publishAtTimePlugin";
    
	
	/**
	 * Reads and returns the properties from config.properties and studio.properties.
	 * 
	 * @return Properties
	 */
	public Properties readProperties();

    /**
     * Returns the config.properties and the studio.properties-values 
     * @return Properties
     */    
	public Properties getProperties();
	/**
	 * Returns the component properties stored under the given key.
	 * 
	 * @param controller
	 *            The key of the component
	 * @return Properties
	 */
	public Properties getComponentProperties(String controller);
	
	/**
	 * Load properties from the properties file keyed by fileComponent
	 * 
	 * @param fileComponent
	 *            String The name of the properties file
	 */
	public void read(String fileComponent);
		
    /**
     * Returns the configuration objects registered for class c; the implementation returns an
     * empty array rather than null when there are none.
     */
    public Object[] getConfigObjects(Class c);
}
