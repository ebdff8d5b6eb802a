/*
 * Swedish article search labels. Each key from the English table is loaded into the inherited
 * store when an instance is created.
 */
package neo.client.bundle;

public class ArticleSearchBundle_sv_SE extends AbstractArchiveBundle_sv_SE {

  public ArticleSearchBundle_sv_SE() {
    // Supplies the common base name to the parent constructor before the rows are registered.
    super("ArticleSearchBundle");
    this.put (contents);
  }
  
  final Object[][] contents = 
  {
    {"archive.title", 				"Artiklar"},
	{"archive.title.category",      "Kategorier"},
    {"archive.header", 				""},
    {"archive.icon", 				""},
    {"id", 							"ID:"},
    {"author",	 					"Författare:"},
    {"keyword", 					"Nyckelord:"},
    {"source", 						"Källa:"},
    {"source.id", 					"Källa ID:"},
    {"searchword",					"Sök:"},
    {"fields", 						"Fält:"},
    {"section", 					"Sektion:"},
    {"type", 						"Typ:"},
    {"state", 						"Status:"},
    {"searchbutton", 				"sök"},
    {"clearsearchbutton",			"Rensa"},
    {"sortpanel.title", 				"Sortera"},
    {"sortpanel.date", 				"Datum"},                  
    {"search.event",                "Händelse"}, 
    {"DateInput.periode",            "Period"},
    {"shortkey.moveSections.description",  "Addera sektion till sökning"},
    {"rightclickmenu.open", 			"Öppna"},
    {"rightclickmenu.saveAsPublished", 	"Spara som publicerad"},
    {"rightclickmenu.saveAs", 	"Spara som ..."},
    {"category.root", 	"Kategorier"},
	{"publish.at", "Publicera kl."}
  };
}
