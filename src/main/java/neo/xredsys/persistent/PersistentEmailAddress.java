package neo.xredsys.persistent;

import neo.xredsys.EmailAddress;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
* An EmailAddress represents the E-Mail address asked for during the
* registration. -- The data represented by this class are defined by the
* EmailArchive table in the database.
**/


public class PersistentEmailAddress extends EmailAddress implements FossilFactory
{
	/**
	* Returns a "fossil" containing metadata for this object.
	**/
	public Fossil createFossil()
	{
		Fossil c = new Fossil();

		// mailIDBD is the only key and the only column given the extra true flag. The Java
		// property address maps to column Address.
		c.addColumnProperty(new ColumnProperty(getClass(), "mailIDBD", "EmailArchive", "mailID", true));
		c.addColumnProperty(new ColumnProperty(getClass(), "address", "EmailArchive", "Address"));
		c.addColumnProperty(new ColumnProperty(getClass(), "text", "EmailArchive", "text"));
		c.addKey("mailIDBD");
		return c;
	}
}
