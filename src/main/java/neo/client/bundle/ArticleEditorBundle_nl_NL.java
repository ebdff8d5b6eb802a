/*
 * Supplies the Dutch (Netherlands) display texts for the article editor as a table of key and text
 * pairs. The constructor relies on the implicit call to the no-argument ECSResourceBundle
 * constructor, so no bundle name is passed. It then hands the contents table to the inherited put
 * method. The table is an instance field, so Java fills it in after the superclass constructor and
 * before this constructor's body, which means it is ready when put is called. Texts with <html>,
 * $1 and $2 markers, or trailing spaces are stored exactly as written.
 */
package neo.client.bundle;

/**
 * Adds nothing beyond its constructor and the contents field; storage and lookup of the texts are
 * left to ECSResourceBundle. The class name ends with the nl_NL language and country codes. The
 * key strings are what callers ask for, so a key renamed here no longer matches a caller that
 * still uses the old spelling.
 */
public class ArticleEditorBundle_nl_NL extends ECSResourceBundle {

    /**
     * Public and without parameters, so the bundle can be created with a plain new or by
     * reflection such as Class.getDeclaredConstructor().newInstance(). No explicit super call is
     * written, so Java inserts super() and the ECSResourceBundle no-argument constructor runs
     * first. At that moment contents is still null, so any superclass work that needed these rows
     * during construction would not find them.
     */
    public ArticleEditorBundle_nl_NL() {
        // Hands the finished table to put. Statements in the constructor body run after all field
        // initializers, so contents already holds every row here. The call would see null only if
        // it were made from the superclass constructor. Each row is an Object array of two
        // Strings, key first and Dutch text second. For example, contents[8] is {"button.save",
        // "Opslaan als"}, so once put has stored it the key button.save leads to Opslaan als.
        put(contents);
    }
    
    /**
     * Key and text pairs, one two-element row per entry. Because the field is final but not
     * static, the array is created anew for each instance, and because it has no access modifier,
     * it is visible within neo.client.bundle. The <html> texts break lines with <br>. The entries
     * categoryTab.suggestedCategories and locktaken.dialog.message keep $1 and $2 markers that
     * this class never fills in; in the lock message, $2 follows the words met ID. Texts such as
     * error.save.titlemissing and error.fieldsize.toobig end in a space so that caller-appended
     * text follows directly. The keys metaTab.section.button.add and metaTab.topic.button.add map
     * to an ellipsis rather than a word.
     */
    final Object [][] contents = {
    	{"default.title.new",						"<Nieuw artikel>"},
    	{"default.title.old",						"Artikel"},
    	{"default.id.new",							"<nieuw>"},
    	{"header.source",							"Bron:"},
    	{"header.sourceid",							"Bron ID:"},
    	{"header.id",								"ID:"},
    	{"button.preview",							"Preview"},
    	{"button.createLink",						"Link aanmaken"},
    	{"button.save",								"Opslaan als"},
    	{"button.word",								"Openen in Word"},
    	{"button.copy",								"Kopieer"},
        {"statecombobox.save.tooltip",              "Zet de status waarin het artikel wordt opgeslagen"},
    	{"metaTab.info.header",						"Algemeen"},
    	{"metaTab.info.homeSection",				"Sectie:"},
    	{"metaTab.info.articleType",				"Artikeltype:"},
    	{"metaTab.info.comment",					"Commentaar:"},
    	{"metaTab.info.mainArticle",				"Primair document:"},
    	{"metaTab.info.hidden",						"Verborgen artikel:"},
    	{"metaTab.info.articletype_invalid.title",	"Ongeldig artikeltype"},
    	{"metaTab.info.articletype_invalid.message","Het door U geselecteerde artikeltype is ongeldig voor de volgende secties:"},
    	{"metaTab.info.articletype_invalid.publication",  "Publicatie:"},
    	{"metaTab.info.articletype_invalid.section","Sectie:"},
    	{"metaTab.section.header",					"Secties"},
    	{"metaTab.section.button.delete",			"Verwijderen"},
    	{"metaTab.section.button.add",				"..."},
    	{"metaTab.section.error.homesection",		"Home sectie is ongeldig"},
    	{"metatab.section.publish_in_section",		"Publiceer in sectie(s)"},
    	{"metaTab.topic.header",					"Onderwerpen"},
    	{"metaTab.topic.button.delete",				"Verwijderen"},
    	{"metaTab.topic.button.add",				"..."},
    	{"metaTab.date.header",						"Historie"},
    	{"metaTab.date.activate.header",			"Geactiveerd"},
    	{"metaTab.date.activate.from",				"Van:"},
    	{"metaTab.date.activate.to",				"Tot:"},
    	{"metaTab.date.published",					"Gepubliceerd"},
    	{"metaTab.date.lastChanged",				"Laatst gewijzigd"},
    	{"metaTab.author.header",					"Auteur"},
    	{"metaTab.author.tooltip",					"Auteur(s) van dit artikel"},
    	{"metaTab.date.tooltip",					"Tijdsturingsinformatie"},
    	{"metaTab.section.tooltip",					"Secties waaraan dit artikel is gerelateerd"},
    	{"metaTab.topic.tooltip",					"Onderwerpen waaraan dit artikel is gerelateerd"},
    	{"metaTab.info.tooltip",					"Algemene informatie"},
    	{"metaTab.keyword.tooltip",					"Sleutelwoorden"},
    	{"metaTab.category.tooltip",				"Categorieën"},
    	{"metaTab.comment.tooltip",					"<html>Er is commentaar gegeven.<br>Klik om het te bekijken.</html>"},
    	{"metaTab.history.header",					"Historie"},
    	{"filemenu.newarticle",						"Artikel"},
    	{"keywordTab.addkeyword_button",			"Toevoegen"},
    	{"keywordTab.header",						"Sleutelwoorden"},
    	{"keywordTab.modifier.title",				"Sleutelwoorden"},
    	{"keywordTab.modifier.ok",					"OK"},
    	{"keywordTab.modifier.cancel",				"Annuleren"},
    	{"keywordTab.modifier.description",			"Sleutelwoorden bij artikel"},
    	{"keywordTab.modifier.header",				"Selecteer uit de lijst"},
    	{"keywordTab.modifier.delete",				"Verwijderen"},
    	{"keywordTab.modifier.moveShortkey",		"Kopieert sleutelwoorden uit de lijst naar het artikel"},                                                       
    	{"keywordTab.deleteShortkey",				"Verwijdert sleutelwoord van het artikel"},                                                       
    	{"keywordTab.tooltip.add_button",			"Voeg ingevoerd sleutelwoord toe"},
    	{"keywordTab.tooltip.pick_button",			"Open een venster om sleutelwoorden toe te voegen of te verwijderen"},
    	{"categoryTab.header",						"Categorieën"},
    	{"categoryTab.dialog.title",				"Categorieën toevoegen/verwijderen"},
    	{"categoryTab.categoryroot",				"Categorieën"},
    	{"categoryTab.suggestedCategories",			"Op basis van een zoekopdracht in $1 heeft het systeem $2 categorieën voorgesteld."},
    	{"shortkey.traversemeta.description",		"Doorloop metadata venster"},
    	{"shortkey.previewarticle.description",		"Preview artikel"},
    	{"shortkey.createLink.description",			"Link aanmaken"},
    	{"shortkey.save.description",				"Artikel opslaan"},
    	{"shortkey.publishNowPlugin.description",	"Publiceer artikel meteen."},
    	{"shortkey.updateSavePlugin.description",	"Publiceer en werk datum bij."},
    	{"shortkey.saveaspublished.description",	"Opslaan als gepubliceerd"},
    	{"shortkey.openRelatedObject.description",	"Open gerelateerde objecten"},
    	{"shortkey.deleteRelation.description",		"Verwijder gerelateerde objecten"},
    	{"shortkey.editRelation.description",		"Wijzig relatie"},
    	{"error.save.export.title",					"Er is een fout opgetreden tijdens het exporteren van het artikel"},
    	{"error.save.export.text",					"Foutmelding:"},
    	{"error.save.default.title",				"Fout tijdens opslaan artikel"},
    	{"error.save.default.text",					"Het artikel kon niet worden opgeslagen."},
    	{"error.save.illegalInput.title",			"Artikel kan niet worden opgeslagen, ongeldige"},
    	{"error.save.illegalInput.text",			""},
    	{"error.save.relations.text",				"Er is een fout opgetreden tijdens het opslaan van de relaties"},
    	{"error.save.relations.someRelations.header",  "Sommige relaties zijn niet opgeslagen."},
    	{"error.save.relations.someRelations.text",	"Gerelateerd object met ID "},
    	{"error.save.relations.someRelations.solution","het object is mogelijk verwijderd"},
    	{"error.save.button.ok",					"OK"},
    	{"error.openinword.message",				"<html>U heeft dit artikel geopend in Microsoft Word.<br>U dient Word sessie af te sluiten voordat U het artikel opslaat!"},
    	{"error.openinword.title",					"Artikel is geopend in Word"},
    	{"error.save.titlemissing",					"Het titel veld van het artikel dient tekst te bevatten. Titel veld: "},
        {"error.save.activationdate",				"Expiratiedatum ligt voor activatiedatum.<br>Corrigeer a.u.b. en probeer het opnieuw!"},
    	{"error.articletype.title",					"Fout in artikeltype"},
    	{"error.articletype.message",				"<html>Er is iets mis met het gekozen artikeltype.<br>Neem a.u.b. contact op met Uw systeembeheerder."},
    	{"error.fieldsize.toobig",					"De inhoud van het veld is te groot. Maximaal toegestane aantal tekens: "},
    	{"error.field.empty",						"Voer a.u.b. een waarde in!"},
    	{"error.change_homepub.title",				"Er is een fout opgetreden tijdens het wijzigen van het artikel"},
    	{"error.change_homepub.message",			"U beschikt over onvoldoende rechten om de home publicatie van dit artikel te wijzigen."},
    	{"error.addsection.title",					"Fout tijdens wijzigen van artikel"},
    	{"error.addsection.message",				"<html>U mag deze sectie niet toevoegen!<br>Het geselecteerde artikeltype is niet aanwezig in de publicatie waar deze sectie toe behoort."},
    	{"error.addvirtualsection.message",			"Virtuele secties zijn hier niet toegestaan"},
    	{"error.addsection.noright",				"<html>U mag deze sectie niet toevoegen.<br>U beschikt over onvoldoende rechten."},
    	{"error.deletetopic.title",					"Fout tijdens verwijdering van onderwerp"},
    	{"error.deletetopic.message",				"<html>U kunt dit onderwerp niet verwijderen!<br>Dit is het hoofdartikel van het onderwerp dat U probeert te verwijderen."},
    	{"error.addlink.title",						"Fout tijdens aanmaken link"},
    	{"error.addlink.message",					"<html>Gerelateerde objecten zijn vergrendeld door een andere gebruiker!<br>U kunt pas een link toevoegen zodra de andere gebruiker het artikel heeft opgeslagen."},
        {"info.no_articletypehelp.title",           "Artikeltype info"},
        {"info.no_articletypehelp.message",         "Er is geen hulptekst beschikbaar voor dit artikeltype!"},
    	{"textEditor.error.field",					"Veld:"},
    	{"textEditor.error.line",					"Regel:"},
    	{"textEditor.error.column",					"Kolom:"},
    	{"textEditor.error.title",					"Ongeldige syntax in velden"},
    	{"menu.title",								"Artikel"},
    	{"menu.copyArticle",						"Kopieer artikel"},
    	{"menu.regretEdit",							"Herstel artikel"},
    	{"menu.validateXML",						"Valideer XML"},
    	{"menu.view_articlelog",					"Bekijk artikellog"},
    	{"menu.articlelog",							"Artikellog"},
    	{"menu.articlelog.user",					"Gebruiker"},
    	{"menu.articlelog.date",					"Datum"},
    	{"menu.articlelog.time",					"Tijd"},
    	{"menu.articlelog.description",				"Omschrijving"},
       	{"menu.suggest_relations",			        "Gerelateerde artikelen voorstellen"},
    	{"rightmenu.editObject",					"Open"},
    	{"rightmenu.editRelatedObject",				"Relatie bewerken"},
    	{"rightmenu.delete",						"Verwijderen"},
    	{"targetModifier.ok", 						"OK"},
    	{"targetModifier.cancel", 					"Annuleren"},
    	{"targetModifier.title", 					"Doel instellen"},
    	{"id",										"ID:"},
	{"alignment",                               "Positionering:"},
	{"alignment.left",                          "links"},
	{"alignment.center",                        "midden"},
	{"alignment.right",                         "rechts"},
    	{"caption",									"Onderschrift"},
        {"alttext",                                 "Alt. tekst:"},
    	{"version",									"Versie:"},
        {"ok",										"OK"},
    	{"cancel",									"Annuleren"},
    	{"clear",									"Leegmaken"},
    	{"dialogtitle",								"Relatie wijzigen"},
        {"releaseLock",								"Ontgrendelen"},
    	{"panel.locked.label",						"Vergrendelde velden"},
    	{"panel.unknown.label",						"Onbekende velden"},
    	{"validate.panel.error.title",				"Fout in artikel"},
            {"dateeditor.date.label",					"Datum:"},
            {"dateeditor.time.label",					"Tijd:"},
            {"arrayeditor.add",							"Nieuwe toevoegen"},
    	{"articletypes.help.title",                 "Artikeltype omschrijvingen"},
        {"articletypes.nodescription",              "geen omschrijving"},
        {"article.readonly.warning",                "Het artikel is alleen leesbaar. (Maak een kopie om te bewerken)"},
        {"locktaken.dialog.title",                  "De server heeft het object vergrendeld"},
        {"locktaken.dialog.message",                "De server heeft het artikel \"$1\" met ID $2 vergrendeld.<br>Eventuele wijzigen zijn verloren gegaan!"},
        {"deskdialog.title",                        "Plaats artikel in secties"},
        {"deskdialog.section",                      "Sectie:"},
        {"deskdialog.elementgroup",                 "Groep:"},
        {"deskdialog.element",                      "Template:"},
        {"deskdialog.error.title",                  "Fout opgetreden tijdens desken"},
        {"deskdialog.error.message",                "<html>Kon niet publiceren naar de volgende secties:<br>"},
        
        // Tooltip
        {"tooltip.nodescription",               "<Geen omschrijving>"},
        
        // Hide details/Show details
        {"hide.details",					"Verberg details"},
        {"show.details",					"Toon details"}

	};

}
