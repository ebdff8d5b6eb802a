/*
 * Supplies Danish translations of the ActionBundle texts, under the same keys and in the same
 * order as the English class. The constructor passes "ActionBundle", the name of the untranslated
 * class shown, to the superclass and then registers the rows with put. Only the displayed wording
 * differs between the languages; the keys are what callers look up.
 */
package neo.client.bundle;

public class ActionBundle_da_DK extends ECSResourceBundle
{
  public ActionBundle_da_DK()
  {
    super("ActionBundle");
    // The field initializer for contents has run by now, so the array passed in is complete.
    put(contents);
  }

  /**
   * The cancel mnemonic is A, matching Annuller, where the English class uses C for Cancel. A
   * mnemonic follows its own translated label, not the English one. The __ markers in the image
   * errors and the <br> breaks in the openEditor errors are kept as in English. cachedialog.mb is
   * shortened to MB, and import.file.filter stays "htm".
   */
  final Object[][] contents =
  {
    { "openEditor.error.title", "Fejl under åbning af element" },
    { "openEditor.error.noElementToOpen", "Fandt ikke noget element at åbne" },
    { "openEditor.error.errorWhenOpening", "Fejl under åbning af element" },
    { "openEditor.error.layouts_xml", "Kunne ikke hente sektionslayout på grund af serverfejl.<br>Kontakt venligst systemadministrator!" },
    { "openEditor.error.rights", "Du har utilstrækkelige brugerrettigheder til at få adgang til dette element!" },
    { "openEditor.error.connection", "Kan ikke åbne element!<br>Content Studio har mistet forbindelsen med serveren." },
    { "openEditor.error.deleted", "Det valgte element eksisterer ikke længere.<br>Det er nok slettet." },
    { "openEditor.error.buttonText", "Ok" },
    { "inlinelink.okbutton", "Ok" },
    { "inlinelink.cancelbutton", "Annuller" },
    { "inlinelink.dialogtitle", "Opret link" },
    { "inlinelink.label.link", "Link:" },
    { "inlinelink.label.text", "Tekst:" },    
    { "image.error.size", "Billedet er for stort. Billedet må højest være __ KB." },
    { "image.error.width", "Billedet er for bredt. Billedet må højest være __ pixels." },
    { "image.error.height", "Billedet er for højt. Billedet må højest være __ pixels." },            
    { "image.error.message", "Kunne ikke uploade følgende filer:" },
    { "image.error.reason", "Begrundelse" },
    { "image.error.file", "Fil" },
    { "copy.popupmenu", "Kopier" },
    { "paste.popupmenu", "Sæt ind" },
    { "cut.popupmenu", "Klip" },
    { "cachedialog.title", "Slet cache" },
    { "cachedialog.ok", "Ok" },
    { "cachedialog.cancel", "Annuller" },
    { "cachedialog.all", "Slet alt" },
    { "cachedialog.olderthan", "Slet alt ældre end" },
    { "cachedialog.days", "dage" },
    { "cachedialog.overmegs", "Slet alt over" },
    { "cachedialog.mb", "MB" },
    { "button.ok", "Ok" },
    { "button.ok.mnemonic", "O" },
    { "button.cancel", "Annuller" },
    { "button.cancel.mnemonic", "A" },
    { "button.close", "Luk" },
    { "savepublishdialog.title", "Gem artikler som publiceret" },
    { "savepublishdialog.error", "Fejl: " },
    { "savepublishdialog.error.article", "Artikel" },
    { "savepublishdialog.error.locked", "Skrivebeskyttet af anden bruger: " },
    { "savepublishdialog.choose", "Vælg:" },
    { "savepublishdialog.completed", "Udført" },
    { "save_with_publishdate_dialog.title", "Gem artikler med publikationssdato" },
    { "favorites.title", "Rediger Foretrukne" },
    { "favorites.delete", "Slet" },
    { "favorites.deleteall", "Slet alt" },
    { "favorites.deleteall.warning", "Indholdet i Foretrunke vil blive slettet. Vil du fortsætte?" },
    { "favorites.deleteall.warning.title", "Advarsel" },
    { "rightclickmenu.saveAsPublished", "Gem som publiceret" },
    { "msword.open", "Åbn i Word" },
    { "import.file.filter", "htm" },
    { "import.file.filter.description", "htm-filer" },
    { "wordintegration.dialog.title" , "Tilpas integration med Word" },
    { "wordintegration.integrate.label" , "Aktiver integration med Word" },
    { "wordintegration.templatefolder.label" , "" },
    { "wordintegration.templatefolder.select" , "Vælg folder" },
    { "menu.newarticle", "Ny artikel..." },
  };
}
