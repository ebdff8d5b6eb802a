/*
 * Keeps client settings in the user's home catalog. UserConfigurable objects registered with
 * addUserConfigurable are written as .properties files when save() runs, and read back by
 * getProperties. IOSerializable setup objects are serialized with Java object streams into a
 * folder chosen by their search type, with createPath, createHierarchi and findExtension building
 * the location. Server-specific data goes under a folder named "<serverIp>_<username>" taken from
 * GUIConverter, so settings for different servers or users stay apart.
 */
package neo.client.managers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import neo.client.gui.config.IOSerializable;
import neo.client.gui.config.UserConfigurable;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.util.Util;

import org.apache.log4j.Category;

public class SetupManagerImpl implements SetupManager {
    private static Category logger = Category.getInstance(SetupManagerImpl.class);
    /**
     * Registered configurables in order of registration; save() visits them in that order, an
     * object added twice is saved twice, and remove drops only the first occurrence.
     */
    private ArrayList userConfigurable;
    private final String searchCatalog = "search";

    private final String articleSearchCatalog = "article";

    private final String imageSearchCatalog = "image";

    private final String mediaSearchCatalog = "media";

    private final String personSearchCatalog = "person";

    private final String sectionSearchCatalog = "section";

    private final String topicSearchCatalog = "topic";

    private final String linkSearchCatalog = "link";

    private final String categorySearchCatalog = "category";

    private final String searchExtension = ".obj";

    /**
     * The home catalog is created up front so later properties files can be written directly into
     * it.
     */
    public SetupManagerImpl() {
        if (logger.isDebugEnabled()) {
            logger.debug("creates SetupManagerImpl");
        }
        userConfigurable = new ArrayList();
        createSetupCatalog();
    }

    public void addUserConfigurable(UserConfigurable uc) {
        if (logger.isDebugEnabled()) {
            logger.debug("adds a userconfigurable " + uc);
        }
        userConfigurable.add(uc);
    }

    public void removeUserConfigurable(UserConfigurable uc) {
        if (logger.isDebugEnabled()) {
            logger.debug("removes a userconfigurable " + uc);
        }
        userConfigurable.remove(uc);
    }

    public void save() {
        if (logger.isDebugEnabled()) {
            logger.debug("Saves all userconfigurable");
        }
        Iterator i = userConfigurable.iterator();
        Object o;
        while (i.hasNext()) {
            o = i.next();
            saveUserConfigurable((UserConfigurable) o);
        }
    }

    /**
     * Writes only when needsToBeSaved is true, using the identificator as the file's header
     * comment; the stream is closed in finally, and failures are logged, not thrown.
     */
    public void saveUserConfigurable(UserConfigurable uc) {
        if (uc.needsToBeSaved()) {
            Properties prop = uc.getProperties();
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("saves properties from:" + uc + " to file");
                }
                FileOutputStream output = new FileOutputStream(createFile(uc));
                try {
                    prop.store(output, uc.getIdentificator());
                    output.flush();
                } finally {
                    output.close();
                }
            } catch (Exception e) {
                logger.error("Error while saving properties for " + uc.getClass().getName(), e);
            }
        }
    }

    /**
     * A missing or unreadable file silently gives an empty Properties object.
     */
    public Properties getProperties(UserConfigurable uc) {
        Properties prop = new Properties();
        try {
            FileInputStream input = new FileInputStream(createFile(uc));
            try {
                prop.load(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Properties:" + prop);
        }
        return prop;
    }

    /**
     * A server-specific configurable with identificator "layout" maps to
     * <home>/<serverIp>_<username>/layout.properties, and mkdirs creates that folder first; others
     * go straight to <home>/layout.properties.
     */
    private File createFile(UserConfigurable uc) {
        File file = null;

        if (uc.isServerSpecific()) {
            File parent = new File(Util.getUserHomeCatalog(),
                    GUIConverter.getInstance().getServerIp() + "_" +
                    GUIConverter.getInstance().getUsername());
            parent.mkdirs();
            file = new File(parent, uc.getIdentificator() + ".properties");
        } else {
            file = new File(Util.getUserHomeCatalog(), uc.getIdentificator() + ".properties");
        }
        return file;
    }

    private void createSetupCatalog() {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("creates setupCatalog");
            }
            File cat = Util.getUserHomeCatalog();
            createCatalog(cat);
        } catch (Exception e) {
            logger.error("Could not create setupdirectory");
        }
    }

    /**
     * mkdir creates only the last level, so this returns false if the parent is missing or
     * creation fails; createSetupCatalog ignores the result.
     */
    private boolean createCatalog(File f) {
        if (f.isDirectory()) {
            return true;
        } else {
            return f.mkdir();
        }
    }

    /**
     * Builds and creates <home>/<serverIp>_<username>/<catalog>/<subCatalog>; for IMAGE_SEARCH
     * that is .../search/image.
     */
    private File createHierarchi(String catalog, String subCatalog) {
        File root = Util.getUserHomeCatalog();
        File server = new File(root,
                GUIConverter.getInstance().getServerIp() + "_" +
                GUIConverter.getInstance().getUsername());
        File cat = new File(server, catalog);
        File subCat = new File(cat, subCatalog);
        subCat.mkdirs();
        return subCat;
    }

    /**
     * Each of the eight search types gets ".obj"; any other type gets an empty extension.
     */
    private String findExtension(int type) {
        String extension = "";
        switch (type) {
        case ARTICLE_SEARCH:
        case IMAGE_SEARCH:
        case PERSON_SEARCH:
        case SECTION_SEARCH:
        case MEDIA_SEARCH:
        case TOPIC_SEARCH:
        case LINK_SEARCH:
        case CATEGORY_SEARCH:
            extension = searchExtension;
            break;
        default:
            break;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Extension of file with type " + type + " is " + extension);
        }
        return extension;
    }

    /**
     * Every known type shares the "search" folder and differs only in its subfolder. Any other
     * type leaves both names null, which java.io.File rejects with NullPointerException, so
     * callers must pass one of the eight constants.
     */
    private File createPath(int type) {
        String catalog = null;
        String subCatalog = null;
        File file = null;
        switch (type) {
        case ARTICLE_SEARCH:
            catalog = searchCatalog;
            subCatalog = articleSearchCatalog;
            break;
        case IMAGE_SEARCH:
            catalog = searchCatalog;
            subCatalog = imageSearchCatalog;
            break;
        case PERSON_SEARCH:
            catalog = searchCatalog;
            subCatalog = personSearchCatalog;
            break;
        case SECTION_SEARCH:
            catalog = searchCatalog;
            subCatalog = sectionSearchCatalog;
            break;
        case MEDIA_SEARCH:
            catalog = searchCatalog;
            subCatalog = mediaSearchCatalog;
            break;
        case TOPIC_SEARCH:
            catalog = searchCatalog;
            subCatalog = topicSearchCatalog;
            break;
        case LINK_SEARCH:
            catalog = searchCatalog;
            subCatalog = linkSearchCatalog;
            break;
        case CATEGORY_SEARCH:
            catalog = searchCatalog;
            subCatalog = categorySearchCatalog;
            break;
        default:
            break;
        }
        file = createHierarchi(catalog, subCatalog);
        return file;
    }

    /**
     * An object whose getFileName is "weekly", stored as ARTICLE_SEARCH, lands in
     * .../search/article/weekly.obj.
     */
    private File createFile(IOSerializable object, int type) {
        File parent = createPath(type);
        File file = new File(parent, object.getFileName() + findExtension(type));
        return file;
    }

    /**
     * Replaces any file of the same name; returns true after a successful write, and false for a
     * null object or after any exception, which is logged.
     */
    public boolean writeSetupObject(IOSerializable object, int type) {
        if (logger.isDebugEnabled()) {
            logger.debug("writes setupobject " + object + " with type " + type + " to file");
        }
        if (object != null) {
            File outputFile = createFile(object, type);
            if (outputFile != null) {
                try {
                    FileOutputStream fileOutput = new FileOutputStream(outputFile);
                    try {
                        ObjectOutputStream output = new ObjectOutputStream(fileOutput);
                        output.writeObject(object);
                        output.flush();
                        output.close();
                    } finally {
                        fileOutput.close();
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug("Saving succeeded");
                    }
                    return true;
                } catch (Exception e) {
                    logger.error("Error when saving file", e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns File.delete's result, so an absent file or a null object gives false.
     */
    public boolean deleteSetupObject(IOSerializable object, int type) {
        if (logger.isDebugEnabled()) {
            logger.debug("Tries to delete " + object + " with type " + type);
        }
        if (object != null) {
            File file = createFile(object, type);
            if (file != null) {
                boolean tmp = file.delete();
                if (logger.isDebugEnabled()) {
                    logger.debug("deleted file " + tmp);
                }
                return tmp;
            }
        }
        return false;
    }

    public IOSerializable[] readSetupObjects(int type) {
        if (logger.isDebugEnabled()) {
            logger.debug("Reads setupobjects with type " + type + " from file");
        }
        IOSerializable[] tmp = new IOSerializable[0];
        File path = null;
        path = createPath(type);
        if (path != null) {
            tmp = readDir(path, findExtension(type));
        }
        if (logger.isDebugEnabled()) {
            logger.debug("result of read:" + tmp);
        }
        return tmp;
    }

    /**
     * Reads every entry in the folder, whatever its name. An entry that cannot be deserialized
     * leaves null in its slot, so the array length always equals the number of entries.
     */
    private IOSerializable[] readDir(File path, String extension) {
        IOSerializable[] tmp = new IOSerializable[0];
        if (path.exists() && path.isDirectory()) {
            File[] files = path.listFiles();
            tmp = new IOSerializable[files.length];
            for (int i = 0; i < files.length; i++) {
                tmp[i] = readIOSerializable(files[i]);
            }
        }
        return tmp;
    }

    /**
     * Any I/O, class or cast failure is logged and yields null.
     */
    private IOSerializable readIOSerializable(File f) {
        String name = f.getName();
        IOSerializable tmp = null;
        try {
            FileInputStream fileInput = new FileInputStream(f);
            try {
                ObjectInputStream input = new ObjectInputStream(fileInput);
                tmp = (IOSerializable) input.readObject();
                input.close();
            } finally {
                fileInput.close();
            }
        } catch (Exception e) {
            logger.error("Error when reading from file", e);
        }
        return tmp;
    }
}
