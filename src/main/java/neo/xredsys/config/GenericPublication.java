/*
 * Holds one set of publication settings whose string values may contain the token
 * {publicationName}, and yields per-publication values by putting a given name in place of that
 * token. One static instance is shared: each constructor call registers the new object as that
 * instance, and getInstance creates one only when none exists yet. The plain getters and setters
 * work on the raw values, while the overloads taking a name pass each raw value through
 * replaceVars.
 */
package neo.xredsys.config;

import neo.util.StringUtil;

import org.apache.log4j.Category;

public class GenericPublication {

  public final static Category LOGGER = Category.getInstance(GenericPublication.class);
  
  /**
   * Overwritten by every constructor call, so the most recently constructed object is the one
   * getInstance returns.
   */
  static GenericPublication instance;

  private String rootDirectory;
  private String templateDirectory;
  private String metaDirectory;
  private String mediaDirectory;
  private String extension;
  private String url;
  private String mediaUrl;


  public static GenericPublication getInstance() {
    if (instance == null)
      instance = new GenericPublication();
    return instance;
  }

  
  public GenericPublication() {
    instance = this;
  }


  /**
   * Only logs; it does no configuration work.
   */
  public void doStartService() {
    LOGGER.info("Started service");
  }


  public String toString() {
    return "[GenericPublication: " + rootDirectory + "; " + templateDirectory + "; " + metaDirectory + "; " + mediaDirectory + "; " + extension + "; " + url + "; " + mediaUrl + "]";
  }

  
  public String getRootDirectory() {
    return rootDirectory;
  }

  
  public void setRootDirectory(String value) {
    this.rootDirectory = value;
  }

  
  public String getTemplateDirectory() {
    return templateDirectory;
  }

  
  public void setTemplateDirectory(String value) {
    this.templateDirectory = value;
  }
  
  
  public String getMetaDirectory() {
    return metaDirectory;
  }

  
  public void setMetaDirectory(String value) {
    this.metaDirectory = value;
  }

  
  public String getMediaDirectory() {
    return mediaDirectory;
  }

  
  public void setMediaDirectory(String value) {
    this.mediaDirectory = value;
  }

  
  public String getExtension() {
    return extension;
  }

  
  public void setExtension(String value) {
    this.extension = value;
  }

  
  public String getUrl() {
    return url;
  }

  
  public void setUrl(String value) {
    this.url = value;
  }

  
  public String getMediaUrl() {
    return mediaUrl;
  }

  
  public void setMediaUrl(String value) {
    this.mediaUrl = value;
  }


  /**
   * Each name-taking overload reads the raw value at call time, so a later setter call changes
   * what every publication name resolves to.
   */
  public String getRootDirectory(String publicationName) {
    return replaceVars(getRootDirectory(), publicationName);
  }

  
  public String getTemplateDirectory(String publicationName) {
    return replaceVars(getTemplateDirectory(), publicationName);
  }

  
  public String getMetaDirectory(String publicationName) {
    return replaceVars(getMetaDirectory(), publicationName);
  }

  
  public String getMediaDirectory(String publicationName) {
    return replaceVars(getMediaDirectory(), publicationName);
  }

  
  public String getExtension(String publicationName) {
    return replaceVars(getExtension(), publicationName);
  }

  
  public String getUrl(String publicationName) {
    return replaceVars(getUrl(), publicationName);
  }

  
  public String getMediaUrl(String publicationName) {
    return replaceVars(getMediaUrl(), publicationName);
  }

  
  String replaceVars(String source, String publicationName) {
    LOGGER.debug("replacing {publicationName} in " + source + " with " + publicationName + ".");
    // Unset values stay null, so callers can tell that nothing is configured and fall back to a
    // default.
    if (source == null)
      return null;
    // Values with no brace skip the substitution; a value with a brace but without the token still
    // goes to StringUtil.replaceString.
    if (source.indexOf("{") == -1)
      return source;
    String result = StringUtil.replaceString(source, "{publicationName}", publicationName);
    return result;
  }

}// GenericPublication
