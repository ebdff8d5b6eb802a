/*
 * English default text for the media editor: field labels, buttons, menu entries, the delete
 * confirmation and save error messages, held as key/value rows and registered with put from the
 * constructor. The localized MediaEditorBundle variants use the same keys.
 */
package neo.client.bundle;

/**
 * <p>Title: MediaEditorBundle</p>
 * <p>Description: Bundle file for the media editor text</p>
 */

public class MediaEditorBundle extends ECSResourceBundle {


	public MediaEditorBundle() {
		// contents is assigned before this body runs, since field initializers follow the implicit
		// super() call, so put never sees a null table here.
		put( contents );
	}

	/**
	 * Labels such as header.id keep a trailing space in the value, and delete.warning.used carries
	 * the literal marker __, which the Danish, German, Dutch and Norwegian versions keep as well.
	 */
	final Object[][] contents = {
		{"header.kb", "kB"},
		{"header.id", "ID: "},
		{"header.type", "Type: "},
		{"header.source", "Source: "},
		{"header.sourceid", "Source ID: "},
		{"fields.header", "Media information"},
		{"fields.catalog", "Catalog:"},
		{"fields.name", "Name:"},
		{"fields.description", "Description:"},
		{"fields.location", "Location:"},
		{"fields.copyright", "Copyright:"},
		{"fields.alttext", "Alt. text:"},
		{"fields.author", "Author:"},
		{"fields.startOffset", "Begin sequence:"},
		{"fields.stopOffset", "Stop sequence:"},
		{"fields.height", "Height:"},
		{"fields.width", "Width:"},
		{"fields.published", "Published:"},
		{"fields.upload.path", "Uploaded media:"},
		{"button.save", "Save"},
		{"button.create", "Create"},
		{"button.delete", "Delete"},
		{"button.virtualclip", "Create virtual clip"},
		{"button.upload.new", "Change media file..."},
		{"save.media.as", "Save media as ..."},
		{"shortkey.window.title", "Media editor"},
		{"filemenu.newmedia", "Media"},
		{"newmedia.tooltip", "New media"},
		{"relation.label", "Used in:"},
		{"delete.confirm.title", "Confirm delete"},
		{"delete.confirm.text", "Are you sure you want to delete this object?"},
		{"delete.confirm.ok", "Delete"},
		{"delete.confirm.cancel", "Cancel"},
		{"delete.warning.used", "The media-object is used in __ articles."},
		{"releaseLock", "Release lock"},
		{"preview.text", "Preview"},
		{"menu.newMedia", "New media"},
		{"menu.title", "Media"},
		{"error.save.default.title", "Error while saving media"},
		{"error.save.button.ok", "Ok"},
		{"error.save.message", "Name must be filled out"},
		{"virtualclip.label", "Virtual clips:"}
    };
}
