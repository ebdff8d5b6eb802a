/*
 * Converts a user search string into a boolean full-text query: translate preprocesses the input
 * through ArticleSearchUtil, processString splits it into words and sorts them into three shared
 * static vectors, and getQuery joins those vectors into the final expression. A leading + marks a
 * word as required, a leading - marks it as excluded, and any other word is optional.
 * processString must run before getQuery, because it replaces the vectors that getQuery reads;
 * translate performs both steps under one class lock.
 */
package neo.xredsys.content.article;

public class SQLServerSearchQueryTranslator {

	static java.util.Vector reqWords = new java.util.Vector();
	static java.util.Vector optWords = new java.util.Vector();
	static java.util.Vector notWords = new java.util.Vector();

	/**
	 * These codes choose which vector addWord fills; addWord ignores any other value.
	 */
	public static final int required = 0x01;
	public static final int optional = 0x02;
	public static final int notwanted = 0x03;

	public static synchronized String translate(String input) {
		input = ArticleSearchUtil.preProcessMatch(input);
		processString(input);
		return getQuery();
	}
	
	private static void addWord(String word, int wordType, String field) {
		WordData wd = new WordData();
		wd.text = word;
		wd.fieldName = field;
	
		switch (wordType) {
			case required:
				reqWords.addElement(wd);
				break;
	
			case optional:
				optWords.addElement(wd);
				break;
	
			case notwanted:
				notWords.addElement(wd);
				break;
		}
		return;
	}

	public static void processString(String input) {
		String theWord;
		int p = 0;
		int startWord;
		int flag;
		String fieldName = "";
	
		reqWords = new java.util.Vector();
		optWords = new java.util.Vector();
		notWords = new java.util.Vector();
	
		do {
			startWord = p;
			// A quoted run is skipped whole, so spaces inside quotes stay in the word; for
			// example, +"new york" becomes one required word.
			while ((p < input.length()) && (input.charAt(p) != ' ')) {
				if (input.charAt(p) == '\"') {
					//ignore inside text if it is a citation.
					p++;
	
					while ((p < input.length()) && (input.charAt(p) != '\"')) {
						p++;
					}
	
					if(p<input.length())
						p++;
				} else {
					p++;
				}
			}
			theWord = input.substring(startWord, p);
			// Empty tokens from repeated spaces and bare signs are dropped, and p++ steps past the
			// separating space.
			if (theWord.length() == 0 || theWord.equals("+") || theWord.equals("-")) {
				p++;
				continue;
			}
	
			flag = optional;
			fieldName = "";
	
			if (theWord.charAt(0) == '+') {
				flag = required;
				theWord = theWord.substring(1);
			} else if (theWord.charAt(0) == '-') {
				flag = notwanted;
				theWord = theWord.substring(1);
			}
			int pp = theWord.indexOf(":");
			int pq = theWord.indexOf("\"");
	
			// A field prefix is split off only when the colon is after the first character and
			// before any quote, so title:cat gives field title and text cat.
			if (pp > 0 && (pq < 0 || pp < pq)) {
				fieldName = theWord.substring(0, pp);
				theWord = theWord.substring(pp + 1, theWord.length());
			}
	
			addWord(theWord, flag, fieldName);
			p++;
		} while (p < input.length());
	
		return;
	}

	private static String getWord(java.util.Vector words, int pos) {
		String s = ((WordData) words.elementAt(pos)).text;
		String ts = null;
	
		//Words with a wildcard are quoted unless already quoted.
		if (s.indexOf('*', 0) >= 0) {
			// A word with a wildcard is put in quotes unless it already starts with one, so cat*
			// becomes ( "cat*" ).
			if (s.charAt(0) == '\"')
				ts = "(" + s;
			else
				ts = "( \"" + s + "\"";
		} else {
			ts = "(" + s;
		}
	
		if (((WordData) words.elementAt(pos)).fieldName.length() > 0) {
			ts = ts + " WITHIN " + ((WordData) words.elementAt(pos)).fieldName;
		}
	
		ts = ts + " )";
		return ts;
	}

	public static String getQuery() {
		String tempString = "";
		String boolOp = "";
		boolOp = "";
		int reqCount = reqWords.size();
		int optCount = optWords.size();
		int notCount = notWords.size();
	
		//scan through the required words
		if (reqWords.size() > 0) {
			tempString = "((";
	
			for (int i = 0; i < reqCount; i++) {
				tempString += boolOp + getWord(reqWords, i);
				boolOp = " AND ";
			}
	
			// When both kinds are present, the query is all required words ANDed, ORed with that
			// same conjunction ANDed with a disjunction of the required and optional words.
			if ((reqCount > 0) && (optCount > 0)) {
				tempString += ") OR ";
				tempString += "((";
				boolOp = "";
	
				for (int i = 0; i < reqCount; i++) {
					tempString += boolOp + getWord(reqWords, i);
					boolOp = " AND ";
				}
	
				tempString += ")";
				tempString += " AND (";
				boolOp = "";
	
				for (int i = 0; i < reqCount; i++) {
					tempString += boolOp + getWord(reqWords, i);
					boolOp = " OR ";
				}
			}
			
		} else {
			tempString = "(";
		}
	
		for (int i = 0; i < optCount; i++) {
			tempString += boolOp + getWord(optWords, i);
			boolOp = " OR ";
		}
	
		if (reqCount > 0) {
			if (optCount > 0) {
				tempString += ")) )";
			} else {
				tempString += ")) ";
			}
		} else {
			tempString += ")";
		}
		//scan through the NOT words
	
	
		if (tempString.length() > 0) {
			// tempString always holds at least a closing parenthesis at this point, so every
			// excluded word is joined with AND NOT.
			boolOp = " AND NOT ";
		} else {
			boolOp = "";
		}
	
						
		for (int i = 0; i < notCount; i++) {
			tempString += boolOp + getWord(notWords, i);
			boolOp = " AND NOT ";
		}
	
		return tempString;
	}
}
