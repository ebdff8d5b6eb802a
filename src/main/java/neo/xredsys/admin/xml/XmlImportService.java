package neo.xredsys.admin.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import neo.dynamo.IOGenericService;
import neo.nursery.GlobalBus;
import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.xredsys.config.HitCollector;

import org.apache.log4j.Category;

/**
 * XmlImportService imports data into the CMS system from XML files. The
 * service looks in a specified directory and tries to import all files that
 * are found.
 * 
 * <i>Required properties </i>
 * <ul>
 * <li> <b>ImportDirectory</b> Path to the directory where the import
 * files are placed.</li>
 * <li> <b>Importer</b> The application component that handles the import.
 * This component must implement the ImporterInterface class.
 * </ul>
 * <i>Optional properties </i>
 * <ul>
 * <li> <b>ImportFile</b> Name of a single import file that is to be imported.
 * If not set, all matching files in the import directory are imported.
 * <li> <b>LockFilename</b> Optional name of the lock file. Default is
 * XmlImportService.lock.
 * <li> <b>StopFilename</b> Optional name of the file stopping the import.
 * Default is XmlImportService.stop
 * <li> <b>Extension</b> Optional file extensions for files in import
 * directory to pick up. If not set, <b>Extension</b> defaults to ".xml".
 * <li> ModificationThreshold - number of milliseconds since a file has been
 * modified before it's picked up by the import
 * </ul>
 */

public class XmlImportService extends IOGenericService implements AlarmListener {

    // Logging
    public static final Category LOGGER = Category
            .getInstance(XmlImportService.xmlImportServiceClass == null
                    ? (XmlImportService.xmlImportServiceClass = classForName("neo.xredsys.admin.xml.XmlImportService"))
                    : XmlImportService.xmlImportServiceClass);

    /**
     * Service that imports XML files from importDirectory through mImporter. It runs on alarms,
     * one import at a time, and is guarded by a lock file and a stop file.
     */
    boolean scheduledUpdates = false;

    String importFile = null;

    String importDirectory;

    String archiveDirectory;

    ImporterInterface mImporter;

    HitCollector mHitCollector;

    int publicationID = 0;

    private boolean mRemoveLockOnStartup = true;

    /**
     * True until the first import attempt. A lock file found on that attempt is treated as left
     * over from a shutdown.
     */
    private boolean mFirst = true;

    String lockFilename = "XmlImportService.lock";

    String stopFilename = "XmlImportService.stop";

    private String[] mExtension = {".xml"};

    final Object mImporterMonitor = new Object();

    /**
     * In milliseconds. Zero or less disables the age check.
     */
    private int mModificationThreshold;

    String publicationName = null;

    String defaultSectionName = null;

    int defaultSectionID;

    int defaultUserID = 0;

    String defaultUserName = null;

    private String comparator; //function for sorting files

    static Class xmlImportServiceClass;

    /**
     * 
     * @return True, if the lock file should be removed on startup.
     */
    public boolean getRemoveLockOnStartup() {
        return mRemoveLockOnStartup;
    }

    /**
     * Sets if the lock file should be removed on startup. If so, the XML importer
     * will not wait for the removal of the file, but continue with the import. The
     * property is valid only on the first import attempt after the service is
     * started. After the first attempt, the presence of a lock file will abort
     * further imports.
     * 
     * The default value of this property is <code>true</code>.
     * 
     * @param pRemoveLock True if the lock file should be removed on startup.
     */
    public void setRemoveLockOnStartup(boolean pRemoveLock) {
        mRemoveLockOnStartup = pRemoveLock;
    }

    public boolean getScheduledUpdates() {
        return this.scheduledUpdates;
    }

    public void setScheduledUpdates(boolean scheduledUpdates) {
        this.scheduledUpdates = scheduledUpdates;
    }

    public String getImportFile() {
        return this.importFile;
    }

    public void setImportFile(String importFile) {
        this.importFile = importFile;
    }

    public String getArchiveDirectory() {
        return this.archiveDirectory;
    }

    public void setArchiveDirectory(String archiveDirectory) {
        this.archiveDirectory = archiveDirectory;
    }

    public void setImportDirectory(String importDirectory) {
        this.importDirectory = importDirectory;
    }

    public String getImportDirectory() {
        return this.importDirectory;
    }

    public void setPublicationID(int publicationID) {
        this.publicationID = publicationID;
    }

    public int getPublicationID() {
        return this.publicationID;
    }

    /**
     * Gets the name of the publication in which articles are imported.
     * 
     * @return The name of the publication.
     */
    public String getPublicationName() {
        return publicationName;
    }

    /**
     * Sets the name of the publication in which articles are imported. The
     * publication name is used only if the publication ID property is not set.
     * 
     * @param v The name of the publication.
     */
    public void setPublicationName(String v) {
        publicationName = v;
    }

    /**
     * Gets the name of the default section in which articles are imported. The
     * default section is used if the article does not specify a section to be
     * used.
     * 
     * @return The name of the default section.
     */
    public String getDefaultSectionName() {
        return defaultSectionName;
    }

    public int getDefaultSectionID() {
        return defaultSectionID;
    }

    public void setDefaultSectionID(int v) {
        defaultSectionID = v;
    }

    /**
     * Sets the name of the default section in which articles are imported. The
     * default section is used if no section is specified in the article.
     * 
     * @param v The name of the default section.
     */
    public void setDefaultSectionName(String v) {
        defaultSectionName = v;
    }

    /**
     * Gets the ID of the default user in which articles are imported. The default
     * user is used if no user is specified in the article.
     * 
     * @return The ID of the default user.
     */
    public int getDefaultUserID() {
        return defaultUserID;
    }

    /**
     * Sets the ID of the default user in which articles are imported. The default
     * user is used if no user is specified in the article.
     * 
     * @param v The ID of the default user.
     */
    public void setDefaultUserID(int v) {
        defaultUserID = v;
    }

    /**
     * Gets the name of the default user in which articles are imported. The
     * default user is used if no user is specified in the article.
     * 
     * @return The name of the default user.
     */
    public String getDefaultUserName() {
        return defaultUserName;
    }

    /**
     * Sets the name of the default user in which articles are imported. The
     * default user is used if no user is specified in the article.
     * 
     * @param v The name of the default user.
     */
    public void setDefaultUserName(String v) {
        defaultUserName = v;
    }

    public void setImporter(ImporterInterface pImporter) {
        mImporter = pImporter;
    }

    public ImporterInterface getImporter() {
        return mImporter;
    }

    /**
     * Sets filename extension that filenames in importDirectory need to match to
     * be selected for import
     */
    public void setExtension(String[] pExtension) {
        mExtension = pExtension;
    }

    public String[] getExtension() {
        return mExtension;
    }

    public String getLockFilename() {
        return lockFilename;
    }

    public void setLockFilename(String v) {
        lockFilename = v;
    }

    public String getStopFilename() {
        return stopFilename;
    }

    public void setStopFilename(String v) {
        stopFilename = v;
    }

    /**
     * A relative stop file name is resolved against importDirectory. The stop file is checked
     * before locking and again after every imported file.
     */
    private boolean isStopped() {
        File stop = new File(stopFilename);
        if (!stop.isAbsolute()) {
            stop = new File(importDirectory, stopFilename);
        }
        if (stop.exists()) {
            logWarning("The import is stopped: " + stop.getAbsolutePath());
            return true;
        }
        return false;
    }

    /**
     * A lock file seen on the first attempt, with mRemoveLockOnStartup set, is not deleted. Its
     * timestamp is refreshed and it is reused as this import's lock, which unlock() later removes.
     * On any later attempt an existing lock file aborts the import.
     */
    private synchronized boolean lock() {
        File lock = new File(lockFilename);
        if (!lock.isAbsolute()) {
            lock = new File(importDirectory, lockFilename);
        }
        if (lock.exists()) {
            if (mFirst && mRemoveLockOnStartup) {
                mFirst = false;
                logWarning("Server was shutdown while importing." + " Removing file "
                        + lock.getAbsolutePath() + ".");
                lock.setLastModified(System.currentTimeMillis());
                return true;
            } else if (mFirst) {
                mFirst = false;
                logWarning("Server was shutdown while importing." + " Remove file "
                        + lock.getAbsolutePath() + " to start import.");
                return false;
            } else {
                logInfo("Trying to start new import while another import is running: "
                        + lock.getAbsolutePath());
                return false;
            }
        }
        mFirst = false;
        try {
            FileOutputStream fs = new FileOutputStream(lock);
            fs.close();
            return true;
        } catch (IOException ioe) {
            logWarning("Can't write file " + lock.getAbsolutePath()
                    + ". Will not import before this is resolved.");
            return false;
        }
    }

    /**
     * Deletes the lock file whether this instance created it or reused it on startup.
     */
    private synchronized void unlock() {
        File lock = new File(lockFilename);
        if (!lock.isAbsolute()) {
            lock = new File(importDirectory, lockFilename);
        }
        if (lock.exists()) {
            lock.delete();
        }
    }

    public void handleAlarm(AlarmEntry entry) {
        spawnImport();
    }

    /**
     * The stop check comes before lock() so a stopped service never creates a lock file.
     * mImporterMonitor serializes imports within this instance, and the lock file guards the
     * import directory.
     */
    public void spawnImport() {
        if (isStopped())
            return;
        if (!lock())
            return;
        synchronized (mImporterMonitor) {
            try {
                performImport();
            } finally {
                // Make sure that the lock file is removed.
                unlock();
            }
        }
    }

    /**
     * Sets classname of comparator to use for sorting files in import directory
     */
    public void setComparator(String className) {
        comparator = className;
    }

    public String getComparator() {
        return comparator;
    }

    /**
     * Initializes instance of comparator for sorting files.
     * Set this property if you wish the files in the import directory to be
     * sorted in a certain order prior to import
     * (by default, the files will be imported in alphabetical order)
     * 
     * @return instance of comparator to use for sorting files
     */
    protected Comparator initComparator() {
        Comparator comp = null;
        try {
            if (comparator != null) {
                comp = (Comparator)Class.forName(comparator).newInstance();
            }
        } catch (Exception e) {
            logError("XmlImportService: could not create comparator with classname:"
                    + comparator);
        }
        return comp;
    }

    /**
     * Performs the import.
     */
    public void performImport() {
        if (mImporter == null) {
            logError("ArticleImporter not set, check configuration.");
            return;
        }
        if (mHitCollector == null) {
            mHitCollector = (HitCollector)GlobalBus
                    .lookupSafe("/neo/io/reports/ImportCollector");
        }
        if (importDirectory == null) {
            logError("importDirectory not set. Check configuration.");
            return;
        }
        Vector list = new Vector();
        // File paths are built by string concatenation, so a separator must end the directory.
        if (!importDirectory.endsWith(File.separator))
            importDirectory = importDirectory + File.separator;
        if (importFile == null) {
            File dir = new File(importDirectory);
            if (!dir.isDirectory()) {
                logError("XmlImportService: " + importDirectory + " is not a directory");
                return;
            }
            File[] fileList = dir.listFiles();
            Comparator comp = initComparator();
            if (comp == null)
                Arrays.sort(fileList);
            else
                Arrays.sort(fileList, comp);
            for (int i = 0; i < fileList.length; i++) {
                if (isFileTooNew(fileList[i])) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Skipping file " + fileList[i].getName()
                                + " because it's recently been modified.");
                    }
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Modification " + new Date(fileList[i].lastModified())
                                + " .");
                    }
                    continue;
                }
                // Extensions are compared case-insensitively. The break keeps a file matching
                // several extensions from being listed twice.
                for (int j = 0; j < mExtension.length; j++) {
                    if (fileList[i].getName().toLowerCase()
                            .endsWith(mExtension[j].toLowerCase())) {
                        list.addElement(importDirectory + fileList[i].getName());
                        break;
                    }
                }
            }
        } else {
            list.addElement(importDirectory + importFile);
        }
        // A positive publication ID wins over the name. With neither set, the import aborts before
        // any file is processed.
        if (publicationID > 0) {
            mImporter.setPublicationID(publicationID);
        }
        else
            if (publicationName != null)
                mImporter.setPublicationName(publicationName);
            else {
                logError("XmlImportService: Publication not set. Edit XmlImportService.properties");
                return;
            }
        // For section and user, a positive ID likewise wins over the name. If neither is set, the
        // importer is not told anything.
        if (this.defaultSectionID > 0)
            mImporter.setSectionID(defaultSectionID);
        else
            if (this.defaultSectionName != null)
                mImporter.setDefaultSectionName(defaultSectionName);
        if (defaultUserID > 0)
            mImporter.setDefaultUserID(defaultUserID);
        else
            if (defaultUserName != null)
                mImporter.setDefaultUserName(defaultUserName);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Importing " + list.size() + " files");
        }
        for (int i = 0; i < list.size(); i++) {
            String filename = (String)list.elementAt(i);
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Importing " + filename);
            long startTime = System.currentTimeMillis();
            mImporter.importData(filename);
            if (mHitCollector != null)
                mHitCollector.hit(System.currentTimeMillis() - startTime);
            // A stop file takes effect only between files. The file in progress always finishes.
            if (isStopped()) {
                if (LOGGER.isInfoEnabled())
                    LOGGER.info("Import was stopped.");
                return;
            }
        }
    }

    public void setHitCollector(HitCollector collector) {
        this.mHitCollector = collector;
    }

    public HitCollector getHitCollector() {
        return mHitCollector;
    }

    public int getModificationThreshold() {
        return mModificationThreshold;
    }

    public void setModificationThreshold(int pModificationThreshold) {
        mModificationThreshold = pModificationThreshold;
    }

    /**
     * Example: with a threshold of 60000 and a current time of 1000000, a file last modified after
     * 940000 is skipped until a later run.
     */
    public boolean isFileTooNew(File f) {
        if (getModificationThreshold() > 0) {
            if (f.lastModified() > System.currentTimeMillis()
                    - getModificationThreshold())
                return true;
            else
                return false;
        } else
            return false;
    }

    public String getRevision() {
        return "$Revision $";
    }

    /** Implementation of java 1.2 Class.forName; */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
