/*
 * Holds the Swedish texts for the link modifier dialog, under the same 13 keys as the default
 * table. The base name "LinkModifierDialogBundle" goes to ECSResourceBundle first, and then the
 * initialized rows go to put.
 */
package neo.client.bundle;

public class LinkModifierDialogBundle_sv_SE extends ECSResourceBundle {
  public LinkModifierDialogBundle_sv_SE() {
	super("LinkModifierDialogBundle");
	put(contents);
  }

  /**
   * The letter ä is written directly, so the file must be compiled in its saved encoding.
   */
  final Object[][]contents = {
	  {"id"             , "ID:"},
	  {"title"          , "Redigera länk"},
	  {"url"            , "Länk:"},
	  {"linkText"       , "Text:"},
	  {"linkDescription", "Beskrivning:"},
	  {"source"         , "Källa:"},
	  {"live"           , "Fungerande:"},
	  {"lastChecked"    , "Senast kollad:"},
	  {"lastOk"         , "Senast OK:"},
	  {"ok.existing"    , "Spara"},
	  {"ok.new"         , "Skapa länk"},
	  {"cancel"         , "Avbryt"},
	  {"testLink"       , "Testa länk"}
  };
}
