/*
 * Provides the German user-interface texts under the same string keys as the Danish, Dutch and
 * Norwegian bundles, from the frame title through the shortcut descriptions, connection-loss and
 * reconnect notices, exit warnings and dialog buttons, to the auto-update progress and failure
 * messages. Construction happens in two steps. super("IOClientBundle") runs first, then the
 * contents initializer fills the table, and only then does put(contents) receive the finished
 * array. Texts are plain String values. Long messages are split with + across source lines but
 * compile to single constant strings.
 */
package neo.client.bundle;

/**
 * German variant. Its name carries the de_DE language_COUNTRY suffix used for locale-specific
 * bundle classes, and it adds no methods beyond the constructor and the table.
 */
public class IOClientBundle_de_DE extends ECSResourceBundle {

    /**
     * No-argument constructor. It is the only place the table is handed on, so creating the object
     * is enough to register every German text.
     */
    public IOClientBundle_de_DE() {
        // Comes before the field initializer for contents. Because of that order, the superclass
        // constructor runs while contents is still null.
        super("IOClientBundle");
        // By this point contents holds all rows, so put gets the complete table in one call rather
        // than entry by entry.
        put(contents);
    }

    /**
     * Rows are two-element {key, text} arrays. The .mnemonic rows hold one letter each, paired
     * with the matching dialog.button key, so changing a button label may mean changing its
     * mnemonic letter too. Texts carrying <br> or <p> keep those tags as literal characters inside
     * the string.
     */
    final Object[][] contents = {

            /* Framen */
            {"frame.title", "Drasatia Content Studio"},

            {"archivecontainer.shortkeytitle", "Archiv"},
            {"taskcontainer.shortkeytitle", "Anwendung"},
            {"mainframe.shortkeytitle", "Universal"},

            /* BrowseMenu */
            {"shortkey.traversefocus.description", "Durchsuchen von Suche/Editoren/Zwischenablage."},
            {"shortkey.clipfocus.description", "Zwischenablage fokussieren"},
            {"shortkey.taskfocus.description", "Editor fokussieren"},
            {"shortkey.archivefocus.description", "Suchfenster fokussieren"},
            {"shortkey.traverseEditors.description", "Editor durchsuchen"},
            {"shortkey.newArticle.description", "Neuer Artikel"},
            {"shortkey.gotoArticlesearch.description", "Gehe zu Artikelsuche"},
            {"shortkey.gotosearch.description", "Gehe zu aktivem Suchfenster"},
            {"shortkey.preview.description", "Vorschau"},
            {"shortkey.save.description", "Speichern"},
            {"shortkey.search.description", "Suchen/Suche aktualisieren"},
            {"shortkey.closeEditor.description", "Editor schließen"},
            {"shortkey.moveToClipboard.description", "In die Zwischenablage speichern"},
            {"shortkey.setInitialFocus.description", "Ausgangsfokus im Editor setzen"},
            {"shortkey.insert.inlinelink", "In-line-Link einfügen"},
            {"shortkey.focus.sectiontable.article", "Fokus zur Ressorts im Artikel"},
            {"shortkey.expand_collapse.mainframe", "Expand/collapse search-/editor window"},

            /* ArchiveContainer */
            {"archivecontainer.shortkey.next.description", "Gehe zum nächsten Suchfenster."},
            {"archivecontainer.shortkey.previous.description", "Gehe zu vorherigem Suchfenster."},
            {"archivecontainer.shortkey.showShortkey.description", "Zeige Shortcuts für aktives Fenster."},

            /* TaskContainer */
            {"taskcontainer.shortkey.next.description", "Gehe zum nächsten Editor."},
            {"taskcontainer.shortkey.previous.description", "Gehe zu vorherigem Editor."},
            {"taskcontainer.shortkey.showShortkey.description", "Zeige Shortcuts für aktives Fenster."},

            {"error.fatalServerError.desc", "Ein Fehler ist während der Kommunikation mit dem Server aufgetrete. Das Programm wird beendet."},
            {"error.fatalServerError.title", "Error"},
            {"error.fatalServerError.button", "Abbrechen"},

            {"error.lostconnection.title", "Verbindung mit dem Server verloren"},
            {"error.lostconnection.message", "Content Studio hat die Verbindung zum Server verloren!<br>" + "Sie werden benachrichtigt wenn die Verbindung wieder hergestellt wird!"},

            {"reconnected.title", "Verbindung wieder hergestellt."},
            {"reconnected.message", "Content Studio hat die Verbindung zum Server wieder hergestellt!<br>" + "Es wird empfohlen Ihre Arbeit zu speichern und das Content Studio wieder zu starten, vor Sie mit Ihrer Arbeit weitermachen."},

            {"ok", "OK"},

            /* ExitWindow Contents */
            {"exitWindow.title", "Achtung!"},
            {"exitWindow.message", "Sie haben ein oder mehrere Felder geändert!<br>Möchten Sie das Programm trotzdem beenden? Nicht gespeicherte Änderungen gehen verloren."},
            {"exitWindow.cancel", "Abrechen"},
            {"exitWindow.ok", "Beenden"},

            /* Common dialog */
            {"dialog.button.yes", "Ja"},
            {"dialog.button.no", "Nein"},
            {"dialog.button.cancel", "Abbrechen"},

            {"dialog.button.yes.mnemonic", "J"},
            {"dialog.button.no.mnemonic", "N"},
            {"dialog.button.cancel.mnemonic", "A"},

            {"exitWarning.title", "Achtung!"},
            {"exitWarning.message", "Das Programm endet mit gesperrten Feldern!!"},
            {"statusbar.writeprotected", "Schreibgeschützt"},
            {"statusbar.no.open", "<keine geöffneten Fenster>"},
            {"statusbar.server.connected", "Verbinden mit: "},

            {"statusbar.server.disconnected", "Keine Verbindung zum Server"},

    /*Autoupdate tekster*/
            {"autoupdate.dialog.title", "Drasatia Content Studio: Update"},
            {"autoupdate.dialog.message", "Eine aktualisierte Version von Drasatia Content Studio ist verfügbar. <br>" + "Es wird Empfohlen die Aktualisierung durchzuführen!<p>Möchten Sie die Aktualisierung starten?"},
            {"autoupdate.dialog.update", "Drasatia Content Studio aktualisiert die Komponenten.<br>Bitte warten Sie!"},
            {"autoupdate.dialog.download", "Aktualisierung: "},
            {"autoupdate.dialog.sizelabel", "Größe: "},
            {"autoupdate.dialog.downloadlabel", "Upgrading file: "},
            {"autoupdate.dialog.restart", "Drasatia Content Studio wurde aktualisiert.<br>Bitte starten Sie Drasatia Content Stduio neu!"},
            {"autoupdate.please.wait", "Bitte warten Sie! "},
            {"autoupdate.takes.time", "Dieser Vorgang kann einiger Minuten dauern! "},
            {"autoupdate.failed.title", "Drasatia Content Studio wurde aktualisiert!"},
            {"autoupdate.failed.message", "Die Aktualisierung von Drasatia Content Studio ist fehlgeschlagen.<br>" + "Die Verbindung zum Server konnte nicht aufgebaut werden.<br>" + "Die Internetadresse ist falsch oder der Aktualisierungsserver läuft nicht."},
    };
}
