/*
 * Supplies the English texts for keyboard shortcuts and their surrounding screens as {key, text}
 * rows, grouped by key prefix. Rows under shortkey.*.description name individual actions,
 * shortkey.manager.* names the groups shortcuts are listed under, rightclickmenu.* labels a
 * context menu, config.* labels the shortcut configuration panel and eventconfig.* labels the
 * dialog for entering one keystroke. The constructor hands the whole table to put in a single
 * call, and each locale class repeats these keys with its own texts.
 */
package neo.client.bundle;

/**
 * Extends ECSResourceBundle directly, whereas the SectionSearchBundle classes extend archive
 * bundle classes. The locale classes extend that same superclass rather than this one, so none of
 * them inherits these rows through Java subclassing.
 */
public class ShortKeyBundle extends ECSResourceBundle {

    /**
     * Takes no arguments and makes no explicit super call, so the superclass's no-argument
     * constructor runs first; the Danish, German and Norwegian classes instead pass the name
     * ShortKeyBundle.
     */
    public ShortKeyBundle() {
        // contents is declared below this constructor but is already filled here, because Java
        // runs field initializers right after the superclass constructor returns. Keys that share
        // a text, such as config.ok and eventconfig.ok, are still separate rows, so one dialog's
        // wording can change without touching the other.
        put(contents);
    }

    /**
     * Every key here also appears in each ShortKeyBundle locale class, so renaming one means
     * renaming it in all of them. The &lt; and &gt; in helpfile.no.description are entity escapes,
     * so markup output shows angle brackets around the text instead of reading a tag.
     */
    final Object[][] contents = {
            // Actions
            {"shortkey.copy.description", "Copy"},
            {"shortkey.paste.description", "Paste"},
            {"shortkey.cut.description", "Cut"},
            {"shortkey.deleteelement.description", "Delete highlighted element"},
            {"shortkey.open.description", "Open selected element"},

            // Manager components
            {"shortkey.manager.task", "Work window"},
            {"shortkey.manager.archive", "Search window"},
            {"shortkey.manager.universal", "Universal"},
            {"shortkey.manager.cutnpaste", "Copy and paste / misc."},
            {"shortkey.manager.articleeditor", "Article editor"},
            {"shortkey.manager.clip", "Clipboard"},
            {"shortkey.manager.userconfig", "User-defined shortcut keys for XML tags"},

            // New Actions
            {"shortkey.moveToTaskContainer.description", "Copy selected element to active editor"},
            {"shortkey.insert.paragraph.description", "Insert paragraph (HTML tag)"},
            {"shortkey.insert.break.description", "Insert line break (HTML tag)"},
            {"shortkey.undoedit.description", "Undo editing"},
            {"shortkey.redoedit.description", "Redo editing"},
            {"shortkey.articlepanel.forward.description", "Go to next article panel"},
            {"shortkey.articlepanel.backward.description", "Go to previous article panel"},
            {"shortkey.articlepanel.addarrayeditor.description", "Add new field in array editor"},

            // Right-click menu
            {"rightclickmenu.open", "Open"},
            {"rightclickmenu.delete", "Delete"},
            {"rightclickmenu.deleteall", "Delete all"},
            {"rightclickmenu.statistics", "Show statistics..."},
            {"rightclickmenu.previewInFrontpage", "Preview in front page"},

            // Configuration panel for short keys
            {"config.title", "Configure shortcut keys"},
            {"config.ok", "Ok"},
            {"config.cancel", "Cancel"},
            {"config.reset.all", "Reset all..."},
            {"config.reset", "Reset"},
            {"config.key", "Shortcut keys"},
            {"config.code", "Action"},
            {"config.description", "Description"},
            {"config.tagname", "Tag-text"},
            {"config.singletag", "Single tag"},
            {"config.doubletag", "Double tag"},
            {"config.newline", "Line break following tag?"},
            {"config.wrap", "Encapsulate selected text?"},

            // Button configuration
            {"eventconfig.title", "Configure keystroke"},
            {"eventconfig.properties", "Function keys"},
            {"eventconfig.control", "Ctrl"},
            {"eventconfig.alt", "Alt"},
            {"eventconfig.shift", "Shift"},
            {"eventconfig.meta", "Metadata"},
            {"eventconfig.keycode", "Keystroke code"},
            {"eventconfig.ok", "Ok"},
            {"eventconfig.cancel", "Cancel"},
            {"eventconfig.errormessage", "Invalid combination of keystrokes"},

            // Occupied message
            {"shortkey.occupied", "Key conflicts with another"},

            // Option
            {"shortkey.saveaspublished.description", "Save as published"},
            {"helpfile.title", "Drasatia Content Studio shortcuts"},
            {"helpfile.no.description", "&lt;No description&gt;"}
    };
}
