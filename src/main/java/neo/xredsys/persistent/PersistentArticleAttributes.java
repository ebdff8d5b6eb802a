/*
 * Supplies the persistence description for article attributes: createFossil returns a SearchFossil
 * over table ArticleAttributes, with attributeIDBD as both key and key property and value as the
 * only searched property.
 */
package neo.xredsys.persistent;

import neo.dynamo.SearchFossil;
import neo.xredsys.ArticleAttributes;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentArticleAttributes extends ArticleAttributes implements FossilFactory
{
    int  attributeID;

    public Fossil createFossil()
    {
        SearchFossil c = new SearchFossil();

        c.addColumnProperty(new ColumnProperty(this.getClass(), "attributeIDBD", "ArticleAttributes", "attributeID", true));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "contentIDBD", "ArticleAttributes", "contentID"));
        // Property key is stored in column aKey, not in a column called key.
        c.addColumnProperty(new ColumnProperty(this.getClass(), "key", "ArticleAttributes", "aKey"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "value", "ArticleAttributes", "value"));

        c.addKey("attributeIDBD");
        c.setKeyProperty("attributeIDBD");

        c.addSearchProperty("value");

        return c;
    }
}
