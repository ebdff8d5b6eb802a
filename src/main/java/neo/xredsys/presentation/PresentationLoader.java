package neo.xredsys.presentation;

import java.util.Date;
import java.util.List;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.LatestArticlesQuery;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.content.article.ListManager;

import org.apache.log4j.Category;

/**
 * Provides "presentation" objects of various kind, e.g. articles tuned for
 * fast presentation.
 * <p>
 * Consumers can retrieve needed objects by invoking one of the *Ids or IO
 * object identification method(s). Implements the Singleton-pattern.
 */
public class PresentationLoader {

public static final Category LOGGER =
  Category.getInstance(PresentationLoader.class);

/** Holds the singleton instance. */
static PresentationLoader instance;

/** Creates a new PresentationLoader and registers it as the singleton instance. */
public PresentationLoader() {
  // Every construction replaces the shared instance. Creating a PresentationLoader directly
  // changes what getInstance returns from then on.
  instance = this;
}

/**
 * Returns the singleton instance.
 */
public static PresentationLoader getInstance() {
  // The loader is created on first use only when no instance has yet been registered. The
  // constructor itself performs the registration.
  if (instance == null) {
    instance = new PresentationLoader();
  }
  return instance;
}

/**
 * Returns a PresentationArticle built from the given pArticleId, without
 * a specific publication.
 *
 * @param pArticleId  the article id
 * @return a PresentationArticle
 */
public PresentationArticle getArticle(int pArticleId) {
  // A publication id of -1 requests the article without a specific publication.
  return getArticle(pArticleId, -1);
}

public PresentationArticle getArticle(int pArticleId, boolean pDefaultToLeastStale) {
  return getArticle(pArticleId, -1, pDefaultToLeastStale);
}

public PresentationArticle getArticle(
  int pArticleId,
  boolean pDefaultToLeastStale,
  Date pStaleDate
) {
  return getArticle(pArticleId, -1, pDefaultToLeastStale, pStaleDate);
}

public PresentationArticle getArticle(
  int pArticleId,
  int pPublicationId
) {
  return ArticlePresentationManager.getInstance().getArticle(
    pArticleId, pPublicationId
  );
}

/**
 * Returns a PresentationArticle built from the given pArticleId and
 * pPublicationId.
 *
 * @param pArticleId  the article id
 * @param pPublicationId  The publication id
 *
 * @return a PresentationArticle
 */
public PresentationArticle getArticle(
  int pArticleId,
  int pPublicationId,
  boolean pDefaultToLeastStale
) {
  return ArticlePresentationManager.getInstance().getArticle(
    pArticleId, pPublicationId, pDefaultToLeastStale
  );
}

public PresentationArticle getArticle(int pArticleId, int pPublicationId, boolean pDefaultToLeastStale, Date pStaleDate) {
  return ArticlePresentationManager.getInstance().getArticle(pArticleId, pPublicationId, pDefaultToLeastStale, pStaleDate);
}

public PresentationArticle getArticle(int pArticleId, Publication pPublication) {
  // pPublication must not be null, since its id is read directly.
  return getArticle(pArticleId, pPublication.getId());
}

public PresentationArticle getArticle(Article pArticle) {
  // This overload uses the article's owning publication. The overload that takes a publication id
  // lets the caller choose another one.
  return getArticle(pArticle.getId(), pArticle.getOwnerPublicationId());
}

public PresentationArticle getArticle(Article pArticle, int pPublicationId) {
  return getArticle(pArticle.getId(), pPublicationId);
}

/**
 * Returns the Article instance associated with the PresentationArticle
 *
 * @param pArticle the PresentationArticle instance
 * @return the Article instance
 */
public Article getArticle(PresentationArticle pArticle) {
  // The lookup key is the presentation article's article id and publication id, not getId. The
  // result comes from the object loader, not from the presentation caches.
  Article art = IOAPI.getAPI().getObjectLoader().getArticle(
    pArticle.getArticleId(),
    pArticle.getPublicationId()
  );
  return art;
}

/**
 * Retrieves the PresentationPool for the given pool. Preview pools are looked
 * up by pool and publication, other pools by their section.
 *
 * @param pPool a pool
 * @return the PresentationPool for the pool
 */
public PresentationPool getPool(Pool pPool) {
  // Preview pools are resolved by pool id and owner publication with no deploy date. Other pools
  // are resolved as the active pool of their section.
  if (pPool.isPreviewPool()) {
    return getPool(pPool.getSectionId(), pPool.getId(), pPool.getOwnerPublicationId());
  }
  else {
    return getPool(pPool.getSectionId());
  }
}

public PresentationPool getPool(int pSectionId) {
  return PresentationPoolManager.getInstance().getActivePool(pSectionId);
}

public PresentationPool getPool(int pSectionId, boolean pDefaultToLeastStale) {
  return PresentationPoolManager.getInstance().getActivePool(pSectionId, pDefaultToLeastStale);
}

public PresentationPool getPool(int pSectionId, int pPoolId, int pPublicationId) {
  return getPool(pSectionId, pPoolId, pPublicationId, null);
}

/**
 * Retrieves a PresentationPool based on a pool identifier and publication
 * identifier. The section identifier is not used for the lookup.
 *
 * @param pSectionId a section identifier
 * @param pPoolId a pool identifier
 * @param pPublicationId a publication identifier
 * @param pDateToDeploy the date to get the pool for, may be null
 *
 * @return the PresentationPool
 */
public PresentationPool getPool(
  int pSectionId, int pPoolId, int pPublicationId, Date pDateToDeploy
) {
  // pSectionId takes no part in the lookup. Only the pool id, publication id and date are passed
  // on.
  return PresentationPoolManager.getInstance().getPool(
      pPoolId, pPublicationId, pDateToDeploy);
}

/**
 * Retrieves the active PresentationPool based on a Section.
 *
 * @param pSection a section
 * @return the PresentationPool for the section
 */
public PresentationPool getPool(Section pSection) {
  return getPool(pSection.getId());
}

/**
 * Retrieves a PresentationSection based on its identifier.
 * @param pSectionId The identifier representing this section.
 * @return The PresentationSection loaded
 */
public PresentationSection getPresentationSection(int pSectionId) {
  return PresentationSectionManager.getInstance().getPresentationSection(pSectionId);
}

/**
 * Returns a list of articles based on parameters provided in LatestArticlesQuery.
 *
 * @param pQuery the query describing which articles to list
 * @return A list of articles, or null if loading failed.
 */
public List getLatestArticles(LatestArticlesQuery pQuery) {

  // The list stays null when loading fails with PersistentStoreException or
  // IllegalArgumentException, so callers must check for null. Any other runtime exception
  // propagates.
  List articles = null;

  try {
    // The timing is measured on every call, but it is logged only at debug level.
    long start = System.currentTimeMillis();

    articles = ListManager.getInstance().getArticles(pQuery);

    long end = System.currentTimeMillis();

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Used "+(end - start)+"ms to get list.");
    }

  } catch (PersistentStoreException ex) {
    LOGGER.error("trying to getLatestArticles", ex);

  } catch (IllegalArgumentException ex) {
    LOGGER.error("trying to getLatestArticles", ex);
  }

  return articles;
}

}
