/*
 * Supplies Danish texts for the shortcut actions, their groups, the context menu, the shortcut
 * configuration panel and the keystroke dialog, under the keys ShortKeyBundle defines. The
 * constructor first passes the base name to the superclass and then hands all rows to put in one
 * call. The // lines inside the array only mark key groups and add nothing to the data.
 */
package neo.client.bundle;

/**
 * Extends ECSResourceBundle itself rather than ShortKeyBundle, so no English row is inherited
 * through subclassing; the locale shows up in this class only as the _da_DK suffix of its name.
 */
public class ShortKeyBundle_da_DK extends ECSResourceBundle {

    /**
     * Needs no arguments; the texts are fixed at compile time through the contents initializer.
     */
    public ShortKeyBundle_da_DK() {
        // The literal equals the simple name of the base class ShortKeyBundle with the _da_DK
        // suffix removed.
        super("ShortKeyBundle");
        // Runs after the field initializers, so contents is non-null although it is declared
        // further down. For example, shortkey.copy.description pairs with Kopier here where the
        // base class pairs it with Copy, while eventconfig.control keeps Ctrl in both. Because
        // this call comes last, the superclass constructor has finished before any row is added.
        put(contents);
    }

    /**
     * Keys must match ShortKeyBundle exactly, and only the second element of each pair is
     * translated. Some values, such as Ok, Ctrl, Alt and Shift, are identical to the English ones.
     * helpfile.no.description keeps its &lt; &gt; escapes like the base bundle.
     */
    final Object[][] contents = {
            // Actions
            {"shortkey.copy.description", "Kopier"},
            {"shortkey.paste.description", "Sæt ind"},
            {"shortkey.cut.description", "Klip"},
            {"shortkey.deleteelement.description", "Slet det markerede element"},
            {"shortkey.open.description", "Åbn det markerede element"},

            // Manager components
            {"shortkey.manager.task", "Arbejdsvindue"},
            {"shortkey.manager.archive", "Søgevindue"},
            {"shortkey.manager.universal", "Generelt"},
            {"shortkey.manager.cutnpaste", "Kopier og sæt ind"},
            {"shortkey.manager.articleeditor", "Artikeleditor"},
            {"shortkey.manager.clip", "Udklipsholder"},
            {"shortkey.manager.userconfig", "Brugerdefinerede genvejstaster til XML-kode"},

            // New Actions
            {"shortkey.moveToTaskContainer.description", "Kopier det valgte element til aktiv editor"},
            {"shortkey.insert.paragraph.description", "Indsæt afsnit (HTML-kode)"},
            {"shortkey.insert.break.description", "Indsæt linjeskift (HTML-kode)"},
            {"shortkey.undoedit.description", "Fortryd rediger"},
            {"shortkey.redoedit.description", "Gentag rediger"},
            {"shortkey.articlepanel.forward.description", "Næste artikelfaneblad"},
            {"shortkey.articlepanel.backward.description", "Forrige artikelfaneblad"},
            {"shortkey.articlepanel.addarrayeditor.description", "Tilføj nyt felt i listeeditor"},

            // Right-click menu
            {"rightclickmenu.open", "Åbn"},
            {"rightclickmenu.delete", "Slet"},
            {"rightclickmenu.deleteall", "Slet alt"},
            {"rightclickmenu.statistics", "Vis statistik..."},
            {"rightclickmenu.previewInFrontpage", "Preview"},

            // Configuration panel for short keys
            {"config.title", "Tildel genvejstaster"},
            {"config.ok", "Ok"},
            {"config.cancel", "Annuller"},
            {"config.reset.all", "Nulstil alle..."},
            {"config.reset", "Nulstil"},
            {"config.key", "Genvejstaster"},
            {"config.code", "Kommando"},
            {"config.description", "Beskrivelse"},
            {"config.tagname", "Kodetekst"},
            {"config.singletag", "Enkelt kode"},
            {"config.doubletag", "Dobbelt kode"},
            {"config.newline", "Linjeskift efter kode?"},
            {"config.wrap", "Indkapsel valgte tekst?"},

            // Button configuration
            {"eventconfig.title", "Tildel taster"},
            {"eventconfig.properties", "Funktionstaster"},
            {"eventconfig.control", "Ctrl"},
            {"eventconfig.alt", "Alt"},
            {"eventconfig.shift", "Shift"},
            {"eventconfig.meta", "Meta-data"},
            {"eventconfig.keycode", "Tegn"},
            {"eventconfig.ok", "Ok"},
            {"eventconfig.cancel", "Annuller"},
            {"eventconfig.errormessage", "Ugyldig kombination af tegn"},

            // Occupied message
            {"shortkey.occupied", "Kombination bruges allerede"},

            // Option
            {"shortkey.saveaspublished.description", "Gem som publiceret"},
            {"helpfile.title", "Drasatia Content Studio genvejstaster"},
            {"helpfile.no.description", "&lt;Dk beskrivelse&gt;"}
    };
}
