package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.QueryTranslator;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * Contributes tables only, with no WHERE entry: matching comes from joining the CONTAINSTABLE
 * rowset. Null, empty or "*" strings, or another database, add nothing.
 */
public class MsSQLFullTextBuilder implements QueryBuilder {

    private QueryTranslator mQueryTranslator = null;
    
    public MsSQLFullTextBuilder() { }
    
    public MsSQLFullTextBuilder(QueryTranslator queryTranslator) {
        mQueryTranslator = queryTranslator;    
    }
    
    public void setQueryTranslator(QueryTranslator queryTranslator) {
        mQueryTranslator = queryTranslator;    
    }
    
    public QueryTranslator getQueryTranslator() {
        return mQueryTranslator; 
    }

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

    public void buildQuery(Expression searchParam, List query,
                           List queryParam, List tables, QueryChain queryChain) {

        String match = searchParam.getSearchString(); 

        if (match != null && !"".equals(match) && !"*".equals(match.trim()) && ("MsSQL".equals(System.getProperty("databaseProductName")))) {
            TableInfo info = new TableInfo("XMLArticle","articleID");
            tables.add(info);
            
            match = rebuildMatchString(match);                
            // escape quotes for the SQL string literal
            match = StringUtil.replaceString(match, "'", "''");
            
            // The rowset is aliased K and joined on its [key] column, and its rank becomes the
            // score. The match is inlined in the table expression with quotes doubled, not bound.
            info = new TableInfo("CONTAINSTABLE (XMLArticle, content,'" + match + "')",
                    "[key]","K.rank score","K");
            tables.add(info);
            StringBuffer sql = new StringBuffer();
        }

        queryChain.buildQuery(searchParam,query,queryParam,tables);
    }
}
