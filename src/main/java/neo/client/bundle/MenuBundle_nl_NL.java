/*
 * Dutch texts for the main menu bar, using the keys of the English MenuBundle grouped under the
 * file, edit, config, cache, help, favorites and shortkey prefixes. The constructor loads the
 * table through the inherited put.
 */
package neo.client.bundle;

public class MenuBundle_nl_NL extends ECSResourceBundle {
	/**
	 * The config.settings_changed.message value is built from two literals joined with +. Because
	 * both parts are constants, Java folds them into one string at compile time, so the row still
	 * holds exactly two elements.
	 */
	final Object[][] contents = {
		{"file.title", "Bestand"},
		{"file.logout&Exit", "Uitloggen en afsluiten"},
		{"file.refresh", "Verversen"},
		{"file.new", "Nieuw..."},
		{"file.save", "Opslaan"},
		{"file.save.all", "Alles opslaan"},
		{"file.import", "Importeer artikelen uit bestand..."},
		{"file.close", "Sluiten"},
		{"file.closeall", "Alles sluiten"},
		{"file.closeallothers", "Alles sluiten behalve deze"},
		{"file.preview", "Preview"},
		{"file.abortSearch", "Zoekopdracht afbreken"},
		
	    {"edit.title", "Bewerken"},
	    {"edit.undo", "Ongedaan maken"},
	    {"edit.redo", "Herhalen"},
		
		{"config.title", "Instellingen"},
		{"config.archive", "Archief"},
		{"config.shortkeyConfig", "Sneltoetsen aanpassen"},
		{"config.changepassword", "Wijzig wachtwoord"},
		{"config.generateTemplates", "Genereer nieuwe Word templates"},
		{"config.wordintegration", "Word integratie..."},
		{"config.colormenu", "Kleurenschema..."},
		{"config.colormenu.classic", "Klassieke Studio"},
		{"config.colormenu.default", "Standaard"},
		{"config.settings_changed.message",
			"De wijzigingen zullen pas zichtbaar zijn nadat Content Studio "+
			"opnieuw is opgestart."},
			
		{"cache.title", "Cache..."},
		{"cache.dialog", "Verwijderen..."},
		{"cache.all", "Alles verwijderen"},
		{"cache.sectionparametercache.clear", "Sectie-parameter cache legen"},
		
		{"help.title", "Hulp"},
		{"help.about", "Informatie..."},
		{"help.view.shortcuts", "Toon sneltoetsenoverzicht"},
		{"help.articletypes", "Artikeltypes"},
		{"help.layouts", "Grid-layout omschrijvingen"},
		{"help.sitemap.url", "Site-map"},

		{"favorites.title", "Favorieten"},
		{"favorites.add", "Voeg toe aan favorieten"},
		{"favorites.edit","Wijzig favorieten..."},
		
		{"shortkey.newArticle.description", "Nieuw artikel"},
		{"shortkey.gotoArticlesearch.description", "Ga naar artikel zoekvenster"},
		{"shortkey.gotosearch.description", "Ga naar actieve zoekvenster"},
		{"shortkey.preview.description", "Preview"},
		{"shortkey.save.description", "Opslaan"},
		{"shortkey.search.description", "Zoek / ververs zoekresultaten"},
		{"shortkey.closeEditor.description", "Sluit editor"},
		{"shortkey.closeAllEditors.description", "Sluit alle editors"}
		
	};

	/**
	 * Unlike the other translated menu bundles, this one passes no base name, so
	 * ECSResourceBundle's no-argument constructor runs.
	 */
	public MenuBundle_nl_NL() {
		// contents is already filled when put runs, because field initializers run before this
		// body.
		put(contents);
	}
}
