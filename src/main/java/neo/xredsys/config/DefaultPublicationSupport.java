package neo.xredsys.config;

import java.util.Map;

import org.apache.log4j.Category;

/**
 * The default PublicationSupport implementation.
 */
public class DefaultPublicationSupport extends AbstractPublicationSupport {

  final static Category LOGGER  = Category.getInstance(DefaultPublicationSupport.class);


  /**
   * Stays null until set. Every configuration getter calls checkConfig first, so use before naming
   * fails at once.
   */
  private String publicationName;


  public DefaultPublicationSupport() {
    // empty
  }


  public DefaultPublicationSupport(final String name) {
    this.publicationName = name;
  }
  
  
  /**
   * Get the name for this publication.
   */
  public String getPublicationName() {
    return publicationName;
  }

  
  /**
   * Set the name for this publication.
   */
  public void setPublicationName(final String name) {
    // A name may be replaced. The change is logged only when an earlier name existed.
    if (this.publicationName != null)
      LOGGER.info("PublicationSupport instance for " + this.publicationName + " receiving new name " + name);
    this.publicationName = name;
  }

  
  /**
   * Get the root directory for this publication, as configured in the config
   * server, by the publication name.
   */
  public String getRootDirectory() {
    checkConfig();
    // The shared GenericPublication holds templates in which {publicationName} is replaced by this
    // name.
    return GenericPublication.getInstance().getRootDirectory(getPublicationName());
  }

  
  /**
   * Get the WEB-INF directory for this publication. If none is configured,
   * falls back to [getRootDirectory() + "WEB-INF/"].
   */
  public String getMetaDirectory() {
    checkConfig();
    String result = GenericPublication.getInstance().getMetaDirectory(getPublicationName());
    // Falls back to the root directory plus "WEB-INF" and a separator.
    if (result == null)
      result = super.getMetaDirectory();
    return result;
  }

  
  /**
   * Get the template directory for this publication.
   */
  public String getTemplateDirectory() {
    checkConfig();
    String result = GenericPublication.getInstance().getTemplateDirectory(getPublicationName());
    if (result == null)
      result = super.getTemplateDirectory();
    return result;
  }

  
  /**
   * Get the multimedia directory for this publication.
   */
  public String getMediaDirectory() {
    checkConfig();
    String result = GenericPublication.getInstance().getMediaDirectory(getPublicationName());
    if (result == null)
      result = super.getMediaDirectory();
    return result;
  }

  
  /**
   * Get the file extension for this publication. This is used for determining
   * the url's for that should point to any new article pages.
   */
  public String getExtension() {
    checkConfig();
    // There is no fallback, so this returns null when no extension is configured.
    return GenericPublication.getInstance().getExtension(getPublicationName());
  }

  
  /**
   * Get the published url base.
   */
  public String getUrl() {
    checkConfig();
    return GenericPublication.getInstance().getUrl(getPublicationName());
  }

  
  /**
   * Get the published url base for multimedia resources. This may differ from
   * the url base for "normal" pages, e.g. http://videos.example/ instead
   * of http://www.example/videos/
   */
  public String getMediaUrl() {
    checkConfig();
    String result = GenericPublication.getInstance().getMediaUrl(getPublicationName());
    if (result == null)
      result = super.getMediaUrl();
    return result;
  }

  
  private void checkConfig() {
    // Fails fast with a RuntimeException instead of looking up templates with a null name.
    if (this.publicationName == null)
      throw new RuntimeException("A DefaultPublicationSupport instance was not configured before it was used");
  }

  /**
   * For "article", homeSectionPath "news/" and articleId 42, the result is getUrl() +
   * "news/article42.ece". Paths are appended as given, and a missing parameter appears as "null".
   * A null type throws NullPointerException.
   */
  public String resolveUri(String type, Map parameters) {
    if (type.equals("article") || type.equals("article.preview")) {
      return getUrl() + parameters.get("homeSectionPath") + "article" + parameters.get("articleId") + ".ece";
    } else if (type.equals("section")) {
      return getUrl() + parameters.get("sectionPath");
    } else if (type.equals("section.preview")) {
      // poolId becomes the only query parameter. No value is URL-encoded.
      return getUrl() + parameters.get("sectionPath") + "?poolId=" + parameters.get("poolId");
    } else {
      throw new IllegalArgumentException("Unable to resolve uri's of type '" + type + "', parameters: " + parameters);
    }
  }

}// DefaultPublicationSupport
