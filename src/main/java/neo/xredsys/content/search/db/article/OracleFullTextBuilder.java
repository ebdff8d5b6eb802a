package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.QueryTranslator;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

public class OracleFullTextBuilder implements QueryBuilder {

    private QueryTranslator mQueryTranslator = null;
    private String mHint = null;

    public OracleFullTextBuilder() { }

    public OracleFullTextBuilder(QueryTranslator queryTranslator) { mQueryTranslator = queryTranslator; }

    public void setQueryTranslator(QueryTranslator queryTranslator) { mQueryTranslator = queryTranslator; }
    public QueryTranslator getQueryTranslator() { return mQueryTranslator; }

    public void setHint(String pHint) { mHint = pHint; }
    public String getHint() { return mHint; }
    
    /**
     * Return the match string to use for matching in this search.  Default
     * just uses given match string.
     *
     * @param match the search string provided by user
     * @return a search string that can be used straight in the select
     */
    private String rebuildMatchString(String match) {
        if (mQueryTranslator != null) {
            match = mQueryTranslator.translate(match);
        }
        return match;
    }

    public void buildQuery(Expression searchParam, List query, List queryParam, List tables,
                           QueryChain queryChain) {
        String match = searchParam.getSearchString(); 

        if (match != null && !"".equals(match) && !"*".equals(match.trim())
                && ("Oracle".equals(System.getProperty("databaseProductName")))) {
            // score(1) reads the relevance of the CONTAINS labelled 1 below, so the label and the
            // score argument must stay equal.
            TableInfo info = new TableInfo("XMLArticle","articleID","score(1) score",null,null,mHint);
            tables.add(info);

            StringBuffer sql = new StringBuffer();

            // Quotes are doubled after translation because the match is inlined into the SQL
            // literal.
            match = rebuildMatchString(match);                
            // escape quotes for the SQL string literal
            match = StringUtil.replaceString(match, "'", "''");

            sql.append("CONTAINS (content,'");
            sql.append(match);
            // A result above 0 keeps only matching rows; 1 is the label that score(1) refers to.
            sql.append("',1)>0");
            query.add(sql.toString());
        }
        queryChain.buildQuery(searchParam,query,queryParam,tables);
    }
}
