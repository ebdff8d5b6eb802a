/*
 * Maps a file extension to an icon from the default icon manager by comparing it, ignoring case,
 * against a fixed set of extensions, each tied to one icon index. A null or unrecognised extension
 * gets the same fallback index. Creating an instance records it in a static field, and each lookup
 * stores its result in the icon field before returning it.
 */
package neo.client.managers;

import javax.swing.Icon;

/**
 * This implementation returns an icon for a specific extension.
 * 
  */
public class MediaTypeManagerImpl implements MediaTypeManager {

    /**
     * Holds the result of the most recent lookup; every call to getMediaTypeIcon overwrites it.
     */
    private Icon icon;
    /**
     * Set by the constructor, so it refers to the most recently constructed instance.
     */
    private static MediaTypeManager mediaTypeManager;

    /**
     * Protected constructor; registers the created instance as the shared manager.
     * 
     */
    protected MediaTypeManagerImpl() {
        mediaTypeManager = this;
    }

    /**
     * Ths method returns an icon for a specific extension.
     * 
     * @param extension
     *            The Extension for which to retrieve the Icon
     * @return Icon
     */
    public Icon getMediaTypeIcon(String extension) {
        // A null extension skips all comparisons and goes straight to the fallback icon.
        if (extension != null) {
            // Matching ignores case, so "PDF" and "pdf" pick the same icon; a leading dot is not
            // stripped, so ".pdf" falls through to the fallback.
            if (extension.equalsIgnoreCase("dcr")) {
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        69);
            }
            else if (extension.equalsIgnoreCase("doc")) {
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        61);
            }
            else if (extension.equalsIgnoreCase("dot")) {
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        62);
            }
            else if (extension.equalsIgnoreCase("gif")) {
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        63);
            }
            else if (extension.equalsIgnoreCase("jpeg")) {
                // "jpeg" and "jpg" are matched separately and are given different icon indexes.
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        64);
            }
            else if (extension.equalsIgnoreCase("jpg")) {
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        65);
            }
            else if (extension.equalsIgnoreCase("pdf")) {
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        66);
            }
            else if (extension.equalsIgnoreCase("ra")) {
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        67);
            }
            else if (extension.equalsIgnoreCase("rm")) {
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        68);
            }
            else if (extension.equalsIgnoreCase("txt")) {
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        70);
            }
            else if (extension.equalsIgnoreCase("wav")) {
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        71);
            }
            else if (extension.equalsIgnoreCase("zip")) {
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        60);
            }
            else
            {
                // Any extension not listed above, for example "png", gets the same icon index as a
                // null extension.
                icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                        38);
            }
        }
        else
        {
            icon = AbstractManagerFactory.getDefaultIconManager().getIcon(
                    38);
        }

        return icon;
    }
}
