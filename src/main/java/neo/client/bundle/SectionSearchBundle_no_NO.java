/*
 * Registers Norwegian texts for the section search keys, pairing each key with its translation.
 */
package neo.client.bundle;

public class SectionSearchBundle_no_NO extends AbstractArchiveBundle_no_NO {

    public SectionSearchBundle_no_NO() {
        super("SectionSearchBundle");
        put(contents);
    }

    /**
     * Rows are {key, text}; only the second element is locale-specific, so keys must match the
     * other locales.
     */
    final Object[][] contents = {
        { "button.search", "søk" },
        { "label.searchWord", "Søkeord:" },
        { "label.id", "ID:" },
        { "title", "Seksjon" },
        { "section.list", "Seksjonsliste" },
        { "publications.rootlabel", "Publikasjoner" },
        { "new.article.here", "Lag ny artikkel her" },
        { "new.articletype.here", "Lag ny artikkel her..." },
    };

}
