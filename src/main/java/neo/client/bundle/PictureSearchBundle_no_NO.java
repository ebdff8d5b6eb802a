/*
 * Supplies the Norwegian texts for the picture search panel as eleven key/value pairs that the
 * constructor hands to put. The keys match those of the Dutch and Swedish PictureSearchBundle
 * classes, so a key added to one of them needs a row in each.
 */
package neo.client.bundle;

/**
 * Resource bundle for the picture search panel.
 */
public class PictureSearchBundle_no_NO extends AbstractArchiveBundle_no_NO {
    
        public PictureSearchBundle_no_NO() {
            // Passes the string "PictureSearchBundle", which is this class name without its locale
            // suffix, to the Norwegian archive bundle parent.
            super("PictureSearchBundle");
        
            put(contents);
                }

            /**
             * Java fills this table after super() returns and before put is called, so put never
             * sees it unset.
             */
            final Object contents[][] = {

                    {"archive.title", "Bilder"},
                    {"id", "ID:"},
                    {"searchWord", "Søkeord:"},
                    {"photograph", "Fotograf:"},
                    {"width", "Bredde:"},
                    {"pixels", "(piksler)"},
                    {"directory", "Katalog:"},
                    {"searchButton", "søk"},
                    {"sortpanel.title", "Sorter"},
                    {"DateInput.created", "Tidsrom:"},
                    {"shortkey.moveCatalogs.description", "Legger til kataloger i søk"},
            };

    }
