/*
 * Holds the Dutch texts for the link modifier dialog, using the same 13 keys as the default table.
 * Like the default table, it passes no base name. The implicit no-argument ECSResourceBundle
 * constructor runs before contents is initialized and passed to put.
 */
package neo.client.bundle;

public class LinkModifierDialogBundle_nl_NL extends ECSResourceBundle {
  public LinkModifierDialogBundle_nl_NL() {
    put(contents);
  }

  final Object[][] contents = {
      {"id", "ID:"},
      {"title", "Wijzig link"},
      {"url", "Link:"},
      {"linkText", "Tekst:"},
      {"linkDescription", "Omschrijving:"},
      {"source", "Bron:"},
      {"live", "Werkende link:"},
      {"lastChecked", "Laatste controle:"},
      {"lastOk", "Laatst werkend:"},

      {"ok.existing", "Opslaan"},
      {"ok.new", "Link aanmaken"},
      {"cancel", "Annuleren"},
      {"testLink", "Test link"}
  };
}
