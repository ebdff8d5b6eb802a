/*
 * Supplies the Norwegian article-editor texts as a key-to-text table and hands that table to
 * ECSResourceBundle. The constructor first gives the superclass the shared base name
 * "ArticleEditorBundle" and then passes the contents array to put, so creating an instance is the
 * only step needed to load the texts. Entries are grouped by editor area, each group headed by a
 * Norwegian comment: header, buttons, meta tab, keyword and category tabs, shortcuts, save errors,
 * menus, relation dialog, desk dialog and miscellaneous labels.
 */
package neo.client.bundle;

/**
 * Declares no methods of its own; apart from the constructor and the table, its behaviour comes
 * from ECSResourceBundle.
 */
public class ArticleEditorBundle_no_NO extends ECSResourceBundle {

 /**
  * Takes no arguments. Because contents is an instance field rather than a static one, each new
  * instance builds its own copy of the table before handing it to put.
  */
 public ArticleEditorBundle_no_NO() {
  // The string matches the part of the class name before the locale suffix "_no_NO", and the
  // Swedish bundle passes the same string. The locale files therefore share one base name and
  // differ only by suffix and by the texts they register.
  super("ArticleEditorBundle");
  // Java runs instance field initializers right after the super call returns and before the rest
  // of the constructor body. So contents is already filled here, even though it is declared below
  // the constructor. Code that reads contents from inside the superclass constructor would instead
  // see null, which is why put is called here and not earlier.
  put(contents);
 }

 /**
  * Each inner array holds exactly two elements, the key at index 0 and its text at index 1; put
  * receives the whole table at once. The keys are plain dotted strings and are written exactly as
  * a lookup must spell them. Some texts keep literal $1 and $2 tokens, such as the lock and
  * category-suggestion messages, so any replacement of those tokens happens outside this array.
  * Texts starting with "<html>" use "<br>" to break lines. final only stops the field from being
  * reassigned; the inner arrays can still be changed.
  */
 final Object[][] contents = {

 // Tekst relatede ganse av artikler
 {"default.title.new", "<Ny artikkel>"},
 {"default.title.old", "Artikkel"},
 {"default.id.new", "<ny>"},
 {"header.source",  "Kilde:"},
 {"header.sourceid", "Kilde-ID:"},
 {"header.id", "ID:"},

 // Snarvei hint og knapper for artikkelvinduet
 {"button.preview",  "Vis side"},
 {"button.createLink", "Lag lenke"},
 {"button.save", "Lagre som"},
 {"button.word", "Åpne i Word"},
 {"button.copy", "Kopier"},
 {"statecombobox.save.tooltip", "sett tilstanden artikkelen skal lagres som"},

 // meta tabben
 {"metaTab.info.header", "Generell informasjon"},
 {"metaTab.info.homeSection", "Seksjon:"},
 {"metaTab.info.articleType", "Artikkeltype:"},
 {"metaTab.info.comment", "Kommentar:"},
 {"metaTab.info.mainArticle", "Primærdokument:"},
 {"metaTab.info.hidden", "Skjult artikkel:"},
 {"metaTab.info.articletype_invalid.title", "Ugyldig artikkeltypen"},
 {"metaTab.info.articletype_invalid.message", "Artikkeltypen du har valgt er ikke gyldig for følgende seksjoner:"},
 {"metaTab.info.articletype_invalid.publication", "Publikasjon:"},
 {"metaTab.info.articletype_invalid.section", "Seksjon:"},
 {"metaTab.section.header", "Seksjoner"},
 {"metaTab.section.button.delete", "Slett"},
 {"metaTab.section.button.add", "..."},
 {"metaTab.section.error.homesection", "En ikke gyldig hjemmeseksjon er valgt"},
 {"metatab.section.publish_in_section", "Publiser i seksjon(er)"},
 {"metaTab.topic.header", "Temaer"},
 {"metaTab.topic.button.delete", "Slett"},
 {"metaTab.topic.button.add", "..."},
 {"metaTab.date.header", "Tidsinformasjon"},
 {"metaTab.date.activate.header", "Aktivert"},
 {"metaTab.date.activate.from", "Fra:"},
 {"metaTab.date.activate.to", "Til:"},
 {"metaTab.date.published", "Publisert"},
 {"metaTab.date.lastChanged", "Sist endret"},
 {"metaTab.author.header", "Forfattere"},
 {"metaTab.author.tooltip", "Forfattere til denne artikkelen"},
 {"metaTab.date.tooltip", "Tidsinformasjon"},
 {"metaTab.section.tooltip", "Seksjoner artikkelen hører til"},
 {"metaTab.topic.tooltip", "Tema artikkelen hører til"},
 {"metaTab.info.tooltip", "Generell informasjon"},
 {"metaTab.keyword.tooltip", "Nøkkelord"},
 {"metaTab.category.tooltip", "Kategorier"},
 {"metaTab.comment.tooltip", "<html>Det er skrevet en kommentar.<br>Klikk for å se den.</html>"},
 {"metaTab.history.header", "Historie"},

 // Fil menyen
 {"filemenu.newarticle", "Artikkel"},

 // Nøkkelord tabben
 {"keywordTab.addkeyword_button", "Sett inn"},
 {"keywordTab.header", "Nøkkelord"},
 {"keywordTab.modifier.title", "Nøkkelord"},
 {"keywordTab.modifier.ok", "Ok"},
 {"keywordTab.modifier.cancel", "Avbryt"},
 {"keywordTab.modifier.description", "Artikkelens nøkkelord"},
 {"keywordTab.modifier.header", "Velg fra liste"},
 {"keywordTab.modifier.delete", "Slett"},
 {"keywordTab.modifier.moveShortkey", "Kopierer nøkkelord fra listen og over til artikkelen"},
 {"keywordTab.deleteShortkey", "Sletter nøkkelord fra artikkelen"},
 {"keywordTab.tooltip.add_button", "legger til oppgitt nøkkelord"},
 {"keywordTab.tooltip.pick_button", "åpner vindu for å legge til/fjerne nøkkelord"},


 // Kategorier tabben
 {"categoryTab.header", "Kategorier"},
 {"categoryTab.dialog.title", "Legg til/fjern kategorier"},
 {"categoryTab.categoryroot", "Kategorier"},
 {"categoryTab.suggestedCategories", "Basert på søk i $1 har systemet foreslått $2 katagorier."},

 {"shortkey.traversemeta.description", "Vis neste boks i metainfo-panelet"},
 {"shortkey.previewarticle.description", "Forhåndsvis artikkel"},
 {"shortkey.createLink.description", "Opprette lenke"},
 {"shortkey.save.description", "Lagre artikkel"},
 {"shortkey.publishNowPlugin.description", "Publiser artikkelen nå."},
 {"shortkey.updateSavePlugin.description", "Publiser og oppdater dato."},
 {"shortkey.saveaspublished.description", "Lagre som publisert"},
 {"shortkey.openRelatedObject.description", "Åpne relatert object"},
 {"shortkey.deleteRelation.description", "Slette relatert object"},
 {"shortkey.editRelation.description", "Editere relasjon"},

 // Feil ved lagring
 {"error.save.export.title", "Feil under eksport av artikkel"},
 {"error.save.export.text", "Feilmelding:"},
 {"error.save.default.title", "Feil under lagring av artikkel"},
 {"error.save.default.text", "Artikkelen kunne ikke lagres"},
 {"error.save.illegalInput.title", "Artikkel kan ikke lagres"},
 {"error.save.illegalInput.text", ""},
 {"error.save.relations.text", "En feil oppstod under lagring av relasjoner"},
 {"error.save.relations.someRelations.header", "Følgende relasjoner ble ikke lagret:"},
 {"error.save.relations.someRelations.text", "Relasjonsobjekt med ID "},
 {"error.save.relations.someRelations.solution", "Objektet er antakeligvis slettet"},
 {"error.save.button.ok", "Ok"},
 {"error.openinword.message", "<html>Du har åpnet denne artikkelen i Microsoft Word<br>Du må lukke dokumentet i Word før du kan lagre!"},
 {"error.openinword.title", "Artikkelen er åpnet for redigering i Word"},
 {"error.save.titlemissing", "Artikkelens tittelfelt må inneholde tekst. Tittelfelt: "},
 {"error.save.activationdate", "Utløps-tidspunkt er før aktiverings-tidspunkt.<br>Vennligst rett feilen og prøv igjen!"},
 {"error.articletype.title", "Feil med artikkeltype"},
 {"error.articletype.message", "<html>Det er noe galt med den valgte artikkeltypen.<br>Kontakt systemansvarlig!"},
 {"error.fieldsize.toobig", "Feltet er for stort. Maksimum antall tegn: "},
 {"error.field.empty", "Dette feltet må fylles ut!"},
 {"error.change_homepub.title", "Feil ved endring av artikkel"},
 {"error.change_homepub.message", "Du har ikke tilstrekkelig rettigheter til å endre denne artikkelens hjemmepublikasjon!"},
 {"error.addsection.title", "Feil ved endring av artikkel"},
 {"error.addsection.message", "<html>Du kan ikke legge til denne seksjonen!<br>Artikkeltypen som er valgt finnes ikke i den publikasjonen seksjonen hører til i!"},
 {"error.addvirtualsection.message", "Det er ikke tillatt å legge til virtuelle seksjoner her!"},
 {"error.addsection.noright", "<html>Du kan ikke legge til denne seksjonen!<br>Du har ikke rettigheter"},
 {"error.deletetopic.title", "Feil ved sletting av tema"},
 {"error.deletetopic.message", "<html>Du kan ikke slette dette temaet!<br>Denne artikklen er hovedartikkelen til temaet du forsøker å slette."},
 {"error.addlink.title", "Feil oppstod ved oppretting av lenke"},
 {"error.addlink.message", "<html>Relaterte objekter er låst av en annen bruker!<br>Du kan ikke legge til en lenke før den andre brukeren lagrer."},
 {"info.no_articletypehelp.title", "artikkeltype info"},
 {"info.no_articletypehelp.message", "Det finnes ingen hjelpe-tekst for denne artikkeltypen!"},


 {"textEditor.error.field", "Felt:"},
 {"textEditor.error.line", "Linje:"},
 {"textEditor.error.column", "Kolonne:"},
 {"textEditor.error.title", "Feil syntaks i felter"},


 // Pop up meny for artikkelvinduet
 {"menu.title", "Artikkel"},
 {"menu.copyArticle", "Kopier artikkel"},
 {"menu.regretEdit", "Gjenopprett artikkel"},
 {"menu.validateXML", "Valider XML"},
 {"menu.view_articlelog", "Vis artikkellogg"},
 {"menu.articlelog", "Artikkellogg"},
 {"menu.articlelog.user", "Bruker"},
 {"menu.articlelog.date", "Dato"},
 {"menu.articlelog.time", "Tidspunkt"},
 {"menu.articlelog.description", "Beskrivelse"},
 {"menu.suggest_relations", "Foreslå relaterte artikler"},

 // Pop up meny for relaterte objekter
 {"rightmenu.editObject", "Åpne"},
 {"rightmenu.editRelatedObject", "Rediger relasjon"},
 {"rightmenu.delete", "Slett"},

 //target dialogen
 {"targetModifier.ok", "Ok"},
 {"targetModifier.cancel", "Avbryt"},
 {"targetModifier.title", "Sett target"},
 {"id", "ID:"},

 //relatert objekt panelet
 {"alignment", "Plassering:"},
 {"alignment.left", "venstre"},
 {"alignment.center", "midten"},
 {"alignment.right", "høyre"},
 {"caption", "Bildetekst"},
 {"alttext", "Alt. tekst:"},
 {"version", "Versjon:"},
 {"ok", "Ok"},
 {"cancel", "Avbryt"},
 {"clear", "Nullstill"},
 {"dialogtitle", "Redigere relasjon"},
 {"releaseLock", "Slipp lås"},

 {"panel.locked.label", "Låste felter"},
 {"panel.unknown.label", "Ukjente felter"},

 {"validate.panel.error.title", "Feil i artikkel"},

 //dato editoren
 {"dateeditor.date.label", "Dato:"},
 {"dateeditor.time.label", "Klokkeslett:"},

 {"arrayeditor.add", "Legg til ny"},

 //artikkeltype help
 {"articletypes.help.title", "Artikkeltype beskrivelser"},
 {"articletypes.nodescription", "ingen beskrivelse"},

 //Artikkel skrivebeskyttet
 {"article.readonly.warning", "Artikkelen er skrivebeskyttet. (Kopier den for å redigere)"},

 // Låst objekt på serveren
 {"locktaken.dialog.title", "Serveren har låst et objekt"},
 {"locktaken.dialog.message", "Serveren har låst artikkelen \"$1\" med id $2.<br>Evt. endringer du har gjort har gått tapt!"},

 //deskdialogen
 {"deskdialog.title", "Plasser artikkel på seksjoner"},
 {"deskdialog.section", "Seksjon:"},
 {"deskdialog.elementgroup", "Gruppe:"},
 {"deskdialog.element", "Elementmal:"},
 {"deskdialog.error.title", "En feil oppstod ved desking"},
 {"deskdialog.error.message", "<html>Kunne ikke publisere til følgende seksjoner:<br>"},

 // diverse
 {"tooltip.nodescription", "<Beskrivelse mangler>"},
 {"hide.details", "Skjul detaljer"},
 {"show.details", "Vis detaljer"}
 };

}
