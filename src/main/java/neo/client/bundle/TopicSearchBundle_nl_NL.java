/*
 * Supplies Dutch topic search labels. Unlike the other locales, it extends AbstractArchiveBundle
 * itself rather than a locale-suffixed parent and passes no base name, then puts its static table.
 */
package neo.client.bundle;

public class TopicSearchBundle_nl_NL extends AbstractArchiveBundle {
  
  public TopicSearchBundle_nl_NL() {
    put(contents);
  }
  
  static final Object[][] contents = 
      new Object[][] {
        { "archive.title", "Onderwerpen" },
        { "id", "ID:" },
        { "searchWord", "Zoekterm:" },
        { "searchButton", "Zoeken" },
        { "sortpanel.title", "Sorteer" },
        { "DateInput.created", "Periode:" },
    };
    
}
