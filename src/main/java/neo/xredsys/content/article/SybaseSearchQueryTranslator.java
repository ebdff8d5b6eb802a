package neo.xredsys.content.article;

import java.util.ArrayList;
import java.util.List;

/**
 * Translates a search string into a Sybase (Verity) full-text query, e.g.
 * "+boat -title:car" gives "((boat))  <NOT> car WITHIN title". The search string
 * syntax is the one of SearchQueryTranslator.
 */
public class SybaseSearchQueryTranslator {

	public static String translate(String input) {
		List reqWords = new ArrayList();
		List optWords = new ArrayList();
		List notWords = new ArrayList();
		SearchQueryTranslator.processString(ArticleSearchUtil.preProcessMatch(input), reqWords, optWords, notWords);
		return SearchQueryTranslator.getQuery(reqWords, optWords, notWords, " <AND> ", " <OR> ", " <NOT> ", false);
	}
}
