/*
 * Holds the German texts for the link modifier dialog, under the same 13 keys as the default
 * table. After the base name "LinkModifierDialogBundle" goes to ECSResourceBundle, the contents
 * rows are passed to put.
 */
package neo.client.bundle;

public class LinkModifierDialogBundle_de_DE extends ECSResourceBundle {
  public LinkModifierDialogBundle_de_DE() {
		super("LinkModifierDialogBundle");
		put(contents);
	}

	final Object[][]contents = {
			{"id"             , "ID:"},
			{"title"          , "Link bearbeiten"},
			{"url"            , "URL:"},
			{"linkText"       , "Text:"},
			{"linkDescription", "Beschreibung:"},
			{"source"         , "Quelle:"},
			{"live"           , "live:"},
			{"lastChecked"    , "Letzte \u00dcberpr\u00fcfung:"},
			{"lastOk"         , "Letztes OK:"},

			{"ok.existing"    , "Speichern"},
			{"ok.new"         , "Link anlegen"},
			{"cancel"         , "Abbrechen"},
			{"testLink"       , "Link testen"}
	};
}
