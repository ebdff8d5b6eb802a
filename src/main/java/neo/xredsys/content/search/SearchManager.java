package neo.xredsys.content.search;

import java.util.Collection;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * The manager for all of the search engines associated with this publication.
 * The manager keeps track of all the different search engines associated with
 * this publication.</p>
 * <p>Search Engines are registered and accessed by their names which
 * uniquely identifies each one.  The default search engine is registered
 * under the name "defaultSearchEngine".</p>
 * <p>This class by design implements the <i> singleton pattern </i>
 * in order to provide a global point of access for all users of this
 * Search Manager to share.</p>
 *
 * @see neo.xredsys.content.search.SearchEngine
 */
public class SearchManager  {

  /**
   * Static and shared through the singleton; keys are engine names plus DEFAULT.
   */
  private static HashMap searchEngineDepot = new HashMap();
  private static SearchManager mInstance = new SearchManager();
  /**
   * Runs after searchEngineDepot and mInstance are built, while searchManagerClass is still null,
   * so classForName resolves the class here. The constructor must not log, because LOGGER is not
   * yet set when mInstance is created.
   */
  private static final Category LOGGER = Category.getInstance( SearchManager.searchManagerClass== null  ? (SearchManager.searchManagerClass  = classForName("neo.xredsys.content.search.SearchManager")) : SearchManager.searchManagerClass  );

  public static String DEFAULT = "defaultSearchEngine";

  /**
   * Make the default constructor private so the class cannot be instantiated
   * except by itself, which it does during the course of providing the
   * global point of access.
   */
  private SearchManager() {
    // private constructor
  }

  /**
   * Retrieve a reference to the singleton Search Manager.
   *
   * @return a reference to the single Search Manager instance
   */
  public static SearchManager getInstance() {
    return mInstance;
  }

  /**
   * Does nothing.
   */
  public void doStartService() {
    // does nothing.
  }

  /**
   * Returns the search engine registered with the specified name, or the
   * default search engine if none is registered under that name.
   *
   * @param searchEngineName the name of the search engine associated with
   * this search manager
   * @result the search engine
   */
  public SearchEngine getSearchEngine(String searchEngineName) {
    // An unknown or null name falls back to the default engine; the result is null if no default
    // was ever set.
    SearchEngine searchEngine =
        (SearchEngine)searchEngineDepot.get(searchEngineName);
    if (searchEngine == null) {
      searchEngine = getDefaultSearchEngine();
    }
    return searchEngine;
  }

  /**
   * Retrieves a reference to the default search engine.
   *
   * @result the default search engine
   */
  public SearchEngine getDefaultSearchEngine() {
    return (SearchEngine)searchEngineDepot.get(DEFAULT);
  }

  /**
   * Registers the search engine under the name DEFAULT and also under its
   * own name.
   *
   * @param searchEngine the search engine to add to this Manager
   */
  public void setDefaultSearchEngine(SearchEngine searchEngine) {
    // Overwrites any earlier default. The own-name registration below is skipped if that name is
    // taken, so the default may be reachable only as DEFAULT.
    searchEngineDepot.put(DEFAULT, searchEngine);
    addSearchEngine("", searchEngine);
  }

  /**
   * Returns collection of search engine names registered with this
   * publication.
   *
   * @result the collection of search engines
   */
  public Collection getSearchEngineNames() {
    // This is the live key set of the shared map and includes DEFAULT; it changes as engines are
    // registered.
    return searchEngineDepot.keySet();
  }

  /**
   * Assign an array of Search Engines to this Manager.  Each search engine
   * is registered under its own name.
   *
   * @param searchEngines the array of search engines to be set with this
   * publication
   */
  public void setSearchEngine(SearchEngine[] searchEngines) {
    if ( searchEngines == null ) {
      LOGGER.warn("searchEngines was null. No search engines were set.");
      return;
    }
    for (int i = 0; i < searchEngines.length; i++) {
      // The index string is ignored. Null engines and engines with a null or already used name are
      // skipped with a warning.
      addSearchEngine(""+i, searchEngines[i]);
    }
  }

  /**
   * Returns an array of all hte search engines registered against this
   * manager.
   *
   * @return the SearchEngines associated at this publication
   */
  public SearchEngine[] getSearchEngine() {
    // An engine set as default is also held under its own name, so it can appear twice in this
    // array.
    return (SearchEngine[])searchEngineDepot.values().toArray(new
        SearchEngine[searchEngineDepot.size()]);
  }

  /**
   * Allows for the adding of another search engines to be registered with an
   * already initialized Search Manager.  The search engine is registered
   * under its own name, unless a search engine with that name already exists.
   *
   * @param foo not used
   * @param searchEngine the search engine to add
   */
  public void addSearchEngine(String foo, SearchEngine searchEngine) {
    LOGGER.info("Registering a search engine");
    if (searchEngine == null) {
      LOGGER.warn("Search engine was null. Rolling back.");
      return;
    }
    String name = searchEngine.getName();
    if (name == null) {
      LOGGER.warn("Search engine did not have any name. Rolling back.");
      return;
    }
    // The first registration wins: a later engine with the same name is not stored.
    if (searchEngineDepot.get(name) != null) {
      LOGGER.warn("Unable to register search engine: A search engine with name "+name+" already exists.");
      return;
    }
    searchEngineDepot.put(name, searchEngine);
    if ( LOGGER.isInfoEnabled() ) {
      LOGGER.info("Registered new search engine named '"+name+"'.");
    }
  }

  static Class searchManagerClass;

  /**
   * A missing class is rethrown as NoClassDefFoundError, since a static initializer cannot throw
   * checked exceptions.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    } /* end try/catch */
  }
}
