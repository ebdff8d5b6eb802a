package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.QueryTranslator;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * Adds a DB2 CONTAINS condition for a full-text search string. Null, empty or "*" strings, or
 * another database, add nothing. The chain is always continued.
 */
public class DB2FullTextBuilder implements QueryBuilder {

    private QueryTranslator mQueryTranslator= null;
    
    public DB2FullTextBuilder() { }
    
    public DB2FullTextBuilder(QueryTranslator queryTranslator) {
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
    
    public void buildQuery(Expression searchParam, List query, List queryParam, List tables, QueryChain queryChain) {
        
        String match = searchParam.getSearchString(); 
        
        if (match != null && !"".equals(match) && !"*".equals(match.trim()) && ("DB2".equals(System.getProperty("databaseProductName")))) {
            // The score is a constant 100, so all matches rank equally.
            TableInfo info = new TableInfo("XMLArticle","articleID","100 score",null,null,null);
            tables.add(info);
            
            StringBuffer sql = new StringBuffer();
            
            // Translation runs before quote escaping, so quotes produced by the translator are
            // doubled too. For example, O'Neil becomes 'O''Neil'.
            match = rebuildMatchString(match);                
            // escape quotes for the SQL string literal
            match = StringUtil.replaceString(match, "'", "''");
                
            // The match is written into the SQL text rather than bound, so the escaping above is
            // what keeps the literal intact.
            sql.append("CONTAINS (content,'");
            sql.append(match);
            sql.append("')=1");
            query.add(sql.toString());
        }
        queryChain.buildQuery(searchParam,query,queryParam,tables);
    }
}
