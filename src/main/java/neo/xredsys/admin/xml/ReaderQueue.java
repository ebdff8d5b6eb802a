package neo.xredsys.admin.xml;

import java.io.IOException;
import java.io.InterruptedIOException;

import com.fastcgi.SimpleQueue;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Singleton Reader Pool-Service fuer XML Verarbeitung.
 */
public class ReaderQueue {
  /**
   * Created lazily by getInstance(); the pool itself stays empty until doStartService() runs.
   */
  private static ReaderQueue mInstance = null;
  private static final String DEFAULT_SAXPARSER =
      "org.apache.xerces.parsers.SAXParser";
  

  /**
   * Idle readers ready to be checked out. doStartService() replaces this object, and check-in
   * always goes to the current one.
   */
  private SimpleQueue mSAXParserQueue = new SimpleQueue();
  
  /**
   * Only read by doStartService(), so a new size takes effect on the next restart, not
   * immediately.
   */
  private int mQueueSize = 2;

  private static final Category CAT = Category
      .getInstance(ReaderQueue.class);
  
  private static LoggingErrorHandler mLoggingHandler = new LoggingErrorHandler();
  
  /**
   * Shared by all callers. Set to false by the first reader that rejects a lexical handler, and
   * nothing in this class sets it back to true.
   */
  private static boolean mIsLexicalHandlerSupported = true;
  
  private ReaderQueue() {
    
  }
  
  /**
   * @return ReaderQueue
   */
  public static synchronized ReaderQueue getInstance() {
    if (mInstance == null) {
      mInstance = new ReaderQueue();
    }
    return mInstance;
  }
  
  /**
   *  Initialisiere einen SAXParser Pool.
   */
  public void doStartService() {
    synchronized (mSAXParserQueue) {
      // We use a temp and not the real parser queue to prevent 
      // slowing down of the application when re-initializing the queue
      SimpleQueue tmp = new SimpleQueue();
      
      // A reader that cannot be created is skipped, so the pool can end up smaller than mQueueSize
      // or empty. A size of zero or less also builds an empty pool.
      for (int x = 0; x < mQueueSize; x++) {
        XMLReader xmlReader = createXMLReader(); 
        if (xmlReader != null) {
          try {
            // Stops parsing at the first fatal error rather than continuing after it.
            xmlReader.setFeature("http://apache.org/xml/features/continue-after-fatal-error", false); 
          } catch (SAXException e) {
            CAT.info(
                    "Problem while setting SAX parser features. "
                        + "Some features have been ignored: "
                        + e.toString());
            CAT.debug(
                    "Exception details",
                    e);
          }
          // Where the parser supports these features, external entities and external DTDs are not
          // loaded. An unsupported feature is logged and the reader is still pooled.
          disableFeature(xmlReader, "http://xml.org/sax/features/external-general-entities");
          disableFeature(xmlReader, "http://xml.org/sax/features/external-parameter-entities");
          disableFeature(xmlReader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
          tmp.enqueue(xmlReader);
        }
      }
      if (CAT.isInfoEnabled()) {
        CAT.info("Finished initializing XMLConverter.");
      }
      // Readers still checked out of the old queue are returned to this new queue on check-in, so
      // it can briefly hold more than mQueueSize readers.
      mSAXParserQueue = null;
      mSAXParserQueue = tmp;
    }
  }
  
  /**
   * Setze Anzahl der vorhaltenden Parser Objekte.
   * 
   * @param pQueueSize
   */
  public void setQueueSize(int pQueueSize) {
    // Takes effect on the next doStartService() call.
    mQueueSize = pQueueSize;
  }

  private static void disableFeature(XMLReader pReader, String pFeature) {
    try {
      pReader.setFeature(pFeature, false);
    } catch (SAXException e) {
      CAT.info("SAX parser feature " + pFeature + " could not be set: "
          + e.toString());
      CAT.debug("Exception details", e);
    }
  }
  
  public int getQueueSize() {
    return mQueueSize;
  }
  
  public int getCurrentSize() {
    // Counts idle readers only, not the ones currently checked out.
    return mSAXParserQueue.getSize();
  }
  
  public int getWaitingThreads() {
    return mSAXParserQueue.getWaitingThreads();
  }
  

  /**
   * Creates a new XMLReader, an XML Parser.
   * 
   * The method tries to create a default parser with the XMLReaderFactory.
   * If this fails it creates a Xerces parser. If both factories fail, this
   * method returns null.
   * 
   * @return the reader instance or null if no reader could be created
   */
  private XMLReader createXMLReader() {
    XMLReader xmlReader = null;
    
    try {
      // Try to create a default parser
      xmlReader = XMLReaderFactory.createXMLReader();
    } catch (SAXException e) {
      // failed.
    }

    if (xmlReader == null) {
      // Try to create a Xerces parser.
      try {
        xmlReader = XMLReaderFactory.createXMLReader(DEFAULT_SAXPARSER);
      } catch (SAXException e) {
        CAT.error("No SAX parsers found.");
      }
    }

    return xmlReader;
  }
  
  /**
   * @return true if the queue could successfully set the lexical handler.
   */
  public static boolean isLexicalHandlerSupported() {
    return mIsLexicalHandlerSupported;
  }
  
  /**
   *  Verarbeite ein SAX Inputsource Objekt mit
   * einem SAX Parser Parser.
   *
   * @param pSource SAX
   * @param pHandler SAX
   */
  public void parseSAX(InputSource pSource, ContentHandler pHandler,
      ErrorHandler pError, LexicalHandler pLexical) throws IOException,
      SAXException {
    
    // A null source returns without parsing and without calling any handler.
    if (pSource == null) {
      return;
    }

    XMLReader parser = null;
    Object lexical = null;

    try {
      parser = checkOutXMLReader();
      // Null also comes back when the thread was interrupted while waiting for a reader.
      if (parser == null) { // parser could not be loaded, 
        // already reported to the logger.
        if (Thread.currentThread().isInterrupted()) {
          throw new InterruptedIOException("Interrupted while waiting for an XML reader.");
        }
        return;
      }
      parser.setContentHandler(pHandler);
      
      // When pError is null, the reader reports errors to the logging error handler.
      if (pError != null) {
        parser.setErrorHandler(pError);
      } else {
        parser.setErrorHandler(mLoggingHandler);
      }
      if (pLexical != null) {
        try {
          lexical = parser.getProperty("http://xml.org/sax/properties/lexical-handler");
          parser.setProperty("http://xml.org/sax/properties/lexical-handler", pLexical);
        } catch (Exception e) {
          // A single unsupported reader makes isLexicalHandlerSupported() false for the whole
          // class.
          if (mIsLexicalHandlerSupported) {
            // There is only one queue, so we tell the class that this
            // parser does not support lexical handlers. If a new
            // queue will be initialized this causes the statics to be
            // overwritten. This is the desired behavior to update the class but
            // this is not safe if more queues exist asynchronously. But this
            // would probably lead to other errors, so we ignore it for the moment.
            mIsLexicalHandlerSupported = false;
          }
          
          CAT.info("Property http://xml.org/sax/properties/lexical-handler not supported by xml parser. " + e);
          if (CAT.isDebugEnabled()) {
            CAT.debug("", e);
          }
        }
      }

      // Parse exceptions propagate to the caller, but the finally block still returns the reader
      // first.
      parser.parse(pSource);
    } finally {
      // reset the lexical handler so it gets not used again
      checkInXMLReader(parser);
    }
  }
  
  /**
   * Check out a SAX reader.
   * 
   * Generally the use of the reader queue is as follows:
   * <ol>
   * <li>Check out a reader with this method</li>
   * <li>Usereader (e.g. call reader.parse(...)</li>
   * <li>Check in the reader ({@link #checkInXMLReader})</li>
   * </ol>
   * This is clearly source code like:
   * <pre>
   * ReaderQueue queue = ReaderQueue.getInstance();
   * XMLReader reader = null;
   * try {
   *   reader = queue.checkOutXMLReader();  
   *   reader.parse(......);
   * } finally {
   *   queue.checkInXMLReader(reader);
   * }
   * </pre>
   * 
   * @return a reader
   */
  public XMLReader checkOutXMLReader() {
    XMLReader reader = null;
    try {
      // Null is returned if the thread is interrupted, so callers must handle a null reader.
      reader = (XMLReader)mSAXParserQueue.dequeue();
    } catch (InterruptedException ie) {
      // Keep the interrupt status for the caller
      Thread.currentThread().interrupt();
    }
    
    return reader;
  }
  
  /**
   * Return a SAX reader.
   * 
   * Parsers gathered with {@link #checkOutXMLReader} must be returned to
   * the queue. The reader is put into the queue again and this queue can
   * check out this reader again.
   * 
   * @param pReader the reader to return
   */
  public void checkInXMLReader(XMLReader pReader) {
    if (pReader != null) {
      try {
        // Clears the lexical handler so the next borrower does not receive this caller's events.
        // Content and error handlers are not cleared.
        pReader.setProperty("http://xml.org/sax/properties/lexical-handler",
            null);
      } catch (Exception e) {
        if (CAT.isEnabledFor(Priority.INFO)) {
          CAT
              .info("Property http://xml.org/sax/properties/lexical-handler not supported by xml parser. "
                  + e);
        }
        if (CAT.isDebugEnabled()) {
          CAT.debug("", e);
        }
      }
      
      mSAXParserQueue.enqueue(pReader);
    }
  } 
}
