/*
 * Searches for a single article by id when the expression's id is positive, with a fixed score of
 * 100; otherwise the whole search is left to the chain.
 */
package neo.xredsys.content.search.db.article;

import java.math.BigDecimal;
import java.util.List;

import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

public class IdBuilder implements QueryBuilder {

    public IdBuilder() {
    }

    public void buildQuery(Expression searchParam, List query, List
            queryParam, List tables, QueryChain queryChain) {
        // When an id is given the chain is not continued, so no other builder adds conditions.
        if (searchParam.getId() > 0) {

            TableInfo info = new TableInfo("ArticleMetaContent", "articleID",
                    "100 as score");
            tables.add(info);

            String sql = "articleID=?";

            query.add(sql);
            queryParam.add(BigDecimal.valueOf(searchParam.getId()));
        } else {
            queryChain.buildQuery(searchParam, query, queryParam, tables);
            return;
        }
    }
}
