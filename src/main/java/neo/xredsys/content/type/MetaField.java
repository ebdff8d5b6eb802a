package neo.xredsys.content.type;

/**
 * A field of a meta-list in an xml content file.
 */
public interface MetaField {

  /**
   * Element names of the meta lists in the content XML, in their XML spelling. Field names for the
   * same lists are upper case, such as SECTIONLIST.
   */
  public static final String SECTIONLIST = "sectionList";

  public static final String THEMELIST = "themeList";

  public static final String METADATA  = "metaData";

  public static final String RELATEDOBJECTS  = "relatedObjects";

  public static final String AUTHORLIST  = "authorList";

  public static final String DATES  = "dates";
  /**
   * Returns the name of the meta-field.
   *
   * @return a String - possibly null
   */
  public String getName();

}
