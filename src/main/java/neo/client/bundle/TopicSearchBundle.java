/*
 * Supplies the English labels of the topic search panel through the inherited put. The static
 * contents table is built once at class initialization, before any constructor runs.
 */
package neo.client.bundle;

public class TopicSearchBundle extends AbstractArchiveBundle {
  
  public TopicSearchBundle() {
    put(contents);
  }
  
  static final Object[][] contents = 
      new Object[][] {
        { "archive.title", "Topics" },
        { "id", "ID:" },
        { "searchWord", "Search:" },
        { "searchButton", "search" },
        { "sortpanel.title" , "Sort" },
        { "DateInput.created" , "Period:" },
    };
    
}
