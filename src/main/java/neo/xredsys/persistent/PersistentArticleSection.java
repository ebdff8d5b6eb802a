/*
 * Maps an article's link to a section onto the ArticleSection table, with a priority column that
 * the metadata class sets to 1 for a home section and 0 otherwise.
 */
package neo.xredsys.persistent;

import neo.xredsys.ArticleSection;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentArticleSection extends ArticleSection implements FossilFactory {

    public Fossil createFossil() {
        Fossil c = new Fossil();

        c.addColumnProperty(new ColumnProperty(getClass(),"articleIDBD","ArticleSection","articleID"));
        c.addColumnProperty(new ColumnProperty(getClass(),"sectionIDBD","ArticleSection","sectionID"));
        c.addColumnProperty(new ColumnProperty(getClass(),"priority","ArticleSection","priority"));

        // The key is the article and section pair, so each article appears at most once per
        // section.
        c.addKey("articleIDBD");
        c.addKey("sectionIDBD");

        return c;
    }
}
