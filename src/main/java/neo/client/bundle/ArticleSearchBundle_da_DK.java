/*
 * Danish version of the article search labels. It uses the same keys as the English table and
 * loads them into the inherited store when the object is built.
 */
package neo.client.bundle;

public class ArticleSearchBundle_da_DK extends AbstractArchiveBundle_da_DK {

  public ArticleSearchBundle_da_DK() {
    // The shared base name goes to the parent constructor before any row is added, so the parent
    // sees the common name rather than this class's suffixed one.
    super("ArticleSearchBundle");
    this.put (contents);
  }
  
  final Object[][] contents = 
  {
    {"archive.title", 				"Artikel"},
	{"archive.title.category",      "Kategori"},
    {"archive.header", 				""},
    {"archive.icon", 				""},
    {"id", 							"Id:"},
    {"author",	 					"Forfatter:"},
    {"keyword", 					"N\u00f8gleord:"},
    {"source", 						"Kilde:"},
    {"source.id", 					"Kilde id:"},
    {"searchword",					"S\u00f8geord:"},
    {"fields", 						"Felter:"},
    {"section", 					"Sektion:"},
    {"type", 						"Type:"},
    {"state", 						"Status:"},
    {"searchbutton", 				"S\u00f8g"},
    {"clearsearchbutton",			"Nulstil"},
    {"sortpanel.title", 				"Sorter"},
    {"sortpanel.date", 				"Dato"},                  
    {"search.event",                "S\u00f8geresultat"}, 
    {"DateInput.periode",           "Sidst \u00e6ndret:"},
    {"shortkey.moveSections.description",  "Tilf\u00f8j sektioner til s\u00f8geresultater"},
    {"rightclickmenu.open", 			"\u00c5bn"},
    {"rightclickmenu.saveAsPublished", 	"Gem som publiceret"},
    {"rightclickmenu.saveAs",           "Gem som ..."},
    {"category.root", 	"Kategori"},
	{"publish.at", "Publicer klokken"}
  };
}
