package neo.xredsys.content.article;

import org.apache.commons.collections.Transformer;

/**
 * Helper class to compute a set with ids from a list of neo.xredsys.api.Article objects
 * (like an article list) by means of the Transformer mechanism provided in
 * Commons Collections.
 */
public class ArticleInTransformer implements Transformer {

    /**
     * Each element must be a neo.xredsys.api.Article, or a ClassCastException is thrown. The id is
     * boxed as an Integer so that sets compare ids by value.
     */
    public Object transform(Object pArticle) {
        return new Integer(((neo.xredsys.api.Article)pArticle).getId());
    }
}
