/*
 * Restricts the search by article type on ArticleMetaContent.codeID, joined on articleID, and then
 * always continues the chain. Given type names become an IN list of ? markers. Their ids are
 * looked up through a shared ArticleManager and bound as BigDecimal parameters in the same order.
 * Without types, the section type is excluded instead. The table is added whether or not types are
 * given.
 */
package neo.xredsys.content.search.db.article;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

/**
 * The TypeBuilder is used for generating the search clause on article types.
 *
 */
public class TypeBuilder implements QueryBuilder {
    private static ArticleManager articleManager = ArticleManager.getArticleManager();

    public void buildQuery(Expression criteria, List where, List params, List tables, QueryChain chain) {
       // Add type if present
       String[] types = criteria.getTypes();

       // Add table and join clause
       TableInfo info = new TableInfo("ArticleMetaContent", "articleID");
       tables.add(info);

       StringBuffer buf = null;
       if (types != null && types.length > 0) {

           buf = new StringBuffer("ArticleMetaContent.codeID in (");

           // For example, types {a, b} build "in (?, ?) " and add two parameters, one per name.
           for (int i = 0; i < types.length; i++) {
               if (i > 0) {
                   // Append a comma-space and a '?'
                   buf.append(", ?");
               } else {
                   buf.append("?");
               }
               try {
                   params.add(BigDecimal.valueOf(
                       articleManager.getArticleType(types[i])));
               } catch (SQLException sqle) {
                   // Unknown type name => use 0
                   params.add(BigDecimal.valueOf(0L));
               } catch (NullPointerException npe) {
                   // A NullPointerException from the lookup binds 41, which keeps the parameter
                   // count equal to the ? count.
                   params.add(BigDecimal.valueOf(41L));
               }
           }

           buf.append(") ");
       } else {
           // Exclude section articles
           buf = new StringBuffer("ArticleMetaContent.codeID!=?");
           // The section lookup uses the same fallbacks: 0 on a SQLException and 41 on a
           // NullPointerException.
           try {
               params.add(BigDecimal.valueOf(
                    articleManager.getArticleType("section")));
           } catch (SQLException sqle) {
               params.add(BigDecimal.valueOf(0L));
           } catch (NullPointerException npe) {
               params.add(BigDecimal.valueOf(41L));
           }
       }

       where.add(buf.toString());

       chain.buildQuery(criteria,where,params,tables);
    }
}
