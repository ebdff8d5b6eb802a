/*
 * Maps the article type code table, named Articletype as written here, onto this class: codeIDBD
 * in codeID, codeText in codeText, keyed on codeIDBD.
 */
package neo.xredsys.persistent;

import neo.xredsys.ArticleType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentArticleType extends ArticleType implements FossilFactory {

    public Fossil createFossil() {
        Fossil c = new Fossil();

        c.addColumnProperty(new ColumnProperty(getClass(),"codeIDBD","Articletype","codeID"));
        c.addColumnProperty(new ColumnProperty(getClass(),"codeText","Articletype","codeText"));

        c.addKey("codeIDBD");

        return c;
    }

}
