package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * The SourceBuilder is used for generating the search clause on the article source.
 *
 */
public class SourceBuilder implements QueryBuilder {


    public void buildQuery(Expression criteria, List where, List params, List tables, QueryChain chain) {
        // A missing or empty source adds nothing. Otherwise the unqualified source column must
        // equal the bound value exactly.
        if(!StringUtil.isEmpty((String)criteria.getParameter("source"))) {
                // Add article metadata table and join clause
                TableInfo info =
                    new TableInfo("ArticleMetaContent", "articleID");
                tables.add(info);
                String sql = "source=?";
                where.add(sql);
                params.add(String.valueOf(criteria.getParameter("source")));
        }

        chain.buildQuery(criteria,where,params,tables);
    }
}
