/*
 * Maps PersonArticleRole onto table PersonArticleRole, linking a person id (referenceID) to an
 * article id (articleID) under a role type (codeID), with a free message text.
 */
package neo.xredsys.persistent;

import neo.xredsys.PersonArticleRole;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPersonArticleRole
	extends PersonArticleRole
	implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"personIDBD",
			"PersonArticleRole",
			"referenceID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"articleIDBD",
			"PersonArticleRole",
			"articleID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"typeBD",
			"PersonArticleRole",
			"codeID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"message",
			"PersonArticleRole",
			"message"));

		// The key is person, article and type; message is not part of it, so changing only the
		// message keeps the same key.
		c.addKey("personIDBD");
		c.addKey("articleIDBD");
		c.addKey("typeBD");
		return c;
	}
}
