/*
 * Provides the German text for the picture search window, using the same eleven keys as the
 * English PictureSearchBundle and loading them through put when an instance is constructed.
 */
package neo.client.bundle;

/**
 * Display settings for picture search window.
 * This class implements the German version.
 */
public class PictureSearchBundle_de_DE extends AbstractArchiveBundle_de_DE {
    public PictureSearchBundle_de_DE() {
        // Passes the string "PictureSearchBundle" to the German archive parent, where the English
        // bundle calls super() with no argument.
        super("PictureSearchBundle");
        // contents is already filled at this point, because field initialisers execute right after
        // super() returns.
        put(contents);
    }

    final Object[][] contents =
            {
                        {"archive.title", "Bilder"},
                        {"id", "ID:"},
                        {"searchWord", "Suchen:"},
                        {"photograph", "Fotograf:"},
                        {"width", "Breite:"},
                        {"pixels", "(pix)"},
                        {"directory", "Verzeichnis:"},
                        {"searchButton", "Suchen"},
                        {"sortpanel.title", "Sortieren"},
                        {"DateInput.created", "Eingabedatum:"},
                        {"shortkey.moveCatalogs.description", "Fügen Sie die Kataloge hinzu in denen Sie suchen möchten"}
           };

}
