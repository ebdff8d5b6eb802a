/*
 * Holds the Dutch section editor texts as key and text pairs and registers them with the
 * ECSResourceBundle superclass on construction. The Danish, German, Norwegian and Swedish bundles
 * here pass the name SectionEditorBundle to their superclass constructor, but this constructor has
 * no explicit super call. After the implicit superclass call, the field initializer builds
 * contents and the constructor body hands it to put. The keys follow the same grouping as the
 * other bundles: labels, work desk, web desk, tool bar, shortcuts, buttons, errors, lock and
 * statistics.
 */
package neo.client.bundle;

/**
 * Bundle for Dutch texts in the section editor.
 *
 */
public class SectionEditorBundle_nl_NL extends ECSResourceBundle
{
	/**
	 * Because there is no super(...) line, Java inserts a call to the no-argument constructor of
	 * ECSResourceBundle. That constructor must exist for this class to compile. Unlike the sibling
	 * bundles, no name string is passed up.
	 */
	public SectionEditorBundle_nl_NL()
	{
		// This line is reached only after the implicit super call and the contents initializer
		// have both run, so put receives the complete array.
		put( contents );
	}	
	
	/**
	 * Each row is a two-element array, key first and Dutch text second, and keys must match the
	 * other bundles exactly, including the spelling section.statistice. The markers $1 and $2 in
	 * locktaken.dialog.message can sit at different places in each language; here $2 comes before
	 * the verb, so code must not assume they appear at fixed offsets. Values built with + become
	 * one constant string each, for example error.onwebdesk.message with a <br> between its two
	 * sentences. The blank lines before releaseLock have no effect on the array. The trailing
	 * comma after the last row is permitted by Java.
	 */
	final Object[][] contents = {
        // Labels
        {"label.id",										"ID:"},
        {"label.source",									"Bron:"},
        {"label.sourceid",									"Bron ID:"},
        // Left side
        {"workdesk",										"Desk"},
        {"workdesk.title",									"Titel"},
        {"workdesk.type",									"Type"},
        {"workdesk.section",								"Sectie"},
        {"workdesk.delivered",								"Ingediend"},
        {"workdesk.table.title",							"Werk desk"},
        // Right side
        {"webdesk",											"Web desk"},
        {"webdesk.title",									"Titel"},
        {"webdesk.publishtime",								"Tijd"},
        {"webdesk.hits",									"Resultaten"},
        {"webdesk.element.template",						"Element template"},				
        {"webdesk.elementLayout",							"Kolomtemplate"},
        {"webdesk.the_rest",								"de rest"},
        {"webdesk.sort",									"Sorteer"},
        {"webdesk.sort.alphabetically",						"Alfabetisch"},
        {"webdesk.sort.date",								"Op datum"},
        {"webdesk.activate.date",							"Activeer:"},
        {"webdesk.expire.date",								"Expireer:"},
        {"timecontrol.title",                               "Wijzig tijdssturing"},		
        {"webdesk.huge.warning",							"Waarschuwing: meer dan __ artikelen op de desk!"},
        // Tool bar
        {"publish",										"Publiceer"},
        {"preview",										"Preview"},
        {"preview.tooltip",								"Preview de sectie in een browservenster"},
        {"preview.all",									"Preview alle"},
        {"preview.all.tooltip",							"Preview de sectie, <br>inclusief Uw nog niet opgeslagen artikelen als gepubliceerd"},			
        {"undo",										"Ongedaan maken"},
        // Shortcuts keys
        {"shortkey.publish.description",						"Publiceer sectie"},			
        {"shortkey.undo.description",							"Wijzigingen in sectie ongedaan maken"},			
        {"shortkey.preview.description",						"Preview sectie"},	
        {"shortkey.window.title",								"Sectie editor"}, 	
        // Buttons
        {"error.addArticle.title",							"Fout"},
        {"error.button.ok",									"OK"},
        {"button.cancel",									"Annuleren"},
        {"button.clear",									"Opschonen"},		
        // Errors
        {"error.addArticle.exist.webdesk",					"Artikel is reeds toegevoegd aan web desk"},	
        {"error.addArticle.exist.workdesk",					"Artikel is reeds toegevoegd aan werk desk"},
        {"error.save.export.title",                         "Fout"},
        {"error.save.export.text",                          "Fout tijdens exporteren sectie:"},		
        {"error.list.full.title",                           "Fout"},
        {"error.list.full.text",                            "<html>De lijst is vol! Om artikelen toe te voegen" 
                                                            + "<br>dient U ruimte te maken door andere artikelen te verwijderen." },
        {"error.priority.title",                        "Fout"},
        {"error.priority.message",                      "<html>Two articles cannot be saved with the same priority" 
                                                            + "<br>unless this priority is 0!" 
                                                            + "<br>Please change priority and try again!"},
        {"error.onwebdesk.title",                       "Fout tijdens toevoegen artikel aan werk desk"}, 
        {"error.onwebdesk.message",                     "Dit artikel komt meerdere keren voor op de web desk" 
                                                            + "<br>en kan niet worden toegevoegd aan de werk desk!"},
        {"error.preview.title",                         "Fout tijdens preview"},
        {"error.preview.message",                       "Er is een serverprobleem opgetreden tijdens het previewen van deze sectie!" 
                                                            + "<br>Neem a.u.b. contact op met Uw systeembeheerder indien dit probleem zich blijft voordoen!"},
        {"error.save.title",                            "Fout tijdens opslaan sectie"},
        {"error.save.message",                          "Er is een fout opgetreden tijdens het opslaan van deze sectie!"},
		
		
		
		{"releaseLock",									"Ontgrendelen"},
		{"layouts.help.title",							"Grid layout omschrijvingen"},
		{"layouts.nodescription",						"geen omschrijving"},
		{"section.statistice.pageviews",				"Page views: "},
		{"section.statistice.persentage_of_total",		"% van tot.: "},
		{"section.statistics.from",						"Van: "},
		{"section.statistics.to",						"Tot: "},
		{"section.statistics.toggle.tooltip",			"Statistieken in/uitschakelen"},
		{"section.statistics.refresh.tooltip",			"Ververs statistieken"},
		{"locktaken.dialog.title",						"Server heeft object vergrendeld"},
		{"locktaken.dialog.message",					"De server heeft de sectie \"$1\" met ID $2 vergrendeld.<br>Eventuele wijzigingen die U heeft gemaakt zijn verloren gegaan!"},
	};
}
