package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * This is a dummy full text builder for Postgres which only provides a fixed score.
 */
public class PostgresDummyFullTextBuilder implements QueryBuilder {
    
    public void buildQuery(Expression searchParam, List query, List queryParam, 
        List tables, QueryChain queryChain) {

        String match = searchParam.getSearchString(); 
        
        // Unlike the other builders, the string is trimmed before the empty check, and the product
        // name is compared ignoring case.
        if (match != null && !"".equals(match.trim()) && !"*".equals(match.trim()) 
            && ("Postgres".equalsIgnoreCase(System.getProperty("databaseProductName")))) {
            
            // Supplies only a fixed score of 100. No condition is added, so the search string does
            // not restrict rows here.
            TableInfo info = new TableInfo(null, null, "100 as score");
            tables.add(info);
        }
        queryChain.buildQuery(searchParam, query, queryParam, tables);
    }
}
