/*
 * Provides the Danish text for the picture search window, using the same eleven keys as the
 * English PictureSearchBundle and passing them to put during construction.
 */
package neo.client.bundle;

/**
 * Display settings for picture search window.
 * This class implements danish language .
 */
public class PictureSearchBundle_da_DK extends AbstractArchiveBundle_da_DK  {
    public PictureSearchBundle_da_DK() {
        // Unlike the English bundle's no-argument super(), this passes the string
        // "PictureSearchBundle" to the Danish archive parent constructor.
        super("PictureSearchBundle");
        put(contents);
    }

    final Object[][] contents =
               {
                         {"archive.title","Billede"},
                         {"id","Id:"},
                         {"searchWord","Søgeord:"},
                         {"photograph","Fotograf:"},
                         {"width","Bredde:"},
                         {"pixels","(pixels)"},
                         {"directory","Katalog:"},
                         {"searchButton","Søg"},
                         {"sortpanel.title","Sorter"},
                         {"DateInput.created","Sidst ændret:"},
                         {"shortkey.moveCatalogs.description","Tilføj katalog til søgning"}
            };
}
