/*
 * Maps the ArticlePoolState code table onto this class, with the codeIDBD property stored in the
 * codeID column and codeText in codeText, and codeIDBD as the sole key.
 */
package neo.xredsys.persistent;

import neo.xredsys.ArticlePoolState;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentArticlePoolState extends ArticlePoolState implements FossilFactory {

    public Fossil createFossil() {
        Fossil c = new Fossil();

        c.addColumnProperty(new ColumnProperty(getClass(),"codeIDBD","ArticlePoolState","codeID"));
        c.addColumnProperty(new ColumnProperty(getClass(),"codeText","ArticlePoolState","codeText"));

        c.addKey("codeIDBD");

        return c;
    }
}
