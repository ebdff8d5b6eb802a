/*
 * Supplies Norwegian text for the stored-search dialogs and the next, previous and configure
 * button tooltips, as rows for ECSResourceBundle.
 */
package neo.client.bundle;

public class SearchStorageBundle_no_NO extends ECSResourceBundle {
    public SearchStorageBundle_no_NO(){
        // Runs before contents is initialized, so only the base name reaches the superclass at
        // this point.
        super("SearchStorageBundle");
        put(contents);
    }

    /**
     * The "window.cancel" value is lowercase "avbryt", as in the English and Swedish tables.
     */
    final Object contents[][] = {
        { "configDialog.title",         "Søk innstillinger"},
        { "create.title",               "Lagre søk"},
        { "create.name",                "Skriv inn navn på søk"},
        { "create.performWhenSelected", "Utfør søk når valgt"},
        { "create.save",                "Lagre" },
        { "delete.title",   "Slett søk"},
        { "delete.name",    "Velg søk som skal slettes"},
        { "delete.save",    "Slett" },
        { "shortkey.title", "Koble hurtigtaster"},
        { "window.ok",     "OK"},
        { "window.cancel", "avbryt"},
        { "tooltip.nextbutton",      "Gå til neste søk"},
        { "tooltip.previousbutton",  "Gå til forrige søk"},
        { "tooltip.configbutton",    "Lagre søk / konfigurer søk"},
    };
}
