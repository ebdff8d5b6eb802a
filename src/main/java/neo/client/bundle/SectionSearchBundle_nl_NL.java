/*
 * Registers Dutch texts for the same section search keys as the other locale classes.
 */
package neo.client.bundle;

/**
 * Extends the generic AbstractArchiveBundle and passes no name to super, unlike the Danish and
 * German variants.
 */
public class SectionSearchBundle_nl_NL extends AbstractArchiveBundle {

    public SectionSearchBundle_nl_NL() {
        put(contents);
    }

    final Object[][] contents = {
            { "button.search", "Zoeken" },
            { "label.searchWord", "Zoekterm:" },
            { "label.id", "ID:" },
            { "title", "Secties" },
            { "section.list", "Sectielijst" },
            { "publications.rootlabel", "Publicaties" },
            { "new.article.here", "Nieuw artikel aanmaken" },
            { "new.articletype.here", "Nieuw artikel aanmaken..." },
    };

}
