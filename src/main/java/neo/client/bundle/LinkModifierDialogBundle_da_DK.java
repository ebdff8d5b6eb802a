/*
 * Holds the Danish texts for the link modifier dialog, with the same 13 keys as the default table.
 * The constructor passes "LinkModifierDialogBundle" as the base name. The contents initializer
 * then runs before put receives the rows, and the letter ø is written directly, so it depends on
 * the source encoding.
 */
package neo.client.bundle;

public class LinkModifierDialogBundle_da_DK extends ECSResourceBundle {
  public LinkModifierDialogBundle_da_DK() {
	super("LinkModifierDialogBundle");
	put(contents);
  }

  final Object[][]contents = {
	  {"id"             , "Id:"},
	  {"title"          , "Rediger link"},
	  {"url"            , "Link:"},
	  {"linkText"       , "Tekst:"},
	  {"linkDescription", "Beskrivelse:"},
	  {"source"         , "Kilde:"},
	  {"live"           , "Er aktiv:"},
	  {"lastChecked"    , "Sidst kontrolleret:"},
	  {"lastOk"         , "Sidst ok:"},

	  {"ok.existing"    , "Gem"},
	  {"ok.new"         , "Opret link"},
	  {"cancel"         , "Annuller"},
	  {"testLink"       , "Kontroller link"}
  };
}
