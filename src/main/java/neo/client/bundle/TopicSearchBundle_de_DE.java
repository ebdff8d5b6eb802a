/*
 * Supplies German topic search labels. It hands the base name TopicSearchBundle to the German
 * archive superclass before putting the same six keys the English table defines.
 */
package neo.client.bundle;

public class TopicSearchBundle_de_DE extends AbstractArchiveBundle_de_DE {
  
  public TopicSearchBundle_de_DE() {
    super("TopicSearchBundle");
    put(contents);
  }
  
  static final Object[][] contents = 
      new Object[][] {
        { "archive.title", "Themen:" },
        { "id", "ID:" },
        { "searchWord", "Suchen:" },
        { "searchButton", "Suchen" },
        { "sortpanel.title", "Sortieren:" },
        { "DateInput.created", "Eingabedatum:" },
    };
}
