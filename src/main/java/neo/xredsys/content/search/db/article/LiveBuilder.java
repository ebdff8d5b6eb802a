/*
 * Limits an article search to live articles, those already activated and not yet expired, when
 * getLive() is true, and then continues the chain.
 */
package neo.xredsys.content.search.db.article;

import java.sql.Timestamp;
import java.util.List;

import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

public class LiveBuilder implements QueryBuilder {

    private static ArticleManager articleManager = ArticleManager.getArticleManager();

    public LiveBuilder() {
    }

    public void buildQuery(Expression searchParam, List query, List
            queryParam, List tables, QueryChain queryChain) {
        if (searchParam.getLive()) {
            TableInfo info = new TableInfo("ArticleMetaContent","articleID");
            tables.add(info);

            StringBuffer sqlBuffer = new StringBuffer();

            // One timestamp taken now serves both bounds, so activation and expiry are checked
            // against the same instant.
            Timestamp today = new Timestamp(System.currentTimeMillis());

            // A null activateDate or expireDate counts as open, so articles without those dates
            // stay live.
            sqlBuffer.append("(ArticleMetaContent.activateDate is null OR ");
            sqlBuffer.append("ArticleMetaContent.activateDate <= ? ) ");
            sqlBuffer.append("AND (ArticleMetaContent.expireDate is null ");
            sqlBuffer.append("OR ArticleMetaContent.expireDate >= ? ) ");

            query.add(sqlBuffer.toString());
            // Two values for the two placeholders, in order.
            queryParam.add(today);
            queryParam.add(today);

        }
        queryChain.buildQuery(searchParam,query,queryParam,tables);
    }
}
