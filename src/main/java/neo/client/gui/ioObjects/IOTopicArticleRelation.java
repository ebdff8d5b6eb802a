/*
 * Links an article to a topic through the protected section-relation constructor; the article
 * variant also installs that article as relation object.
 */
package neo.client.gui.ioObjects;

public class IOTopicArticleRelation extends IOSectionArticleRelation {
	
	public IOTopicArticleRelation(int articleId, IOObject topic) {
		super(31,articleId,topic);
	}
	
	public IOTopicArticleRelation(LightArticle article, IOObject topic) {
		super(31,article.getId(),topic);
		setRelationObject(article);
	}
}
