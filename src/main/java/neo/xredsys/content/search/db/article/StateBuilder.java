/*
 * Restricts the search to the requested article states with an IN list on
 * ArticleMetaContent.Art_codeID, joined on articleID, and then always continues the chain. Each
 * state name is resolved through a shared ArticleManager, and its numeric id is written straight
 * into the SQL text, so no bind parameters are added. When no states are given, nothing is added.
 */
package neo.xredsys.content.search.db.article;

import java.sql.SQLException;
import java.util.List;

import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * The StateBuilder is used for generating the search clause on article states.
 *
 */
public class StateBuilder implements QueryBuilder {
    /**
     * Fetched once when the class loads and shared by every call.
     */
    private static ArticleManager articleManager = ArticleManager.getArticleManager();

    public void buildQuery(Expression criteria, List where, List params, List tables, QueryChain chain) {
        // Add state if present
        String[] states = criteria.getStates();
        if (states != null && states.length > 0) {

            // Add table and join clause
            TableInfo info =
                new TableInfo("ArticleMetaContent", "articleID");
            tables.add(info);

            StringBuffer buf = null;
            buf = new StringBuffer("ArticleMetaContent.Art_codeID in (");

            for (int i = 0; i < states.length; i++) {
                // A separator goes only before the second and later ids, so states {a, b} give "in
                // (x, y) ".
                if (i > 0) buf.append(", ");
                try {
                    buf.append(articleManager.getStateType(states[i]));
                } catch (SQLException sqle) {
                    // Unknown state name => use 0
                    buf.append(0);
                } catch (NullPointerException npe) {
                    // A NullPointerException during the lookup puts 2 into the list instead of
                    // failing the search.
                    buf.append(2);
                }
            }

            buf.append(") ");
            where.add(buf.toString());
        }

        chain.buildQuery(criteria,where,params,tables);
    }
}
