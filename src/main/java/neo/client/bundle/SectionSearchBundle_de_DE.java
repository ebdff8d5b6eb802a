/*
 * Registers German texts under the same eight keys as the Danish section search bundle, covering
 * search controls, headings and create-article entries.
 */
package neo.client.bundle;

public class SectionSearchBundle_de_DE extends AbstractArchiveBundle_de_DE {

    public SectionSearchBundle_de_DE() {
        // The literal is the bundle name without its de_DE locale suffix.
        super("SectionSearchBundle");
        put(contents);
    }

    final Object[][] contents = {
            { "button.search", "Suchen" },
            { "label.searchWord", "Suchen:" },
            { "label.id", "ID:" },
            { "title", "Ressort" },
            { "section.list", "Ressort Liste" },
            { "publications.rootlabel", "Veröffentlichungen" },
            { "new.article.here", "Neuen Artikel öffnen" },
            { "new.articletype.here", "Neuen Artikel öffnen..." },
    };

}
