/*
 * Tells the fossil layer how the reference ID, description and verityIDBD properties of an
 * external item map to database columns, with referenceIDBD as the key.
 */
package neo.xredsys.persistent;

import neo.xredsys.ExternalItem;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentExternalItem extends ExternalItem implements FossilFactory
{
	public PersistentExternalItem()
	{
	}

	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		c.addColumnProperty(new ColumnProperty(getClass(), "referenceIDBD", "ExternalItem", "referenceID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "description", "ExternalItem", "description"));
        c.addColumnProperty(new ColumnProperty(getClass(), "verityIDBD", "Company", "verityID", true));
		c.addKey("referenceIDBD");
		return c;
	}
}
