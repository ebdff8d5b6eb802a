/*
 * Maps PersonPublicationRole onto table PersonPublicationRole; PersistentPerson selects, deletes
 * and inserts these rows by personIDBD and publicationIDBD, and all three properties are keys.
 */
package neo.xredsys.persistent;

import neo.xredsys.PersonPublicationRole;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPersonPublicationRole
	extends PersonPublicationRole
	implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		// Here the person id goes to Per_referenceID and referenceID holds the publication id,
		// whereas the article and section role mappings keep the person in referenceID.
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"personIDBD",
			"PersonPublicationRole",
			"Per_referenceID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"publicationIDBD",
			"PersonPublicationRole",
			"referenceID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"typeBD",
			"PersonPublicationRole",
			"codeID"));
		c.addKey("personIDBD");
		c.addKey("publicationIDBD");
		c.addKey("typeBD");
		return c;
	}
}
