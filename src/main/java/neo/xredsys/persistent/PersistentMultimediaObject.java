/*
 * Maps MultimediaObject onto table MultimediaObject2 with six columns, keyed on multimediaIDBD,
 * which is stored in referenceID.
 */
package neo.xredsys.persistent;

import neo.xredsys.MultimediaObject;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentMultimediaObject
	extends MultimediaObject
	implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		// PersistentMultimediaVersion and PersistentMMAttribute map a property of the same name,
		// multimediaIDBD, to their own referenceID columns.
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"multimediaIDBD",
			"MultimediaObject2",
			"referenceID"));
		// codeIDBD and typeIDBD go to separate columns codeID and typeID here, whereas the
		// PersistentMMAttribute mapping stores its typeIDBD in codeID.
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"codeIDBD",
			"MultimediaObject2",
			"codeID"));
		c.addColumnProperty(
			new ColumnProperty(getClass(), "name", "MultimediaObject2", "name"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"description",
			"MultimediaObject2",
			"description"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"typeIDBD",
			"MultimediaObject2",
			"typeID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"referredIDBD",
			"MultimediaObject2",
			"referredID"));

		c.addKey("multimediaIDBD");
		return c;
	}
}
