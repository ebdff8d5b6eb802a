/*
 * Supplies the Norwegian wording for the client's action dialogs, popup menus and buttons as a
 * fixed table of key and text pairs. The constructor passes the base name "ActionBundle" to
 * ECSResourceBundle and then hands the whole table to the inherited put method. No lookup or
 * formatting logic lives in this class.
 */
package neo.client.bundle;

public class ActionBundle_no_NO extends ECSResourceBundle {
	
	public ActionBundle_no_NO() {
		// The Swedish variant passes the identical string, while ArticleEditorBundle makes no
		// explicit superclass constructor call at all.
		super("ActionBundle");
		// This works because Java runs field initializers after super(...) returns and before the
		// rest of the constructor body, so contents is already the filled array here; only code
		// running inside the superclass constructor would still see it as null.
		put(contents);
	}
	/**
	 * Each row is a two-element {key, text} pair; the field is package-private and built once per
	 * instance. Texts are used verbatim: "__" placeholders stay literal, "<br>" is plain
	 * characters in the table, and trailing spaces such as in "Feil: " are part of the value. Each
	 * mnemonic row holds one letter matching the first letter of its button text, "Ok" to O and
	 * "Avbryt" to A.
	 */
	final Object[][] contents = {
		{"openEditor.error.title", "Feil under åpning av element"},
		{"openEditor.error.noElementToOpen", "Fant ingen element å åpne"},
		{"openEditor.error.errorWhenOpening", "Feil under åpning av element"},
		{"openEditor.error.layouts_xml", "Klarte ikke å lese sections-layout informasjonen.<br>Vennligst kontakt system-ansvarlig!"},
		{"openEditor.error.rights", "Du har ikke tilstrekkelige rettigheter for å åpne dette elementet!"},
		{"openEditor.error.connection", "Kan ikke åpne dette elementet<br>Content Studio har mistet forbindelsen til serveren"},
		{"openEditor.error.deleted", "Elementet du prøver å åpne finnes ikke lenger.<br>Det er sannsynligvis slettet."},
		{"openEditor.error.buttonText", "OK"},
		{"inlinelink.okbutton", "OK"},
		{"inlinelink.cancelbutton", "Avbryt"},
		{"inlinelink.dialogtitle", "Lag link"},
		{"inlinelink.label.link", "Lenke:"},
		{"inlinelink.label.text", "Tekst:"},
		{"image.error.size", "Bildet er for stort. Max størrelse er __ kB."},
		{"image.error.width", "Bildet er for bredt. Max bredde er __ pixler."},
		{"image.error.height", "Bildet er for høyt. Max høyde er __ pixler."},
		{"image.error.message", "Kunne ikke laste opp disse bildene:"},
		{"image.error.reason", "Årsak"},
		{"image.error.file", "Fil"},
		{"copy.popupmenu", "Kopier"},
		{"paste.popupmenu", "Lim inn"},
		{"cut.popupmenu", "Klipp ut"},
		{"cachedialog.title", "Tøm hurtigminne"},
		{"cachedialog.ok", "OK"},
		{"cachedialog.cancel", "Avbryt"},
		{"cachedialog.all", "Slett alt"},
		{"cachedialog.olderthan", "Slett alt eldre enn"},
		{"cachedialog.days", "dager"},
		{"cachedialog.overmegs", "Slett alt som overstiger"},
		{"cachedialog.mb", "megabyte"},
		{"button.ok", "Ok"},
		{"button.ok.mnemonic", "O"},
		{"button.cancel", "Avbryt"},
		{"button.cancel.mnemonic", "A"},
		{"button.close", "Lukk"},
		{"savepublishdialog.title", "Lagre artikler som publisert "},
		{"savepublishdialog.error", "Feil: "},
		{"savepublishdialog.error.article", "Artikkel"},
		{"savepublishdialog.error.locked", "låst av bruker: "},
		{"savepublishdialog.choose", "Velg:"},
		{"savepublishdialog.completed", "Utført:"},
		{"save_with_publishdate_dialog.title", "Lagre artikler med ny publiseringstid"},
		{"favorites.title", "Rediger favoritter"},
		{"favorites.delete", "Slett"},
		{"favorites.deleteall", "Slett alle"},
		{"favorites.deleteall.warning", "Dette vil slette alle favorittene dine. Vil du fortsette?"},
		{"favorites.deleteall.warning.title", "Advarsel"},
		{"rightclickmenu.saveAsPublished", "Lagre som publisert"},
		{"msword.open", "Åpne i Word"},
                {"import.file.filter", "htm"},
                {"import.file.filter.description", "htm - filer"},
		{"wordintegration.dialog.title", "Konfigurer Word-integrasjon"},
		{"wordintegration.integrate.label", "Aktiver Word-integrasjon"},
		{"wordintegration.templatefolder.label", "Malkatalog: "},
		{"wordintegration.templatefolder.select", "Finn malkatalog"},
		{"menu.newarticle", "Ny artikkel..."}
	};

}
