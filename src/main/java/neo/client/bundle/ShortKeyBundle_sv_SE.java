/*
 * Supplies Swedish texts for the keys of ShortKeyBundle. The constructor passes the base bundle
 * name to the superclass and then registers the key/text table with put. The table covers shortcut
 * descriptions, the names of the shortcut-manager groups, right-click menu entries, the shortcut
 * configuration dialog, the key-combination dialog and the help-file heading.
 */
package neo.client.bundle;

public class ShortKeyBundle_sv_SE extends ECSResourceBundle
{
    /**
     * Java runs the initializer of contents after the super call returns and before the rest of
     * this body. So put receives the filled table, even though the field is declared below the
     * constructor.
     */
    public ShortKeyBundle_sv_SE()
    {
        // The string is the base bundle name without the locale suffix, the same pattern the other
        // locale classes in this package use.
        super("ShortKeyBundle");

        // Registration happens once, at construction; the table is not touched again in this
        // class.
        put(contents);
    }

    /**
     * Each row is a two-element array, key first and Swedish text second. Different keys may share
     * a text, as config.ok and eventconfig.ok both do with OK; they stay separate rows so each can
     * be changed alone. The helpfile.no.description text is written with HTML character entities,
     * so its angle brackets appear only where the text is rendered as markup.
     */
    final Object[][] contents = {
            { "shortkey.copy.description", "Kopiera" },
            { "shortkey.paste.description", "Klistra in" },
            { "shortkey.cut.description", "Klipp ut" },
            { "shortkey.deleteelement.description", "Radera markerat" },
            { "shortkey.open.description", "Öppna" },
            { "shortkey.manager.task", "Arbetsyta" },
            { "shortkey.manager.archive", "Sökfönster" },
            { "shortkey.manager.universal", "Allmänna" },
            { "shortkey.manager.cutnpaste", "Kopiera och klistra in / diverse" },
            { "shortkey.manager.articleeditor", "Redigera artiklar" },
            { "shortkey.manager.clip", "Klippbord" },
            { "shortkey.manager.userconfig", "Egna kortkommandon för xml-taggar" },
            { "shortkey.moveToTaskContainer.description", "Kopiera till aktiv arbetsyta" },
            { "shortkey.insert.paragraph.description", "Sätt in stycke (p)" },
            { "shortkey.insert.break.description", "Sätt in radbrytning (br)" },
            { "shortkey.undoedit.description", "Ångra" },
            { "shortkey.redoedit.description", "Gör om" },
            { "shortkey.articlepanel.forward.description", "Gå till nästa artikelflik" },
            { "shortkey.articlepanel.backward.description", "Gå till föregående artikelflik" },
            { "shortkey.articlepanel.addarrayeditor.description", "Lägg till nytt fält i listan" },
            { "rightclickmenu.open", "Öppna" },
            { "rightclickmenu.delete", "Radera" },
            { "rightclickmenu.deleteall", "Radera alla" },
            { "rightclickmenu.statistics", "Visa statistik ..." },
            { "rightclickmenu.previewInFrontpage", "Visa på förstasida" },
            { "config.title", "Anpassa kortkommandon" },
            { "config.ok", "OK" },
            { "config.cancel", "Avbryt" },
            { "config.reset.all", "Återställ alla ..." },
            { "config.reset", "Återställ" },
            { "config.key", "Kortkommandon" },
            { "config.code", "Åtgärd" },
            { "config.description", "Beskrivning" },
            { "config.tagname", "Tagg-text" },
            { "config.singletag", "Enkeltagg" },
            { "config.doubletag", "Dubbeltagg" },
            { "config.newline", "Radbrytning efter tagg?" },
            { "config.wrap", "Omsluta markerad text?" },
            { "eventconfig.title", "Anpassa kommando" },
            { "eventconfig.properties", "Funktionstangenter" },
            { "eventconfig.control", "Ctrl" },
            { "eventconfig.alt", "Alt" },
            { "eventconfig.shift", "Shift" },
            { "eventconfig.meta", "Cmd" },
            { "eventconfig.keycode", "Tangent" },
            { "eventconfig.ok", "OK" },
            { "eventconfig.cancel", "Avbryt" },
            { "eventconfig.errormessage", "Ogiltig tangentkombination" },
            { "shortkey.occupied", "Tangentkombination upptagen" },
            { "shortkey.saveaspublished.description", "Spara som publicerad" },
            { "helpfile.title", "Kortkommandon" },
            { "helpfile.no.description", "&lt;Ingen beskrivning&gt;"
        }
    };
};
