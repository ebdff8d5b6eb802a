package neo.xredsys.content.search;

/**
* QueryTranslator full-logic search-string -> lucene search-string
*/
public interface QueryTranslator {
	
	/**
	* translate full-logic search-string -> lucene search-string
	*/
	public String translate(String query);
	
}
