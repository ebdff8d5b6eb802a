/*
 * Supplies English text for the section editor: its work desk and web desk tables, the publish,
 * preview and undo actions with their shortcut descriptions, error dialogs, lock handling and
 * section statistics. The constructor hands the contents rows to ECSResourceBundle, and every
 * value in the table is a String.
 */
package neo.client.bundle;

public class SectionEditorBundle extends ECSResourceBundle {

    /**
     * Takes no arguments and passes no base name, unlike ScheduleBundle_no_NO and the named
     * SearchStorageBundle locales; Java inserts the no-argument superclass call.
     */
    public SectionEditorBundle() {
        // The table is built by now because field initializers run right after the implicit super
        // call; the rows reach the superclass only through this call.
        put(contents);
    }

    /**
     * Some values carry markup or markers that stay literal text here: "error.list.full.text" and
     * "error.priority.message" start with "<html>" and use "<br>", while "preview.all.tooltip",
     * "error.onwebdesk.message" and "error.preview.message" contain "<br>" without that prefix.
     * "webdesk.huge.warning" holds "__" and "locktaken.dialog.message" holds "$1" and "$2", which
     * nothing in this class replaces. The two quoted parts of "locktaken.dialog.message" are
     * joined with + into one constant at compile time. Keys such as "section.statistice.pageviews"
     * must be used as spelled, although "section.statistics.from" is spelled differently.
     */
    final Object contents[][] = {
        {"label.id",        "ID:"},
        {"label.source",    "Source:"},
        {"label.sourceid",  "Source ID:"},
        {"workdesk",        "Desk"},
        {"workdesk.title",  "Title"},
        {"workdesk.type",   "Type"},
        {"workdesk.section", "Section"},
        {"workdesk.delivered", "Submitted"},
        {"workdesk.table.title", "Work desk"},
        {"webdesk",            "Web desk"},
        {"webdesk.title",      "Title"},
        {"webdesk.publishtime", "Time"},
        {"webdesk.hits",       "Hits"},
        {"webdesk.element.template", "Element template"},
        {"webdesk.elementLayout", "Column template"},
        {"webdesk.the_rest",   "the rest"},
        {"webdesk.sort",       "Sort"},
        {"webdesk.sort.alphabetically",  "Alphabetically"},
        {"webdesk.sort.date",            "By date"},
        {"webdesk.activate.date",        "Activate:"},
        {"webdesk.expire.date",          "Expire:"},
        {"timecontrol.title",            "Edit time control"},
        {"webdesk.huge.warning",       "Warning: More than __ articles on desk!"},

        {"publish",            "Publish"},
        {"preview",            "Preview"},
        {"preview.tooltip",    "Preview the section in a browser"},
        {"preview.all",        "Preview all"},
        {"preview.all.tooltip",   "Preview the section, <br>including your unsaved articles as published"},
        {"undo",               "Undo"},
        {"shortkey.publish.description", "Publish section"},
        {"shortkey.undo.description",    "Undo changes in section"},
        {"shortkey.preview.description", "Preview section"},
        {"shortkey.window.title",        "Section editor"},


        //errors
        //addarticle
        {"error.addArticle.title", "error"},
        {"error.button.ok",        "Ok"},
        {"button.cancel",          "cancel"},
        {"button.clear",           "clear"},
        {"error.addArticle.exist.webdesk",  "Article already added to web desk"},
        {"error.addArticle.exist.workdesk", "Article already added to work desk"},

        //export
        {"error.save.export.title", "Error while exporting section"},
        {"error.save.export.text",  "Error:"},

        //full list
        {"error.list.full.title",   "Error!"},
        {"error.list.full.text",
            "<html>The list is full! To add an article<br>you must create room for it by removing another."},

        //priority
        {"error.priority.title",    "Error occurred"},
        {"error.priority.message",
        "<html>Two articles cannot be saved with the same priority<br>unless this priority is 0!<br>Please change priority and try again!"},

        //publish from workdesk
        {"error.onwebdesk.title",    "Error while adding article to work desk"},
        {"error.onwebdesk.message",
            "This article occurs several times on the web desk<br>and cannot be added to work desk!"},

        //preview
        {"error.preview.title",    "Error during preview"},
        {"error.preview.message",
            "A server error occurred while trying to preview this section!<br>Please contact system administrator if this problem continues!"},

        //save
        {"error.save.title",  "Error while saving section"},
        {"error.save.message", "An error occurred while saving this section!"},

        {"releaseLock",            "Release lock"},
        {"layouts.help.title",     "Grid layout descriptions"},
        {"layouts.nodescription",  "no description"},
        {"section.statistice.pageviews", "Page views: "},
        {"section.statistice.persentage_of_total", "% of tot.: "},
        {"section.statistics.from", "From: "},
        {"section.statistics.to",   "To: "},
        {"section.statistics.toggle.tooltip",  "Toggle statistics"},
        {"section.statistics.refresh.tooltip", "Refresh statistics"},
        {"locktaken.dialog.title",   "Server has locked object"},
        {"locktaken.dialog.message",
            "The server has locked the section \"$1\" with ID $2.<br>" +
            "Any changes you have made have been reverted!"},
    };
}
