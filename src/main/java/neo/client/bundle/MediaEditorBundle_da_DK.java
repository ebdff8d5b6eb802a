/*
 * Danish text for the media editor: the constructor passes the base name MediaEditorBundle to the
 * superclass and then registers the key/value rows with put. The keys are those of the English
 * default, so each editor label has a Danish value.
 */
package neo.client.bundle;

/**
 *
 * <p> Title: MediaEditorBundle_da_DK </p>
 * <p> Description: Bundle file for danish translation</p>
 */

public class MediaEditorBundle_da_DK extends ECSResourceBundle {


	public MediaEditorBundle_da_DK() {
		// The name matches the English default class in the same package; MediaEditorBundle itself
		// and the Dutch variant call put without naming a base.
		super( "MediaEditorBundle" );
		put( contents );
    }

    /**
     * Content array
     */

	final Object[][] contents = {
		{"header.kb", "KB"},
		{"header.id", "Id: "},
		{"header.type", "Type: "},
		{"header.source", "Kilde: "},
		{"header.sourceid", "Kilde-id: "},
		{"fields.header", "Medieinformation"},
		{"fields.catalog", "Katalog:"},
		{"fields.name", "Navn:"},
		{"fields.description", "Beskrivelse:"},
		{"fields.location", "Placering:"},
		{"fields.copyright", "Copyright:"},
		{"fields.alttext", "Alternativ tekst:"},
		{"fields.author", "Forfatter:"},
		{"fields.startOffset", "Start sekvens:"},
		{"fields.stopOffset", "Stop sekvens:"},
		{"fields.height", "Højde:"},
		{"fields.width", "Bredde:"},
		{"fields.published", "Publiceret:"},
		{"fields.upload.path", "Uploadet medie:"},
		{"button.save", "Gem"},
		{"button.create", "Opret"},
		{"button.delete", "Slet"},
		{"button.virtualclip", "Opret version"},
		{"button.upload.new", "Skift mediefil..."},
		{"save.media.as", "Gem medie som..."},
		{"shortkey.window.title", "Medieeditor"},
		{"filemenu.newmedia", "Medie"},
		{"newmedia.tooltip", "Nyt medie"},
		{"relation.label", "Brugt i:"},
		{"delete.confirm.title", "Bekræft"},
		{"delete.confirm.text", "Vil du slette objekt?"},
		{"delete.confirm.ok", "Slet"},
		{"delete.confirm.cancel", "Annuller"},
		{"delete.warning.used", "Medieobjektet bliver brugt i __ artikler."},
		{"releaseLock", "Ophæv skrivebeskyttelse"},
		{"preview.text", "Preview"},
		{"menu.newMedia", "Nyt medie"},
		{"menu.title", "Medie"},
		{"error.save.default.title", "Fejlmeddelelse"},
		{"error.save.button.ok", "Ok"},
		{"error.save.message", "Navn skal udfyldes"},
		{"virtualclip.label", "Version:"}
    };
}
