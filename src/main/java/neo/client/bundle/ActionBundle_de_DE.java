/*
 * Supplies German translations of the ActionBundle texts for element-opening errors, link
 * creation, image upload errors, clipboard, cache, publishing, favorites and Word integration
 * dialogs. The constructor gives the superclass the base name "ActionBundle", then passes the
 * key/value rows to put. Its keys match those of the English and the other translated ActionBundle
 * classes one for one.
 */
package neo.client.bundle;

public class ActionBundle_de_DE extends ECSResourceBundle
{
  public ActionBundle_de_DE()
  {
    super("ActionBundle");
    // Instance initializers complete right after super(...), so contents is populated when this
    // call runs.
    put(contents);
  }

  /**
   * The button.cancel mnemonic is A, taken from Abbrechen, and O comes from OK. The "__" markers
   * in the image errors stay in place, so the limit can sit at the same marker as in English.
   * "ERROR: " is left in English and still ends in a colon and a space. The values with <br> keep
   * that break between their two sentences.
   */
  final Object[][] contents =
  {
    { "openEditor.error.title", "Fehler beim Öffnen des Elements" },
    { "openEditor.error.noElementToOpen", "Kein Element zum Öffnen gefunden" },
    { "openEditor.error.errorWhenOpening", "Fehler beim Öffnen des Elementes" },
    { "openEditor.error.layouts_xml", "Ressort-Layout konnte wegen eines Serverfehlers nicht geöffnet werden.<br>Bitte wenden Sie sich an Ihren Systemadministrator!" },
    { "openEditor.error.rights", "Sie haben keine Rechte um auf dieses Element zuzugreifen!" },
    { "openEditor.error.connection", "Kann dieses Element nicht öffnen!<br>Content Studio hat die Verbindung zum Server verloren." },
    { "openEditor.error.deleted", "Das Element, das Sie öffnen möchten, existiert nicht mehr.<br>Es wurde wahrscheinlich gelöscht." },
    { "openEditor.error.buttonText", "OK" },
    { "inlinelink.okbutton", "OK" },
    { "inlinelink.cancelbutton", "Abbrechen" },
    { "inlinelink.dialogtitle", "Link anlegen" },
    { "inlinelink.label.link", "Link:" },
    { "inlinelink.label.text", "Text:" },    
    { "image.error.size", "Das Bild ist zu groß. Max. Größe: __ KB." },
    { "image.error.width", "Das Bild ist zu breit. Max. Breite: __ pixel." },
    { "image.error.height", "Das Bild ist zu hoch. Max. Höhe: __ pixel." },            
    { "image.error.message", "Konnte folgende Dateien nicht laden:" },
    { "image.error.reason", "Grund" },
    { "image.error.file", "Datei" },
    { "copy.popupmenu", "Kopieren" },
    { "paste.popupmenu", "Einfügen" },
    { "cut.popupmenu", "Ausschneiden" },
    { "cachedialog.title", "Cache löschen" },
    { "cachedialog.ok", "OK" },
    { "cachedialog.cancel", "Abbrechen" },
    { "cachedialog.all", "Alles löschen" },
    { "cachedialog.olderthan", "Löschen alles älter als" },
    { "cachedialog.days", "Tagen" },
    { "cachedialog.overmegs", "Löschen alles über" },
    { "cachedialog.mb", "Megabyte" },
    { "button.ok", "OK" },
    { "button.ok.mnemonic", "O" },
    { "button.cancel", "Abbrechen" },
    { "button.cancel.mnemonic", "A" },
    { "button.close", "Schließen" },
    { "savepublishdialog.title", "Artikel(n) als publizeirt speichern " },
    { "savepublishdialog.error", "ERROR: " },
    { "savepublishdialog.error.article", "Artikel" },
    { "savepublishdialog.error.locked", "Gesperrt von Benutzer: " },
    { "savepublishdialog.choose", "Auswählen:" },
    { "savepublishdialog.completed", "Beendet" },
    { "save_with_publishdate_dialog.title", "Artikel mit Publizierungsdatum speichern" },
    { "favorites.title", "Favoriten editieren" },
    { "favorites.delete", "Löschen" },
    { "favorites.deleteall", "Alle löschen" },
    { "favorites.deleteall.warning", "Alle Ihre Favoriten werden gelöscht. Möchten Sie weiter machen?" },
    { "favorites.deleteall.warning.title", "Achtung" },
    { "rightclickmenu.saveAsPublished", "Als veröffentlicht speicher" },
    { "msword.open", "Öffnen in Word" },
    { "import.file.filter", "htm" },
    { "import.file.filter.description", "htm - Dateien" },
    { "wordintegration.dialog.title" , "Konfiguriere  Integration in Word" },
    { "wordintegration.integrate.label" , "Aktiviere Integration in Word" },
    { "wordintegration.templatefolder.label" , "" },
    { "wordintegration.templatefolder.select" , "Feld auswählen" },
    { "menu.newarticle", "Neuen Artikel..." },
  };
}
