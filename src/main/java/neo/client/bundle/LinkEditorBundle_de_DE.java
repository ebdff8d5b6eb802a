/*
 * Holds the German texts for the link editor, under the same keys as the default LinkEditorBundle
 * table. Construction passes the base name "LinkEditorBundle" up to ECSResourceBundle. The
 * contents initializer then runs, and put receives its rows.
 */
package neo.client.bundle;

public class LinkEditorBundle_de_DE extends ECSResourceBundle {
  public LinkEditorBundle_de_DE() {
		// This call must stay the first statement. Java runs field initializers only after it
		// returns, and that is what makes contents non-null at the put on the next line.
		super("LinkEditorBundle");
		put(contents);
	}

	final Object[][] contents = {
			//General titles
			{"title.default"   , "Link Editor"},
			{"title.newLink"   , "Neuer Link"},

			//General buttons
			{"button.save"     , "Speichern"},
			{"button.delete"   , "L\u00f6schen"},
			{"button.preview"  , "Link testen"},

			//Delete dialogs
			{"delete.confirm.title"         , "L\u00f6schen best\u00e4tigen"},
			{"delete.confirm.text"          , "Sind Sie sicher, dass Sie diese Person l\u00f6schen m\u00f6chten?"},
			{"delete.confirm.ok"            , "L\u00f6schen"},
			{"delete.confirm.cancel"        , "Abbrechen"},
			{"delete.warning.used"          , "Der Link wird benutzt in ___ Artikeln."},

			{"menu.newLink"    , "Neuer Link"},
			{"menu.title"      , "Link"},

			//Labels
			{"label.linkdescription" , "Beschreibung:"},
			{"label.url"             , "URL:"},
			{"label.linkText"        , "Link-Text:"},
			{"label.source"          , "Quelle:"},
			{"label.live"            , "lebt"},
			{"label.lastChecked"     , "Letze \u00dcberpr\u00fcfung:"},
			{"label.lastOk"          , "Letzes OK:"},
			{"label.id"              , "ID:"},
			{"label.sourceid"        , "Quelle-ID:"},
			{"label.sourcename"      , "Quelle:"},
			{"label.used"            , "Verwendet:"},
			{"label.catalog"         , "Katalog:"},
			{"label.published"       , "Ver\u00f6ffentlicht:"},

			//Labels for delete dialogs
			{"delete.confirm.title"         , "L\u00f6schen best\u00e4tigen"},
			{"delete.confirm.text"          , "Sind Sie sicher das Sie diesen Link l\u00f6schen m\u00f6chten?"},
			{"delete.confirm.ok"            , "L\u00f6schen"},
			{"delete.confirm.cancel"        , "Abbrechnen"},
			{"releaseLock"                  , "Sperre freigeben"},
			{"error.save.default.title"     , "Fehler w\u00e4hrend der Linkspeicherung"},
			{"error.save.button.ok"         , "OK"},
			{"error.save.message"           , "Link-URL und Link-Text m\u00fcssen ausgef\u00fcllt sein"}
	};
}
