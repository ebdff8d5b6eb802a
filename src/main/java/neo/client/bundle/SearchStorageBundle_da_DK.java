/*
 * Supplies Danish text for the stored-search dialogs and tooltips, with the same fourteen keys as
 * the English SearchStorageBundle.
 */
package neo.client.bundle;

public class SearchStorageBundle_da_DK extends ECSResourceBundle {
    public SearchStorageBundle_da_DK(){
        // Names the base "SearchStorageBundle" before the table exists; Java initializes contents
        // only after this call returns.
        super("SearchStorageBundle");
        // contents is built by now, so the full Danish table goes to the superclass here.
        put(contents);
    }

    final Object contents[][] = {
        { "configDialog.title",         "Søgekriterier"},
        { "create.title",               "Opret søgning"},
        { "create.name",                "Navngiv søgning"},
        { "create.performWhenSelected", "Udfør søgning nu"},
        { "create.save",                "Gem" },
        { "delete.title",       "Slet søgning"},
        { "delete.name",        "Vælg søgninger der skal slettes"},
        { "delete.save",        "Slet" },
        { "shortkey.title",     "Tildel genvejstaster"},
        { "window.ok",          "Ok"},
        { "window.cancel",      "Annuller"},
        { "tooltip.nextbutton",      "Næste søgning"},
        { "tooltip.previousbutton",  "Forrige søgning"},
        { "tooltip.configbutton",    "Gem søgning / tilpas søgning"},
    };
}
