package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * A <code>SourceIdBuilder</code> is responsible for adding the appropriate
 * query clause for the sourceId search parameter when performing an article search.
 * When a sourceId is given, the rest of the chain is not invoked.
 */

public class SourceIdBuilder implements QueryBuilder {

    public SourceIdBuilder() {
    }

    /**
     * When performing a search based on a sourceId a query clause is added such
     * that the following criteria holds:
     * <ol><li><code>sourceIDStr</code> from the <code>ArticleMetaContent</code>
     * must be be equal to the <code>sourceId</code> search parameter.</li>
     * </ol>
     */
    public void buildQuery(Expression searchExpression, List where, List params, List tables, QueryChain chain) {
        String sourceId = (String)searchExpression.getParameter("sourceId");
        // A given sourceId ends the chain here, so no later builder adds its conditions, tables or
        // sort. The constant score of 100 is the only score.
        if(!StringUtil.isEmpty(sourceId)) {
            TableInfo info =
                new TableInfo("ArticleMetaContent", "articleID", "100 as score");
            tables.add(info);
            String sql = "sourceIDStr=?";
            where.add(sql);
            params.add(String.valueOf(sourceId));
        } else {
            // Only a missing or empty sourceId passes the search on.
            chain.buildQuery(searchExpression,where,params,tables);
        }
    }
}
