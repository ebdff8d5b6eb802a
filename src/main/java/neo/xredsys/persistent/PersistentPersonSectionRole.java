/*
 * Maps PersonSectionRole onto table PersonSectionRole, linking a person id (referenceID) to a
 * section id (sectionID) under a role type (codeID).
 */
package neo.xredsys.persistent;

import neo.xredsys.PersonSectionRole;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPersonSectionRole
	extends PersonSectionRole
	implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"personIDBD",
			"PersonSectionRole",
			"referenceID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"sectionIDBD",
			"PersonSectionRole",
			"sectionID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"typeBD",
			"PersonSectionRole",
			"codeID"));

		// All three properties are keys, so one person can hold several role types in the same
		// section, each as a separate key.
		c.addKey("personIDBD");
		c.addKey("sectionIDBD");
		c.addKey("typeBD");
		return c;
	}
}
