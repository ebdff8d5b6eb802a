/*
 * Supplies English text for saving, deleting, stepping through and configuring stored searches, as
 * key and value rows passed to ECSResourceBundle.
 */
package neo.client.bundle;

public class SearchStorageBundle extends ECSResourceBundle {
    /**
     * With no explicit super call, Java calls the superclass's no-argument constructor, unlike the
     * Danish, German, Norwegian and Swedish variants, which pass the name "SearchStorageBundle".
     */
    public SearchStorageBundle() {
        put(contents);
    }

    final Object contents[][] = {
        { "configDialog.title",         "Search settings"},
        { "create.title",               "Create search"},
        { "create.name",                "Enter name of search"},
        { "create.performWhenSelected", "Perform search when selected"},
        { "create.save",                "Save" },
        { "delete.title",   "Delete search"},
        { "delete.name",    "Select search to delete"},
        { "delete.save",    "Delete" },
        { "shortkey.title", "Set shortcut keys"},
        { "window.ok",     "Ok"},
        { "window.cancel", "cancel"},
        { "tooltip.nextbutton",      "Go to next search"},
        { "tooltip.previousbutton",  "Go to previous search"},
        { "tooltip.configbutton",    "Save search / configure search"},
    };
}
