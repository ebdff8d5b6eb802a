/*
 * Norwegian labels for the media search panel, using the same nine keys as MediaSearchBundle and
 * loaded by the constructor.
 */
package neo.client.bundle;

public class MediaSearchBundle_no_NO extends AbstractArchiveBundle_no_NO {
	final Object[][] contents = {
		{"archive.title", "Media"},
		{"id","ID:"},
		{"searchWord","Søkeord:"},
		{"directory","Katalog:"},
		{"type","Type:"},
		{"searchButton","søk"},
		{"sortpanel.title", "Sorter"},
		{"DateInput.created","Tidsrom:"},
		{"shortkey.moveCatalogs.description", "Legger til kataloger i søk"}
	};
	
	public MediaSearchBundle_no_NO() {
		// Names the base bundle for the Norwegian archive superclass; contents is filled before
		// the next line runs.
		super("MediaSearchBundle");
		put(contents);
	}
}
