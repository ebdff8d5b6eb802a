package neo.xredsys.persistent;

import neo.xredsys.PersAdditionalInfo;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPersAdditionalInfo
	extends PersAdditionalInfo
	implements FossilFactory {

	/**
	* Creates the fossil that stores the persistent mapping for this content object.
	*
	*
	* @return  The fossil for this class
	*
	*/
	public Fossil createFossil() {
		Fossil c = new Fossil();

		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"referenceIDBD",
			"PersAdditionalInfo",
			"referenceID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"key",
			"PersAdditionalInfo",
			"padinfKey"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"value",
			"PersAdditionalInfo",
			"padinfValue"));

		// referenceIDBD and key are declared as key. The value property is mapped as plain
		// column padinfValue.
		c.addKey("referenceIDBD");
		c.addKey("key");
		return c;
	}
}
