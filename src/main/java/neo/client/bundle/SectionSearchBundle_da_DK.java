/*
 * Registers Danish texts for a section search screen: its search controls, list and tree labels,
 * and two create-article entries.
 */
package neo.client.bundle;

public class SectionSearchBundle_da_DK extends AbstractArchiveBundle_da_DK {

    public SectionSearchBundle_da_DK() {
        super("SectionSearchBundle");
        // The contents initializer below has already run here, right after super returned.
        put(contents);
    }

    final Object[][] contents = {
            { "button.search", "Søg" },
            { "label.searchWord", "Søgeord:" },
            { "label.id", "Id:" },
            { "title", "Sektion" },
            { "section.list", "Sektionsoversigt" },
            { "publications.rootlabel", "Publikationer" },
            { "new.article.here", "Opret ny artikel" },
            { "new.articletype.here", "Opret ny artikel..." },
    };

}
