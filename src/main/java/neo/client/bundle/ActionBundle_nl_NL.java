/*
 * Supplies Dutch translations of the ActionBundle texts under the same keys as the English class.
 * Unlike the Danish and German versions, the constructor passes no base name and relies on the
 * superclass's no-argument constructor before calling put. The rows cover errors when opening
 * elements, link and image dialogs, clipboard menu items, cache deletion, publishing, favorites
 * and Word integration.
 */
package neo.client.bundle;

public class ActionBundle_nl_NL extends ECSResourceBundle
{
  public ActionBundle_nl_NL()
  {
    // contents is assigned by its field initializer before this statement, so put gets the full
    // table and not null.
    put(contents);
  }

  /**
   * The cancel mnemonic A is a letter of Annuleren, and O is a letter of OK. The image error texts
   * keep the "__" marker for the limit. The <br> in the openEditor errors splits each message into
   * two sentences, as in the other languages. import.file.filter keeps the bare extension "htm",
   * while its description adds a leading dot.
   */
  final Object[][] contents =
  {
    { "openEditor.error.title", "Er is een fout opgetreden tijdens het openen van het element" },
    { "openEditor.error.noElementToOpen", "Kon geen elementen vinden om te openen" },
    { "openEditor.error.errorWhenOpening", "Er is een fout opgetreden tijdens het openen van het element" },
    { "openEditor.error.layouts_xml", "Kon de sectie layouts niet ophalen i.v.m. een server fout.<br>Neem a.u.b. contact op met uw systeembeheerder!" },
    { "openEditor.error.rights", "U heeft onvoldoende rechten om dit element te benaderen!" },
    { "openEditor.error.connection", "Kan dit element niet openen!<br>Content Studio heeft geen verbinding meer met de server." },
    { "openEditor.error.deleted", "Het element dat U probeert te benaderen bestaat niet meer.<br>Het is waarschijnlijk verwijderd." },
    { "openEditor.error.buttonText", "OK" },
    { "inlinelink.okbutton", "OK" },
    { "inlinelink.cancelbutton", "Annuleren" },
    { "inlinelink.dialogtitle", "Link aanmaken" },
    { "inlinelink.label.link", "Link:" },
    { "inlinelink.label.text", "Tekst:" },         
    { "image.error.size", "De afbeelding is te groot. De maximale grootte is __ kB." },
    { "image.error.width", "De afbeelding is te breed. De maximale breedte is __ pixels." },
    { "image.error.height", "De afbeelding is te hoog. De maximale hoogte is __ pixels." },            
    { "image.error.message", "De volgende bestanden konden niet worden geupload:" },
    { "image.error.reason", "Reden" },
    { "image.error.file", "Bestand" },
    { "copy.popupmenu", "Kopiëren" },
    { "paste.popupmenu", "Plakken" },
    { "cut.popupmenu", "Knippen" },
    { "cachedialog.title", "Verwijderen uit de cache" },
    { "cachedialog.ok", "OK" },
    { "cachedialog.cancel", "Annuleren" },
    { "cachedialog.all", "Verwijder alles" },
    { "cachedialog.olderthan", "Verwijder alles ouder dan" },
    { "cachedialog.days", "dagen" },
    { "cachedialog.overmegs", "Verwijder alles groter dan" },
    { "cachedialog.mb", "megabyte" },
    { "button.ok", "OK" },
    { "button.ok.mnemonic", "O" },
    { "button.cancel", "Annuleren" },
    { "button.cancel.mnemonic", "A" },
    { "button.close", "Sluiten" },
    { "savepublishdialog.title", "Artikel(en) opslaan als gepubliceerd " },
    { "savepublishdialog.error", "FOUT: " },
    { "savepublishdialog.error.article", "Artikel" },
    { "savepublishdialog.error.locked", "vergrendeld door gebruiker: " },
    { "savepublishdialog.choose", "Kies:" },
    { "savepublishdialog.completed", "Klaar" },
    { "save_with_publishdate_dialog.title", "Artikel(en) opslaan met publicatiedatum" },
    { "favorites.title", "Favorieten wijzigen" },
    { "favorites.delete", "Verwijderen" },
    { "favorites.deleteall", "Verwijder alles" },
    { "favorites.deleteall.warning", "Al Uw favorieten worden verwijderd. Wilt U doorgaan?" },
    { "favorites.deleteall.warning.title", "Waarschuwing" },
    { "rightclickmenu.saveAsPublished", "Opslaan als gepubliceerd" },
    { "msword.open", "Openen in Word" },
    { "import.file.filter", "htm" },
    { "import.file.filter.description", ".htm bestanden" },
    { "wordintegration.dialog.title" , "Configureer Word integratie" },
    { "wordintegration.integrate.label" , "Activeer Word integratie" },
    { "wordintegration.templatefolder.label" , "" },
    { "wordintegration.templatefolder.select" , "Selecteer folder" },
    { "menu.newarticle", "Nieuw artikel..." },
  };
}
