package neo.xredsys.admin.xml;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

import neo.util.StringUtil;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Person;
import neo.xredsys.api.Section;
import neo.xredsys.content.entity.EntityManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.oro.text.PatternCacheFIFO2;
import org.apache.oro.text.perl.Perl5Util;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;

/**
 * Common base for different content handler that does all the insertion.
 * Each object type should have its one importer class (accepting one XML type)
 * implementing the ContentHandler interface and extending from this class.
 * The base provides methods for logging and setting of default user and
 * section. It also holds a LexicalHandlerImpl for getting Entity values.
 */
public abstract class ImportHandlerBase implements ContentHandler
{
    /**
     * Both defaults stay null, or keep their earlier value, when the lookup in the setter fails,
     * because the setters only log a warning.
     */
    protected Section mDefaultSection  = null;
    protected Person  mDefaultUser     = null;

    /** Archive directory where imported files should be copied */
    protected String  mArchiveDirectory;
    /** Error directory where importfiles should be placed when error */
    protected String  mErrorDirectory;

    /** Publication ID for the import */
    protected int mPublicationID;
    protected Locator    mLocator;

    /** Filename for the current file handled */
    private String mFileName = null;
    
    /**
     * error, fatalError and warning call this handler directly, so it must be set before any of
     * them run.
     */
    protected ErrorHandler mErrorHandler = null;
    /** Has the import completed successfully or should it be rolled back */
    protected boolean mComplete = true;

    /**
     * Maps local ids to real ids. setIdMap must be called before getRealId or addRealId, which use
     * it directly.
     */
    private Map mIdMapper;
    protected String mLocalId = null;

    private Perl5Util mPerlUtil = new Perl5Util(new PatternCacheFIFO2(10));

    /** If error then import can't continue */
    private boolean mAborted = false;
    
    /** Used to give feedback for GUI */
    private ImporterFeedback mFeedback = ImporterFeedback.INSTANCE;
    
    /** Lexical handler for getting entity values */
    protected LexicalHandlerImpl mLexicalHandler = null;
    
   /** Category for this class. */
   protected static final Category CAT = 
      Category.getInstance(ImportHandlerBase.class.getName());
      
   /** Name of the elements accepted by subclass */
   protected abstract String acceptsElement();
      
   /**
    * The map is stored, not copied, so mappings added here are visible to every holder of the same
    * map.
    */
   final void setIdMap(Map pIdMap)
   {
      mIdMapper = pIdMap;
   }
      
   /***
    * Set the default section that all objects should end up in if not
    * another section is respecitified.
    */
   public void setDefaultSectionId(int pSectionId)
   {
      // A failed lookup is swallowed, and the import continues with whatever mDefaultSection held
      // before.
      try
      {
         ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
         mDefaultSection = ol.getSection(pSectionId);
      }
      catch (Exception e)
      {
         if (isWarning())
            logWarning("Error getting default section with id="+pSectionId+": "+e.getMessage());
      }
   }

   /**
    * Set the user object to be used as default, which should 
    * create all objects that cannot be specified by something else.
    */
   public void setDefaultUserId(int pPersonId)
   {
      try
      {
         ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
         // The lookup is scoped by mPublicationID, so setPublicationID must be called before this
         // setter.
         mDefaultUser = ol.getPerson(pPersonId, mPublicationID);
      }
      catch (Exception e)
      {
         if (isWarning())
            logWarning("Error getting default user with id="+pPersonId);
      }
   }

    /**
     * Gets the directory that is the arhive for successful imports.
     */
    public String getArchiveDirectory()
    {
        return mArchiveDirectory;
    }

    /**
     * Sets the directory that is the archive for successful imports.
     */
    public void setArchiveDirectory(String archiveDirectory)
    {
        mArchiveDirectory = archiveDirectory;
    }

    /**
     * Gets the directory that is the archive for unsuccessful imports.
     */
    public String getErrorDirectory()
    {
        return mErrorDirectory;
    }

    /**
     * Sets the directory that is the archive for unsuccessful imports.
     */
    public void setErrorDirectory(String errorDirectory)
    {
        mErrorDirectory = errorDirectory;
    }

   /**
    * Set the ErrorHandler for the parser
    */
   public void setErrorHandler(ErrorHandler pErrorHandler)
   {
      mErrorHandler = pErrorHandler;
   }

   /**
    * Get the ErrorHandler for the parser
    */
    public ErrorHandler getErrorHandler()
    {
        return mErrorHandler;
    }
    
   /**
    * Get a localid from the current object (for DTS). Used for mapping
    * real ids to ids in the XML file.
    */
   public String getLocalId()
   {
      return mLocalId;
   }

   /**
    * Set the localid from the current object (used by DTS).
    */
   public void setLocalId(String pId)
   {
      mLocalId = pId;
   }

   /**
    * Given a local id, returns the real id as working with the new
    * data. If no id is found for given localid -1 is returned.
    */
   public int getRealId(String pLocalId)
   {
      // The cast relies on every value being an Integer, which addRealId ensures for the entries
      // it adds.
      Integer id = (Integer)mIdMapper.get(pLocalId);
      if (id == null)
         return -1;
      return id.intValue();
   }

   /**
    * Adds an mapping from localid to a real id. Uses the real id in the 
    * IOObject.
    */
   protected void addRealId(IOObject pObject)
   {
      addRealId(pObject.getId());
   }

   /**
    * Adds an mapping from localid to a real id. Uses the given real id.
    */
   protected void addRealId(int pId)
   {
      // With a null or empty local id, no mapping is recorded and the real id cannot be found
      // later.
      if (!StringUtil.isEmpty(mLocalId))
      {
         mIdMapper.put(mLocalId, new Integer(pId));
      }
   }

   /**
    * Called before parsing of a file commences
    */
   public void setFileName(String pFileName)
   {
      mFileName = pFileName;
   }
   
   /**
    * The filename of the file currently being parsed
    * @return current filename or null if no file has been
    * supplied.
    */
   public String getFileName()
   {
      return mFileName;
   }
   
   /**
    *  Return if the Handler has completed its work successful.
    * If this returns false then the import should be rolled back.
    */
   public boolean isComplete()
   {
      return mComplete;
   }
   
   /**
    * Called when finished with the file, no matter if ok or not.
    */
   void cleanup()
   {
      
   }
   
   /**
    * Called when fatal errors occurs.
    */
   public void rollback()
   {
      
   }


   /**
    * Get directory part of a filename.
    * @return dir of filename (without trailing file separator), empty string on error.
    */
   public String getDir(String file)
   {
      String dir;
      
      if (!StringUtil.isEmpty(file))
      {
        // Only the last separator counts: "a/b/c.xml" gives "a/b", and a bare "c.xml" gives "".
        int sepIdx = file.lastIndexOf(File.separator);
        if(sepIdx >= 0) 
        {
         dir = new String(file.substring(0, sepIdx));
        } 
        else 
        {
         if (isDebug())
            CAT.debug("Fileseparator not found in getDir. Filename="+file);
         dir = "";
        }
      } 
      else 
      {
         if (isDebug())
            CAT.debug("Missing filename in getDir()");
         dir = "";
      }
      return dir;
   }

   public void setPublicationID(int pPublicationID)
   {
      mPublicationID = pPublicationID;
   }

    /**
    * @see org.xml.sax.ContentHandler#characters(char[], int, int)
    */
    public void characters(char[] aChar, int aStart, int aEnd)
        throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
        */
    public void endDocument() throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
        */
    public void endElement(String namespaceURI, String localName, String qName) 
        throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
        */
    public void endPrefixMapping(String prefix) throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
        */
    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
        */
    public void processingInstruction(String target, String data)
        throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     * The Locator object is shared among all callback so when an error is
     * found, this published property gives the position where error occured.
     * The returned Locator is only valid during parsing.
        */
    public void setDocumentLocator(Locator locator)
    {
        mLocator = locator;
    }

    /**
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
        */
    public void skippedEntity(String name) throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
        */
    public void startDocument() throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName, Attributes atts) 
        throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
        */
    public void startPrefixMapping(String prefix, String uri)
        throws SAXException
    {
    }

    /*---------------------------------------------------------------------
     + Help methods
    -----------------------------------------------------------------------*/

    /**
     * Get a ReferenceEntity with the saved source and sourceID information set.
     * Returns null if source or sourceID is missing.
     */
    protected ReferenceEntity checkUpdate(String source, String sourceID, String entityType)
        throws SQLException
    {
        ReferenceEntity aRef = null;
        if ((source != null) && (sourceID != null))
        {
            aRef = EntityManager.getEntityManager().getReferenceEntity(mPublicationID, source, sourceID, entityType);
        }
        return aRef;
    }

    /**
     * Converts a timestamp of the form YYYY-MM-DD HH:MM:SS.
     * If time is not included then 00:00:00.0 will be used.
     * If seconds are not included then :00.0 will be used.
     * @param pTimestamp the string to convert into a date
     * @returns null if the string can't be converted
     */
    protected Timestamp toTimestamp(String pTimestamp) throws SAXException
    {
        Timestamp stamp = null;
        String newDate = "";
        
        int length = pTimestamp.length();
        // A 10-character "YYYY-MM-DD" gets " 00:00:00.0" appended, and a 16-character "YYYY-MM-DD
        // HH:MM" gets ":00.0". Lengths of 19 or more pass unchanged. Lengths 11 to 15 also get the
        // full time appended and then fail to parse. A null argument throws before any check.
        if (length < 19)
        {
            if (length < 16)
                newDate = pTimestamp+" 00:00:00.0";
            else
                newDate = pTimestamp+":00.0";
        }
        else
            newDate = pTimestamp;

        try
        {
            // Timestamp.valueOf accepts only yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
            // IllegalArgumentException otherwise.
            stamp = Timestamp.valueOf(newDate);
        }
        catch (IllegalArgumentException e)
        {
            // The format problem is reported as a warning only. Unless the handler throws, the
            // caller gets null.
            warning(pTimestamp+" is wrong format (yyyy-mm-dd hh:mm:ss.fffffffff)", e);
        }
        return stamp;
    }
    
    /**
     * Inserts an element in a string buffer. Used when capturing dts content and indices.
     */
    protected void insertStartElement(StringBuffer pBuffer, String name, Attributes pAttributes, boolean pEmpty)
    {
        if (pBuffer == null)
            return;
            
        pBuffer.append("<");
        pBuffer.append(name);
        if (pAttributes != null)
        {
            // Attribute values are escaped, but the element name and attribute qNames are appended
            // as given.
            for (int i=0; i<pAttributes.getLength(); i++)
            {
                pBuffer.append(" ");
                pBuffer.append(pAttributes.getQName(i));
                pBuffer.append("=\"");
                String value = pAttributes.getValue(i);
                pBuffer.append(StringUtil.escapeHtmlLight(value));
                pBuffer.append("\"");
            }
        }
        // With pEmpty the tag closes itself ("<name .../>"). Otherwise the caller must append the
        // end tag later.
        if (pEmpty)
        {
           pBuffer.append("/");
        }
        pBuffer.append(">");        
    }

    /**
     * Inserts an element in a string buffer. Used when capturing dts content and indices.
     */
    protected void insertElement(String pInsert, StringBuffer pBuffer, String name, Attributes pAttributes)
    {
        if (pBuffer == null)
            return;
        
        // Null or empty content gives a self-closing tag. Otherwise pInsert is appended unescaped
        // between the tags: pInsert "x" with name "a" gives "<a>x</a>".
        boolean empty = StringUtil.isEmpty(pInsert);

        pBuffer.append("<");
        pBuffer.append(name);
        if (pAttributes != null)
        {
            for (int i=0; i<pAttributes.getLength(); i++)
            {
                pBuffer.append(" ");
                pBuffer.append(pAttributes.getQName(i));
                pBuffer.append("=\"");
                String value = pAttributes.getValue(i);
                pBuffer.append(StringUtil.escapeHtmlLight(value));
                pBuffer.append("\"");
            }
        }
        if (empty)
        {
           pBuffer.append("/");
        }
        pBuffer.append(">");        
        
        if (!empty)
        {
            pBuffer.append(pInsert);
            pBuffer.append("</");
            pBuffer.append(name);
            pBuffer.append(">");
        }
    }
    
    protected final boolean isDebug()
    {
        return CAT.isDebugEnabled();
    }
    
    protected void logDebug(String pMessage)
    {
        CAT.debug(mFileName+": "+pMessage);
    }
    
    protected final boolean isInfo()
    {
        return CAT.isInfoEnabled();
    }
    
    protected void logInfo(String pMessage)
    {
        CAT.info(mFileName+": "+pMessage);
    }
    
    protected final boolean isWarning()
    {
        return CAT.isEnabledFor(Priority.WARN);
    }
    
    protected void logWarning(String pMessage)
    {
        CAT.warn(mFileName+": "+pMessage);
    }
    
    protected void resetAborted()
    {
        mAborted = false;
    }

    protected boolean isAborted()
    {
        return mAborted;
    }

    /**
     * The handler is told only if it is an ImportErrorHandler, but the flag is set either way.
     * This does not throw, so callers must check isAborted.
     */
    protected void abort(String pMessage, Exception pException)
    {
        if (mErrorHandler instanceof ImportErrorHandler)
            ((ImportErrorHandler)mErrorHandler).abort(new SAXParseException(mFileName+": "+pMessage, mLocator, pException));
        mAborted = true;
    }
    
    protected void error(String pMessage, Exception pException) throws SAXException
    {
        // Line and column come from mLocator, which is only meaningful while parsing is in
        // progress.
        mErrorHandler.error(new SAXParseException(mFileName+": "+pMessage, mLocator, pException));
    }
    
    protected void fatalError(String pMessage, Exception pException) throws SAXException
    {
        // Whether parsing stops depends on the handler. LoggingErrorHandler throws here.
        mErrorHandler.fatalError(new SAXParseException(mFileName+": "+pMessage, mLocator, pException));
    }
    
    protected void warning(String pMessage, Exception pException) throws SAXException
    {
        mErrorHandler.warning(new SAXParseException(mFileName+": "+pMessage, mLocator, pException));
    }
    
    public void setFeedback(ImporterFeedback pFeedback)
    {
        mFeedback = pFeedback;
    }
    
    public ImporterFeedback getFeedback()
    {
        return mFeedback;
    }

    public void setLexicalHandler(LexicalHandler pLexical)
    {
        // Any other LexicalHandler is ignored, and the previous value is kept.
        if (pLexical instanceof LexicalHandlerImpl)
            mLexicalHandler = (LexicalHandlerImpl) pLexical;
    }
    
    public LexicalHandlerImpl getLexicalHandler()
    {
        return mLexicalHandler;
    }
}
