/*
 * Maps PersonPublicationType onto table PersonPublicationType as a code list: codeIDBD in codeID
 * and codeText in codeText, keyed on codeIDBD, with neither column passing the extra flag
 * argument.
 */
package neo.xredsys.persistent;

import neo.xredsys.PersonPublicationType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPersonPublicationType
	extends PersonPublicationType
	implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"codeIDBD",
			"PersonPublicationType",
			"codeID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"codeText",
			"PersonPublicationType",
			"codeText"));

		c.addKey("codeIDBD");
		return c;
	}
}
