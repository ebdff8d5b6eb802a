/*
 * Provides the German section editor texts as a table of key and text pairs, registered with the
 * ECSResourceBundle superclass when an instance is built. Construction runs in three steps: the
 * superclass constructor is called with the name SectionEditorBundle, the field initializer fills
 * contents, and put registers the table. The rows use the same keys as the other section editor
 * bundles here, covering labels, both desks, tool bar, shortcuts, buttons, errors, lock and
 * statistics texts. Some German characters are written as Unicode escapes and others are typed
 * directly, which yields the same strings.
 */
package neo.client.bundle;

/**
 * Bundle for german texts in the section editor.
 * 
 */
public class SectionEditorBundle_de_DE extends ECSResourceBundle
{
	/**
	 * The explicit super call must be the first statement, as Java requires. The contents
	 * initializer runs right after that call returns. By the time put(contents) executes, the
	 * array is therefore already populated rather than null. The comment split across two lines
	 * after the super call belongs to that call.
	 */
	public SectionEditorBundle_de_DE()
	{
		// Value = German text
		super( "SectionEditorBundle" ); // Key used for
		// inheritance
		put( contents );
	}

	/**
	 * The compiler turns Unicode escapes, such as those in preview.all and
	 * shortkey.undo.description, into characters, so at runtime they match text typed with ü or Ä.
	 * Parts joined with + are merged at compile time. For example, the undo description becomes
	 * one sentence ending "rückgängig machen.", with the space taken from the end of its first
	 * part. The value of error.save.message begins with a space that is part of the text. The
	 * statistics labels end in a space after the colon. The last row closes the array without a
	 * trailing comma, so a new final row needs a comma added before it.
	 */
	final Object[][] contents = { // Labels
		{"label.id",                                    "ID:"}, 
		{"label.source",                                "Quelle:"}, 
		{"label.sourceid",                              "Quelle-ID:"}, 
		// Left side
		{"workdesk",                                    "Tisch"}, 
		{"workdesk.title",                              "Titel"}, 
		{"workdesk.type",                               "Typ"}, 
		{"workdesk.section",                            "Ressort"},
		{"workdesk.delivered",                          "Beantragt"}, 
		{"workdesk.table.title",                        "Arbeitstisch"}, 
		// Right side
		{"webdesk",                                     "Web-Tisch"}, 
		{"webdesk.title",                               "Titel"}, 
		{"webdesk.publishtime",                         "Zeit"}, 
		{"webdesk.hits",                                "Treffer"}, 
		{"webdesk.element.template",                    "Elementvorlage"},
		{"webdesk.elementLayout",                       "Ressort-Vorlage"},
		{"webdesk.the_rest",                            "Rest"},
		{"webdesk.sort",                                "Sortierung"},
		{"webdesk.sort.alphabetically",                 "Alphabetisch"}, 
		{"webdesk.sort.date",                           "Bis zum Datum:"}, 
		{"webdesk.activate.date",                       "Aktivieren:"}, 
		{"webdesk.expire.date",                         "Enden:"},
		{"timecontrol.title",                           "Zeitkontrolle editieren"},
		{"webdesk.huge.warning",                        "Hinweis: Es sind mehr als __ Artikel auf dem Tisch!"}, 
		// Tool bar
		{"publish",                                   "Veröffentlicht"}, 
		{"preview",                                   "Vorschau"}, 
		{"preview.tooltip",                           "Vorschau des Ressorts im Browser."}, 
		{"preview.all",                               "Vorschau f\u00fcr alle"},
		{"preview.all.tooltip",                         "Vorschau des Ressorts, <br>und Ihrer nicht gespeicherten Artikel als veröffentlicht."},
		{"undo",                                      "Rückgängig"},
		// Shortcuts keys
		{"shortkey.publish.description",                "Ressort veröffentlichen."}, 
		{"shortkey.undo.description",                   "\u00c4nderung in dem Ressort r\u00fcckg\u00e4ngig " + "machen."}, 
		{"shortkey.preview.description",                "Vorschau des Ressorts."}, 
		{"shortkey.window.title",                       "Ressort-Editor"},
		// Buttons
		{"error.addArticle.title",                      "Fehler"}, 
		{"error.button.ok",                             "OK"}, 
		{"button.cancel",                               "Abbrechen"}, 
		{"button.clear",                                "Löschen"},
		{"error.addArticle.exist.webdesk",              "Der Artikel wurde schon dem Web-Tisch zugefügt"}, 
		{"error.addArticle.exist.workdesk",             "Der Artikel wurde schon dem Arbeitstisch zugefügt."}, 
		{"error.save.export.title",                     "Fehler beim Exportieren des Ressorts"}, 
		{"error.save.export.text",                      "Fehler:"}, 
		{"error.list.full.title",                       "Fehler!"}, 
		{"error.list.full.text",                        "<html>Die Liste ist voll! Um ein Artikel hinzuzufügen"
			+ "<br>müssen Sie einen anderen verschieben bzw. löschen."}, 
		{"error.priority.title",                        "Ein Fehler ist aufgetreten!"}, 
		{"error.priority.message",                      "<html>Zwei Artikel mit der gleicher Priorität können nicht gespeichert werden, "
			+ "<br>außer ihre Priorität ist gleich 0!"
			+ "<br>Bitte ändern Sie die Priorität und versuchen Sie ein noch einmal!"}, 
		{"error.onwebdesk.title",                       "Fehler bei Hinzufügen des Artikel zum Arbeitstisch." },
		{"error.onwebdesk.message",                     "Dieser Artikel tritt mehrmals auf dem Web-Tisch auf" 
			+ "<br>und kann dem Arbeitstisch nicht hinzugefügt werden!"}, 
		{"error.preview.title",                         "Fehler während der Vorschau."}, 
		{"error.preview.message",                       "Bei der Vorschau des Ressorts ist ein Serverfehler aufgetreten!" 
			+ "<br>Bitte wenden Sie sich an Ihren Systemadministrator wenn sich dieser Fehler wiederholt!"}, 
		{"error.save.title",                            "Fehler während der Speicherung des Ressorts."}, 
		{"error.save.message",                          " Während der Speicherung des Ressorts ist ein Fehler aufgetreten!"}, 
		{"releaseLock",                                 "Freigeben"}, 
		{"layouts.help.title",                          "Layout Beschreibung!"}, 
		{"layouts.nodescription",                       "Keine Beschreibung!"}, 
		{"section.statistice.pageviews",                "Seitenansicht: "}, 
		{"section.statistice.persentage_of_total",      "% von insgesamt: "}, 
		{"section.statistics.from",                     "Von: "}, 
		{"section.statistics.to",                       "Bis: "},
		{"section.statistics.toggle.tooltip",           "Toggle statistic"}, 
		{"section.statistics.refresh.tooltip",          "Statistik aktualisieren."}, 
		{"locktaken.dialog.title",                      "Server hat das Objekt gesperrt"}, 
		{"locktaken.dialog.message",                     "Der Server hat diesen Aschnitt gesperrt \"$1\" mit id $2.<br>"
		 + "Die Änderungen die Sie gemacht haben wurden zurückgesetzt!"} };
}
