package neo.client.gui.guiConverter;

/**
 * Extends IORelationConverter, so one object converts relations in both directions. It also
 * exposes the per-family converters it delegates to.
 */
public interface GUIRelationConverter extends IORelationConverter
{
	/**
	 * Is is used to get the Relation converter for the article
	 * 
	 * @return returns the converter which is responsible for transformation of
	 * relation for article.
	 */
	public ArticleRelationConverter getDefaultArticleRelationConverter();
	
	/**
	 * Is is used to get the Relation converter for the web desk
	 * 
	 * @return returns the converter which is responsible for transformation of
	 * relation for web desk.
	 */
	public WebDeskRelationConverter getDefaultWebDeskRelationConverter();
	
	/**
	 * Is is used to get the Relation converter for the work desk
	 * 
	 * @return returns the converter which is responsible for transformation of
	 * relation for work desk.
	 */
	public WorkDeskRelationConverter getDefaultWorkDeskRelationConverter();
}
