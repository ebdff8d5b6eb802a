/*
 * Maps PersonArticleType onto table PersonArticleType as a code list, codeIDBD in codeID and
 * codeText in codeText, keyed on codeIDBD, with no extra flag argument on either column.
 */
package neo.xredsys.persistent;

import neo.xredsys.PersonArticleType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPersonArticleType
	extends PersonArticleType
	implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"codeIDBD",
			"PersonArticleType",
			"codeID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"codeText",
			"PersonArticleType",
			"codeText"));

		c.addKey("codeIDBD");
		return c;
	}
}
