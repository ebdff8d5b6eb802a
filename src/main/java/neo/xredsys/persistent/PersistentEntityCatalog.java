package neo.xredsys.persistent;

import neo.xredsys.EntityCatalog;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * An EntityCatalog describes the entities belonging to a Catalog. -- The data
 * represented by this class are defined by the EntityCatalog table in the
 * database.
 */
public class PersistentEntityCatalog extends EntityCatalog implements FossilFactory
{
	/**
	* Returns a "fossil" containing metadata for this object.
	**/
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		c.addColumnProperty(new ColumnProperty(getClass(), "catIDBD", "EntityCatalog", "catID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "referenceIDBD", "EntityCatalog", "referenceID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "creationDate", "EntityCatalog", "creationDate"));
		// Composite key: catID and referenceID together identify a row, so one referenceID may
		// appear under several catalogs. creationDate is not part of the key.
		c.addKey("catIDBD");
		c.addKey("referenceIDBD");
		return c;
	}

}
