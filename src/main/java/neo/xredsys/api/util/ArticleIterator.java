package neo.xredsys.api.util;

import java.util.Iterator;

import neo.xredsys.api.Article;

/**
 * This interface extends the normal iterator to allow typecasted access to
 * articles through the {@link #nextArticle()} operation.
 * <p>The iterator also redeclares the {@link #next()} operation, whose
 * elements are articles.
 */
public interface ArticleIterator extends Iterator {
	/**
	 * Returns the next article in the iteration.
	 * @return the article.
	 */
	public Article nextArticle();

	/**
	 * Returns the next article in the iteration.
	 * @return the article.
	 */
	public abstract Object next();
}
