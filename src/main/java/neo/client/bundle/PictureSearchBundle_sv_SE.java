/*
 * Supplies the Swedish texts for the picture search panel as eleven key/value pairs. Java's field
 * initializer builds the table, and the constructor then passes it to put in one call.
 */
package neo.client.bundle;

/**
 * Resource bundle for the picture search panel.
 */
public class PictureSearchBundle_sv_SE extends AbstractArchiveBundle_sv_SE {
    
        public PictureSearchBundle_sv_SE() {
            // Like the Norwegian class, and unlike the Dutch one, this hands the name
            // "PictureSearchBundle" to its locale-specific parent.
            super("PictureSearchBundle");
        
            put(contents);
                }

            /**
             * Lookups go by exact key, so each key must stay spelled as in the sibling locale
             * classes. Only the values differ per language.
             */
            final Object contents[][] = {

                    {"archive.title", "Bilder"},
                    {"id", "ID:"},
                    {"searchWord", "Sök:"},
                    {"photograph", "Fotograf:"},
                    {"width", "Bredd:"},
                    {"pixels", "(px)"},
                    {"directory", "Katalog:"},
                    {"searchButton", "sök"},
                    {"sortpanel.title", "Sortera"},
                    {"DateInput.created", "Period:"},
                    {"shortkey.moveCatalogs.description", "Addera katalog till sökning"},
            };

    }
