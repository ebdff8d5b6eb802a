package neo.xredsys.presentation;

import java.io.Serializable;

import org.apache.log4j.Category;

/**
 * A content element
 */
public final class PoolElement implements Serializable {

	private static Category LOGGER =
		Category.getInstance(PoolElement.class);

    /**
     * The layout to use when rendering this element
     */
	private final String mLayoutName;

    /**
     * The file name of the layout, always starting with "/"
     */
	private final String mLayoutFileName;

    /**
     * The article to render for this element
     */
	private final int mArticleId;

    /**
     * Name of this element in the xml pool
     */
    private final String mElementName;

	/** 
	 * Create a pool element
	 * @param pElementName Name of this element in the xml pool
	 * @param pLayoutName The layout to use when rendering this element
	 * @param pLayoutFileName The file name of the layout
	 * @param pArticleId The article to render for this element
	 */
	public PoolElement(
		String pElementName,
		String pLayoutName,
		String pLayoutFileName,
		int pArticleId) {
		mElementName = pElementName;
		mLayoutName = pLayoutName;
		mArticleId = pArticleId;
		// Ensures a leading "/": "layouts/a.jsp" becomes "/layouts/a.jsp". A null pLayoutFileName
		// throws NullPointerException.
		if (pLayoutFileName.startsWith("/")) {
			mLayoutFileName = pLayoutFileName;
		} else {
			mLayoutFileName = new StringBuffer().append("/").append(pLayoutFileName).toString();
		}
		
      	if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Constructed new element in pool: " + this.toString()); 
      	}	
	}

    /**
     * Create a pool element
     * @param pElementName Name of this element in the xml pool
     * @param pLayoutName The layout to use when rendering this element
     * @param pLayoutFileName The file name of the layout
     */
	public PoolElement(
		String pElementName,
		String pLayoutName,
		String pLayoutFileName) {
			// -1 marks an element with no article; getArticle returns null for it.
			this(pElementName, pLayoutName, pLayoutFileName, -1);
	}
	
	public String getLayoutFileName()
	{
		return mLayoutFileName;
	}
	
	/**
	 * Get layout to use when rendering this element
	 * @return The layout name
	 */
	public String getLayoutName() {
		return mLayoutName;
	}

	/**
	 * Get the article
	 * @param pPublicationId the publication to gather the article in
	 * @return the article, or null if this element has no article
	 */
	public PresentationArticle getArticle(int pPublicationId) {
		// Any id of 0 or below counts as "no article", not just -1.
		if (mArticleId <= 0) {
			return null;
		}
		// getInstance() returns null when no manager has been constructed, and the call then
		// throws NullPointerException. An id > 0 still yields null if the article cannot be
		// created.
		return ArticlePresentationManager.getInstance().getArticle(mArticleId, pPublicationId);
	}

	
	/**
	 * Get element name
	 * @return the element name.
	 */
	public String getElementName() {
		return mElementName;
	}

	/**
	 * Used by the debug log in the constructor; the article id shows -1 when the element has none.
	 */
	public String toString() {
		return new StringBuffer()
			.append("[Pool Element: element=")
			.append(mElementName)
			.append("; layout=")
			.append(mLayoutName)
			.append("; filename=")
			.append(mLayoutFileName)
			.append("; article=")
			.append(mArticleId)
			.append("]")
			.toString();
	}
}
