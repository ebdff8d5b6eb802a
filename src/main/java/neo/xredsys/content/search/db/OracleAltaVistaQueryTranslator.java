package neo.xredsys.content.search.db;

import java.util.ArrayList;

import neo.xredsys.content.article.SearchQueryTranslator;

/**
 * Translates a query into Oracle Text syntax for CONTAINS. The input is checked
 * and normalised as for every AltaVista style query; words and operators are
 * those of SearchQueryTranslator, e.g. "+boat -car" gives "((boat))  NOT (car)".
 *
 * @see neo.xredsys.content.search.QueryTranslator
 */
public class OracleAltaVistaQueryTranslator extends AltaVistaQueryTranslator {

  protected void processString(String input, ArrayList reqWords, ArrayList optWords, ArrayList notWords) {
    SearchQueryTranslator.processString(input, reqWords, optWords, notWords);
  }

  protected String getQuery(ArrayList reqWords, ArrayList optWords, ArrayList notWords) {
    return SearchQueryTranslator.getQuery(reqWords, optWords, notWords);
  }
}
