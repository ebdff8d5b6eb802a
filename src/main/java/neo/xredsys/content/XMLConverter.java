/*
 * Parses XML through small pools of reusable DOM builders and SAX readers, and edits XML text
 * before parsing by inserting a DOCTYPE or an XML declaration. The single instance from
 * getInstance fills each pool with up to five parsers, all set to resolve entities through one
 * shared resolver. Each parse takes a parser from its queue, attaches the caller's handlers,
 * parses, and returns the parser in a finally block, so a parser goes back to its queue even when
 * parsing throws. Before it is pooled again, a SAX reader has its handlers reset to a shared
 * DefaultHandler, and a DOM builder has its error handler reset, so that callers' objects are not
 * held between uses.
 */
package neo.xredsys.content;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;

import com.fastcgi.SimpleQueue;
import neo.util.StringUtil;
import neo.xml.entity.MetaInfEntityResolver;
import neo.xredsys.Publication;
import neo.xredsys.admin.xml.LoggingErrorHandler;
import neo.xredsys.api.IOAPI;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XMLConverter
{
  /**
   * Created lazily by getInstance, which also runs initialize.
   */
  private static XMLConverter    mInstance        = null;
  /**
   * Stays null until initialize sets it from the "encoding" system property or to ISO-8859-1;
   * addVersionAndEncoding falls back to it.
   */
  public static String           DEFAULT_ENCODING = null;
  /**
   * Class name tried only when XMLReaderFactory cannot find a default SAX parser.
   */
  private static final String    DEFAULT_SAXPARSER = "org.apache.xerces.parsers.SAXParser"; 

  /**
   * Set in initialize; addDocType uses it when a publication defines no doctype feature.
   */
  private static String          DEFAULT_DOCTYPE  = null;

  /**
   * Filled in initialize, then shared by all callers; each entry is either checked out by one
   * parse or waiting in the queue.
   */
  private SimpleQueue            mDOMParserQueue  = new SimpleQueue();
  private SimpleQueue            mSAXParserQueue  = new SimpleQueue();
  private SimpleQueue            mXSLProcessorQueue = new SimpleQueue();

  /**
   * Number of creation attempts per pool; a failed creation adds no entry, so a pool can hold
   * fewer.
   */
  final private int              mQueueSize       = 5;
  
  /**
   * Installed on parsers as they return to a pool, replacing the previous caller's handlers.
   */
  private static DefaultHandler mDefaultHandler = new DefaultHandler();

  private static final Category CAT = 
    Category.getInstance(XMLConverter.class.getName());
    
  /**
   * Error handler used by the overloads that take no ErrorHandler, and always used by parse and
   * convertImpl.
   */
  private static LoggingErrorHandler mLoggingHandler = new LoggingErrorHandler();

  /**
   * Given to every pooled builder and reader; a pooled parser keeps the resolver it got at
   * creation.
   */
  private EntityResolver mDrasatiaEntityResolver;

  /**
   * Synchronized, so concurrent first callers create and initialize only one instance and none
   * gets it before the pools are filled.
   */
  public synchronized static XMLConverter getInstance()
  {
    if (mInstance == null)
    {
      mInstance = new XMLConverter();
      mInstance.initialize();
    }

    return mInstance;
  }

  public EntityResolver getEntityResolver()
  {
    return mDrasatiaEntityResolver;
  }

  /**
   * Only parsers created later, and convertImpl which sets the resolver on each use, see the new
   * resolver; to reach the pools it must be set before initialize.
   */
  void setEntityResolver(EntityResolver pEntityResolver)
  {
    mDrasatiaEntityResolver = pEntityResolver;
  }

  /**
   * Sets the defaults, builds a configured DOM factory, then fills the three pools; getInstance
   * runs it once.
   */
  void initialize()
  {
    String encoding = System.getProperty("encoding");

    // An unset or empty property both fall back to ISO-8859-1.
    if (StringUtil.isEmpty(encoding))
    {
      encoding = "ISO-8859-1";
    }

    DEFAULT_ENCODING = encoding;
    DEFAULT_DOCTYPE  = 
      "PUBLIC \"-//Drasatia//Global HTML entities 1.0//EN\" \"file:///entities.dtd\"";

    DocumentBuilderFactory domFactory = null;

    try
    {
      domFactory = DocumentBuilderFactory.newInstance();
      // Entity references stay in the DOM as reference nodes instead of being replaced by their
      // text.
      domFactory.setExpandEntityReferences(false);
    }
    catch (FactoryConfigurationError fce)
    {
      // domFactory stays null, so the DOM pool gets no builders while the other pools are still
      // filled.
      CAT.error("Unable to obtain DocumentBuilderFactory.");
    }

    if (domFactory != null)
    {
      try
      {
        // A parser that rejects these features is logged at info level and used anyway.
        domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch (ParserConfigurationException pce)
      {
        CAT.info("Problem while setting DOM parser features: " + pce.toString());
      }
    }

    // Keeps a resolver set earlier through setEntityResolver.
    if (mDrasatiaEntityResolver == null)
    {
      mDrasatiaEntityResolver = new MetaInfEntityResolver();
    }

    // Each pass adds at most one builder, one reader and one TransformerFactory; a failure drops
    // only that entry.
    for (int i = 0; i < mQueueSize; i++)
    {
      try
      {
        if (domFactory != null)
        {
          DocumentBuilder builder = domFactory.newDocumentBuilder();
          builder.setEntityResolver(mDrasatiaEntityResolver);
          mDOMParserQueue.enqueue(builder);
        }
      }
      catch (ParserConfigurationException pce)
      {
        CAT.error("Unable to create DOM parser.");
      }

      XMLReader xmlReader = createXMLReader();
      if (xmlReader != null)
      {
        mSAXParserQueue.enqueue(xmlReader);
      }
      // Each pass adds a new factory, so this queue holds one per pass.
      TransformerFactory tFactory = TransformerFactory.newInstance();
      mXSLProcessorQueue.enqueue(tFactory);
    } // for

    if (CAT.isInfoEnabled())
    {
      CAT.info("Finished initializing XMLConverter.");
    }
  }
  
  /**
   * Returns a configured reader, or null when neither the platform default nor the fallback class
   * can be created; initialize and checkInXMLReader both use it, so replacement readers match the
   * originals.
   */
  private XMLReader createXMLReader()
  {
    XMLReader xmlReader = null;
    try
    {
      xmlReader = XMLReaderFactory.createXMLReader();
    }
    catch (SAXException sax_e)
    {
    }

    // Null here means the default lookup threw; the fallback class name is tried next.
    if (xmlReader==null)
    {
      try
      {
        xmlReader = XMLReaderFactory.createXMLReader(DEFAULT_SAXPARSER);
      }
      catch (SAXException sax_e)
      {
        CAT.error("No SAX parsers found.");
      }
    }
    if (xmlReader != null)
    {
      // External entities are turned off before the resolver is attached.
      disableExternalEntities(xmlReader);
      xmlReader.setEntityResolver(mDrasatiaEntityResolver);
      // SAX parser features
      try
      {
        // Stops parsing at the first fatal error; parsers that do not know this feature throw, and
        // that is only logged.
        xmlReader.setFeature("http://apache.org/xml/features/continue-after-fatal-error", 
                             false);
      }
      catch (SAXException sax_e)
      {
        CAT.info("Problem while setting SAX parser features. Some features have been ignored: " + sax_e.toString());
        CAT.debug("Exception details", sax_e);
      }
    }
    return xmlReader;   
  }

  /**
   * A refused feature is logged and the reader is still returned for use.
   */
  private void disableExternalEntities(XMLReader pReader)
  {
    try
    {
      pReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      pReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (SAXException sax_e)
    {
      CAT.info("Problem while setting SAX parser features: " + sax_e.toString());
    }
  }

  /**
   * Escapes markup characters for text or attribute values; apostrophes pass through and null
   * gives "". Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
   */
  protected String normalize(String s)
  {
    StringBuffer buffer = new StringBuffer();
    int len = (s != null) ? s.length() : 0;

    for (int i = 0; i < len; i++)
    {
      char ch = s.charAt(i);

      switch (ch)
      {
        case '<':
          buffer.append("&lt;");
          break;

        case '>':
          buffer.append("&gt;");
          break;

        case '&':
          buffer.append("&amp;");
          break;

        case '"':
          buffer.append("&quot;");
          break;

        default:
          buffer.append(ch);
          break;
      }
    }

    return buffer.toString();
  }

  /**
   * Convenienve method which parses XML from a String with the SAX framework.
   * Uses an internal error handler which logs the errors.
   */
  public void parseSAX(String pUrl, ContentHandler pHandler)
    throws IOException, SAXException
  {
    // The String goes into InputSource as a system identifier, so it names a location to read, not
    // the XML text itself.
    parseSAX(pUrl, pHandler, mLoggingHandler);
  }
  
  /**
   * Convenienve method which parses XML from a String with the SAX framework
   */
  public void parseSAX(String pUrl, ContentHandler pHandler, ErrorHandler pError)
    throws IOException, SAXException
  {
    InputSource source = new InputSource(pUrl);
    parseSAX(source, pHandler, pError);
  }

  /**
   * Convenienve method which parses XML from a Reader with the SAX framework.
   * Uses an internal error handler which logs the errors.
   */
  public void parseSAX(Reader pInput, ContentHandler pHandler)
    throws IOException, SAXException
  {
    parseSAX(pInput, pHandler, mLoggingHandler);
  }
  
  /**
   * Convenienve method which parses XML from a Reader with the SAX framework.
   */
  public void parseSAX(Reader pInput, ContentHandler pHandler, ErrorHandler pError)
    throws IOException, SAXException
  {
    InputSource source = new InputSource(pInput);
    parseSAX(source, pHandler, pError);
  }

  /**
   * Convenienve method which parses XML from a InputStream with the SAX
   * framework. Uses an internal error handler which logs the errors.
   */
  public void parseSAX(InputStream pInput, ContentHandler pHandler)
    throws IOException, SAXException
  {
    parseSAX(pInput, pHandler, mLoggingHandler);
  }
  
  /**
   * Convenienve method which parses XML from a InputStream with the SAX
   * framework.
   */
  public void parseSAX(InputStream pInput, ContentHandler pHandler, ErrorHandler pError)
    throws IOException, SAXException
  {
    InputSource source = new InputSource(pInput);
    parseSAX(source, pHandler, pError);
  }

  /**
   * Convenienve method which parses XML from an InputSource with the SAX
   * framework. Uses an internal error handler which logs the errors.
   */
  public void parseSAX(InputSource pSource, ContentHandler pHandler)
    throws IOException, SAXException
  {
    parseSAX(pSource, pHandler, mLoggingHandler);
  }

  /**
   * Parses XML from an InputSource with the SAX framework.
   * @see parseSAX(InputSource, ContentHandler, ErrorHandler, LexicalHandler)
   */
  public void parseSAX(InputSource pSource, ContentHandler pHandler,
                       ErrorHandler pError)
    throws IOException, SAXException
  {
    // A null lexical handler leaves the lexical-handler property untouched.
    parseSAX(pSource, pHandler, pError, null);    
  }

  /**
   * Convenience method which parses XML from an InputSource with the SAX
   * framework. This method accepts also a lexical handler.
   * @param pSource xml data to be parsed
   * @param pHandler a content handler
   * @param pError an error handler
   * @param pLexical a lexical handler
   */
  public void parseSAX(InputSource pSource, ContentHandler pHandler,
                       ErrorHandler pError, LexicalHandler pLexical)
    throws IOException, SAXException
  {
    // A null source returns at once without taking a reader from the pool.
    if (pSource == null)
    {
      return;
    }
    
    XMLReader parser = null;
    try
    {
      parser = checkOutXMLReader();
      // Null comes back when the wait on the queue was interrupted; the interrupt flag is already
      // restored.
      if (parser == null)
      {
        throw new InterruptedIOException("Interrupted while waiting for a pooled XML reader.");
      }
      parser.setContentHandler(pHandler);
      
      // With no ErrorHandler the reader keeps its current one, the DefaultHandler after any
      // earlier check-in.
      if (pError != null)
      {
        parser.setErrorHandler(pError);
      }
            
      if (pLexical != null)
      {
        try 
        {
          // Throws if the xml parser does not support the
          // lexical-handler property.
          parser
            .getProperty("http://xml.org/sax/properties/lexical-handler");
          // Set only after getProperty succeeded, so parsers without lexical support skip to the
          // catch.
          parser
            .setProperty("http://xml.org/sax/properties/lexical-handler",
                          pLexical);
        }
        catch (Exception e) 
        {
          // Parsing still goes ahead, just without comment, CDATA and DTD events.
          CAT.info("Property http://xml.org/sax/properties/lexical-handler not supported by xml parser. " 
                   + e);
          if (CAT.isDebugEnabled())
          {
            CAT.debug("", e);
          }
        }
      }
      
      parser.parse(pSource);
    }
    finally
    {
      // Runs even when check-out or parsing threw; checkInXMLReader ignores null.
      checkInXMLReader(parser);
    }
  }

  /**
   * Callers that use this directly must hand the reader back through checkInXMLReader.
   */
  public XMLReader checkOutXMLReader()
  {
    XMLReader reader = null;
    try
    {
      reader = (XMLReader)mSAXParserQueue.dequeue();
    }
    catch (InterruptedException ie)
    {
      // Restores the interrupt flag, since catching InterruptedException clears it, and leaves
      // reader null.
      Thread.currentThread().interrupt();
    }
    return reader;
  }

  /**
   * Resets the reader's handlers and puts it back in the pool; if resetting throws, a newly
   * created reader goes in its place, so the pool keeps its size.
   */
  public void checkInXMLReader(XMLReader pReader)
  {
    if (pReader != null)
    {
      try
      {
        pReader.setContentHandler(mDefaultHandler);
        pReader.setErrorHandler(mDefaultHandler);
        try 
        {
          // Readers that do not accept null here throw SAXNotSupportedException, which is ignored
          // because the lexical handler may never have been set.
          pReader.setProperty("http://xml.org/sax/properties/lexical-handler", 
                              null);          
        }
        catch (SAXNotSupportedException saxe)
        {
        }
      }
      catch (Exception e)
      {
        if (CAT.isEnabledFor(Priority.WARN))
        {
          CAT.warn("Error while checking in xml reader. New reader created. Error: " + 
                   e);
        }
        if (CAT.isDebugEnabled())
        {
          CAT.debug("", e);
        }
        // The failed reader is dropped; createXMLReader applies the same features and resolver.
        pReader = createXMLReader();
      }
                
      mSAXParserQueue.enqueue(pReader);
    }
  }

  /**
   * Null or empty input gives null; other strings are system identifiers, as in the String form of
   * parseSAX.
   */
  public Document parse(String pXml)
    throws IOException, SAXException
  {
    if (StringUtil.isEmpty(pXml))
    {
      return null;
    }
    InputSource source = new InputSource(pXml);
    return parse(source);
  }
  
  public Document parse(Reader pStream)
    throws IOException, SAXException
  {
    if (pStream == null)
    {
      return null;
    }
    InputSource source = new InputSource(pStream);
    return parse(source);
  }
  
  public Document parse(InputStream pStream)
    throws IOException, SAXException
  {
    if (pStream == null)
    {
      return null;
    }
    InputSource source = new InputSource(pStream);
    return parse(source);
  }
  
  /**
   * Borrows a builder, parses with the logging error handler, and on any outcome resets the
   * handler and requeues the builder; parse errors reach the caller only after the builder is back
   * in the queue.
   */
  public Document parse(InputSource pSource) 
    throws IOException, SAXException
  {
    if (pSource == null)
    {
      return null;
    }
    Document document = null;
    DocumentBuilder builder = null;

    try
    {
      builder = (DocumentBuilder)mDOMParserQueue.dequeue();
      builder.setErrorHandler(mLoggingHandler);
      document = builder.parse(pSource);
    }
    catch (InterruptedException ie)
    {
      // Restores the interrupt flag and reports it as an IOException, which the method already
      // declares.
      Thread.currentThread().interrupt();
      throw new InterruptedIOException("Interrupted while waiting for a pooled DOM builder.");
    }
    finally
    {
      // Builder is null only when dequeue threw, so there is nothing to return.
      if (builder != null)
      {
        builder.setErrorHandler(mDefaultHandler);
        mDOMParserQueue.enqueue(builder);
      }
    }
    return document;
  }

   // The publication is resolved by its ID and the
   // neo.xredsys.api.Publication description is used instead.
   public String addDocType(String pText, Publication pPublication)
   {
     if (pPublication == null)
     {
       // The cast picks the other overload, which then uses DEFAULT_DOCTYPE.
       return addDocType(pText, (neo.xredsys.api.Publication)null);
     }
   
     // Loads the api publication that has the same publication ID.
     return addDocType(pText, IOAPI.getAPI().getObjectLoader().
                       getPublication(pPublication.getPublicationID()));
   }            

   /**
    * Inserts a DOCTYPE before the root element unless the text already contains one; a publication
    * feature set to "" turns insertion off, and a missing feature gives DEFAULT_DOCTYPE.
    */
   public String addDocType(String pText, neo.xredsys.api.Publication pPublication)
   {
    String doctype = null;

    if (pPublication != null)
    {
      doctype = pPublication.getFeature("article.stylesheet.doctype");
    }
    if (doctype == null)
    {
      doctype = DEFAULT_DOCTYPE;
    }

    String input = pText;

    StringBuffer buffer = new StringBuffer(1000);
    if (!"".equals(doctype))
    {
      if (input.indexOf("<!DOCTYPE") < 0)
      {
        if (CAT.isDebugEnabled())
        {
          CAT.debug("Using doctype:  " + doctype);
        }

        int lt   = input.indexOf("<");
        // Skips processing instructions, so the DOCTYPE goes after any XML declaration; for "<?xml
        // version=\"1.0\"?><a>" lt moves from 0 to 20, and the root is "a".
        while (lt >= 0 && input.startsWith("<?", lt))
        {
          lt = input.indexOf("<", lt + 1);
        }
        int gt   = input.indexOf(">", lt); // start at lt
        int sp   = input.indexOf(" ", lt); // start at lt

        // indexOf gives -1 when there is no space, and gt is then left as it is.
        if (sp > 0)
        {
          gt = Math.min(gt, sp);
        }

        // Root name runs from after the first "<" that opens no processing instruction to the
        // first space or ">", whichever comes
        // first. For "<article id=\"7\">" lt=0, sp=8, gt=15, so root is "article"; for "<body>" no
        // space exists and gt=5 gives "body".
        String root = input.substring((lt+1), gt);

        // Text before the root, such as the XML declaration, is copied unchanged ahead of the new
        // DOCTYPE.
        buffer.append(input.substring(0, lt));
        buffer.append("<!DOCTYPE ");
        buffer.append(root);
        buffer.append(" ");
        buffer.append(doctype);
        buffer.append(">");
        buffer.append(input.substring(lt));
        
        input = buffer.toString();
      }
    }

    return input;
  }

  /**
   * Always prepends a declaration; with an encoding feature of UTF-8 the result starts with <?xml
   * version="1.0" encoding="UTF-8"?>, and pPublication must not be null because getFeature is
   * called on it directly.
   */
  public String addVersionAndEncoding(String pText, neo.xredsys.api.Publication pPublication)
   {
     String encoding = pPublication.getFeature("encoding");
   
     if (encoding == null)
     {
       encoding = DEFAULT_ENCODING;
     }
     
     StringBuffer buffer = new StringBuffer(1000);
     buffer.append("<?xml version=\"1.0\" encoding=\"");
     buffer.append(encoding);
     buffer.append("\"?>");
     buffer.append(pText);
     return buffer.toString();
   }
  
  /**
   * Takes a reader from the queue directly instead of through checkOutXMLReader, so an interrupt
   * becomes an InterruptedIOException rather than a null reader.
   */
  void convertImpl(InputSource pXML, ContentHandler pHandler)
    throws IOException, SAXException
  {
    XMLReader parser = null;
	    
    try
    {
      parser = (XMLReader)mSAXParserQueue.dequeue();
      parser.setErrorHandler(mLoggingHandler);
      parser.setContentHandler(pHandler);
      // Set again on each call, so a resolver changed through setEntityResolver after initialize
      // still applies here.
      parser.setEntityResolver(mDrasatiaEntityResolver);
      parser.parse(pXML);
    }
    catch (InterruptedException ie)
    {
      Thread.currentThread().interrupt();
      throw new InterruptedIOException("Interrupted while waiting for a pooled XML reader.");
    }
    finally
    {
      if (parser != null)
      {
        mSAXParserQueue.enqueue(parser);
      }
    }
  }
  
  /**
   * Rejects a null source or handler with IllegalArgumentException before any reader is taken from
   * the pool.
   */
  public void convert(InputSource pXML, ContentHandler pHandler)
    throws IOException, SAXException
  {
    if (pXML == null)
    {
      throw new IllegalArgumentException("xml == null");
    }
    if (pHandler == null)
    {
      throw new IllegalArgumentException("xsl == null");
    }

    convertImpl(pXML, pHandler);
  }

} //-- XMLConverter
