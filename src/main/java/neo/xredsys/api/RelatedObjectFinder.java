package neo.xredsys.api;

import neo.xredsys.content.search.SearchResult;

/**
 * Looks up the articles related to an article.
 */
public interface RelatedObjectFinder {

	/**
	 * maxCount gives the most articles returned.
	 */
	SearchResult findRelatedArticles(int articleId,int maxCount);

}
