/*
 * Maps MMType onto table MMType: codeIDBD goes to codeID and codeText to codeText, keyed on
 * codeIDBD, and neither column passes the extra flag argument that some other mappings use.
 */
package neo.xredsys.persistent;

import neo.xredsys.MMType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentMMType extends MMType implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		c.addColumnProperty(
			new ColumnProperty(getClass(), "codeIDBD", "MMType", "codeID"));
		c.addColumnProperty(
			new ColumnProperty(getClass(), "codeText", "MMType", "codeText"));

		c.addKey("codeIDBD");
		return c;
	}
}
