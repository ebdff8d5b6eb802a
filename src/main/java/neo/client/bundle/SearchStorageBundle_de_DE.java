/*
 * Supplies German text for the stored-search settings, create, delete and shortcut dialogs as key
 * and value rows for ECSResourceBundle.
 */
package neo.client.bundle;

public class SearchStorageBundle_de_DE  extends ECSResourceBundle {

    public SearchStorageBundle_de_DE(){
        // Passes the same base name as the other SearchStorageBundle locale classes that name one,
        // before contents is initialized.
        super("SearchStorageBundle");
        put(contents);
    }

    /**
     * The "tooltip.previousbutton" value keeps a trailing space, which stays part of the value.
     */
    final Object contents[][] = {
        { "configDialog.title",         "Sucheinstellung"},
        { "create.title",               "Suche anlegen"},
        { "create.name",                "Suche benennen"},
        { "create.performWhenSelected", "Suchoption in Suchliste aufnehmen"},
        { "create.save",                "Speichern" },
        { "delete.title",               "Suche löschen"},
        { "delete.name",        "Wählen Sie die Suchoption aus, die Sie löschen möchten"},
        { "delete.save",        "Löschen" },
        { "shortkey.title", "Feste Abkürzung eingeben"},
        { "window.ok",     "OK"},
        { "window.cancel", "Abbrechen"},
        { "tooltip.nextbutton",      "Zur nächsten Suche"},
        { "tooltip.previousbutton",  "Zu vorheriger Suche "},
        { "tooltip.configbutton",    "Suche speichern/Suche konfigurieren"},
    };
}
