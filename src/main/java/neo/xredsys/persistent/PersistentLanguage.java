package neo.xredsys.persistent;

import neo.xredsys.Language;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * A Language represents a code used to denote a language. Examples for a
 * language are "E", "ENG" or "English". -- The data represented by this class
 * are defined by the Language table in the database.
 */
public class PersistentLanguage extends Language implements FossilFactory
{
	/**
	* Returns a "fossil" containing metadata for this object.
	**/
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		c.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "Language", "langID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "codeText", "Language", "languageText"));
		c.addKey("codeIDBD");
		// Registers eceLanguage as alias for the Language table named by the columns above. The
		// properties differ from the column names langID and languageText.
		c.setTableAlias("Language", "eceLanguage");
		return c;
	}
}
