/*
 * Supplies the German (Germany) display texts for the article editor as a table of key and text
 * pairs. The constructor first hands the name "ArticleEditorBundle" to the ECSResourceBundle
 * superclass, then passes the contents table to the inherited put method. What is done with that
 * name and those rows is decided in the superclass. The table is an instance field, so Java fills
 * it in before the constructor body runs, and each instance builds its own array. Several texts
 * carry $1 and $2 markers or start with <html>, and this class stores them exactly as written.
 */
package neo.client.bundle;

/**
 * Carries no lookup code of its own: apart from the constructor and the contents field, its
 * behaviour comes from ECSResourceBundle. The class name ends with the de_DE language and country
 * codes. The key strings are what callers ask for, so a key renamed here no longer matches a
 * caller that still uses the old spelling.
 */
public class ArticleEditorBundle_de_DE extends ECSResourceBundle {

    /**
     * Public and without parameters, so the bundle can be created with a plain new or by
     * reflection such as Class.getDeclaredConstructor().newInstance() without supplying arguments.
     * By the time this body starts, Java has already run the superclass constructor and then the
     * field initializer for contents, so the array is complete here.
     */
    public ArticleEditorBundle_de_DE() {
        // Passes the bundle name string to the superclass, and Java requires this call to come
        // first. While the superclass constructor runs, the contents field of this object is still
        // null. Any call from the superclass constructor that reached this object, for example
        // through an overridable method, would therefore see null rather than the German rows.
        super("ArticleEditorBundle");
        // Registers the table with the inherited put method. This works because statements in the
        // constructor body run after every field initializer, so contents is fully built at this
        // point. Each row is an Object array of two Strings, key first and German text second. For
        // example, contents[8] is {"button.save", "Speichern als"}, so once put has stored it the
        // key button.save leads to the text Speichern als.
        put(contents);
    }
    
    /**
     * Key and text pairs, one two-element row per entry. Because the field is final but not
     * static, the array is built once per instance, and because it has no access modifier, other
     * classes in neo.client.bundle can reach it. Entries such as categoryTab.suggestedCategories
     * and locktaken.dialog.message keep $1 and $2 markers that this class never replaces, so
     * whatever displays them must supply the values. Texts such as error.fieldsize.toobig and
     * error.save.relations.someRelations.text end with a space, so text appended by the caller
     * follows directly. The key metatab.section.publish_in_section is written with a lowercase t,
     * unlike the metaTab keys around it.
     */
    final Object [][] contents = {
    		{"default.title.new",						"<Neuer Artikel>"},
    		{"default.title.old",						"Artikel"},
    		{"default.id.new",							"<neu>"},
    		{"header.source",							"Quelle:"},
    		{"header.sourceid",							"Quelle-ID:"},
    		{"header.id",								"ID:"},
    		{"button.preview",							"Vorschau"},
    		{"button.createLink",						"Link anlegen"},
    		{"button.save",								"Speichern als"},
    		{"button.word",								"Öffnen in Word"},
    		{"button.copy",								"Kopieren"},
    		{"statecombobox.save.tooltip",				"Stellen Sie den Status ein, in dem der Artikel gespeichert werden soll."},
    		{"metaTab.info.header",						"Allgemein"},
    		{"metaTab.info.homeSection",				"Ressort:"},
    		{"metaTab.info.articleType",				"Artikel Typ:"},
    		{"metaTab.info.comment",					"Kommentar:"},
    		{"metaTab.info.mainArticle",				"Hauptdokument:"},
    		{"metaTab.info.hidden",						"Versteckter Artikel:"},
    		{"metaTab.info.articletype_invalid.title",	"Unzulässiger Artikeltyp"},
    		{"metaTab.info.articletype_invalid.message","Der ausgewählte Artikeltyp ist für die folgende Ressorts unzulässig:"},
    		{"metaTab.info.articletype_invalid.publication",  "Veröffentlicht:"},
    		{"metaTab.info.articletype_invalid.section","Ressort:"},
    		{"metaTab.section.header",					"Ressort"},
    		{"metaTab.section.button.delete",			"Löschen"},
    		{"metaTab.section.button.add",				"Hinzufügen"},
    		{"metaTab.section.error.homesection",		"Haupressort ist unzulässig"},
    		{"metatab.section.publish_in_section",		"In Sektion(en) publizieren"},
    		{"metaTab.topic.header",					"Themen"},
    		{"metaTab.topic.button.delete",				"Löschen"},
    		{"metaTab.topic.button.add",				"Hinzufügen"},
    		{"metaTab.date.header",						"Verlauf"},
    		{"metaTab.date.activate.header",			"Aktiviert"},
    		{"metaTab.date.activate.from",				"Von:"},
    		{"metaTab.date.activate.to",				"Bis:"},
    		{"metaTab.date.published",					"Veröffentlicht"},
    		{"metaTab.date.lastChanged",				"Letzte Änderung"},
    		{"metaTab.author.header",					"Autor"},
    		{"metaTab.author.tooltip",					"Autoren dieses Artikels"},
    		{"metaTab.date.tooltip",					"Zeitinformationen"},
    		{"metaTab.section.tooltip",					"Artikel gehört in das Ressort"},
    		{"metaTab.topic.tooltip",					"Thema dieses Artikel"},
    		{"metaTab.info.tooltip",					"Allgemeine Informationen"},
    		{"metaTab.keyword.tooltip",					"Schlüsselwörter"},
    		{"metaTab.category.tooltip",				"Kategorien"},
    		{"metaTab.comment.tooltip",					"<html>Ein Kommentar wurde geschrieben.<br>Klicken Sie es an um es zu sehen.</html>"},
    		{"metaTab.history.header",					"Verlauf"},
    		{"filemenu.newarticle",						"Artikel"},
    		{"keywordTab.addkeyword_button",			"Einfügen"},
    		{"keywordTab.header",						"Schlüsselwörter"},
    		{"keywordTab.modifier.title",				"Schlüsselwörter"},
    		{"keywordTab.modifier.ok",					"OK"},
    		{"keywordTab.modifier.cancel",				"Abbrechen"},
    		{"keywordTab.modifier.description",			"Schlüsselwörter im Artikel"},
    		{"keywordTab.modifier.header",				"Wählen Sie aus der Liste"},
    		{"keywordTab.modifier.delete",				"Löschen"},
    		{"keywordTab.modifier.moveShortkey",		"Kopiert Schlüsselwort aus der Liste zum Artikel"},
    		{"keywordTab.deleteShortkey",				"Entfernt Schlüsselwort vom Artikel"},
    		{"keywordTab.tooltip.add_button",			"Fügen Sie geschriebenes Schlüsselwort hinzu"},
    		{"keywordTab.tooltip.pick_button",			"Öffnen Sie das Fenster um das Schlüsselwort hinzuzufügen/zu löschen"},
    		{"categoryTab.header",						"Kategorien"},
    		{"categoryTab.dialog.title",				"Hinzufügen/Löschen von Kategorien"},
    		{"categoryTab.categoryroot",				"Kategorien"},
    		{"categoryTab.suggestedCategories",			"Basierend auf Suche nach $1 hat das System $2 Kategorie vorgeschlagen."},
    		{"shortkey.traversemeta.description",		"Meta Daten im Informationsfeld durchsuchen"},
    		{"shortkey.previewarticle.description",		"Artikelvorschau"},
    		{"shortkey.createLink.description",			"Link erstellen"},
    		{"shortkey.save.description",				"Artikel speichern"},
    		{"shortkey.publishNowPlugin.description",	"Artikel jezt publizieren."},
    		{"shortkey.updateSavePlugin.description",	"Publizieren und Datum aktualisieren."},
    		{"shortkey.saveaspublished.description",	"Als veröffentlicht speichern"},
    		{"shortkey.openRelatedObject.description",	"Ähnliche Artikel öffnen"},
    		{"shortkey.deleteRelation.description",		"Ähnliche Artikel löschen"},
    		{"shortkey.editRelation.description",		"Beziehung bearbeiten"},
    		{"error.save.export.title",					"Beim Artikelexport ist ein Fehler aufgetreten."},
    		{"error.save.export.text",					"Fehlermeldung:"},
    		{"error.save.default.title",				"Fehler beim Speichern des Artikels."},
    		{"error.save.default.text",					"Der Artikel konnte nicht gespeichert werden."},
    		{"error.save.illegalInput.title",			"Artikel kann nicht gespeichert werden, unzulässig"},
    		{"error.save.illegalInput.text",			""},
    		{"error.save.relations.text",				"Beim Speichern der Beziehung ist ein Fehler aufgetreten."},
    		{"error.save.relations.someRelations.header","Einige Beziehungen wurden nicht gespeichert."},
    		{"error.save.relations.someRelations.text",	"Beziehung gespeichert mit ID "},
    		{"error.save.relations.someRelations.solution","Das Objekt wurde eventuell gelöscht."},
    		{"error.save.button.ok",					"OK"},
    		{"error.openinword.message",				"<html>Sie haben diesen Artikel für die Bearbeitung in Microsoft Word geöffnet.<br>Sie müssen das Ressort in Word schließen, bevor Sie speichern können!"},
    		{"error.openinword.title",					"Artikel geöffnet für die Bearbeitung in Word."},
    		{"error.save.titlemissing",					"Das Titelfeld des Artikels muss ein Text enthalten. Titelfeld:"},
    		{"error.save.activationdate",				"Ablaufdatum ist vor dem Aktivierungsdatum.<br>Bitte korrigieren Sie es und versuchen Sie erneut!"},
    		{"error.articletype.title",					"Fehler beim Artikeltyp"},
    		{"error.articletype.message",				"<html>Beim gewählten Artikeltyp ist ein Fehler aufgetreten.<br> Bitte wenden Sie sich an Ihren Systemadministrator."},
    		{"error.fieldsize.toobig",					"Das Feld ist zu klein. Maximal erlaubte Buchstabenanzahl: "},
    		{"error.field.empty",						"Geben Sie einen Wert ein!"},
    		{"error.change_homepub.title",				"Fehler beim Ändern des Artikels."},
    		{"error.change_homepub.message",			"Sie haben keine ausreichenden Rechte, um die Hauptpublikation dieses Artikels zu ändern."},
    		{"error.addsection.title",					"Fehler beim Ändern des Artikels."},
    		{"error.addsection.message",				"<html>Sie haben keine Rechte, dieses Ressort hinzuzufügen.<br>Der ausgewählte  Artikel ist in der Publikation, zu der dieses Ressort gehört, nicht vorhanden."},
    		{"error.addvirtualsection.message",			"Virtuelle Ressorts sind hier nicht erlaubt."},
    		{"error.addsection.noright",				"<html>Sie haben keine Rechte, dieses Ressort hinzuzufügen"},
    		{"error.deletetopic.title",					"Fehler beim Löschen des Themas."},
    		{"error.deletetopic.message",				"<html>Sie können dieses Thema nicht löschen!<br>Dieser Artikel ist der Hauptartikel vom Thema, das Sie versuchen, zu löschen."},
    		{"error.addlink.title",						"Link erstellen fehlgeschlagen"},
    		{"error.addlink.message",					"<html>Relatierte Objecte sind von einen anderen Benutzer geschlossen!<br>Sie können kein Link erstellen vor dem anderen Benutzer der Artikel speichert."},
    		{"info.no_articletypehelp.title",			"Artikeltyp Info"},
    		{"info.no_articletypehelp.message",			"Es gibt keinen Hilfetext für diesen Artikeltyp!"},
    		{"textEditor.error.field",					"Feld:"},
    		{"textEditor.error.line",					"Reihe:"},
    		{"textEditor.error.column",					"Spalte:"},
    		{"textEditor.error.title",					"Falsche Syntax in Feldern"},
    		{"menu.title",								"Artikel"},
    		{"menu.copyArticle",						"Artikel kopieren"},
    		{"menu.regretEdit",							"Artikel wiederherstellen"},
    		{"menu.validateXML",						"XML bestätigen"},
    		{"menu.view_articlelog",					"Artikel Log ansehen"},
    		{"menu.articlelog",							"Artikel Log"},
    		{"menu.articlelog.user",					"Benutzer"},
    		{"menu.articlelog.date",					"Datum"},
    		{"menu.articlelog.time",					"Zeit"},
    		{"menu.articlelog.description",				"Beschreibung"},
            {"menu.suggest_relations",                  "Schlagen Sie ähnlichen Artikel vor."},
    		{"rightmenu.editObject",					"Öffnen"},
    		{"rightmenu.editRelatedObject",				"Beziehung bearbeiten"},
    		{"rightmenu.delete",						"Löschen"},
    		{"targetModifier.ok", 						"OK"},
    		{"targetModifier.cancel", 					"Abbrechen"},
    		{"targetModifier.title", 					"Ziel setzen"},
    		{"id",										"ID:"},
            {"alignment",                               "Ausrichtung:"},
            {"alignment.left",                          "Linksbündig"},
            {"alignment.center",                        "Zentriert"},
            {"alignment.right",                         "Rechtsbündig"},
    		{"caption",									"Überschrift"},
    		{"alttext",									"Alt-Text:"},
    		{"version",									"Version:"},
    		{"ok",										"OK"},
    		{"cancel",									"Abbrechen"},
    		{"clear",									"Klären"},
    		{"dialogtitle",								"Beziehungen bearbeiten"},
    		{"releaseLock",								"Entsperren"},
    		{"panel.locked.label",						"Gesperrtes Feld"},
    		{"panel.unknown.label",						"Unbekanntes Feld"},
    		{"validate.panel.error.title",				"Fehler im Artikel"},
            {"dateeditor.date.label",					"Datum:"},
            {"dateeditor.time.label",					"Zeit:"},
            {"arrayeditor.add",							"Neu hinzufügen"},
    		{"articletypes.help.title",                 "Artikelbeschreibungen"},
            {"articletypes.nodescription",              "Keine Beschreibung"},
            {"article.readonly.warning",                "Der Artikel ist read-only. (Erstellen sie eine Kopie, um ihn zu bearbeiten)."},
            
            // Lock taken dialog message
            {"locktaken.dialog.title",                  "Der Server hat das Objket gesperrt."},
            {"locktaken.dialog.message",                "Der Server hat den Artikel gesperrt \"$1\" mit id $2.<br>Die Änderungen die Sie gemacht haben wurden zurückgesetzt!"},
            
            // Desk dialog
            {"deskdialog.title",                        "Artikel auf Sektionen plazieren"},
            {"deskdialog.section",                      "Sektion:"},
            {"deskdialog.elementgroup",                 "Gruppe:"},
            {"deskdialog.element",                      "Vorlage:"},
            {"deskdialog.error.title",                  "Ein Fehler ist während desking aufgetreten"},
            {"deskdialog.error.message",                "<html>Konnte nicht zu den folgenden Sektionen publizieren:<br>"},
            
            // Tooltip
            {"tooltip.nodescription",					"<Keine Beschreibung>"},
            
            // Hide details/Show details
            {"hide.details",							"Details verstecken"},
            {"show.details",							"Details anzeigen"}
    };
}
