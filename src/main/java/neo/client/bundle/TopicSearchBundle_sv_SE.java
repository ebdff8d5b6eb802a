/*
 * Supplies Swedish topic search labels. It names the base bundle TopicSearchBundle to the Swedish
 * archive superclass and then puts the static six-row table.
 */
package neo.client.bundle;

public class TopicSearchBundle_sv_SE extends AbstractArchiveBundle_sv_SE {
  
  public TopicSearchBundle_sv_SE() {
    super("TopicSearchBundle");
    put(contents);
  }
  
  static final Object[][] contents = 
      new Object[][] {
        { "archive.title", "Tema" },
        { "id", "ID:" },
        { "searchWord", "Sök:" },
        { "searchButton", "sök" },
        { "sortpanel.title" , "Sortera" },
        { "DateInput.created" , "Period:" },
    };
  
}
