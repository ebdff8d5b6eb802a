/*
 * Holds the Norwegian texts for the link editor, keyed like the default LinkEditorBundle table.
 * The constructor passes "LinkEditorBundle" as the base name to ECSResourceBundle. The contents
 * field is then initialized, and put receives its rows.
 */
package neo.client.bundle;

public class LinkEditorBundle_no_NO extends ECSResourceBundle {
  public LinkEditorBundle_no_NO() {
	super("LinkEditorBundle");
	// Registration follows the super call, which is the point where Java has just run the field
	// initializers. Passing contents into the super call itself would not compile, because an
	// instance field cannot be referenced before the superclass constructor runs.
	put(contents);
  }

  /**
   * Each row pairs a key with its Norwegian text. The letter å is written directly, so the file
   * must be compiled with the encoding it was saved in.
   */
  final Object[][] contents = {
	  //General titles
	  {"title.default", "Redigeringsvindu for lenker"},
	  {"title.newLink", "Ny lenke"},

	  //General buttons
	  {"button.save",    "Lagre"},
	  {"button.delete",  "Slett"},
	  {"button.preview", "Test lenke"},

	  //Delete dialogs
	  {"delete.confirm.title",  "Bekreft sletting"},
	  {"delete.confirm.text",   "Er du sikker på at du vil slette denne lenken?"},
	  {"delete.confirm.ok",     "Slett"},
	  {"delete.confirm.cancel", "Avbryt"},
	  {"delete.warning.used",   "Linken er brukt i __ artikler."},

	  {"menu.newLink", "Ny lenke"},
	  {"menu.title",   "Lenke"},

	  //Labels
	  {"label.linkdescription", "Beskrivelse:"},
	  {"label.url",             "URL:"},
	  {"label.linkText",        "Lenketekst:"},
	  {"label.source",          "Kilde:"},
	  {"label.live",            "Er levende:"},
	  {"label.lastChecked",     "Sist sjekket:"},
	  {"label.lastOk",          "Sist OK:"},
	  {"label.id",              "ID:"},
	  {"label.sourceid",        "Kilde-ID:"},
	  {"label.sourcename",      "Kilde:"},
	  {"label.used",            "Brukt:"},
	  {"label.catalog",         "Katalog:"},
	  {"label.published",       "Publisert:"},

	  //Labels for delete dialogs
	  {"delete.confirm.title",  "Bekreft sletting"},
	  {"delete.confirm.text",   "Er du sikker på at du vil slette denne lenken?"},
	  {"delete.confirm.ok",     "Slett"},
	  {"delete.confirm.cancel", "Avbryt"},

	  {"releaseLock",                  "Slipp lås"},
	  {"error.save.default.title",     "Feil ved lagring av lenke"},
	  {"error.save.button.ok",         "OK"},
	  {"error.save.message",           "Lenke-URL og lenketekst må være fylt ut"}
  };
}
