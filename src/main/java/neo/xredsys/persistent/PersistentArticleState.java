/*
 * Maps the ArticleState code table onto this class: codeIDBD in the codeID column, codeText in
 * codeText, keyed on codeIDBD.
 */
package neo.xredsys.persistent;

import neo.xredsys.ArticleState;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentArticleState extends ArticleState implements FossilFactory {

    public Fossil createFossil() {
        Fossil c = new Fossil();

        c.addColumnProperty(new ColumnProperty(getClass(),"codeIDBD","ArticleState","codeID"));
        c.addColumnProperty(new ColumnProperty(getClass(),"codeText","ArticleState","codeText"));

        c.addKey("codeIDBD");

        return c;
    }

}
