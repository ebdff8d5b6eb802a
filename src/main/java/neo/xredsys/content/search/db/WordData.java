package neo.xredsys.content.search.db;

/**
 * Holds a search word and the name of the field it is restricted to.
 */
class WordData
{
	String text;

	/**
	 * Empty means no field restriction; must not be null, since getWord reads its length.
	 */
	String fieldName;
}
