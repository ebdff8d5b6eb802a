package neo.xredsys.content.search.db;

import java.util.ArrayList;

/**
 * This class handles virtually all interaction with the Alta Vista Engine with
 * breaking the original match string into parts suitable for querying the
 * Alta Vista search engine.
 *
 * @see neo.xredsys.content.search.QueryTranslator
 */
public class DB2AltaVistaQueryTranslator extends AltaVistaQueryTranslator {

  /**
   * A wordType other than the three constants is dropped without error.
   */
  private void addWord(String word, int wordType, String field , ArrayList reqWords,ArrayList optWords,ArrayList notWords) {
    WordData wd = new WordData();
	wd.text = word;
	wd.fieldName = field;
    switch (wordType) {
      case required:
        reqWords.add(wd);
        break;
      case optional:
        optWords.add(wd);
        break;
      case notwanted:
        notWords.add(wd);
        break;
    } /* end switch */
  }

 /**
  * Words are separated by single spaces. A double-quoted phrase stays one word even with spaces
  * inside it, and an unterminated quote runs to the end of the input.
  */
 public void processString(String input, ArrayList reqWords,ArrayList optWords,ArrayList notWords) {
    int p = 0, startWord;

    do {
      startWord = p;
      // find the end of the word, keeping quoted phrases together
      while (p < input.length() && input.charAt(p) != ' ') {
        if (input.charAt(p) == '\"') {
          p++;
          while (p < input.length() && input.charAt(p) != '\"') {
            p++;
          }
          // Steps past the closing quote, if there is one.
          if (p < input.length()) p++;
        } else {
          p++;
        } // end if
      } // end while
      String theWord = input.substring(startWord,p);
      if (theWord.length() == 0 || theWord.equals("+") || theWord.equals("-")) {
        p++;
        continue;
      }
      int flag = optional;
	  String fieldName = "";
      // preProcessMatch leaves no leading or double spaces, so each word is non-empty unless the
      // whole input is empty. Words without a sign are optional.
      if (theWord.charAt(0) == '+') {
        flag = required;
        theWord = theWord.substring(1);
      } else if (theWord.charAt(0) == '-') {
        flag = notwanted;
        theWord = theWord.substring(1);
      } /* end if */

      //Replace wildcard
      theWord = theWord.replace('*','%');

	  // Check for fieldspecification
	  int pp = theWord.indexOf(":");
	  int pq = theWord.indexOf("\"");
      // Because pp > 0 is required, a colon at the very start stays part of the text. The * to %
      // replacement runs first, so "title:ab*" gives field "title" and text "ab%".
      if (pp > 0 && (pq < 0 || pp < pq)) {
		  fieldName = theWord.substring(0,pp);
		  theWord = theWord.substring(pp+1,theWord.length());
      } /* end if */
      addWord(theWord, flag, fieldName ,reqWords,optWords,notWords);
      // Steps over the space that ended the word.
      p++;
    } while (p < input.length());
  }

  /**
   * Method to enclose a word with (") if needed
   *
   * @param words array of strings to enclose
   * @param pos the index to use
   *
   * @result enclosed string
   */
  private String getWord(ArrayList words, int pos) {
    // A word is quoted unless it already starts with a quote, and a field adds a section prefix:
    // title:foo becomes ' SECTIONS ("/ARTICLE/TITLE") "foo"'.
    String s = ((WordData)words.get(pos)).text;
    if (!s.startsWith("\"")) {
      s = "\"" + s + "\"";
    } else if (s.length() < 2 || !s.endsWith("\"")) {
      s = s + "\"";
    }
	if (((WordData)words.get(pos)).fieldName.length() > 0) {
      s = " SECTIONS (\"/ARTICLE/" + ((WordData)words.get(pos)).fieldName.toUpperCase() + "\") " + s;
	}
    return s;
  }

  /**
   * For example, required a and b give '(("a" & "b")) '. Optional x and y give '("x" | "y")'.
   * Required a with optional x gives '(("a") | (("a") & ("a" | "x")) )'. An unwanted z is appended
   * as ' & NOT "z"'.
   */
  protected String getQuery(ArrayList reqWords,ArrayList optWords,ArrayList notWords) {
    String tempString;
    String boolOp = "";

  // translate list of required and optional words
    tempString = "";
    boolOp = "";
    int reqCount = reqWords.size();
    int optCount = optWords.size();
    int notCount = notWords.size();

    if (reqWords.size()>0) { // Some required words exists
      tempString = "((";
      for(int i=0; i<reqCount ; i++ ) {
        tempString = tempString + boolOp +  getWord(reqWords,i);
        boolOp = " & ";
      } //endfor

      if (reqCount > 0 && optCount > 0) { // There are optional and required words
        tempString = tempString + ") | ";
        tempString = tempString + "((";
        boolOp = "";
        for(int i=0; i<reqCount ; i++ ) {
          tempString = tempString + boolOp +  getWord(reqWords,i);
          boolOp = " & ";
        } //endFor
        tempString = tempString + ")";
        tempString = tempString + " & (";
        boolOp = "";
        for(int i=0; i<reqCount ; i++ ) {
          tempString = tempString + boolOp +  getWord(reqWords,i);
          boolOp = " | ";
        } //endFor
      }// end if requires and optional
    } else { // only optional words exists
      tempString = "(" ;
    } // end if

    // append list of optional words
    if (optCount > 0) { // Some optional words exists
      for(int i=0 ; i<optCount ; i++ ) {
        tempString = tempString + boolOp +  getWord(optWords,i);
        boolOp = " | ";
      } //endfor
    }

    // The closing parentheses must balance the ones opened above: three when both lists are used,
    // two for required only, and one for optional only.
    if (reqCount > 0) { // If there are required words (must always have resummerized begin string)
      if (optCount > 0) {
        tempString = tempString + ")) )";
      } else {
        tempString = tempString + ")) ";
      } //end if
    } else { // endif
      tempString = tempString + ")";
    } // endif


    // append list of NOT wanted words
    if (tempString.length() > 0) {
      boolOp = " & " + "NOT ";
    } else {
      boolOp = "";
    } //end if
    for (int i=0 ; i<notCount ; i++ ) {
      tempString = tempString + boolOp +  getWord(notWords,i);
      boolOp = " & " + "NOT ";
    } //endfor
    return tempString;
  }
}
