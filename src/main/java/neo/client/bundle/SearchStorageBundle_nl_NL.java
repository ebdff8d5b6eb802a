/*
 * Supplies Dutch text for the stored-search dialogs and tooltips, keyed exactly like the English
 * SearchStorageBundle.
 */
package neo.client.bundle;

public class SearchStorageBundle_nl_NL extends ECSResourceBundle {

    /**
     * With no explicit super call, Java inserts a call to the no-argument ECSResourceBundle
     * constructor, as in the English class, instead of the named constructor that the Danish,
     * German, Norwegian and Swedish classes use.
     */
    public SearchStorageBundle_nl_NL(){
        // The field initializers have run by now, so the whole table is passed.
        put(contents);
    }

    final Object contents[][] = {
        { "configDialog.title",         "Zoekinstellingen"},
        { "create.title",               "Zoekopdracht aanmaken"},
        { "create.name",                "Naam voor deze zoekopdracht"},
        { "create.performWhenSelected", "Start meteen met zoeken indien geselecteerd"},
        { "create.save",                "Opslaan" },
        { "delete.title",   "Verwijder zoekopdracht"},
        { "delete.name",    "Selecteer de te verwijderen zoekopdracht"},
        { "delete.save",    "Verwijderen" },
        { "shortkey.title", "Sneltoetsen instellen"},
        { "window.ok",     "OK"},
        { "window.cancel", "Annuleren"},
        { "tooltip.nextbutton",      "Ga naar de volgende zoekopdracht"},
        { "tooltip.previousbutton",  "Ga naar de vorige zoekopdracht"},
        { "tooltip.configbutton",    "Zoekopdracht opslaan / zoekinstellingen"},
    };
}
