/*
 * Maps MMAttributeType onto table MMAttributeType as a two-column code list, codeIDBD in codeID
 * and codeText in codeText, keyed on codeIDBD.
 */
package neo.xredsys.persistent;

import neo.xredsys.MMAttributeType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentMMAttributeType
	extends MMAttributeType
	implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		// Unlike the PersistentMMType mapping, this key column passes the extra true argument.
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"codeIDBD",
			"MMAttributeType",
			"codeID",
			true));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"codeText",
			"MMAttributeType",
			"codeText"));

		c.addKey("codeIDBD");
		return c;
	}
}
