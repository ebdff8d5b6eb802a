package neo.xredsys.content.article;

import java.io.Serializable;
import java.sql.SQLException;

import neo.xredsys.presentation.ArticlePresentationManager;
import neo.xredsys.presentation.PresentationArticle;

import org.apache.log4j.Category;

/**
 * represents a single match of a search query, holds a reference to an
 * article and a score.
 */
public class ArticleMatch implements Serializable {
    /*
     * Identity
     */
    private static Category LOGGER;

    static {
        LOGGER = Category.getInstance(ArticleMatch.class);
    }

    /*
     *  Instance Variables
     */
    protected int articleID;
    protected int score;
    /**
     * This manager is fetched once when the class loads and shared by all matches. Being static,
     * it is not serialized with a match; only articleID and score are.
     */
    private static ArticlePresentationManager articlePresentationManager = ArticlePresentationManager.getInstance();

    /*
     *  Construction
     */
    public ArticleMatch(int articleID, int score) {
        this.articleID = articleID;
        this.score = score;
        // Each new match is logged through toString when debug logging is on.
        if (LOGGER.isDebugEnabled()) { LOGGER.debug(this); }
    }

    /*
     *  Public Methods
     */
    public int getScore() {
        return score;
    }

    /**
     * same as getArticleId()
     * @return the articleID of the article
     */
    public int getArticleID() {
        return articleID;
    }

    public int getArticleId() {
        return articleID;
    }

    /**
     * get the related article
     * @return PresentationArticle the article content object from db
     */
    public PresentationArticle getArticle() throws SQLException {
        // Each call asks the manager again; the article is not cached in the match.
        return articlePresentationManager.getArticle(articleID, 0);
    }

    /**
     * generates a string for logging/debugging purposes
     * @return a short debug string
     */
    public String toString() {
        return "(ArticleMatch ID=" + articleID + ", score=" + score + ")";
    }
}
