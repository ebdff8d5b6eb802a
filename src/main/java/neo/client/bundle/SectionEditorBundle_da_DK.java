/*
 * Supplies the Danish display texts for the section editor as key and text pairs. The constructor
 * passes a fixed name to the ECSResourceBundle constructor and then hands the contents table to
 * put. Lookup behaviour therefore sits in the superclass, and this class only adds data. The rows
 * are grouped by screen area: labels, work desk, web desk, tool bar, shortcut descriptions,
 * buttons, error dialogs, lock handling and section statistics. No value is computed at runtime,
 * and every text is a string literal or a join of literals.
 */
package neo.client.bundle;

/**
 * Bundle for danish texts in the section editor.
 * 
 *
 */ 
public class SectionEditorBundle_da_DK extends ECSResourceBundle {
	/**
	 * The steps run in a fixed order. The super call finishes first, then Java runs the
	 * initializer that builds contents, and only then does the body reach put(contents). Because
	 * the table is filled before put is called here, put receives the full array. If a superclass
	 * constructor read contents instead, it would still see null at that point.
	 */
	public SectionEditorBundle_da_DK()
	{
		// Value = Danish text
		super("SectionEditorBundle");				// Key used for inheritance
		// Hands over the whole table in one call. Each row holds exactly two elements, the key at
		// index 0 and the Danish text at index 1.
		put(contents);
	}	
	
	/**
	 * The keys mirror those of the other section editor bundles in this package, so a key added or
	 * renamed here needs the same change there. Keys must be used exactly as spelled, including
	 * section.statistice.pageviews and section.statistice.persentage_of_total. Values split with +
	 * are constants that Java joins at compile time, so error.list.full.text is a single string
	 * containing one <br>. The "__" in webdesk.huge.warning and the $1 and $2 in
	 * locktaken.dialog.message stay as literal characters in this table. The trailing comma after
	 * the last row is legal in a Java array initializer.
	 */
	final Object[][] contents = {
        // Labels
        {"label.id",										"Id:"},
        {"label.source",									"Kilde:"},
        {"label.sourceid",									"Kilde-id:"},
        // Left side
        {"workdesk",										"Desk"},
        {"workdesk.title",									"Titel"},
        {"workdesk.type",									"Type"},
        {"workdesk.section",								"Sektion"},
        {"workdesk.delivered",								"Sendt"},
        {"workdesk.table.title",							"Work desk"},
        // Right side
        {"webdesk",											"Web desk"},
        {"webdesk.title",									"Titel"},
        {"webdesk.publishtime",								"Tid"},
        {"webdesk.hits",									"Hits"},
        {"webdesk.element.template",						"Elementskabelon"},				
        {"webdesk.elementLayout",							"Kolonneskabelon"},
        {"webdesk.the_rest",								"Resten"},
        {"webdesk.sort",									"Sorter"},
        {"webdesk.sort.alphabetically",						"Alfabetisk"},
        {"webdesk.sort.date",								"Dato"},
        {"webdesk.activate.date",							"Aktiver:"},
        {"webdesk.expire.date",								"Udløb:"},
        {"timecontrol.title",                               "Rediger tidskontrol"},		
        {"webdesk.huge.warning",							"Advarsel: Mere end __ artikler på desk!"},
        // Tool bar
        {"publish",										"Publicer"},
        {"preview",										"Preview"},
        {"preview.tooltip",								"Preview sektion"},	// Will be used in tooltip
        {"preview.all",									"Preview alle"},
        {"preview.all.tooltip",							"Preview sektion, <br>samt dine ugemte artikler som publiceret"},			
        {"undo",										"Fortryd"},
        // Shortcuts keys
        {"shortkey.publish.description",						"Publicer sektion"},			
        {"shortkey.undo.description",							"Fortryd ændringer i sektion"},			
        {"shortkey.preview.description",						"Preview sektion"},	
        {"shortkey.window.title",								"Sektionseditor"}, 	
        // Buttons
        {"error.addArticle.title",							"Fejlmeddelelse"},
        {"error.button.ok",									"Ok"},
        {"button.cancel",									"Annuller"},
        {"button.clear",									"Nulstil"},		
        // Errors
        {"error.addArticle.exist.webdesk",					"Artikel findes allerede på web desk"},		
        {"error.addArticle.exist.workdesk",					"Artikel findes allerede på work desk"},
        {"error.save.export.title",                         "Fejl under eksport af sektion"},
        {"error.save.export.text",                          "Fejl:"},
        {"error.list.full.title",                           "Fejlmeddelelse"},
        {"error.list.full.text",                            "<html>Listen er fuld! For at tilføje artikler" 
                                                            + "<br>skal du lave plads ved at fjerne en anden artikel." },
        {"error.priority.title",                        "Fejlmeddelelse"}, 
        {"error.priority.message",                      "<html>To artikler kan ikke gemmes med samme prioritet" 
                                                            + "<br>med mindre denne prioritet er 0!" 
                                                            + "<br>Ændr venligst prioritet og prøv igen!"},
        {"error.onwebdesk.title",                       "Fejl opstod under tilføjelse af artikel til work desk"}, 
        {"error.onwebdesk.message",                     "Artikel findes flere steder på web desk" 
                                                            + "<br>og kan ikke blive tilføjet til work desk!"},
        {"error.preview.title",                         "Fejl under preview"},
        {"error.preview.message",                       "En serverfejl opstod under preview af sektion!" 
                                                            + "<br>Kontakt venligst systemadministrator hvis dette problem fortsætter!"},
        {"error.save.title",                            "Fejlmeddelelse"},
        {"error.save.message",                          "Der opstod en fejl under førsøg på at gemme sektion!"},

		{"releaseLock",									"Fjern skrivebeskyttelse"},
		{"layouts.help.title",							"Beskrivelse af kolonnelayout"},
		{"layouts.nodescription",						"Ingen beskrivelse"},
		{"section.statistice.pageviews",				"Sidevisninger: "},
		{"section.statistice.persentage_of_total",		"% af total: "},
		{"section.statistics.from",						"Fra: "},
		{"section.statistics.to",						"Til: "},
		{"section.statistics.toggle.tooltip",			"Vælg statistik"},
		{"section.statistics.refresh.tooltip",			"Opdater statistik"},
		{"locktaken.dialog.title",						"Server har skrivebeskyttet objekt"},
		{"locktaken.dialog.message",					"Server har skrivebeskyttet sektion \"$1\" med id $2.<br>Dine ændringer er gået tabt!"},
	};
}
