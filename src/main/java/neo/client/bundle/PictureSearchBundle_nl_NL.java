/*
 * Supplies the Dutch texts for the picture search panel: eleven key/value pairs that the
 * constructor loads into the bundle with a single call to put.
 */
package neo.client.bundle;

public class PictureSearchBundle_nl_NL extends AbstractArchiveBundle {
    
    public PictureSearchBundle_nl_NL() {
        super();
        
        // contents is already filled when this runs, even though it is declared below, because
        // Java runs instance field initializers after super() returns and before the rest of the
        // constructor body.
        put(contents);
    }
    
    final Object contents[][] = {
    
        { "archive.title", "Afbeeldingen" },
        { "id", "ID:" },
        { "searchWord", "Zoekterm:" },
        { "photograph", "Fotograaf:" },
        { "width", "Breedte:" },
        { "pixels", "(pix)" },
        { "directory", "Catalogus:" },
        { "searchButton", "Zoeken" },
        { "sortpanel.title", "Sorteer" },
        { "DateInput.created", "Periode:" },
        { "shortkey.moveCatalogs.description", "Voeg catalogi toe aan zoekopdracht" },
    };
    
}
