package neo.xredsys;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import neo.dbaccess.Persistent;
import neo.dbaccess.Transaction;
import neo.util.StreamUtil;
import neo.util.StringUtil;
import neo.xredsys.admin.xml.ExportManager;
import neo.xredsys.api.PublicationImpl;
import neo.xredsys.config.PublicationSupport;
import neo.xredsys.config.Publications;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.article.Article;
import neo.xredsys.content.multimedia.ImageVersionManager;
import neo.xredsys.content.type.TypeManager;

/**
 * This class encapsulates a publication.
 */
public abstract class Publication extends Persistent
{
    /**
     * Each ID is held twice, as an int and as a BigDecimal. The paired setters below keep both
     * forms in step, so change an ID only through them.
     */
    private int publicationID;
    private BigDecimal publicationIDBD;

    private int verityID;
    private BigDecimal verityIDBD;

    /** Name of the Publication. */
    String publicationName;

    /** International Standard Serial Number (for this Publication). */
    String issn;

    /** International Standard Book Number (for this Publication). */
    String isbn;

    /** Number of volumes (for this Publication). In general this means the number of edited issues. */
    int noVolumes;

    /** The Date this Publication was created. */
    Date yearEstablished;

    /** General information about this Publication. */
    String info;

    /** Some historical facts about this Publication. */
    String history;

    private int advertismentID;
    private int subscriptionID;
    private int publisherID;
    private int publicationType;

    private BigDecimal advertismentIDBD;
    private BigDecimal subscriptionIDBD;
    private BigDecimal publisherIDBD;
    private BigDecimal publicationTypeBD;

    /**
     * Location of this Publications' root directory.
     */
    String dynamoRoot;

    /** Internationalizable strings relevant for this publication */
    Properties translation;

    /**
     * Features relevant for this publication. Absence of a feature is equivalent to a false
     * value.
     */
    Properties features;

    /**
     * This only controls the warning that initFeatures logs when the feature resource cannot be
     * read. It is off by default.
     */
    protected boolean enableFeaturesWarning = false;

    /** Default date format */
    DateFormat defaultDateTimeFormat;

    /** Default locale (language, country) */
    Locale defaultLocale;

    /**
     * Default constructor.
     */
    public Publication()
    {}

    /**
     * Deletes unused previews pool with abstract session.
     */
    public abstract void deleteUnusedPreviewPools(Transaction tx,
                                                  int publicationID)
            throws SQLException;

    /**
     * Deletes unused previews pool with abstract session.
     */
    public abstract void deleteUnusedPreviewPools(int publicationID)
            throws SQLException;

    /**
     * Remove a layout with abstract session.
     */
    public abstract void removeLayout(Transaction tx, int layoutID)
            throws SQLException;

    /**
     * Remove a layout without abstract session.
     */
    public abstract void removeLayout(int layoutID)
            throws SQLException;

    /**
     * Add a layout with abstract session.
     */
    public abstract void insertPublicationLayout(Transaction tx, int layoutID)
            throws SQLException;

    /**
     * Returns vector of layouts with abstract session.
     */
    public abstract Vector getLayouts(Transaction tx, int publicationID)
            throws SQLException;

    /**
     * Returns vector of layouts without abstract session.
     */
    public abstract Vector getLayouts(int publicationID)
            throws DatabaseException;

    /**
     * Returns the top section without abstract session.
     */
    public abstract Section getTopSection()
            throws DatabaseException;

    /**
     * Returns the top section with abstract session.
     */
    public abstract Section getTopSection(Transaction tx)
            throws DatabaseException;

    /**
     * Returns persons without abstract session.
     */
    public abstract Person[] getPersons()
            throws DatabaseException;

    /**
     * Returns articles without abstract session.
     */
    public abstract Article[] getArticles()
            throws DatabaseException;

    /**
     * Returns the incoming section without abstract session.
     */
    public abstract Section getIncomingSection()
            throws DatabaseException;

    /**
     * Returns the "all" section without abstract session.
     */
    public abstract Section getAllSection()
            throws DatabaseException;

    /**
     * Returns the "all" section with abstract session.
     */
    public abstract Section getAllSection(Transaction tx)
            throws SQLException;

    public void setEnableFeaturesWarning(boolean enable)
    {
        enableFeaturesWarning = enable;
    }

    public boolean getEnableFeaturesWarning()
    {
        return enableFeaturesWarning;
    }

    /**
     * Returns the publication id.
     */
    public int getPublicationID()
    {
        return publicationID;
    }

    public BigDecimal getPublicationIDBD()
    {
        return publicationIDBD;
    }

    /**
     * A null value sets the int form to 0 and leaves the BigDecimal null. Otherwise intValue
     * narrows the value: 3.7 gives 3, and a value outside the int range keeps only its low 32
     * bits.
     */
    public void setPublicationIDBD(BigDecimal bd)
    {
        publicationIDBD = bd;

        if (bd != null) {
            publicationID = bd.intValue();
        } else {
            publicationID = 0;
        }
    }

    /**
     * This always leaves a non-null BigDecimal, so getPublicationIDBD returns a value after this
     * call.
     */
    public void setPublicationID(int id)
    {
        publicationID = id;
        publicationIDBD = BigDecimal.valueOf(id);
    }

    public int getVerityID()
    {
        return verityID;
    }

    public BigDecimal getVerityIDBD()
    {
        return verityIDBD;
    }

    public void setVerityIDBD(BigDecimal bd)
    {
        verityIDBD = bd;

        if (bd != null) {
            verityID = bd.intValue();
        } else {
            verityID = 0;
        }
    }

    public void setVerityID(int id)
    {
        verityID = id;
        verityIDBD = BigDecimal.valueOf(id);
    }

    /**
     * Returns information about the publication's history.
     *
     * @return a text describing the history.
     */
    public String getHistory()
    {
        return history;
    }

    /**
     * returns general information about the publication.
     *
     * @return a text with information.
     */
    public String getInformation()
    {
        return info;
    }

    /**
     * Returns the publication's ISBN number.
     *
     * @return the publications ISBN.
     */
    public String getIsbn()
    {
        return isbn;
    }

    /**
     * Returns the publication's ISSN number.
     *
     * @return the publications ISSN.
     */
    public String getIssn()
    {
        return issn;
    }

    /**
     * Returns the number of volumes.
     */

    public int getNoOfVolumes()
    {
        return noVolumes;
    }

    public void setNoOfVolumes(int noVolumes)
    {
        this.noVolumes = noVolumes;
    }

    /**
     * Returns the publication name.
     */
    public String getPublicationName()
    {
        return publicationName;
    }

    /**
     * Returns the publication creation date.
     */
    public Date getYearEstablished()
    {
        return yearEstablished;
    }

    // Setter functions

    public void setHistory(String history)
    {
        this.history = history;
    }

    public void setInformation(String info)
    {
        this.info = info;
    }

    public void setIsbn(String isbn)
    {
        this.isbn = isbn;
    }

    public void setIssn(String issn)
    {
        this.issn = issn;
    }

    public void setPublicationName(String s)
    {
        this.publicationName = s;
    }

    public void setYearEstablished(Date year)
    {
        this.yearEstablished = year;
    }

    /**
     * Set the publication root. NOTE: This function no longer changes anything,
     * it just leaves a debug message in the log.
     */
    public void setRoot(String s)
    {
        // This only logs a message. The root comes from the PublicationSupport looked up by
        // publication name, as getRoot shows.
        LOGGER.debug("[" + publicationName + "] Trying to set publication root to " 
                     + s + ", but root cannot "
                     + "be set anymore.  Configure it using a /neo/publication/ component instead.");

    }

    /** Returns the root. */
    public String getRoot()
    {
        // The support is looked up by name on every call, so a later setPublicationName changes
        // which configuration is used.
        PublicationSupport sup = 
            Publications.getSupportFor(publicationName);
        return sup.getRootDirectory();
    }

    /**
     * Returns the publication location url.
     */
    public String getUrl()
    {
        PublicationSupport sup = 
            Publications.getSupportFor(publicationName);
        return sup.getUrl();
    }

    public void setUrl(String url)
    {
        LOGGER.debug("[" + publicationName + "] Trying to set url to " 
                     + url + ", but url cannot "
                     + "be set anymore.  Configure it using a /neo/publication/ component instead.");
    }

    /**
     * Returns the publication url to use for previewing neo edited articles.
     */
    public String getPreviewUrl()
    {
        String htmlUrl;

        // Reading a feature loads the feature set on first use. An empty or absent
        // publication.previewURL falls back to getUrl.
        htmlUrl = getFeature("publication.previewURL");
        if (StringUtil.isEmpty(htmlUrl)) {
            htmlUrl = getUrl();
        }

        return htmlUrl;
    }

    public int getAdvertismentID()
    {
        return advertismentID;
    }

    public BigDecimal getAdvertismentIDBD()
    {
        return advertismentIDBD;
    }

    public void setAdvertismentIDBD(BigDecimal bd)
    {
        advertismentIDBD = bd;

        if (bd != null) {
            advertismentID = bd.intValue();
        } else {
            advertismentID = 0;
        }
    }

    public void setAdvertismentID(int id)
    {
        advertismentID = id;
        advertismentIDBD = BigDecimal.valueOf(id);
    }

    public int getSubscriptionID()
    {
        return subscriptionID;
    }

    public BigDecimal getSubscriptionIDBD()
    {
        return subscriptionIDBD;
    }

    public void setSubscriptionIDBD(BigDecimal bd)
    {
        subscriptionIDBD = bd;

        if (bd != null) {
            subscriptionID = bd.intValue();
        } else {
            subscriptionID = 0;
        }
    }

    public void setSubscriptionID(int id)
    {
        subscriptionID = id;
        subscriptionIDBD = BigDecimal.valueOf(id);
    }

    public int getPublisherID()
    {
        return publisherID;
    }

    public BigDecimal getPublisherIDBD()
    {
        return publisherIDBD;
    }

    public void setPublisherIDBD(BigDecimal bd)
    {
        publisherIDBD = bd;

        if (bd != null) {
            publisherID = bd.intValue();
        } else {
            publisherID = 0;
        }
    }

    public void setPublisherID(int id)
    {
        publisherID = id;
        publisherIDBD = BigDecimal.valueOf(id);
    }

    public int getPublicationType()
    {
        return publicationType;
    }

    public BigDecimal getPublicationTypeBD()
    {
        return publicationTypeBD;
    }

    public void setPublicationTypeBD(BigDecimal bd)
    {
        publicationTypeBD = bd;

        if (bd != null) {
            publicationType = bd.intValue();
        } else {
            publicationType = 0;
        }
    }

    public void setPublicationType(int id)
    {
        publicationType = id;
        publicationTypeBD = BigDecimal.valueOf(id);
    }

    /**
     * The template-wide strings load first and the publication's own file loads second, into the
     * same Properties. Keys in the publication file therefore override the template ones. Each
     * failure is logged and keeps whatever was already loaded.
     */
    public void initTranslations()
    {
        String root = getRoot();
        translation = new Properties();
        ContentManager contentManager = ContentManager.getContentManager();

        try {

            String templateDir = System.getProperty("templateRoot");
            // The separator is added so the file name joins as a path: /tpl becomes
            // /tpl/io_strings_no.txt.
            if (!templateDir.endsWith(File.separator)) {
                templateDir += File.separator;
            }

            InputStream in = new FileInputStream(templateDir
                    + "io_strings_no.txt");
            try {
                translation.load(in);
            } finally {
                in.close();
            }
        } catch (IOException ioe) {
            contentManager.logWarning(
                    "Warning : could not read resource file : " 
                            + ioe.toString()
                            + ". Translation defaults to input.");

        }

        try {

            if (!root.endsWith(File.separator)) {
                root += File.separator;
            }

            InputStream in = new FileInputStream(root 
                                                 + "io_strings_no.txt");
            try {
                translation.load(in);
            } finally {
                in.close();
            }
        } catch (IOException ioe) {
            contentManager.logWarning(
                    "Warning : could not read resource file : " 
                            + ioe.toString()
                            + ". Translation defaults to input.");

        } catch (Exception e) {
            // Any other failure, such as a null root, is logged here, so the template strings
            // loaded above stay usable.
            contentManager.logWarning(
                    "Warning : could not read resource file. Translation defaults to input.");
        }

    }

    /**
     * Translations load lazily on the first lookup. An unknown name returns null.
     */
    public String getString(String name)
    {
        if (translation == null) {
            initTranslations();
        }

        if (translation == null) {
            System.err.println("Error translation is null");
        }
        return translation.getProperty(name);
    }

    /**
     * The feature set is replaced before loading. A missing or unreadable resource therefore
     * leaves it empty, and every hasFeature call returns false.
     */
    public void initFeatures()
    {
        getRoot();
        features = new Properties();
        ContentManager contentManager = ContentManager.getContentManager();

        try {

            PublicationManager pm = PublicationManager.getPublicationManager();
            byte[] resource = pm.getResourceManager().getResource(
                    this, "publication:/drasatia/feature");

            // A missing resource is not an error. The feature set simply stays empty.
            if (resource != null) {
                InputStream in = StreamUtil.makeByteInputStream(resource);

                features.load(in);
            }

        } catch (IOException ioe) {
            // An IOException is logged only when warnings are enabled. Other exceptions from the
            // resource lookup are not caught here.
            if (enableFeaturesWarning) {
                contentManager.logWarning(
                    "Warning : could not read features file : " 
                    + ioe.toString()
                    + ". Features defaults to false.");
            }
        }
    }

    /**
     * Check if a feature exists and is set to true.
     *
     * @param feature the feature to check.
     * @return true if the feature exists and its value is "true" (ignoring case), otherwise false.
     */
    public boolean hasFeature(String feature)
    {
        if (features == null) {
            initFeatures();
        }

        // Only the text "true", in any case, gives true. An absent key, or a value such as "yes"
        // or "1", gives false.
        String value = features.getProperty(feature, "false");
        Boolean b = Boolean.valueOf(value);
        return b.booleanValue();

    }

    /** Get a (String) feature */
    public String getFeature(String feature)
    {
        // The feature set loads on first use. The result is null for an absent key.
        if (features == null) {
            initFeatures();
        }

        return features.getProperty(feature);
    }

    /* Get the feature set */
    public Properties getFeatures()
    {
        if (features == null) {
            initFeatures();
        }

        return features;
    }

    public void setFeatures(Properties pFeatures)
    {
        // Passing null here makes the next feature access reload the set from the resource.
        this.features = pFeatures;
    }

    public String getDynamoRoot()
    {
        return dynamoRoot;
    }

    public void setDynamoRoot(String dynamoRoot)
    {
        this.dynamoRoot = dynamoRoot;
    }

    public void initLocale()
    {
        // Both languagecode and countrycode must be present in the translations, or the locale
        // falls back to Locale.UK. Reading them loads the translations if they are not loaded yet.
        String language = this.getString("languagecode");

        String country = this.getString("countrycode");

        if (language != null && country != null) {
            defaultLocale = new Locale(language, country);
        } else {
            ContentManager cm = ContentManager.getContentManager();
            cm.logWarning("In Publication.initLocale: Missing information for language and/or country. " + "Setting defaultLocale to UK");
            defaultLocale = Locale.UK;
        }
    }

    public Locale getDefaultLocale()
    {
        if (defaultLocale == null) {
            initLocale();
        }
        return defaultLocale;
    }

    public void initDateFormat()
    {
        // long date style, short time style
        defaultDateTimeFormat =
                DateFormat.getDateTimeInstance(
                        DateFormat.LONG, DateFormat.SHORT, 
                        getDefaultLocale());
    }

    public DateFormat getDefaultDateTimeFormat()
    {
        if (defaultDateTimeFormat == null) {
            initDateFormat();
        }
        return defaultDateTimeFormat;
    }

    public void refreshPublication()
    {
        // The locale is rebuilt before the date format that uses it. initLocale reads the
        // translations as reloaded here, since initTranslations runs before it. The type
        // cache for this publication ID is then invalidated, and image versions and export
        // settings are re-read.
        initTranslations();
        initLocale();
        initDateFormat();
        initFeatures();

        TypeManager typeManager = TypeManager.getInstance();
        typeManager.invalidate(getPublicationID());

        ImageVersionManager imageVersionManager =
                ImageVersionManager.getImageVersionManager();
        imageVersionManager.parseDef(
               new PublicationImpl(this));

        ExportManager exportMgr = ExportManager.getInstance();
        exportMgr.initializePublication(getPublicationID());
    }

    /**
     * Returns true if the tool has access to the file system of this publication
     */
    public boolean hasFileSystemAccess()
    {
        // Access means the canonical path of this publication's root is the canonical
        // filePublicationRoot path or lies under it. Any IOException while resolving either path
        // counts as no access.
        File serverPubRoot =
                new File(System.getProperty("filePublicationRoot"));
        File thisRoot = new File(this.getRoot());

        try {

            String thisPath = thisRoot.getCanonicalPath();
            String serverPath = serverPubRoot.getCanonicalPath();
            if (!thisPath.endsWith(File.separator)) {
                thisPath += File.separator;
            }
            if (!serverPath.endsWith(File.separator)) {
                serverPath += File.separator;
            }
            if (thisPath.startsWith(serverPath)) {
                return true;
            }

            ContentManager contentManager = ContentManager.getContentManager();
            contentManager.logDebug(
                    "This Dynamo server does not have access to the file system "
                    + "path = " + this.getRoot());
            return false;

        } catch (IOException e) {

            ContentManager contentManager = ContentManager.getContentManager();
            contentManager.logDebug("IOException when resolving canonical path");

            return false;
        }
    }

    /**
     * Always returns null.
     */
    public String getXMLContent()
    {
        return null;
    }

    /**
     * Returns extension of template files for this publication. like in .php or .jsp
     */
    public String getTemplateExtension()
    {
        // This and the directory getters below look up the PublicationSupport by publication name
        // on every call.
        return Publications.getSupportFor(getPublicationName())
            .getExtension();
    }

    public String getMetaDirectory()
    {
        return Publications.getSupportFor(getPublicationName())
            .getMetaDirectory();
    }

    public String getMediaDirectory()
    {
        return Publications.getSupportFor(getPublicationName())
            .getMediaDirectory();
    }

    /**
     * Returns root dir of templates of this publication.
     */
    public String getTemplateDirectory()
    {
        return Publications.getSupportFor(getPublicationName())
            .getTemplateDirectory();
    }

}
