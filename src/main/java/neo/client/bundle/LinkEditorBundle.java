/*
 * Holds the default texts for the link editor: titles, buttons, delete confirmations, menu
 * entries, field labels and save errors. The constructor hands the contents rows to
 * ECSResourceBundle through put. Each locale-specific LinkEditorBundle class shown in this package
 * repeats these keys with translated text.
 */
package neo.client.bundle;

public class LinkEditorBundle extends ECSResourceBundle {
  /**
   * There is no explicit super call, so ECSResourceBundle's no-argument constructor runs and no
   * base name is passed. The localized tables, by contrast, pass "LinkEditorBundle". Field
   * initializers run right after that implicit call, so contents is filled before put.
   */
  public LinkEditorBundle() {
    put(contents);
  }

  /**
   * Rows are key-value string pairs, and the English values here are the texts the localized
   * tables translate. The array is final and per instance, so it is rebuilt for every bundle
   * object.
   */
  final Object[][] contents = 
  {
    //General titles
    {"title.default","Link editor"},
    {"title.newLink","New link"},
    
    //General buttons
    {"button.save",   "Save"},
    {"button.delete", "Delete"},
    {"button.preview","Test link"},
    
    //Delete dialogs
    {"delete.confirm.title",         "Confirm delete"},
    {"delete.confirm.text",          "Are you sure you want to delete this person?"},
    {"delete.confirm.ok",            "Delete"},
    {"delete.confirm.cancel",        "Cancel"},
    {"delete.warning.used",          "The link is used in __ articles."},
    
    {"menu.newLink",    "New link"},
    {"menu.title",    "Link"},
    
    //Labels
    {"label.linkdescription",  "Description:"},
    {"label.url",              "URL:"},
    {"label.linkText",         "Link text:"},
    {"label.source",           "Source:"},
    {"label.live",             "Is alive:"},
    {"label.lastChecked",      "Last checked:"},
    {"label.lastOk",           "Last Ok:"},
    {"label.id",               "Id:"},
    {"label.sourceid",         "Source ID:"},
    {"label.sourcename",       "Source:"},
    {"label.used",             "Used:"},
    {"label.catalog",          "Catalog:"},
    {"label.published",        "Published:"},
    
    //Labels for delete dialogs
    {"delete.confirm.title",         "Confirm delete"},
    {"delete.confirm.text",          "Are you sure you want to delete this link?"},
    {"delete.confirm.ok",            "Delete"},
    {"delete.confirm.cancel",        "Cancel"},
        
    {"releaseLock",   "Release lock"},
    {"error.save.default.title",  "Error while saving link"},
    {"error.save.button.ok",  "Ok"},
    {"error.save.message",  "URL Link and link-text must be filled out"}
  };
}
