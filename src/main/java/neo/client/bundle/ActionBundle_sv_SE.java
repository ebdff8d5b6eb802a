/*
 * Supplies the Swedish wording for the same action dialogs, menus and buttons, listing the same
 * keys in the same order as the Norwegian table so the two can be compared row by row. It
 * registers its table with ECSResourceBundle in the same two steps: base name first, then put.
 */
package neo.client.bundle;

public class ActionBundle_sv_SE extends ECSResourceBundle {
	
	public ActionBundle_sv_SE() {
		// Identical to the string the Norwegian variant passes.
		super("ActionBundle");
		// contents is already assigned when this statement runs, because field initializers
		// execute right after the superclass constructor returns and before this line.
		put(contents);
	}
	/**
	 * The wording differs from the Norwegian table in details that matter when editing. "Fel:" and
	 * "låst av:" carry no trailing space where the Norwegian texts do, and "__" and "<br>" markers
	 * are kept as literal text. Only the text side of each row differs between the two tables; the
	 * keys stay identical.
	 */
	final Object[][] contents = {
		{"openEditor.error.title", "Fel vid öppna objekt"},
		{"openEditor.error.noElementToOpen", "Hittar inget objekt att öppna"},
		{"openEditor.error.errorWhenOpening", "Fel vid öppna objekt"},
		{"openEditor.error.layouts_xml", "Kan inte visa sektions-layout pga ett serverfel.<br>Kontata systemansvarig!"},
		{"openEditor.error.rights", "Du har inte tillräckliga systemrättigheter för att öppna objektet!"},
		{"openEditor.error.connection", "Kan inte öppna.<br>Content Studio har tappat kontakten med servern."},
		{"openEditor.error.deleted", "Objektet existerar inte längre.<br>Det är troligen raderat."},
		{"openEditor.error.buttonText", "OK"},
		{"inlinelink.okbutton", "OK"},
		{"inlinelink.cancelbutton", "Avbryt"},
		{"inlinelink.dialogtitle", "Skapa länk"},
		{"inlinelink.label.link", "Länk:"},
		{"inlinelink.label.text", "Text:"},
		{"image.error.size", "Bilden är för stor. Maximal storlek är __ kB."},
		{"image.error.width", "Bilden är för bred. Maximal bredd är __ px."},
		{"image.error.height", "Bilden är för hög. Maximal höjd är __ px."},
		{"image.error.message", "Kunde inte ladda upp bilderna:"},
		{"image.error.reason", "Orsak"},
		{"image.error.file", "Arkiv"},
		{"copy.popupmenu", "Kopiera"},
		{"paste.popupmenu", "Klistra in"},
		{"cut.popupmenu", "Klipp ut"},
		{"cachedialog.title", "Rensa cache"},
		{"cachedialog.ok", "OK"},
		{"cachedialog.cancel", "Avbryt"},
		{"cachedialog.all", "Radera allt"},
		{"cachedialog.olderthan", "Radera allt äldre än"},
		{"cachedialog.days", "dagar"},
		{"cachedialog.overmegs", "Radera allt över"},
		{"cachedialog.mb", "megabyte"},
		{"button.ok", "OK"},
		{"button.ok.mnemonic", "O"},
		{"button.cancel", "Avbryt"},
		{"button.cancel.mnemonic", "A"},
		{"button.close", "Stäng"},
		{"savepublishdialog.title", "Spara artiklar som publicerade"},
		{"savepublishdialog.error", "Fel:"},
		{"savepublishdialog.error.article", "Artikel"},
		{"savepublishdialog.error.locked", "låst av:"},
		{"savepublishdialog.choose", "Välj:"},
		{"savepublishdialog.completed", "Utfört"},
		{"save_with_publishdate_dialog.title", "Spara artiklar med ny publiceringstid"},
		{"favorites.title", "Redigera bokmärken"},
		{"favorites.delete", "Radera"},
		{"favorites.deleteall", "Radera alla"},
		{"favorites.deleteall.warning", "Alla dina bokmärken kommer att raderas. Vill du fortsätta?"},
		{"favorites.deleteall.warning.title", "Varning"},
		{"rightclickmenu.saveAsPublished", "Spara som publicerad"},
		{"msword.open", "Öppna i Word"},
                {"import.file.filter", "htm"},
                {"import.file.filter.description", "htm - filer"},
		{"wordintegration.dialog.title", "Ställ in Word-integration"},
		{"wordintegration.integrate.label", "Aktivera Word-integration"},
		{"wordintegration.templatefolder.label", ""},
		{"wordintegration.templatefolder.select", "Välj mapp"},
		{"menu.newarticle", "Ny artikel ..."}
	};

}
