/*
 * Holds the Norwegian texts for the link modifier dialog, under the same 13 keys as the default
 * table. The constructor passes "LinkModifierDialogBundle" up, the field initializer builds
 * contents, and then put receives every row.
 */
package neo.client.bundle;

public class LinkModifierDialogBundle_no_NO extends ECSResourceBundle {
  public LinkModifierDialogBundle_no_NO() {
	super("LinkModifierDialogBundle");
	put(contents);
  }

  final Object[][]contents = {
	  {"id",              "ID:"},
	  {"title",           "Rediger lenke"},
	  {"url",             "Lenke:"},
	  {"linkText",        "Tekst:"},
	  {"linkDescription", "Beskrivelse:"},
	  {"source",          "Kilde:"},
	  {"live",            "Er levende:"},
	  {"lastChecked",     "Sist sjekket:"},
	  {"lastOk",          "Siste OK:"},
	  {"ok.existing",     "Lagre"},
	  {"ok.new",          "Lag lenke"},
	  {"cancel",          "Avbryt"},
	  {"testLink",        "Test lenke"}
  };
}
