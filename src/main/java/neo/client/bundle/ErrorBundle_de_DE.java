/*
 * Supplies the German text for the client's error, warning and confirmation dialogs as a table of
 * key and text pairs, and hands that table to the superclass when an instance is built.
 * Construction is the only path through the class: the superclass constructor runs first with the
 * name "ErrorBundle", then Java runs the instance field initializer that builds the table, and
 * only then does the constructor body pass the finished table to the inherited put method. Keys
 * follow a dotted scheme in which one dialog usually has a title entry plus a message or msg
 * entry, and German label and mnemonic pairs sit under dialog.button.
 */
package neo.client.bundle;

/**
 * German language translation of the error messages for the {@link ECSResourceBundle}.
 * <p>
 * Keys starting with {@code dialog.button} hold the button labels and mnemonics of dialogs.
 */
public class ErrorBundle_de_DE extends ECSResourceBundle {

    /**
     * The order of steps here comes from the Java language, not from where the lines sit in the
     * file. The explicit superclass call runs first. The initializer of the contents field,
     * although it is written below this constructor, runs next. The constructor body runs last.
     * This is why put can read the finished table. If the table were filled inside the body after
     * put, or moved into another method called later, put would see an empty or missing table. The
     * no-argument form is the only constructor, so each instance carries the whole table.
     */
    public ErrorBundle_de_DE() {
        // This runs before any field initializer of this class, so contents is still null while
        // the superclass constructor is working. The superclass therefore receives only the name
        // string and cannot reach the German entries at this point. Java requires this call to be
        // the first statement of the constructor, so no preparation of the table can come before
        // it.
        super("ErrorBundle");
        // The table is handed over in a single call that covers every row. Adding, renaming or
        // removing a text therefore means editing the array literal below, not adding further put
        // calls. Keys must match what the code that shows the dialogs asks for, or the entry will
        // not be found under the name it looks up.
        put(contents);
    }

    /**
     * Each row is a two-element Object array: the key first, its German String second. Long texts
     * are joined from literals at compile time, so spaces at the joins become part of the text;
     * for example "...aufgetreten!<br>" + " Sie haben" yields "<br> Sie haben". Values that start
     * with <html> use <br> tags for line breaks. Texts such as "Kein Objekttyp " or "Max. Größe: "
     * end in a space, so anything appended directly stays separated. Each mnemonic is the first
     * letter of its label: Ja gives J, OK gives O, Nein gives N, Abbrechen gives A. The final
     * modifier fixes only the array reference, not its rows.
     */
    final Object[][] contents = {
            {"error.window.ok_button_text", "OK"},
            {"error.clipboard.alreadyadded.windowtitle", "Fehler beim Kopieren in die Zwischenablage."},
            {"error.clipboard.alreadyadded.windowmessage", "Das Element befindet sich schon der Zwischenablage!"},
            {"error.personrelation.alreadyadded.windowtitle", "Fehler beim Einfügen."},
            {"error.personrelation.alreadyadded.windowmessage", "Benutzer existiert schon!"},
            {"error.passworddialog.windowtitle", "Fehler bei Kennwort-Änderung."},
            {"error.passworddialog.windowmessage", "<html>Während der Änderung des Kennwortes ist ein Fehler aufgetreten!<br>" +
                    " Sie haben ein falsches Kennwort eingegeben <br>"+
                    "oder das angegebene und das gespeichertes Kennwort stimmen nicht überein!"},

            {"error.topic.articleonweb.message", "Der Artikel wurde veröffentlicht und kann nicht gelöscht werden!<br>Wenn Sie ihn löschen möchten, löschen Sie ihn zuerst aus dem Web-Tisch!"},
            {"error.topic.articleonweb.title", "Der Artikel kann nicht gelöscht werden."},
            {"error.moveToTask.title", "Fehler bei der Objektverschiebung."},
            {"error.moveToTask.message", "Es ist nicht möglich das Objekt hierher zu verschieben!"},
            {"warning.articleonwebdesk.title", "Warnung: Artikel befindet sich schon auf dem Web-Tisch"},
            {"warning.articleonwebdesk.message", "Dieser Artikel ist auf dem Webtisch des Ressorts, den Sie zu Löschen versuchen!<br>"+
                                                    "Möchten Sie es weiterhin löschen?"},
            {"error.objectCache.illigalType", "Kein Objekttyp "},
            {"error.objectCache.illigalID", "Kein Objekt ID "},
            {"error.relarticle.added.title", "Fehler beim Einfügen des Artikels."},
            {"error.relarticle.added.message", "Der Artikel würde dem Tisch schon hinzugefügt!"},
            {"error.word.alreadyopen.title", "Fehler beim öffnen von Word."},
            {"error.word.alreadyopen.message", "<html>Der Artikel oder das Feld, das Sie versuchen in Word <br>"+
                    " zu bearbeiten, ist für die Bearbeitung schon geöffnet! "},
            {"error.fileerror.title", "Datei nicht gefunden"},
            {"error.fileerror.stylesheet.message", "<html>Fehler bei Vorlageerstellung für Microsoft Word."+
                    "<br>Datei wurde nicht gefunden \"ECSWordStyleSheet.ecs\"."},
            {"error.fileerror.template.message", "<html>Fehler bei Vorlageerstellung für Microsoft Word."+
                    "<br>Das Dateiverzeichnis mit MS Word Vorlagen konnte nicht gefunden werden."+
                    "<br>Prüfen Sie die Einstellung \"pathToMSWordTemplates\" in der Datei \"studio.properties\"."},
            {"error.dndwordimport.message", "Die Datei, die Sie importieren ist kein zulässiger Artikel!"+
                    "<br>Möchten Sie sie als Multimedia-Object importieren?"},
            {"error.dndwordimport.title", "Fehler beim Importieren."},
            {"error.wordintegration.activate.title", "Integration mit Word ist fehlgeschlagen"},
            {"error.wordintegration.activate.failed", "Content Studio kann die Intergration mit Word nicht aktivieren."},
            {"error.wordintegration.missingapplication", "Könnte keine Word Installation entdecken!"},
            {"error.wordintegration.missingpath", "Fehler bei Lokalisierung von Word Vorlagen.!"},
            {"error.wordintegration.wrongversion", "Falsche Word-Version. Nur Microsoft Word 9.0 wird unterstützt."},
            {"error.access.save.title", "Fehler beim Speichern."},
            {"error.access.save.message", "Sie haben nicht genügend Rechte um das Element zu speichern!"},
            {"error.save.catalog.deleted.message", "Der Katalog, in dem Sie das Element ablegen möchten, existiert nicht mehr."+
                                                     "<br>Er wurde wahrscheinlich gelöscht nachdem Sie sich angemeldet haben."},
            {"error.unknown.save.message", "Beim Speichern des Objekts ist ein unbekannter Fehler aufgetreten."},
            {"error.save.surname.message", "Konnte die neue Person nicht speichern. Eine Nachnahme ist gefordert."},
            {"error.access.saveaspublished.title", "Unzureichende Rechte"},
            {"error.access.saveaspublished.message", "Sie haben keine Rechte, um ausgewählte Objekte als veröffentlicht, zu speichern!"},
            {"error.updatearticle.failed.message", "Der Server konnte den Artikel nicht aktualisieren!"},
            {"error.unlockarticle.failed.message", "Der Server konnte den Artikel nicht entsperren. Er wurde als veröffentlicht gespeichert!"},
            {"error.unlockwarning.title", "Warnung: Objekt entsperren."},
            {"error.unlockwarning.message", "Die Änderungen, die von den Benutzern vorgenommen werden, gehen verloren!<br>"+
                                                "Möchten Sie das Objekt noch entsperren?"},
            {"error.timeeditor.title", "Datenfehler"},
            {"error.timeeditor.message", "Ablaufdatum muss später das Aktivierungsdatum sein!"},
            {"error.category.title", "Kategoriefehler"},
            {"error.category.message", "Fehler beim Erzeugung des Kategoriebaums!<br>Konfigurationsfehler am Server."},
            {"error.category.message.multivalue", "Sie haben nur Rechte um eine Kategorie hinzufügen!"},
            {"error.category.message.provide-section", "Wählen Sie das Ressort, in dem Sie suchen möchten!"},
            {"error.frontpage.homepage.title", "Fehler beim Löschen des Ressorts."},
            {"error.frontpage.homepage.message", "Folgendes Ressort in der Liste ist kein gültiges Hauptressort!<br>" +
                                                    "Die Operation wurde abgebrochen."},
            {"warning.reset_shortkeys.title", "Warnung: Shortcuts zurücksetzen"},
            {"warning.reset_shortkeys.message", "Diese Operation setzt alle Ihre Shortcuts zurück!<br>" +
                                                    "Möchten Sie weitermachen?"},
            {"illegalOperation_lock.title", "Fehler beim Sperren des Objekts"},
            {"illegalOperation_lock.msg", "Das Objekt konnte nicht gesperrt werden."},
            {"illegalOperation_unlock.title", "Fehler beim Entsperren des Objekts"},
            {"illegalOperation_unlock.msg", "Das Objekt konnte nicht entsperrt werden."},
            {"dummysection.name", "Unbekanntes Ressort"},
            {"dialog.button.yes", "Ja"},
            {"dialog.button.ok", "OK"},
            {"dialog.button.no", "Nein"},
            {"dialog.button.cancel", "Abbrechen"},
            {"dialog.button.yes.mnemonic", "J"},
            {"dialog.button.ok.mnemonic", "O"},
            {"dialog.button.no.mnemonic", "N"},
            {"dialog.button.cancel.mnemonic", "A"},
            {"numbereditor.max.value", "Max. Größe: "},
            {"numbereditor.min.value", "Min. Größe: "},
            {"numbereditor.invalid.value", "Ungültige Größe! "},
            {"email.validation.title", "Gültigkeit verfehlt"},
            {"email.validation.message", "Die angegebene E-Mail-Adresse ist nicht gültig!"},
            {"error.objectlimit.title", "Warnung: Running out of memory"},
            {"error.objectlimit.message", "Sie müssen einige Elemente schließen um neue Objekte zu öffnen!"},
            {"warning.objectlimit.title", "Warning: Running out of memory"},
            {"warning.objectlimit.message", "Content Studio is running out of memory!"+
                                            "<br>Es wird empfohlen, dass Sie einige Objekte schließen!"},
            {"wordtemplates.success.title", "Word Vorlage erzeugt"},
            {"wordtemplates.success.message", "Neue Word Vorlage wurde erfolgreich erzeugt!<br>"+
                                                "Position: "},
            {"error.addlink.title", "Link erstellen ist fehlgeschlagen"},
            {"error.addlink.tolong.message", "Der Link ist zu lang."},
            {"error.addlink.unknown.message", "Ein Fehler ist während Link erstellen aufgeträten ."},
            {"error.iptcmissing.title", "Error when saving image"},
            {"error.iptcmissing.message", "Fields \"description\" and \"photographer\" are required."},
            {"error.sectiondiff.title", "Section out of sync"},
            {"error.sectiondiff.message", "The section was not in sync when performing this operation. <br>Please try again!"}
    };

}
