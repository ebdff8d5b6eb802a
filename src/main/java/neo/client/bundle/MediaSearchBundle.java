/*
 * English labels for the media search panel, one {key, text} row each, which the constructor loads
 * into the inherited table.
 */
package neo.client.bundle;

public class MediaSearchBundle extends AbstractArchiveBundle {
	final Object[][] contents = {
		{"archive.title", "Media"},
		{"id","ID:"},
		{"searchWord","Search:"},
		{"directory","Catalog:"},
		{"type","Type:"},
		{"searchButton","search"},
		{"sortpanel.title", "Sort"},
		{"DateInput.created","Period:"},
		{"shortkey.moveCatalogs.description", "Add catalogs to search"}
	};
	
	public MediaSearchBundle() {
		// contents is already assigned here, since field initializers run before this body.
		put(contents);
	}
}
