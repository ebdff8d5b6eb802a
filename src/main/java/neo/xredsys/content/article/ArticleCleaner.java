package neo.xredsys.content.article;

import java.sql.SQLException;
import java.util.Date;

import neo.dynamo.IOGenericService;
import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.util.TimeUtil;
import neo.xredsys.ArticleMetaContent;

import org.apache.log4j.Category;

/**
 * Bean used to remove preview articles from the pool.<br>
 * The preview articles should not exceed an existence span beyond an hour.
 */
public class ArticleCleaner extends IOGenericService implements AlarmListener {

    private static final Category LOGGER = Category.getInstance(ArticleCleaner.class.getName());

    /**
     * Removes all preview articles whose state has not changed in the last
     * hour. Nothing is removed while the current hour of the day is 0 or 1.
     *
     * @throws SQLException db access fails.
     */
    public void deletePreviewArticles() throws SQLException {
        ArticleManager articleManager = ArticleManager.getArticleManager();
        ArticleMetaContent[] as = articleManager.getPreviewArticles();
        // Null means there are no preview articles, so nothing is done.
        if (as == null) {
            return;
        }

        // The hours are in local time. For example, at 14:20 the cutoff becomes 13:20, and only
        // articles whose state changed before 13:20 are deleted.
        Date d = TimeUtil.getCurrentTimestamp();
        if (d.getHours() > 1) {
            d.setHours(d.getHours() - 1);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Preview article.length = " + as.length);
            }

            for (int i = 0; i < as.length; i++) {
                // The comparison is strict, so a state change exactly at the cutoff keeps the
                // article.
                if (as[i].getStateChange().before(d)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("deleting article with articleID = " + as[i].getArticleID());
                    }
                    // Each article is deleted on its own. A SQLException stops the loop, and the
                    // remaining articles wait for the next alarm.
                    articleManager.deleteArticle(as[i].getArticleID());
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see neo.services.schedule.AlarmListener#handleAlarm(neo.services.schedule.AlarmEntry)
     */
    public void handleAlarm(AlarmEntry entry) {
        // check the status of the preview articles
        try {
            // A SQLException is logged and not rethrown. The stack trace is written only at debug
            // level.
            deletePreviewArticles();
        }
        catch (SQLException sqle) {
            LOGGER.error("Error while removing preview articles: " + sqle.getMessage());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("", sqle);
            }
        }
    }

    /**
    * Return the revision string
    */
    public String getRevision() {
        return "$Revision: #1 $";
    }


}
