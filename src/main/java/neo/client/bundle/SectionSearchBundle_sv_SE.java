/*
 * Registers Swedish texts for the section search keys the other locale classes use.
 */
package neo.client.bundle;

public class SectionSearchBundle_sv_SE extends AbstractArchiveBundle_sv_SE {

    public SectionSearchBundle_sv_SE() {
        super("SectionSearchBundle");
        put(contents);
    }

    /**
     * title and section.list share the text Sektioner but stay separate keys that each locale can
     * vary.
     */
    final Object[][] contents = {
      { "button.search", "sök" },
      { "label.searchWord", "Sök:" },
      { "label.id", "ID:"},
      { "title", "Sektioner" },
      { "section.list", "Sektioner" },
      { "publications.rootlabel", "Publikationer" },
      { "new.article.here", "Ny artikel" },
      { "new.articletype.here", "Ny artikel ..." },
    };

}
