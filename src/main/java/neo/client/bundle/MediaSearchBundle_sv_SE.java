/*
 * Swedish labels for the media search panel, using the same nine keys as MediaSearchBundle and
 * loaded by the constructor.
 */
package neo.client.bundle;

public class MediaSearchBundle_sv_SE extends AbstractArchiveBundle_sv_SE {
	final Object[][] contents = {
		{"archive.title", "Media"},
		{"id","ID:"},
		{"searchWord","Sök:"},
		{"directory","Katalog:"},
		{"type","Typ:"},
		{"searchButton","sök"},
		{"sortpanel.title", "Sortera"},
		{"DateInput.created","Period"},
		{"shortkey.moveCatalogs.description", "Lägg katalog till sökning"}
	};
	
	public MediaSearchBundle_sv_SE() {
		// Names the base bundle for the Swedish archive superclass, which runs before the field
		// initializer fills contents.
		super("MediaSearchBundle");
		put(contents);
	}
}
