/*
 * Maps an MMAttribute onto table MMAttributes2: five properties each become a column, with
 * multimediaIDBD stored in referenceID and typeIDBD in codeID, and attributeIDBD is the single
 * key.
 */
package neo.xredsys.persistent;

import neo.xredsys.MMAttribute;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentMMAttribute extends MMAttribute implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		// This is the only column here built with the extra true argument, and it is also the one
		// passed to addKey.
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"attributeIDBD",
			"MMAttributes2",
			"attributeID",
			true));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"multimediaIDBD",
			"MMAttributes2",
			"referenceID"));
		c.addColumnProperty(
			new ColumnProperty(getClass(), "mmKey", "MMAttributes2", "mmKey"));
		c.addColumnProperty(
			new ColumnProperty(getClass(), "value", "MMAttributes2", "value"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"typeIDBD",
			"MMAttributes2",
			"codeID"));

		c.addKey("attributeIDBD");
		return c;
	}
}
