package neo.xredsys.config;

import java.io.File;

/**
 * The abstract base class that all publication support implementations
 * should extend.
 */
public abstract class AbstractPublicationSupport implements PublicationSupport {

  /**
   * Get the path to the templates directory. This method uses
   * the root directory, and appends 'template/' to it. The
   * returned value is a valid file path.
   */
  public String getTemplateDirectory() {
    // Assumes the root ends with a separator. For example, "/pub/" gives "/pub/template/" where
    // File.separator is '/'.
    return getRootDirectory() + "template" + File.separator;
  }

  /**
   * Get the path to the web-inf directory. This method uses
   * the root directory, and appends 'WEB-INF/' to it. The
   * returned value is a valid file path.
   */
  public String getMetaDirectory() {
    return getRootDirectory() + "WEB-INF" + File.separator;
  }

  /**
   * Get the path to the multimedia directory. This method uses
   * the root directory, and appends 'multimedia/' to it. The
   * returned value is a valid file path.
   */
  public String getMediaDirectory() {
    return getRootDirectory() + "multimedia" + File.separator;
  }

  /**
   * Get the url to the multimedia directory. This method uses
   * the publication url directory, and appends 'multimedia/' to it.
   */
  public String getMediaUrl() {
    // Always uses '/', whatever File.separator is. getUrl must end with '/' for the result to be a
    // directory URL.
    return getUrl() + "multimedia/";
  }

}// AbstractPublicationSupport
