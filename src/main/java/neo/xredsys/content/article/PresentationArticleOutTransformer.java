package neo.xredsys.content.article;

import neo.xredsys.presentation.ArticlePresentationManager;

import org.apache.commons.collections.Transformer;

/**
 * A transformer that transforms
 * the object to an ArticlePresentationOut
 */
public class PresentationArticleOutTransformer  implements Transformer {
  private ArticlePresentationManager mManager = null;
  private int mPublicationId = -1;

  public PresentationArticleOutTransformer() {
  }


  public PresentationArticleOutTransformer(ArticlePresentationManager pManager, int pPublicationId) {
    mManager = pManager;
    mPublicationId = pPublicationId;
  }

  /**
   * Set to which presentation manager
   * we should use.
   */
  public void setArticlePresentationManager(ArticlePresentationManager pManager) {
    mManager = pManager;
  }

  public ArticlePresentationManager getArticlePresentationManager() {
    return mManager;
  }

  /**
   * Set to which publicationId
   * we should use when fetching
   * the presentation article.
   */
  public void setPublicationId(int pPublicationId) {
    mPublicationId = pPublicationId;
  }

  public int getPublicationId() {
    return mPublicationId;
  }

  /**
   * Change the object to an ArticlePresentationOut
   */
  public Object transform(Object pId) {
    return mManager.getArticle(((Integer)pId).intValue(), mPublicationId);
  }
}
