package neo.xredsys.content.search.db;

import java.util.ArrayList;

import neo.util.StringUtil;
import neo.xredsys.content.search.QueryTranslator;

import org.apache.oro.text.perl.Perl5Util;

/**
 * This abstract class has methods all queries using the AltaVista search engine
 * has for translating, from one language to the Alta Vista Query language.  The translate
 * method calls to abstract methods updated in sub classes which implement the
 * actual query translation.
 *
 * @see neo.xredsys.content.search.QueryTranslator
 */
public abstract class AltaVistaQueryTranslator implements QueryTranslator {
  // Word types
  public static final int required = 1;
  public static final int optional = 2;
  public static final int notwanted = 3;
  //other fields
  static Perl5Util perl5Util = new Perl5Util();

  /**
   * minimun size of words that contains *.
   *
   */
  private int minLengthWithWildcard = 2;

  public int getMinLengthWithWildcard() {
    return minLengthWithWildcard;
  }

  public void setMinLengthWithWildcard(int minLengthWithWildcard) {
    this.minLengthWithWildcard = minLengthWithWildcard;
  }

  protected class WordData {
    String text;
    String fieldName;

    public String toString() {
      // The field prefix is added only when fieldName is non-empty, as in "title:foo".
      return (fieldName != null && !"".equals(fieldName)?fieldName + ":":"") + text;
    }
  } // protected class WordData {

  /**
   * Normalises the raw query before processString. That method splits words on single spaces, so
   * it relies on whitespace runs being collapsed here and on no space following + or -.
   */
  protected String preProcessMatch(String match) {
    match = match.trim();
    //collapse runs of whitespace into a single space
    match  = perl5Util.substitute("s/\\s{2,}/ /g",match);
    //replace + - signs with out white space
    match  = perl5Util.substitute("s/(\\+|\\-)\\s+/$1/g",match);
    // Single quotes become double quotes, so processString keeps a phrase in either kind of quote
    // together.
    match  = StringUtil.replaceString(match, "'", "\"");
    // Removes each backslash that is followed by a space.
    match  = StringUtil.replaceString(match, "\\ ", "");
    match  = StringUtil.replaceString(match, "\n", " ");

    //Check for too short wildcard words in match query parameter
    String[] split = StringUtil.split(" ", match);
    int length = split.length;
    for(int i=0;i<length;i++) {
      String word = split[i];
      // Only words containing * or ? are checked. All + and - signs and a field prefix up to the
      // last colon are stripped before measuring, so with the default limit of 2, "+title:ab*"
      // counts as "ab*" (3) and passes, while "a*" (2) throws.
      if (word.indexOf("*")>=0 || word.indexOf("?")>=0) {
        word = perl5Util.substitute("s/\\+|\\-//g",word);
        word = perl5Util.substitute("s/(.*:)(.*)/$2/g",word);
        if (word.length()<=getMinLengthWithWildcard()) {
          // This must be an unchecked exception, since the method declares none; it reaches the
          // caller of translate.
          throw new MinLengthWithWildcardException("expression must be larger than "+getMinLengthWithWildcard(), getMinLengthWithWildcard());
        }
      }
    }
    return match;
  }

  /**
   * The steps run in this order: normalise the query, sort the words into required, optional and
   * unwanted lists, then build the query text.
   */
  public String translate(String input) {
    ArrayList reqWords = new ArrayList();
    ArrayList optWords = new ArrayList();
    ArrayList notWords = new ArrayList();
    processString(preProcessMatch(input),reqWords,optWords,notWords);
    return getQuery(reqWords,optWords,notWords);
  }

  protected abstract void processString(String input, ArrayList reqWOrds,ArrayList optWords,ArrayList notWords);

  protected abstract String getQuery(ArrayList reqWOrds,ArrayList optWords,ArrayList notWords);

}
