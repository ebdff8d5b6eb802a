package neo.xredsys.persistent;

import neo.xredsys.EntityState;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * An EntityState describes the state of an Entity. -- The data represented by
 * this class are defined by the ReferenceEntityState table in the database.
 */
public class PersistentEntityState extends EntityState implements FossilFactory
{
	/**
	* Returns a "fossil" containing metadata for this object.
	**/
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		// This maps to the ReferenceEntityState table, not one named EntityState. codeIDBD alone
		// is the key and codeText is data only.
		c.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "ReferenceEntityState", "codeID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "codeText", "ReferenceEntityState", "codeText"));
		c.addKey("codeIDBD");
		return c;
	}

}
