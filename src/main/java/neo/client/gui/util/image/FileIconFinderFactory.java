/*
 * Picks one FileIconFinder on the first call and returns that same finder from then on. On Windows
 * with a Java version not starting with "1.3", a finder reaches the platform file-system view
 * through reflection to get native icons. Anywhere else, a default finder asks the media type
 * manager for icons. The Windows finder needs a real file, so it creates an empty
 * "test.<extension>" file in the temp folder. It caches one icon per extension and falls back to
 * the default finder when the reflective call fails.
 */
package neo.client.gui.util.image;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import neo.client.managers.AbstractManagerFactory;

/**
 * Creates FileIconFinder
 * 
 */
public class FileIconFinderFactory {
    private static FileIconFinder finder;

    private static FileIconFinder defaultFinder = new DefaultIconFinder();

    /**
     * Creates a new Icon Finder
     * 
     * @return icon finder
     */
    public static FileIconFinder getFileIconFinder() {
        // Runs only while no finder has been chosen, so the operating system and Java version are
        // checked once.
        if (finder == null) {
            if (System.getProperty("os.name").startsWith("Windows")) {
                if (!System.getProperty("java.version").startsWith("1.3")) {
                    finder = new Win14IconFinder();
                } else {
                    finder = defaultFinder;
                }
            } else {
                finder = defaultFinder;
            }
        }
        return finder;

    }

    static class Win14IconFinder implements FileIconFinder {

        Object fileSystemView;

        Method finderMethod;

        Map icons = new HashMap();

        public Win14IconFinder() {
            try {

                // If any of these lookups fails, the error is printed and the fields stay null.
                // Each later invoke then throws, the exception is caught, and the default icon is
                // used instead.
                final Class windowsViewClass = Class.forName("javax.swing.filechooser.WindowsFileSystemView");
                final Method getViewMethod = windowsViewClass.getMethod("getFileSystemView", null);
                // getFileSystemView is static, so it is invoked with a null target and no
                // arguments.
                fileSystemView = getViewMethod.invoke(null, null);
                finderMethod = windowsViewClass.getMethod("getSystemIcon",
                        fileClassCache == null ? (fileClassCache = classForName("java.io.File"))
                                : fileClassCache);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        public Icon getFileIcon(String extension) {
            // The check uses containsKey, so an extension whose lookup returned null is still
            // treated as cached and is not looked up again.
            if (!icons.containsKey(extension)) { //Create new File
                final File f = new File(AbstractManagerFactory.getDefaultFolderManager().getTempFolder(), "test."
                        + extension);
                // An existing file is reused. If creating the file fails, the error is only
                // printed and the icon lookup is still attempted.
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {

                    icons.put(extension, finderMethod.invoke(fileSystemView, new File(AbstractManagerFactory
                            .getDefaultFolderManager().getTempFolder(), "test." + extension)));

                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback icon is cached under the extension, so a failed lookup is not
                    // retried on later calls.
                    icons.put(extension, defaultFinder.getFileIcon(extension));
                }
            }

            return (Icon) icons.get(extension);
        }
    }

    static Class fileClassCache;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers do not have
     * to handle it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static class DefaultIconFinder implements FileIconFinder {

        public Icon getFileIcon(String extension) {
            // Nothing is cached here; each call asks the media type manager again.
            return AbstractManagerFactory.getDefaultMediaTypeManager().getMediaTypeIcon(extension);

        }
    }

}
