/*
 * Builds the Norwegian section editor texts as a fixed table of key and text pairs and registers
 * them with the ECSResourceBundle superclass. Construction calls the superclass with the name
 * SectionEditorBundle, then lets Java run the contents initializer, then passes the table to put.
 * The keys match the other section editor bundles, so only the right-hand texts are specific to
 * this file. Several keys share one text here. For example, workdesk and workdesk.table.title both
 * read Arbeidsbord, and error.priority.title and error.save.title share the same message.
 */
package neo.client.bundle;

/**
 * Bundle for Norwegian texts in the section editor.
 * 
 *
 */
public class SectionEditorBundle_no_NO extends ECSResourceBundle
{
	/**
	 * Because Java runs field initializers after the super call and before the rest of the body,
	 * contents is already filled when the body continues. If the order were changed so that the
	 * table was read inside the superclass constructor, it would be null there.
	 */
	public SectionEditorBundle_no_NO()
	{
		// Value = Norwegian text
		super("SectionEditorBundle");				// Key used for inheritance
		// Registers all rows in one call, each as a key at index 0 and its Norwegian text at index
		// 1.
		put(contents);
	}	
	
	/**
	 * Keys must be used exactly as they are spelled, for example
	 * section.statistice.persentage_of_total. Texts joined with + are single compile-time
	 * constants. For example, error.priority.message becomes one string starting with <html> and
	 * containing two <br> breaks. The "__" in webdesk.huge.warning and the $1 and $2 in
	 * locktaken.dialog.message are stored as literal characters. The statistics labels keep a
	 * trailing space after the colon. The trailing comma after the last row lets a new row be
	 * appended without touching the previous one.
	 */
	final Object[][] contents = {
        // Labels
        {"label.id",										"ID:"},
        {"label.source",									"Kilde:"},
        {"label.sourceid",									"Kilde-ID:"},
        // Left side
        {"workdesk",										"Arbeidsbord"},
        {"workdesk.title",									"Tittel"},
        {"workdesk.type",									"Type"},
        {"workdesk.section",								"Seksjon"},
        {"workdesk.delivered",								"Levert"},
        {"workdesk.table.title",							"Arbeidsbord"},
        // Right side
        {"webdesk",											"Web-bord"},
        {"webdesk.title",									"Tittel"},
        {"webdesk.publishtime",								"Tidspunkt"},
        {"webdesk.hits",									"Treff"},
        {"webdesk.element.template",						"Elementmal"},				
        {"webdesk.elementLayout",							"Spaltemal"},
        {"webdesk.the_rest",								"Resten"},
        {"webdesk.sort",									"Sorter"},
        {"webdesk.sort.alphabetically",						"Alfabetisk"},
        {"webdesk.sort.date",								"Etter dato"},
        {"webdesk.activate.date",							"Aktiveres:"},
        {"webdesk.expire.date",								"Utløper:"},
        {"timecontrol.title",								"Rediger tidsstyring"},		
        {"webdesk.huge.warning",							"Advarsel: Seksjonen har nå mer enn __ artikler!"},
        // Tool bar
        {"publish",											"Publiser"},
        {"preview",											"Vis side"},
        {"preview.tooltip",									"Forhåndsviser seksjonen i en nettleser"},
        {"preview.all",										"Forhåndsvis alt"},
        {"preview.all.tooltip",								"Forhåndsviser seksjonen og inkluderer<br>ulagrede artikler som om de var publiserte"},			
        {"undo",											"Angre"},
        // Shortcuts keys
        {"shortkey.publish.description",					"Publiser seksjon"},			
        {"shortkey.undo.description",						"Angre redigering av seksjon"},			
        {"shortkey.preview.description",					"Forhåndsvis seksjon"},	
        {"shortkey.window.title",							"Redigeringsvindu for seksjoner"}, 	
        // Buttons
        {"error.addArticle.title",							"Feil"},
        {"error.button.ok",									"Ok"},
        {"button.cancel",									"avbryt"},
        {"button.clear",									"nullstill"},		
        // Errors
        {"error.addArticle.exist.webdesk",					"Artikkelen ligger allerede på web-bord"},	
        {"error.addArticle.exist.workdesk",					"Artikkelen ligger allerede på arbeidsbord"},
        {"error.save.export.title",							"Feil under eksport av seksjon"},
        {"error.save.export.text",							"Feilmelding:"},		
        {"error.list.full.title",							"Feil!"},
        {"error.list.full.text",							"<html>Listen er full! For å legge til en artikkel" 
															+ "<br>må du lage plass til den ved å fjerne en annen." },
        {"error.priority.title",							"En feil oppstod ved lagring"},
        {"error.priority.message",							"<html>To artikler kan ikke lagres med samme prioritet" 
															+ "<br>med mindre prioriteten er 0!" 
															+ "<br>Endre prioritet og prøv igjen!"},
        {"error.onwebdesk.title",							"En feil oppstod på arbeidsbordet"}, 
        {"error.onwebdesk.message",							"Denne artikkelen ligger flere steder på web-bordet" 
															+ "<br>og kan ikke legges til arbeidsbordet!"},
        {"error.preview.title",								"En feil oppstod ved forhåndsvisning"},
        {"error.preview.message",							"Det oppstod en feil på serveren under forhåndsvisningenen av denne seksjonen." 
															+ "<br>Vennligst kontakt systemansvarlig hvis problemet fortsetter!"},
        {"error.save.title",								"En feil oppstod ved lagring"},
        {"error.save.message",								"Det oppstod en feil under lagringen av denne seksjonen."},
		
		{"releaseLock",										"slipp lås"},
		{"layouts.help.title",								"Grid-mal-beskrivelser"},
		{"layouts.nodescription",							"ingen beskrivelse"},
		{"section.statistice.pageviews",					"Sidevisninger: "},
		{"section.statistice.persentage_of_total",			"% av tot.: "},
		{"section.statistics.from",							"Fra: "},
		{"section.statistics.to",							"Til: "},
		{"section.statistics.toggle.tooltip",				"Vis/skjul statistikk"},
		{"section.statistics.refresh.tooltip",				"Oppdater statistikk"},
		{"locktaken.dialog.title",							"Serveren har låst et objekt"},
		{"locktaken.dialog.message",						"Serveren har låst seksjonen \"$1\" med id $2.<br>Evt. endringer du har gjort har gått tapt!"},
	};
}
