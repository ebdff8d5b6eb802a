package neo.xredsys.persistent;

import neo.xredsys.EntityType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * An EntityType describes the type of an Entity. -- The data represented by
 * this class are defined by the EntityType table in the database.
 */
public class PersistentEntityType extends EntityType implements FossilFactory
{
	/**
	* Returns a "fossil" containing metadata for this object.
	**/
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		// This is a code table: codeIDBD alone identifies a row, and codeText is read and written
		// as data only.
		c.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "EntityType", "codeID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "codeText", "EntityType", "codeText"));
		c.addKey("codeIDBD");
		return c;
	}

}
