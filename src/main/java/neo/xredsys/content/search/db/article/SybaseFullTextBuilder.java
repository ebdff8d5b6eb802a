/*
 * Adds a Sybase full-text match on XMLArticle, but only when the system property
 * databaseProductName is "Sybase" and the search string is non-empty and not a wildcard. In every
 * case the chain then continues. Before the string is bound as the single parameter of the clause,
 * a QueryTranslator may rewrite it. The translator is set through the constructor or the setter.
 * The p_XMLArticle table supplies the score column.
 */
package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.QueryTranslator;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * Creates a query for searching in the Sybase full-text search tables.
 *
 */
public class SybaseFullTextBuilder implements QueryBuilder {

    private QueryTranslator mQueryTranslator = null;

    public SybaseFullTextBuilder() {
    }

    public SybaseFullTextBuilder(QueryTranslator translator) {
        mQueryTranslator = translator;
    }

    public void setQueryTranslator(QueryTranslator translator) {
        mQueryTranslator = translator;
    }

    public QueryTranslator getQueryTranslator() {
        return mQueryTranslator;
    }

    /**
     * Returns the input unchanged when no translator is set.
     */
    private String rebuildMatchString(String matchString) {

        String result = matchString;
        if (mQueryTranslator != null) {

            result = mQueryTranslator.translate(matchString); 
        }
        
        return result;
    }

    public void buildQuery(Expression searchParam,
        List query, List queryParam, List tables, QueryChain chain) {

        String searchString = searchParam.getSearchString();

        // Only the wildcard test trims, so a string made only of spaces still passes the first two
        // checks.
        if ((searchString != null)
            && !("").equals(searchString)
            && !("*").equals(searchString.trim())
            && "Sybase".equals(System.getProperty("databaseProductName"))) {

            // Add first table
            TableInfo info =
                new TableInfo("XMLArticle", "articleID");
            tables.add(info);

            // Add second table and join clause
            info = new TableInfo("p_XMLArticle", null, "score");
            // No join column is given here, because the link to XMLArticle comes from the verityID
            // = id condition added below.
            tables.add(info);

            StringBuffer result = new StringBuffer();

            // Rebuild the original search string, when a query translator is available
            searchString = rebuildMatchString(searchString);

            // And add the full-text clause for Sybase
            result = result.append("XMLArticle.verityID = p_XMLArticle.id and " +
                "p_XMLArticle.index_any=convert(varchar(255),?)");
            // The one bound value matches the single ? in the clause added next.
            queryParam.add(searchString);
            query.add(result.toString());
        }
        
        chain.buildQuery(searchParam,query,queryParam,tables);
    }
}
