/*
 * Adds date-range conditions on a configurable ArticleMetaContent column when the search has a
 * from or to date, joining that table, then always continues the chain.
 */
package neo.xredsys.content.search.db.article;

import java.sql.Timestamp;
import java.util.List;

import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

public class DateBuilder implements QueryBuilder {

    /**
     * Must be set before buildQuery; it is pasted into the SQL as a column name, and a null value
     * would appear as the text null.
     */
    private String column;

    public void buildQuery(Expression searchParam, List query, List queryParam, List tables, QueryChain queryChain) {
        if (searchParam.getFromDate() != null || searchParam.getToDate() != null) {
            
            TableInfo info = new TableInfo("ArticleMetaContent","articleID");
            tables.add(info);
            if (searchParam.getFromDate() != null) {
                // The from bound is inclusive (>=), as is the to bound below; each condition is
                // added together with its parameter so placeholders stay in order.
                Timestamp fromDate = new Timestamp(searchParam.getFromDate().getTime());
                query.add(new StringBuffer().append("ArticleMetaContent.").append(column).append(" >= ?").toString());                    
                queryParam.add(fromDate);
            }
            if (searchParam.getToDate() != null) {
                Timestamp toDate = new Timestamp(searchParam.getToDate().getTime());
                query.add(new StringBuffer().append("ArticleMetaContent.").append(column).append(" <= ?").toString());                    
                queryParam.add(toDate);
            }
        }
        queryChain.buildQuery(searchParam,query,queryParam,tables);
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

}
