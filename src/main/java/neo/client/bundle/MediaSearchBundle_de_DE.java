/*
 * German labels for the media search panel, with the same nine keys as MediaSearchBundle.
 */
package neo.client.bundle;

public class MediaSearchBundle_de_DE extends AbstractArchiveBundle_de_DE {
	/**
	 * The last value is split across two source lines but is still a single string in a
	 * two-element row.
	 */
	final Object[][] contents = {
        {"archive.title", "Media"},
        {"id","ID:"},
        {"searchWord","Suchen:"},
        {"directory","Katalog:"},
        {"type","Typ:"},
        {"searchButton","Suchen"},
        {"sortpanel.title", "Sortieren"},
        {"DateInput.created","Eingabedatum:"},
		{"shortkey.moveCatalogs.description", 
         "Fügen Sie die Kataloge hinzu in denen Sie suchen möchten"}
	};
	
	public MediaSearchBundle_de_DE() {
		// Names the base bundle for the German archive superclass; put then runs after contents
		// has been filled.
		super("MediaSearchBundle");
		put(contents);
	}
}
