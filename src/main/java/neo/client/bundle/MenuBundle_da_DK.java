/*
 * Danish texts for the main menu bar, using the keys of the English MenuBundle under the same
 * file, edit, config, cache, help, favorites and shortkey prefixes. The constructor names the base
 * bundle and then hands the table to the inherited put, so these rows are tied to MenuBundle.
 */
package neo.client.bundle;

public class MenuBundle_da_DK extends ECSResourceBundle {
    /**
     * Each row is {key, value}. Some values, such as both preview entries, are left in English.
     * The comma after the last row adds no row.
     */
    final Object[][] contents = {
       {"file.title", "Filer"},
       {"file.logout&Exit", "Log af og afslut"},
       {"file.refresh", "Opdater"},
       {"file.new", "Ny..."},
       {"file.save", "Gem"},
       {"file.save.all", "Gem alt"},
       {"file.import", "Importer artikel fra fil..."},
       {"file.close", "Luk"},
       {"file.closeall", "Luk alt"},
       {"file.closeallothers", "Luk alle in-aktive"},
       {"file.preview", "Preview"},
       {"file.abortSearch", "Afbryd søgning"},
       
       {"edit.title", "Rediger"},
       {"edit.undo", "Fortryd"},
       {"edit.redo", "Gentag"},
       
       {"config.title", "Indstillinger"},
       {"config.archive", "Arkiv"},
       {"config.shortkeyConfig", "Tildel genvejstaster"},
       {"config.changepassword", "Skift adgangskode"},
       {"config.generateTemplates", "Generer ny Word-skabelon"},
       {"config.wordintegration", "Integration af Word..."},
       {"config.colormenu", "Farveskema ..."},
       {"config.colormenu.classic", "Classic studio"},
       {"config.colormenu.default", "Default"},
       {"config.settings_changed.message",
       		"Ændringer vil træde i kraft næste gang Content Studio genstartes."},
              
       {"cache.title", "Cache..."},
       {"cache.dialog", "Slet..."},
       {"cache.all", "Slet alt"},
       {"cache.sectionparametercache.clear", "Nulstil indstillinger for cache"},
       
       {"help.title", "Hjælp"},
       {"help.about", "Om Nordvik..."},
       {"help.view.shortcuts", "Vis genvejstaster"},
       {"help.articletypes", "Artikeltyper"},
       {"help.layouts", "Forsidelayout"},
       {"help.sitemap.url", "Sitemap"},

       {"favorites.title", "Foretrukne"},
       {"favorites.add", "Føj til foretrukne"},
       {"favorites.edit","Rediger foretrukne..."},
       
       {"shortkey.newArticle.description", "Ny artikel"},
       {"shortkey.gotoArticlesearch.description", "Gå til artikelsøgning"},
       {"shortkey.gotosearch.description", "Gå til søgevindue"},
       {"shortkey.preview.description", "Preview"},
       {"shortkey.save.description", "Gem"},
       {"shortkey.search.description", "Søg / opdater søgning"},
       {"shortkey.closeEditor.description", "Luk editor"},
       {"shortkey.closeAllEditors.description", "Luk alle editors"},
    };

    public MenuBundle_da_DK() {
        // The string is the English class name, so the Danish rows are registered under the
        // MenuBundle base name.
        super("MenuBundle");
        // Runs after the field initializer, so contents is never null at this point.
        put(contents);
    }
}
