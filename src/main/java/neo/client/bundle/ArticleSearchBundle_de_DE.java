/*
 * German version of the article search labels. It has the same key set as the English table and is
 * loaded into the inherited store once the parent constructor has run.
 */
package neo.client.bundle;

public class ArticleSearchBundle_de_DE extends AbstractArchiveBundle_de_DE {

  public ArticleSearchBundle_de_DE() {
    // Hands the common base name to the parent constructor, as the Danish and Norwegian tables do,
    // instead of relying on this class's own name.
    super("ArticleSearchBundle");
    this.put (contents);
  }
  
  final Object[][] contents = 
  {
    {"archive.title", 				"Artikel"},
    {"archive.title.category", 		"Kategorien"},		
    {"archive.header", 				""},
    {"archive.icon", 				""},
    {"id", 							"ID:"},
    {"author",	 					"Autor:"},
    {"keyword", 					"Kennwort:"},
    {"source", 						"Quelle:"},
    {"source.id", 					"Quelle-ID:"},
    {"searchword",					"Suchen:"},
    {"fields", 						"Felder:"},
    {"section", 					"Ressort:"},
    {"type", 						"Typ:"},
    {"state", 						"Status:"},
    {"searchbutton", 				"Suchen"},
    {"clearsearchbutton",			"Zur\u00fccksetzen"},
    {"sortpanel.title", 				"Sortieren"},
    {"sortpanel.date", 				"Datum"},                  
    {"search.event",                "Ereignis"}, 
    {"DateInput.periode",           "Zeitraum:"},
    {"shortkey.moveSections.description",  "W\u00e4hlen Sie eine Ruubrik f\u00fcr die Suche aus"},
    {"rightclickmenu.open", 		"\u00d6ffnen"},
    {"rightclickmenu.saveAsPublished", 	"Als ver\u00f6ffentlicht Speichern"},
    {"rightclickmenu.saveAs", 	"Speichern als ..."},
    {"category.root", 	"Kategorien"},
	{"publish.at", "Publish at "}
  };
}
