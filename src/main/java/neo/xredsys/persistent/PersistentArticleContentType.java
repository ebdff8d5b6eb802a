/*
 * Supplies the persistence description for article content types: createFossil builds a new Fossil
 * that maps codeIDBD to column codeID and codeText to column codeText in table ArticleContentType,
 * keyed by codeIDBD.
 */
package neo.xredsys.persistent;

import neo.xredsys.ArticleContentType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentArticleContentType extends ArticleContentType implements FossilFactory
{
    public Fossil createFossil()
    {
	Fossil c = new Fossil();
        c.addColumnProperty(new ColumnProperty(this.getClass(), "codeIDBD", "ArticleContentType", "codeID"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "codeText", "ArticleContentType", "codeText"));

	c.addKey("codeIDBD");
	return c;
    }

}
