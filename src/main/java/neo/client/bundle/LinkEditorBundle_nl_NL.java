/*
 * Holds the Dutch texts for the link editor, using the same keys as the default LinkEditorBundle
 * table. Unlike the other localized link editor tables shown, the constructor passes no base name.
 * It relies on the no-argument ECSResourceBundle constructor and then hands the contents rows to
 * put.
 */
package neo.client.bundle;

public class LinkEditorBundle_nl_NL extends ECSResourceBundle {
  public LinkEditorBundle_nl_NL() {
    // By this point the implicit super() has returned and the contents initializer has run, so put
    // receives the full array.
    put(contents);
  }

  /**
   * Each row pairs a key with its Dutch text. All values here are plain ASCII, so the source
   * encoding does not affect them.
   */
  final Object[][] contents = {
      //General titles
      {"title.default", "Link editor"},
      {"title.newLink", "Nieuwe link"},

      //General buttons
      {"button.save",    "Opslaan"},
      {"button.delete",  "Verwijderen"},
      {"button.preview", "Test link"},

      //Delete dialogs
      {"delete.confirm.title", "Bevestig verwijdering"},
      {"delete.confirm.text", "Weet U zeker dat U deze link wilt verwijderen?"},
      {"delete.confirm.ok", "Verwijderen"},
      {"delete.confirm.cancel", "Annuleren"},
      {"delete.warning.used", "Deze link wordt gebruikt in __ artikelen."},

      // Labels
      {"menu.newLink", "Nieuwe link"},
      {"menu.title", "Link"},
      {"label.linkdescription", "Omschrijving:"},
      {"label.url", "URL:"},
      {"label.linkText", "Link tekst:"},
      {"label.source", "Bron:"},
      {"label.live", "Werkende link:"},
      {"label.lastChecked", "Laatste controle:"},
      {"label.lastOk", "Laatst werkend:"},
      {"label.id", "ID:"},
      {"label.sourceid", "Bron ID:"},
      {"label.sourcename", "Bron:"},
      {"label.used", "Gebruikt:"},
      {"label.catalog", "Catalogus:"},
      {"label.published", "Gepubliceerd:"},

      //Labels for delete dialogs
      {"delete.confirm.title", "Bevestig verwijdering"},
      {"delete.confirm.text", "Weet U zeker dat U deze link wilt verwijderen?"},
      {"delete.confirm.ok", "Verwijderen"},
      {"delete.confirm.cancel", "Annuleren"},

      {"releaseLock", "Ontgrendelen"},
      {"error.save.default.title", "Fout tijdens opslaan link"},
      {"error.save.button.ok", "OK"},
      {"error.save.message", "Link URL en linktekst moeten worden ingevuld"}
  };
}
