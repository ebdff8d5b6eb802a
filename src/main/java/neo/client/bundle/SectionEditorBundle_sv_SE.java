/*
 * Supplies the Swedish section editor texts as key and text pairs, registered with the
 * ECSResourceBundle superclass when constructed. As in the Danish, German and Norwegian bundles,
 * the constructor passes SectionEditorBundle up first, then registers the table filled by the
 * field initializer. The keys match the other section editor bundles. Unlike the other bundles,
 * error.addArticle.exist.webdesk and error.addArticle.exist.workdesk carry identical text here, so
 * the message alone does not tell which desk holds the article.
 */
package neo.client.bundle;

/**
 * Bundle for swedish texts in the section editor.
 * 
 *
 */
public class SectionEditorBundle_sv_SE extends ECSResourceBundle
{
	/**
	 * The explicit super call completes before the contents initializer runs, and both finish
	 * before put is reached. The array handed over is therefore never null.
	 */
	public SectionEditorBundle_sv_SE()
	{
		// Value = swedish text
		super("SectionEditorBundle");				// Key used for inheritance
		// Passes the entire table in one call. Each row is a key followed by its Swedish text.
		put(contents);
	}	
	
	/**
	 * The statistics labels, such as section.statistice.pageviews and section.statistics.from, end
	 * in a colon with no trailing space. In the other bundles here, these values end in a space.
	 * Keys must keep their exact spelling, statistice included. Parts joined with + are merged at
	 * compile time into one string, such as error.list.full.text with a single <br>. The last row
	 * has no trailing comma, so appending a row requires adding a comma after the current last one
	 * first.
	 */
	final Object[][] contents = {
        // Labels
        {"label.id",										"ID:"},
        {"label.source",									"Källa:"},
        {"label.sourceid",									"Källa ID:"},
        // Left side
        {"workdesk",										"Desk"},
        {"workdesk.title",									"Titel"},
        {"workdesk.type",									"Typ"},
        {"workdesk.section",								"Sektion"},
        {"workdesk.delivered",								"Lämnad"},
        {"workdesk.table.title",							"Work desk"},
        // Right side
        {"webdesk",											"Web desk"},
        {"webdesk.title",									"Titel"},
        {"webdesk.publishtime",								"Tid"},
        {"webdesk.hits",									"Träffar"},
        {"webdesk.element.template",						"Puffmall"},				
        {"webdesk.elementLayout",							"Förstasidesmall"},
        {"webdesk.the_rest",								"Resten"},
        {"webdesk.sort",									"Sortera"},
        {"webdesk.sort.alphabetically",						"Alfabetiskt"},
        {"webdesk.sort.date",								"På datum"},
        {"webdesk.activate.date",							"Aktiveras:"},
        {"webdesk.expire.date",								"Tas bort:"},
        {"timecontrol.title",                               "Tidspublicering"},		
        {"webdesk.huge.warning",							"Varning: Sektionen har fler än __ artiklar!"},
        // Tool bar
        {"publish",										"Publicera"},
        {"preview",										"Granska"},
        {"preview.tooltip",								"Granska i webbläsare"},
        {"preview.all",									"Granska allt"},
        {"preview.all.tooltip",							"Granska sida i webbläsare. Ej sparade artiklar<br>visas som om de var publicerade"},			
        {"undo",										"Återgå"},
        // Shortcuts keys
        {"shortkey.publish.description",					"Publicera sektion"},			
        {"shortkey.undo.description",						"Återgå till sparad"},			
        {"shortkey.preview.description",					"Granska sida"},	
        {"shortkey.window.title",							"Redigera sektionssida"}, 	
        // Buttons
        {"error.addArticle.title",							"Fel"},
        {"error.button.ok",									"OK"},
        {"button.cancel",									"avbryt"},
        {"button.clear",									"rensa"},		
        // Errors
        {"error.addArticle.exist.webdesk",					"Artikeln finns redan på sidan"},	
        {"error.addArticle.exist.workdesk",					"Artikeln finns redan på sidan"},
        {"error.save.export.title",							"Fel vid export av sida"},
        {"error.save.export.text",							"Fel:"},		
        {"error.list.full.title",							"Fel!"},
        {"error.list.full.text",							"<html>Sidan är full! Ta bort en artikel" 
															+ "<br>om du vill göra plats för en ny." },
        {"error.priority.title",							"Ett fel uppstod"},
        {"error.priority.message",							"<html>Två artiklar kan inte sparas med samma prio" 
															+ "<br>om inte prio är 0!" 
															+ "<br>Ändra prio och försök igen!"},
        {"error.onwebdesk.title",							"Fel när artikeln placerades på sidan."}, 
        {"error.onwebdesk.message",							"Artikeln finns på flera ställen på web-desken" 
															+ "<br>och kan inte läggas till på arbetsbordet!"},
        {"error.preview.title",								"Fel vid förhandsgranskning"},
        {"error.preview.message",							"Serverfel vid förhandsgranskning." 
															+ "<br>Kontakta systemansvarig om problemet fortsätter!"},
        {"error.save.title",								"Fel vid spara "},
        {"error.save.message",								"Fel uppstod när sektionen sparades"},
		
		{"releaseLock",										"Lås upp"},
		{"layouts.help.title",								"Mallbeskrivningar"},
		{"layouts.nodescription",							"ingen beskrivning"},
		{"section.statistice.pageviews",					"Sidvisningar:"},
		{"section.statistice.persentage_of_total",			"% av tot.:"},
		{"section.statistics.from",							"Från:"},
		{"section.statistics.to",							"Till:"},
		{"section.statistics.toggle.tooltip",				"Visa/dölj statistik"},
		{"section.statistics.refresh.tooltip",				"Uppdatera statistik"},
		{"locktaken.dialog.title",							"Objektet låst av servern"},
		{"locktaken.dialog.message",						"Servern har låst sektionen \"$1\" med id $2.<br>Eventuella ändringar har inte kunnat sparas!"}
	};
}
