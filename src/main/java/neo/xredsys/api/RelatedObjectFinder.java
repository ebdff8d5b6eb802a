package neo.xredsys.api;

import neo.xredsys.content.search.SearchResult;

/**
 * Looks up articles related through an alias index.
 */
public interface RelatedObjectFinder {

	/**
	 * start gives the position in the result where paging begins.
	 */
	SearchResult findRelatedArticles(int alias_idx,int start);

}
