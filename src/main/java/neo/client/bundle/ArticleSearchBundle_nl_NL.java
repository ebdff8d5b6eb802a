/*
 * Dutch article search labels. Unlike the other localized tables, it extends the untranslated
 * parent class and relies on its no-argument constructor, so no base name is passed.
 */
package neo.client.bundle;

public class ArticleSearchBundle_nl_NL extends AbstractArchiveBundle {

  public ArticleSearchBundle_nl_NL() {
    // This call can see the filled contents array because field initializers have already run by
    // the time the constructor body executes.
    this.put (contents);
  }
  
  final Object[][] contents =
  {
    {"archive.title", 				"Artikelen"},
	{"archive.title.category",      "Categorie\u00ebn"},
    {"archive.header", 				""},
    {"archive.icon", 				""},
    {"id", 							"ID:"},
    {"author",	 					"Auteur:"},
    {"keyword", 					"Sleutelwoord:"},
    {"source", 						"Bron:"},
    {"source.id", 					"Bron ID:"},
    {"searchword",					"Zoekterm:"},
    {"fields", 						"Velden:"},
    {"section", 					"Sectie:"},
    {"type", 						"Type:"},
    {"state", 						"Status:"},
    {"searchbutton", 				"Zoeken"},
    {"clearsearchbutton",			"Leegmaken"},
    {"sortpanel.title", 				"Sorteer"},
    {"sortpanel.date", 				"Datum"},
    {"search.event",                "Gebeurtenis"},
    {"DateInput.periode",            "Periode:"},
    {"shortkey.moveSections.description",  "Voeg secties toe aan zoekopdracht"},
    {"rightclickmenu.open", 			"Open"},
    {"rightclickmenu.saveAsPublished", 	"Opslaan als gepubliceerd"},
    {"rightclickmenu.saveAs", 			"Opslaan als..."},
    {"category.root", "Categorie\u00ebn"},
	{"publish.at", "Publiceer om "}
  };
}
