/*
 * Supplies Danish topic search labels. The constructor names the base bundle TopicSearchBundle to
 * the Danish archive superclass and then passes the static key and text table to put.
 */
package neo.client.bundle;

public class TopicSearchBundle_da_DK extends AbstractArchiveBundle_da_DK {
  
  public TopicSearchBundle_da_DK() {
    super("TopicSearchBundle");
    put(contents);
  }
  
  static final Object[][] contents = 
      new Object[][] {
        { "archive.title", "Tema" },
        { "id", "Id:" },
        { "searchWord", "Søgeord:" },
        { "searchButton", "Søg" },
        { "sortpanel.title", "Sorter" },
        { "DateInput.created", "Sidst ændret:" },
    };
  
}
