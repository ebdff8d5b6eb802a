/*
 * Holds the Danish text for the article editor's labels, buttons, tooltips, menus, shortcut
 * descriptions and error dialogs as a table of key and text pairs, and hands that table to its
 * base class when an instance is built. Construction runs in a fixed order: the base constructor
 * receives the bundle name, the instance field initializer then builds the table, and only after
 * that does the constructor body pass the table on with put. Texts are tied to their users only by
 * the dotted keys, so changing a key's spelling here makes its text reachable only under the new
 * spelling, while the Danish text itself can change freely.
 */
package neo.client.bundle;

/**
 * Nothing but construction happens in this class and it adds no lookup logic of its own, so any
 * lookup behaviour, fallback for a missing key or handling of the $ markers is inherited from
 * ECSResourceBundle. The _da_DK suffix follows the usual naming for a locale variant of a base
 * bundle, here ArticleEditorBundle, the same name passed to super.
 */
public class ArticleEditorBundle_da_DK extends ECSResourceBundle {

	/**
	 * Takes no arguments, so it can be created without knowing anything about the texts. Because
	 * contents is an instance field and not static, each new instance builds its own fresh array
	 * of rows before this body continues.
	 */
	public ArticleEditorBundle_da_DK() {
		// The name given here is the class name without the locale suffix. This call must come
		// first, and while the base constructor runs, contents is still null, because Java runs
		// instance field initializers only after the super constructor returns.
		super("ArticleEditorBundle");
		// By the time this line runs the field initializer has finished, so contents holds every
		// row; handing the table over from inside the base constructor instead would pass null.
		// The rows go over as one array of pairs, element 0 the key and element 1 the text, in
		// source order. What put does with a repeated key or with an empty text such as the one
		// for panel.locked.label is decided in ECSResourceBundle.
		put(contents);
	}

	/**
	 * Each inner array is a two-element row of key then Danish text, all of them strings. Some
	 * texts begin with <html> and break lines with <br>, so they are meant to be shown as HTML
	 * fragments rather than plain text. The markers $1 and $2 are left in the text for
	 * substitution. Going by the surrounding words, in categoryTab.suggestedCategories $2 is the
	 * number of suggested categories and $1 the search, so the higher number comes first in the
	 * sentence. In locktaken.dialog.message, $1 is the article title and $2 its id. Texts such as
	 * error.save.titlemissing and error.fieldsize.toobig end in a colon and a space, ready for a
	 * value to follow. The two halves of the suggestedCategories text are joined with + at compile
	 * time into one constant string.
	 */
	final Object[][] contents={
		  { "default.title.new", "<Ny artikel>" } ,
		  { "default.title.old", "Artikel" } ,
		  { "default.id.new", "<Ny>" } ,
		  { "header.source", "Kilde:" } ,
		  { "header.sourceid", "Kilde-id:" } ,
		  { "header.id", "Id:" } ,
		  { "button.preview", "Preview" },
		  { "button.createLink","Opret link"},
		  { "button.save", "Gem som" } ,
		  { "button.word", "Åbn i Word" } ,
		  { "button.copy","Kopier"},
		  { "statecombobox.save.tooltip","Vælg artikelstatus"},
		  { "metaTab.info.header", "Generelt" } ,
		  { "metaTab.info.homeSection", "Sektion:" } ,

		  { "metaTab.info.articleType", "Artikeltype:" } ,
		  { "metaTab.info.comment", "Kommentarer:" } ,
		  { "metaTab.info.mainArticle", "Hoveddokument:" } ,
		  { "metaTab.info.hidden","Skjult artikel:"},
		  { "metaTab.info.articletype_invalid.title", "Ugyldig artikeltype" } ,
		  { "metaTab.info.articletype_invalid.message", "Den valgte artikeltype er ugyldig i forhold til følgende sektioner:" } ,
		  { "metaTab.info.articletype_invalid.publication", "Publikation:" } ,
		  { "metaTab.info.articletype_invalid.section", "Sektion:" } ,
		  { "metaTab.section.header", "Sektioner" } ,
		  { "metaTab.section.button.delete", "Slet" } ,
		  { "metaTab.section.button.add", "..." } ,
		  { "metaTab.section.error.homesection","Hovedsektion er ikke gyldig"},
		  { "metatab.section.publish_in_section", "Udgiv i følgende sektion(er)" },
		  { "metaTab.topic.header", "Temaer" } ,
		  { "metaTab.topic.button.delete", "Slet" } ,
		  { "metaTab.topic.button.add", "..." } ,
		  { "metaTab.date.header", "Historik" } ,
		  { "metaTab.date.activate.header", "Aktiveret" } ,
		  { "metaTab.date.activate.from", "Fra:" } ,
		  { "metaTab.date.activate.to", "Til:" } ,
		  { "metaTab.date.published", "Udgivet" } ,
		  { "metaTab.date.lastChanged", "Sidst ændret" } ,
		  { "metaTab.author.header", "Forfatter" } ,
		  { "metaTab.author.tooltip","Forfattere af denne artikel"},

		  { "metaTab.date.tooltip","Tid"},
		  { "metaTab.section.tooltip","Artiklen er relateret til følgende sektioner:"},
		  { "metaTab.topic.tooltip","Artiklen er relateret til følgende temaer:"},
		  { "metaTab.info.tooltip", "Generel information" },
		  { "metaTab.keyword.tooltip", "Nøgleord" } ,
		  { "metaTab.category.tooltip","Kategorier"},
		  { "metaTab.comment.tooltip", "<html>Der er tilføjet en kommentar.<br>Klik for at se den.</html>" } ,

		  { "metaTab.history.header", "Historik" } ,
		  { "filemenu.newarticle","Artikel"},
		  { "keywordTab.addkeyword_button", "Indsæt" } ,
		  { "keywordTab.header", "Nøgleord" } ,
		  { "keywordTab.modifier.title", "Nøgleord" } ,
		  { "keywordTab.modifier.ok", "Ok" } ,
		  { "keywordTab.modifier.cancel", "Annuller" } ,
		  { "keywordTab.modifier.description", "Nøgleord til artikel" } ,
		  { "keywordTab.modifier.header", "Vælg fra liste" } ,
		  { "keywordTab.modifier.delete", "Slet" } ,
		  { "keywordTab.modifier.moveShortkey", "Kopier nøgleord fra liste til artikel" } ,
		  { "keywordTab.deleteShortkey", "Fjern nøgleord fra artikel" } ,
		  { "keywordTab.tooltip.add_button", "Tilføj indtastet nøgleord" },
		  { "keywordTab.tooltip.pick_button", "Åbn vindue for at tilføje / slette nøgleord" },
		  { "categoryTab.header","Kategorier"},
		  { "categoryTab.dialog.title","Tilføj / fjern kategorier"},
		  { "categoryTab.categoryroot","Kategorier"},
		  { "categoryTab.suggestedCategories", "Systemet foreslår $2 kategorier baseret på " +
			"søgning $1" },
			{"shortkey.traversemeta.description", "Oversigt over tværgående meta-data" },
			{"shortkey.previewarticle.description", "Forrige artikel"},
			{"shortkey.createLink.description","Opret link"},
			{"shortkey.save.description", "Gem artikel"},
			{"shortkey.publishNowPlugin.description", "Gem artikel som publiceret nu."},
			{"shortkey.updateSavePlugin.description", "Gem og opdater dato."},
			{"shortkey.saveaspublished.description", "Gem som publiceret"},
			{"shortkey.openRelatedObject.description","Åbn relateret objekt"},
			{"shortkey.deleteRelation.description","Fjern relateret objekt"},
			{"shortkey.editRelation.description","Rediger relation"},

			{ "error.save.export.title", "Fejl opstod under eksport af artikel" } ,
			{ "error.save.export.text", "Fejlmeddelelse:" } ,
			{ "error.save.default.title", "Artiklen kunne ikke gemmes. Prøv igen." } ,
			{ "error.save.default.text", "Artiklen kunne ikke gemmes." } ,

			{ "error.save.illegalInput.title", "Artiklen kunne ikke gemmes. Ulovlig handling."},
			{ "error.save.illegalInput.text", ""},
			{ "error.save.relations.text", "Relationen kunne ikke gemmes. Prøv igen."},
			{ "error.save.relations.someRelations.header","Nogle relationer blev ikke gemt."},
			{ "error.save.relations.someRelations.text","Relationsobjekt med id"},
			{ "error.save.relations.someRelations.solution","Objektet er måske slettet"},

			{ "error.save.button.ok", "Ok" } ,

			{ "error.openinword.message", "<html>Du har åbnet artiklen i Word.<br>Du skal lukke Word, før du kan forsætte!" } ,
			{"error.openinword.title","Artikel åbnet i Word"},
			{"error.save.titlemissing","Artiklen skal navngives i titelfeltet. Titel: "},
			{"error.save.activationdate","Udløbsdato er før aktiveringsdato.<br>Ret venligst og prøv igen!"},
			{"error.articletype.title", "Fejl i artikeltype"},
			{"error.articletype.message","<html>Der er opstået en fejl i den valgte artikeltype.<br>Kontakt venligst systemadministrator."},
			{"error.fieldsize.toobig", "For mange tegn. Antal tilladte tegn: "} ,
			{ "error.field.empty", "Indtast venligst værdi!" } ,
			{"error.change_homepub.title", "Fejl under ændring af artikel" },
			{"error.change_homepub.message","Du har ikke brugerrettigheder til at ændre artiklens oprindelige udgivelsested"},
			{"error.addsection.title", "Fejl under ændring af artikel"},
			{"error.addsection.message", "<html>Du kan ikke tilføje denne sektion!<br>Den valgte artikeltype findes ikke i den publikation, denne sektion tilhører." },
			{"error.addvirtualsection.message", "Virtulle sektioner er ikke tilladt her" },
			{"error.addsection.noright","<html>Du kan ikke tilføje denne sektion. <br>Du har utilstrækkelige brugerrettigheder."},
			{"error.deletetopic.title", "Fejl under sletning af tema"},
			{"error.deletetopic.message", "<html>Du kan ikke slette dette tema!<br>Denne artikel er hovedartiklen i det tema, du prøver at slette."},
			{"error.addlink.title", "Fejl under tilføjelse af link"},
			{"error.addlink.message", "<html>Relaterede objekter er skrivebeskyttet af anden bruger!<br>Du kan først tilføje link, når anden bruger har gemt artiklen."},
			{ "info.no_articletypehelp.title", "Info om Artikletype" } ,
			{ "info.no_articletypehelp.message", "Der findes ingen hjælpetekst til denne artikeltype!" } ,
			{ "textEditor.error.field", "Felt:" },
			{ "textEditor.error.line", "Linje:" },
			{ "textEditor.error.column", "Kolonne:" },
			{ "textEditor.error.title","Forkert syntaks i felter"},
			{ "menu.title","Artikel"},
			{ "menu.copyArticle", "Kopier artikel"},
			{ "menu.regretEdit","Gendan artikel"},
			{ "menu.validateXML","Kontroller XML"},
			{ "menu.view_articlelog","Se artikellog"},
			{ "menu.articlelog", "Artikellog"},
			{ "menu.articlelog.user","Bruger"},
			{ "menu.articlelog.date","Dato"},
			{ "menu.articlelog.time","Tid"},
			{ "menu.articlelog.description","Beskrivelse"},
			{"menu.suggest_relations","Foreslå relaterede artikler"},
			{"rightmenu.editObject","Åbn"},
			{ "rightmenu.editRelatedObject", "Rediger relation"} ,
			{"rightmenu.delete","Slet"},
			{ "targetModifier.ok", "Ok" } ,
			{ "targetModifier.cancel", "Annuler" } ,
			{ "targetModifier.title", "Sæt mål" } ,
			{"id","Id:"},
			{"alignment","Justering:"},
			{"alignment.left","Venstre"},
			{"alignment.center","Centreret"},
			{"alignment.right","Højre"},
			{"caption","Overskrift"},
			{"alttext","Alternativ tekst:"},
			{"version","Version:"},
			{"ok", "Ok"},
			{ "cancel", "Annuller" } ,
			{ "clear", "Nulstil" } ,
			{ "dialogtitle", "Rediger relation"},
			{ "releaseLock", "Deaktiver skrivebeskyttelse"},
			{ "panel.locked.label", "" } ,
			{"panel.unknown.label", "Ukendte felter"},
			{ "validate.panel.error.title", "Fejl i artikel" } ,
			{ "dateeditor.date.label", "Dato:" } ,
			{ "dateeditor.time.label", "Tid:" } ,
			{ "arrayeditor.add", "Tilføj ny" } ,
			{"articletypes.help.title","Beskrivelse af artikeltype"},

			{ "articletypes.nodescription","Ingen beskrivelse"},
			{ "article.readonly.warning", "Artiklen er skrivebeskyttet. (Opret kopi for at redigere)"} ,
			{ "locktaken.dialog.title", "Serveren har låst objektet" },
			{ "locktaken.dialog.message",
			  "Serveren har skrivebeskyttet artiklen \"$1\" med id $2.<br>Dine ændringer er ikke gemt!" } ,
			{ "deskdialog.title", "Tilføj artikel til sektioner" } ,
			{ "deskdialog.section", "Sektion:" } ,
			{ "deskdialog.elementgroup", "Gruppe:" } ,
			{ "deskdialog.element", "Skabelon:" } ,
			{ "deskdialog.error.title", "En fejl opstod ved desking" } ,
			{ "deskdialog.error.message", "<html>Kunne ikke publicere i følgende sektioner:<br>" } ,
			{"tooltip.nodescription","<Ingen beskrivelse>"},
			{"hide.details","Skjul detaljer"},
			{"show.details","Vis detaljer"}

	};
}
