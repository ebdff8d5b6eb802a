/*
 * Supplies the Swedish article-editor texts, built the same way as the Norwegian bundle: a
 * constructor passes the shared base name to ECSResourceBundle and then registers a two-column
 * key-to-text table through put. Its table uses the same keys as the Norwegian file, grouped under
 * the same Norwegian section comments, with Swedish wording in place of the Norwegian. A key added
 * to one locale table needs a matching entry here for Swedish users to see their own text for it.
 */
package neo.client.bundle;

/**
 * Declares no methods of its own; the locale is expressed only through the class name suffix and
 * the texts in contents.
 */
public class ArticleEditorBundle_sv_SE extends ECSResourceBundle {

    /**
     * Takes no arguments. Each instance builds a fresh contents array, because the field is not
     * static, and registers it once during construction.
     */
    public ArticleEditorBundle_sv_SE() {
        // Uses the same base name as the Norwegian bundle, so the locale is carried by the
        // "_sv_SE" suffix of the class name and not by this argument.
        super("ArticleEditorBundle");
        // By the time this line runs, Java has already executed the instance field initializer for
        // contents, because that happens right after the super call. The array is therefore
        // complete here, even though its declaration appears further down in the source. Calling
        // put from the superclass constructor would see the field still null.
        put(contents);
    }

 final Object[][] contents = {

 // Tekst relatede ganse av artikler
 {"default.title.new", "Ny artikel"},
 {"default.title.old", "Artikel"},
 {"default.id.new", "<ny>"},
 {"header.source",  "Källa:"},
 {"header.sourceid", "Källa ID:"},
 {"header.id", "ID:"},

 // Snarvei hint og knapper for artikkelvinduet
 {"button.preview",  "Granska"},
 {"button.createLink", "Skapa länk"},
 {"button.save", "Spara som"},
 {"button.word", "Öppna i Word"},
 {"button.copy", "Kopiera"},
 {"statecombobox.save.tooltip", "ange status för artikeln"},

 // meta tabben
 {"metaTab.info.header", "Allmän information"},
 {"metaTab.info.homeSection", "Sektion:"},
 {"metaTab.info.articleType", "Artikeltyp"},
 {"metaTab.info.comment", "Kommentar"},
 {"metaTab.info.mainArticle", "Primärartikel"},
 {"metaTab.info.hidden", "Dold artikel:"},
 {"metaTab.info.articletype_invalid.title", "Ogiltig artikeltyp"},
 {"metaTab.info.articletype_invalid.message", "Vald artikeltyp är ogiltig i följande sektioner:"},
 {"metaTab.info.articletype_invalid.publication", "Publikation:"},
 {"metaTab.info.articletype_invalid.section", "Sektion:"},
 {"metaTab.section.header", "Sektioner"},
 {"metaTab.section.button.delete", "Radera"},
 {"metaTab.section.button.add", "\u2026"},
 {"metaTab.section.error.homesection", "Ogiltig hemmasektion vald"},
 {"metatab.section.publish_in_section", "Publicera i sektion(er)"},
 {"metaTab.topic.header", "Tema"},
 {"metaTab.topic.button.delete", "Radera"},
 {"metaTab.topic.button.add", "\u2026"},
 {"metaTab.date.header", "Tidsinformation"},
 {"metaTab.date.activate.header", "Aktiverad"},
 {"metaTab.date.activate.from", "Från:"},
 {"metaTab.date.activate.to", "Till:"},
 {"metaTab.date.published", "Publicerad"},
 {"metaTab.date.lastChanged", "Senast ändrad"},
 {"metaTab.author.header", "Författare"},
 {"metaTab.author.tooltip", "Författare till artikeln"},
 {"metaTab.date.tooltip", "Tidsinformation"},
 {"metaTab.section.tooltip", "Sektioner som artikeln tillhör"},
 {"metaTab.topic.tooltip", "Tema som artikeln tillhör"},
 {"metaTab.info.tooltip", "Allmän information"},
 {"metaTab.keyword.tooltip", "Nyckelord"},
 {"metaTab.category.tooltip", "Kategorier"},
 {"metaTab.comment.tooltip", "<html>Kommentar finns.<br>Klicka för att visa den</html>"},
 {"metaTab.history.header", "Historia"},

 // Fil menyen
 {"filemenu.newarticle", "Artikel"},

 // Nøkkelord tabben
 {"keywordTab.addkeyword_button", "Infoga"},
 {"keywordTab.header", "Nyckelord"},
 {"keywordTab.modifier.title", "Nyckelord"},
 {"keywordTab.modifier.ok", "OK"},
 {"keywordTab.modifier.cancel", "Avbryt"},
 {"keywordTab.modifier.description", "Artikelns nyckelord"},
 {"keywordTab.modifier.header", "Välj från lista"},
 {"keywordTab.modifier.delete", "Radera"},
 {"keywordTab.modifier.moveShortkey", "Kopiera nyckelord från listan till artikeln"},
 {"keywordTab.deleteShortkey", "Raderar nyckelord från artikeln"},
 {"keywordTab.tooltip.add_button", "lägger till angivet nyckelord"},
 {"keywordTab.tooltip.pick_button", "öppnar fönster för att lägga till/ta bort nyckelord"},


 // Kategorier tabben
 {"categoryTab.header", "Kategorier"},
 {"categoryTab.dialog.title", "Lägg till/ta bort kategorier"},
 {"categoryTab.categoryroot", "Kategorier"},
 {"categoryTab.suggestedCategories", "Baserat på en sökning i $1 föreslår systemet $2 kategorier."},

 {"shortkey.traversemeta.description", "Visa nästa flik i egenskaper-panelen"},
 {"shortkey.previewarticle.description", "Granska artikel"},
 {"shortkey.createLink.description", "Skapa länk"},
 {"shortkey.save.description", "Spara artikel"},
 {"shortkey.publishNowPlugin.description", "Publicera artikeln nu"},
 {"shortkey.updateSavePlugin.description", "Publicera och uppdatera datum"},
 {"shortkey.saveaspublished.description", "Spara som publicerad"},
 {"shortkey.openRelatedObject.description", "Öppna relaterat objekt"},
 {"shortkey.deleteRelation.description", "Radera relaterat objekt"},
 {"shortkey.editRelation.description", "Redigera relation"},

 // Feil ved lagring
 {"error.save.export.title", "Fel vid export av artikeln"},
 {"error.save.export.text", "Felmeddelande:"},
 {"error.save.default.title", "Fel vid spara artikel"},
 {"error.save.default.text", "Artikeln kunde inte sparas"},
 {"error.save.illegalInput.title", "Artikel kan inte sparas"},
 {"error.save.illegalInput.text", ""},
 {"error.save.relations.text", "Fel vid spara relationer"},
 {"error.save.relations.someRelations.header", "Följande relationer sparades inte:"},
 {"error.save.relations.someRelations.text", "Relationsobjekt med ID"},
 {"error.save.relations.someRelations.solution", "objektet kan vara raderat"},
 {"error.save.button.ok", "OK"},
 {"error.openinword.message", "<html>Artikeln öppen för redigering i Word.<br>Du måste stänga artikeln i Word."},
 {"error.openinword.title", "Artikeln öppen för redigering i Word"},
 {"error.save.titlemissing", "Artikelns titelfält måste innehålla text. Titel:"},
 {"error.save.activationdate", "Slut-tidpunkt är före aktiverings-tidpunkt.<br>Var god rätta felet och pröva igen!"},
 {"error.articletype.title", "Fel i artikeltyp"},
 {"error.articletype.message", "<html>Ett fel har uppstått med vald artikeltyp.<br>Kontakta systemansvarig!"},
 {"error.fieldsize.toobig", "Fältet är för stort. Max antal tecken:"},
 {"error.field.empty", "Fältet måste fyllas i"},
 {"error.change_homepub.title", "Fel vid ändra artikel"},
 {"error.change_homepub.message", "Du har inte tillräckliga systemrättigheter för att ändra artikelns hemmapublikation."},
 {"error.addsection.title", "Fel vid ändra artikel"},
 {"error.addsection.message", "<html>Du kan inte lägga till sektionen<br>Vald artikeltyp finns inte i den publikation som sektionen tillhör!"},
 {"error.addvirtualsection.message", "Skuggsektioner kan inte läggas här!"},
 {"error.addsection.noright", "<html>Du kan inte lägga till denna sektion<br>Du har inte tillräckliga systemrättigheter"},
 {"error.deletetopic.title", "Fel vid radera tema"},
 {"error.deletetopic.message", "<html>Du kan inte radera detta tema!<br>Denna artikel är temats huvudartikel"},
 {"error.addlink.title", "Fel vid skapa länk"},
 {"error.addlink.message", "<html>Relaterade objekt låsta av annan användare<br>Du kan inte infoga länk innan den andra användaren sparat"},
 {"info.no_articletypehelp.title", "Info om artikeltyp"},
 {"info.no_articletypehelp.message", "Det finns ingen hjälptext för den här artikeltypen"},


 {"textEditor.error.field", "Fält:"},
 {"textEditor.error.line", "Rad:"},
 {"textEditor.error.column", "Kolumn:"},
 {"textEditor.error.title", "Syntaxfel i fält"},


 // Pop up meny for artikkelvinduet
 {"menu.title", "Artikel"},
 {"menu.copyArticle", "Kopiera artikel"},
 {"menu.regretEdit", "Återskapa artikel"},
 {"menu.validateXML", "Validera XML"},
 {"menu.view_articlelog", "Visa artikellogg"},
 {"menu.articlelog", "Artikellogg"},
 {"menu.articlelog.user", "Användare"},
 {"menu.articlelog.date", "Datum"},
 {"menu.articlelog.time", "Tid"},
 {"menu.articlelog.description", "Beskrivning"},
 {"menu.suggest_relations", "Föreslå relaterade artiklar"},

 // Pop up meny for relaterte objekter
 {"rightmenu.editObject", "Öppna"},
 {"rightmenu.editRelatedObject", "Redigera relation"},
 {"rightmenu.delete", "Radera"},

 //target dialogen
 {"targetModifier.ok", "OK"},
 {"targetModifier.cancel", "Avbryt"},
 {"targetModifier.title", "Ange mål"},
 {"id", "ID:"},

 //relatert objekt panelet
 {"alignment", "Placering:"},
 {"alignment.left", "vänster"},
 {"alignment.center", "centrerad"},
 {"alignment.right", "höger"},
 {"caption", "Lokal bildtext"},
 {"alttext", "Alt-text:"},
 {"version", "Version:"},
 {"ok", "OK"},
 {"cancel", "Avbryt"},
 {"clear", "Rensa"},
 {"dialogtitle", "Redigera relation"},
 {"releaseLock", "Lås upp"},

 {"panel.locked.label", "Låsta fält"},
 {"panel.unknown.label", "Okända fält"},

 {"validate.panel.error.title", "Fel i artikel"},

 //dato editoren
 {"dateeditor.date.label", "Datum:"},
 {"dateeditor.time.label", "Tid:"},

 {"arrayeditor.add", "Lägg till ny"},

 //artikkeltype help
 {"articletypes.help.title", "Beskrivning av artikeltyp"},
 {"articletypes.nodescription", "ingen beskrivning"},

 // Artikkel skrivskyddad
 {"article.readonly.warning", "Artikeln skrivskyddad (Skapa en kopia för att redigera)"},

 // Låst objekt på servern
 {"locktaken.dialog.title", "Objektet låst av servern"},
 {"locktaken.dialog.message", "Servern har låst artikeln \"$1\" med id $2.<br>Eventuella ändringar har inte kunnat sparas!"},

 // deskdialogen
 {"deskdialog.title", "Placera artikeln på sektioner"},
 {"deskdialog.section", "Sektion:"},
 {"deskdialog.elementgroup", "Grupp:"},
 {"deskdialog.element", "Puffmall:"},
 {"deskdialog.error.title", "Fel vid placering på förstasida"},
 {"deskdialog.error.message", "<html>Kan inte publicera på följande sektioner:<br>"},

 // div
 {"tooltip.nodescription", "<Beskrivning saknas>"},
 {"hide.details", "Göm detaljer"},
 {"show.details", "Visa detaljer"}
 };
}
