package neo.client.bundle;

/**
 * Display settings for the search window.
 * This class implements the English version.
 * It can be internationalised by implementing other child classes
 */
public class PictureSearchBundle extends AbstractArchiveBundle {
    /**
     * English base version of the picture search strings. The rows are added on top of whatever
     * the superclass constructor sets up.
     */
    public PictureSearchBundle() {
        super();
        // The contents field is already assigned here, because field initializers run right after
        // super().
        put(contents);
    }

    /**
     * These eleven keys are also defined in the Danish and German search bundles, so a key added
     * here needs a row in each of them.
     */
    final Object[][] contents =
            {
                      {"archive.title", "Pictures"},
                      {"id","ID:"},
                      {"searchWord","Search:"},
                      {"photograph","Photographer:"},
                      {"width","Width:"},
                      {"pixels","(pix)"},
                      {"directory","Catalog:"},
                      {"searchButton","search"},
                      {"sortpanel.title","Sort"},
                      {"DateInput.created","Period:"},
                      {"shortkey.moveCatalogs.description","Add catalogs to search"}
            };
}
