package neo.xredsys.content.search.db;

import java.util.ArrayList;

/**
 * Dummy query data translation implementation that does nothing, except for
 * parsing the input string in order to do some validation. All
 * processing of input data is inherited from the AltaVistaQueryTranslator
 * base class.
 *
 *
 */
final public class DefaultQueryTranslator extends AltaVistaQueryTranslator {

    /**
     * Translate search query by pre-processing it only.
     * @param pInput Search query.
     * @return Translated query.
     *
     */
    public String translate(String pInput) {
        // Only the inherited pre-processing runs. getQuery and processString below do nothing, so
        // no query is ever built here.
        return preProcessMatch(pInput);
    }

    /**
     * Returns no database query string.
     *
     */
    protected String getQuery(ArrayList pReqWords, ArrayList pOptWords,
                              ArrayList pNotWords) {
        // No query is ever produced.
        return null;
    }

    /**
     * Process query string, does nothing.
     *
     */
    protected void processString (String pInput, ArrayList pReqWords,
                                  ArrayList pOptWords, ArrayList pNotWords) {
    }
}
