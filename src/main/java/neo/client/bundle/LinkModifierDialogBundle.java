/*
 * Holds the default texts for the link modifier dialog: its title, field labels, and the save,
 * create, cancel and test buttons. The constructor passes these to ECSResourceBundle through put.
 */
package neo.client.bundle;

public class LinkModifierDialogBundle extends ECSResourceBundle {
  /**
   * No base name is passed here; the implicit no-argument super call runs first.
   */
  public LinkModifierDialogBundle() {
    put(contents);
  }
  
  final Object[][] contents = 
  {
    {"id", "ID:"},
    {"title", "Edit link"},
    {"url", "Link:"},
    {"linkText", "Text:"},
    {"linkDescription", "Description:"},
    {"source", "Source:"},
    {"live", "Is alive:"},
    {"lastChecked", "Last checked:"},
    {"lastOk", "Last Ok:"},
    
    {"ok.existing",  "Save"},
    {"ok.new",       "Create link"},
    {"cancel",       "Cancel"},
    {"testLink",      "Test link"}
  };
}
