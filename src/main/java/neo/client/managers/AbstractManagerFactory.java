/*
 * Holds one lazily created default instance of each client manager in static volatile fields and
 * hands them out through static getters. Each getter uses double-checked locking, with a Class
 * object as its monitor. The factory is itself a lazy singleton, and its constructor eagerly
 * creates a fixed subset of managers, recording the article type and template managers in a
 * refresh list. refreshCache walks that list so that each entry refreshes itself and posts its
 * event through the default event manager, then refreshes the publication manager. Managers
 * outside the eager subset are built on the first call to their getter.
 */
package neo.client.managers;

import java.util.ArrayList;
import java.util.Iterator;

public class AbstractManagerFactory
{
  /**
   * The factory singleton is volatile, so a thread that reads it as non-null also sees the fully
   * built factory, including its refresh list and the managers created by its constructor.
   */
  static volatile AbstractManagerFactory abstractManagerFactory;
  /**
   * Each manager field starts null and is set by its own getter while that getter holds its lock;
   * volatile makes the unlocked null check in the getter see a fully constructed manager.
   */
  private static volatile PropertyManager propertyManager;
  private static volatile ArticleTypeManager articleTypeManager;
  private static volatile EventManager eventManager;
  private static volatile StateManager stateManager;
  private static volatile IconManager iconManager;
  private static volatile MediaTypeManager mediaTypeManager;
  private static volatile GUIManager guiManager;
  private static volatile KeyStrokeManager keystrokeManager;
  private static volatile ShortKeyManager shortkeyManager;
  private static volatile SetupManager setupManager;
  private static volatile TemplateManager templateManager;
  private static volatile DefaultObjectManager defaultObjectManager;
  private static volatile CacheManager cacheManager;
  private static volatile MultiMediaVersionManager multiMediaVersionManager;
  private static volatile CurrentFolderManager currentFolderManager;
  private static volatile FavoritesManager favoritesManager;
  private static volatile ImageVersionManager imageVersionManager;
  private static volatile PublicationManager publicationManager;
  private static volatile CategoryManager categoryManager;

  /**
   * Holds the managers refreshed by refreshCache, in insertion order. Only initializeManagers
   * fills it, so it holds the article type manager followed by the template manager.
   */
  private ArrayList refreshManagers;

  private AbstractManagerFactory()
  {
    // The list must exist before initializeManagers runs, because that method adds to it.
    refreshManagers = new ArrayList();
    initializeManagers();
  }

  //--------------------------------------------------------------------------
  public static AbstractManagerFactory getInstance()
  {
    // The unlocked check keeps the common path cheap once the factory exists. The second check
    // inside the lock stops two threads that both saw null from each building a factory.
    if (abstractManagerFactory == null)
    {
      // The monitor is the Class object loaded by classForName and cached in a static field.
      // Class.forName returns the same Class object for the same name and loader, so threads
      // racing to fill the cache still agree on one monitor.
      synchronized (abstractManagerFactoryClass == null
          ? (abstractManagerFactoryClass = classForName("neo.client.managers.AbstractManagerFactory"))
          : abstractManagerFactoryClass)
      {
        if (abstractManagerFactory == null)
          abstractManagerFactory = new AbstractManagerFactory();
      }
    }
    return abstractManagerFactory;
  }

  public static PropertyManager getDefaultPropertyManager()
  {
    if (propertyManager == null)
    {
      // This uses the same double-checked pattern as getInstance. Each manager has its own lock,
      // so creating one manager never waits on the creation of another, except when called from
      // inside the factory constructor.
      synchronized (propertyManagerClass == null
          ? (propertyManagerClass = classForName("neo.client.managers.PropertyManager")) : propertyManagerClass)
      {
        if (propertyManager == null)
          propertyManager = new PropertyManagerImpl();
      }
    }
    return propertyManager;
  }

  /**
   * The image version, icon, media type, GUI, default object, keystroke, shortkey, current folder,
   * multimedia version and category managers are not created by initializeManagers. They are
   * created only on the first call to their getter.
   */
  public static ImageVersionManager getDefaultImageVersionManager()
  {
    if (imageVersionManager == null)
    {
      synchronized (imageVersionManagerClass == null
          ? (imageVersionManagerClass = classForName("neo.client.managers.ImageVersionManager"))
          : imageVersionManagerClass)
      {
        if (imageVersionManager == null)
          imageVersionManager = new ImageVersionManagerImpl();
      }
    }
    return imageVersionManager;
  }

  public static IconManager getDefaultIconManager()
  {
    if (iconManager == null)
    {
      synchronized (iconManagerClass == null
          ? (iconManagerClass = classForName("neo.client.managers.IconManager")) : iconManagerClass)
      {
        if (iconManager == null)
          iconManager = new IconManagerImpl();
      }
    }
    return iconManager;
  }

  public static MediaTypeManager getDefaultMediaTypeManager()
  {
    if (mediaTypeManager == null)
    {
      synchronized (mediaTypeManagerClass == null
          ? (mediaTypeManagerClass = classForName("neo.client.managers.MediaTypeManager"))
          : mediaTypeManagerClass)
      {
        if (mediaTypeManager == null)
          mediaTypeManager = new MediaTypeManagerImpl();
      }
    }
    return mediaTypeManager;
  }

  public static GUIManager getDefaultGUIManager()
  {
    if (guiManager == null)
    {
      synchronized (guiManagerClass == null
          ? (guiManagerClass = classForName("neo.client.managers.GUIManager")) : guiManagerClass)
      {
        if (guiManager == null)
          guiManager = GUIManagerImpl.getInstance();
      }
    }
    return guiManager;
  }

  public static ArticleTypeManager getDefaultArticleTypeManager()
  {
    if (articleTypeManager == null)
    {
      synchronized (articleTypeManagerClass == null
          ? (articleTypeManagerClass = classForName("neo.client.managers.ArticleTypeManager"))
          : articleTypeManagerClass)
      {
        if (articleTypeManager == null)
          articleTypeManager = new ArticleTypeManagerImpl();
      }
    }
    return articleTypeManager;
  }

  public static EventManager getDefaultEventManager()
  {
    if (eventManager == null)
    {
      synchronized (eventManagerClass == null
          ? (eventManagerClass = classForName("neo.client.managers.EventManager")) : eventManagerClass)
      {
        // The event manager is created eagerly by initializeManagers.
        // AbstractECSManager.updateManager fetches it through this getter to post its refresh
        // event.
        if (eventManager == null)
          eventManager = new EventManagerImpl();
      }
    }
    return eventManager;
  }

  public static StateManager getDefaultStateManager()
  {
    if (stateManager == null)
    {
      synchronized (stateManagerClass == null
          ? (stateManagerClass = classForName("neo.client.managers.StateManager")) : stateManagerClass)
      {
        if (stateManager == null)
          stateManager = new StateManagerImpl();
      }
    }
    return stateManager;
  }

  public static TemplateManager getDefaultTemplateManager()
  {
    if (templateManager == null)
    {
      synchronized (templateManagerClass == null
          ? (templateManagerClass = classForName("neo.client.managers.TemplateManager")) : templateManagerClass)
      {
        if (templateManager == null)
          templateManager = new TemplateManagerImpl();
      }
    }
    return templateManager;
  }

  public static SetupManager getDefaultSetupManager()
  {
    if (setupManager == null)
    {
      synchronized (setupManagerClass == null
          ? (setupManagerClass = classForName("neo.client.managers.SetupManager")) : setupManagerClass)
      {
        if (setupManager == null)
          setupManager = new SetupManagerImpl();
      }
    }
    return setupManager;
  }

  public static DefaultObjectManager getDefaultObjectManager()
  {
    if (defaultObjectManager == null)
    {
      synchronized (defaultObjectManagerClass == null
          ? (defaultObjectManagerClass = classForName("neo.client.managers.DefaultObjectManager"))
          : defaultObjectManagerClass)
      {
        if (defaultObjectManager == null)
          defaultObjectManager = new DefaultObjectManagerImpl();
      }
    }
    return defaultObjectManager;
  }

  public static KeyStrokeManager getDefaultKeyStrokeManager()
  {
    if (keystrokeManager == null)
    {
      synchronized (keyStrokeManagerClass == null
          ? (keyStrokeManagerClass = classForName("neo.client.managers.KeyStrokeManager")) : keyStrokeManagerClass)
      {
        if (keystrokeManager == null)
          keystrokeManager = new KeyStrokeManagerImpl();
      }
    }
    return keystrokeManager;
  }

  public static ShortKeyManager getDefaultShortKeyManager()
  {
    if (shortkeyManager == null)
    {
      synchronized (shortKeyManagerClass == null
          ? (shortKeyManagerClass = classForName("neo.client.managers.ShortKeyManager")) : shortKeyManagerClass)
      {
        if (shortkeyManager == null)
          shortkeyManager = new ShortKeyManagerImpl();
      }
    }
    return shortkeyManager;
  }

  public static CacheManager getDefaultCacheManager()
  {
    if (cacheManager == null)
    {
      synchronized (cacheManagerClass == null
          ? (cacheManagerClass = classForName("neo.client.managers.CacheManager")) : cacheManagerClass)
      {
        if (cacheManager == null)
          cacheManager = new CacheManagerImpl();
      }
    }
    return cacheManager;
  }

  public static CurrentFolderManager getDefaultFolderManager()
  {
    if (currentFolderManager == null)
    {
      synchronized (currentFolderManagerClass == null
          ? (currentFolderManagerClass = classForName("neo.client.managers.CurrentFolderManager"))
          : currentFolderManagerClass)
      {
        if (currentFolderManager == null)
          currentFolderManager = new CurrentFolderManagerImpl();
      }
    }
    return currentFolderManager;
  }

  public static FavoritesManager getDefaultFavoritesManager()
  {
    if (favoritesManager == null)
    {
      synchronized (favoritesManagerClass == null
          ? (favoritesManagerClass = classForName("neo.client.managers.FavoritesManager")) : favoritesManagerClass)
      {
        if (favoritesManager == null)
          favoritesManager = new FavoritesManagerImpl();
      }
    }
    return favoritesManager;
  }

  public static MultiMediaVersionManager getDefaultMultiMediaVersionManager()
  {
    if (multiMediaVersionManager == null)
    {
      synchronized (multiMediaVersionManagerClass == null
          ? (multiMediaVersionManagerClass = classForName("neo.client.managers.MultiMediaVersionManager"))
          : multiMediaVersionManagerClass)
      {
        if (multiMediaVersionManager == null)
          multiMediaVersionManager = new MultiMediaVersionManagerImpl();
      }
    }
    return multiMediaVersionManager;
  }

  /** The converter between the client's objects and the server's: the one GUIConverter. */
  public static Object getDefaultConverter()
  {
    return neo.client.gui.guiConverter.GUIConverter.getInstance();
  }

  public static PublicationManager getDefaultPuclicationManager()
  {
    if (publicationManager == null)
    {
      synchronized (publicationManagerClass == null
          ? (publicationManagerClass = classForName("neo.client.managers.PublicationManager"))
          : publicationManagerClass)
      {
        if (publicationManager == null)
          publicationManager = new PublicationManagerImpl();
      }
    }
    return publicationManager;
  }
  
  public static CategoryManager getDefaultCategoryManager()
  {
    if (categoryManager == null)
    {
      synchronized (categoryManagerClass == null
          ? (categoryManagerClass = classForName("neo.client.managers.CategoryManager"))
          : categoryManagerClass)
      {
        if (categoryManager == null)
          categoryManager = new CategoryManagerImpl();
      }
    }
    return categoryManager;
  }

  //--------------------------------------------------------------------------

  public void refreshCache()
  {
    // The managers are walked in list order, so the article type manager refreshes and posts its
    // event before the template manager does.
    Iterator it = refreshManagers.iterator();
    while (it.hasNext())
    {
      // Every entry must extend AbstractECSManager, otherwise this cast throws ClassCastException.
      // ArticleTypeManagerImpl does extend it.
      AbstractECSManager man = (AbstractECSManager)it.next();
      // updateManager runs the entry's refresh and then posts a StaticFieldEvent carrying the
      // entry's event type. For the article type manager, refresh clears its by-name map, so the
      // next getArticleType call fetches the types from the server again.
      man.updateManager();
    }

    // The publication manager is not in the refresh list, so it is refreshed here by a direct
    // call, after all listed managers have been updated.
    getDefaultPuclicationManager().refreshCache();
  }

  private void initializeManagers()
  {
    // This runs inside getInstance's lock, and each getter takes its own lock in turn. The order
    // matters: a manager's getter must run before its field is added to the list, otherwise null
    // would be added and refreshCache would throw NullPointerException when it calls updateManager
    // on that entry.
    getDefaultPropertyManager();
    getDefaultArticleTypeManager();
    refreshManagers.add(articleTypeManager);
    getDefaultEventManager();
    getDefaultStateManager();
    getDefaultTemplateManager();
    refreshManagers.add(templateManager);
    getDefaultSetupManager();
    getDefaultCacheManager();
    getDefaultFavoritesManager();
    getDefaultPuclicationManager();
  }

  private void clearManagers()
  {
    propertyManager = null;
    articleTypeManager = null;
    eventManager = null;
    stateManager = null;
    templateManager = null;
    setupManager = null;
    defaultObjectManager = null;
    cacheManager = null;
    publicationManager = null;
  }
  
  //----------------------------------------------------------------
  // lock objects for the lazily created managers
  //----------------------------------------------------------------
  static Class abstractManagerFactoryClass;
  /**
   * These Class objects serve only as monitors. Each one is filled on first use by the getter that
   * locks on it, and stays null until then.
   */
  static Class propertyManagerClass;
  static Class imageVersionManagerClass;
  static Class iconManagerClass;
  static Class mediaTypeManagerClass;
  static Class guiManagerClass;
  static Class articleTypeManagerClass;
  static Class eventManagerClass;
  static Class stateManagerClass;
  static Class templateManagerClass;
  static Class setupManagerClass;
  static Class defaultObjectManagerClass;
  static Class keyStrokeManagerClass;
  static Class shortKeyManagerClass;
  static Class cacheManagerClass;
  static Class currentFolderManagerClass;
  static Class favoritesManagerClass;
  static Class multiMediaVersionManagerClass;
  static Class publicationManagerClass;
  static Class categoryManagerClass;
  /**
   * Loads and initializes the named class. A ClassNotFoundException is rethrown as
   * NoClassDefFoundError, which is an Error, so the getters need no throws clause and fail only if
   * the manager's class cannot be loaded.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
