/*
 * English labels for the article search and archive view, kept as key/value rows that the
 * constructor passes to the inherited put once per instance.
 */
package neo.client.bundle;

public class ArticleSearchBundle extends AbstractArchiveBundle {

  public ArticleSearchBundle() {
    // The contents field is already filled at this point even though it is declared below, because
    // instance field initializers run before the constructor body.
    this.put (contents);
  }
  
  /**
   * Each row pairs a lookup key with its display text. Empty strings are stored as real values.
   */
  final Object[][] contents = 
  {
    {"archive.title", 				"Articles"},
	{"archive.title.category",      "Categories"},
    {"archive.header", 				""},
    {"archive.icon", 				""},
    {"id", 							"ID:"},
    {"author",	 					"Author:"},
    {"keyword", 					"Keyword:"},
    {"source", 						"Source:"},
    {"source.id", 					"Source ID:"},
    {"searchword",					"Search:"},
    {"fields", 						"Fields:"},
    {"section", 					"Section:"},
    {"type", 						"Type:"},
    {"state", 						"State:"},
    {"searchbutton", 				"search"},
    {"clearsearchbutton",			"reset"},
    {"sortpanel.title", 				"Sort"},
    {"sortpanel.date", 				"Date"},                  
    {"search.event",                "Event"}, 
    {"DateInput.periode",            "Period:"},
    {"shortkey.moveSections.description",  "Add sections to search"},
    {"rightclickmenu.open", 			"Open"},
    {"rightclickmenu.saveAsPublished", 	"Save as published"},
    {"rightclickmenu.saveAs", 	"Save as ..."},
	{"category.root", 	"Categories"},	
	{"publish.at", "Publish at "}
  };
}
