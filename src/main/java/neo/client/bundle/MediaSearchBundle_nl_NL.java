/*
 * Dutch labels for the media search panel, with the same nine keys as MediaSearchBundle.
 */
package neo.client.bundle;

/**
 * Unlike the Danish, German, Norwegian and Swedish versions, this class extends the plain
 * AbstractArchiveBundle and passes no base name, so the superclass's no-argument constructor runs.
 */
public class MediaSearchBundle_nl_NL extends AbstractArchiveBundle {
	final Object[][] contents = {
		{"archive.title", "Media"},
		{"id","ID:"},
		{"searchWord","Zoekterm:"},
		{"directory","Catalogus:"},
		{"type","Type:"},
		{"searchButton","Zoeken"},
		{"sortpanel.title", "Sorteer"},
		{"DateInput.created","Periode:"},
		{"shortkey.moveCatalogs.description", "Voeg catalogi toe aan zoekopdracht"}
	};
	
	public MediaSearchBundle_nl_NL() {
		put(contents);
	}
}
