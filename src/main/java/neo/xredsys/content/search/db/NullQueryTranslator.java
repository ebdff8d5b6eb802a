package neo.xredsys.content.search.db;

import neo.xredsys.content.search.QueryTranslator;

/**
 * Null implementation of the query translator, does no
 * translation of the query. No saftey check is done.
 *
 */
public class NullQueryTranslator implements QueryTranslator {

    /**
     * Input is returned unchanged, null included.
     */
    public String translate(String expression) {
        return expression;
    }

}
