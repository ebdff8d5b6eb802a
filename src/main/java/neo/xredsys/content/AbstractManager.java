package neo.xredsys.content;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.nursery.GlobalBus;
import neo.xredsys.DatabaseException;
import neo.xredsys.Pool;
import neo.xredsys.Section;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Type;
import neo.xredsys.content.article.Article;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.company.CompanyManager;
import neo.xredsys.content.country.CountryManager;
import neo.xredsys.content.email.EmailManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.link.LinkManager;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.content.person.PersonManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.content.product.ProductManager;
import neo.xredsys.event.EventManager;
import neo.xredsys.presentation.ArticlePresentationManager;
import neo.xredsys.presentation.PresentationPoolManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * <p/>
 * AbstractManager is the super class of all manager classes,
 * for example, ArticleManager, PoolManager ...
 * AbstractManager maintains all the manager classes into static getter methods.
 * <p/>
 * The AbstractManager and <i>all</i> its subclasses get a Logger instance.
 * <p/>
 * <b>loadSymbols</b> may be overridden by subclasses for reading
 * symbols (like themes, genres ...).<br>
 * The Transaction <b>t</b> can be used for database access.
 */
public abstract class AbstractManager {

  /**
   * Logger field
   */
  protected final Category LOGGER = Category.getInstance(getClass());

  private static final Category abstractManagerLogger = Category.getInstance(AbstractManager.class);

  /**
   * A constant containing the name of the component of the api.
   */
  private final String IOAPI_COMPONENT = "/io/api/API";

  private IOAPI ioapi = null;


  // GETTER methods for all manager classes

  /***
   * <p/>
   * EventManager
   *
   * @return handle to ACTIVE EventManager
   */
  public static EventManager getEventManager() {
    // Each getter looks the manager up on every call and caches nothing, so callers get whatever
    // is registered under the path at that moment.
    return (EventManager) GlobalBus.lookupSafe("/neo/io/managers/EventManager");
  }


  /***
   * <p/>
   * ArticleManager
   *
   * @return handle to ACTIVE ArticleManager
   */
  public static ArticleManager getArticleManager() {
    return (ArticleManager) GlobalBus.lookupSafe("/neo/io/managers/ArticleManager");
  }


  /***
   * <p/>
   * ArticlePresentationManager
   *
   * @return handle to ACTIVE ArticlePresentationManager
   */
  public static ArticlePresentationManager getArticlePresentationManager() {
    return (ArticlePresentationManager) GlobalBus.lookupSafe("/neo/io/managers/ArticlePresentationManager");
  }


  /***
   * <p/>
   * CatalogManager
   *
   * @return handle to ACTIVE CatalogManager
   */
  public static CatalogManager getCatalogManager() {
    return (CatalogManager) GlobalBus.lookupSafe("/neo/io/managers/CatalogManager");
  }


  /***
   * <p/>
   * CompanyManager
   *
   * @return handle to ACTIVE CompanyManager
   */
  public static CompanyManager getCompanyManager() {
    return (CompanyManager) GlobalBus.lookupSafe("/neo/io/managers/CompanyManager");
  }


  /***
   * <p/>
   * EntityManager
   *
   * @return handle to ACTIVE EntityManager
   */
  public static EntityManager getEntityManager() {
    return (EntityManager) GlobalBus.lookupSafe("/neo/io/managers/EntityManager");
  }


  /***
   * <p/>
   * LayoutManager
   *
   * @return handle to ACTIVE LayoutManager
   */
  public static LayoutManager getLayoutManager() {
    return (LayoutManager) GlobalBus.lookupSafe("/neo/io/managers/LayoutManager");
  }


  /***
   * <p/>
   * LinkManager
   *
   * @return handle to ACTIVE LinkManager
   */
  public static LinkManager getLinkManager() {
    return (LinkManager) GlobalBus.lookupSafe("/neo/io/managers/LinkManager");
  }


  /***
   * <p/>
   * MultimediaManager
   *
   * @return handle to ACTIVE MultimediaManager
   */
  public static MultimediaManager getMultimediaManager() {
    return (MultimediaManager) GlobalBus.lookupSafe("/neo/io/managers/MultimediaManager");
  }


  /***
   * <p/>
   * PersonManager
   *
   * @return handle to ACTIVE PersonManager
   */
  public static PersonManager getPersonManager() {
    return (PersonManager) GlobalBus.lookupSafe("/neo/io/managers/PersonManager");
  }


  /***
   * <p/>
   * PoolManager
   *
   * @return handle to ACTIVE PoolManager
   */
  public static PoolManager getPoolManager() {
    return (PoolManager) GlobalBus.lookupSafe("/neo/io/managers/PoolManager");
  }


  public static PresentationPoolManager getPresentationPoolManager() {
    return (PresentationPoolManager) GlobalBus.lookupSafe("/neo/io/managers/PresentationPoolManager");
  }


  /***
   * <p/>
   * ProductManager
   *
   * @return handle to ACTIVE ProductManager
   */
  public static ProductManager getProductManager() {
    return (ProductManager) GlobalBus.lookupSafe("/neo/io/managers/ProductManager");
  }


  /***
   * <p/>
   * PublicationManager
   *
   * @return handle to ACTIVE PublicationManager
   */
  public static PublicationManager getPublicationManager() {
    return (PublicationManager) GlobalBus.lookupSafe("/neo/io/managers/PublicationManager");
  }


  /***
   * <p/>
   * AgreementManager
   *
   * @return handle to ACTIVE AgreementManager
   */
  public static AgreementManager getAgreementManager() {
    return (AgreementManager) GlobalBus.lookupSafe("/neo/io/managers/AgreementManager");
  }


  /***
   * <p/>
   * SectionManager
   *
   * @return handle to SectionManager
   */
  public static SectionManager getSectionManager() {
    return (SectionManager) GlobalBus.lookupSafe("/neo/io/managers/SectionManager");
  }


  /***
   * <p/>
   * TypeDescriptorManager
   *
   * @return handle to ACTIVE TypeDescriptorManager
   */
  public static TypeDescriptorManager getTypeDescriptorManager() {
    return (TypeDescriptorManager) GlobalBus.lookupSafe("/neo/io/managers/TypeDescriptorManager");
  }


  /***
   * <p/>
   * EmailManager
   *
   * @return handle to EmailManager
   */
  public static EmailManager getEmailManager() {
    return (EmailManager) GlobalBus.lookupSafe("/neo/io/managers/EmailManager");
  }


  /***
   * <p/>
   * CountryManager
   *
   * @return handle to ACTIVE CountryManager
   */
  public static CountryManager getCountryManager() {
    return (CountryManager) GlobalBus.lookupSafe("/neo/io/managers/CountryManager");
  }


  /***
   * <p/>
   * Gets the ContentManager attribute of the AbstractManager class.
   *
   * @return The ContentManager value
   */
  public static ContentManager getContentManager() {
    return (ContentManager) GlobalBus.lookupSafe("/neo/io/managers/ContentManager");
  }


  /***
   * <p/>
   * EventInstanceManager
   *
   * @return handle to ACTIVE EventInstanceManager
   */
  public static EventInstanceManager getEventInstanceManager() {
    return (EventInstanceManager) GlobalBus.lookupSafe("/neo/io/managers/EventInstanceManager");
  }


  /**
   * Dumb little function to aid in converting Java collections lists
   * of String to String[].  abstractManager is winner of "best class to
   * have an arbitrary utility method in it."
   *
   * @param v a Vector of strings
   * @return    : the Vector converted to a string array
   */
  public String[] asArray(Vector v) {
    String[] c;

    // An empty Vector gives an empty array. copyInto throws ArrayStoreException if an element is
    // not a String, and a null Vector throws NullPointerException.
    c = new String[v.size()];
    v.copyInto(c);

    return (c);
  }


  protected void loadSymbols()
      throws SQLException {
    // Subclasses override loadSymbols(Transaction), not this method. This method runs that hook
    // inside a transaction obtained from the ContentManager.
    getContentManager().doTransaction(new TransactionOperation() {
      public void execute(Transaction t)
          throws SQLException {

        loadSymbols(t);

      }
    });
  }


  /**
   * Hook for subclasses; does nothing by default.
   *
   * @param t the transaction to use for database access
   */
  protected void loadSymbols(Transaction t)
      throws SQLException {
    return;

  }


  /**
   * This method gets the API from the application context container.
   *
   * @return the API if one is specified for the neo.io.managers else
   *         returns the null pointer.
   */
  protected IOAPI getAPI() {
    // Only a non-null result is cached. While the lookup returns null, it is repeated on every
    // call.
    if (this.ioapi == null)
      this.ioapi = (IOAPI) GlobalBus.lookupSafe(IOAPI_COMPONENT);
    return this.ioapi;
  }


  /**
   * Creates an instance of {@link neo.xredsys.api.IOHashKey} for the supplied Article.
   *
   * @param ioArticle the article to create an instance of IOHashKey for.
   * @return a new instance of IOHashKey containing information about
   *         the supplied Article.
   * @see neo.xredsys.api.IOHashKey
   */
  protected IOHashKey createHashKey(Article ioArticle) {
    // -1 marks an unknown publication. If the lookup fails, the error is logged and the key is
    // still built with -1 instead of aborting.
    int pubId = -1;
    try {
      pubId = ioArticle.getPublicationID();
    } catch (DatabaseException dbe) {
      logError("article.getPublicationID(): ", dbe);
    }
    // key type 1: article
    return new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, ioArticle.getArticleID(), pubId);
  }


  /**
   * Creates an instance of {@link neo.xredsys.api.IOHashKey} for the supplied Pool.
   *
   * @param ioPool the Pool to create an instance of IOHashKey for.
   * @return a new instance of IOHashKey containing information about
   *         the supplied Pool.
   * @see neo.xredsys.api.IOHashKey
   * @see neo.xredsys.Pool
   */
  protected IOHashKey createHashKey(Pool ioPool) {
    // key type 3: pool
    return new IOHashKey(IOAtom.OBJECTTYPE_POOL, ioPool.getPoolID(), ioPool.getPublicationID());
  }


  /**
   * Creates an instance of {@link neo.xredsys.api.IOHashKey} for the supplied Section.
   *
   * @param ioSection the Section to create an instance of IOHashKey for.
   * @return a new instance of IOHashKey containing information about
   *         the supplied Section.
   * @see neo.xredsys.api.IOHashKey
   * @see neo.xredsys.Section
   */
  protected IOHashKey createHashKey(Section ioSection) {
    // key type 2: section
    return new IOHashKey(IOAtom.OBJECTTYPE_SECTION, ioSection.getSectionID(), ioSection.getPublicationID());
  }


  /**
   * Creates and returns an instance of {@link neo.xredsys.api.IOHashKey}.
   *
   * @param type          the key type: 1 for Article, 2 for Section, 3 for Pool.
   * @param id            the object id.
   * @param publicationID the publication id.
   * @return a new instance of IOHashKey containing information about
   *         the specified object.
   * @see neo.xredsys.api.IOHashKey
   * @see neo.xredsys.Pool
   * @see neo.xredsys.Section
   */
  protected IOHashKey createHashKey(int type, int id, int publicationID) {
    // The type is not checked. The other createHashKey overloads use 1, 2 and 3.
    return new IOHashKey(type, id, publicationID);
  }


  /**
   * Checks preview object states and types.
   *
   * @param pObject object to check
   * @return true if pObject is in a preview state/type
   */
  private boolean checkPreview(final IOObject pObject) {

    // Articles count as preview only by the state name "preview". Objects of any other type never
    // count as preview.
    if (pObject instanceof neo.xredsys.api.Article) {
      if ("preview".equals(((neo.xredsys.api.Article) pObject).getState().getName())) {
        return true;
      }
    }

    // A pool with no type counts as preview, as does one whose type name is "frontpagePreview".
    // Both suppress the event.
    if (pObject instanceof neo.xredsys.api.Pool) {
      final Type type = ((neo.xredsys.api.Pool) pObject).getType();
      if (type == null) {
        return true;
      } else if ("frontpagePreview".equals(type.getName())) {
        return true;
      }
    }

    return false;
  }


  /**
   * This method triggers an event. The event is posted inside a privileged
   * block of the <code>AccessController</code>, unless it concerns a
   * preview object.
   *
   * @param event The event to trigger.
   */
  public void triggerEvent(final IOEvent event) {
    try {
      // The check and the post run with this class's own permissions. Only the checked exceptions
      // thrown by run reach the catch below, where they are logged. A RuntimeException from run
      // propagates to the caller.
      AccessController.doPrivileged(new PrivilegedExceptionAction() {
        public Object run()
            throws SQLException, NoSuchObjectException {

          // If an object lookup throws NoSuchObjectException, the remaining preview checks are
          // skipped and the event is still posted.
          try {
            // An event on a preview object is never posted. For relation events the related object
            // is checked too, except for type 102, so a removal is still posted when the other
            // side is in preview.
            if (checkPreview(event.getObject())) {
              return null;
            } else {
              // event type 102: relation deleted
              if (event.isRelationEvent() && (event.getType() != IOEvent.OBJECT_REMOVED_FROM) && checkPreview(event.getRelationObject())) {
                return null;
              }
            }
          } catch (NoSuchObjectException nsoe) {
            // Check precondition preview skipped.
          }

          // Allow event post if nothing above stopped it...
          if ((getAPI() != null) && (getAPI().getEventManager() != null)) {
            // When there is no API or no event manager, the event is dropped without a log entry.
            getAPI().getEventManager().postEvent(event);
            return null;
          } else {
            return null;
          }
        }
      });
    } catch (PrivilegedActionException pae) {
      // Failures while posting are logged here.
      logError("triggerEvent(): ", pae.getException());
    }
  }


  /**
   * Events are posted in list order. Each element must be an IOEvent, otherwise a
   * ClassCastException stops the loop after the earlier events were already posted.
   */
  public void triggerEvents(final List events) {
    final Iterator it = events.iterator();
    while (it.hasNext())
      triggerEvent((IOEvent) it.next());
  }


  /**
   * This method creates and post an object specific event on the
   * singleton event manager within the API.
   *
   * @param eventType The type of event to create.
   * @param key       The hash key of the object for which the event
   *                  will be created.
   * @see neo.xredsys.api.IOEvent
   * @see #triggerEvent
   */
  protected void triggerObjectEvent(int eventType, IOHashKey key) {
    // triggerEvent repeats this check. Checking here as well means no event is built when nothing
    // could receive it.
    if ((getAPI() != null) && (getAPI().getEventManager() != null)) {
      IOEvent event = new IOEvent(this, eventType, key);
      triggerEvent(event);
    }
  }


  /**
   * This method creates and post a relation specific event on the
   * singleton event manager within the API.
   *
   * @param eventType The type of event to create.
   * @param key1      The hash key of the first object participating in the relation.
   * @param key2      The hash key of the second object participating in the relation.
   * @see neo.xredsys.api.IOEvent
   * @see #triggerEvent
   */
  protected void triggerRelationEvent(int eventType, IOHashKey key1, IOHashKey key2) {
    if ((getAPI() != null) && (getAPI().getEventManager() != null)) {
      IOEvent event = new IOEvent(this, eventType, key1, key2);
      triggerEvent(event);
    }
  }


  // Object event types: 1 created, 2 deleted, 3 modified, 4 state change.
  // Relation event types: 101 created, 102 deleted, 103 changed.

  protected void triggerArticleCreatedEvent(Article ioArticle) {
    triggerObjectEvent(IOEvent.OBJECT_CREATED, createHashKey(ioArticle));
  }


  protected void triggerArticleModifiedEvent(Article ioArticle) {
    triggerObjectEvent(IOEvent.OBJECT_MODIFIED, createHashKey(ioArticle));
  }


  protected void triggerArticleStateChangeEvent(Article ioArticle) {
    triggerObjectEvent(IOEvent.OBJECT_STATE_CHANGED, createHashKey(ioArticle));
  }


  protected void triggerArticleDeletedEvent(int articleId, int pubId) {
    // Takes plain ids, so no Article object is needed. The key equals what createHashKey(Article)
    // builds for the same ids.
    IOHashKey key = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId);
    triggerObjectEvent(IOEvent.OBJECT_DELETED, key);
  }


  protected void triggerPoolCreatedEvent(Pool ioPool) {
    triggerObjectEvent(IOEvent.OBJECT_CREATED, createHashKey(ioPool));
  }


  protected void triggerPoolModifiedEvent(Pool ioPool) {
    triggerObjectEvent(IOEvent.OBJECT_MODIFIED, createHashKey(ioPool));
  }


  protected void triggerPoolDeletedEvent(int poolId, int pubId) {
    IOHashKey key = new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolId, pubId);
    triggerObjectEvent(IOEvent.OBJECT_DELETED, key);
  }


  protected void triggerSectionCreatedEvent(Section ioSection) {
    triggerObjectEvent(IOEvent.OBJECT_CREATED, createHashKey(ioSection));
  }


  protected void triggerSectionModifiedEvent(Section ioSection) {
    triggerObjectEvent(IOEvent.OBJECT_MODIFIED, createHashKey(ioSection));
  }


  protected void triggerSectionDeletedEvent(int sectionId) {
    // The publication id is always -1, so this key differs from the one createHashKey(Section)
    // gives for the same section.
    IOHashKey key = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, sectionId, -1);
    triggerObjectEvent(IOEvent.OBJECT_DELETED, key);
  }


  protected void triggerArticleAddedToSectionEvent(Article ioArticle, Section ioSection) {
    // Section and pool relations always put the container key first and the article key second.
    triggerRelationEvent(IOEvent.OBJECT_ADDED_TO,
            createHashKey(ioSection), createHashKey(ioArticle));
  }


  protected void triggerArticleRemovedFromSectionEvent(Article ioArticle, Section ioSection) {
    triggerRelationEvent(IOEvent.OBJECT_REMOVED_FROM,
            createHashKey(ioSection),
            createHashKey(ioArticle));
  }


  protected void triggerArticleAddedToPoolEvent(Article ioArticle, Pool ioPool) {
    triggerRelationEvent(IOEvent.OBJECT_ADDED_TO,
            createHashKey(ioPool),
            createHashKey(ioArticle));
  }


  protected void triggerArticleRemovedFromPoolEvent(int articleID, int poolID, int publicationID) {
    // Both keys take the same publicationID, so this overload cannot describe an article and a
    // pool from different publications.
    triggerRelationEvent(IOEvent.OBJECT_REMOVED_FROM,
            createHashKey(IOAtom.OBJECTTYPE_POOL, poolID, publicationID),
            createHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleID, publicationID));
  }


  protected void triggerArticleRemovedFromPoolEvent(Article ioArticle, Pool ioPool) {
    triggerRelationEvent(IOEvent.OBJECT_REMOVED_FROM,
            createHashKey(ioPool),
            createHashKey(ioArticle));
  }


  protected void triggerArticlePoolRelationChangedEvent(Article ioArticle, Pool ioPool) {
    triggerRelationEvent(IOEvent.OBJECT_RELATION_CHANGED,
            createHashKey(ioPool),
            createHashKey(ioArticle));
  }


  /**
   * Article-to-article relations keep argument order: ioArticle1 becomes key1.
   */
  protected void triggerArticleRelationCreatedEvent(Article ioArticle1, Article ioArticle2) {
    triggerRelationEvent(IOEvent.OBJECT_ADDED_TO,
            createHashKey(ioArticle1),
            createHashKey(ioArticle2));
  }


  protected void triggerArticleRelationDeletedEvent(Article ioArticle1, Article ioArticle2) {
    triggerRelationEvent(IOEvent.OBJECT_REMOVED_FROM,
            createHashKey(ioArticle1),
            createHashKey(ioArticle2));
  }


  protected void triggerArticleRelationChangedEvent(Article ioArticle1, Article ioArticle2) {
    triggerRelationEvent(IOEvent.OBJECT_RELATION_CHANGED,
            createHashKey(ioArticle1),
            createHashKey(ioArticle2));
  }


  /**
   * Final, so every log helper below writes to the category of the concrete subclass, taken from
   * getClass().
   */
  protected final Category getLogCategory() {
    return this.LOGGER;
  }


  /**
   * Callers can test these before building costly log messages.
   */
  public boolean isLoggingDebug() {
    return getLogCategory().isDebugEnabled();
  }


  public boolean isLoggingError() {
    return getLogCategory().isEnabledFor(Priority.ERROR);
  }


  public boolean isLoggingInfo() {
    return getLogCategory().isEnabledFor(Priority.INFO);
  }


  public boolean isLoggingWarning() {
    return getLogCategory().isEnabledFor(Priority.WARN);
  }


  public void logError(String message, Throwable e) {
    getLogCategory().error(message, e);
  }


  public void logError(String message) {
    getLogCategory().error(message);
  }


  public void logWarning(String message, Throwable e) {
    getLogCategory().warn(message, e);
  }


  public void logWarning(String message) {
    getLogCategory().warn(message);
  }


  public void logInfo(String message, Throwable e) {
    getLogCategory().info(message, e);
  }


  public void logInfo(String message) {
    getLogCategory().info(message);
  }


  public void logDebug(String message, Throwable e) {
    getLogCategory().debug(message, e);
  }


  public void logDebug(String message) {
    getLogCategory().debug(message);
  }

}
