package neo.xredsys.content.article;

import java.util.ArrayList;
import java.util.List;

/**
 * Translates a search string into an Oracle Text (interMedia) query for CONTAINS.
 * Words are separated by spaces, a quoted phrase stays one word, +word is
 * required, -word is not wanted, field:word searches within a field and * is a
 * wildcard. For example "+boat sail* -title:car" gives
 * "(((boat)) OR (((boat)) AND ((boat) OR (sail%))) ) NOT (car WITHIN title)".
 */
public class SearchQueryTranslator {

	public static String translate(String input) {
		List reqWords = new ArrayList();
		List optWords = new ArrayList();
		List notWords = new ArrayList();
		processString(ArticleSearchUtil.preProcessMatch(input), reqWords, optWords, notWords);
		return getQuery(reqWords, optWords, notWords);
	}

	/**
	 * Sorts the words of input into the required, optional and not wanted lists (of WordData).
	 * Empty words, as left by a leading space or an empty input, are skipped.
	 */
	public static void processString(String input, List reqWords, List optWords, List notWords) {
		int p = 0;
		do {
			int startWord = p;
			while ((p < input.length()) && (input.charAt(p) != ' ')) {
				if (input.charAt(p) == '\"') {
					// a quoted phrase stays one word; an unclosed quote runs to the end
					p++;
					while ((p < input.length()) && (input.charAt(p) != '\"'))
						p++;
					if (p < input.length())
						p++;
				} else {
					p++;
				}
			}
			String theWord = input.substring(startWord, p);
			p++;
			if (theWord.length() == 0)
				continue;

			List list = optWords;
			if (theWord.charAt(0) == '+') {
				list = reqWords;
				theWord = theWord.substring(1);
			} else if (theWord.charAt(0) == '-') {
				list = notWords;
				theWord = theWord.substring(1);
			}
			if (theWord.length() == 0)
				continue;
			WordData wd = new WordData();
			wd.fieldName = "";
			// A colon after the first character and before any quote splits off the field name.
			int pp = theWord.indexOf(":");
			int pq = theWord.indexOf("\"");
			if (pp > 0 && (pq < 0 || pp < pq)) {
				wd.fieldName = theWord.substring(0, pp);
				theWord = theWord.substring(pp + 1);
			}
			wd.text = theWord;
			list.add(wd);
		} while (p < input.length());
	}

	/**
	 * Builds the Oracle Text query from the lists filled by processString.
	 */
	public static String getQuery(List reqWords, List optWords, List notWords) {
		return getQuery(reqWords, optWords, notWords, " AND ", " OR ", " NOT ", true);
	}

	/**
	 * With required words only: "((a AND b)) ". With optional words only: "(x OR y)". With both,
	 * the required words are repeated: "((a) OR ((a) AND (a OR x)) )". Each not wanted word is
	 * appended with the not operator.
	 */
	static String getQuery(List reqWords, List optWords, List notWords, String and, String or, String not, boolean oracle) {
		StringBuffer query = new StringBuffer();
		String boolOp = "";
		int reqCount = reqWords.size();
		int optCount = optWords.size();

		if (reqCount > 0) {
			query.append("((");
			boolOp = appendWords(query, reqWords, "", and, oracle);
			if (optCount > 0) {
				query.append(")" + or + "((");
				appendWords(query, reqWords, "", and, oracle);
				query.append(")" + and + "(");
				boolOp = appendWords(query, reqWords, "", or, oracle);
			}
		} else {
			query.append("(");
		}
		appendWords(query, optWords, boolOp, or, oracle);

		if (reqCount > 0) {
			query.append(optCount > 0 ? ")) )" : ")) ");
		} else {
			query.append(")");
		}
		appendWords(query, notWords, not, not, oracle);
		return query.toString();
	}

	/**
	 * Appends the words, the first after firstOp and the others after op, and returns op when a
	 * word was appended, firstOp otherwise.
	 */
	private static String appendWords(StringBuffer query, List words, String firstOp, String op, boolean oracle) {
		String boolOp = firstOp;
		for (int i = 0; i < words.size(); i++) {
			query.append(boolOp);
			query.append(getWord((WordData) words.get(i), oracle));
			boolOp = op;
		}
		return boolOp;
	}

	/**
	 * Oracle: the word in parentheses, with * turned into the wildcard % and quotes removed, e.g.
	 * "(big cat WITHIN title)". Otherwise the word as it is, e.g. "cat WITHIN title".
	 */
	private static String getWord(WordData wd, boolean oracle) {
		String s = wd.text;
		if (oracle)
			s = s.replace('*', '%').replace("\"", "");
		if (wd.fieldName.length() > 0)
			s = s + " WITHIN " + wd.fieldName;
		return oracle ? "(" + s + ")" : s;
	}
}
