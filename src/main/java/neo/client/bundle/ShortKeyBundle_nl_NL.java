/*
 * Supplies Dutch texts for the same shortcut, context-menu and dialog keys as ShortKeyBundle, one
 * row per key. Unlike the Danish, German and Norwegian classes, the constructor passes no base
 * name upward; it only hands the rows to put. Group markers such as // Actions sit between rows
 * and are ignored by the compiler, so the array holds only the key and text pairs. Some Dutch
 * texts reuse English words, for example Single tag for config.singletag and Line break inside
 * config.newline.
 */
package neo.client.bundle;

/**
 * Extends ECSResourceBundle, the same superclass as the English base class, and not ShortKeyBundle
 * itself, so no English row reaches this class through Java inheritance.
 */
public class ShortKeyBundle_nl_NL extends ECSResourceBundle {

    /**
     * With no explicit super call, the compiler inserts super(), so the superclass's no-argument
     * constructor runs before the field initializers, exactly as for the English base class.
     */
    public ShortKeyBundle_nl_NL() {
        // contents is filled by now even though it appears later in the source, since field
        // initializers run between the super() call and this statement. For example,
        // shortkey.copy.description maps to Kopiëren here and Copy in the base class; the ë is
        // written directly in the string, so the source must be compiled with an encoding that
        // preserves it.
        put(contents);
    }

    /**
     * Same key set as ShortKeyBundle, with one {key, text} pair per row. A few values match the
     * English text, for example rightclickmenu.previewInFrontpage and config.reset.
     * helpfile.no.description keeps the &lt; &gt; escapes so markup output shows literal angle
     * brackets. Extra spaces after some commas do not change the values.
     */
    final Object[][] contents = {
            // Actions
            {"shortkey.copy.description", "Kopiëren"},
            {"shortkey.paste.description", "Plakken"},
            {"shortkey.cut.description", "Knippen"},
            {"shortkey.deleteelement.description", "Verwijder geselecteerde element"},
            {"shortkey.open.description", "Open geselecteerde element"},

            // Manager components
            {"shortkey.manager.task", "Werkvenster"},
            {"shortkey.manager.archive", "Zoekvenster"},
            {"shortkey.manager.universal", "Universeel"},
            {"shortkey.manager.cutnpaste", "Kopiëren en plakken / diverse"},
            {"shortkey.manager.articleeditor", "Artikeleditor"},
            {"shortkey.manager.clip", "Kladblok"},
            {"shortkey.manager.userconfig", "Door de gebruiker gedefinieerde sneltoetsen voor XML tags"},

            // New Actions
            {"shortkey.moveToTaskContainer.description", "Kopieer geselecteerde element naar de actieve editor"},
            {"shortkey.insert.paragraph.description",  "Paragraaf invoegen (HTML tag)"},
            {"shortkey.insert.break.description",   "Line break invoegen (HTML tag)"},
            {"shortkey.undoedit.description", "Ongedaan maken wijziging"},
            {"shortkey.redoedit.description", "Herhaal wijziging"},
            {"shortkey.articlepanel.forward.description", "Ga naar volgende artikelvenster"},
            {"shortkey.articlepanel.backward.description", "Ga naar vorige artikelvenster"},
            {"shortkey.articlepanel.addarrayeditor.description", "Nieuw veld toevoegen in lijsteditor"},

            // Right-click menu
            {"rightclickmenu.open", "Openen"},
            {"rightclickmenu.delete", "Verwijderen"},
            {"rightclickmenu.deleteall", "Verwijder alle"},
            {"rightclickmenu.statistics", "Toon statistieken..."},
            {"rightclickmenu.previewInFrontpage", "Preview in front page"},

            // Configuration panel for short keys
            {"config.title", "Sneltoetsen instellen"},
            {"config.ok", "OK"},
            {"config.cancel", "Annuleren"},
            {"config.reset.all", "Standaardinstellingen..."},
            {"config.reset", "Reset"},
            {"config.key", "Sneltoetsen"},
            {"config.code", "Aktie"},
            {"config.description", "Omschrijving"},
            {"config.tagname", "Tag-tekst"},
            {"config.singletag", "Single tag"},
            {"config.doubletag", "Dubbele tag"},
            {"config.newline", "Line break na tag?"},
            {"config.wrap", "Geselecteerde tekst encapsuleren?"},

            // Button configuration
            {"eventconfig.title", "Configureer toetsencombinatie"},
            {"eventconfig.properties", "Functietoetsen"},
            {"eventconfig.control", "Ctrl"},
            {"eventconfig.alt", "Alt"},
            {"eventconfig.shift", "Shift"},
            {"eventconfig.meta", "Metadata"},
            {"eventconfig.keycode", "Toetsencombinatiecode"},
            {"eventconfig.ok", "OK"},
            {"eventconfig.cancel", "Annuleren"},
            {"eventconfig.errormessage", "Ongeldige toetsencombinatie"},

            // Occupied message
            {"shortkey.occupied", "Toetsencombinatie conflicteert met een andere"},

            // Option
            {"shortkey.saveaspublished.description", "Opslaan als gepubliceerd"},
            {"helpfile.title", "Drasatia Content Studio sneltoetsen"},
            {"helpfile.no.description", "&lt;geen omschrijving&gt;"}
    };
}
