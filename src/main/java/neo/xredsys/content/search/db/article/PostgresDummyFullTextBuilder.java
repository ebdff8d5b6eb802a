package neo.xredsys.content.search.db.article;

import java.util.List;
import java.util.StringTokenizer;

import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * The full text builder for Postgres: a fixed score, and articles whose XML content holds every
 * word of the search string (ILIKE, as PostgresArticleXMLSearch does).
 */
public class PostgresDummyFullTextBuilder implements QueryBuilder {
    
    public void buildQuery(Expression searchParam, List query, List queryParam, 
        List tables, QueryChain queryChain) {

        String match = searchParam.getSearchString(); 
        
        // Unlike the other builders, the string is trimmed before the empty check, and the product
        // name is compared ignoring case.
        if (match != null && !"".equals(match.trim()) && !"*".equals(match.trim()) 
            && ("Postgres".equalsIgnoreCase(System.getProperty("databaseProductName")))) {
            
            // A fixed score of 100; each word of the search string must occur in the content. The
            // words come in the loader's syntax: "+harbour +author:smith", "*" for any characters.
            TableInfo info = new TableInfo("XMLArticle", "articleID", "100 as score");
            tables.add(info);
            StringTokenizer words = new StringTokenizer(match);
            while (words.hasMoreTokens()) {
                String word = words.nextToken();
                if (word.startsWith("+")) word = word.substring(1);
                if (word.startsWith("author:")) word = word.substring("author:".length());
                if (word.length() == 0) continue;
                query.add("XMLArticle.content ILIKE ?");
                queryParam.add("%" + word.replace('*', '%') + "%");
            }
        }
        queryChain.buildQuery(searchParam, query, queryParam, tables);
    }
}
