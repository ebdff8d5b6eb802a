/*
 * Dutch text for the media editor's fields, buttons, menus and dialogs. Its constructor differs
 * from the Danish, German and Norwegian variants in passing no base name to the superclass; it
 * only registers the key/value rows through put.
 */
package neo.client.bundle;

/**
 * <p>Title: MediaEditorBundle_nl_NL</p>
 * <p>Description: Bundle file for the media editor text
 */

public class MediaEditorBundle_nl_NL extends ECSResourceBundle {


	public MediaEditorBundle_nl_NL() {
		// put runs after the contents initializer, which Java executes right after the implicit
		// super() call, so the table is already built.
		put( contents );
	}

	/**
	 * Each key is copied from MediaEditorBundle; the __ in delete.warning.used and the trailing
	 * spaces of the header values are preserved as in the default.
	 */
	final Object[][] contents = {
		{"header.kb", "kB"},
		{"header.id", "ID: "},
		{"header.type", "Type: "},
		{"header.source", "Bron: "},
		{"header.sourceid", "Bron ID: "},
		{"fields.header", "Media informatie"},
		{"fields.catalog", "Catalogus:"},
		{"fields.name", "Naam:"},
		{"fields.description", "Omschrijving:"},
		{"fields.location", "Locatie:"},
		{"fields.copyright", "Copyright:"},
		{"fields.alttext", "Alt. tekst:"},
		{"fields.author", "Auteur:"},
		{"fields.startOffset", "Begin sequence:"},
		{"fields.stopOffset", "Eind sequence:"},
		{"fields.height", "Hoogte:"},
		{"fields.width", "Breedte:"},
		{"fields.published", "Gepubliceerd:"},
		{"fields.upload.path", "Geuploade media:"},
		{"button.save", "Opslaan"},
		{"button.create", "Aanmaken"},
		{"button.delete", "Verwijderen"},
		{"button.virtualclip", "Virtuele clip aanmaken"},
		{"button.upload.new", "Verander mediabestand..."},
		{"save.media.as", "Sla media op als..."},
		{"shortkey.window.title", "Media editor"},
		{"filemenu.newmedia", "Media"},
		{"newmedia.tooltip", "Nieuwe media"},
		{"relation.label", "Gebruikt in:"},
		{"delete.confirm.title", "Bevestig verwijdering"},
		{"delete.confirm.text", "Weet U zeker dat U dit object wilt verwijderen?"},
		{"delete.confirm.ok", "Verwijderen"},
		{"delete.confirm.cancel", "Annuleren"},
		{"delete.warning.used", "Dit media object wordt gebruikt in __ artikelen."},
		{"releaseLock", "Ontgrendelen"},
		{"preview.text", "Preview"},
		{"menu.newMedia", "Nieuwe media"},
		{"menu.title", "Media"},
		{"error.save.default.title", "Fout tijdens opslaan van media"},
		{"error.save.button.ok", "OK"},
		{"error.save.message", "Naam dient te worden ingevuld"},
		{"virtualclip.label", "Virtuele clips:"}
    };
}
