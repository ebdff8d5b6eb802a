/*
 * Holds the Swedish texts for the link editor, under the keys of the default LinkEditorBundle
 * table. Construction sends the base name "LinkEditorBundle" to ECSResourceBundle and lets the
 * contents initializer run. It then hands every row to put in one call.
 */
package neo.client.bundle;

public class LinkEditorBundle_sv_SE extends ECSResourceBundle {
  public LinkEditorBundle_sv_SE() {
	super("LinkEditorBundle");
	put(contents);
  }

  /**
   * Rows are key-value string pairs. The letters å, ä and ö appear as literal characters, so they
   * come out right only when the file is compiled with the encoding it was saved in. The field is
   * final, which blocks reassignment of the array but not changes to its rows.
   */
  final Object[][] contents = {
	  //General titles
	  {"title.default", "Redigera länk"},
	  {"title.newLink", "Ny länk"},

	  //General buttons
	  {"button.save",    "Spara"},
	  {"button.delete",  "Radera"},
	  {"button.preview", "Testa länk"},

	  //Delete dialogs
	  {"delete.confirm.title",  "Bekräfta radera"},
	  {"delete.confirm.text",   "Är du säker på att du vill radera länken?"},
	  {"delete.confirm.ok",     "Radera"},
	  {"delete.confirm.cancel", "Avbryt"},
	  {"delete.warning.used",   "Länken används i __ artiklar."},

	  {"menu.newLink", "Ny länk"},
	  {"menu.title",   "Länk"},

	  //Labels
	  {"label.linkdescription", "Beskrivning:"},
	  {"label.url",             "URL:"},
	  {"label.linkText",        "Länktext:"},
	  {"label.source",          "Källa:"},
	  {"label.live",            "Live:"},
	  {"label.lastChecked",     "Senast kollad:"},
	  {"label.lastOk",          "Senast OK:"},
	  {"label.id",              "ID:"},
	  {"label.sourceid",        "Källa ID:"},
	  {"label.sourcename",      "Källa:"},
	  {"label.used",            "Använd:"},
	  {"label.catalog",         "Katalog:"},
	  {"label.published",       "Publicerad:"},

	  //Labels for delete dialogs
	  {"delete.confirm.title",  "Bekräfta radera"},
	  {"delete.confirm.text",   "Är du säker på att du vill radera länken?"},
	  {"delete.confirm.ok",     "Radera"},
	  {"delete.confirm.cancel", "Avbryt"},

	  {"releaseLock", "Lås upp"},
	  {"error.save.default.title", "Fel vid spara länk"},
	  {"error.save.button.ok",     "OK"},
	  {"error.save.message",       "URL och länktext måste fyllas i"}
  };
}
