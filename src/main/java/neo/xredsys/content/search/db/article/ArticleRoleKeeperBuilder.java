/*
 * Restricts an article search to PersonArticleRole rows whose referenceID is a given person id,
 * optionally narrowed to role codes, then hands on to the next builder in the chain. Each
 * condition goes into query and its values into queryParam in the same order, so every placeholder
 * lines up with its value.
 */
package neo.xredsys.content.search.db.article;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.StringTokenizer;

import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

public class ArticleRoleKeeperBuilder implements QueryBuilder {

    public void buildQuery(Expression searchParam, List query, List
            queryParam, List tables, QueryChain chain) {
        if (searchParam.getParameter("articlerolekeeper") != null) {
            TableInfo info = new TableInfo("PersonArticleRole","articleID");
            tables.add(info);

            String roles = (String) searchParam.getParameter
                    ("articlerolekeepertype");

            String roleKeeperId = (String) searchParam.getParameter
                    ("articlerolekeeper");

            // A non-numeric id adds no condition and goes straight on to the chain.
            int id = -1;
            try {
                id = Integer.parseInt(roleKeeperId);
            } catch(NumberFormatException nfe) {
                // no valid number
                chain.buildQuery(searchParam,query,queryParam,tables);
                return;
            }

            StringBuffer sql = new StringBuffer();

            sql.append("PersonArticleRole.referenceID=?");
            queryParam.add(BigDecimal.valueOf(id));

            if (roles != null) {
                ArticleManager am = ArticleManager.getArticleManager();
                sql.append(" AND PersonArticleRole.codeID in (");
                // Role names are split on whitespace, so "editor author" gives two lookups.
                StringTokenizer st = new StringTokenizer(roles);
                int count = 0;
                while(st.hasMoreTokens()) {
                    String role = st.nextToken();
                    int roleId = -1;
                    try {
                        roleId = am.getPersonArticleType(role);
                    } catch(SQLException sqle) {
                    }
                    // A role whose lookup throws or yields -1 is skipped, and the counter puts a
                    // comma only between kept placeholders, e.g. "?, ?".
                    if (roleId != -1) {
                        if (count++ > 0) {
                            sql.append(", ");
                        }
                        sql.append("?");
                        queryParam.add(BigDecimal.valueOf(roleId));
                    }
                }
                // With no known role the clause becomes "in (NULL)", which matches no row.
                if (count == 0) {
                    sql.append("NULL");
                }
                sql.append(")");
            }
            query.add(sql.toString());
        }
        chain.buildQuery(searchParam,query,queryParam,tables);
    }
}
