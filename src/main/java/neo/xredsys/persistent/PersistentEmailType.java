package neo.xredsys.persistent;

import neo.xredsys.EmailType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * An EmailType describes the purpose of an e-mail address. -- The data
 * represented by this class are defined by the emailtype table in the database.
 */
public class PersistentEmailType extends EmailType implements FossilFactory
{
	/**
	* Returns a "fossil" containing metadata for this object.
	**/
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		// codeIDBD, mapped to codeID, is the sole key, so a row is found by its code alone.
		// codeText is carried as data only.
		c.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "EmailType", "codeID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "codeText", "EmailType", "codeText"));
		
		c.addKey("codeIDBD");
		return c;
	}

}
