/*
 * Supplies German texts for the shortcut, context-menu and dialog keys of ShortKeyBundle. The
 * constructor passes that base name to the superclass, after which all rows go to put in one call.
 * Modifier labels follow the locale: eventconfig.control reads Strg here where the base reads
 * Ctrl, while eventconfig.alt and eventconfig.shift keep Alt and Shift.
 */
package neo.client.bundle;

/**
 * Extends ECSResourceBundle rather than ShortKeyBundle, so the English rows are not inherited as
 * Java members; only the rows listed in contents come from this class, and the _de_DE suffix of
 * the class name is where the locale appears.
 */
public class ShortKeyBundle_de_DE extends ECSResourceBundle {

    /**
     * Takes no arguments; every instance gets its own contents array with the same rows, built by
     * the field initializer.
     */
    public ShortKeyBundle_de_DE() {
        // The name handed up is the base class's simple name, ShortKeyBundle, with the _de_DE
        // suffix removed.
        super("ShortKeyBundle");
        // By this point contents has been filled, since Java runs instance field initializers
        // right after the super call and before the remaining constructor statements. The German
        // texts for config.ok and eventconfig.ok are both OK, unlike the Danish Ok, so each locale
        // sets its own wording and casing per key.
        put(contents);
    }

    /**
     * Rows are {key, German text}. Keys are copied verbatim from ShortKeyBundle, and a mistyped
     * key no longer matches the base key. The &lt; and &gt; escapes stay in
     * helpfile.no.description.
     */
    final Object[][] contents = {
            // Actions
            {"shortkey.copy.description", "Kopieren"},
            {"shortkey.paste.description", "Einfügen"},
            {"shortkey.cut.description", "Ausschneiden"},
            {"shortkey.deleteelement.description", "Ausgewähltes Element löschen"},
            {"shortkey.open.description", "Ausgewähltes Element öffnen"},

            // Manager components
            {"shortkey.manager.task", "Arbeitsfenster"},
            {"shortkey.manager.archive", "Suchfenster"},
            {"shortkey.manager.universal", "Allgemeines"},
            {"shortkey.manager.cutnpaste", "Kopieren und Einfügen/Sonstiges"},
            {"shortkey.manager.articleeditor", "Artikel Editor"},
            {"shortkey.manager.clip", "Zwischenablage"},
            {"shortkey.manager.userconfig", "Benutzerdefinierte Abkürzungstaste für XML-Tags"},

            // New Actions
            {"shortkey.moveToTaskContainer.description", "Kopiert ausgewähltes Element in den aktiven Editor"},
            {"shortkey.insert.paragraph.description", "Absatz einfügen (HTML tag)"},
            {"shortkey.insert.break.description", "Zeilenumbruch einfüge (HTML tag)"},
            {"shortkey.undoedit.description", "Rückgängig: Bearbeiten"},
            {"shortkey.redoedit.description", "Wiederherstellen: Berabeiten"},
            {"shortkey.articlepanel.forward.description", "Gehe zum nächsten Artikelfeld"},
            {"shortkey.articlepanel.backward.description", "Gehe zum vorherigen Artikelfeld"},
            {"shortkey.articlepanel.addarrayeditor.description", "Neues Feld im Editor hinzufügen"},

            // Right-click menu
            {"rightclickmenu.open", "Öffnen"},
            {"rightclickmenu.delete", "Löschen"},
            {"rightclickmenu.deleteall", "Alles löschen"},
            {"rightclickmenu.statistics", "Statistik anzeigen..."},
            {"rightclickmenu.previewInFrontpage", "Vorschau auf der Hauptseite."},

            // Configuration panel for short keys
            {"config.title", "Shortcuts Konfigurieren"},
            {"config.ok", "OK"},
            {"config.cancel", "Abbrechen"},
            {"config.reset.all", "Alles Rücksetzen..."},
            {"config.reset", "Rücksetzen"},
            {"config.key", "Shortcut"},
            {"config.code", "Aktion"},
            {"config.description", "Beschreibung"},
            {"config.tagname", "Tag-Name"},
            {"config.singletag", "Einzeltag"},
            {"config.doubletag", "Doppelter Tag"},
            {"config.newline", "Zeilenumbruch?"},
            {"config.wrap", "Ausgewählten Text einschließen?"},

            // Button configuration
            {"eventconfig.title", "Shortcuts konfigurieren"},
            {"eventconfig.properties", "Eigenschaften"},
            {"eventconfig.control", "Strg"},
            {"eventconfig.alt", "Alt"},
            {"eventconfig.shift", "Shift"},
            {"eventconfig.meta", "Metadaten"},
            {"eventconfig.keycode", "Tastencode"},
            {"eventconfig.ok", "OK"},
            {"eventconfig.cancel", "Abbrechen"},
            {"eventconfig.errormessage", "Falsche Tastenkombination"},

            // Occupied message
            {"shortkey.occupied", "Tastenkombination widerspricht sich mit einr anderen"},

            // Option
            {"shortkey.saveaspublished.description", "Als veröffentlicht Speichern"},
            {"helpfile.title", "Drasatia Content Studio Akürzungen"},
            {"helpfile.no.description", "&lt;Keine Beschreibung&gt;"}
    };
}
