/*
 * Norwegian text for the media editor's fields, buttons, menus and dialogs; the constructor names
 * MediaEditorBundle as base to the superclass and then registers the rows through put.
 */
package neo.client.bundle;

public class MediaEditorBundle_no_NO extends ECSResourceBundle {


	public MediaEditorBundle_no_NO() {
		super( "MediaEditorBundle" );
		// Field initializers run between the super call and this line, so contents is already
		// assigned when put reads it.
		put( contents );
    }

    /**
     * Content array
     */

	final Object[][] contents = {
		{"header.kb", " kB"},
		{"header.id", "ID: "},
		{"header.type", "type: "},
		{"header.source", "Kilde: "},
		{"header.sourceid", "Kilde-ID: "},
		{"fields.header", "Mediainformasjon"},
		{"fields.catalog", "Katalog:"},
		{"fields.name", "Navn:"},
		{"fields.description", "Beskrivelse:"},
		{"fields.location", "Lokasjon:"},
		{"fields.copyright", "Copyright:"},
		{"fields.alttext", "Alt. tekst:"},
		{"fields.author", "Opphavsperson:"},
		{"fields.startOffset", "Start-offset:"},
		{"fields.stopOffset", "Stopp-offset:"},
		{"fields.height", "Høyde:"},
		{"fields.width", "Bredde:"},
		{"fields.published", "Publisert:"},
		{"fields.upload.path", "Opplastet media:"},
		{"button.save", "Lagre"},
		{"button.create", "Opprett"},
		{"button.delete", "Slett"},
		{"button.virtualclip", "Opprett virtuelt klipp"},
		{"button.upload.new", "Bytt media fil ..."},
		{"save.media.as", "Lagre media som ..."},
		{"shortkey.window.title", "Redigeringsvindu for media"},
		{"filemenu.newmedia", "Medieobjekt"},
		{"newmedia.tooltip", "Nytt mediaobjekt"},
		{"relation.label", "Brukt i:"},
		{"delete.confirm.title", "Bekreft sletting"},
		{"delete.confirm.text", "Er du sikker på at du vil slette dette objektet?"},
		{"delete.confirm.ok", "Slett"},
		{"delete.confirm.cancel", "Avbryt"},
		{"delete.warning.used", "Media-objektet er brukt i __ artikler."},
		{"releaseLock", "Slipp lås"},
		{"preview.text", "Forhåndsvisning"},
		{"menu.newMedia", "Nytt media"},
		{"menu.title", "Media"},
		{"error.save.default.title", "Feil ved lagring av mediaobjekt"},
		{"error.save.button.ok", "OK"},
		{"error.save.message", "Navn må være fylt ut"},
		{"virtualclip.label", "Virtuelle klipp:"}
	};
}
