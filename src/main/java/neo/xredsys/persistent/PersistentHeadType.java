package neo.xredsys.persistent;

import neo.xredsys.HeadType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
* An HeadType describes the role of the head in the content to which it is
* assigned. This can be a headline, a teaser or bodytext. -- The data
* represented by this class are defined by the HeadType table in the
* database.
**/
public class PersistentHeadType extends HeadType implements FossilFactory 
{
	/**
	* Returns a "fossil" containing metadata for this object.
	**/
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		// A head type is looked up by codeIDBD alone; codeText is read and written as data only.
		c.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "HeadType", "codeID"));
		c.addColumnProperty(new ColumnProperty(getClass(),"codeText", "HeadType", "codeText"));
		
		c.addKey("codeIDBD");
		return c;
	}

}
