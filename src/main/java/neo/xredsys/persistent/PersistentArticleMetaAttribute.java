/*
 * Supplies the persistence description for article meta attributes: createFossil returns a
 * SearchFossil over table ArticleMetaAttribute, keyed by articleBD and valueBD, with no property
 * registered for search.
 */
package neo.xredsys.persistent;

import neo.dynamo.SearchFossil;
import neo.xredsys.ArticleMetaAttribute;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentArticleMetaAttribute extends ArticleMetaAttribute implements FossilFactory
{
    public Fossil createFossil()
    {
	SearchFossil c = new SearchFossil();
	c.addColumnProperty(new ColumnProperty(this.getClass(), "valueBD", "ArticleMetaAttribute", "valueID"));
	c.addColumnProperty(new ColumnProperty(this.getClass(), "articleBD", "ArticleMetaAttribute", "articleID"));
	c.addColumnProperty(new ColumnProperty(this.getClass(), "keyBD", "ArticleMetaAttribute", "keyID"));
	// The text key is stored in column attrKey, alongside its numeric form keyBD in column keyID.
	c.addColumnProperty(new ColumnProperty(this.getClass(), "key", "ArticleMetaAttribute", "attrKey"));
	c.addColumnProperty(new ColumnProperty(this.getClass(), "value", "ArticleMetaAttribute", "value"));

	c.addKey("articleBD");
	c.addKey("valueBD");

	c.setKeyProperty("articleBD");
	c.setKeyProperty("valueBD");

	return c;
    }
}
