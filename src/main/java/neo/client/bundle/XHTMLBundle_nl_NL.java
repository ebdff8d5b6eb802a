/*
 * Holds the Dutch display text for the editor's toolbar tooltips, popup menu, search, source,
 * table, image, link and list dialogs, and one error message, stored as key and text rows.
 * Construction runs the superclass's no-argument constructor and then passes the contents table to
 * put, so every row has been handed over once the constructor returns. It uses the same keys as
 * the German and Norwegian classes, and only the texts differ, so any new key has to be added to
 * all three to stay in step.
 */
package neo.client.bundle;

/**
 * Declares only the Dutch table and the constructor that loads it; put comes from
 * ECSResourceBundle or one of its ancestors, not from this class.
 */
public class XHTMLBundle_nl_NL extends ECSResourceBundle {

	/**
	 * No arguments are taken, and nothing is read from outside the class; the rows come entirely
	 * from the contents field.
	 */
	public XHTMLBundle_nl_NL() {
		// Calls the no-argument superclass constructor explicitly, whereas the German and
		// Norwegian classes call the one that takes the "XHTMLBundle" base name. This class
		// therefore reaches its base through a different constructor than its siblings do.
		super();
		// Instance field initializers run after the super call returns and before this line, so
		// contents already holds every row here despite being declared below the constructor. Code
		// that ran before that point, for example inside the superclass constructor, would find
		// the field still null.
		put(contents);
	}
	
	/**
	 * Each inner array pairs a key with its Dutch text, grouped under comments by the screen area
	 * that uses it. Keys must keep the exact spelling used in the German and Norwegian classes,
	 * including dialog.hight and popup.image.propertied. Leading and trailing spaces are part of a
	 * value and are kept as written: searchdialog.replaceall.count starts with a space, and
	 * searchdialog.replacelabel and searchdialog.warning.illegal_character end with one. The
	 * error.settext.preformwrapped text splits its message with <br> tags.
	 */
	final Object[][] contents = {

       // toolBar tooltips
       {"menu.tooltip.bold",				"Vet (CTRL + B)"},
       {"menu.tooltip.italic",				"Schuin (CTRL + I)"},
       {"menu.tooltip.underline",			"Onderstreept (CTRL + U)"},
       {"menu.tooltip.strikethrough",		"Doorgestreept"},
       {"menu.tooltip.super",				"Superschrift"},
       {"menu.tooltip.sub",				"Subschrift"},
       
       {"menu.tooltip.table",				"Tabel invoegen..."},
       {"menu.tooltip.bulletlist",			"Lijst invoegen"},
       {"menu.tooltip.numberlist",			"Genummerde lijst invoegen"},

       {"menu.tooltip.alignleft",			"Links uitlijnen"},
       {"menu.tooltip.aligncenter",		"Centreren"},
       {"menu.tooltip.alignright",			"Rechts uitlijnen"},

       {"menu.tooltip.link",				"Link invoegen..."},
       {"menu.tooltip.search_replace",		"Zoeken/vervangen"},
       {"menu.tooltip.undo",				"Ongedaan maken"},
       {"menu.tooltip.redo",				"Herhalen"},
       {"menu.tooltip.preform",			"Preform invoegen"},
       {"menu.tooltip.external.image",		"Externe afbeelding invoegen"},
       {"menu.tooltip.charactermap",		"Speciaal teken invoegen"},

		// popup 
       {"popup.editsource",				"Wijzig broncode..."},
       {"popup.delete.table",				"Verwijder tabel"},
       {"popup.delete.row",				"Verwijder rij"},
       {"popup.insertrow.after",			"Rij invoegen onder huidige"},
       {"popup.insertrow.before",			"Rij invoegen boven huidige"},
       {"popup.table.properties",			"Tabeleigenschappen"},
       {"popup.image.propertied",			"Afbeeldingseigenschappen"},
       {"popup.editpreform",				"Preform tekst wijzigen..."},
       {"popup.delete.preform",			"Preform element verwijderen"},
       {"popup.open.word",                 "Openen in Word"},
       {"popup.cut",           			"Knippen"},
       {"popup.paste",        				"Plakken"},
       {"popup.copy",      				"Kopiëren"},
	   {"popup.edit.link",					"Link aanpassen"},

		// search dialog
       {"searchdialog.title",				"Zoeken en vervangen"},
       {"searchdialog.replace",			"Vervangen"},
       {"searchdialog.replaceall",			"Vervang alle"},
       {"searchdialog.replaceall.count",	" vervangingen zijn gemaakt!"},
       {"searchdialog.findtab",			"Zoeken"},	
       {"searchdialog.search_for",			"Zoek naar:"},
       {"searchdialog.find.next",			"Zoek tekst"},
       {"searchdialog.options",			"Opties"},
       {"searchdialog.searchup",			"Naar boven zoeken"},
       {"searchdialog.searchdown",			"Naar beneden zoeken"},
       {"searchdialog.wholewords",			"Alleen hele woorden"},
       {"searchdialog.case",				"Hoofdlettergevoelig"},
       {"searchdialog.replacelabel",		"Vervangen door: "},
       {"searchdialog.warning.text_not_found", "Content Studio is klaar met zoeken"},
       {"searchdialog.warning.illegal_character", "De tekst bevat een ongeldig karakter "},
       {"searchdialog.warning.input_missing", "Geef a.u.b. de zoektekst op"},
		
		// shared int tesxt fields, dialogs
       {"dialog.ok",						"OK"},
       {"dialog.cancel",					"Annuleren"},
       {"dialog.save",						"Opslaan"},
       {"dialog.close",					"Sluiten"},
       {"dialog.width",					"Breedte:"},
       {"dialog.hight",					"Hoogte:"},
       {"dialog.border",					"Rand:"},
       {"dialog.insert",					"Invoegen"},
       {"dialog.copy_to_clipboard",		"Kopieer naar kladblok"},
       {"dialog.label.unicodecharacters",	"Unicode-letters:"},
       {"dialog.label.recentlyused",		"Recentelijk gebruikt:"},

		// source dialog
       {"sourcedialog.title",           	"XML-broncode"},
       {"sourcedialog.error.title",    	"XML fout"},
       {"sourcedialog.error.message",    	"Het document bevat één of meerdere XML fouten"},
       {"sourcedialog.error.fix",    		"Broncode bewerken"},
       {"sourcedialog.error.revert",    	"Wijzigingen ongedaan maken"},

		// tableproperties dialog
       {"tableprop.title",					"Tabeleigenschappen"},		
       {"tableprop.tabletab",				"Tabel"},
       {"tableprop.columntab",				"Kolom"},
       {"tableprop.celltab",				"Cel"},

       {"tableprop.horizontal.align",		"Horizontale positie:"},		
       {"tableprop.vertical.align",		"Verticale positie:"},
       {"tableprop.cellspacing",			"Cellspacing:"},
       {"tableprop.cellpadding",			"Cellpadding:"},

		// image properties dialog
       {"imagedialog.alttext",				"Alt. tekst"},
       {"imagedialog.title",				"Afbeeldingseigenschappen"},
       {"imagedialog.caption",				"Onderschrift"},
       {"imagedialog.alignment",			"Horizontale positie:"},
       {"imagedialog.version",				"Versie:"},

	   	{"application.name",					"Drasatia Content Studio"},	
	   		
		// preform (put as dialog?)
       {"preformdialog.title",				"Preformatted tekst - broncode"},

		// link dialog
       {"linkdialog.title",				"Link invoegen"},
       {"linkdialog.edit.title",			"Wijzig link"},
       {"linkdialog.remove.title",			"Verwijder link"},
       {"linkdialog.message",				"Geef a.u.b. de link URL:"},
       {"linkdialog.link.label",			"Link:"}, 
       {"linkdialog.linktext.label",		"Link tekst:"},
       {"linkdialog.target.blank.description",			"Nieuw venster"},
       {"linkdialog.target.top.description",			"Top frame"},
       {"linkdialog.target.parent.description",		"Parent frame"},
       {"linkdialog.target.self.description",			"Zelfde venster en frame"},
       {"linkdialog.target.userdefined.description",	"Door gebruiker-gedefinieerd / geen"},
       {"linkdialog.error.title",						"Waarschuwing"},
       {"linkdialog.error.emptylinktext",				"Link tekst mag niet leeg zijn!"},
       {"linkdialog.error.invalid.link",				"Geef a.u.b. een geldige link op!"},
       {"link.insert.linktext",						"<link tekst hier invoegen>"},


		// external image 
       {"externalimage.dialog.title",					"Externe afbeelding invoegen:"},
       {"externalimage.dialog.message",				"Geef a.u.b. de URL van de afbeelding op:"},

		// list dialog
       {"listdialog.title",							"Kies lijsttype"},
       {"listdialog.type", 							"Type:"},
       {"error.settext.preformwrapped", 			"Er is een fout opgetreden in een XHTML veld.<br>De tekst is in preform tag gezet.<br>Wijzig het veld a.u.b. handmatig om de fout te verhelpen "},

  };
}
