package neo.xredsys.content.article;

import neo.xredsys.api.ObjectLoader;

import org.apache.commons.collections.Transformer;

/**
 * This is a class used to transform the ID of an article into the
 * corresponding article object.
 */
public class ArticleOutTransformer implements Transformer {

	private ObjectLoader mLoader = null;

	/** Instantiates a new ArticleOutTransformer object */
	public ArticleOutTransformer(){
	}

	/** Instantiates a new ArticleOutTransformer object specifying the <code>ObjectLoader</code> to be used
	 * @param pLoader ObjectLoader to be used.
	 */
	public ArticleOutTransformer(ObjectLoader pLoader){
		mLoader = pLoader;
	}
	
	/** Sets the <code>ObjectLoader</code> used to retrieve the articles.
	 * @param pLoader ObjectLoader to be used.
	 */
	public void setObjectLoader(ObjectLoader pLoader) {
		mLoader = pLoader;
	}

	/** Returns the <code>ObjectLoader</code> currently used to retrieve
	 * articles
	 * @return loader
	 */
	public ObjectLoader getObjectLoader() {
		return mLoader;
	}

	/** Transforms an object article id into an article object.
	 * @param pId article id.
	 * @return article
	 */
	public Object transform(Object pId) {
		// pId must be an Integer, or ClassCastException is thrown. The loader must be set first,
		// since the no-argument constructor leaves it null.
		return mLoader.getArticle(((Integer)pId).intValue());
	}
}
