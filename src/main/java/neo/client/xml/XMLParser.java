/*
 * Holds one lazily created SAX reader, chosen and set up from the default property manager, and
 * parses XML strings with it. The single-handler isValidXML overloads fill in default handlers and
 * pass on to the three-argument version. That version reports success as a boolean and logs
 * failures. parseXml does the same parse but lets exceptions reach the caller. Every call sets its
 * handlers on the one shared reader, where they stay until the next call replaces them.
 */
package neo.client.xml;

import java.io.StringReader;

import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * encapsulation of an xmlparser
 */

public class XMLParser
{
	/**
	 * Logger used when writing to log.
	 */
	private static Category logger =  Category.getInstance(XMLParser.xmlParserClass == null ? XMLParser.xmlParserClass = classForName("neo.client.xml.XMLParser") : XMLParser.xmlParserClass);
	/**
	 * volatile makes the double-checked locking in getInstance hand other threads only a fully
	 * constructed instance.
	 */
	private static volatile XMLParser parser;
	
	/**
	 * Encoding to use by default.
	 */
	private final String defaultEncoding = "ISO-8859-1";
	private final String defaultSaxParser = "org.apache.xerces.parsers.SAXParser";
	/**
	 * The encoding configured for this parser.
	 */
	private String encoding;
	
	/**
	 * Stays null if the constructor's SAXException is caught. Then isValidXML returns false, and
	 * parseXml throws a NullPointerException.
	 */
	private XMLReader xmlSaxReader;
    
	private XMLParser()
	{
		try
		{
			if( logger.isDebugEnabled() )
			{
				logger.debug("initiates XMLParser");
			}
			encoding = (String)(AbstractManagerFactory.getDefaultPropertyManager()).getProperties().get("xmlencoding");
			if( encoding == null || encoding.length() <= 0 )
			{
				encoding = defaultEncoding;
			}
			
			String parser = (String)(AbstractManagerFactory.getDefaultPropertyManager()).getProperties().get("saxParser");
			if( parser == null || parser.length() <= 0 )
			{
			    parser = defaultSaxParser;
			}
			// Throws SAXException if the named class can't be loaded. That is caught below,
			// leaving xmlSaxReader null.
			xmlSaxReader = XMLReaderFactory.createXMLReader(parser);
			// do not resolve external entities
			try
			{
				xmlSaxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlSaxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch( SAXException fe )
			{
				// Only a warning: the reader is kept and used with whatever entity settings it
				// has.
				logger.warn("Could not disable external entities",fe);
			}
		} catch( SAXException se )
		{
			logger.error("Could not initiate XMLParser",se);
		} 
	}
	
	public static XMLParser getInstance()
	{
		if( parser == null )
		{
			// The lock is the cached Class object. The second null check stops a thread that
			// waited here from building a second instance.
			synchronized(XMLParser.xmlParserClass == null ? XMLParser.xmlParserClass = classForName("neo.client.xml.XMLParser") : XMLParser.xmlParserClass)
			{
				if( parser == null )
				{
					parser = new XMLParser();
				}
			}
		}
		return parser;
	}
    
	public boolean isValidXML(String text)
	{
		ContentHandler handler = new DefaultContentHandler();
		return isValidXML(text,handler);
	}

	public boolean isValidXML(String text, ContentHandler handler)
	{
		ErrorHandler errorHandler = new DefaultErrorHandler();
		return isValidXML(text,handler,errorHandler);
	}

	public boolean isValidXML(String text, ErrorHandler errorhandler)
	{
		ContentHandler handler = new DefaultContentHandler();
		return isValidXML(text,handler,errorhandler);
	}
	
	/**
	 * Parse the text as XML
	 * @param text xml
	 * @param contentHandler
	 * @param errorHandler
	 * @return true if text is as xml
	 */
	public boolean isValidXML(String text, ContentHandler contentHandler, ErrorHandler errorHandler)
	{
		boolean result = false;
		try
		{
			StringReader reader = new StringReader(text);
			InputSource source = new InputSource(reader);
			// The source reads from a Reader, so SAX works on characters and does not use this
			// encoding to decode bytes.
			source.setEncoding("UTF-8");
			xmlSaxReader.setContentHandler(contentHandler);
			xmlSaxReader.setErrorHandler(errorHandler);
			xmlSaxReader.parse(source);
			// Reached only if parse returns. Any exception, including one thrown by a handler or
			// from null text, leaves result false.
			result = true;
		} catch( Exception e )
		{
			logger.warn("error when checking xml",e);
		}
		return result;
	}
	
	/**
	 * @param text xml
	 * @param contentHandler
	 * @param errorHandler
	 * @throws Exception
	 */
	public void parseXml(String text, ContentHandler contentHandler, ErrorHandler errorHandler) throws Exception
	{
		StringReader reader = new StringReader(text);
		InputSource source = new InputSource(reader);
		source.setEncoding("UTF-8");
		xmlSaxReader.setContentHandler(contentHandler);
		xmlSaxReader.setErrorHandler(errorHandler);
		xmlSaxReader.parse(source);
	}
	
    /**
     * Looks up a class by name.
     * 
     */
     static Class classForName(String className)
    {
        Class result=null;
        try
        {
            // The checked ClassNotFoundException becomes an Error, so this can be called from
            // static field initializers.
            result = Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());            
        }
        return result;
    }
    /**
     * Filled on first use by the conditional expressions in the logger initializer and
     * getInstance.
     */
    static Class xmlParserClass;
}
