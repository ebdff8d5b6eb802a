/*
 * Maps Password onto table Password with userName and password columns, keyed on userName so a
 * user name alone picks the row; the Person accessors hold no object and are not part of the
 * mapping.
 */
package neo.xredsys.persistent;

import neo.xredsys.Password;
import neo.xredsys.api.Person;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPassword
	extends Password
	implements FossilFactory {

	int referenceID;

	public Person getPerson() {
		return null;
	}

	public void setPerson(Person p) {
	}

	public Fossil createFossil() {
		Fossil c = new Fossil();
		c.addColumnProperty(
			new ColumnProperty(getClass(), "userName", "Password", "userName"));
		c.addColumnProperty(
			new ColumnProperty(getClass(), "password", "Password", "password"));
		c.addKey("userName");
		return c;
	}
}
