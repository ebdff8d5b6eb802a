/*
 * German text for the media editor's labels, buttons, menus and dialogs, registered with put once
 * the constructor has passed the base name MediaEditorBundle to the superclass.
 */
package neo.client.bundle;

/**
 * <p>Title: MediaEditorBundle_de_DE</p>
 * <p>Description: German bundle file for the media editor text</p>
 */

public class MediaEditorBundle_de_DE extends ECSResourceBundle {


	public MediaEditorBundle_de_DE() {
		// The explicit super call must be the first statement; the contents initializer then runs
		// before put, so put receives the filled table.
		super( "MediaEditorBundle" );
		put( contents );
    }

	/**
	 * The rows mirror MediaEditorBundle key for key; values that end in a space, such as for
	 * header.id, and the __ marker in delete.warning.used are kept as in the English default.
	 */
	final Object[][] contents = {		
		{"header.kb", "KB:"},
		{"header.id", "ID: "},
		{"header.type", "Typ: "},
		{"header.source", "Quelle: "},
		{"header.sourceid", "Quelle-ID: "},
		{"fields.header", "Medien Information"},
		{"fields.catalog", "Katalog:"},
		{"fields.name", "Name:"},
		{"fields.description", "Beschreibung:"},
		{"fields.location", "Lage:"},
		{"fields.copyright", "Copyright:"},
		{"fields.alttext", "Alt-Text:"},
		{"fields.author", "Autor:"},
		{"fields.startOffset", "Reihenfolge beginnen:"},
		{"fields.stopOffset", "Reihenfolge stoppen:"},
		{"fields.height", "Höhe:"},
		{"fields.width", "Breite:"},
		{"fields.published", "Publiziert:"},
		{"fields.upload.path", "Medien hochladen:"},
		{"button.save", "Speichern"},
		{"button.create", "Anlegen"},
		{"button.delete", "Löschen"},
		{"button.virtualclip", "Virtuellen Clip erstellen"},
		{"button.upload.new", "Neue Datei hochladen..."},
		{"save.media.as", "Speichen als ..."},
		{"shortkey.window.title", "Medien Editor"},
		{"filemenu.newmedia", "Medien"},
		{"newmedia.tooltip", "Qickinfo neue Medien"},
		{"relation.label", "Verwendet:"},
		{"delete.confirm.title", "Löschen bestätigen"},
		{"delete.confirm.text", "Sind Sie sicher, dass Sie dieses Objekt löschen möchten?"},
		{"delete.confirm.ok", "Löschen"},
		{"delete.confirm.cancel", "Abbrechen"},
		{"delete.warning.used", "Das Objekt wird in  __ Artikel verwendet"},
		{"releaseLock", "Entsperren"},
		{"preview.text", "Vorschau"},
		{"menu.newMedia", "Neue Medien"},
		{"menu.title", "Medien"},
		{"error.save.default.title", "Fehler beim Speichern"},
		{"error.save.button.ok", "OK"},
		{"error.save.message", "Name angeben"},
		{"virtualclip.label", "Virtuelle Clips:"}
    };
}
