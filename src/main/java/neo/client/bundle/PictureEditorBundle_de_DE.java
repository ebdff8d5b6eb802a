/*
 * Provides the German counterpart of the picture editor texts: the same dotted keys as the English
 * and Danish classes, in the same row order, each mapped to a German display string. The
 * constructor passes the English class's simple name to the superclass constructor and then loads
 * the table through the inherited put method. The table is complete before that call because Java
 * runs field initializers ahead of the constructor body. A key missing here but present in the
 * English class would break the row-for-row match across the three files.
 */
package neo.client.bundle;

/**
 * Only the table and the constructor are defined. ECSResourceBundle provides the storage and
 * lookup. The class name matches the English one apart from the de_DE suffix.
 */
public class PictureEditorBundle_de_DE extends ECSResourceBundle {

    /**
     * Needs no arguments, so every instance holds identical German entries.
     */
    public PictureEditorBundle_de_DE() {
        // The argument is the English class's simple name, copied as a string literal, so renaming
        // that class does not update it. Java allows this explicit superclass call only as the
        // first statement of the constructor.
        super ("PictureEditorBundle");
        // The contents initializer has already run at this point, after the superclass constructor
        // and before this statement, so the full German table is passed rather than null.
        put(contents);
    }
    /**
     * Each instance builds its own copy of this array. The final modifier prevents reassigning the
     * field, not editing its rows. Values are plain strings without format arguments. The "__" in
     * delete.warning.used appears inside the German sentence and is passed on unchanged. Several
     * values are much longer than their English equivalents, for example
     * image.delete.error.message and the editor.error texts. The button and confirmation keys use
     * "OK" where the other two tables use "Ok".
     */
    final Object[][] contents = {
        {"saveButton.new", "Neues Bild"},
        {"saveButton.save", "Bild speichern"},
        {"newVersionButton", "Neue Version"},
        {"deleteButton.text", "Löschen"},
        {"editVersions", "Version bearbeiten"},
        {"deleteVersion", "Version löschen"},
        {"editImage", "Bild bearbeiten"},
        {"generateVersions","Versionen erzeugen"},
        {"save.image.as","Bild speichern als ..."},
        {"save.default.image.as","Vorgegebenes Bild speichern als ..."},
        {"image.fit.to.window", "An Fenster anpassen"},
        {"image.view.original.size", "In Originalgröße anzeigen"},
        {"filemenu.newpicture", "Bild"},
        {"IPTC.label", "IPTC Felder"},
        {"fields.label", "Felder"},
        {"info.relations", "Verwendet:"},
        {"info.catalog", "Katalog:"},
        {"info.name", "Name:"},
        {"info.description", "Globale Überschrift:"},
        {"info.altText", "Alt-Text:"},
        {"info.copyright", "Copyright:"},
        {"info.published", "Veröffentlicht:"},
        {"version.header", "Versionseigenschaften"},
        {"versionAttribute.filesize", "Datei Größe:"},
        {"versionAttribute.mimetype", "Typ:"},
        {"versionAttribute.url", "URL:"},
        {"versionAttribute.height", "Höhe:"},
        {"versionAttribute.width", "Breite:"},
        {"versionAttribute.versiontype", "Version:"},
        {"iptc.photographer", "Fotograf:"},
        {"iptc.author", "Autor"},
        {"iptc.category", "Kategorie:"},
        {"iptc.supplementalCategory", "Zusätzliche Kategorie:"},
        {"iptc.city", "Stadt:"},
        {"iptc.provinceState", "Bundesland/Staat:"},
        {"iptc.countryCode", "Ländercode:"},
        {"iptc.country", "Land:"},
        {"iptc.location", "Ort:"},
        {"iptc.credit", "Credit:"},
        {"iptc.localCaption", "Lokale Überschrift:"},
        {"info.id", "ID:"},
        {"info.source", "Quelle:"},
        {"info.sourceid", "Quelle-ID:"},
        {"info.title", "Bildinformation"},
        {"tooltip.text", "Um Bilder zu bearbeiten"},
        {"title.default", "Neues Bild"},
        {"shortkey.window.title", "Bild Editor"},
        {"shortkey.save.description", "Bild speichern"},
        {"delete.confirm.title", "Löschvorgang bestätigen"},
        {"delete.confirm.text", "Sind Sie sicher, dass Sie dieses Bild löschen möchten?"},
        {"delete.confirm.ok", "Löschen"},
        {"delete.confirm.cancel", "Abbrechen"},
        {"delete.warning.used", "Dieses Bild wurde im __ Artikel verwendet."},
        {"releaseLock", "Entsperren"},
        {"menu.newPicture","Neues Bild"},
        {"menu.title","Bild"},
        {"error.save.default.title", "Fehler während des Speichervorgangs"},
        {"error.save.button.ok", "OK"},
        {"error.save.message", "Name eingeben"},
        {"version.delete.error.isdefault.title", "Fehler"},
        {"version.delete.error.isdefault.message", "Kann Defaultversion nicht löschen"},
        {"version.delete.error.isdefault.button", "OK"},
        {"version.delete.error.title", "Fehler"},
        {"version.delete.error.message","Fehler während des Löschvorgangs"},
        {"version.delete.error.button","OK"},
        {"image.delete.error.title", "Fehler während des Löschvorgangs"},
        {"image.delete.error.message", "Das Bild kann nicht gelöscht werden. Es könnte sein, dass es in einem gesperrten Artikel verwendet wird!"},
        {"versionChanger.title", "Versionstypen bearbeiten"},
        {"versionChanger.header", "Versionstypen bearbeiten"},
        {"versionChanger.current","Aktuell"},
        {"versionChanger.changeTo","Ändern nach"},
        {"versionChanger.ok", "OK"},
        {"versionChanger.cancel", "Abbrechen"},
        {"versionChanger.error.title", "Fehler"},
        {"versionChanger.error.message", "Gleicher Typ ist mehr als einmal ausgewählt"},
        {"versionChanger.error.ok", "OK"},
        {"version.show.error", "Content Studio könnte das Bild nicht laden. Nicht genug Speicher."},
        {"editor.title", "Bild bearbeiten"},
        {"editor.menu.select.title", "Auswahl"},
        {"editor.menu.select.clearAll", "Alles löschen"},
        {"editor.menu.select.all", "Alles auswählen"},
        {"editor.menu.select.move", "Auswahl verschieben"},
        {"editor.menu.image.title", "Bild"},
        {"editor.menu.create.title", "Anlegen"},
        {"editor.menu.create.version", "Neue Version anlegen"},
        {"editor.menu.create.image", "Neues Bild anlegen"},
        {"editor.menu.resize", "Bildgröße anpassen"},
        {"editor.menu.resizeSelection", "Auswahlgröße anpassen"},
        {"editor.menu.update", "Version aktualisieren"},
        {"editor.menu.edit.title", "Bearbeiten"},
        {"editor.menu.rotate", "Drehen"},
        {"editor.menu.rotate.left", "Drehen links"},
        {"editor.menu.rotate.right", "Drehen rechts"},
        {"editor.error.title", "Fehler"},
        {"editor.error.button", "OK"},
        {"editor.error.create.version", "Während der Erstellung einer neue Version ist ein Fehler aufgetreten"},
        {"editor.error.create.image", "Während der Erstellung eines neuen Bildes ist ein Fehler aufgetreten"},
        {"editor.error.update", "Während der Aktualisierung der Version ist ein Fehler aufgetreten"},
        {"editor.toolbar.create.version.tooltip","Neue Version anlegen"},
        {"editor.toolbar.create.image.tooltip","Neues Bild anlegen"},
        {"editor.toolbar.resize.tooltip","Bildgröße anpassen"},
        {"editor.toolbar.update.tooltip","Version aktualisieren"},
        {"editor.status.warning", "Anmerkung: Bei der Bildbearbeitung, wird das Bild auf 72 dpi gesetzt"},
        {"editor.menu.soften", "Weicher"},
        {"editor.menu.contrast", "Kontrast"},
        {"editor.menu.darken", "Verdunklen"},
        {"editor.menu.lighten", "Aufhellen"},
        {"editor.menu.sharpen", "Schärfer"},
        {"resize.title", "Bildgröße anpassen"},
        {"resize.keepRatio", "Einstellung behalten"},
        {"resize.resize", "Größe anpassen"},
        {"resize.cancel", "Abbrechen"},
        {"resize.titleborder","Größe:"},
        {"resize.height", "Höhe:"},
        {"resize.width", "Breite:"},
        {"resizeSelection.title","Auswahlgröße anpassen"},
        {"resizeSelection.height", "Höhe:"},
        {"resizeSelection.width", "Breite:"},
        {"resizeSelection.resize", "Größe anpassen"},
        {"resizeSelection.cancel", "Abbrechen"},
        {"autogenerate.progress.title", "Bildversion Erstellung"},
        {"autogenerate.progress.message", "Bildversion Erstellung. Bitte warten Sie!"}
        
    };
}
