/*
 * Norwegian article search labels. The same keys as the English table are registered in the
 * inherited store during construction.
 */
package neo.client.bundle;

public class ArticleSearchBundle_no_NO extends AbstractArchiveBundle_no_NO {

  public ArticleSearchBundle_no_NO() {
    // Passing the base name here, rather than letting the parent derive one, ties this table to
    // the shared bundle name.
    super("ArticleSearchBundle");
    this.put (contents);
  }

  final Object[][] contents =
  {
    {"archive.title", 				"Artikler"},
	{"archive.title.category",      "Kategorier"},
    {"archive.header", 				""},
    {"archive.icon", 				""},
    {"id", 							"ID:"},
    {"author",	 					"Forfatter:"},
    {"keyword", 					"N\u00f8kkelord:"},
    {"source", 						"Kilde:"},
    {"source.id", 					"Kilde-ID:"},
    {"searchword",					"S\u00f8keord:"},
    {"fields", 						"Felter:"},
    {"section", 					"Seksjon:"},
    {"type", 						"Type:"},
    {"state", 						"Status:"},
    {"searchbutton", 				"s\u00f8k"},
    {"clearsearchbutton",			"nullstill"},
    {"sortpanel.title", 				"Sorter"},
    {"sortpanel.date", 				"Dato"},                  
    {"search.event",                "Event"}, 
    {"DateInput.periode",            "Tidsrom:"},
    {"shortkey.moveSections.description",  "Legger til seksjoner i s\u00f8k"},
    {"rightclickmenu.open", 			"\u00c5pne"},
    {"rightclickmenu.saveAsPublished", 	"Lagre som publisert"},
    {"rightclickmenu.saveAs", 	"Lagre som ..."},
    {"category.root", 	"Kategorier"},
	{"publish.at", "Publiser kl "}
  };
}
