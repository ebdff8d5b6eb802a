package neo.xredsys.config;

import java.util.Map;

/**
 * Per-publication directories, URLs and page extension. Publications.getSupportFor returns one
 * instance per publication name, cached until Publications.clear is called.
 */
public interface PublicationSupport {
    /**
     * Gets the root-directory of the {@link neo.xredsys.api.Publication publication}.
     *
     * @return absolute path to the directory
     */
    public String getRootDirectory();

    /**
     * Gets the base directory of the template files for the {@link neo.xredsys.api.Publication publication}.
     * @return absolute path to the base directory
     */
    public String getTemplateDirectory ();

    /**
     * Gets the directory where Meta-Descriptions are created.
     * @return absolute path to the directory
     */
    public String getMetaDirectory();

    /**
     * Gets the base directory for media-files.
     * @return path to the base directory
     */
    public String getMediaDirectory();
    
    /**
     * Gets the default extension of pages of this publication. 
     * @return the default extension for pages
     */
    public String getExtension();

    /**
     * Gets the base-url of the {@link neo.xredsys.api.Publication publication}.
     * @return the base-url
     */
    public String getUrl();

    /**
     * Gets the base url for media-files of the {@link neo.xredsys.api.Publication publication}.
     *
     * @return url
     */
    public String getMediaUrl();

    /**
     * Tries to compute a relative URI from the given absolute URI.
     *
     * @param absoluteUri binds to <code>absoluteuri</code>
     * @param context binds to <code>context</code>
     * @return a relative url
     */
    public String resolveUri (String absoluteUri, Map context);

}
