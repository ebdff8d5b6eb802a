package neo.client.managers;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;

import neo.client.config.ConfigParser;
import neo.client.gui.util.PropertiesReader;
import neo.client.gui.util.StringUtil;
import neo.client.wordintegration.WordUtility;

import org.apache.log4j.Category;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Class to read properties from both properties-files : config.properties and
 * studio.properties
 * 
 */

public class PropertyManagerImpl implements PropertyManager {

    private static final Category logger = Category.getInstance(PropertyManagerImpl.propertyManagerImplClass == null ? (PropertyManagerImpl.propertyManagerImplClass = classForName("neo.client.managers.PropertyManagerImpl")) : PropertyManagerImpl.propertyManagerImplClass);

	private Properties properties;
    private Font font;
    private int fontsize;
    /**
     * Static, so every instance shares one table. Each read() call replaces it for all instances.
     */
    private static Hashtable hash;
  
    private HashMap configObjects;
    static Class propertyManagerImplClass;
    
    /**
     * Constructor
     */
    public PropertyManagerImpl() {
		if (logger.isDebugEnabled())
			logger.debug("PropertyManagerImpl created");

		// Must run before readXMLConfig. It sets org.xml.sax.driver, which
		// XMLReaderFactory.createXMLReader uses to pick the parser.
		readProperties();
        readXMLConfig();
	}
    
	/**
	 * Returns the defaultproperties.
	 * 
	 * @return Properties
	 */
	public Properties getProperties() {	    
		return properties;
	}

	/**
	 * Returns the properties for a component.
	 * 
	 * @param key
	 *            The key of the component
	 * @return Properties
	 */
	public Properties getComponentProperties(String key) {		
	    return (Properties) hash.get(key);
	}

	/**
	 * Reads and returns the properties from config.properties and studio.properties.
	 * 
	 * @return Properties
	 */
	public Properties readProperties() {
        // Precedence from lowest to highest: built-in defaults, JVM system properties,
        // config.properties, studio.properties, then the Word integration file.
        createDefaultProperties();
        
        try {
            Properties prop1 = PropertiesReader.readProperties(systemConfigFile, true);
            Properties prop2 = PropertiesReader.readProperties(clientConfigFile, false);
            
            //for å lese MSWord-properties hvis den finnes
            Properties wordProps = new Properties();
            try {
	            // Any failure reading the optional Word file is ignored, and the other files are
	            // still merged.
	            FileInputStream pStream = new FileInputStream(WordUtility.getWordIntegrationPropFile());
	            wordProps.load(pStream);
	            pStream.close();
            }
            catch (Exception ex) {
            	//do nothing, skip the file
            }
	            
            properties.putAll(prop1);
            properties.putAll(prop2);
            properties.putAll(wordProps);
            
        } catch (FileNotFoundException fnf) {
            // If either properties file is missing, none of the three files is merged. Only
            // defaults and system properties remain.
            logger.error(fnf);
        }
	    
	    
        // fontsize must parse as an integer. A non-numeric value throws NumberFormatException out
        // of the constructor.
        createFont(properties.getProperty(FONTSIZE));
        
	    // Both keys always have defaults, so these lookups return a value. Example: language=dk
	    // and country=dk give Locale("da", "DK").
	    String country = properties.getProperty(COUNTRY).toUpperCase();
	    String language = properties.getProperty(LANGUAGE).toLowerCase();

	    // map country codes given as language to ISO language codes
	    if (!StringUtil.isEmpty(language)) {
	        // "dk" and "se" are country codes. They are mapped to the ISO language codes "da" and
	        // "sv".
	        if (language.equalsIgnoreCase("dk")) {
	            language = "da";
	        }
	        else if (language.equalsIgnoreCase("se")) {
	            language = "sv";
	        }
	    }

	    Locale locale = null;
	    if (country != null && language != null) {
	        locale = new Locale(language, country);

	    }
	    else {
	        locale = new Locale("no", "NO");
	    }
	    
	    // Changes the default locale for the whole JVM, which affects every locale-dependent
	    // format in the process.
	    Locale.setDefault( locale );

	    // An empty value is treated the same as an unset one.
	    if (properties.getProperty(XML_SAX_PARSER) != null && !properties.getProperty(XML_SAX_PARSER).equalsIgnoreCase(""))
	    {
		    setSaxParser(properties.getProperty(XML_SAX_PARSER));
	    }
	    else
	    {
		    setSaxParser(DEFAULT_XML_SAX_PARSER);
	    }
	    return properties;
	}

	/**
	 * This function creates a set of default properties to guarantee
	 * that the system has a set of properties to start from. Properties
	 * that are not set in studio.properties or config.properties will be
	 * initialized as these.
	 * 
	 */
	public void createDefaultProperties() {
		// Starts from a new object, so calling readProperties again discards all earlier values.
		properties = new Properties();
		properties.put(FONTSIZE, "10");
		properties.put(LANGUAGE, "no");
		properties.put(DEFAULTIMAGE, "what.gif");
	    
        properties.put(COUNTRY, "NO");
        properties.put(RMISERVER, "");
        properties.put(DATEFORMAT, "dd.MM.yyyy");
		
		properties.putAll(System.getProperties());
	} 	
	
    /**
     * Create fonts for use in this application.
     * 
     * @param sFontsize
     */
    private void createFont(String sFontsize) {
        // The label is only used to get the current look-and-feel font name.
        JLabel tmp = new JLabel("TMP");
        if (sFontsize != null) {
           font = new Font(tmp.getFont().getName(), Font.PLAIN, Integer
                    .parseInt(sFontsize));
        } else {
            font = tmp.getFont();
        }  
        fontsize = Integer.parseInt(sFontsize);        
    } 
	/**
	 * Load properties from the properties file keyed by fileComponent
	 * 
	 * @param fileComponent
	 *            String The name of the properties file
	 */
	public void read(String fileComponent) {
	    hash = PropertiesReader.readComponentProperties(fileComponent);
	}

    
    /* Ha med denne metoden for å her velge sax parser dynamisk
     * fra konfigurasjonen
     */ 
    private void setSaxParser(String saxparserClass){
        Properties props = new Properties();
        props.put("org.xml.sax.driver", saxparserClass);
        Properties systemProps = System.getProperties();
        Enumeration propEnum = props.propertyNames();
        while(propEnum.hasMoreElements()){
            String prop = (String) propEnum.nextElement();
            // Keeps an org.xml.sax.driver already given on the command line, so the configured
            // parser never overrides it.
            if(!systemProps.containsKey(prop)){
                systemProps.put(prop, props.getProperty(prop));
            }
        }
        System.setProperties(systemProps);
    }

    
    public Object[] getConfigObjects(Class c) {
        // Keys are Class objects, as produced by ConfigParser.
        Collection tmp = (Collection) configObjects.get(c);
        if (tmp != null) {
            return tmp.toArray();
        } else {
            return new Object[0];
        }
        
    }
    
    private void readXMLConfig() {
        try {
	        // Resolved relative to the working directory.
	        File studioXML = new File("studio.xml");
	        if (studioXML.exists()) {
	            if (logger.isInfoEnabled()) {
	                logger.info("Should read from studio.xml");
	            }
	            FileInputStream input = new FileInputStream(studioXML);
	            try {
		        XMLReader xmlSaxReader = XMLReaderFactory.createXMLReader();
		        try {
		            // Turns off external entity loading. A parser that lacks these features still
		            // parses, with its own defaults.
		            xmlSaxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		            xmlSaxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		        } catch (SAXException notSupported) {
		            // the configured parser does not support these features
		        }
		        InputSource source = new InputSource(input);
	            // Tells the parser to read the bytes as UTF-8.
	            source.setEncoding("UTF-8");
		        ConfigParser parser = new ConfigParser();
		        xmlSaxReader.setContentHandler(parser);
		        xmlSaxReader.parse(source);
		        configObjects = parser.getObjects();
	            if (logger.isInfoEnabled()) {
	                logger.info("Found " + configObjects.size() + " in xmlfile");
	            }
	            } finally {
	                input.close();
	            }
		    }
	        else {
	            if (logger.isInfoEnabled()) {
	                logger.info("studio.xml does not exist");
	            }
	        }
        } 
        catch (Exception e) {
        	e.printStackTrace();
            logger.error("error when checking xml", e);
        }
        // Guarantees a non-null map when the file is missing or parsing fails, so getConfigObjects
        // needs no null check.
        if (configObjects == null) {
            configObjects = new HashMap(0);
        }
    }

    //	kode gneret
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
