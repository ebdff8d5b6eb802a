/*
 * Supplies Swedish text for the stored-search dialogs and tooltips as key and value rows, keyed
 * like the English SearchStorageBundle.
 */
package neo.client.bundle;

public class SearchStorageBundle_sv_SE extends ECSResourceBundle {

    public SearchStorageBundle_sv_SE(){
        super("SearchStorageBundle");
        // Sends the table to the superclass after the super call above has set the base name
        // "SearchStorageBundle" and after Java has built contents.
        put(contents);
    }

    /**
     * Each row is a key followed by its Swedish value.
     */
    final Object contents[][] = {
        { "configDialog.title",         "Ställ in snabbsökningar"},
        { "create.title",               "Spara snabbsökning"},
        { "create.name",                "Namnge snabbsökning"},
        { "create.performWhenSelected", "Utför sökning vid menyval"},
        { "create.save",                "Spara" },
        { "delete.title",   "Radera snabbsökning"},
        { "delete.name",    "Välj snabbsökning att radera"},
        { "delete.save",    "Radera" },
        { "shortkey.title", "Koppla kortkommando"},
        { "window.ok",     "OK"},
        { "window.cancel", "avbryt"},
        { "tooltip.nextbutton",      "Nästa sökning"},
        { "tooltip.previousbutton",  "Föregående sökning"},
        { "tooltip.configbutton",    "Spara/ställ in snabbsökning"},
    };
}
