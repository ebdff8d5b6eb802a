/*
 * Signals that a download of shared reference data has finished, or that a section was created or
 * deleted, as one of eleven type codes. The owner name is always empty. toString(int) maps a code
 * to a text and gives null for unknown codes.
 */
package neo.client.event;

public class StaticFieldEvent extends IOEvent {

  public static final int SECTION_TREE_COMPLETE = 1;
  public static final int SECTION_CREATED = 2;
  public static final int SECTION_DELETED = 3;
  public static final int KEYWORDS_DOWNLOADED = 4;
  public static final int ARTICLE_TYPES_DOWNLOADED = 5;
  public static final int IMAGECATALOG_DOWNLOADED = 6;
  public static final int MEDIACATALOG_DOWNLOADED = 7;
  public static final int MEDIACATEGORIES_DOWNLOADED = 8;
  public static final int TEMPLATES_DOWNLOADED = 9;
  public static final int LINKCATALOG_DOWNLOADED = 10;
  public static final int CATEGORIES_DOWNLOADED = 11;
  private int type;

  /**
   * The code is stored by IOEvent and read back with getType(), not through the field declared in
   * this class.
   */
  public StaticFieldEvent(Object source,int eventtype) {
       super(source,"",eventtype);
  }

  /**
   * This method describes the code passed in, not the event's own type. Being an overload, it does
   * not replace Object.toString(), so pass getType() to describe this event. For example,
   * toString(2) matches SECTION_CREATED and returns the section-created text, while toString(12)
   * returns null.
   */
  public String toString(int type) {
    switch(type) {
      case SECTION_TREE_COMPLETE:
        return "Download of sectiontree completed";
      case SECTION_CREATED:
        return "Section created";
      case SECTION_DELETED:
        return "section deleted";
      case KEYWORDS_DOWNLOADED:
          return "Download of keywords completed";
      case ARTICLE_TYPES_DOWNLOADED:
          return "Download of article types completed";
      case IMAGECATALOG_DOWNLOADED:
          return "Download of imagecatalogtree completed";
      case MEDIACATALOG_DOWNLOADED:
          return "Download of mediacatalogtree completed";
      case MEDIACATEGORIES_DOWNLOADED:
          return "Download of mediacategories completed";
      case TEMPLATES_DOWNLOADED:
          return "Download of templates completed";
      case LINKCATALOG_DOWNLOADED:
          return "Download of linkcatalogtree completed";
      case CATEGORIES_DOWNLOADED:
          return "Download of categories completed";
      default:
        return null;
    }
  }
}
