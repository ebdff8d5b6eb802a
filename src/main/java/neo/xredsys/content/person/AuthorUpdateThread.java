package neo.xredsys.content.person;

import java.sql.SQLException;

import neo.xredsys.content.article.ArticleManager;

public class AuthorUpdateThread {

    ArticleManager articleManager;
    PersonManager personManager;

    /** The id of the user that has been changed. */
    int personID;

    /** Constructor. */
    public AuthorUpdateThread(int personID) {
	articleManager = ArticleManager.getArticleManager();
	personManager = PersonManager.getPersonManager();
	this.personID = personID;
    }

    /** Regenerates the XML of every article the person is author of. */
    public void performSync() {
	try {
	    // Locks on the class, not the instance, so syncs for different persons also run one at a
	    // time across all instances.
	    synchronized (AuthorUpdateThread.class) {
		int[] articles = personManager.getArticles(personID,
			articleManager.getPersonArticleType("author"));
		for(int i=0; i<articles.length; i++) {
		    articleManager.updateXMLArticle(articleManager.getArticle(articles[i], 0));
		}
	    }
	} catch (SQLException e) {
	    // An SQLException ends the loop, so the articles after the failing one are not regenerated
	    // in this call.
	    articleManager.logError(e.getMessage());
	}
    }

}
