/*
 * Supplies Norwegian topic search labels. Here contents is an instance field rather than static,
 * so each object builds its own array, which is filled before the constructor body calls put.
 */
package neo.client.bundle;

public class TopicSearchBundle_no_NO extends AbstractArchiveBundle_no_NO {
  
  public TopicSearchBundle_no_NO() {
    super("TopicSearchBundle");
    put(contents);
  }
  
  final Object[][] contents =
      new Object[][] {
        { "archive.title", "Tema" },
        { "id", "ID:" },
        { "searchWord", "Søkeord:" },
        { "searchButton", "søk" },
        { "sortpanel.title" , "Sorter" },
        { "DateInput.created" , "Opprettet:" },
    };
    
}
