/*
 * German texts for the main menu bar, using the keys of the English MenuBundle. The constructor
 * names the base bundle and then passes the table to the inherited put.
 */
package neo.client.bundle;

public class MenuBundle_de_DE  extends ECSResourceBundle {
	/**
	 * The deeper indentation of the edit rows is only layout. The last row has no trailing comma,
	 * unlike the English, Danish and Norwegian tables, and either form is valid Java.
	 */
	final Object[][] contents = {
		{"file.title", "Datei"},
		{"file.logout&Exit", "Logout und beenden"},
		{"file.refresh", "Aktualisieren"},
		{"file.new", "Neu..."},
		{"file.save", "Speichern"},
		{"file.save.all", "Alles speichern"},
		{"file.import", "Importieren Sie Artikel aus Datei..."},
		{"file.close", "Schließen"},
		{"file.closeall", "Alles Schließen"},
		{"file.closeallothers", "Alles außer diesen schließen"},
		{"file.preview", "Vorschau"},
		{"file.abortSearch", "Suche abbrechen"},
		
	    	{"edit.title", "Bearbeiten"},
	    	{"edit.undo", "Rückgängig"},
	    	{"edit.redo", "Wiederherstellen"},
	    	
		{"config.title", "Setup"},
		{"config.archive", "Archiv"},
		{"config.shortkeyConfig", "Shortcuts konfigurieren"},
		{"config.changepassword", "Kennwort ändern"},
		{"config.generateTemplates", "Neue Vorlage erzeugen"},
		{"config.wordintegration", "Wortintegration ..."},
		{"config.colormenu", "Farbeschema ..."},
		{"config.colormenu.classic", "Klassisch Studio"},
		{"config.colormenu.default", "Default"},
		{"config.settings_changed.message",
			"Änderungen werden nach einen Content Studio Neustart aktualisiert."},
			
		{"cache.title", "Cache..."},
		{"cache.dialog", "Löschen..."},
		{"cache.all", "Alles löschen"},
		{"cache.sectionparametercache.clear", "Cache löschen"},
		
		{"help.title", "Hilfe"},
		{"help.about", "Info..."},
		{"help.view.shortcuts", "Abkürzungen ansehen"},
		{"help.articletypes", "Artikeltyp"},
		{"help.layouts", "Layouts definieren"},
		{"help.sitemap.url", "Site-map"},

		{"favorites.title", "Favoriten"},
		{"favorites.add", "Favoriten hinzufügen"},
		{"favorites.edit","Favoriten bearbeiten..."},
		
		{"shortkey.newArticle.description", "Neuer Artikel"},
		{"shortkey.gotoArticlesearch.description", "Zur Artikelsuche"},
		{"shortkey.gotosearch.description", "Zum aktiven Suchfenster"},
		{"shortkey.preview.description", "Vorschau"},
		{"shortkey.save.description", "Speichern"},
		{"shortkey.search.description", "Suchen/Suche aktualisieren"},
		{"shortkey.closeEditor.description", "Editor schließen"},
		{"shortkey.closeAllEditors.description", "Alles schließen"}
		
	};

	public MenuBundle_de_DE() {
		// Passes MenuBundle as the base name so the German rows pair with the English keys.
		super("MenuBundle");
		// contents is filled by its initializer before this line runs, because the superclass
		// constructor finishes first.
		put(contents);
	}
}
