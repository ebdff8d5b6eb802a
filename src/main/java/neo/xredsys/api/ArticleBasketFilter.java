package neo.xredsys.api;

import neo.util.basket.BasketFilter;

/**
 * Filter that makes sure that only articles are getting into article
 * baskets
 */
 
public class ArticleBasketFilter implements BasketFilter {
    
    /**
     * Creates a new instance of ArticleBasketFilter
     */
    public ArticleBasketFilter() {
    }
    
    public boolean acceptObject(Object pObject) {
	if (pObject instanceof Article)
	    return true;

	// Keys are accepted on their object type alone, without loading the object.
	if (pObject instanceof IOHashKey) {
	    IOHashKey key = (IOHashKey)pObject;
	    // object type 1 denotes an article
	    if (key.getObjectType() == IOAtom.OBJECTTYPE_ARTICLE)
		return true;
	}
	// Anything else, including null, is rejected.
	return false;
    }
}
