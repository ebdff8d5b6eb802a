/*
 * Supplies Norwegian texts for the shortcut actions, their group names, the context menu, the
 * shortcut configuration panel and the keystroke dialog. The constructor passes the base name
 * ShortKeyBundle to the superclass and then hands every row to put in one call. The row for
 * shortkey.saveaspublished.description lacks a space after its comma, which changes nothing in the
 * value. Modifier labels Ctrl, Alt and Shift stay as in English, while eventconfig.meta is
 * shortened to Meta.
 */
package neo.client.bundle;

/**
 * Extends ECSResourceBundle rather than ShortKeyBundle, so the English rows are not Java members
 * of this class; the _no_NO suffix of the class name is the only mention of the locale here.
 */
public class ShortKeyBundle_no_NO extends ECSResourceBundle {

    /**
     * Takes no arguments; every instance builds its own contents array with the same rows.
     */
    public ShortKeyBundle_no_NO() {
        // The literal is the base class's simple name, this class's name minus its _no_NO suffix.
        super("ShortKeyBundle");
        // Field initializers have already run when this line executes, so contents holds all rows
        // although it is declared after the constructor. For instance, rightclickmenu.deleteall
        // yields Slett alle here and Delete all in the base class, while the Danish class gives
        // Slett alt.
        put(contents);
    }

    /**
     * Keys must stay identical to ShortKeyBundle so each action, menu item and dialog label has a
     * Norwegian text; only the second element of each row is translated. helpfile.no.description
     * keeps &lt; and &gt; as entity escapes.
     */
    final Object[][] contents = {
            // Actions
            {"shortkey.copy.description", "Kopier"},
            {"shortkey.paste.description", "Lim inn"},
            {"shortkey.cut.description", "Klipp ut"},
            {"shortkey.deleteelement.description", "Slett merket element"},
            {"shortkey.open.description", "Åpne valgt element"},

            // Manager components
            {"shortkey.manager.task", "Arbeidsvindu"},
            {"shortkey.manager.archive", "Søkevinduet"},
            {"shortkey.manager.universal", "Universelle"},
            {"shortkey.manager.cutnpaste", "Klipp og lim / diverse"},
            {"shortkey.manager.articleeditor", "Redigeringsvindu for artikler"},
            {"shortkey.manager.clip", "Utklippstavlen"},
            {"shortkey.manager.userconfig", "Egendefinerte hurtigtaster for XML-tagger"},

            // New Actions
            {"shortkey.moveToTaskContainer.description", "Kopier valgt element til aktivt arbeidsvindu"},
            {"shortkey.insert.paragraph.description", "Sett inn avsnitt (HTML-tag)"},
            {"shortkey.insert.break.description", "Sett inn linjeskift (HTML-tag)"},
            {"shortkey.undoedit.description", "Angre redigering"},
            {"shortkey.redoedit.description", "Gjør om redigering"},
            {"shortkey.articlepanel.forward.description", "Gå til neste artikkelarkfane"},
            {"shortkey.articlepanel.backward.description", "Gå til forrige artikkelarkfane"},
            {"shortkey.articlepanel.addarrayeditor.description", "Legg til nytt felt i redigeringsvindu for lister"},

            // Right-click menu
            {"rightclickmenu.open", "Åpne"},
            {"rightclickmenu.delete", "Slett"},
            {"rightclickmenu.deleteall", "Slett alle"},
            {"rightclickmenu.statistics", "Vis statistikk..."},
            {"rightclickmenu.previewInFrontpage", "Forhåndsvis i forside"},

            // Configuration panel for short keys
            {"config.title", "Konfigurer hurtigtaster"},
            {"config.ok", "OK"},
            {"config.cancel", "Avbryt"},
            {"config.reset.all", "Tilbakestill alle..."},
            {"config.reset", "Tilbakestill"},
            {"config.key", "Hurtigtast"},
            {"config.code", "Hendelse"},
            {"config.description", "Beskrivelse"},
            {"config.tagname", "Tag-tekst"},
            {"config.singletag", "Enkel tag"},
            {"config.doubletag", "Dobbel tag"},
            {"config.newline", "Linjeskift etter tag?"},
            {"config.wrap", "Omslutte merket tekst?"},

            // Button configuration
            {"eventconfig.title", "Konfigurer tast"},
            {"eventconfig.properties", "Funksjonstaster"},
            {"eventconfig.control", "Ctrl"},
            {"eventconfig.alt", "Alt"},
            {"eventconfig.shift", "Shift"},
            {"eventconfig.meta", "Meta"},
            {"eventconfig.keycode", "Tastekode"},
            {"eventconfig.ok", "OK"},
            {"eventconfig.cancel", "Avbryt"},
            {"eventconfig.errormessage", "Ugyldig tastekombinasjon"},

            // Occupied message
            {"shortkey.occupied", "Tastekombinasjonen er opptatt"},

            // Option
            {"shortkey.saveaspublished.description","Lagre som publisert"},
            {"helpfile.title", "Drasatia Content Studio hurtigtaster"},
            {"helpfile.no.description", "&lt;Ingen beskrivelse&gt;"}
    };
}
