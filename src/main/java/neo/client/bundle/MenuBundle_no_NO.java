/*
 * Norwegian texts for the main menu bar, using the keys of the English MenuBundle under the same
 * prefixes. The constructor first names the base bundle, then passes the table to the inherited
 * put. Any key added to the English table needs a row here too, or this table simply lacks it.
 */
package neo.client.bundle;

public class MenuBundle_no_NO extends ECSResourceBundle {
    /**
     * Each row is {key, value}, and lookups must match a key exactly, including the & in
     * file.logout&Exit. The comma after the last row is legal and adds no row.
     */
    final Object[][] contents = {
       {"file.title", "Fil"},
       {"file.logout&Exit", "Logg ut og avslutt"},
       {"file.refresh", "Oppdater"},
       {"file.new", "Ny..."},
       {"file.save", "Lagre"},
       {"file.save.all", "Lagre alle"},
       {"file.import", "Importer artikkel fra fil..."},
       {"file.close", "Lukk"},
       {"file.closeall", "Lukk alle"},
       {"file.closeallothers", "Lukk alle unntatt aktiv"},
       {"file.preview", "Forhåndsvisning"},
       {"file.abortSearch", "Avbryt søk"},
       
       {"edit.title", "Rediger"},
       {"edit.undo", "Angre"},
       {"edit.redo", "Gjør om"},
       
       {"config.title", "Oppsett"},
       {"config.archive", "Arkiv"},
       {"config.shortkeyConfig", "Konfigurer hurtigtaster"},
       {"config.changepassword", "Endre passord"},
       {"config.generateTemplates", "Lag nye Word-maler"},
       {"config.wordintegration", "Word-integrasjon ..."},
       {"config.colormenu", "Fargeinnstillinger ..."},
       {"config.colormenu.classic", "Klassisk studio"},
       {"config.colormenu.default", "Standard"},
       {"config.settings_changed.message",
       		"Endringene trer i kraft neste gang Content Studio startes."},
              
       {"cache.title", "Hurtigminne"},
       {"cache.dialog", "Slett..."},
       {"cache.all", "Slett alt"},
       {"cache.sectionparametercache.clear", "Tøm hurtigminne for seksjonsparametre"},
       
       {"help.title", "Hjelp"},
       {"help.about", "Om..."},
       {"help.view.shortcuts", "Vis hurtigtaster"},
       {"help.articletypes", "Artikkeltyper"},
       {"help.layouts", "Grid-mal-beskrivelser"},
       {"help.sitemap.url", "Nettsteds-kart"},

       {"favorites.title", "Favoritter"},
       {"favorites.add", "Legg til favoritter"},
       {"favorites.edit","Rediger favoritter..."},
       
       {"shortkey.newArticle.description", "Ny artikkel"},
       {"shortkey.gotoArticlesearch.description", "Gå til artikkelsøk"},
       {"shortkey.gotosearch.description", "Gå til aktivt søkevindu"},
       {"shortkey.preview.description", "Forhåndsvisning"},
       {"shortkey.save.description", "Lagre endringer"},
       {"shortkey.search.description", "Søk / oppfrisk søk"},
       {"shortkey.closeEditor.description", "Lukk redigeringsvindu"},
       {"shortkey.closeAllEditors.description", "Lukk alle redigeringsvinduer"},
    };

    public MenuBundle_no_NO() {
        // Passes the English class name as the base name for these Norwegian rows.
        super("MenuBundle");
        // Safe ordering: the superclass constructor has returned and contents has been assigned
        // before put receives it.
        put(contents);
    }
}
