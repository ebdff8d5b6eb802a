/*
 * Danish labels for the media search panel, using the same nine keys as MediaSearchBundle and
 * loaded the same way.
 */
package neo.client.bundle;

public class MediaSearchBundle_da_DK extends AbstractArchiveBundle_da_DK {
	final Object[][] contents = {
		{"archive.title", "Medie"},
		{"id","Id:"},
		{"searchWord","Søgeord:"},
		{"directory","Katalog:"},
		{"type","Type:"},
		{"searchButton","Søg"},
		{"sortpanel.title", "Sorter"},
		{"DateInput.created","Sidst ændret:"},
		{"shortkey.moveCatalogs.description", "Tilføj katalog til søgning"}
	};
	
	public MediaSearchBundle_da_DK() {
		// Passes the base name MediaSearchBundle to the Danish archive superclass before put adds
		// the rows below.
		super("MediaSearchBundle");
		put(contents);
	}
}
