/*
 * Exports content objects as XML files for each configured channel, driven by publication feature
 * properties. initializePublication reads each publication's xmlExport settings into one
 * ExportConfiguration per channel and maps section and catalog ids to channel names. initialize
 * runs that for every publication after it starts the background thread and registers the manager
 * as event listener and filter. acceptEvent decides which core events matter, handleEvent queues a
 * key for each accepted event, and ExportThread drains the queue through removeHead and
 * export(key, false). export finds an object's channels and calls exportObject for each channel
 * whose mode matches the call; exportObject writes raw or bean-based XML through the channel's
 * writer, optionally through a cached XSL stylesheet.
 */
package neo.xredsys.admin.xml;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import neo.dynamo.IOGenericService;
import neo.util.StringUtil;
import neo.xml.sax.BeanInputSource;
import neo.xml.xsl.BeanXSLProcessor;
import neo.xredsys.api.Catalog;
import neo.xredsys.api.EventManager;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.Media;
import neo.xredsys.api.MultimediaVersion;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Publication;
import neo.xredsys.api.ReferenceEntity;
import neo.xredsys.api.Section;
import neo.xredsys.api.SectionImpl;
import neo.xredsys.api.Type;
import neo.xredsys.api.TypeManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.SectionUniqueMap;
import neo.xredsys.content.article.Article;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Exports objects to xml. Uses specialized writers to write output.
 *
 * Description of features.properties in xml export
 * <table border="0" cellspacing="3" cellpadding="3" width="100%">
 *    <tr><td width="25%"><b>xmlExport</b></td><td width="75%"> Sets on/off export of objects to xml. Default off for all publications.</td></tr>
 *    <tr><td width="25%"><b>xmlExport.channels</b></td><td width="75%">(must) comma-separated list over channels</td></tr>
 *    <tr><td width="25%"><b>xmlExport.output</b></td><td width="75%">(must) The directory where files are stored</td></tr>
 *    <tr><td width="25%"><b>xmlExport.mode</b></td><td width="75%">Which mode (synchronous or asynchronous) to run in.</td></tr>
 *    <tr><td width="25%"><b>xmlExport.templateDirectory</b></td><td width="75%">Default directory, relative to the publication root,
 *                                       to keep templates in. Can be overridden for a specific channel.</td></tr>
 *    <tr><td width="25%"><b>xmlExport.output.plugin</b></td><td width="75%">The plugin writer used to write output.</td></tr>
 *    <tr><td width="25%"><b>xmlExport.filter.plugin</b></td><td width="75%">The event filter used to filter events from core.</td></tr>
 *    <tr><td width="25%"><b>xmlExport.type</b></td><td width="75%">How to export ("api" for bean xsl processing, otherwise raw xml).</td></tr>
 *    <tr><td width="25%"><b>xmlExport.preview</b></td><td width="75%">If preview objects should be exported.</td></tr>
 *    <tr><td width="25%"><b>xmlExport.import</b></td><td width="75%">If imported objects should be exported.</td></tr>
 *    <tr><td width="25%"><b>xmlExport.doctype</b></td><td width="75%">Doctype to write into the output. E.g. &lt;!DOCTYPE neo-io &gt;.</td></tr>
 *    <tr><td width="25%"><b>xmlExport.article.includeReferredObjects</b></td><td width="75%">If referred objects to an article should be exported.</td></tr>
 *    <tr><td width="25%"><b>xmlExport.[channel].output.plugin</b></td><td width="75%">Override specific for a channel</td></tr>
 *    <tr><td width="25%"><b>xmlExport.[channel].output</b></td><td width="75%">Override specific for a channel</td></tr>
 *    <tr><td width="25%"><b>xmlExport.[channel].mode</b></td><td width="75%">Override specific for a channel</td></tr>
 *    <tr><td width="25%"><b>xmlExport.[channel].type</b></td><td width="75%">Override specific for a channel</td></tr>
 *    <tr><td width="25%"><b>xmlExport.[channel].preview</b></td><td width="75%">Override specific for a channel</td></tr>
 *    <tr><td width="25%"><b>xmlExport.[channel].import</b></td><td width="75%">Override specific for a channel</td></tr>
 *    <tr><td width="25%"><b>xmlExport.[channel].doctype</b></td><td width="75%">Override specific for a channel</td></tr>
 *    <tr><td width="25%"><b>xmlExport.[channel].templateDirectory</b></td><td width="75%">Override specific for a channel</td></tr>
 * </table>
 */
public class ExportManager extends IOGenericService implements IOEventListener, IOEventFilter {
    /**
     * Shared instance, set by the constructor as well as by getInstance. An instance made by the
     * service container and started through doStartService is therefore the one getInstance later
     * returns, without a second initialize.
     */
    private static ExportManager mInstance = null;

    private PublicationManager publicationManager;
    private SectionManager sectionManager;

    /**
     * FIFO of pending export keys, filled by insertAtTail and drained by removeHead. Its own
     * monitor guards it and carries the wait/notify signalling between event delivery and the
     * ExportThread.
     */
    private ArrayList mExportQueue = new ArrayList();
    /**
     * Keys already exported in the current batch, used as a set whose values are null.
     * ExportThread adds each key it exports, and removeHead clears the set whenever it finds the
     * queue empty, so a key is skipped only if it repeats before the queue next runs dry.
     */
    private HashMap updatedSections = new HashMap();


    private final static Category LOGGER =
        Category.getInstance(ExportManager.class);

    /**
     * Current worker thread. The worker loops only while this field still refers to it, so
     * doStopService ends the loop by changing the field. It is volatile so the worker sees that
     * change.
     */
    private volatile ExportThread mBackgroundThread;

    // maps section id to channels
    private HashMap mExportChannels = new HashMap();
    /**
     * Maps a catalog id to its set of channel names; recurseCatalogs fills it and
     * getCatalogChannels reads it for objects held in catalogs.
     */
    private HashMap mExportCatalogChannels = new HashMap();

    /**
     * Keeps export configuration for each channel
     */
    private HashMap mConfiguration = new HashMap();

    /**
     * Transforms beans to xml output
     */
    private BeanXSLProcessor processor = new BeanXSLProcessor();

    /**
     * Keeps stylesheets in memory if caching is used.
     */
    private HashMap mStylesheet = new HashMap();

    public ExportManager() {
        mInstance = this;
    }

    public static synchronized ExportManager getInstance() {
        // The whole method holds the class lock, so two racing callers cannot create and
        // initialize two instances, and none sees the instance before initialize has finished.
        if (mInstance == null) {
            mInstance = new ExportManager();
            // initialize starts the worker thread and loads every publication's configuration
            // before the instance is handed out.
            mInstance.initialize();
        }

        return mInstance;
    }

    /**
     * Convenience form that loads the publication through the object loader and hands it to the
     * Publication overload.
     */
    public void initializePublication(int pPublicationId)
    {
        Publication p = IOAPI.getAPI().getObjectLoader().getPublication(pPublicationId);
        initializePublication(p);
    }

    /**
     * Builds the export configuration for every channel listed in the publication's features and
     * registers the sections and catalogs those channels always export. Each setting is read as
     * xmlExport.<channel>.<name> first and falls back to xmlExport.<name> when the channel value
     * is empty. Any exception is logged and ends setup for the whole publication, so channels
     * after the failing one are not configured.
     */
    public void initializePublication(Publication pPublication)
    {
        // A null publication configures nothing.
        if (pPublication == null) return;
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();


        try {
            // get publication features
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Checking xml export for publication " + pPublication.getName());
            }
            Properties publicationProperties = pPublication.getFeatures();

            // Export stays off unless the feature is exactly the string true; any other value,
            // including TRUE or a missing key, leaves the publication unconfigured.
            if (!"true".equals(publicationProperties.getProperty("xmlExport")))
                return;

            //get channels
            String channels = publicationProperties.getProperty("xmlExport.channels");
            SectionUniqueMap sectionMap = SectionUniqueMap.getInstance();

            // initialize all sections that should be exported in all channels
            StringTokenizer channelTokenizer = new StringTokenizer(channels, ", ");

            // Publication-wide defaults, used for any channel that leaves the matching
            // xmlExport.<channel> key empty.
            String defaultOutput = publicationProperties.getProperty("xmlExport.output");
            String defaultMode = publicationProperties.getProperty("xmlExport.mode");
            String defaultTemplate = publicationProperties.getProperty("xmlExport.templateDirectory");
            String defaultWriter = publicationProperties.getProperty("xmlExport.output.plugin");
            String defaultFilter = publicationProperties.getProperty("xmlExport.filter.plugin");
            String defaultType = publicationProperties.getProperty("xmlExport.type");
            String defaultPreview = publicationProperties.getProperty("xmlExport.preview");
            String defaultImport = publicationProperties.getProperty("xmlExport.import");
            String defaultReferred = publicationProperties.getProperty("xmlExport.article.includeReferredObjects");
            String defaultObjects = publicationProperties.getProperty("xmlExport.objects");
            String defaultDoctype = publicationProperties.getProperty("xmlExport.doctype");
            String defaultCache = publicationProperties.getProperty("xmlExport.cache");


            while (channelTokenizer.hasMoreTokens()) {

                String channel = channelTokenizer.nextToken().trim();
                // For channel web the prefix is xmlExport.web., so its output directory comes from
                // xmlExport.web.output.
                String channelPrefix = "xmlExport." + channel + ".";
                ExportConfiguration configuration = new ExportConfiguration(channel);
                String channelOutput = publicationProperties.getProperty(channelPrefix + "output");

                if (StringUtil.isEmpty(channelOutput))
                    configuration.setOutputDirectory(defaultOutput);
                else
                    configuration.setOutputDirectory(channelOutput);

                String channelMode = publicationProperties.getProperty(channelPrefix + "mode");

                if (StringUtil.isEmpty(channelMode))
                    configuration.setMode(defaultMode);
                else
                    configuration.setMode(channelMode);

                String channelType = publicationProperties.getProperty(channelPrefix + "type");

                if (StringUtil.isEmpty(channelType))
                    configuration.setType(defaultType);
                else
                    configuration.setType(channelType);

                String channelPreview = publicationProperties.getProperty(channelPrefix + "preview");

                // new Boolean(String) is true only for a case-insensitive "true", and a missing
                // default passes null, which gives false. Preview objects are therefore left out
                // unless one of the two keys says true.
                if (StringUtil.isEmpty(channelPreview))
                    configuration.setPreview(new Boolean(defaultPreview));
                else
                    configuration.setPreview(new Boolean(channelPreview));

                String channelImport = publicationProperties.getProperty(channelPrefix + "import");

                // Same rule as preview: imported objects are left out unless the channel key or
                // the default says true.
                if (StringUtil.isEmpty(channelImport))
                    configuration.setImport(new Boolean(defaultImport));
                else
                    configuration.setImport(new Boolean(channelImport));

                String channelReferred = publicationProperties.getProperty(channelPrefix + "article.includeReferredObjects");

                if (StringUtil.isEmpty(channelReferred))
                    configuration.setIncludeReferredObjects(defaultReferred);
                else
                    configuration.setIncludeReferredObjects(channelReferred);

                String channelTemplateDirectory = publicationProperties.getProperty(channelPrefix + "templateDirectory");

                if (StringUtil.isEmpty(channelTemplateDirectory))
                    configuration.setTemplateDirectory(defaultTemplate);
                else
                    configuration.setTemplateDirectory(channelTemplateDirectory);

                String channelObjects = publicationProperties.getProperty(channelPrefix + "objects");

                if (StringUtil.isEmpty(channelObjects))
                    configuration.setObjects(defaultObjects);
                else
                    configuration.setObjects(channelObjects);

                String channelDoctype = publicationProperties.getProperty(channelPrefix + "doctype");

                if (StringUtil.isEmpty(channelDoctype))
                    configuration.setDocType(defaultDoctype);
                else
                    configuration.setDocType(channelDoctype);


                String channelCache = publicationProperties.getProperty(channelPrefix + "cache");

                if (StringUtil.isEmpty(channelCache))
                    configuration.setCache(defaultCache);
                else
                    configuration.setCache(channelCache);


                // The writer plugin is a class name loaded by reflection, so it needs a public
                // no-argument constructor. When no plugin name is set at either level, a
                // StandardExportWriter is used.
                String channelWriter = publicationProperties.getProperty(channelPrefix + "output.plugin");

                if (StringUtil.isEmpty(channelWriter))
                    channelWriter = defaultWriter;

                ExportWriter writer = null;

                //use plugin writer if it exists
                if (!StringUtil.isEmpty(channelWriter)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Using " + channelWriter + " to handle output.");
                    }

                    try {
                        Class tmp = Class.forName(channelWriter);
                        if (tmp != null)
                            writer = (ExportWriter)tmp.newInstance();
                    } catch (Exception e) {

                        if (LOGGER.isEnabledFor(Priority.WARN)) {
                            LOGGER.warn("Could not create new instance of: " + channelWriter + ". Using default.", e);
                            writer = new StandardExportWriter();
                        }
                    }

                } else {
                    //use default
                    writer = new StandardExportWriter();
                }

                // exportObject also substitutes a StandardExportWriter when this is null.
                configuration.setExportWriter(writer);

                // initialize filter for events
                String channelFilter = publicationProperties.getProperty(channelPrefix + "filter.plugin");

                if (StringUtil.isEmpty(channelFilter))
                    channelFilter = defaultFilter;

                ExportFilter filter = null;

                //use plugin filter
                if (!StringUtil.isEmpty(channelFilter)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Using " + channelFilter + " to filter export.");
                    }

                    try {
                        Class tmp = Class.forName(channelFilter);
                        if (tmp != null)
                            filter = (ExportFilter)tmp.newInstance();
                    } catch (Exception e) {
                        if (LOGGER.isEnabledFor(Priority.WARN))
                            LOGGER.warn("Could not create new instance of: " + channelFilter + ". Using default.", e);
                    }
                }

                configuration.setExportFilter(filter);

                //add channel specific properties
                int prefixLength = channelPrefix.length();
                for (Enumeration en = publicationProperties.propertyNames(); en.hasMoreElements(); ) {
                    String prop = (String)en.nextElement();
                    if (prop.startsWith(channelPrefix)) {
                        String key = prop.substring(prefixLength);
                        configuration.addProperty(key, publicationProperties.getProperty(prop));
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug("Added channel property " + key + " with value=" + publicationProperties.getProperty(prop));
                    }
                }

                // Configurations are keyed by channel name only, so a channel name used by two
                // publications keeps the configuration of whichever publication was initialized
                // last.
                mConfiguration.put(channel, configuration);

                // add sections that should always be exported
                int sectionID = -1;
                // Each comma-separated entry is a numeric section id or a section unique name
                // resolved within this publication. Subsections are included unless
                // xmlExport.<channel>.alwaysExport.section.<entry>.recurse is exactly false.
                String alwaysExportSection = publicationProperties.getProperty(channelPrefix + "alwaysExport.section");
                if (alwaysExportSection == null)
                    alwaysExportSection = "";

                StringTokenizer sectionTokenizer = new StringTokenizer(alwaysExportSection, ",");

                while (sectionTokenizer.hasMoreTokens()) {
                    String section = sectionTokenizer.nextToken();
                    String stringRecurse = publicationProperties.getProperty(channelPrefix + "alwaysExport.section." + section + ".recurse");
                    if (stringRecurse == null)
                        stringRecurse = "";
                    boolean recurse = true;
                    if ("false".equals(stringRecurse))
                        recurse = false;

                    try {
                        sectionID = Integer.parseInt(section);
                    } catch (NumberFormatException nfe) {
                        sectionID = sectionMap.getSectionID(pPublication.getId(), section);
                    }

                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug("Adding section with id=" + sectionID);

                    if (sectionID != -1)
                        recurseSections(sectionID, channel, ol, recurse);
                }

                // add catalogs that should always be exported, including recursive subcatalogs
                int catalogID = -1;
                // Catalog entries are numeric ids, or names looked up with the type string "Image"
                // in this publication. Every subcatalog is always included.
                String alwaysExportCatalog = publicationProperties.getProperty(channelPrefix + "alwaysExport.catalog");
                if (alwaysExportCatalog == null) {
                    alwaysExportCatalog = "";
                }

                StringTokenizer catalogTokenizer = new StringTokenizer(alwaysExportCatalog, ",");

                while (catalogTokenizer.hasMoreTokens()) {
                    String catalog = catalogTokenizer.nextToken();

                    try {
                        catalogID = Integer.parseInt(catalog);
                    } catch (NumberFormatException nfe) {
                        Catalog cat = ol.getCatalog(catalog, "Image", pPublication.getId());
                        if (cat != null) {
                            catalogID = cat.getId();
                        }
                    }

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Adding catalog with id=" + catalogID);
                    }

                    if (catalogID != -1) {
                        recurseCatalogs(catalogID, channel, pPublication.getId(), ol);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error( "ExportManager: ", e);
        }
    }


    /**
     * Starts the worker and the event subscription before any publication is read. Until a
     * channel's configuration is stored, acceptEvent skips that channel. This can run more than
     * once, and each run adds to the existing maps without clearing them.
     */
    private void initialize() {

        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        long start = System.currentTimeMillis();

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Initializing ExportManager.");

        //start background thread
        mBackgroundThread = new ExportThread(this);
        // Priority 4 is one below Thread.NORM_PRIORITY, so export work runs below normal priority.
        mBackgroundThread.setPriority(4);
        mBackgroundThread.setName("ExportManager");
        mBackgroundThread.start();

        publicationManager = PublicationManager.getPublicationManager();
        sectionManager = SectionManager.getSectionManager();

        //register to listen to event manager
        IOAPI api = IOAPI.getAPI();
        EventManager eventManager = api.getEventManager();
        // The manager is passed both as the listener and as its own filter, so acceptEvent decides
        // which events reach handleEvent.
        eventManager.registerListener(this, this);

        Publication[] publications = null;
        try {
            publications = ol.getPublications();
        } catch (Exception e) {
            LOGGER.error("ExportManager: error while getting publications", e);
            // If publications cannot be loaded, nothing is configured, but the thread and the
            // listener stay active.
            return;
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("publications: " + publications.length);
        }

        //For each publication initialize channels and sections to export
        for (int i = 0; i < publications.length; i++) {
            initializePublication(publications[i]);
        }

        long end = System.currentTimeMillis();

        if (LOGGER.isInfoEnabled())
            LOGGER.info("Initializing took " + (end - start) + " ms.");
    }




    /**
     * Fills mExportChannels with sectionID as key and channel as value. Goes
     * through sub sections recursively if recurse is set.
     *
     * @param pSectionID The id to start with.
     * @param pChannel The channel to export to.
     */
    private void recurseSections(int pSectionID, String pChannel, ObjectLoader pLoader, boolean recurse)
    throws SQLException, NoSuchObjectException
    {
        // Channel sets are HashSets, so registering the same section for a channel twice, for
        // example through two overlapping alwaysExport entries, adds nothing.
        Integer id = new Integer(pSectionID);

        Collection channels = (Collection)mExportChannels.get(id);
        if (channels == null) {
            channels = new HashSet();
            mExportChannels.put(id, channels);
        }

        channels.add(pChannel);

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Exporting section " + pSectionID + " to channel " + mExportChannels.get(id));

        // Without recursion only the named section is mapped. Its subsections get channels only
        // through their own entries, or through the creation hook in acceptEvent, which copies a
        // parent's channels to a new child.
        if (recurse) {

            Section parent = pLoader.getSection(pSectionID);
            Section[] subs = parent.getSubSections();

            for (int i = 0; i < subs.length; i++)
                recurseSections(subs[i].getId(), pChannel, pLoader, recurse);
        }
    }

    /**
     * Fills mExportCatalogChannels with catalogID as key and channel as value. Goes
     * through sub catalogs recursively.
     *
     * @param pCatalogID The id to start with.
     * @param pChannel The channel to export to.
     */
    private void recurseCatalogs(int pCatalogID, String pChannel, int pPublicationID, ObjectLoader pLoader)
    throws SQLException, NoSuchObjectException
    {
        Integer id = new Integer(pCatalogID);

        Collection channels = (Collection)mExportCatalogChannels.get(id);
        if (channels == null) {
            channels = new HashSet();
            mExportCatalogChannels.put(id, channels);
        }

        channels.add(pChannel);

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Exporting catalog " + pCatalogID + " to channel " + mExportCatalogChannels.get(id));

        // Catalogs are loaded per publication, so the publication id is passed down the recursion
        // with each subcatalog.
        Catalog parent = pLoader.getCatalog(pCatalogID, pPublicationID);
        Catalog[] subs = parent.getSubCatalogs();

        for (int i = 0; i < subs.length; i++)
            recurseCatalogs(subs[i].getId(), pChannel, pPublicationID, pLoader);
    }


    public String getRevision() {
        return "$Revision: #2 $";
    }

    /**
     * Service start. Each start runs initialize again, which creates a new worker thread and adds
     * configuration on top of whatever is already held.
     */
    public void doStartService() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Starting ExportManager as a service.");
        }

        initialize();
    }

    public void doStopService() {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Stopping ExportManager.");

        IOAPI api = IOAPI.getAPI();
        EventManager eventManager = api.getEventManager();
        // Stops new events. The background thread is ended below.
        eventManager.unregisterListener(this);
        // The field is cleared before the interrupt. The interrupted worker compares itself with
        // mBackgroundThread in removeHead and in its loop test, so it sees that it has been
        // replaced and returns.
        Thread thread = mBackgroundThread;
        mBackgroundThread = null;
        if (thread != null)
            thread.interrupt();

    }

    /**
     * Bridge from the older publication type: looks up the API publication by id and returns its
     * channels, or null if the publication cannot be loaded.
     */
    public String[] channels(neo.xredsys.Publication pPublication) {
        Publication publication = null;
        try {
            ObjectLoader objectLoader = IOAPI.getAPI().getObjectLoader();
            publication = objectLoader.getPublication(pPublication.getPublicationID());
            return channels(publication);
        } catch (PersistentStoreException pse) {
            LOGGER.error(pse);
        } catch (NoSuchObjectException nsoe) {
            LOGGER.warn("No publication with id " + pPublication.getPublicationID());
        }

        return null;
    }

    /**
     * Lists channel names from xmlExport.channels, split on commas and trimmed, in their
     * configured order. Returns an empty array when the property is missing or the features cannot
     * be read. It reads the features directly and does not require export to be enabled.
     */
    public String[] channels(Publication pPublication) {
        ArrayList channelList = new ArrayList();
        try {
            Properties prop = pPublication.getFeatures();
            String channels = prop.getProperty("xmlExport.channels");

            if (channels == null)
                return new String[0];

            StringTokenizer st = new StringTokenizer(channels, ",");

            while (st.hasMoreTokens()) {
                String channel = st.nextToken().trim();
                channelList.add(channel);
            }
        } catch (PersistentStoreException sqle) {
            LOGGER.error(sqle);
        } catch (NoSuchObjectException nsoe) {
        }

        String[] channelsA = new String[channelList.size()];
        channelsA = (String[])channelList.toArray(channelsA);

        return channelsA;
    }


    /**
     * Appends under the queue lock and wakes every thread waiting in removeHead.
     */
    public void insertAtTail(Object pObject) {
        try {
            synchronized (this.mExportQueue) {
                this.mExportQueue.add(pObject);
                this.mExportQueue.notifyAll();
            }
        } catch (ArrayIndexOutOfBoundsException be) {
            if (LOGGER.isEnabledFor(Priority.ERROR)) {
                LOGGER.error("Error in ExportManager: ", be);
            }
        }
    }

    /**
     * Blocks until the queue holds an element, then removes the oldest one, so keys are exported
     * in arrival order. Returns null only for a stopped export thread that is interrupted while
     * waiting.
     */
    public Object removeHead() {
        Object apiObject = null;
        synchronized (this.mExportQueue) {
            while (this.mExportQueue.size() == 0) {
                try {
                    // An interrupt is ignored and the loop waits again, unless it ends a
                    // stopped export thread.
                    this.mExportQueue.wait();
                } catch (InterruptedException ie) {
                    if (Thread.currentThread() instanceof ExportThread && Thread.currentThread() != mBackgroundThread)
                        return null;
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("ExportManager is clearing the Hashtable updatedSections");
                }
                // Runs after every wakeup that found the queue empty. The duplicate set is thus
                // reset once per idle period, and a key queued after that period is exported
                // again.
                updatedSections.clear();
            }

            try {
                apiObject = this.mExportQueue.remove(0);
            } catch (NoSuchElementException e) {
                if (LOGGER.isEnabledFor(Priority.ERROR)) {
                    LOGGER.error("Error in ExportManager: Element does not exist [mExportQueue.remove(0)]", e);
                }
            } catch (ArrayIndexOutOfBoundsException be) {
                if (LOGGER.isEnabledFor(Priority.ERROR)) {
                    LOGGER.error("Error in ExportManager: Element does not exist [mExportQueue.remove(0)]", be);
                }
            }
        }
        return apiObject;
    }

    /**
     * Bridge from the older publication and article types: reloads both through the object loader
     * by id and exports them. Loader failures are logged and give null.
     */
    public String exportArticle(neo.xredsys.Publication pPublication, Article pArticle, String channel) {
        try {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Exporting to channel " + channel);

            ObjectLoader objectLoader = IOAPI.getAPI().getObjectLoader();
            return exportArticle(objectLoader.getPublication(pPublication.getPublicationID()), objectLoader.getArticle(pArticle.getArticleID(), pPublication.getPublicationID()), channel);
        } catch (SQLException sqle) {
            LOGGER.error(sqle);
        } catch (NoSuchObjectException nsoe) {
            LOGGER.error(nsoe);
        }

        return null;

    }

    /**
     * Alias that delegates to exportObject, which applies the article-specific checks itself.
     */
    public String exportArticle(Publication pPublication, IOObject pObject, String channel)
    throws SQLException, NoSuchObjectException
    {
        return exportObject(pPublication, pObject, channel);
    }

    /**
     * Writes one object to one channel and returns what the channel writer's postExport gives.
     * Returns an empty string when the channel is unknown or a preview object is left out, and
     * null in api mode when the stylesheet file is missing. Output and transformation failures are
     * rethrown as ExportException with the object id; that exception is thrown without a
     * declaration, so it is unchecked.
     */
    public String exportObject(Publication pPublication, IOObject pObject, String channel)
    throws SQLException, NoSuchObjectException
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Exporting to channel " + channel);
        }

        String xsl = null;

        BeanInputSource source = null;

        ExportConfiguration configuration = (ExportConfiguration)mConfiguration.get(channel);
        if (configuration == null) {
            LOGGER.warn("Could not find configuration for channel " + channel + ". Please check features.properties.");
            return "";
        }

        // check if the article should be exported.
        if (pObject instanceof neo.xredsys.api.Article && !configuration.getPreview()) {
            neo.xredsys.api.Article a = (neo.xredsys.api.Article)pObject;
            if ("preview".equals(a.getState().getName())) {

                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("Will not export preview article to channel " + channel);

                return "";
            }
        }

        // check if the pool should be exported.
        if (pObject instanceof Pool && !configuration.getPreview()) {
            Pool p = (Pool)pObject;
            if ("frontpagePreview".equals(p.getType().getName())) {

                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("Will not export preview pool to channel " + channel);

                return "";
            }
        }

        String template = configuration.getTemplateDirectory();
        String objectType = getObjectType(pObject);
        // The path joins the publication root and the template directory with no separator between
        // them, then adds channel_Type.xsl. For example, root /pub/, directory xsl, channel web
        // and an ArticleImpl give /pub/xsl/web_Article.xsl on a Unix file system.
        xsl = pPublication.getRoot() + template + File.separator + channel + "_" + objectType + ".xsl";

        File xslFile = new File(xsl);

        // In api mode the object itself is wrapped as a bean source for BeanXSLProcessor, and a
        // stylesheet file is required.
        if ("api".equals(configuration.getType())) {

            Object[] elements = new Object[1];
            elements[0] = pObject;

            source = new BeanInputSource(elements);
            source.setSystemId(pPublication.getRoot());
            source.setDoctype(configuration.getDocType());

            if (!xslFile.exists()) {
                if (LOGGER.isEnabledFor(Priority.WARN)) {
                    LOGGER.warn( "File " + xsl + " does not exist. Please create xsl template before exporting.");
                }
                return null;
            }
        }

        String result = null;
        // Only the raw-mode stream is held here and closed in the finally block; in api mode the
        // writer's stream goes straight to the processor.
        OutputStream writerOutput = null;
        try {
            ExportWriter writer = null;

            writer = configuration.getExportWriter();

            // A configuration without a writer still exports through the standard writer.
            if (writer == null)
                writer = new StandardExportWriter();

            if ("api".equals(configuration.getType())) {
                processor.process(xsl, writer.getOutputStream(configuration, pObject, channel), source);
            } else {
                writerOutput = writer.getOutputStream(configuration, pObject, channel);

                StringBuffer buffer = new StringBuffer(1000);

                // The encoding comes from the publication's encoding feature, then the JVM system
                // property named encoding, then ISO-8859-1. The same name goes into the XML
                // declaration and, when no stylesheet is applied, into getBytes. An unknown name
                // makes getBytes throw UnsupportedEncodingException, an IOException, which ends up
                // as an ExportException.
                String encoding = pPublication.getFeature("encoding");
                if (StringUtil.isEmpty(encoding)) {
                    encoding = System.getProperty("encoding");
                }
                if (StringUtil.isEmpty(encoding)) {
                    encoding="ISO-8859-1";
                }
                buffer.append("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
                if (!StringUtil.isEmpty(configuration.getDocType()))
                    buffer.append(configuration.getDocType());

                // All objects share one io root element: referred objects come first as siblings,
                // and the exported object is the last child.
                buffer.append("<io>");

                // Each referred entity is loaded by the right-hand key of its relation. Media
                // objects among them also have their files copied when the configuration includes
                // referred files.
                if (configuration.getIncludeReferredObjects() && pObject instanceof neo.xredsys.api.Article) {
                    neo.xredsys.api.Article article = (neo.xredsys.api.Article)pObject;

                    IORelation[] rel = article.getReferredEntities();
                    if (rel != null) {
                        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

                        for (int i = 0; i < rel.length; i++) {
                            IOObject o = ol.getObject(rel[i].getRight());

                            if (LOGGER.isDebugEnabled())
                                LOGGER.debug("Exporting related object with id=" + o.getId());

                            buffer.append(o.objectAsXML());

                            // copy real file to target directory
                            if (o instanceof Media && configuration.getIncludeReferredFiles())
                                copyFile(o, configuration);
                        }
                    }
                }
                buffer.append(pObject.objectAsXML());


                buffer.append("</io>");

                // Without a stylesheet file the raw document is written unchanged; with one, the
                // document is transformed into the writer's stream.
                if (xslFile.exists()) {
                    long start = System.currentTimeMillis();
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Transforming output using: " + xslFile.toString());
                    }
                    try {
                        // get Stylesheet if it is in map or use xsl to create it from file
                        if(!configuration.getCache())
                            synchronized (mStylesheet) {
                                mStylesheet.remove(xsl);
                            }

                        Templates stylesheet;
                        synchronized (mStylesheet) {
                            stylesheet = (Templates)mStylesheet.get(xsl);
                        }

                        // Stylesheets are keyed by their full path. Two threads that miss at once
                        // both compile the file, and the later put replaces the earlier entry.
                        if(stylesheet == null) {
                            TransformerFactory tFactory = TransformerFactory.newInstance();
                            Source stylesheetSource = new StreamSource(xsl);
                            stylesheet = tFactory.newTemplates(stylesheetSource);

                            //put stylesheet in hashtable for later use
                            synchronized (mStylesheet) {
                                mStylesheet.put(xsl, stylesheet);
                            }
                        }

                        // Templates are shared across calls, but a new Transformer is created for
                        // each transformation, since a JAXP Transformer is not meant to be used by
                        // several threads at once.
                        Transformer transformer = stylesheet.newTransformer();
                        transformer.transform(new StreamSource(new StringReader(buffer.toString())),
                        new StreamResult(writerOutput));

                    } catch (TransformerConfigurationException tce) {
                        LOGGER.warn("Error while transforming object " + objectType + ": " + tce);
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug("", tce);

                        throw new ExportException(tce.getMessage(), pObject.getId());
                    } catch (TransformerException te) {
                        LOGGER.warn("Error while transforming object " + objectType + ": " + te);
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug("", te);

                        throw new ExportException(te.getMessage(), pObject.getId());
                    }

                    long end = System.currentTimeMillis();
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Transforming xml used " + (end-start) + "ms.");
                    }
                } else {
                    writerOutput.write(buffer.toString().getBytes(encoding));
                }
            }

            // postExport runs only after a successful write. export returns the value from the
            // last channel it exported to.
            result = writer.postExport();

        } catch (IOException ioe) {
            if (LOGGER.isEnabledFor(Priority.WARN)) {
                LOGGER.warn("Error while getting outputstream: " + ioe);
            }

            throw new ExportException(ioe.getMessage(), pObject.getId());
        } finally {
            if (writerOutput != null) {
                try {
                    writerOutput.close();
                    writerOutput = null;
                } catch (IOException ioe) {
                    // can't do anything now
                }
            }
        }
        return result;
    }

    /**
     * Copies the file of each stored version of a media object into the channel's output
     * directory.
     */
    private void copyFile(IOObject pObject, ExportConfiguration configuration)
    throws IOException {
        MultimediaVersion[] versions = ((Media)pObject).getVersions();
        String to = configuration.getOutputDirectory();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Copy file for related object with id=" + pObject.getId() + " to " + to + ".");
        }

        if (versions != null) {
            for (int i = 0; i < versions.length; i++) {
                // TODO the method getAbsolutePath is not a nice way to copy files
                String file = versions[i].getFile().getAbsolutePath();
                StandardExportWriter.copyFile(file, to);
            }
        }
    }


    /**
     * Filter half of the listener: returns true for events that handleEvent should queue. Create,
     * modify and delete events pass only for objects with a configured channel whose mode is not
     * synchronous. Relation events that add an article to a section always pass, and a section
     * deletion passes as long as the import check has not already rejected it.
     */
    public boolean acceptEvent(IOEvent pEvent) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Got event: " + pEvent);
        }

        // if sub section created (event type 1, object type 2), get parents channels
        if (pEvent.getType() == IOEvent.OBJECT_CREATED && pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION) {
            try {
                Section s = (Section)pEvent.getObject();
                Section parent = s.getParent();
                if (parent!=null) {
                    synchronized (mExportChannels) {
                        if (mExportChannels.containsKey(new Integer(parent.getId())))
                            mExportChannels.put(new Integer(s.getId()), mExportChannels.get(new Integer(parent.getId())));
                    }
                }
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            } catch (NoSuchObjectException ne) {
                ne.printStackTrace();
            }
        }

        if (pEvent.getType() == IOEvent.OBJECT_MODIFIED || pEvent.getType() == IOEvent.OBJECT_DELETED || pEvent.getType() == IOEvent.OBJECT_CREATED) {
            try {

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("EventManager.acceptEvent, object is " + pEvent.getObjectKey().getObjectType() + " and " + pEvent.getType());
                }

                // For catalogs and for object types without channels, no channel is found, and
                // this block does not accept the event.
                Collection channels = getChannels(pEvent.getObject());

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Channels: " + channels);
                }

                Iterator it = channels.iterator();
                while (it.hasNext()) {
                    // HashSet order decides which channel is checked first. The first configured
                    // channel that rejects imports, or that runs asynchronously, settles the
                    // result; synchronous channels are passed over.
                    ExportConfiguration conf = (ExportConfiguration)mConfiguration.get(it.next());
                    if (conf == null)
                        continue;

                    //check import
                    if (!conf.getImport() && "import".equals(pEvent.getSource())) {
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug("The object has source import, will not export.");
                        return false;
                    }

                    if (!"synchronous".equals(conf.getMode())) {
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug("EventManager.acceptEvent, asynchronous xml export turned on.");

                        ExportFilter filter = null;

                        filter = conf.getExportFilter();

                        if (filter != null) {
                            if (LOGGER.isDebugEnabled())
                                LOGGER.debug("EventManager.acceptEvent: calling export filter");

                            // When a filter plugin is configured, that plugin alone decides for
                            // this event.
                            return filter.filterEvent(pEvent);
                        } else {
                            if (LOGGER.isDebugEnabled())
                                LOGGER.debug("EventManager.acceptEvent: filter == NULL");

                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Exception: ", e);
                }
            }
        } else if (pEvent.isRelationEvent()) {
            //relation event from a section to an article
            if (pEvent.getType() == IOEvent.OBJECT_ADDED_TO &&
            pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION &&
            pEvent.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
                // handleEvent queues the article for an event like this, not the section.
                return true;
            }
        }

        // section deleted
        if (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION &&
        pEvent.getType() == IOEvent.OBJECT_DELETED) {
            // Accepted whatever the channels are; handleEvent queues a placeholder section built
            // from the event key.
            return true;
        }

        return false;
    }

    /**
     * Runs for each accepted event and only queues work; the export itself happens on the
     * ExportThread.
     */
    public void handleEvent(IOEvent pEvent) {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("ExportManager.handleEvent()");
        if (pEvent.getType() == IOEvent.OBJECT_DELETED &&
            pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION)
        {
            // A deleted section is queued as a new SectionImpl that holds only its id and owner
            // publication. export therefore takes the IOObject path and gets the publication id
            // without loading the object.
            int id = pEvent.getObjectKey().getObjectId();
            Section s = new SectionImpl(id);
            s.setOwnerPublicationId(pEvent.getObjectKey().getPublicationId());

            insertAtTail(s);

            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Delete section with id=" + id);
        } else if (pEvent.isRelationEvent()) {
            // For relation events the related object, such as the article added to a section, is
            // queued instead of the object the relation starts from.
            insertAtTail(pEvent.getRelationObjectKey());
        } else {
            insertAtTail(pEvent.getObjectKey());
        }
    }

    /**
     * Collects the channels of the sections or catalogs the object belongs to.
     *
     * @param pObject   The object to find channels for.
     * @return      The channels. If the object type is not supported null is returned.
     */
    private Collection getChannels(IOObject pObject) {
        int ids[] = null;

        // Articles take the channels of every section they are in, and pools take those of their
        // one section; the int[] overload unions the sets.
        if (pObject instanceof neo.xredsys.api.Article) {

            Section[] sections = ((neo.xredsys.api.Article)pObject).getSections();
            ids = new int[sections.length];

            for (int i = 0; i<sections.length; i++)
                ids[i] = sections[i].getId();

        } else if (pObject instanceof Pool) {
            ids = new int[1];
            ids[0] = ((Pool)pObject).getSection().getId();
        } else if (pObject instanceof Section) {
            ids = new int[1];
            ids[0] = pObject.getId();
        } else if (pObject instanceof ReferenceEntity) {
            // Reference entities use the catalog map instead of the section map, so only catalogs
            // registered through alwaysExport.catalog give them channels.
            Catalog[] catalogs = ((ReferenceEntity)pObject).getCatalogsContaining();
            ids = new int[catalogs.length];

            for (int i = 0; i<catalogs.length; i++)
                ids[i] = catalogs[i].getId();
            return getCatalogChannels(ids);
        } else {
            if (!(pObject instanceof Catalog))
                return null;
        }

        return getChannels(ids);
    }

    /**
     * Unions the channel sets of the given sections into a new set and skips sections without an
     * entry. An article in sections mapped to {web} and {web, mobile} gets {web, mobile}. Returns
     * null only for a null array.
     */
    private Collection getChannels(int[] pSectionId) {
        if (pSectionId == null)
            return null;

        HashSet channels = new HashSet();

        synchronized (mExportChannels) {
            for (int i = 0; i < pSectionId.length; i++) {
                Integer id = new Integer(pSectionId[i]);
                if (mExportChannels.containsKey(id)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Found channel: " + mExportChannels.get(id) + " for id=" + pSectionId[i]);
                    }
                    channels.addAll((Collection)mExportChannels.get(id));
                }
            }
        }

        return channels;
    }

    /**
     * Same union over the catalog map, done without a lock. It never returns null, and the array
     * it is given must not be null.
     */
    private Collection getCatalogChannels(int[] pCatalogId) {
        HashSet channels = new HashSet();
        for (int i = 0; i < pCatalogId.length; i++) {
            Collection c = (Collection)mExportCatalogChannels.get(new Integer(pCatalogId[i]));
            if (c != null)
                channels.addAll(c);
        }
        return channels;
    }

    /**
     * Derives the short type name used in stylesheet names and in the configuration's object
     * check. neo.xredsys.api.ArticleImpl becomes ArticleImpl after the last dot, then Article by
     * cutting at Impl. Impl must appear after the first character, so a name that starts with Impl
     * is kept whole.
     */
    private String getObjectType(IOObject pObject) {
        String objectType = pObject.getClass().getName();

        objectType = objectType.substring(objectType.lastIndexOf(".")+1);
        int impl = objectType.indexOf("Impl");
        if (impl > 0)
            objectType = objectType.substring(0, impl);

        return objectType;
    }

    /**
     * Exports synchronously by the object's hash key, so the object is fetched through the loader
     * rather than used as passed.
     */
    public String export(IOObject pObject)
    throws SQLException, NoSuchObjectException, ExportException
    {
        return export(pObject.getHashKey());
    }

    /**
     * Defaults to synchronous, which exports only to channels whose mode is synchronous.
     */
    public String export(Object pKey)
    throws SQLException, NoSuchObjectException, ExportException
    {
        return export(pKey, true);
    }

    /**
     * Resolves the key to an object and its publication, then exports the object to each of its
     * channels whose mode matches pSynchronous and whose configuration accepts the object type.
     * Returns the result of the last export performed, or null when nothing was exported or the
     * key is neither an IOHashKey nor an IOObject.
     */
    public String export(Object pKey, boolean pSynchronous)
    throws SQLException, NoSuchObjectException, ExportException
    {
        ObjectLoader objectLoader = IOAPI.getAPI().getObjectLoader();

        int pubID = -1; IOObject object = null;

        if (pKey instanceof IOHashKey) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Object is IOHashKey");
            }

            IOHashKey key = (IOHashKey)pKey;
            pubID = key.getPublicationId();

            object = objectLoader.getObject(key);
        } else if (pKey instanceof IOObject) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Object is IOObject");
            }
            object = (IOObject)pKey;
            pubID = object.getOwnerPublicationId();
        } else {
            return null;
        }

        // The key's publication id, or the object's owner publication, decides which features
        // apply.
        Publication publication = objectLoader.getPublication(pubID);

        /* Don't force sections to export. The channels where this sections is included
		 * should also be included and thus be exported automagically by the articles. */
        if (object instanceof neo.xredsys.api.Article) {
            TypeManager typeManager = IOAPI.getAPI().getTypeManager();
            Type section = typeManager.getType(Type.ArticleType, "section");
            if (section.equals(((neo.xredsys.api.Article)object).getType()))
                return null;
        }

        Properties publicationProperties = publication.getFeatures();

        // Export must still be enabled for the publication at export time, not only at
        // initialization.
        if (!"true".equals(publicationProperties.getProperty("xmlExport")))
            return null;

        Collection channels = getChannels(object);
        // Null for a catalog and for types that no channel takes.
        if (channels == null)
            return null;
        Iterator it = channels.iterator();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("channels=" + channels);
        }

        String url = null;
        while (it.hasNext()) {
            String channel = (String)it.next();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Export to channel=" + channel + " with mode=" + pSynchronous );
            }

            if (channel != null) {
                ExportConfiguration conf = (ExportConfiguration)mConfiguration.get(channel);

                // check type to export
                if (conf.exportObject(getObjectType(object))) {

                    // pSynchronous true picks channels in synchronous mode. false picks every
                    // other mode, including a missing mode, and this is how the worker serves
                    // asynchronous channels.
                    if ((pSynchronous && "synchronous".equals(conf.getMode())) || (!pSynchronous && !"synchronous".equals(conf.getMode())))
                        url = exportObject(publication, object, channel);
                }
            }
        }

        return url;
    }



    /**
     * Worker that drains the queue on its own thread. It stops once the manager's
     * mBackgroundThread no longer refers to it.
     */
    protected static class ExportThread extends Thread {

        private final ExportManager manager;

        public ExportThread(ExportManager manager) {
            super();
            this.manager = manager;
        }

        public void run() {
            // Take keys from the queue and export the objects asynchronously.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("ExportThread is started");
            }

            // The loop test is checked once per key, so a worker blocked in removeHead leaves only
            // after an interrupt.
            while (manager.mBackgroundThread == this) {
                try {
                    // Get next key from queue (blocks until element present)
                    Object key = manager.removeHead();

                    // updatedSections is empty only for the first key after the queue ran dry. The
                    // one-second pause therefore happens once per batch, and events that arrive
                    // during it queue up and are deduplicated against this batch.
                    if (!manager.updatedSections.containsKey(key)) {
                        // Filter out duplicates from the remove queue
                        if (manager.updatedSections.isEmpty())
                            try {
                                // Pause briefly before starting a new batch
                                Thread.sleep(1000);
                            } catch (Exception e) {}

                        // The key is recorded before the export, so it stays marked even if the
                        // export throws, and a repeat within the batch is skipped.
                        manager.updatedSections.put(key, null);

                        // Export object
                        manager.export(key, false);
                    } else {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Skipping export for key = " + key + " - already done");
                        }
                    }
                } catch (java.lang.Exception e) {
                    // Any exception, including an ExportException for one object, is logged, and
                    // the loop goes on with the next key.
                    if (LOGGER.isEnabledFor(Priority.ERROR)) {
                        LOGGER.error("Exception in ExportThread: " + e.toString());
                    }

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("ExportManager: ", e);
                    }
                }
            }
        }
    }
}
