/*
 * English texts for the main menu bar, grouped by key prefix: file, edit, config, cache, help,
 * favorites, and the shortkey descriptions shown for keyboard shortcuts. The constructor passes
 * the table to the inherited put. The Danish, German, Dutch, Norwegian and Swedish MenuBundle
 * classes repeat these 46 keys with translated values.
 */
package neo.client.bundle;

public class MenuBundle extends ECSResourceBundle {
	/**
	 * Keys are plain strings, so the & in file.logout&Exit is part of the key and a lookup must
	 * spell it exactly. The blank lines only group rows in the source. The comma after the last
	 * row is allowed in Java array initializers and adds no row.
	 */
	final Object [][] contents = {
		{"file.title", "File"},
		{"file.logout&Exit", "Log out and quit"},
		{"file.refresh", "Refresh"},
		{"file.new", "New..."},
		{"file.save", "Save"},
		{"file.save.all", "Save all"},
		{"file.import", "Import article from file..."},
		{"file.close", "Close"},
		{"file.closeall", "Close all"},
		{"file.closeallothers", "Close all but active"},
		{"file.preview", "Preview"},
		{"file.abortSearch", "Abort search"},

		{"edit.title", "Edit"},
		{"edit.undo", "Undo"},
		{"edit.redo", "Redo"},

		{"config.title", "Set up"},
		{"config.archive", "Archive"},
		{"config.shortkeyConfig", "Configure shortcut keys"},
		{"config.changepassword", "Change password"},
		{"config.generateTemplates", "Generate new Word templates"},
		{"config.wordintegration", "Word integration ..."},
		{"config.colormenu", "Color scheme ..."},
		{"config.colormenu.classic", "Classic studio"},
		{"config.colormenu.default", "Default"},
		{"config.settings_changed.message",
				"Changes will take effect next time Content Studio is started."},
		
		{"cache.title", "Cache..."},
		{"cache.dialog", "Delete..."},
		{"cache.all", "Delete all"},
		{"cache.sectionparametercache.clear", "Clear section-parameter cache"},
		
		{"help.title", "Help"},
		{"help.about", "About..."},
		{"help.view.shortcuts", "View shortcuts"},
		{"help.articletypes", "Article types"},
		{"help.layouts", "Grid-layout descriptions"},
		{"help.sitemap.url", "Site-map"},

		{"favorites.title", "Favorites"},
		{"favorites.add", "Add to favorites"},
		{"favorites.edit","Edit favorites..."},
		
		{"shortkey.newArticle.description", "New article"},
		{"shortkey.gotoArticlesearch.description", "Go to the article search"},
		{"shortkey.gotosearch.description", "Go to active search window"},
		{"shortkey.preview.description", "Preview"},
		{"shortkey.save.description", "Save"},
		{"shortkey.search.description", "Search / refresh search"},
		{"shortkey.closeEditor.description", "Close editor"},
		{"shortkey.closeAllEditors.description",
				"Close all editors"},
	};

	/**
	 * No base name is passed, so ECSResourceBundle's no-argument constructor runs before contents
	 * is filled.
	 */
	public MenuBundle() {
            // contents is already assigned here, because field initializers run before the
            // constructor body.
            put(contents);
	}
}
