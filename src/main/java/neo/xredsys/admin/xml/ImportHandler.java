/*
 * Imports one XML file of content objects. The file's bytes can first pass through pre-filters
 * chosen by file extension, then through a chain of SAX filters, and this handler receives the
 * parse events last. A start tag seen while no element is open picks a registered
 * ImportHandlerBase by tag name; that handler gets every event until its own end tag closes it,
 * and it is rolled back if it did not complete. An abort rolls back only the current element,
 * while any other exception rolls it back and stops the whole parse. Afterwards the file is
 * archived, moved to the error directory, or left in place if deferred, and an e-mail report may
 * be built; per-file state is reset in the finally block of importData(String).
 */
package neo.xredsys.admin.xml;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

import neo.util.FileUtil;
import neo.util.StringUtil;
import neo.xredsys.Publication;
import neo.xredsys.api.EventManager;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Person;
import neo.xredsys.api.Section;
import neo.xredsys.email.EmailEvent;
import neo.xredsys.email.EmailSender;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The parser for the article exchange format.
 */
public class ImportHandler extends
    LexicalHandlerImpl implements
    ContentHandler, ImporterInterface {
    /**
     * Name of the document's root element; startElement suppresses its "could not understand"
     * debug message for a tag spelled the same way.
     */
    public static final String ROOT = "drasatia";

    /**
     * Path of the file being imported. It is set by importData(String), read by
     * createDocumentFromLocalFile, passed to each handler and used when the file is moved at the
     * end.
     */
    private String mFileName = null;
    /**
     * Handed to every handler in init and used as the scope for the section and user lookups, so
     * it should be set before the default section or user name is resolved.
     */
    private int mPublicationID;
    private String mPublicationName;
    /**
     * Default section for articles.
     */
    private int mSectionID;
    /**
     * Looked up lazily by getSectionID only when no positive section id has been set.
     */
    private String mSectionName;

    /**
     * Default user for articles.
     */
    private int mUserID;
    /**
     * Looked up lazily by getDefaultUserID only when no positive user id has been set.
     */
    private String mUserName;

    /**
     * The publication we are importing for.
     */
    private Publication mPublication;

    /**
     * The current handler (used when we are handling a certain
     * element type, as article.)
     */
    private ImportHandlerBase mCurrentHandler = null;

    /** The document locator (used for the SAXParserException). */
    private Locator mLocator = null;

    /** The importer error handler*/
    private ImportErrorHandler mErrorHandler = new
	ImportErrorHandler();

    /**
     * Both directories are handed to every handler in init and used by importData(String) when it
     * moves the finished file.
     */
    private String mArchiveDirectory = null;
    private String mErrorDirectory = null;

    /**
     * Number of elements seen while parsing the current file,
     * including those that failed.
     */
    private int mNumberOfElements = 0;

    /**
     * Shared logger. Most messages are guarded by level checks so the strings are built only when
     * needed.
     */
    protected final static Category CAT = 
          Category.getInstance(ImportHandler.class);

    /**
     * The importHandlers responsible for handling a specific type
     */
    private HashMap mHandlers = new HashMap();


    /**
     * The feedback reporter is used to send messages regarding 
     * the import to all feedback consumers.
     */
    private ImporterFeedback mFeedback = ImporterFeedback.INSTANCE;

    //########################  Report Settings  ################################

    /**
     * Map from ImportHandler.Result to ReportConfiguration.
     */
    private final Map mReportConfigurations = new HashMap();
    /**
     * importData(String) can switch this off when the report setup is incomplete, and nothing
     * turns it back on for later files.
     */
    private boolean mEnableReports;
    private EmailSender mEmailSender;

    /**
     * The SAX filter, used before insertion
     */
    private Map mFilter = new HashMap();
    /**
     * Maps a file extension without its dot, or "default", to PreFilter arrays that rewrite the
     * raw bytes before parsing.
     */
    private Map mPreFilter = new HashMap();
    /**
     * Cleared at the start of each importData(InputSource) and passed to every SAX filter; it
     * holds "systemId" and one "report.<result>" entry per configured report.
     */
    private HashMap mFilterParameters = new HashMap();
    /**
     * Shared with every handler through setIdMap so elements in one file can refer to each other,
     * and cleared after each file.
     */
    private Map mIdMapper = new HashMap();


    /**
     * Installs a NullFilter under "default" so importData(InputSource) always finds a filter
     * chain, even when nothing is configured for the file's extension.
     */
    public ImportHandler() {
        mErrorHandler.setFeedback(mFeedback);

        // setting defaults
        SAXFilter[] f = new SAXFilter[1];
        f[0] = new NullFilter();
        mFilter.put("default", f);
    }

    public String getRevision() {
        return "$Revision: #2 $";
    }

    public void setFileName(String pFileName) {
        mFileName = pFileName;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * Keys each handler by the element name it accepts, so a later handler for the same name
     * replaces an earlier one; a null array is ignored and earlier entries stay. A non-empty map
     * stops init from installing its built-in handlers.
     */
    public void setImportHandlers(ImportHandlerBase[] pHandlers) {
        if (pHandlers == null) { return; }
        for (int i=0; i<pHandlers.length; i++) {
            mHandlers.put(pHandlers[i].acceptsElement(), pHandlers[i]);
        }
    }

    /**
     * The array follows HashMap iteration order, not the order the handlers were given in.
     */
    public ImportHandlerBase[] getImportHandlers() {
        return (ImportHandlerBase[]) mHandlers.values().toArray(
                new ImportHandlerBase[0]);
    }

    public String getArchiveDirectory() {
        return this.mArchiveDirectory;
    }

    public void setArchiveDirectory(String pDir) {
        mArchiveDirectory = pDir;
    }

    public String getErrorDirectory() {
        return this.mErrorDirectory;
    }

    public void setErrorDirectory(String pDir) {
        mErrorDirectory = pDir;
    }

    /**
     * Counts start tags that reach a handler, nested children included. An unrecognised top-level
     * tag returns early and is not counted, nor is one whose handler throws a non-abort exception,
     * and importData(String) resets the count to 0 before it returns.
     */
    public int getNumberOfElements() {
	return mNumberOfElements;
    }
    
    public int getNumberOfErrors() {
	return mErrorHandler.getErrors() + mErrorHandler.getFatalErrors();
    }

    public int getNumberOfInsertedElements() {
	return -1;
    }

    public Vector getParseErrors() {
	return mErrorHandler.getErrorMessages();
    }

    public int getPublicationID() {
	return mPublicationID;
    }
    
    /**
     * Set the publication to import to.
     */
    public void setPublicationID(int pPublicationID) {
	// Handlers receive the new id only at the next init, which runs at the start of each
	// importData(InputSource).
	mPublicationID = pPublicationID;
    }
    
    /**
     * Resolves the name to an id at call time; a name with no matching publication leaves the
     * current id unchanged.
     */
    public void setPublicationName(String pPublicationName) {
        IOAPI api = IOAPI.getAPI();
        ObjectLoader ol = api.getObjectLoader();
        neo.xredsys.api.Publication pub = ol.getPublication(pPublicationName);
        if (pub != null) {
            mPublicationID = pub.getId();
        }
    }

    /**
     * A positive id wins. Otherwise the name is tried first as a unique name and then as a plain
     * section name, and a resolved id is cached so later calls skip both lookups. The result is -1
     * when neither lookup finds the section.
     */
    public int getSectionID() {
        if (mSectionID > 0) { return mSectionID; }

        if (mSectionName != null) {
            IOAPI api = IOAPI.getAPI();
            ObjectLoader ol = api.getObjectLoader();
            Section s = null;
            try {
                s = ol.getSectionByUniqueName(mPublicationID,
                        mSectionName);
            } catch (NoSuchObjectException e) {}
            // If this second lookup returns normally, its result replaces the first lookup's
            // result; if it throws, the first result is kept.
            try {
                s = ol.getSection(mPublicationID, mSectionName);
            } catch (NoSuchObjectException e) {}

            if (s != null) {
                mSectionID = s.getId();
                return mSectionID;
            }
        }
        return -1;
    }

    public void setSectionID(int pSectionID) {
        mSectionID = pSectionID;
    }

    public void setDefaultSectionName(String pSectionName) {
        mSectionName = pSectionName;
    }

    /**
     * A positive id wins; otherwise the user name is resolved within the current publication and
     * cached, and the result is -1 when no user is found.
     */
    public int getDefaultUserID() {
        if (mUserID > 0) { return mUserID; }

        if (mUserName != null) {
            IOAPI api = IOAPI.getAPI();
            ObjectLoader ol = api.getObjectLoader();
            Person user = ol.getUser(mUserName, mPublicationID);
            if (user != null) {
                mUserID = user.getId();
                return mUserID;
            }
        }
        return -1;
    }

    public void setDefaultUserID(int pUserID) {
        mUserID = pUserID;
    }

    public void setDefaultUserName(String pUserName) {
        mUserName = pUserName;
    }

    /**
     * Stored under "default", the key createDocumentFromLocalFile falls back to when no pre-filter
     * matches the file's extension.
     */
    public void setPreFilter(PreFilter[] pFilter) {
        mPreFilter.put("default", pFilter);
    }

    public PreFilter[] getPreFilter() {
        return getPreFilter("default");
    }

    /**
     * Strips one leading dot, so ".xml" and "xml" end up under the same key.
     */
    public void setPreFilter(String extension, PreFilter[] pFilter) {
        if (extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        if (CAT.isDebugEnabled()) {
            CAT.debug("Setting filter " + pFilter[0] + 
                        " for filetype " + extension);
        }
        mPreFilter.put(extension, pFilter);
    }

    /**
     * The key is used as given, with no dot stripping, so callers pass the extension without its
     * dot as createDocumentFromLocalFile does.
     */
    public PreFilter[] getPreFilter(String extension) {
        return (PreFilter[]) mPreFilter.get(extension);
    }

    public Map getPreFilterMap() {
        return mPreFilter;
    }

    /**
     * Both one-argument overloads write the "default" entry and replace the NullFilter installed
     * by the constructor.
     */
    public void setFilter(String[] pFilter) {
        setFilter("default", pFilter);
    }

    public void setFilter(SAXFilter[] pFilter) {
        setFilter("default", pFilter);
    }

    public SAXFilter[] getFilter() {
        return getFilter("default");
    }

    /**
     * Wraps all the given names in a single XslFilter. The extension key is stored as given,
     * without the leading-dot stripping done by the SAXFilter overload.
     */
    public void setFilter(String extension, String[] pFilter) {
        XslFilter f = new XslFilter();
        f.setFilter(pFilter);
        SAXFilter[] filter = new SAXFilter[1];
        filter[0] = f;
        mFilter.put(extension, filter);
    }

    /**
     * Strips one leading dot, so ".xml" and "xml" end up under the same key.
     */
    public void setFilter(String extension, SAXFilter[] pFilter) {
        if (extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        if (CAT.isDebugEnabled()) {
            CAT.debug("Setting filter " + pFilter[0] + 
                        " for filetype " + extension);
        }
        mFilter.put(extension, pFilter);
    }

    public Map getFilterMap() { 
        return mFilter; 
    }

    /**
     * Returns null when nothing is registered for the extension; importData(InputSource) then
     * falls back to "default".
     */
    public SAXFilter[] getFilter(String extension) {
        if (extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        return (SAXFilter[]) mFilter.get(extension);
    }

    /**
     * Main import method, running the content through the configured
     * SAX filters before parsing it.
     */
    public void importData(InputSource pContent)
                        throws SAXException, IOException {
        // Checked before init so a null source changes no state.
        if (pContent == null) {
            throw new IllegalArgumentException("InputSource == null");
        }

        // Pushes the current publication, section, user and directory settings into every handler,
        // so setter changes take effect from the next import.
        init();
        ReaderQueue reader = null;

        try {
            // Cleared so parameters from a previous file do not reach this file's filters.
            mFilterParameters.clear();

            // The user event source for the Import handler is called "import"
            IOAPI.getAPI().getEventManager();
            // Events raised during the import are tagged with the source "import"; the finally
            // block sets it back to null.
            EventManager.eventSource.set("import");
            // Paired with finished() in the finally block, so the feedback sees the end of the
            // import even when parsing throws.
            getFeedback().started();
            reader = ReaderQueue.getInstance();

            mFilterParameters.put("systemId",pContent.getSystemId());

            // add the report configurations to the filter parameters
            // so that they are available at any point in the chain of
            // filters.
            if (getEnableReports()) {
                // For each result that has a configuration, the configuration is exposed to the
                // filters under a key such as "report.warning" and reset before this file is
                // parsed.
                Iterator i = Result.VALUES.iterator();
                while (i.hasNext()) {
                    Result possibleResult = (Result)i.next();
                    if (getReportConfiguration(possibleResult) != null) {
                        mFilterParameters.put("report." +
                            possibleResult.toString(),
                            getReportConfiguration(possibleResult));
                        getReportConfiguration(possibleResult).reset();
                    }
                }
            }

            // The extension of the system id selects the SAX filter chain, and the "default" chain
            // is used when that extension has none.
            String extension = FileUtil.getExtensionNoDot(
                pContent.getSystemId());
            SAXFilter[] filter = getFilter(extension);
            if (filter == null) {
                filter = getFilter("default");
            }
            // The chain is built back to front: each filter wraps the handler after it. With
            // filters [A, B], B wraps this object first and A then wraps B's result, so the parser
            // feeds A, A feeds B, and B feeds this handler.
            ContentHandler next = this;
            for (int i = filter.length - 1; i >=0; i--) {
                if (CAT.isDebugEnabled()) {
                    CAT.debug("Applying filter: " + filter[i] + 
                                " for filetype " + extension);
                }
                next = filter[i].filter(next, mFilterParameters);
                // A null link would leave the chain without its end, so the import stops here
                // before any parsing.
                if (next == null) {
                    CAT.error("Filter configuration returned null when "
                            + "applying filter " + filter[i]);
                    throw new NullPointerException("A Filter returned null!");
                }
            }
            if (CAT.isInfoEnabled()) {
                CAT.info("Starting to parse: ");
                CAT.info("content      : " + pContent);
                CAT.info("next         : " + next);
                CAT.info("mErrorHandler: " + mErrorHandler);
            }
            // The head of the chain receives the parse events, and mErrorHandler collects the
            // parse errors that getNumberOfErrors and importData(String) later read.
            reader.parseSAX(pContent, next, mErrorHandler, this);
        } finally {
            // Runs on success and failure alike, so the feedback is always told the import
            // finished and the event source is cleared.
            getFeedback().finished();
            // The user event source is undefined after import
            IOAPI.getAPI().getEventManager();
            EventManager.eventSource.set(null);
        }
    }

    /**
     * Creates an input source for the current file, applying the
     * pre-filters configured for its extension (or the default ones).
     */
    public InputSource createDocumentFromLocalFile() throws IOException {
        if (CAT.isDebugEnabled()) {
            CAT.debug("Creating an input stream from file '" +
                        mFileName + "'");
        }
        // importData(String) catches this FileNotFoundException and reports the file as a FAILURE.
        if (mFileName == null) {
            throw new FileNotFoundException("Cannot create "
                + "InputSource (fileName == null).");
        }

	InputSource source = null;
        File file = new File(mFileName);

        if (!file.exists()) {
            throw new FileNotFoundException(file.toString());
        }

        // Pre-filters are chosen by the extension without its dot, falling back to "default". With
        // no pre-filter, or an empty array, the parser reads the file itself from its URL.
        PreFilter[] filter = (PreFilter[]) mPreFilter.get(
                FileUtil.getExtensionNoDot(mFileName));
        if (filter == null) {
            filter = (PreFilter[]) mPreFilter.get("default");
        }

        if (filter != null && filter.length > 0) {
            // The first pre-filter gets the file size; each later one gets the byte count returned
            // by the filter before it.
            long length = file.length();
            InputStream in = new BufferedInputStream(
                new FileInputStream(file));

            // Each pre-filter consumes the whole stream and returns a byte array, and its input
            // stream is closed even if the filter throws. For example, with two filters on a
            // 10-byte file, the first gets the file stream and 10; if it returns 8 bytes, the
            // second gets an in-memory stream and 8.
            for (int i = 0; i < filter.length; i++) {
                if (CAT.isDebugEnabled()) {
                    CAT.debug("Applying prefilter: " + filter[i] + 
                            " for filetype " + 
                            FileUtil.getExtensionNoDot(mFileName));
                }
                byte[] filtered;
                try {
                    filtered = filter[i].filter(in, length);
                } finally {
                    in.close();
                }
                length = filtered.length;
                in = new ByteArrayInputStream(filtered);
            }

            // The system id is set to the file name so importData(InputSource) can pick the SAX
            // filter chain by extension and pass "systemId" to the filters.
            source = new InputSource(in);
            source.setSystemId(mFileName);
        } else {
            // The system id becomes a file URL, which still ends in the file's extension for the
            // SAX filter lookup.
            source = new InputSource(file.toURL().toString());
        }
        return source;
    }

    /**
     * Given a file, it is parsed. 
     */
    public void importData(String pFile) {
        // The result and error message set below are read by the finally block to decide where the
        // file goes and what the report says.
        String errorMessage = null;
        Result result = Result.SUCCESS;

        // Ensure reports are properly configured
        if (getEnableReports()) {
            if (!(getFeedback() instanceof BasicImporterFeedback)) {
                CAT.error("For an ImportHandler to generate reports, it must " +
                    "be configured with a BasicImporterFeedback component.");
                setEnableReports(false);
            }

            if (getEmailSender() == null) {
                CAT.error("For an ImportHandler to generate reports, it must " +
                    "be configured with a MailSender component. " +
                    "Consider using emailSender=/neo/io/services//MailSender");
                setEnableReports(false);
            }

            if (getAllConfigurations().length == 0) {
                CAT.error("For an ImportHandler to generate reports, it must " +
                    "be configured with at least one type of report, " +
                    "in the form of a ReportConfiguration component.");
                setEnableReports(false);
            }
            
            if (!getEnableReports()) {
                CAT.error("E-mail Reports will be disabled for this import.");
            }
        }

        try {
            // Must come before createDocumentFromLocalFile, which reads the file name from this
            // field.
            setFileName(pFile);

            importData(createDocumentFromLocalFile());
            // The error handler can flag an abort without any exception reaching this method; the
            // file is then left in place to be imported again.
            if (mErrorHandler.isAborted()) {
                // the file should be reimported later
                result = Result.DEFERRED;
            }
        } catch (FileNotFoundException ioe) {
            if (CAT.isInfoEnabled())
                CAT.info(getFileName() + ": " + ioe);

            errorMessage = "File Not Found: " + ioe.getMessage();
            result = Result.FAILURE;
            // Returning from a catch block still runs the finally block, which moves the file and
            // sends the report.
            return;
        } catch (AbortException ae) {
            // DEFERRED leaves the file where it is instead of moving it to the archive or error
            // directory.
            result = Result.DEFERRED;
            errorMessage = ae.getDetailedMessage();
            if (ae.getMessage() != null) {
                errorMessage += " (" + ae.getMessage() + ")";
            }
            return;
        } catch (FailureException fe) {
            result = Result.FAILURE;
            errorMessage = fe.getDetailedMessage();
            if (fe.getMessage() != null) {
                errorMessage += " (" + fe.getMessage() + ")";
            }
            return;
        } catch (SAXParseException spe) {
            result = Result.FAILURE;
            if (spe.getException() instanceof AbortException) {
                result = Result.DEFERRED;
                AbortException abort = (AbortException) spe.getException();
                errorMessage = abort.getDetailedMessage();
                if (abort.getMessage() != null) {
                    errorMessage += " (" + abort.getMessage() + ")";
                }
                return;
            } else if (spe.getException() instanceof FailureException) {
                // The result stays FAILURE, as set at the top of this catch block.
                FailureException fe = (FailureException) spe.getException();
                errorMessage = fe.getDetailedMessage();
                if (fe.getMessage() != null) {
                    errorMessage += " (" + fe.getMessage() + ")";
                }
                return;
            }

            CAT.warn(getFileName() + ": " + spe.toString());
            if (CAT.isDebugEnabled()) {
                CAT.debug("Stack trace:", spe);
            }
            if (spe.getException() != null) {
                if (CAT.isDebugEnabled()) {
                    CAT.debug("Stack trace:", spe.getException());
                }
            }
            // This covers real parse errors and the "Operation aborted by user!" stop raised by
            // endElement.
            errorMessage = spe.getMessage();
            return;
        } catch (Exception e) {
            result = Result.FAILURE;
            CAT.warn(getFileName() + ": " + e.toString());
            if (CAT.isDebugEnabled()) { 
                CAT.debug("Stack trace:", e); 
            }
            // A message "x" produces "Unhandled error (x)"; when the message is null, the
            // exception's toString is used instead.
            errorMessage = ("Unhandled error");
            if (e.getMessage() != null) {
                errorMessage += " (" + e.getMessage() + ")";
            } else {
                errorMessage += " (" + e.toString() + ")";
            }
            return;
        } finally {
            // Local ids from this file must not resolve for elements of the next file.
            mIdMapper.clear();
            // When parsing stops while an element is open, its handler is cleaned up and dropped
            // so the next file starts with no current handler.
            if (mCurrentHandler != null) {
                mCurrentHandler.cleanup();
                mCurrentHandler = null;
            }
            // A file with any error or fatal error goes to the error directory even if its result
            // is SUCCESS; for example, a SUCCESS run with two recorded errors is still filed as an
            // error.
            if (result != Result.DEFERRED) {
                // Deferred files are left in place; others are moved
                // to the error or archive directory.
                if (mErrorHandler.getErrors() > 0 || 
                        mErrorHandler.getFatalErrors() > 0
                        || result == Result.FAILURE) {
                    FileUtil.moveFile(this.getErrorDirectory(),
                        this.getFileName());
                } else {
                    FileUtil.moveFile(this.getArchiveDirectory(),
                        this.getFileName());
                }
            }

            if (getEnableReports()) {
	            // This cast works because the checks at the top turn reports off whenever the
	            // feedback is not a BasicImporterFeedback.
	            BasicImporterFeedback feedback = 
	                (BasicImporterFeedback) getFeedback();
	            StringBuffer buffer = new StringBuffer();

	            // A SUCCESS with a non-empty warning report becomes WARNING, so a run with
	            // warnings is reported through the warning configuration.
	            if (result == Result.SUCCESS) {
	                ReportConfiguration warnConfig = getReportConfiguration
	                    (Result.WARNING);

	                String warnReport = warnConfig == null
	                    ? null
	                    : warnConfig.getCurrentReport();

	                if (!StringUtil.isEmpty(warnReport)) {
	                    result = ImportHandler.Result.WARNING;
	                }
	            }

	            // The report body starts with the current report of the configuration for the
	            // final result, if that result has one.
	            if (getReportConfiguration(result) != null) {
	                String report = getReportConfiguration(result).
	                    getCurrentReport();
	                
	                if (!StringUtil.isEmpty(report)) {
	                    buffer.append(report);
	                }
	            }
	            
	            // A WARNING report also includes the success report text after the warning text.
	            if (result == ImportHandler.Result.WARNING) {
	                ReportConfiguration successConfig = getReportConfiguration
	                    (Result.SUCCESS);

	                String successReport = null;
	                if (successConfig != null) {
	                    successReport = successConfig.getCurrentReport();
	                }

	                if (!StringUtil.isEmpty(successReport)) {
	                    buffer.append(successReport);
	                }
	            }

	            if (errorMessage != null) {
	                buffer.append(errorMessage);
	                buffer.append('\n');
	            }

	            if (getReportConfiguration(result) != null) {
	                if (getReportConfiguration(result).getIncludeStatistics()) {
	                    buffer.append("Running time: ");
	                    // Running time is shown in seconds with one decimal, truncated by integer
	                    // arithmetic. For 12345 ms, 12345/1000 is 12 and (12345%1000)/100 is 3,
	                    // giving "12.3 seconds"; 12399 ms also shows 12.3.
	                    buffer.append(feedback.getRunningTime() / 1000L);
	                    buffer.append('.');
	                    buffer.append((feedback.getRunningTime() % 1000L) / 100L);
	                    buffer.append(" seconds\n");
	    
	                    buffer.append("File name   : ");
	                    buffer.append(new File(getFileName()).getName());
	                    buffer.append('\n');
	                    buffer.append('\n');
	    
	                    // One line per import type, giving that type's success and failure counts
	                    // from the feedback.
	                    Iterator i = feedback.getImportTypes().iterator();
	                    while (i.hasNext()) {
	                        String type = (String) i.next();
	                        buffer.append(type);
	                        buffer.append(": ");
	                        buffer.append(feedback.getSuccessCount(type));
	                        buffer.append(" ok; ");
	                        buffer.append(feedback.getFailureCount(type));
	                        buffer.append(" failed.\n");
	                    }
	    
	                }
	            }

	            buffer.append("----------------------------------------"
	                + "------------------------------\n");
	            // Every message collected by the feedback follows the separator, one per line.
	            Iterator i = feedback.getMessages().iterator();
	            while (i.hasNext()) {
	                buffer.append(i.next());
	                buffer.append('\n');
	            }

	            // sendEmailReport decides whether this result's configuration is enabled and
	            // whether a sender is available.
	            sendEmailReport(buffer.toString(), result);
            }

            // Resetting here means getNumberOfElements is 0 once this method returns.
            mErrorHandler.reset();
	    mNumberOfElements = 0;
	}
    }

    /**
     * Receive notification of character data.
     * @param ch the input.
     * @param start the position.
     * @param length the input length.
     */
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        // Text outside a handled element is ignored. An abort drops only the current element,
        // while any other exception goes to abortAll, which throws and ends the parse.
        if (mCurrentHandler != null) {
            try {
                mCurrentHandler.characters(ch, start, length);
            } catch (AbortException ae) {
                abortCurrentElement(ae);
            } catch (Exception e) {
                abortAll(e);
            }
        }
    }


    /**
     * Receive notification of the end of the document.
     */
    public void endDocument() throws SAXException {
        // A handler still open at the end, such as a "category" handler that endElement never
        // closes, is rolled back if incomplete and then released.
        if (mCurrentHandler != null) {
            if (!mCurrentHandler.isComplete()) {
                mCurrentHandler.rollback();
            }
            mCurrentHandler.setFeedback(null);
            mCurrentHandler = null;
        }
    }


    /**
     * Receive notification of the end of an element.
     */
    public void endElement(String namespaceURI, String localName,
                        String qName) throws SAXException {
        // Every end tag goes to the current handler first, so it can finish nested elements.
        if (mCurrentHandler != null) {
            try {
                mCurrentHandler.endElement(namespaceURI, localName, qName);
            } catch (AbortException ae) {
                // abortCurrentElement clears the current handler, so the return avoids calling
                // acceptsElement on null below.
                abortCurrentElement(ae);
                return;
            } catch (Exception e) {
                abortAll(e);
            }
            // The handler closes at the first end tag with the name it accepts, so a nested
            // element of that same name ends it early. "category" is excluded and stays current
            // until endDocument or an abort.
            if (mCurrentHandler.acceptsElement().equals(qName)
                            && !"category".equals(qName)) {
                // A handler signals success through isComplete; without it, whatever the handler
                // did for this element is rolled back.
                if (!mCurrentHandler.isComplete()) {
                    mCurrentHandler.rollback();
                }
                mCurrentHandler.setFeedback(null);
                mCurrentHandler = null;
                // A user stop is checked only when a top-level element closes. importData(String)
                // reports the resulting SAXParseException as a FAILURE and moves the file to the
                // error directory.
                if (!getFeedback().isStillSupposedToRun()) {
                    throw new org.xml.sax.SAXParseException(
                        "Operation aborted by user!", mLocator);
                }
            }
        }
    }

    /**
     * End the scope of a prefix-URI mapping.
     * @param prefix the prefix.
     */
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    /**
     *Ignorable whitespace.
     * @param ch the whitespace.
     * @param start the start position in the array.
     * @param length the number of whitespace characters to be read.
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {
    }


    /**
     * Processing instruction.
     * @param target the processing instruction target.
     * @param data the processing instruction data, or null if none was supplied.
     */
    public void processingInstruction(String target, String data)
        throws SAXException {
    }


    public void setDocumentLocator(Locator locator) {
        // The locator is kept for building SAXParseExceptions and handed to each handler when it
        // starts, and to the feedback here.
        mLocator = locator;
        getFeedback().setLocator(mLocator);
    }

    /**
     * Skipped entity.
     */
    public void skippedEntity(String name) throws SAXException {
    }


    /**
     * Receive notification of the beginning of the document.
     */
    public void startDocument() throws SAXException {
    }




    /**
     * Receive notification of the beginning of an element.
     */
    public void startElement(String namespaceURI, String localName,
                            String qName, Attributes atts)
                            throws SAXException {
        try {
            // While an element is open, every nested start tag goes to its handler rather than
            // being matched against the registered handlers.
            if (mCurrentHandler != null) {
                mCurrentHandler.startElement(namespaceURI, localName,
                                        qName, atts);
            } else {
                // An unrecognised tag is skipped, but its children still reach this lookup, so a
                // known element nested inside an unknown one is handled.
                if (!mHandlers.containsKey(qName)) {
                    if (CAT.isDebugEnabled() && !"drasatia".equals(qName)) {
                        CAT.debug("Could not understand element of type: "
                            + qName);
                    }
                    return;
                }
                if (CAT.isDebugEnabled()) {
                    CAT.debug("Handling type: " + qName);
                }
                // The same handler instance serves every element of its type, so it is rewired
                // here each time one starts.
                mCurrentHandler = (ImportHandlerBase) mHandlers.get(qName);
                mCurrentHandler.setFeedback(getFeedback());
                mCurrentHandler.setDocumentLocator(mLocator);
                mCurrentHandler.setLexicalHandler(this);
                mCurrentHandler.setIdMap(mIdMapper);
                // Tells the error handler which element type later errors belong to.
                mErrorHandler.setType(qName);
                mCurrentHandler.setFileName(getFileName());
                // The element's "id" attribute, which may be null, becomes the local id the
                // handler can record in the shared id map.
                mCurrentHandler.setLocalId(atts.getValue("id"));
                mCurrentHandler.startElement(namespaceURI, localName,
                                            qName, atts);
            }
        } catch (AbortException ae) {
            abortCurrentElement(ae);
        } catch (Exception e) {
            abortAll(e);
        }
    	// Reached after a handled abort but not after abortAll, which always throws.
    	mNumberOfElements++;
    }

    /**
     * Builds the fatal message from the current handler, rolls that handler back and records a
     * fatal entry and a failure for its type. It then throws a SAXParseException so the parser
     * stops: an existing SAXParseException is rethrown as is, and anything else is wrapped with
     * the locator and the original as cause for importData(String) to inspect. The current handler
     * is not cleared here; the finally block of importData(String) cleans it up.
     */
    private void abortAll(Exception pException) throws SAXParseException {
        String fatal = "Got unhandled exception from "
            + mCurrentHandler.acceptsElement() + ": "
            + pException.getMessage();
        mCurrentHandler.rollback();
        getFeedback().addFatal(fatal);
        getFeedback().failure(mCurrentHandler.acceptsElement());

        if (pException instanceof SAXParseException) {
            throw (SAXParseException) pException;
        } else {
            throw new org.xml.sax.SAXParseException(fatal, mLocator,
                pException);
        }
    }

    /**
     * Parsing continues after this. Any remaining child events of the aborted element are then
     * treated as top-level tags, so a child whose name matches a registered handler starts a new
     * one.
     */
    private void abortCurrentElement(Exception pException) {
        mCurrentHandler.rollback();
        String info = "Element " + mCurrentHandler.acceptsElement() +
            " aborted. Parsing will continue with next element: " +
            pException.getMessage();

        if (CAT.isInfoEnabled()) {
            CAT.info(info);
        }
        getFeedback().addInfo(info);
        getFeedback().failure(mCurrentHandler.acceptsElement());
        mCurrentHandler = null;
    }

    /**
     * Begin the scope of a prefix-URI mapping.
     * @param prefix the prefix.
     * @param uri the URI.
     */
    public void startPrefixMapping(String prefix, String uri)
        throws SAXException {
    }


    private void init() {
        // Built-in handlers are installed only when none were configured; otherwise the configured
        // map is used unchanged.
        if (mHandlers.size() == 0) {
            CAT.info("The import service is not configured properly. "
                    + "Please add the property importHandlers to the "
                    + "configuration file. Configuring with article, "
                    + "multimediaGroup, person, ioSection, frontpage  and "
                    + "link importer (and category and forum if the "
                    + "plugins are installed).");
            mHandlers.put("article", new ArticleImportHandler());
            mHandlers.put("multimediaGroup", new MultimediaImportHandler());
            mHandlers.put("person", new PersonImportHandler());
            mHandlers.put("link", new LinkImportHandler());
            mHandlers.put("ioSection", new SectionImportHandler());
            mHandlers.put("eceTopic", new TopicImportHandler());
            mHandlers.put("frontpage", new FrontpageImportHandler());
            // Optional handlers are loaded by reflection. When a class is absent, the exception is
            // ignored and elements of that type are simply skipped as unrecognised.
            try {
                mHandlers.put("category", Class.forName(
                    "com.drasatia.category.CategoryImportHandler")
                    .newInstance());
            } catch (Exception ignore) {}
            try {
                mHandlers.put("forum", Class.forName(
                    "com.drasatia.forum.ForumImportHandler").newInstance());
                mHandlers.put("posting", Class.forName(
                    "com.drasatia.forum.PostingImportHandler").newInstance());
            } catch (Exception ignore) {}
        }
        // Runs on every import, so settings changed through the setters reach all handlers. A
        // section or user that cannot be resolved is passed on as -1.
        Iterator it = mHandlers.values().iterator();
        while (it.hasNext()) {
            ImportHandlerBase handler = (ImportHandlerBase) it.next();
            handler.setPublicationID(mPublicationID);
            handler.setErrorHandler(mErrorHandler);
            handler.setDefaultSectionId(getSectionID());
            handler.setDefaultUserId(getDefaultUserID());
            handler.setArchiveDirectory(mArchiveDirectory);
            handler.setErrorDirectory(mErrorDirectory);
        }
    }

    public void sendEmailReport(String pMessage, Result pResult) {
        ReportConfiguration config = getReportConfiguration(pResult);
        // Each guard logs and returns without throwing, so a missing report setup never affects
        // the import result.
        if (config == null || !config.isEnabled()) {
            CAT.info("The report configuration is disabled. "
                        + "An report will not be generated.");
            return;
        }

        if (getEmailSender() == null) {
            CAT.error("Email report was requested to "
                + config.getRecipients() + ", but no email sender"
                + " was configured. "
                + " Consider using /neo/io/services/MailSender");
            return;
        }

        if (!getEmailSender().isEnabled()) {
            CAT.error("Email report was requested to "
                + config.getRecipients() + ", but the email sender"
                + " service was disabled.");
            return;
        }

        try {
            if (CAT.isInfoEnabled()) {
                CAT.info("Sending report to " + config.getRecipients());
            }
            EmailEvent event = new EmailEvent();
            event.setSubject(config.getSubject());
            // The mail body is the configuration's boilerplate, a separator line, then the report
            // built by importData(String).
            event.setContent(config.getBoilerplate()
                        + "\n----------------------------------------"
                        + "------------------------------\n" + pMessage);
            // The recipient string is parsed as an address list; a parse or send error is caught
            // below and only logged.
            event.setRecipients(InternetAddress.parse(
                config.getRecipients()));
            getEmailSender().sendMessage(event);
        } catch (Exception e) {
            CAT.error("Attempting to send e-mail report to "
                + "recipients failed:" + e);
            CAT.debug("Stack trace: ", e);
        }
    }

    public void setFeedback(ImporterFeedback pFeedback) {
        // Keeps the error handler reporting to the same feedback as this class and its handlers.
        mFeedback = pFeedback;
        mErrorHandler.setFeedback(pFeedback);
    }

    public ImporterFeedback getFeedback() {
        return mFeedback;
    }

    public void setEmailSender(EmailSender pEmailSender) {
        mEmailSender = pEmailSender;
    }

    public EmailSender getEmailSender() {
        return mEmailSender;
    }

    public void addReportConfiguration(String pType, 
                                      ReportConfiguration pConfig) {
        // Result.fromString throws IllegalArgumentException for any name other than "success",
        // "deferred", "warning" or "failure"; adding a second configuration for the same result
        // replaces the first.
        mReportConfigurations.put(Result.fromString(pType), pConfig);
    }

    public ReportConfiguration getReportConfiguration(String pType) {
        return getReportConfiguration(Result.fromString(pType));
    }

    public ReportConfiguration getReportConfiguration(Result pType) {
        return (ReportConfiguration)mReportConfigurations.get(pType);
    }

    public ReportConfiguration[] getAllConfigurations() {
        // The array follows HashMap iteration order; importData(String) uses only its length, to
        // require at least one configuration.
        return (ReportConfiguration[]) mReportConfigurations.values().toArray(
            new ReportConfiguration[mReportConfigurations.size()]);
    }

    public void setEnableReports(boolean pEnableReports) {
         mEnableReports = pEnableReports;
    }

    public boolean getEnableReports() {
        return mEnableReports;
    }

    /**
     * Fixed set of import outcomes. Values are compared with == elsewhere, which works because the
     * constructor is private and only these four instances exist.
     */
    public static class Result {
        public static final Result SUCCESS  = new Result("success");
        public static final Result DEFERRED = new Result("deferred");
        public static final Result WARNING  = new Result("warning");
        public static final Result FAILURE  = new Result("failure");
        /**
         * This order (success, failure, warning, deferred) is the order importData(InputSource)
         * adds the "report.<result>" filter parameters.
         */
        private static final Result[] PRIVATE_VALUES = {SUCCESS, FAILURE,
            WARNING, DEFERRED};
        public static final Collection VALUES = Collections.unmodifiableList(
            Arrays.asList(PRIVATE_VALUES));

        /**
         * Linear, case-sensitive match on the name; null returns false.
         */
        public static boolean validResultName(String pName) {
            Iterator i=VALUES.iterator();
            while (i.hasNext()) {
                Result result = (Result)i.next();
                if (result.mName.equals(pName)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Exact, case-sensitive match; a null or unknown name throws IllegalArgumentException, so
         * "Success" is rejected.
         */
        public static Result fromString(String pName) {
            Iterator i=VALUES.iterator();
            while (i.hasNext()) {
                Result result = (Result)i.next();
                if (result.mName.equals(pName)) {
                    return result;
                }
            }
            throw new IllegalArgumentException("Invalid result type '"
                + pName + "'");
        }

        private final String mName;

        private Result(String pName) {
            mName = pName;
        }

        public String toString() {
            // The name returned here forms the "report.<result>" keys, such as "report.failure".
            return mName;
        }
    }
}
