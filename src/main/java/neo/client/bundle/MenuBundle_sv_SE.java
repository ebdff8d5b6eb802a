/*
 * Swedish texts for the main menu bar, using the keys of the English MenuBundle under the file,
 * edit, config, cache, help, favorites and shortkey prefixes. The constructor names the base
 * bundle and then hands the table to the inherited put.
 */
package neo.client.bundle;

public class MenuBundle_sv_SE extends ECSResourceBundle {
    /**
     * Rows are listed without the blank-line groups used in the other menu tables, but in the same
     * key order. Trailing spaces inside a value are part of the displayed text.
     */
    final Object[][] contents = {
        {"file.title", "Arkiv"}, 
        {"file.logout&Exit", "Logga ut och avsluta"}, 
        {"file.refresh", "Uppdatera"}, 
        {"file.new", "Ny ..."}, 
        {"file.save", "Spara"}, 
        {"file.save.all", "Spara alla"}, 
        {"file.import", "Importera från fil ..."}, 
        {"file.close", "Stäng"}, 
        {"file.closeall", "Stäng alla"}, 
        {"file.closeallothers", "Stäng alla andra"}, 
        {"file.preview", "Granska"}, 
        {"file.abortSearch", "Avbryt sökning"}, 
        {"edit.title", "Redigera"}, 
        {"edit.undo", "Ångra"}, 
        {"edit.redo", "Gör om"}, 
        {"config.title", "Ställ in"}, 
        {"config.archive", "Arkiv"}, 
        {"config.shortkeyConfig", "Anpassa kortkommandon"}, 
        {"config.changepassword", "Ändra lösenord"}, 
        {"config.generateTemplates", "Skapa nya Word-mallar"}, 
        {"config.wordintegration", "Word-integration ..."}, 
        {"config.colormenu", "Färginställningar ..."}, 
        {"config.colormenu.classic", "Classic studio"}, 
        {"config.colormenu.default", "Default"}, 
        {"config.settings_changed.message",
            "Ändringar visas först efter omstart av Studion"}, 
        {"cache.title", "Cache ..."}, 
        {"cache.dialog", "Radera ..."}, 
        {"cache.all", "Radera allt"}, 
        {"cache.sectionparametercache.clear", "Rensa cache för sektions-parametrar"}, 
        {"help.title", "Hjälp"}, 
        {"help.about", "Om ..."}, 
        {"help.view.shortcuts", "Visa kortkommandon"}, 
        {"help.articletypes", "Artikeltyper"}, 
        {"help.layouts", "Förstasidesmallar"}, 
        {"help.sitemap.url", "Site map"}, 
        {"favorites.title", "Bokmärken"}, 
        {"favorites.add", "Lägg till bokmärke"}, 
        {"favorites.edit", "Redigera bokmärken ..."}, 
        {"shortkey.newArticle.description", "Ny artikel"}, 
        {"shortkey.gotoArticlesearch.description", "Gå till sök artiklar"}, 
        {"shortkey.gotosearch.description", "Gå till aktivt sökfönster"}, 
        {"shortkey.preview.description", "Granska"}, 
        {"shortkey.save.description", "Spara"}, 
        {"shortkey.search.description", "Sök / uppdatera sökning"}, 
        {"shortkey.closeEditor.description", "Stäng "}, 
        {"shortkey.closeAllEditors.description", "Stäng alla"}
    };

    public MenuBundle_sv_SE() {
        // Registers these rows under the MenuBundle base name by passing it to the superclass
        // constructor.
        super("MenuBundle");
        // The field initializer has filled contents before this line runs, so put receives the
        // full table.
        put(contents);
    }
}
