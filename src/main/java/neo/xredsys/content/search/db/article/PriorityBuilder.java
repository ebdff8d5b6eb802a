/*
 * Filters an article search on ArticleMetaContent.priority when a "priority" parameter is present,
 * then continues the chain in every case.
 */
package neo.xredsys.content.search.db.article;

import java.util.List;

import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

public class PriorityBuilder implements QueryBuilder {

    private static ArticleManager articleManager = ArticleManager.getArticleManager();

    public PriorityBuilder() {
    }

    public void buildQuery(Expression searchParam, List query, List
            queryParam, List tables, QueryChain queryChain) {
        if (searchParam.getParameter("priority") != null) {
            TableInfo info = new TableInfo("ArticleMetaContent","articleID");
            tables.add(info);

            StringBuffer sqlBuffer = new StringBuffer();


            // -1 marks no usable value: missing or non-numeric text leaves it, and then the table
            // is joined but no condition is added.
            int priority = -1;
            try {
                String pri = (String) searchParam.getParameter("priority");
                if (pri != null) {
                    priority = Integer.parseInt(pri);
                }
            } catch(NumberFormatException nfe) {
                // no valid number
            }

            // Only positive priorities and the special value -100 filter; e.g. "3" gives priority
            // = 3, while "0" or "-5" add nothing.
            if (priority > 0 || priority == -100) {
                sqlBuffer.append("ArticleMetaContent.priority = ?");
                query.add(sqlBuffer.toString());
                queryParam.add(new Integer(priority));
            }
        }
        queryChain.buildQuery(searchParam,query,queryParam,tables);
    }
}
