/*
 * Supplies the Norwegian display text for the editor's toolbar tooltips, popup menu, search,
 * source, table, image, link and list dialogs, and one error message, as a table of key and text
 * rows. The constructor passes the base name "XHTMLBundle" to ECSResourceBundle and then gives the
 * contents table to put, so every row has been handed over once construction ends. The keys are
 * the same as in the German and Dutch classes, so a key added or renamed here has to change in
 * those classes too.
 */
package neo.client.bundle;

/**
 * Norwegian resources for this package.
 */
public class XHTMLBundle_no_NO extends ECSResourceBundle {
    /**
     * Takes no arguments; all the text this instance supplies comes from the contents field
     * declared after the constructor.
     */
    public XHTMLBundle_no_NO() {
        // Passes the same base name as the German class, while the Dutch class uses the
        // superclass's no-argument constructor instead.
        super("XHTMLBundle");
    
    	// Field initializers run right after the super call and before this statement, so contents
    	// is fully built here even though its declaration comes later in the class. Anything
    	// reading it earlier, such as code inside the superclass constructor, would get null.
    	put(contents);
    }
    
    /**
     * Each two-element row holds a key and its Norwegian text, grouped by the comments into screen
     * areas. Keys such as dialog.hight and popup.image.propertied must keep the spelling shared
     * with the other locale classes. Spaces inside values are part of the text:
     * searchdialog.replaceall.count begins with a space, and searchdialog.replacelabel ends with
     * one. The error.settext.preformwrapped message is split with <br> tags.
     */
    final Object[][] contents = {

        // toolBar tooltips
        {"menu.tooltip.bold",				"Fet skrift (CTRL + B)"},
        {"menu.tooltip.italic",				"Kursiv skrift (CTRL + I)"},
        {"menu.tooltip.underline",			"Understreket skrift (CTRL + U)"},
        {"menu.tooltip.strikethrough",		"Gjennomstreket skrift"},
		{"menu.tooltip.super",												""}, 
        {"menu.tooltip.sub",												""}, 

        {"menu.tooltip.table",				"sett inn tabell..."},
        {"menu.tooltip.bulletlist",			"sett inn liste"},
        {"menu.tooltip.numberlist",			"sett inn numrert liste"},

        {"menu.tooltip.alignleft",			"venstrejuster"},
        {"menu.tooltip.aligncenter",		"sentrer"},
        {"menu.tooltip.alignright",			"høyrejuster"},

        {"menu.tooltip.link",				"sett inn lenke..."},
        {"menu.tooltip.search_replace",		"søk/erstatt"},
        {"menu.tooltip.undo",				"angre"},
        {"menu.tooltip.redo",				"gjør om"},
        {"menu.tooltip.preform",			"Sett inn preform"},
        {"menu.tooltip.external.image",		"Sett inn eksternt bilde"},
        {"menu.tooltip.charactermap",		"Sett inn symbol"},

		// popup 
        {"popup.editsource",				"Rediger kildekode..."},

		{"popup.delete.table",				"Slett tabell"},
		{"popup.delete.row",				"Slett rad"},
		{"popup.insertrow.after",			"Sett inn rad etter"},
		{"popup.insertrow.before",			"Sett inn rad før"},
		{"popup.table.properties",			"Tabellegenskaper"},		

		{"popup.image.propertied",			"Bildeegenskaper"},
		
		{"popup.editpreform",				"Rediger preformatert tekst..."},
		{"popup.delete.preform",			"Slett preformatert element"},

		{"popup.open.word",                 "Åpne i Word"},

		{"popup.cut",           			"Klipp ut"},
		{"popup.paste",        				"Lim inn"},
		{"popup.copy",      				"Kopier"},

		{"popup.edit.link",					"Rediger lenke"},

		// search dialog
		{"searchdialog.title",				"Søk og erstatt"},
		{"searchdialog.replace",			"Erstatt"},
		{"searchdialog.replaceall",			"Erstatt alle"},
		{"searchdialog.replaceall.count",	" erstatninger har blitt gjort!"},
		{"searchdialog.findtab",			"Finn"},	
		{"searchdialog.search_for",			"Søk etter:"},
		{"searchdialog.find.next",			"Finn neste"},
		{"searchdialog.options",			"Egenskaper"},
		{"searchdialog.searchup",			"Søk oppover"},
		{"searchdialog.searchdown",			"Søk nedover"},
		{"searchdialog.wholewords",			"Bare hele ord"},
		{"searchdialog.case",				"Skill store og små bokstaver"},
	
		{"searchdialog.replacelabel",		"Erstatt med: "},
		{"searchdialog.warning.text_not_found", "Content Studio er ferdig med å søke"},
		{"searchdialog.warning.illegal_character", "Søketeksten inneholder et ulovlig tegn "},
		{"searchdialog.warning.input_missing", "Vennligst fyll inn en søke tekst"},	
		
		// shared int tesxt fields, dialogs
		{"dialog.ok",						"OK"},
		{"dialog.cancel",					"Avbryt"},
		{"dialog.save",						"Lagre"},
		{"dialog.close",					"Lukk"},
		{"dialog.width",					"Bredde:"},
		{"dialog.hight",					"Høyde:"},
		{"dialog.border",					"Ramme:"},
		{"dialog.insert",					"Sett inn"},
		{"dialog.copy_to_clipboard",		"Kopier til utklippstavlen"},
		{"dialog.label.unicodecharacters",	"Unicode-tegn:"},
		{"dialog.label.recentlyused",		"Sist brukte:"},

		// source dialog
		{"sourcedialog.title", 				"XML - kilde kode"},
		{"sourcedialog.error.title",		"XML-feil"},
		{"sourcedialog.error.message",		"Dokumentet inneholder en eller flere XML-feil"},
		{"sourcedialog.error.fix",			"Rediger kildekode"},
		{"sourcedialog.error.revert",		"Tilbakestill"},

		// tableproperties dialog
		{"tableprop.title",					"Tabell egenskaper"},		
		{"tableprop.tabletab",				"Tabell"},
		{"tableprop.columntab",				"Kolonne"},
		{"tableprop.celltab",				"Celle"},	
		
		{"tableprop.horizontal.align",		"Horisontal justering:"},		
		{"tableprop.vertical.align",		"Vertikal justering:"},
		{"tableprop.cellspacing",			"Avstand mellom celler:"},		
		{"tableprop.cellpadding",			"Celle marg:"},

		// image properties dialog
		{"imagedialog.alttext",				"Alternativ tekst"},		
		{"imagedialog.title",				"Bildeegenskaper"},		
		{"imagedialog.caption",				"Korttekst"},		
		{"imagedialog.alignment",			"Horisontal justering:"},		
		{"imagedialog.version",				"Versjon:"},

		{"application.name",				"Drasatia Content Studio"},
		
		// preform (put as dialog?)
		{"preformdialog.title",				"Preformatert tekst - kildekode"},

		// link dialog
		{"linkdialog.title",				"Sett inn lenke"},
		{"linkdialog.edit.title",			"Rediger lenke"},
		{"linkdialog.remove.title",			"Fjern lenke"},
		{"linkdialog.message",				"Vennligst fyll inn en nettadresse:"},
		{"linkdialog.link.label",			"Lenke:"}, 
		{"linkdialog.linktext.label",		"Lenketekst:"},
		{"linkdialog.target.blank.description",			"Nytt vindu"},
		{"linkdialog.target.top.description",			"Øverste ramme"},
		{"linkdialog.target.parent.description",		"Overordnet ramme"},
		{"linkdialog.target.self.description",			"Samme vindu og ramme"},
		{"linkdialog.target.userdefined.description",	"Brukerdefinert/ingen"},
		{"linkdialog.error.title",						"Advarsel"},
		{"linkdialog.error.emptylinktext",				"Lenketeksten må fylles ut!"},
		{"linkdialog.error.invalid.link",				"Vennligs sett inn en gyldig link!"},
		{"link.insert.linktext",						"<sett inn linktekst>"},


		// external image 
		{"externalimage.dialog.title",					"Sett inn eksternt bilde"},
		{"externalimage.dialog.message",				"Fyll inn bilde-URL:"},

		// list dialog
		{"listdialog.title",							"Velg listetype"},
		{"listdialog.type", 							"Type:"},

		{"error.settext.preformwrapped", 				"En feil oppstod i et XHTML-felt.<br>Teksten har blitt pakket inn i en PREFORM-tag.<br>Vurder å rediger feltet for å rette feilen."},
  };
}
