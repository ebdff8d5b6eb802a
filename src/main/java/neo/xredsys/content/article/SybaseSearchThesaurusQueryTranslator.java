package neo.xredsys.content.article;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Översätter en söksträng till en Sybase-sökfråga där varje ord
 * söks med tesaurus och citerade delar söks som fraser.</p>
 */
public class SybaseSearchThesaurusQueryTranslator {

  /**
   * Skapar en &lt;accrue&gt;-fråga ur en söksträng.
   * Citerade delar (med " eller ') blir &lt;phrase&gt;-termer, övriga ord
   * blir &lt;thesaurus&gt;-termer. Ett ensamt citattecken ersätts med mellanslag.
   *
   * @param match söksträngen
   * @return frågan som sträng
   */

  public static String translate(String match) {

    // extract phrases
    int pos = 0;
    Vector phrase = new Vector();
    // A double quote is always looked for before a single quote, and the closing mark may be
    // either kind, so "a' is taken as one phrase.
    while (((pos = match.indexOf("\"")) >= 0) || ((pos = match.indexOf("'")) >= 0)) {
      int pos2 = match.indexOf("\"", pos + 1);
      if (pos2 < 0) {
        pos2 = match.indexOf("'", pos + 1);
      }
      if (pos2 < 0) {
        match = match.replace('"', ' ');
        match = match.replace('\'', ' ');
        break;
      }
      phrase.addElement(match.substring(pos + 1, pos2));
      // Removing the phrase and both marks lets the next pass find the following quote. For
      // example, foo "bar baz" qux leaves "foo  qux" and gives <accrue>(<thesaurus>(foo),
      // <thesaurus>(qux), <phrase>(bar baz)).
      match = match.substring(0, pos) + match.substring(pos2 + 1);
    }

    StringTokenizer st = new StringTokenizer(match, " ");

    StringBuffer buffer = new StringBuffer(100);
    buffer.append("<accrue>(");
    boolean thesaurus = false;
    while (st.hasMoreTokens()) {
      String word = st.nextToken();
      buffer.append("<thesaurus>(");
      buffer.append(word);
      buffer.append("), ");
      thesaurus = true;
    }
    if (thesaurus) {
      // remove trailing comma
      buffer.replace(buffer.length() - 2, buffer.length(), "");
    }
    for (int i = 0; i < phrase.size(); i++) {
      // The first phrase drops the leading comma only when no thesaurus term was written. Empty
      // input gives <accrue>().
      if (thesaurus == false && i == 0) {
        buffer.append("<phrase>(");
      } else {
        buffer.append(", <phrase>(");
      }
      buffer.append((String) phrase.elementAt(i));
      buffer.append(")");
    }
    buffer.append(")");
    return buffer.toString();
  }



}
