/*
 * Supplies the German display text for the editor's toolbar tooltips, popup menu entries, search,
 * source, table, image, link and list dialogs, and one error message, held as a table of key and
 * text pairs. The constructor passes the base name "XHTMLBundle" to ECSResourceBundle and then
 * gives the contents table to put, so each row has been handed over by the time the constructor
 * returns. The keys match those of the Dutch and Norwegian classes, so a given key carries the
 * matching text in each of the three languages.
 */
package neo.client.bundle;

/**
 * German resources for this package.
 */
public class XHTMLBundle_de_DE extends ECSResourceBundle {

    /**
     * Takes no arguments; the language is fixed by the class itself, and every text it supplies
     * comes from the contents field declared below.
     */
    public XHTMLBundle_de_DE() {
        // Passes the same base name string that the Norwegian class passes; the Dutch class calls
        // the superclass's no-argument constructor instead.
        super("XHTMLBundle");
    
    	// Java runs instance field initializers right after the super call returns and before this
    	// statement, so contents is already built here even though it is declared further down.
    	// Anything that read the field before that point, such as code running inside the
    	// superclass constructor, would see null.
    	put(contents);
    }
    
    /**
     * Each row is a two-element array of a key and its German text, and the comments inside group
     * the rows by screen area. The keys have to stay spelled exactly as in the other locale
     * classes, including dialog.hight and popup.image.propertied, or the rows stop lining up
     * across languages. Spaces and markup inside a value are part of the text:
     * searchdialog.warning.illegal_character ends with a space, and error.settext.preformwrapped
     * breaks its message with <br> tags.
     */
    final Object[][] contents = {
        // toolBar tooltips
        {"menu.tooltip.bold",				"Fett(CTRL + B)"},
        {"menu.tooltip.italic",				"Kursiv (CTRL + I)"},
        {"menu.tooltip.underline",			"Unterstrichen (CTRL + U)"},
        {"menu.tooltip.strikethrough",		"Durchstreichen"},
        {"menu.tooltip.super",				"Superscript"},
        {"menu.tooltip.sub",				"Subscript"},

        {"menu.tooltip.table",				"Tabelle einfügen..."},
        {"menu.tooltip.bulletlist",			"Liste einfügen"},
        {"menu.tooltip.numberlist",			"Nummerierte Liste einfügen"},

        {"menu.tooltip.alignleft",			"Linksbünding"},
        {"menu.tooltip.aligncenter",		"Zentriert"},
        {"menu.tooltip.alignright",			"Rechtsündig"},

        {"menu.tooltip.link",				"Link einfügen..."},
        {"menu.tooltip.search_replace",		"Suchen/Ersetzen"},
        {"menu.tooltip.undo",				"Rückgängig"},
        {"menu.tooltip.redo",				"Wiederherstellen"},
        {"menu.tooltip.preform",			"Preform EINSETZEN"},
        {"menu.tooltip.external.image",		"Bild einfügen"},
        {"menu.tooltip.charactermap",		"Insert symbol"},

		// popup 
        {"popup.editsource",				"Quelle bearbeiten..."},

		{"popup.delete.table",				"Tabelle löschen"},
		{"popup.delete.row",				"Zeile löschen"},
		{"popup.insertrow.after",			"Zeilen unterhalb einfügen"},
		{"popup.insertrow.before",			"Zeilen oberhalb einfügen"},
		{"popup.table.properties",			"Tabelleneigenschaften"},		

		{"popup.image.propertied",			"Bildeigenschaften"},
		
		{"popup.editpreform",				"Vorformatierten Text editieren..."},
		{"popup.delete.preform",			"Vorformatiertes Element löschen"},

		{"popup.open.word",                 "Öffnen in Word"},

		{"popup.cut",           			"Ausschneiden"},
		{"popup.paste",        				"Einfügen"},
		{"popup.copy",      				"Kopieren"},

		{"popup.edit.link",					"Link bearbeiten"},

		// search dialog
		{"searchdialog.title",				"Suche und ersetze"},
		{"searchdialog.replace",			"Ersetze"},
		{"searchdialog.replaceall",			"Alles erstezen"},
		{"searchdialog.replaceall.count",	"Änderungen wurden vorgenommen!"},
		{"searchdialog.findtab",			"Suchen"},	
		{"searchdialog.search_for",			"Suchen nach:"},
		{"searchdialog.find.next",			"Gehe zu"},
		{"searchdialog.options",			"Optionen"},
		{"searchdialog.searchup",			"Suche über"},
		{"searchdialog.searchdown",			"Suche unter"},
		{"searchdialog.wholewords",			"Nur ganzes Wort suchen"},
		{"searchdialog.case",				"Groß/Kleinschreibung"},
	
		{"searchdialog.replacelabel",		"Ersetzen durch: "},
		{"searchdialog.warning.text_not_found", "Das gesuchte Element konnte nicht gefunden werden!"},
		{"searchdialog.warning.illegal_character", "Eingabe beinhaltet nicht erlaubtes Zeichen "},
		{"searchdialog.warning.input_missing", "Suchen nach"},
		
		// shared int tesxt fields, dialogs
		{"dialog.ok",						"OK"},
		{"dialog.cancel",					"Abbrechen"},
		{"dialog.save",						"Speichern"},
		{"dialog.close",					"Schließen"},
		{"dialog.width",					"Breite:"},
		{"dialog.hight",					"Höhe:"},
		{"dialog.border",					"Rahmen:"},
		{"dialog.insert",					"Insert"},
		{"dialog.copy_to_clipboard",		"In die Zwischenablage kopieren"},
		{"dialog.label.unicodecharacters",	"Unicode-Zeichen:"},
		{"dialog.label.recentlyused",		"Zulezt geöffnet:"},

		// source dialog
		{"sourcedialog.title", 				"XML-Quellcode"},
		{"sourcedialog.error.title",		"XML-Fehler"},
		{"sourcedialog.error.message",		"Im Dokument sind ein oder mehrere XML-Fehler aufgetreten"},
		{"sourcedialog.error.fix",			"Quellcode bearbeiten"},
		{"sourcedialog.error.revert",		"Änderungen verwerfen"},

		// tableproperties dialog
		{"tableprop.title",					"Tabelleneigenschaft"},		
		{"tableprop.tabletab",				"Tabelle"},
		{"tableprop.columntab",				"Spalte"},
		{"tableprop.celltab",				"Zelle"},	
		
		{"tableprop.horizontal.align",		"Horizontal Ausrichten:"},		
		{"tableprop.vertical.align",		"Vertikal Ausrichten:"},
		{"tableprop.cellspacing",			"Zellen teilen:"},		
		{"tableprop.cellpadding",			"Zellen verbinden:"},

		// image properties dialog
		{"imagedialog.alttext",				"Alt-Text"},		
		{"imagedialog.title",				"Bildeigenschaften"},		
		{"imagedialog.caption",				"Überschrift"},		
		{"imagedialog.alignment",			"Horizontal Ausrichten:"},		
		{"imagedialog.version",				"Version:"},

		{"application.name",				"Drasatia Content Studio"},
		
		// preform (put as dialog?)
		{"preformdialog.title",				"Vorformatierter Text-Quellcode"},

		// link dialog
		{"linkdialog.title",				"Link einfügen"},
		{"linkdialog.edit.title",			"Link bearbeiten"},
		{"linkdialog.remove.title",			"Link löschen"},
		{"linkdialog.message",				"Bitte geben Sie die Adresse (URL) ein:"},
		{"linkdialog.link.label",			"Link:"}, 
		{"linkdialog.linktext.label",		"Linktext:"},
		{"linkdialog.target.blank.description",			"Neues Fenster"},
		{"linkdialog.target.top.description",			"Oberster Rahmen"},
		{"linkdialog.target.parent.description",		"Hauptrahmen"},
		{"linkdialog.target.self.description",			"Fenster und Rahmen gleich"},
		{"linkdialog.target.userdefined.description",	"Benutzer definiert/kein"},
		{"linkdialog.error.title",						"Hinweis"},
		{"linkdialog.error.emptylinktext",				"Linktext kann nicht leer sein!"},
		{"linkdialog.error.invalid.link",				"Bitte geben Sie eine gültigen Link ein!"},
		{"link.insert.linktext",						"<insert linktext>"},


		// external image 
		{"externalimage.dialog.title",					"Bild einfügen:"},
		{"externalimage.dialog.message",				"Bitte geben Sie die Bild-URL ein:"},

		// list dialog
		{"listdialog.title",							"Listentyp aussuchen"},
		{"listdialog.type", 							"Typ:"},
		
		{"error.settext.preformwrapped", 				"Ein Fehler ist in XLM aufgetreten..<br>The text was wrapped in a preform-tag.<br>Editieren Sie das Feld um den Fehler zu beheben. "},
  };
}
