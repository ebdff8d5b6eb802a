/*
 * Stores, caches and looks up the sections of a publication, along with their parameter files,
 * their type, state and category code tables, and their article lists. Each database task is an
 * inner TransactionOperation. A public method either runs it through the content manager's doQuery
 * or doTransaction and then fires the collected IOEvents with triggerEvents, or runs it inside a
 * caller's Transaction and returns the events for the caller to fire. Sections read by id pass
 * through the "SECTION" cache and source lookups pass through the "SECTIONSOURCEMAP" cache, both
 * registered with setCache, while parameter maps live in a separate per-section cache. Writes that
 * change a section call expireSection so the next read reloads it, code tables load lazily on
 * first use, and a bus terminal registered in the constructor empties the parameter cache on
 * request.
 */
package neo.xredsys.content;

import gnu.trove.TIntObjectHashMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.CacheList;
import neo.util.FileUtil;
import neo.util.StringUtil;
import neo.util.TimeUtil;
import neo.util.bus.ComponentBus;
import neo.util.bus.NopTerminal;
import neo.util.bus.Payload;
import neo.util.cache.Cache;
import neo.util.cache.CacheManager;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.Pool;
import neo.xredsys.Publication;
import neo.xredsys.Section;
import neo.xredsys.SectionInterface;
import neo.xredsys.SectionPool;
import neo.xredsys.SectionRelation;
import neo.xredsys.SectionType;
import neo.xredsys.TypeDescriptor;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.content.article.Article;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.content.section.SectionHierarchy;
import neo.xredsys.persistent.PersistentArticleSection;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentPool;
import neo.xredsys.persistent.PersistentSection;
import neo.xredsys.persistent.PersistentSectionLayout;
import neo.xredsys.persistent.PersistentSectionPool;
import neo.xredsys.persistent.PersistentSectionRelation;
import neo.xredsys.presentation.ArticlePresentationManager;
import neo.xredsys.presentation.PresentationArticle;
import neo.xredsys.services.fossil.Fossil;

import org.apache.log4j.Logger;

/**
 * Manages sections: storing them in the database and caching sections and
 * section parameters.
 */
public class SectionManager extends AbstractManager implements CacheManager {

    /** Our log4j logger */
    protected final Logger mLogger = 
        Logger.getLogger(getClass());
    
    /**
     * Name-to-id map for section type codes. It is filled once by loadSymbols through fillTypeMap
     * and read by the getSectionType overloads, which answer -1 for an unknown name.
     */
    Hashtable sectionTypes = new Hashtable();
    /**
     * Name-to-id map for section state codes, loaded together with the other two tables;
     * "published" and "preview" are looked up here by name.
     */
    Hashtable sectionStateTypes = new Hashtable();
    /**
     * Name-to-id map for section category codes; InsertAction reads "permanent" from it as the
     * default category.
     */
    Hashtable sectionCategories = new Hashtable();

    /**
     * Parameter maps keyed by section id. An entry may hold null when a section has no stored
     * parameters, and containsKey tells that case apart from "not loaded yet", so such a section
     * is read from the resource store once rather than on every call. Every access locks on this
     * map.
     */
    private TIntObjectHashMap mParamCache = new TIntObjectHashMap();

    /**
     * Becomes true only after all three code tables have loaded; each lookup method checks it and
     * loads the tables on first use.
     */
    boolean loadedSymbols = false;
    /**
     * Caches keyed by their cache type string. getSectionCache and getSectionSourceMap return null
     * until setCache has registered a cache of that type, which is why callers test the section
     * cache for null.
     */
    private HashMap mCache = new HashMap();
    /**
     * When false, addToParametersCach stores nothing, so every getParametersFromCache miss goes to
     * the resource store; entries cached before the switch are still returned.
     */
    private boolean hasParamCache = true;
    
    /**
     *  Resource manager used by section parameters
     */
    private ResourceManager mResourceManager;
    
    /** A hint snipped to use after "SELECT " in article selects.
     */
    private String mLatestArticlesHint = null;
     
    /**
     * This comparator sorts sections after section priority
     */
    SortByPriority sortByPriority = new SortByPriority();

    /**
     * Joins the parts of a source map key: publication 3, source "feed" and source id "42" give
     * the key "3:feed:42".
     */
    private static String SEPARATOR = ":";
    /**
     * Together with SECTION_RESOURCE_PREFIX this brackets the section id to form the resource path
     * of the section's parameter file. getParametersFromDB reads from that path and
     * updateSectionParameters writes to it.
     */
    final static String SECTION_PARAMETERS_RESOURCE_PATH = "/drasatia/section-parameter";
    private static final String SECTION_RESOURCE_PREFIX = "section:/";

    /**
     * Sentinel id. Passed as the state argument of getSections, it fails the "greater than zero"
     * test and so means no state filter.
     */
    public final static int INVALID = -1;

    /**
     * Persistent classes resolved by name on first use through classForName and kept here; the
     * assignment sits inside a conditional expression so later calls skip the lookup.
     */
    static Class persistentSectionCategoryClass;
    static Class persistentSectionStateClass;
    static Class persistentSectionClass;
    static Class persistentSectionRelationClass;

    /**
     * Registers the bus terminal at once, so a parameter-cache flush request can reach this
     * manager as soon as it exists.
     */
    public SectionManager() {
        if (mLogger.isDebugEnabled())
             mLogger.debug("Starting sectionmanager.");
        ComponentBus.getInstance().registerTerminal(
                                  new SectionManagerTerminal(this));
    }
    
    /**
     * Must be set before any parameter is read or written, because getParametersFromDB and
     * updateSectionParameters call getResourceManager without a null check.
     */
    public void setResourceManager(ResourceManager pResourceManager) {
        mResourceManager = pResourceManager;
    }
    
    public ResourceManager getResourceManager() {
        return mResourceManager;
    }

    /**
     * sorts given sections after section priority
     *  
     * @param sections
     */

    public void sortByPriority(Section[] sections) {
        // Sorts in place: positive priorities ascending, with priority 0 after all positive ones.
        // For example, priorities 0, 3, 1 end up as 1, 3, 0.
        Arrays.sort(sections, sortByPriority);
    }

    /**
     * Adds a collection of parameters to the cach after identifier (sectionId)
     * [sectionID][parameter name][parameter][TEXT]
     * 
     * @param sectionID
     * @param params
     */
    public void addToParametersCach(int sectionID, Map params) {
        // Only add to cach if hasParamCache is true
        if (hasParamCache) {
            if (mLogger.isDebugEnabled())
                mLogger.debug("Adding pameters belonging to section with id "
                        + sectionID + " to cache.");

            // Replaces any earlier entry for the id, even with a null map, which later marks the
            // section as having no parameters.
            synchronized (mParamCache) {
                mParamCache.put(sectionID, params);
            }
        }
    }

    /**
     * Returns the parameters Map belonging to the sectionID by getting it from
     * cach or DB
     * 
     * [sectionID][parameter name][parameter][TEXT]
     * 
     * @param sectionID
     * @return Map
     */

    public Map getParametersFromCache(int sectionID) {
        if (mLogger.isDebugEnabled())
            mLogger.debug("Retrieving pameters belonging to section with id "
                    + sectionID + " from cache.");

        // containsKey and get run under one lock, so a concurrent emptyParameterCache cannot clear
        // the map between them. A cached null then comes back as null without another load.
        boolean cached;
        Map cachedParameters;
        synchronized (mParamCache) {
            cached = mParamCache.containsKey(sectionID);
            cachedParameters = (Map) mParamCache.get(sectionID);
        }
        // On a miss the load runs outside the lock, so two threads can load the same section at
        // once; the later put wins.
        if (!cached) {
            // Get the parameters from db.

            Map parameters = getParametersFromDB(sectionID);
            addToParametersCach(sectionID, parameters);
            return parameters;
        } else {
            return cachedParameters;
        }
    }

    /**
     * Empties the section parameter cache.
     */

    public void emptyParameterCache() {
        if (mLogger.isDebugEnabled())
            mLogger.debug("Removing section parameters from cache.");
        // Clears the entries of all sections; the next read of each section reloads its parameter
        // file.
        synchronized (mParamCache) {
            mParamCache.clear();
        }
    }

    /**
     * Returns the section parameter pParameter. Used for making section
     * parameters available from Navigation Templates
     * 
     * @param pParameter
     * @param pSectionID
     * @param pInherit should parent section be searched for the parameter if not found?
     * @return String Should do recursion upwards in sectiontree if not found in
     *         section
     */
    public String getParameter(String pParameter, int pSectionID, boolean pInherit) {
        // The section's own map is checked first, through the cache, and a hit returns at once
        // whatever pInherit says.
        Object parameter = null;
        Map parameters = getParametersFromCache(pSectionID);
        if (parameters != null) {
            parameter = parameters.get(pParameter);
        }

        // if we got it let's close up
        
        if (parameter != null)
            return (String) parameter;

        // Without inheritance, a miss in the section itself ends the search with null.
        if (!pInherit)
            return null;
        
        // Walks from the section itself up the parent chain until a value turns up or a section
        // has no parent; the first step re-reads the section's own map, which is cached by then.
        // Example: a parameter set only on the grandparent is found on the third step. Any
        // exception from getSection or getParent ends the walk and returns what was found so far,
        // usually null.
        try {
            for (Section s = getSection(pSectionID); s != null
                    && parameter == null; s = s.getParent()) {
                parameters = getParametersFromCache(s.getSectionID());
                if (parameters != null) {
                    parameter = parameters.get(pParameter);
                }

            }

        } catch (Exception e) {

        }

        // The value is cast to String, since the maps come from Properties files or from whatever
        // map was put into the cache.
        return (String) parameter;
    }

    /**
        Returns the set of parameters name viewable from a section. If
        pInherit is false the set will contain only paramater names from this
        section.
     
        @param pSectionId The section to retrieve parameter names for. 
        @param pInherit should parameter set contain parameter from root to specified section?
        @return Set The set of parameters viewable for this section. 
    */
    public Set getParameterNameSet(int pSectionId, boolean pInherit) {
        // Collects key sets from the section and, with pInherit, from every ancestor; a name
        // defined on several levels appears only once. An unknown section or any exception yields
        // the set collected so far, which may be empty.
        Set parameters = new HashSet();
        try { 
            Map tmp;
            Section s = getSection(pSectionId);
            for (; s != null; s = s.getParent()) {
                tmp = getParametersFromCache(s.getSectionID());
                if (tmp != null) {
                    parameters.addAll(tmp.keySet());
                } 
                // Returning here after the first pass limits the set to the section's own names
                // when inheritance is off.
                if (!pInherit)
                    return parameters;
            }
        } catch (Exception e) { }

        return parameters;
    }
    

    /**
     * Gets the parameters from db and returns them in a Map
     * 
     * @param pSectionID
     * @return parameters added in hash
     */

    private Map getParametersFromDB(int pSectionID) {
        // An SQLException while resolving the section gives null, which getParametersFromCache
        // then caches like a section without parameters.
        Map parameters = null;
        try {
            parameters = getParametersFromDB(getSection(pSectionID));
        } catch (SQLException sqle) {
        }
        return parameters;
    }

    /**
     * Gets the parameters from db and returns them in a Map
     * 
     * @param pSection
     * @return parameters added in hash
     */

    private Map getParametersFromDB(Section pSection) {
        // No section means no parameters; null is returned and may be cached by the caller.
        if (pSection == null)
            return null;
        // Built from SECTION_RESOURCE_PREFIX, the section id and SECTION_PARAMETERS_RESOURCE_PATH,
        // the same path updateSectionParameters writes to.
        String path = SECTION_RESOURCE_PREFIX + pSection.getId()
                + SECTION_PARAMETERS_RESOURCE_PATH;
        byte[] data;
                
        Properties newProperties = null;

        try {
            Publication p = PublicationManager.getPublicationManager()
                                              .getPublication(pSection.getPublicationID());
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Loading section parameters from referenceID="
                             + p.getPublicationID()
                             + ", uri=" + path);
            
            // The parameter file is stored per publication, so the section's publication is
            // resolved first. Null data means no file has been written.
            data = getResourceManager().getResource(p, path);
            
            if (data == null)
                return null;
            
            // Properties.load parses the bytes as key=value lines, so the returned map holds
            // String keys and String values.
            InputStream stream = new ByteArrayInputStream(data);
            newProperties = new Properties();
            newProperties.load(stream);
        } catch (IOException e) {
            LOGGER.error("Error updating parameters: " + e.toString());
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Error updating parameters: ", e);
            newProperties = null;
        } catch (SQLException e) {
            LOGGER.error("Error updating parameters: " + e.toString());
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Error updating parameters: ", e);
        }
        return newProperties;
    }

    /**
     * Gives the section cache.
     * 
     * @return Cache The cache from memory
     */
    public Cache getSectionCache() {
        // Null until setCache has registered a cache of type "SECTION".
        return (Cache) mCache.get("SECTION");
    }

    /**
     * Gives the section source map cache.
     * 
     * @return Cache The cache from memory
     */
    public Cache getSectionSourceMap() {
        return (Cache) mCache.get("SECTIONSOURCEMAP");
    }

    /**
     * Only controls whether new loads are stored; it does not clear entries already cached.
     */
    public void setParameterCache(boolean hasParamCache) {
        this.hasParamCache = hasParamCache;
    }

    public boolean getParameterCache() {
        return this.hasParamCache;
    }

    /**
     * Each cache is stored under its own type, so a later cache of the same type replaces the
     * earlier one.
     */
    public void setCache(Cache[] caches) {
        for (int i = 0; i < caches.length; i++) {
            mCache.put(caches[i].getCacheType(), caches[i]);
        }
    }

    /**
     * Runs without a caller transaction; an SQLException is logged and turns into a null result.
     */
    public Object getFromCache(String type, int sectionID) {
        Object section = null;
        try {
            section = getFromCache(null, type, sectionID);
        } catch (SQLException sqle) {
            if (isLoggingError())
                logError("Error while getting section from database:", sqle);
        }
        return section;
    }

    /**
     * Looks in the cache registered for the type. On a miss, only the "SECTION" type falls back to
     * a database read, through getSection, which also adds the loaded section to the cache. A miss
     * for "SECTIONSOURCEMAP" or for an unregistered type returns null.
     */
    public Object getFromCache(Transaction t, String type, int id) throws SQLException {
        Cache tmp = (Cache) mCache.get(type);
        Object o = null;
        if (tmp != null)
            o = tmp.getObject(id);
        if (o == null) {
            if ("SECTION".equals(type)) {
                if (t == null)
                    o = getSection(id);
                else
                    o = getSection(t, id);
            } else if ("SECTIONSOURCEMAP".equals(type)) {

            }
        }
        return o;
    }

    /**
     * This expires the section from the Cache, also it expires the local
     * standardcachetimeout section map.
     * 
     * @param sectionID section id.
     */
    public void expireSection(int sectionID) {
        // Always drops the publication's section map as well.
        if (isLoggingDebug())
            logDebug("expireSection, sectionID=" + sectionID);

        // This will do all the jobs
        expireSection(sectionID, true);
    }

    /**
     * This expires the section from the Cache,
     * 
     * @param sectionID section id.
     * @param throwSectionMap this will control if we should throw the local
     *            standardcachetimeout sectionmap
     */
    public void expireSection(int sectionID, boolean throwSectionMap) {
        // Id 0 is ignored completely, parameter cache included.
        if (sectionID == 0)
            return;

        // The cache-related steps need the section cache; the parameter cache below is cleared
        // even without it.
        if (getSectionCache() != null) {
            if (isLoggingDebug())
                logDebug("sectionManager.expireSection,sectionID:" + sectionID
                        + ", " + throwSectionMap);

            // Only the cached instance is inspected. When the section is not cached, s is null:
            // the getParent call fails inside the try and is ignored, parent stays null, and the
            // steps that need s are skipped, so only the id itself is expired.
            Section s = (Section) getSectionCache().getObject(sectionID);
            Section parent = null;

            // The parent section is expired as well
            try {
                parent = s.getParent();
            } catch (Exception e) {
            }

            // Marks the publication's section map as stale so it is rebuilt on its next use.
            if (s != null && throwSectionMap) {
                getPublicationManager().setSectionMap(s.getPublicationID(),
                                false);
                if (isLoggingDebug())
                    logDebug("Expire sectionMap");
            }
            // The parent's cache entry is dropped along with the section's own.
            getSectionCache().expireObject(sectionID);
            if (parent != null)
                getSectionCache().expireObject(parent.getSectionID());
            // Removes the source-map key as well, so a lookup by source and source id no longer
            // finds the old id in the map.
            if (s != null && s.getSource() != null && s.getSourceID() != null)
                getSectionSourceMap().expireObject(
                                getSectionSourceMapKey(s.getPublicationID(),
                                                s.getSource(), s.getSourceID()));
        }

        // Removed under the same lock that every other parameter-cache access uses.
        synchronized (mParamCache) {
            if (mParamCache.containsKey(sectionID)) {
                mParamCache.remove(sectionID);

                if (isLoggingDebug())
                    logDebug("sectionManager.expireSection,sectionID:" + sectionID
                            + ", parameter cache expired");
            }
        }

    }

    /**
     * Copies the listed properties from source to dest one field at a time; anything else on dest
     * keeps its value. GetSectionAction2 uses it to fill a fresh section from a query result.
     */
    public void copySection(SectionInterface source, SectionInterface dest) {
        dest.setSectionID(source.getSectionID());
        dest.setPublicationID(source.getPublicationID());
        dest.setLayoutID(source.getLayoutID());
        dest.setSectionType(source.getSectionType());
        dest.setSectionCategory(source.getSectionCategory());
        dest.setSectionName(source.getSectionName());
        dest.setUniqueName(source.getUniqueName());
        dest.setDirectoryName(source.getDirectoryName());
        dest.setState(source.getState());
        dest.setCreationDate(source.getCreationDate());
        dest.setPublishDate(source.getPublishDate());
        dest.setLastModified(source.getLastModified());
        dest.setFirstPublished(source.getFirstPublished());
        dest.setKeyword(source.getKeyword());
        dest.setHtmlCache(source.getHtmlCache());
        dest.setAddService(source.getAddService());
        dest.setRemoveService(source.getRemoveService());
        dest.setAgreementRequired(source.getAgreementRequired());
        dest.setAgreementID(source.getAgreementID());
        dest.setPriority(source.getPriority());
        dest.setAproveMessages(source.getAproveMessages());
        dest.setAskToJoin(source.getAskToJoin());
        dest.setMaxArticlesInPools(source.getMaxArticlesInPools());
        dest.setSectionUrl(source.getSectionUrl());
        dest.setSource(source.getSource());
        dest.setSourceID(source.getSourceID());
        dest.setInheritAccess(source.getInheritAccess());
        dest.setVirtualSource(source.getVirtualSource());
        dest.setIsVirtualSource(source.getIsVirtualSource());
    }

    /**
     * Get the numeric section type id given the name of a section type.
     * 
     * @param typeName the section type name
     * @throws SQLException if symbols are not loaded from the db.
     */
    public int getSectionType(String typeName) throws SQLException {
        // Loads the code tables through its own query on first use; an unknown name gives -1.
        if (!loadedSymbols)
            loadSymbols();
        Integer val = (Integer) sectionTypes.get(typeName);
        if (val != null)
            return val.intValue();
        return -1;
    }

    /**
     * Same lookup, but a first-time load runs in the caller's transaction.
     */
    public int getSectionType(Transaction t, String typeName) throws SQLException {
        if (!loadedSymbols)
            loadSymbols(t);
        Integer val = (Integer) sectionTypes.get(typeName);
        if (val != null)
            return val.intValue();
        return -1;
    }

    /**
     * Returns the manager's live table, not a copy, so changes made by a caller affect every later
     * lookup.
     */
    public Hashtable getSectionTypes() throws SQLException {
        if (!loadedSymbols)
            loadSymbols();
        return sectionTypes;
    }

    public Hashtable getSectionTypes(Transaction t) throws SQLException {
        if (!loadedSymbols)
            loadSymbols(t);
        return sectionTypes;
    }

    public Hashtable getSectionStateTypes() throws SQLException {
        if (!loadedSymbols)
            loadSymbols();
        return sectionStateTypes;
    }

    public Hashtable getSectionStateTypes(Transaction t) throws SQLException {
        if (!loadedSymbols)
            loadSymbols(t);
        return sectionStateTypes;
    }

    public int getSectionStateType(String state) throws SQLException {
        return getSectionStateType(getSectionStateTypes(), state);
    }

    public int getSectionStateType(Transaction t, String state) throws SQLException {
        return getSectionStateType(getSectionStateTypes(t), state);
    }

    /**
     * Returns -1 for a state name that is not in the table.
     */
    private int getSectionStateType(Hashtable states, String state) {
        Integer ret = (Integer) states.get(state);
        if (ret != null)
            return ret.intValue();
        return -1;
    }

    public int getSectionCategory(String categoryName) throws SQLException {
        return getSectionCategory(null, categoryName);
    }

    public int getSectionCategory(Transaction t, String categoryName) throws SQLException {
        // With a transaction the code tables load inside it; otherwise they load in a separate
        // query.
        if (!loadedSymbols) {
            if (t != null)
                loadSymbols(t);
            else
                loadSymbols();
        }
        Integer val = (Integer) sectionCategories.get(categoryName);
        if (val != null)
            return val.intValue();
        return -1;
    }

    /**
     * master table lookup method for code_xxx tables
     * 
     * @param descriptors array of TypeDescriptor
     * @param map hashtable to fill with name -> id mappings
     */
    protected void fillTypeMap(Object[] descriptors, Hashtable map) {
        // Maps each descriptor's code text to its code id; a repeated text keeps the later id.
        for (int i = 0; i < descriptors.length; i++) {
            TypeDescriptor type = (TypeDescriptor) descriptors[i];
            map.put(type.getCodeText(), new Integer(type.getCodeID()));
        }
    }

    /**
     * load symbols from db
     */
    protected void loadSymbols() throws SQLException {
        // Wraps the transactional loader in a doQuery call for callers that have no transaction.
        getContentManager().doQuery(new TransactionOperation() {

            public void execute(Transaction t) throws SQLException {
                loadSymbols(t);
            }
        });
    }

    protected void loadSymbols(Transaction t) throws SQLException {
        // The flag is set only after all three tables have loaded, so a failure part way through
        // leads to a full reload on the next call; reloading just overwrites the same keys.
        if (!loadedSymbols) {
            // The section type class comes from a PersistentFactory instance, while the category
            // and state classes are resolved by name.
            SectionType key = PersistentFactory.createSectionType();
            Fossil c = t.getIntrospector().getFossil(key.getClass());
            Object[] o = c.select(t.getConnection());
            fillTypeMap(o, sectionTypes);
            c = t.getIntrospector().getFossil(
                        (persistentSectionCategoryClass == null ? (persistentSectionCategoryClass = classForName("neo.xredsys.persistent.PersistentSectionCategory"))
                                : persistentSectionCategoryClass));
            o = c.select(t.getConnection());
            fillTypeMap(o, sectionCategories);
            c = t.getIntrospector().getFossil(
                        (persistentSectionStateClass == null ? (persistentSectionStateClass = classForName("neo.xredsys.persistent.PersistentSectionState"))
                                : persistentSectionStateClass));
            o = c.select(t.getConnection());
            fillTypeMap(o, sectionStateTypes);
            loadedSymbols = true;
        }
    }

    /**
     * Finds the article in a section whose meta-content priority is 100. Only the first row is
     * used; a second row is logged as a warning and otherwise ignored.
     */
    private class GetPrimaryArticleAction implements TransactionOperation {
        int mSectionID = SectionManager.INVALID;
        Article mArticle = null;
        int mPublicationID = -1;

        public GetPrimaryArticleAction(int pSectionID, int pPublicationID) {
            mSectionID = pSectionID;
            mPublicationID = pPublicationID;
        }

        public void execute(Transaction t) throws SQLException {
            // Joins ArticleSection to ArticleMetaContent, so only articles that are linked to the
            // section and carry that priority are returned.
            String sql = "Select ArticleMetaContent.articleID from ArticleMetaContent, ArticleSection where ArticleSection.sectionID=? and ArticleMetaContent.articleID=ArticleSection.articleID and ArticleMetaContent.priority=100";
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                // Ids are bound as BigDecimal, as in every statement in this class.
                stmt.setBigDecimal(1, BigDecimal.valueOf(mSectionID));
                ResultSet result = stmt.executeQuery();
                // The first row loads the article through the article manager; calling next a
                // second time only checks for extra rows to warn about.
                if (result.next()) {
                    int id = result.getInt(1);
                    mArticle = getArticleManager().getArticle(id, mPublicationID);
                }
                // error checking.
                if (result.next()) {
                    if (isLoggingWarning())
                        logWarning("Topic with id=" + mSectionID
                                + " has more than one primary article.");
                }
            } finally {
                if (stmt != null)
                    stmt.close();
            }

        }
    }

    /**
     * Runs the lookup in its own query and returns null when the section has no such article.
     */
    public Article getPrimaryArticle(int pSectionID, int pPublicationID) throws SQLException {
        GetPrimaryArticleAction action = new GetPrimaryArticleAction(pSectionID,
                                pPublicationID);
        getContentManager().doQuery(action);
        return action.mArticle;
    }

    public Article getPrimaryArticle(Transaction t, int pSectionID,
                            int pPublicationID) throws SQLException {
        GetPrimaryArticleAction action = new GetPrimaryArticleAction(pSectionID,
                                pPublicationID);
        action.execute(t);
        return action.mArticle;
    }

    /**
     * Sets the section's lastChanged column to the current time.
     */
    private class TouchSectionAction implements TransactionOperation {
        int mSectionID = SectionManager.INVALID;

        public TouchSectionAction(int pSectionID) {
            mSectionID = pSectionID;
        }

        public void execute(Transaction t) throws SQLException {
            // touch the time stamp of the section
            Timestamp now = new Timestamp(System.currentTimeMillis());
            String sql = "update Section set lastChanged=? where sectionID=?";
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setTimestamp(1, now);
                stmt.setBigDecimal(2, BigDecimal.valueOf(mSectionID));
                int updated = stmt.executeUpdate();
                // A section id that matches no row is only logged as a warning; no exception is
                // raised.
                if (updated < 1) {
                    if (isLoggingWarning())
                        logWarning("Trying to touch nonexisting section with id="
                                + mSectionID);
                }
            } finally {
                if (stmt != null)
                    stmt.close();
            }

        }
    }

    public void touchSection(Section pSection) throws SQLException {
        touchSection(pSection.getSectionID());
    }

    /**
     * Runs the update in its own transaction.
     */
    public void touchSection(int pSectionID) throws SQLException {
        TouchSectionAction action = new TouchSectionAction(pSectionID);
        getContentManager().doTransaction(action);
    }
    
    public void touchSection(Transaction t, Section pSection) throws SQLException {
        touchSection(t, pSection.getSectionID());
    }
    
    /**
     * Runs the update in the caller's transaction.
     */
    public void touchSection(Transaction t, int pSectionID) throws SQLException {
        TouchSectionAction action = new TouchSectionAction(pSectionID);
        action.execute(t);
    }

    /* database operations */

    public List insertSection(Transaction t, Section s) throws SQLException {
        // Always adds the default frontpage pool.
        return insertSection(t, s, true);
    }

    /**
     * The section row is inserted first because the pool action needs its new id. The pool's
     * events are appended to the insert events, the section is cached under its new id, and the
     * list is returned for the caller to fire once the transaction is done.
     */
    public List insertSection(Transaction t, Section section, boolean insertPool) throws SQLException{
        InsertAction insertAction = new InsertAction(section);
        insertAction.execute(t);

        // With insertPool false, the section gets neither a pool nor a frontpage article.
        if (insertPool) {
            InsertDefaultFrontpagePoolAction insertPoolAction = new InsertDefaultFrontpagePoolAction(section);
            insertPoolAction.execute(t);
            insertAction.events.addAll(insertPoolAction.events);
        }
        // Puts the inserted object itself into the section cache.
        if (getSectionCache() != null && section != null)
            getSectionCache().addObject(section.getSectionID(), section);
        return insertAction.events;
    }

    public List insertSection(Transaction t, Section section, Layout sectionLayout,
                            Layout articleLayout) throws SQLException {
        return insertSection(t, section, sectionLayout, articleLayout, null);
    }

    public List insertSection(Transaction t, Section section, Layout sectionLayout,
                            Layout articleLayout, Layout gridLayout) throws SQLException {
        return insertSection(t, section, sectionLayout, articleLayout, gridLayout, true);
    }
    /**
     * The section and article layouts go to InsertAction, while gridLayout goes to the pool
     * action, which uses it for the frontpage article.
     */
    public List insertSection(Transaction t, Section section, Layout sectionLayout,
                                Layout articleLayout, Layout gridLayout, boolean insertPool) throws SQLException {
        InsertAction insertAction = new InsertAction(section, sectionLayout,
            articleLayout);
        insertAction.execute(t);
        if (insertPool) {
            
            // A null gridLayout makes the pool action fall back to the publication's first
            // "frontpage_content" layout.
            InsertDefaultFrontpagePoolAction insertPoolAction = new InsertDefaultFrontpagePoolAction(
                    section, gridLayout);
            insertPoolAction.execute(t);
            insertAction.events.addAll(insertPoolAction.events);
        }

        if (getSectionCache() != null && section != null)
            getSectionCache().addObject(section.getSectionID(), section);

        return insertAction.events;
    }

    public void insertSection(Section section) throws SQLException {
        insertSection(section, true);
    }

    /**
     * Runs the section insert and the pool insert as two separate doTransaction calls.
     */
    public void insertSection(Section section, boolean insertPool) throws SQLException {
        InsertAction insertAction = new InsertAction(section);
        getContentManager().doTransaction(insertAction);
        if (insertPool) {
            InsertDefaultFrontpagePoolAction insertPoolAction = new InsertDefaultFrontpagePoolAction(section);
            getContentManager().doTransaction(insertPoolAction);
            insertAction.events.addAll(insertPoolAction.events);
        }
        if (getSectionCache() != null && section != null)
            getSectionCache().addObject(section.getSectionID(), section);

        // Events fire only after both transactions have run.
        triggerEvents(insertAction.events);
    }

    public List insertSection(Transaction t, int parentSectionID, Section section,
                            Layout sectionLayout, Layout articleLayout) throws SQLException {
        return insertSection(t, parentSectionID, section, sectionLayout,
                            articleLayout, true);
    }
    public List insertSection(Transaction t, int parentSectionID, Section section, Layout sectionLayout,
                            Layout articleLayout, boolean insertPool) throws SQLException {
        return insertSection(t, parentSectionID, section, sectionLayout, articleLayout, null, insertPool);
    }
    public List insertSection(Transaction t, int parentSectionID, Section section, Layout sectionLayout,
                            Layout articleLayout, boolean insertPool, boolean createDir) throws SQLException {
        return insertSection(t, parentSectionID, section, sectionLayout, articleLayout, null, insertPool, createDir);
    }
    public List insertSection(Transaction t, int parentSectionID, Section section, Layout sectionLayout,
                            Layout articleLayout, Layout gridLayout) throws SQLException {
        return insertSection(t, parentSectionID, section, sectionLayout, articleLayout, gridLayout, true);
    }
    public List insertSection(Transaction t, int parentSectionID, Section section, Layout sectionLayout,
                            Layout articleLayout, Layout gridLayout, boolean insertPool) throws SQLException {
        return insertSection(t, parentSectionID, section, sectionLayout, articleLayout, gridLayout, insertPool,true);
    }
    /**
     * Inserts the section and the optional pool, then the relation to the parent, all in the
     * caller's transaction; the relation needs the id assigned by the first step. The returned
     * list holds the insert events followed by the relation event.
     */
    public List insertSection(Transaction t, int parentSectionID, Section section, Layout sectionLayout,
                            Layout articleLayout, Layout gridLayout, boolean insertPool, boolean createDir) throws SQLException {
        List events = insertSection(t, section, sectionLayout, articleLayout,gridLayout, insertPool);
        List sec_refs = insertSectionRelation(t, parentSectionID, section
                            .getSectionID());
        events.addAll(sec_refs);

        if (getSectionCache() != null && section != null)
            getSectionCache().addObject(section.getSectionID(), section);

        return events;
    }

    public void insertSection(int parentSectionID, Section section,
                            Layout sectionLayout, Layout articleLayout) throws SQLException {
        insertSection(parentSectionID, section, sectionLayout, articleLayout, true);
    }
    public void insertSection(int parentSectionID, Section section,
                            Layout sectionLayout, Layout articleLayout, boolean insertPool) throws SQLException {
        insertSection(parentSectionID, section, sectionLayout, articleLayout, null, insertPool);
    }
    public void insertSection(int parentSectionID, Section section,
                            Layout sectionLayout, Layout articleLayout, Layout gridLayout) throws SQLException {
        insertSection(parentSectionID, section, sectionLayout, articleLayout, gridLayout, true);
    }

    /**
     * Runs the whole insert in one transaction through an anonymous operation and fires the events
     * after it returns.
     */
    public void insertSection(int parentSectionID, final Section section,
					final Layout sectionLayout, final Layout articleLayout, final Layout gridLayout, final boolean insertPool)
					throws SQLException {
		// One-element array holder, because the anonymous operation cannot assign a local variable
		// of the enclosing method.
		final List[] eventList = new List[1];
		getContentManager().doTransaction(new TransactionOperation() {
			public void execute(Transaction t) throws SQLException {
				eventList[0] = insertSection(t, parentSectionID, section,
								sectionLayout, articleLayout, gridLayout, insertPool);
			}
		});

		if (getSectionCache() != null && section != null)
			getSectionCache().addObject(section.getSectionID(), section);
        
		// eventList[0] is filled only if the operation ran to completion; events fire after
		// doTransaction returns.
		triggerEvents(eventList[0]);
	}

    /**
     * Inserts the parent-to-child relation row in the caller's transaction and returns its single
     * event.
     */
    public List insertSectionRelation(Transaction t, int parentSectionID,
                            int childSectionID) throws SQLException {
        InsertSectionRelationAction isra = new InsertSectionRelationAction(
                            parentSectionID, childSectionID);
        isra.execute(t);
        return isra.events;
    }

    /**
     * Updates in its own transaction, then drops the cached copy and parameter map, then fires
     * events, so listeners that read the section through this manager load the stored state.
     */
    public void updateSection(Section fs) throws SQLException {
        UpdateAction action = new UpdateAction(fs);
        getContentManager().doTransaction(action);
        expireSection(fs.getSectionID());
        triggerEvents(action.events);

    }

    /**
     * Runs in the caller's transaction, expires the cached section right after the update, and
     * returns the events for the caller to fire.
     */
    public List updateSection(Transaction t, Section fs) throws SQLException {
        UpdateAction action = new UpdateAction(fs);
        action.execute(t);
        expireSection(fs.getSectionID());
        return action.events;
    }

    /**
     * Writes the section's new parameters as a properties file to the publication's resource
     * store; a null map leaves the stored file untouched. UpdateAction calls this last, and the
     * expireSection call that follows in updateSection drops the cached parameter map.
     */
    public void updateSectionParameters(Transaction t, Section pSection)
                    throws SQLException, PersistentStoreException {
        Map parameterMap = pSection.getNewParameters();
        if (parameterMap == null)
            return;
        
        // Convert to properties if not already
        Properties parameterProps;
        // A Properties map is written as it is; any other map is first copied into a new
        // Properties, because store is a Properties method.
        if (parameterMap instanceof Properties) {
            parameterProps = (Properties) parameterMap;
        } else {
            parameterProps = new Properties();
            parameterProps.putAll(parameterMap);
        }
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        try {
            // The header line written by store names the section id; an IOException here becomes a
            // PersistentStoreException.
            parameterProps.store(out, "Section parameters, section id "
                              + String.valueOf(pSection.getId()));
        } catch (IOException e) {
            mLogger.error("Failed to store temporary storage for section parameters");
            if (mLogger.isDebugEnabled())
                mLogger.debug("Exception details: ", e);
            throw new PersistentStoreException("Error storing section parameters");
        }

        Publication p = PublicationManager.getPublicationManager().getPublication(
                                            pSection.getPublicationID());
        // The same path that getParametersFromDB reads from.
        getResourceManager().setResource(t, p,
                                        SECTION_RESOURCE_PREFIX
                                        + pSection.getId()
                                        + SECTION_PARAMETERS_RESOURCE_PATH,
                                        out.toByteArray());
    }

    /**
     * Updates one section row: the selector picks the row by id, and the values dictionary lists
     * the columns to set. Many fields are added only when they hold a set value (non-null, or
     * above 0 or -1), so unset fields keep their stored value. The action can also detach virtual
     * sections, clear nullable columns with separate statements and write the parameter file.
     */
    public class UpdateAction implements ReentrantTransactionOperation {
        public List events = new Vector();
        Section section = null;

        public UpdateAction(Section pSection) {
            section = pSection;
        }

        public void execute(Transaction t) throws SQLException {
            PersistentSection s = PersistentFactory.createSection();
            Fossil scortex = t.getIntrospector().getFossil(s.getClass());
            // The stored version, from the cache or the database, is needed to see whether the
            // section was a virtual source before this update.
            Section old = getSection(t, section.getSectionID());

            // a section that stops being a virtual source detaches its virtual sections
            List virtualEvents = null;
            // When a virtual source stops being one, its virtual sections are detached first; a
            // DatabaseException there is ignored and the update goes on.
            if (!section.isVirtualSource() && old.isVirtualSource()) {
                try {
                    virtualEvents = handleVirtualSections(t, section);
                } catch (DatabaseException dbe) {
                }
            }

            // Hashtable cannot hold null values, so columns that must become null are cleared with
            // separate statements below.
            Dictionary selector = new Hashtable();
            Dictionary values = new Hashtable();
            selector.put("sectionIDBD", section.getSectionIDBD());
            if (section.getSectionName() != null)
                values.put("sectionName", section.getSectionName());
            if (section.getUniqueName() != null) {
                // Rejects a unique name already held by another section of the same publication,
                // before anything is written. Example: renaming section 7 to a name owned by
                // section 12 throws; a lookup result of 7 itself, or of 0 or less, lets the update
                // go ahead.
                int sectionID = SectionUniqueMap.getInstance().getSectionID(
                                    section.getPublicationID(), section.getUniqueName());
                if (sectionID > 0 && sectionID != section.getSectionID())
                    throw new SQLException("section.uniqueName="
                                    + section.getUniqueName()
                                    + " already exists for section with id="
                                    + sectionID + ".");
                values.put("uniqueName", section.getUniqueName());
            }
            values.put("inheritAccess", section.getInheritAccess());
            // A state of 0 or less leaves the stored state as it is.
            if (section.getState() > 0)
                values.put("stateBD", section.getStateBD());
            // A published section gets publishDate reset to now on every update; firstPublished is
            // set only when the section has none yet.
            if (section.getState() == ((Integer) getSectionStateTypes().get(
                                "published")).intValue()) {
                values.put("publishDate", TimeUtil.getCurrentTimestamp());
                if (section.getFirstPublished() == null)
                    values.put("firstPublished", TimeUtil.getCurrentTimestamp());
            }
            values.put("lastModified", TimeUtil.getCurrentTimestamp());
            // The legalized directory name is written back to the section object as well as to the
            // row.
            if (section.getDirectoryName() != null) {
                String dirName = section.getDirectoryName();
                dirName = FileUtil.legalize(dirName);
                section.setDirectoryName(dirName);
                values.put("directoryName", section.getDirectoryName());
            }
            // Type and category are written only when positive, and priority is written from 0
            // upward, so only -1 and lower leave the stored priority unchanged.
            if (section.getSectionType() > 0)
                values.put("sectionTypeBD", section.getSectionTypeBD());
            if (section.getSectionCategory() > 0)
                values.put("sectionCategoryBD", section.getSectionCategoryBD());
            if (section.getPriority() > -1)
                values.put("priority", new Integer(section.getPriority()));
            values.put("aproveMessages", new Integer(section.getAproveMessages()));
            values.put("askToJoin", new Integer(section.getAskToJoin()));
            // Null service names and a null keyword are replaced by "" on the object itself before
            // being written.
            if (section.getAddService() == null)
                section.setAddService("");
            if (section.getRemoveService() == null)
                section.setRemoveService("");
            if (section.getKeyword() == null)
                section.setKeyword("");
            values.put("htmlCache", section.getHtmlCache());
            values.put("addService", section.getAddService());
            values.put("removeService", section.getRemoveService());
            values.put("keyword", section.getKeyword());
            values.put("agreementRequired", section.getAgreementRequired());
            // A positive agreement id is written; otherwise a separate statement sets the column
            // to null, and any exception from that statement is ignored.
            if (section.getAgreementID() > 0) {
                values.put("agreementID", BigDecimal.valueOf(section.getAgreementID()));
            } else {
                PreparedStatement st = null;
                try {
                    st = t.getConnection().prepareStatement(
                                        "update Section set agreementID=null where sectionID=?");
                    st.setBigDecimal(1, section.getSectionIDBD());
                    st.execute();
                } catch (Exception e) {
                } finally {
                    if (st != null)
                        st.close();
                }
            }
            values.put("maxArticlesInPools", new Integer(section.getMaxArticlesInPools()));
            if (section.getSectionUrl() != null)
                values.put("sectionUrl", section.getSectionUrl());
            if (section.getSource() != null)
                values.put("source", section.getSource());
            if (section.getSourceID() != null)
                values.put("sourceID", section.getSourceID());
            // A virtual source of 0 clears the column and points the hierarchy row's nodeVirtual
            // back at the section's own id. A positive value is written, and a null BigDecimal
            // leaves both untouched.
            if (section.getVirtualSourceBD() != null) {
                if (section.getVirtualSource() == 0) {
                    PreparedStatement st = null;
                    try {
                        st = t.getConnection().prepareStatement(
                                            "update Section set virtualSource=null where sectionID=?");
                        st.setBigDecimal(1, section.getSectionIDBD());
                        st.execute();
                        st.close();
                        st = t.getConnection().prepareStatement(
                                            "update SectionHierarchy set nodeVirtual=? where node=?");
                        st.setBigDecimal(1, section.getSectionIDBD());
                        st.setBigDecimal(2, section.getSectionIDBD());
                        st.execute();
                    } catch (Exception e) {
                    } finally {
                        if (st != null)
                            st.close();
                    }
                } else if (section.getVirtualSourceBD().intValue() > 0) {
                    values.put("virtualSourceBD", section.getVirtualSourceBD());
                }
            }
            values.put("isVirtualSource", section.isVirtualSource());
            // Writes all collected columns to the row chosen by the selector.
            scortex.update(selector, true, values, t.getConnection());
            if (isLoggingDebug())
                logDebug("Updated section with id=" + section.getSectionID());

            // The update event comes first, followed by one event per detached virtual section.
            // Each of those sections is also expired so it reloads without the old source.
            events.add(new IOEvent(this, IOEvent.OBJECT_MODIFIED, new IOHashKey(IOAtom.OBJECTTYPE_SECTION,
                                section.getSectionID(), section.getPublicationID())));
            if (virtualEvents != null) {
                events.addAll(virtualEvents);
                for (int i = 0; i < virtualEvents.size(); i++) {
                    IOEvent event = (IOEvent) virtualEvents.get(i);
                    expireSection(event.getObjectKey().getObjectId());
                }
            }
            // The parameter file is written last, inside the same transaction.
            updateSectionParameters(t, section);
        }
    }

    /**
     * Links a child section to a parent. The parent must exist, because its publication id goes
     * into both event keys and it is told its subsections changed. The event carries the parent
     * key first and the child key second.
     */
    public class InsertSectionRelationAction implements TransactionOperation {
        int parentID;
        int childID;
        public List events = new Vector();

        public InsertSectionRelationAction(int parentID, int childID) {
            this.parentID = parentID;
            this.childID = childID;
        }

        public void execute(Transaction t) throws SQLException {
            Section parent = getSection(t, parentID);
            SectionRelation sr = PersistentFactory.createSectionRelation();
            Fossil c = t.getIntrospector().getFossil(sr.getClass());
            sr.setSourceID(parentID);
            sr.setDestID(childID);
            c.insert(sr, t.getConnection());
            if (isLoggingDebug())
                logDebug("Notifing section " + parent.getSectionName() + "("
                                + parentID + ") for subsection change");
            // Tells the parent object that its subsections changed.
            parent.notifySubSectionChange();
            events.add(new IOEvent(this, IOEvent.OBJECT_ADDED_TO, new IOHashKey(IOAtom.OBJECTTYPE_SECTION, parentID,
                                parent.getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_SECTION, childID,
                                parent.getPublicationID())));
        }
    }

    /**
     * Inserts a new section row: fills in defaults, builds the list of columns to insert and reads
     * back the generated id. It then raises OBJECT_CREATED and, unless the type is "all", assigns
     * section and article layouts.
     */
    public class InsertAction implements TransactionOperation {
        public Section section;
        Layout sectionLayout = null;
        Layout articleLayout = null;
        Layout gridLayout = null;
        List events = new Vector();

        public InsertAction(Section section) {
            this.section = section;
        }

        public InsertAction() {
        }

        public InsertAction(Section section, Layout sectionLayout,
                            Layout articleLayout) {
            this.section = section;
            this.sectionLayout = sectionLayout;
            this.articleLayout = articleLayout;
        }

        public void execute(Transaction t) throws SQLException {
            PersistentSection ps = PersistentFactory.createSection();
            Fossil scortex = t.getIntrospector().getFossil(ps.getClass());
            // Names of the properties the insert writes; only these columns get values from the
            // section object. Before this, the defaults are filled in: type "normal" and category
            // "permanent" when 0, and the current time as creation date when unset.
            Vector cols = new Vector();

            // fill in defaults
            if (section.getSectionType() == 0)
                section.setSectionType(getSectionType("normal"));
            if (section.getSectionCategory() == 0)
                section.setSectionCategory(getSectionCategory("permanent"));
            if (section.getCreationDate() == null)
                section.setCreationDate(TimeUtil.getCurrentTimestamp());
            // A section without a state is created in the "published" state.
            if (section.getStateBD() == null)
                section.setStateBD(BigDecimal.valueOf(((Integer) getSectionStateTypes()
                                    .get("published")).intValue()));
            // A published section gets the current time as both its publish date and its
            // first-published date.
            if (section.getState() == ((Integer) getSectionStateTypes().get(
                                "published")).intValue()) {
                section.setPublishDate(TimeUtil.getCurrentTimestamp());
                section.setFirstPublished(TimeUtil.getCurrentTimestamp());
                cols.addElement("firstPublished");
                cols.addElement("publishDate");
            }
            // lastModified is always set to now.
            section.setLastModified(TimeUtil.getCurrentTimestamp());
            cols.addElement("lastModified");

            // An empty directory name is taken from the section name; either way the name is
            // passed through FileUtil.legalize.
            String dirName = section.getDirectoryName();
            if (StringUtil.isEmpty(dirName))
                dirName = section.getSectionName();
            dirName = FileUtil.legalize(dirName);
            section.setDirectoryName(dirName);
            cols.addElement("sectionName");
            cols.addElement("directoryName");

            // A unique name already used in the same publication aborts the insert with an
            // SQLException before any row is written.
            if (!StringUtil.isEmpty(section.getUniqueName())) {
                int sectionID = SectionUniqueMap.getInstance().getSectionID(t,
                                    section.getPublicationID(), section.getUniqueName());
                if (sectionID > 0)
                    throw new SQLException("section.uniqueName="
                                    + section.getUniqueName()
                                    + " already exists for section with id="
                                    + sectionID + ".");
                cols.addElement("uniqueName");
            }
            cols.addElement("publicationIDBD");
            cols.addElement("stateBD");
            cols.addElement("creationDate");
            cols.addElement("sectionTypeBD");
            cols.addElement("sectionCategoryBD");
            cols.addElement("htmlCache");
            if (section.getAddService() != null)
                cols.addElement("addService");
            if (section.getRemoveService() != null)
                cols.addElement("removeService");
            cols.addElement("inheritAccess");
            cols.addElement("priority");
            cols.addElement("aproveMessages");
            cols.addElement("askToJoin");
            cols.addElement("maxArticlesInPools");
            // The URL column is included only when the URL is not blank after trimming.
            if (section.getSectionUrl() != null
                            && section.getSectionUrl().trim().length() > 0)
                cols.addElement("sectionUrl");
            if (section.getSource() != null)
                cols.addElement("source");
            if (section.getSourceID() != null)
                cols.addElement("sourceID");
            // A section with a positive virtual source is forced to type "normal". The type column
            // is already in the list, so the forced value is what gets inserted.
            if (section.getVirtualSourceBD() != null
                            && section.getVirtualSourceBD().intValue() > 0) {
                section.setSectionType(getSectionType("normal"));
                cols.addElement("virtualSourceBD");
            }
            cols.addElement("isVirtualSource");
            cols.addElement("agreementRequired");

            // Inserts the section object, writing only the listed columns.
            scortex.insert(section, asArray(cols), t.getConnection());
            // The generated id is read back on the same connection and stored on the section; the
            // event, the layouts and callers such as the pool action all need it.
            int sectionID = DBUtil.getIdentity(t.getConnection(), scortex.getTableName());
            section.setSectionID(sectionID);
            events.add(new IOEvent(this, IOEvent.OBJECT_CREATED, new IOHashKey(IOAtom.OBJECTTYPE_SECTION,
                                section.getSectionID(), section.getPublicationID())));

            // assign section and article layouts, the given ones or the publication's first
            if (section.getSectionType() != getSectionType("all")) {
                // Layout assignment is skipped for the type "all".
                Vector layouts = null;
                Layout layout = null;
                LayoutManager layoutManager = LayoutManager.getLayoutManager();
                PublicationManager publicationManager = PublicationManager.getPublicationManager();
                Publication p = publicationManager.getPublication(t, section.getPublicationID());
                // A null section layout falls back to the publication's first "section" layout,
                // and if the publication has none, elementAt(0) throws
                // ArrayIndexOutOfBoundsException. The article layout below uses the same fallback
                // with type "article".
                if (sectionLayout != null) {
                    layout = sectionLayout;
                } else {
                    layouts = p.getLayouts(t, layoutManager.getLayoutType("section"));
                    layout = (Layout) layouts.elementAt(0);
                }
                section.setSectionLayout(t, layout);
                if (articleLayout != null) {
                    layout = articleLayout;
                } else {
                    layouts = p.getLayouts(t, layoutManager.getLayoutType("article"));
                    layout = (Layout) layouts.elementAt(0);
                }
                section.setArticleLayout(t, layout);
            }
        }
    }

    /**
     * Gives a section its frontpage pool and, unless its type is "all", a frontpage article placed
     * in that pool. The events of each step are collected for the caller.
     */
    public class InsertDefaultFrontpagePoolAction implements TransactionOperation {
        public Section section;
        Layout gridLayout = null;
        List events = new Vector();

        public InsertDefaultFrontpagePoolAction(Section section) {
            this.section = section;
        }

        public InsertDefaultFrontpagePoolAction(Section section, Layout gridLayout) {
            this.section = section;
            this.gridLayout = gridLayout;
        }

        public void execute(Transaction t) throws SQLException {
            PersistentPool po = PersistentFactory.createPool();
            PoolManager poolManager = PoolManager.getPoolManager();
            // The pool's type and rule type are looked up by the names "frontpage" and
            // "publishdate".
            int poolType = poolManager.getPoolType("frontpage");
            int ruleType = poolManager.getRuleType("publishdate");
            po.setPoolType(poolType);
            po.setRuleType(ruleType);
            // The activation date is 60000 ms, one minute, before the current time.
            po.setActivateDate(new Timestamp(System.currentTimeMillis() - 60000L));
            // Inserting through the section links the new pool to it.
            events.addAll(section.insertPool(t, po));

            // create the section frontpage article and put it in the pool
            if (section.getSectionType() != getSectionType("all")) {
                // The frontpage article uses gridLayout or else the publication's first
                // "frontpage_content" layout, with type "section" and state "draft".
                Article a = new Article();
                LayoutManager layoutManager = LayoutManager.getLayoutManager();
                PublicationManager publicationManager = PublicationManager.getPublicationManager();
                Publication p = publicationManager.getPublication(t, section.getPublicationID());
                int layoutType = layoutManager.getLayoutType("frontpage_content");
                Layout l = null;
                Vector layouts = null;
                if (gridLayout == null) {
                    layouts = p.getLayouts(t, layoutType);
                    l = (Layout) layouts.elementAt(0);
                } else {
                    l = gridLayout;
                }
                a.setLayoutID(l.getLayoutID());
                a.setArticleType(getArticleManager().getArticleType(t, "section"));
                a.setArticleState(getArticleManager().getStateType(t, "draft"));
                getArticleManager().insertArticle(t, a, p.getPublicationID());
                // The article is linked to the section and added to the new pool, and the section
                // is recorded as its home section.
                events.addAll(section.addArticle(t, a.getArticleID()));
                events.addAll(po.addPoolEntry(t, a.getArticleID()));
                // Created only to carry the article id while the home section is set.
                ArticleMetaContent meta = PersistentFactory.createArticleMetaContent();
                meta.setArticleID(a.getArticleID());
                meta.setHomeSection(t, section.getSectionID());
            }
        }
    }
    
    
    /**
     * Collects, in one query, the sections whose virtual source is the given section id.
     */
    public class GetVirtualSectionsAction implements TransactionOperation {
        private int mSectionID = -1;
        protected Section[] mSections = null;

        public GetVirtualSectionsAction(int pSectionID) {
            mSectionID = pSectionID;
        }

        public void execute(Transaction t) throws SQLException {
            Fossil c = t.getIntrospector()
                            .getFossil((persistentSectionClass == null ? (persistentSectionClass = classForName("neo.xredsys.persistent.PersistentSection"))
                                            : persistentSectionClass));

            // Matches on virtualSourceBD only; no publication filter is applied.
            Hashtable where = new Hashtable();
            where.put("virtualSourceBD", BigDecimal.valueOf(mSectionID));
            Object[] o1 = c.select(where, true, t.getConnection());
            mSections = new Section[o1.length];
            System.arraycopy(o1, 0, mSections, 0, o1.length);

        }
    }

    public Section[] getVirtualSections(int pSectionID) throws SQLException {
        GetVirtualSectionsAction action = new GetVirtualSectionsAction(pSectionID);
        getContentManager().doQuery(action);
        return action.mSections;
    }
    
     
    /**
     * Collects every section flagged as a virtual source, across all publications.
     */
    public class GetVirtualSourceAction implements TransactionOperation {
        protected Section[] mSections = null;

        public void execute(Transaction t) throws SQLException {
            Fossil c = t.getIntrospector()
                            .getFossil((persistentSectionClass == null ? (persistentSectionClass = classForName("neo.xredsys.persistent.PersistentSection"))
                                            : persistentSectionClass));

            Hashtable where = new Hashtable();
            where.put("isVirtualSource", new Boolean(true));
            Object[] o1 = c.select(where, true, t.getConnection());
            mSections = new Section[o1.length];
            System.arraycopy(o1, 0, mSections, 0, o1.length);

        }
    }
    
    public Section[] getVirtualSource() throws SQLException {

        GetVirtualSourceAction action = new GetVirtualSourceAction();
        getContentManager().doQuery(action);
        return action.mSections;
    }

    /**
     * Finds a section either by publication and name, or by publication, source and source id. The
     * first matching row is copied into a fresh section object. When nothing matches, or neither
     * criterion is given, that object keeps section id 0, which callers test for.
     */
    public class GetSectionAction2 implements TransactionOperation {
        int pubID;
        String sectionName = null;
        Section section = null;
        private String source = null;
        private String sourceID = null;

        public GetSectionAction2(int pubID, String sectionName) {
            this.pubID = pubID;
            this.sectionName = sectionName;
        }

        public GetSectionAction2(int pubID, String pSource, String pSourceID) {
            this.pubID = pubID;
            this.source = pSource;
            this.sourceID = pSourceID;
        }

        public void execute(Transaction t) throws SQLException {
            section = PersistentFactory.createSection();
            PersistentSection shandle = PersistentFactory.createSection();
            Fossil c = t.getIntrospector().getFossil(shandle.getClass());

            // The name takes precedence; source and source id are used only when the name is null
            // and both of them are given.
            Hashtable where = new Hashtable();
            where.put("publicationIDBD", BigDecimal.valueOf(pubID));
            if (sectionName != null)
                where.put("sectionName", sectionName);
            else if (source != null && sourceID != null) {
                where.put("source", source);
                where.put("sourceID", sourceID);
            } else{
            	// Do nothing in none of the above cases
                	return;
            }
            Object[] o1 = c.select(where, true, t.getConnection());
            // Only the first of several matches is copied.
            if (o1.length > 0)
                copySection((Section) o1[0], section);
                
        }
    }

    /**
     * Return section with the given section name.
     * 
     * @param publicationID
     * @param sectionName
     * @return Section
     * @throws SQLException
     */
    public Section getSection(int publicationID, String sectionName)
                    throws SQLException {
        // Returns a fresh copy from the database, not the cached instance, or null when no section
        // has that name.
        GetSectionAction2 gsa = new GetSectionAction2(publicationID, sectionName);
        getContentManager().doQuery(gsa);
        // Returning reference ok.
        if (gsa.section.getSectionID() == 0)
            return null;
        return gsa.section;
    }

    /**
     * Case-insensitive substring search on section names within a publication, filtered by the
     * code id.
     */
    public Vector sectionSearch(int publicationID, String match, int codeId)
                    throws SQLException {
        SectionSearchAction ssa = new SectionSearchAction(publicationID, match,
                            codeId);
        getContentManager().doQuery(ssa);
        return ssa.sv;
    }

    /**
     * Return section with the given section name.
     * 
     * @param t joined transaction
     * @param publicationID
     * @param sectionName
     * @return Section
     * @throws SQLException
     */
    public Section getSection(Transaction t, int publicationID, String sectionName)
                    throws SQLException {
        // Same name lookup, inside the caller's transaction.
        GetSectionAction2 gsa = new GetSectionAction2(publicationID, sectionName);
        gsa.execute(t);
        // Returning reference ok.
        if (gsa.section.getSectionID() == 0)
            return null;
        return gsa.section;
    }

    /**
     * Key format publicationId:source:sourceId, shared by the lookups, the map inserts and
     * expireSection.
     */
    private String getSectionSourceMapKey(int pPublicationID, String pSource,
                    String pSourceID) {
        StringBuffer key = new StringBuffer();
        key.append(pPublicationID);
        key.append(SEPARATOR);
        key.append(pSource);
        key.append(SEPARATOR);
        key.append(pSourceID);
        return key.toString();
    }

    /**
     * Getting the section from sourceMap. If no section in map, returns null.
     * 
     * @param t joined transaction
     * @param pPublicationID
     * @param pSource
     * @param pSourceID
     * @return Section
     * @throws SQLException
     */
    private Section getSectionFromMap(Transaction t, int pPublicationID,
                            String pSource, String pSourceID)
                    throws SQLException {
        // The map holds section ids only; the section object itself comes from getSection, through
        // the section cache or the database.
        String key = getSectionSourceMapKey(pPublicationID, pSource, pSourceID);
        Integer sectionID = (Integer) getSectionSourceMap().getObject(key);
        if (sectionID != null) {
            if (t != null)
                return getSection(t, sectionID.intValue());
            else
                return getSection(sectionID.intValue());
        }
        return null;
    }

    /**
     * Return section with given section source and sourceID
     * 
     * @param publicationID
     * @param pSource
     * @param pSourceID
     * @return Section
     * @throws SQLException
     */

    public Section getSection(int publicationID, String pSource, String pSourceID)
                    throws SQLException {
        // Checks the source map first. On a miss it queries the database and, when a section is
        // found, stores its id in the map for later calls.
        Section s = null;

        if ((s = getSectionFromMap(null, publicationID, pSource, pSourceID)) != null)
            return s;

        // Nothing is stored in the map when no section matches, so a later call queries again.
        GetSectionAction2 gsa = new GetSectionAction2(publicationID, pSource,
                            pSourceID);
        getContentManager().doQuery(gsa);
        // Returning reference ok.
        if (gsa.section.getSectionID() == 0)
            return null;

        // Add to sectionmap
        getSectionSourceMap().addObject(
                            getSectionSourceMapKey(publicationID, pSource, pSourceID),
                            new Integer(gsa.section.getSectionID()));

        return gsa.section;
    }

    /**
     * Get section from map using a transaction.
     * 
     * @param t transaction
     * @param publicationID
     * @param pSource
     * @param pSourceID
     * @throws SQLException
     */

    public Section getSection(Transaction t, int publicationID, String pSource,
                    String pSourceID) throws SQLException {
        // Same as the variant above, inside the caller's transaction.
        Section s = null;

        if ((s = getSectionFromMap(t, publicationID, pSource, pSourceID)) != null)
            return s;

        GetSectionAction2 gsa = new GetSectionAction2(publicationID, pSource,
                            pSourceID);
        gsa.execute(t);
        // Returning reference ok.
        if (gsa.section.getSectionID() == 0)
            return null;

        // Add to sectionmap
        getSectionSourceMap().addObject(
                            getSectionSourceMapKey(publicationID, pSource, pSourceID),
                            new Integer(gsa.section.getSectionID()));

        return gsa.section;
    }
    
    /**
     * Sections of the type looked up as "normal", in any state.
     */
    public Vector getSections(int publicationID) throws SQLException {
        return getSections(publicationID, getSectionType("normal"));
    }

    public Vector getSections(int publicationID, int sectionType)
                    throws SQLException {

        // INVALID means no state filter.
        return getSections(publicationID, sectionType, SectionManager.INVALID);
    }

    public Vector getSections(int publicationID, final int sectionType,
                    final int sectionState) throws SQLException {
        // The four type ids are read before the query; the anonymous operation uses them together
        // with the final parameters.
        final Vector sections = new Vector();
        final Section section = PersistentFactory.createSection();
        final int topicType = getSectionType("topic");
        final int normalType = getSectionType("normal");
        final int hiddenType = getSectionType("hidden");
        final int forumType = getSectionType("forum");
        getContentManager().doQuery(new TransactionOperation() {
            public void execute(Transaction t) throws SQLException {
                Fossil c = t.getIntrospector()
                                .getFossil(section.getClass());
                section.setPublicationID(publicationID);
                Hashtable where = new Hashtable();
                BigDecimal bd = BigDecimal.valueOf(publicationID);
                where.put("publicationIDBD", bd);
                Object[] os;
                // The "normal" type means "any type except topic, hidden and forum": a hand-built
                // query excludes those three ids instead of matching the normal id. The state
                // condition is appended only for a positive state.
                if (sectionType == normalType) {
                    StringBuffer sql = new StringBuffer(200);
                    sql.append(c.getSelectStatement());
                    sql.append(" WHERE ");
                    sql.append(c.getColumnNameFromProperty("sectionTypeBD"));
                    sql.append(" not in (?, ?, ?)");
                    sql.append(" AND ");
                    sql.append(c.getColumnNameFromProperty("publicationIDBD"));
                    sql.append(" = ?");
                    if (sectionState > 0) {
                        sql.append(" AND ");
                        sql.append(c.getColumnNameFromProperty("stateBD"));
                        sql.append(" = ?");
                    }
                    PreparedStatement stmt = null;
                    try {
                        stmt = t.getConnection()
                                        .prepareStatement(
                                                        sql.toString());
                        // The parameter order follows the SQL: the three excluded type ids, the
                        // publication id, then the optional state.
                        stmt.setBigDecimal(1, BigDecimal.valueOf(topicType));
                        stmt.setBigDecimal(2, BigDecimal.valueOf(hiddenType));
                        stmt.setBigDecimal(3, BigDecimal.valueOf(forumType));
                        stmt.setBigDecimal(4, BigDecimal.valueOf(publicationID));
                        if (sectionState > 0) {
                            stmt.setBigDecimal(5, BigDecimal
                                            .valueOf(sectionState));
                        }
                        os = c.processResultSet(stmt.executeQuery());
                    } finally {
                        if (stmt != null)
                            stmt.close();
                    }
                } else {
                    // A type id that exists in the code table filters on that type; an unknown id
                    // drops the type filter, leaving only the publication and the optional state.
                    if (sectionTypes.containsValue(new Integer(sectionType))) {
                        BigDecimal codebd = BigDecimal.valueOf(sectionType);
                        where.put("sectionTypeBD", codebd);
                        if (sectionState > 0) {
                            BigDecimal sectionStatebd = BigDecimal
                                            .valueOf(sectionState);
                            where.put("stateBD", sectionStatebd);
                        }
                        os = c.select(where, true, t.getConnection());
                    } else
                    {
                        if (sectionState > 0) {
                            BigDecimal sectionStatebd = BigDecimal
                                            .valueOf(sectionState);
                            where.put("stateBD", sectionStatebd);
                        }
                        os = c.select(where, true, t.getConnection());
                    }
                }

                PublicationManager publicationManager = PublicationManager.getPublicationManager();
                publicationManager.getPublication(publicationID);
                AbstractManager.getPoolManager().getPools(t, publicationID, "frontpage");

                // Use the cached instances where present
                for (int i = 0; i < os.length; i++) {
                    Section s = (Section) os[i];
                    // Cached instances replace freshly loaded ones where present, and new ones are
                    // added, so callers share objects with the cache.
                    sections.addElement(getCachedSection(s));
                }
            }
        });
        return sections;
    }

    /**
     * Returns every section relation whose child section belongs to the publication, joining the
     * relation table to the section tables on destination id equals section id.
     */
    public Vector getSectionRelations(int publicationID) throws SQLException {

        final Vector sectionRelations = new Vector();

        getContentManager().doQuery(new TransactionOperation() {
            public void execute(Transaction t) throws SQLException {
                Fossil psr = t.getIntrospector()
                                .getFossil((persistentSectionRelationClass == null ? (persistentSectionRelationClass = classForName("neo.xredsys.persistent.PersistentSectionRelation"))
                                                : persistentSectionRelationClass));
                Fossil ps = t.getIntrospector()
                                .getFossil((persistentSectionClass == null ? (persistentSectionClass = classForName("neo.xredsys.persistent.PersistentSection"))
                                                : persistentSectionClass));

                // The section tables are appended with their aliases after the relation select,
                // forming a comma join.
                StringBuffer sql = new StringBuffer(psr.getSelectStatement());
                String[] tables = ps.getTableNames();
                for (int i = 0; i < tables.length; i++) {
                    sql.append(",");
                    sql.append(ps.getTableNameWithAlias(tables[i]));
                }
                sql.append(" WHERE ");
                sql.append(psr.getColumnNameFromProperty("destIDBD"));
                sql.append(" = ");
                sql.append(ps.getColumnNameFromProperty("sectionIDBD"));
                sql.append(" AND ");
                sql.append(ps.getColumnNameFromProperty("publicationIDBD"));
                sql.append(" = ?");
                PreparedStatement stmt = null;
                try {
                    stmt = t.getConnection().prepareStatement(sql.toString());
                    stmt.setBigDecimal(1, BigDecimal.valueOf(publicationID));
                    ResultSet rs = stmt.executeQuery();
                    Object[] o = psr.processResultSet(rs);
                    for (int i = 0; i < o.length; i++) {
                        SectionRelation sr = (SectionRelation) o[i];
                        sectionRelations.addElement(sr);
                    }
                } finally {
                    if (stmt != null)
                        stmt.close();
                }
            }
        });

        return sectionRelations;
    }

    /**
     * Replaces whatever instance is cached under the section's id.
     */
    public void changeCachedSection(Section section) {
        // Insert changed section in the cache
        if (getSectionCache() != null)
            getSectionCache().addObject(section.getSectionID(), section);
    }

    /**
     * Returns the cached instance for the section's id when one exists; otherwise caches the given
     * object and returns it.
     */
    public Section getCachedSection(Section section) {
        // Returns the section from the cache and adds it if not there

        if (getSectionCache() != null) {
            Object o = getSectionCache().getObject(section.getSectionID());
            if (o != null)
                return (Section) o;
        }

        if (getSectionCache() != null)
            getSectionCache().addObject(section.getSectionID(), section);

        return section;
    }

    /**
     * Ids of 0 or less give null without a query. A found section is cached but a missing one is
     * not, so each later call for it queries again.
     */
    public Section getSection(int sectionID) throws SQLException {
        if (sectionID <= 0)
            return null;
        if (getSectionCache() != null) {
            Object o = getSectionCache().getObject(sectionID);
            if (o != null) {
                return (Section) o;
            }
        }
        GetSectionAction gsa = new GetSectionAction(sectionID);
        getContentManager().doQuery(gsa);

        if (getSectionCache() != null && gsa.section != null)
            getSectionCache().addObject(sectionID, gsa.section);

        return gsa.section;
    }

    /**
     * Finds a section by unique name within a publication; the referenceID column carries the
     * publication id. Returns null when nothing matches, and the result is not cached.
     */
    public class GetSectionByUniqueNameAction implements TransactionOperation {
        int pubID;
        String uniqueName = null;
        Section section = null;

        public GetSectionByUniqueNameAction(String uniqueName, int pubID) {
            this.uniqueName = uniqueName;
            this.pubID = pubID;
        }

        public void execute(Transaction t) throws SQLException {

            Fossil c = t.getIntrospector()
                            .getFossil((persistentSectionClass == null ? (persistentSectionClass = classForName("neo.xredsys.persistent.PersistentSection"))
                                            : persistentSectionClass));

            StringBuffer sql = new StringBuffer(c.getSelectStatement());
            sql.append(" WHERE uniqueName = ? AND referenceID = ?");

            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setString(1, uniqueName);
                stmt.setBigDecimal(2, BigDecimal.valueOf(pubID));
                ResultSet rs = stmt.executeQuery();
                Object[] o = c.processResultSet(rs);
                if (o != null && o.length > 0)
                    this.section = (Section) o[0];
            } finally {
                if (stmt != null)
                    stmt.close();
            }

        }

    }

    public Section getSectionByUniqueName(String uniqueName, int pubID)
                    throws SQLException {
        GetSectionByUniqueNameAction gsa = new GetSectionByUniqueNameAction(uniqueName,
                                pubID);
        getContentManager().doQuery(gsa);
        return gsa.section;
    }

    public Section getSectionByUniqueName(Transaction t, String uniqueName, int pubID)
                    throws SQLException {
        GetSectionByUniqueNameAction gsa = new GetSectionByUniqueNameAction(uniqueName,
                                pubID);
        gsa.execute(t);
        return gsa.section;
    }

    /**
     * Same as getSection(int), but a cache miss is read in the caller's transaction.
     */
    public Section getSection(Transaction t, int sectionID) throws SQLException {
        if (sectionID <= 0)
            return null;
        if (getSectionCache() != null) {
            Object o = getSectionCache().getObject(sectionID);
            if (o != null) {
                return (Section) o;
            }
        }
        GetSectionAction gsa = new GetSectionAction(sectionID);
        gsa.execute(t);

        if (getSectionCache() != null && gsa.section != null)
            getSectionCache().addObject(sectionID, gsa.section);

        return gsa.section;
    }

    /**
     * Searches sections by name. The constructor lowercases the match and wraps it in %, so "News"
     * becomes "%news%", which is compared with the lowercased name using LIKE. The match must not
     * be null.
     */
    public class SectionSearchAction implements TransactionOperation {
        Section[] sections = null;
        int pubId = -1;
        String match = "";
        int codeId = 1;
        Vector sv = new Vector();

        public SectionSearchAction(int pubId, String match, int codeId) {
            this.pubId = pubId;
            this.match = new StringBuffer().append('%').append(match.toLowerCase())
                            .append('%').toString();
            this.codeId = codeId;

        }

        public void execute(Transaction t) throws SQLException {
            // Collect all sections from database belonging to the one typed.
            Fossil cs = t.getIntrospector()
                            .getFossil((persistentSectionClass == null ? (persistentSectionClass = classForName("neo.xredsys.persistent.PersistentSection"))
                                            : persistentSectionClass));
            StringBuffer sql = new StringBuffer();

            sql.append(cs.getSelectStatement());
            // referenceID holds the publication id; codeID is compared with the given code id.
            sql.append(" where referenceID = ?");
            sql.append(" and lower(sectionName) like ?");
            sql.append(" and codeID = ?");
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setBigDecimal(1, BigDecimal.valueOf(pubId));
                stmt.setString(2, match);
                stmt.setBigDecimal(3, BigDecimal.valueOf(codeId));
                ResultSet rs = stmt.executeQuery();
                Object[] o = cs.processResultSet(rs);
                for (int i = 0; i < o.length; i++) {
                    Section s = (Section) o[i];
                    sv.add(s);
                }
            } finally {
                if (stmt != null)
                    stmt.close();
            }
        }
    }

    /**
     * Loads one section by id; section stays null when no row matches.
     */
    public class GetSectionAction implements TransactionOperation {
        int sectionID;
        Section section = null;

        public GetSectionAction(int sectionID) {
            this.sectionID = sectionID;
        }

        public void execute(Transaction t) throws SQLException {
            Fossil c = t.getIntrospector()
                            .getFossil((persistentSectionClass == null ? (persistentSectionClass = classForName("neo.xredsys.persistent.PersistentSection"))
                                            : persistentSectionClass));

            StringBuffer sql = new StringBuffer(c.getSelectStatement());
            sql.append(" WHERE sectionID = ?");

            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setBigDecimal(1, BigDecimal.valueOf(sectionID));
                ResultSet rs = stmt.executeQuery();
                Object[] o = c.processResultSet(rs);
                if (o != null && o.length > 0)
                    section = (Section) o[0];
            } finally {
                if (stmt != null)
                    stmt.close();
            }
        }
    }

    /**
     * Loads the direct children of a section through the relation table, ordered by priority. Each
     * child gets the given parent set on it and is cached only when its id is not cached yet;
     * either way the returned objects are the freshly loaded ones.
     */
    public class GetSectionsAction implements TransactionOperation {
        Section[] sections = null;
        Section parent;

        public GetSectionsAction(Section parent) {
            this.parent = parent;
        }

        Vector v = new Vector();

        public void execute(Transaction t) throws SQLException {

            Fossil ps = t.getIntrospector()
                            .getFossil((persistentSectionClass == null ? (persistentSectionClass = classForName("neo.xredsys.persistent.PersistentSection"))
                                            : persistentSectionClass));
            Fossil psr = t.getIntrospector()
                            .getFossil((persistentSectionRelationClass == null ? (persistentSectionRelationClass = classForName("neo.xredsys.persistent.PersistentSectionRelation"))
                                            : persistentSectionRelationClass));

            StringBuffer sql = new StringBuffer();
            sql.append(ps.getSelectStatement());
            String[] tables = psr.getTableNames();
            for (int i = 0; i < tables.length; i++) {
                sql.append(',');
                sql.append(psr.getTableNameWithAlias(tables[i]));
            }
            // The relation source is the parent, and the relation destination is joined to the
            // child's section id.
            sql.append(" WHERE ");
            sql.append(psr.getColumnNameFromProperty("sourceIDBD"));
            sql.append("= ?");
            sql.append(" AND ");
            sql.append(psr.getColumnNameFromProperty("destIDBD"));
            sql.append(" = ");
            sql.append(ps.getColumnNameFromProperty("sectionIDBD"));
            sql.append(" ORDER BY ");
            sql.append(ps.getColumnNameFromProperty("priority"));

            if (isLoggingDebug())
                logDebug(sql.toString());

            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setBigDecimal(1, BigDecimal.valueOf(parent.getSectionID()));
                ResultSet rs = stmt.executeQuery();
                Object[] o = ps.processResultSet(rs);
                for (int i = 0; i < o.length; i++) {
                    Section s = (Section) o[i];
                    v.addElement(s);
                    s.setParent(parent);
                    {
                        if (getSectionCache() != null) {
                            if (getSectionCache().getObject(s.getSectionID()) == null)
                                getSectionCache().addObject(s.getSectionID(), s);
                        }
                    }
                }
            } finally {
                if (stmt != null)
                    stmt.close();
            }

            // An empty array, not null, when the section has no children.
            sections = new Section[v.size()];
            v.copyInto(sections);
        }
    }

    public Section[] getSections(Section parent) throws SQLException {
        GetSectionsAction gsa = new GetSectionsAction(parent);
        getContentManager().doQuery(gsa);
        return gsa.sections;
    }

    public Section[] getSections(Transaction t, Section parent)
                    throws SQLException {
        GetSectionsAction gsa = new GetSectionsAction(parent);
        gsa.execute(t);
        return gsa.sections;
    }

    /**
     * Deletes every link between a pool and its sections. The links are read first to build
     * events: one section gives a single-key event, several give one event carrying all keys, and
     * none gives no event.
     */
    public class RemoveSectionPoolsAction implements TransactionOperation {
        int poolID;
        public List events = new Vector();

        public RemoveSectionPoolsAction(int poolID) {
            this.poolID = poolID;
        }

        public void execute(Transaction t) throws SQLException {

            PersistentSectionPool psp = PersistentFactory.createSectionPool();
            Fossil scortex = t.getIntrospector().getFossil(
                                psp.getClass());
            final Dictionary selector = new Hashtable();
            selector.put("poolIDBD", BigDecimal.valueOf(poolID));

            int pubID = -1;
            // The same selector drives the delete at the end, so exactly the rows read here are
            // removed.
            Object[] o1 = scortex.select(selector, true, t.getConnection());
            int sectionID[] = new int[o1.length];
            for (int i = 0; i < o1.length; i++) {
                sectionID[i] = ((SectionPool) o1[i]).getSectionID();
                // The publication id comes from the first linked section, loaded outside the
                // caller's transaction; with no links it stays -1.
                if (pubID == -1) {
                    Section section = getSection(sectionID[i]);
                    pubID = section.getPublicationID();
                }
            }
            IOHashKey poolKey = new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolID, pubID);
            if (o1.length == 1) {
                events.add(new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, new IOHashKey(IOAtom.OBJECTTYPE_SECTION, sectionID[0],
                                    pubID), poolKey));
            } else if (o1.length > 1) {
                IOHashKey keys[] = new IOHashKey[o1.length];
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, sectionID[i], pubID);
                }
                events.add(new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, keys, poolKey));
            }
            // Rows are deleted only after the events have been built from them.
            scortex.delete(selector, true, t.getConnection());
        }
    }

    /**
     * Runs in the caller's transaction and returns the events for the caller to fire.
     */
    public List removeSectionPools(Transaction t, int poolID) throws SQLException {
        RemoveSectionPoolsAction removeSectionPoolsAction = new RemoveSectionPoolsAction(
                            poolID);
        removeSectionPoolsAction.execute(t);
        return removeSectionPoolsAction.events;
    }

    public void removeSectionPools(int poolID) throws SQLException {
        RemoveSectionPoolsAction removeSectionPoolsAction = new RemoveSectionPoolsAction(
                            poolID);
        getContentManager().doTransaction(removeSectionPoolsAction);
        triggerEvents(removeSectionPoolsAction.events);

    }

    /**
     * Moves a section from one parent to another by rewriting its relation row. All three sections
     * must exist; otherwise the action returns without any change or event.
     */
    private class MoveSectionAction implements ReentrantTransactionOperation {

        int mSectionID = -1;
        int mParentID = -1;
        int mNewParentID = -1;
        public List events = new Vector();

        public MoveSectionAction(int pSectionID, int pParentID,
                            int pNewParentID) {
            mSectionID = pSectionID;
            mParentID = pParentID;
            mNewParentID = pNewParentID;
        }

        public void execute(Transaction t) throws SQLException {
            Section s, parent, newParent;
            s = getSection(t, mSectionID);
            parent = getSection(t, mParentID);
            newParent = getSection(t, mNewParentID);
            if (s == null || parent == null || newParent == null)
                return;

            s.getPath(t);

            String newParentPath = newParent.getPath(t);
            
            s.getRelativePath(t);
            String newRelPath = newParent.getRelativePath(t);

            if (!newRelPath.endsWith(File.separator))
                newRelPath += File.separator;
            if (!newParentPath.endsWith(File.separator))
                newParentPath += File.separator;

            // The relation row has the parent in sectionID and the child in Sec_sectionID, and
            // only the parent column is changed. Example: moving 5 from 2 to 9 sets sectionID to 9
            // where sectionID is 2 and Sec_sectionID is 5.
            StringBuffer sql = new StringBuffer(50);
            sql.append("update Sec_Ref");
            sql.append(" set sectionID = ");
            sql.append(mNewParentID);
            sql.append(" where sectionID = ");
            sql.append(mParentID);
            sql.append(" and Sec_sectionID = ");
            sql.append(mSectionID);

            Statement stmt = null;
            try {
                stmt = t.getConnection().createStatement();
                int updated = stmt.executeUpdate(sql.toString());
                // Exactly one updated row means success, and both parents are told their
                // subsections changed.
                if (updated == 1) {
                    if (isLoggingInfo())
                        logInfo(new StringBuffer()
                                        .append("Section with id=")
                                        .append(mSectionID)
                                        .append(
                                                        " moved from parent section with id=")
                                        .append(mParentID)
                                        .append(
                                                        " to new parent section with id=")
                                        .append(mNewParentID).toString());

                    // update subsectioncounters
                    parent.notifySubSectionChange();
                    newParent.notifySubSectionChange();
                }
                // No matching row means the section was not under that parent, and an SQLException
                // is thrown. More than one row rolls back the connection before throwing.
                if (updated == 0)
                    throw new SQLException(
                                    "Could not move section with id="
                                                    + mSectionID
                                                    + " from parent section with id="
                                                    + mParentID
                                                    + " to new parent section with id="
                                                    + mNewParentID);
                else if (updated > 1) {
                    t.getConnection().rollback();
                    throw new SQLException(
                                    "This should not happen. " + updated
                                                    + " rows was updated while"
                                                    + " moving section with id="
                                                    + mSectionID
                                                    + ". Rollback performed.");
                }
            } finally {
                if (stmt != null)
                    stmt.close();
            }

            // Two events: removed from the old parent, then added to the new one.
            final int pubID = s.getPublicationID();
            events.add(new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, new IOHashKey(IOAtom.OBJECTTYPE_SECTION,
                                mSectionID, pubID), new IOHashKey(IOAtom.OBJECTTYPE_SECTION, mParentID,
                                pubID)));
            events.add(new IOEvent(this, IOEvent.OBJECT_ADDED_TO, new IOHashKey(IOAtom.OBJECTTYPE_SECTION,
                                mSectionID, pubID), new IOHashKey(IOAtom.OBJECTTYPE_SECTION, mNewParentID,
                                pubID)));

        }
    }

    /**
     * Deletes all section data of a publication: roles, layouts, relations, article links, pool
     * links, hierarchy rows and sections. The Section table goes last because every other
     * statement selects its rows through a subquery on Section.
     */
    class DeleteSectionsAction implements TransactionOperation {

        int mPublicationID = -1;

        DeleteSectionsAction(int pPublicationID) {
            mPublicationID = pPublicationID;
        }

        public void execute(Transaction t) throws SQLException {

            final String personSectionRole = "delete from PersonSectionRole"
                            + " where sectionID in"
                            + " (select sectionID from Section"
                            + " where referenceID=?)";

            final String sectionLayout = "delete from SectionLayout"
                            + " where sectionID in"
                            + " (select sectionID from Section"
                            + " where referenceID=?)";

            final String secRef = "delete from Sec_Ref"
                            + " where sectionID in"
                            + " (select sectionID from Section"
                            + " where referenceID=?)";

            final String secRef2 = "delete from Sec_Ref"
                            + " where Sec_sectionID in"
                            + " (select sectionID from Section"
                            + " where referenceID=?)";

            final String articleSection = "delete from ArticleSection"
                            + " where sectionID in"
                            + " (select sectionID from Section"
                            + " where referenceID=?)";

            final String sectionPool = "delete from SectionPool"
                            + " where sectionID in"
                            + " (select sectionID from Section"
                            + " where referenceID=?)";

            // kill the hierarchy
            final String sectionHierarchy = "delete from SectionHierarchy"
                            + " where referenceID=?";

            // Deleted last, after every table whose statement selects through Section.
            final String section = "delete from Section"
                            + " where referenceID=?";

            Connection conn = t.getConnection();
            PreparedStatement stmt = null;
            try {
                int deleted = 0;
                // The databaseProductName system property must be set, or equals throws
                // NullPointerException. PersonSectionRole rows are deleted only when the property
                // is not "Postgres".
                String databaseProductName = System.getProperty("databaseProductName");
                if (!databaseProductName.equals("Postgres")) {
                    // An SQLException on PersonSectionRole is swallowed, and the remaining deletes
                    // still run.
                    try {
                        stmt = conn.prepareStatement(personSectionRole);
                        stmt.setBigDecimal(1, BigDecimal
                                            .valueOf(mPublicationID));
                        deleted = stmt.executeUpdate();
                        stmt.close();
                        if (isLoggingInfo()) {
                            logInfo("Deleted " + deleted
                                            + " rows in PersonSectionRole table.");
                        }
                    } catch (SQLException sqle) {
                        if (stmt != null)
                            stmt.close();
                    }
                }
                
                stmt = conn.prepareStatement(sectionLayout);
                stmt.setBigDecimal(1, BigDecimal.valueOf(mPublicationID));
                deleted = stmt.executeUpdate();
                stmt.close();

                if (isLoggingInfo()) {
                    logInfo("Deleted " + deleted
                                    + " rows from SectionLayout table.");
                }
                stmt = conn.prepareStatement(secRef);
                stmt.setBigDecimal(1, BigDecimal.valueOf(mPublicationID));
                deleted = stmt.executeUpdate();
                stmt.close();

                if (isLoggingInfo()) {
                    logInfo("Deleted " + deleted + " rows from Sec_Ref table.");
                }

                // The relation table is cleared twice: first rows whose parent is in the
                // publication, then rows whose child is.
                stmt = conn.prepareStatement(secRef2);
                stmt.setBigDecimal(1, BigDecimal.valueOf(mPublicationID));
                deleted = stmt.executeUpdate();
                stmt.close();

                if (isLoggingInfo()) {
                    logInfo("Deleted " + deleted + " rows from Sec_Ref table.");
                }

                stmt = conn.prepareStatement(articleSection);
                stmt.setBigDecimal(1, BigDecimal.valueOf(mPublicationID));
                deleted = stmt.executeUpdate();
                stmt.close();

                if (isLoggingInfo()) {
                    logInfo("Deleted " + deleted
                                    + " rows from ArticleSection table.");
                }

                stmt = conn.prepareStatement(sectionPool);
                stmt.setBigDecimal(1, BigDecimal.valueOf(mPublicationID));
                deleted = stmt.executeUpdate();
                stmt.close();

                if (isLoggingInfo()) {
                    logInfo("Deleted " + deleted
                                    + " rows from SectionPool table.");
                }

                stmt = conn.prepareStatement(sectionHierarchy);
                stmt.setBigDecimal(1, BigDecimal.valueOf(mPublicationID));
                deleted = stmt.executeUpdate();
                stmt.close();

                if (isLoggingInfo()) {
                    logInfo("Deleted " + deleted
                                    + " rows from SectionHierarchy table.");
                }

                stmt = conn.prepareStatement(section);
                stmt.setBigDecimal(1, BigDecimal.valueOf(mPublicationID));
                deleted = stmt.executeUpdate();

                if (isLoggingInfo()) {
                    logInfo("Deleted " + deleted + " rows from Section table.");
                }

            } finally {
                if (stmt != null)
                    stmt.close();
            }

        }
    }

    /**
     * Runs inside the caller's transaction; no events are raised and no cache is expired.
     */
    public void deleteSections(Transaction t, int pPublicationID)
                    throws SQLException {
        DeleteSectionsAction dsa = new DeleteSectionsAction(pPublicationID);
        dsa.execute(t);
    }

    /**
     * Moves all articles in a section to another section.
     * 
     * @param oldSectionId
     * @param newSectionId
     * @param moveShortcuts If true, shortcuts will be moved
     * @param moveArticles If true, articles will be moved
     */
    public void moveArticles(int oldSectionId, int newSectionId,
                            boolean moveShortcuts, boolean moveArticles) throws SQLException {
        // Runs the move through the content manager's doQuery.
        MoveArticlesAction maa = new MoveArticlesAction(
                            oldSectionId, newSectionId, moveShortcuts, moveArticles);
        getContentManager().doQuery(maa);
    }
    public void moveArticles(Transaction t, int oldSectionId, int newSectionId,
                            boolean moveShortcuts, boolean moveArticles) throws SQLException {
        MoveArticlesAction maa = new MoveArticlesAction(
                            oldSectionId, newSectionId, moveShortcuts, moveArticles);
        maa.execute(t);
    }

    /**
     * Moves article links from one section to another. moveArticles alone takes priority-1 rows,
     * moveShortcuts alone takes priority-0 rows, and both together take all rows. Links to
     * articles of article type "section" stay in the old section. Afterwards both sections and the
     * affected articles are expired and relation events are fired.
     */
    public class MoveArticlesAction implements TransactionOperation {
        int oldSectionId;
        int newSectionId;
        Section oldSection = null;
        Section newSection = null;
        boolean moveShortcuts = false;
        boolean moveArticles = false;

        public MoveArticlesAction(int oldSectionId, int newSectionId,
                                boolean moveShortcuts, boolean moveArticles) {
            this.oldSectionId = oldSectionId;
            this.newSectionId = newSectionId;
            this.moveShortcuts = moveShortcuts;
            this.moveArticles = moveArticles;
        }

        public void execute(Transaction t) throws SQLException {
            // Neither flag set means there is nothing to move.
            if (!moveShortcuts && !moveArticles)
                // no work to be done.
                return;

            Vector types = new Vector();
            Vector states = new Vector();
            oldSection = getSection(t, oldSectionId);
            newSection = getSection(t, newSectionId);
            // The affected article ids are read before any change, for expiry and events. types
            // holds the section-type code named "section" and states holds the section-state code
            // named "preview"; getArticleIDs uses them as excluded article types and states,
            // unordered, and leaves out hidden priorities by default.
            types.add(new Integer(getSectionType("section")));
            states.add(new Integer(getSectionStateType("preview")));
            int[] articleIds = null;
            try {
                // A DatabaseException is rethrown as an SQLException with the same message.
                articleIds = getArticleIDs(new Section[] { oldSection }, null, null,
                                    types, states, "none");
            } catch (DatabaseException e) {
                throw new SQLException(e.getMessage());
            }

            // remove old pool entries
            removePoolEntries(t, oldSection.getId(), moveShortcuts, moveArticles);

            // remove duplicates from the new section
            // Hack to support MySQL
            StringBuffer sql = new StringBuffer();
            // Before the move, links in the new section to articles that are also linked to the
            // old section, within the same priority filter, are deleted, so the move leaves one
            // link per article.
            sql.append("delete from ArticleSection");
            sql.append(" where sectionID=?");
            sql.append(" AND articleID in");
            // MySQL rejects a subquery on the table being deleted from or updated unless it is
            // wrapped in a derived table, hence the extra select ... as x.
            if ("MySQL".equals(System.getProperty("databaseProductName"))) {
                sql.append(" (select articleID from");
            }
            sql.append(" (select articleID from ArticleSection");
            sql.append(" where sectionID=?");
            if (moveArticles && !moveShortcuts)
                sql.append(" AND priority=1");
            else if (moveShortcuts && !moveArticles)
                sql.append(" AND priority=0");

            sql.append(")");
            if ("MySQL".equals(System.getProperty("databaseProductName"))) {
                sql.append(" as x)");
            }
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                // The first parameter is the new section; the second is the old section, used in
                // the subquery.
                stmt.setBigDecimal(1, BigDecimal.valueOf(newSection.getId()));
                stmt.setBigDecimal(2, BigDecimal.valueOf(oldSection.getId()));
                stmt.executeUpdate();
            } finally {
                if (stmt != null)
                    stmt.close();
            }

            // The remaining old links are then moved by changing their sectionID, filtered like
            // the delete.
            sql = new StringBuffer();
            sql.append("UPDATE ArticleSection");
            sql.append(" SET sectionID=?");
            sql.append(" WHERE sectionID=?");
            if (moveArticles && !moveShortcuts)
                sql.append(" AND priority = 1");
            else if (moveShortcuts && !moveArticles)
                sql.append(" AND priority = 0");
            // Skips articles of article type "section" linked to the old section, so a section's
            // frontpage article stays with its section.
            sql.append(" AND articleID not in");
            if ("MySQL".equals(System.getProperty("databaseProductName"))) {
                sql.append(" (select articleID from");
            }
            sql.append(" (SELECT ArticleSection.articleID FROM ArticleSection ,ArticleMetaContent ");
            sql.append(" WHERE ArticleSection.sectionID=? and ArticleSection.articleID=ArticleMetaContent.articleID and ArticleMetaContent.codeID=?)");
            if ("MySQL".equals(System.getProperty("databaseProductName"))) {
                sql.append(" as x)");
            }
            PreparedStatement stmt2 = null;
            try {
                stmt2 = t.getConnection().prepareStatement(sql.toString());
                stmt2.setBigDecimal(1, BigDecimal.valueOf(newSection.getId()));
                stmt2.setBigDecimal(2, BigDecimal.valueOf(oldSection.getId()));
                stmt2.setBigDecimal(3, BigDecimal.valueOf(oldSection.getId()));
                // Parameters: the new section, the old section, the old section again in the
                // subquery, and the article type code named "section".
                stmt2.setBigDecimal(4, BigDecimal.valueOf(
                    getArticleManager().getArticleType(t, "section")));
                stmt2.executeUpdate();

            } finally {
                if (stmt2 != null)
                    stmt2.close();
            }
            // Cached sections and articles are dropped before the events fire, so listeners reload
            // current data.
            expireSection(oldSection.getId());
            expireSection(newSection.getId());
            expireArticles(articleIds);
            // Fires the events right away, even when running in a caller's transaction.
            generateRelationsChangedEvents(articleIds, oldSection, newSection);

        }

    }

    /**
     * Removes all articles in a section
     * 
     * @param sectionId
     * @param deleteShortcuts If true, shortcuts will be removed
     * @param deleteArticles If true, articles will be removed
     */
    public void removeArticlesFromSection(int sectionId,
                            boolean deleteShortcuts, boolean deleteArticles) throws SQLException {
        // Runs through the content manager's doQuery.
        RemoveArticlesFromSectionAction rafsa = new RemoveArticlesFromSectionAction(
                            sectionId, deleteShortcuts, deleteArticles);
        getContentManager().doQuery(rafsa);
    }

    public void removeArticlesFromSection(Transaction t, int sectionId,
                            boolean deleteShortcuts, boolean deleteArticles) throws SQLException {
        RemoveArticlesFromSectionAction rafsa = new RemoveArticlesFromSectionAction(
                            sectionId, deleteShortcuts, deleteArticles);
        rafsa.execute(t);
    }

    /**
     * Removes article links from a section, mapping the flags to priorities as MoveArticlesAction
     * does, and keeps links to articles of article type "section". Pool entries go first, then the
     * links; the section and articles are then expired and OBJECT_REMOVED_FROM events fired.
     */
    public class RemoveArticlesFromSectionAction implements TransactionOperation {
        int sectionId;
        Section section = null;
        boolean deleteShortcuts = false;
        boolean deleteArticles = false;

        public RemoveArticlesFromSectionAction(int sectionId,
                                boolean deleteShortcuts, boolean deleteArticles) {
            this.sectionId = sectionId;
            this.deleteShortcuts = deleteShortcuts;
            this.deleteArticles = deleteArticles;
        }

        public void execute(Transaction t) throws SQLException {
            if (!deleteShortcuts && !deleteArticles) {
                if (isLoggingWarning())
                    logWarning("RemoveArticlesFromSection called with both deleteShortcuts and deleteArticles as false."
                                    + " No articles will be removed ");
                // no work to be done.
                return;
            }

            // The section must exist, because its id is used for expiry and events after the
            // delete.
            Section section = getSection(t, sectionId);
            Vector types = new Vector();
            Vector states = new Vector();
            types.add(new Integer(getSectionType("section")));
            states.add(new Integer(getSectionStateType("preview")));
            int[] articleIds = null;
            try {
                articleIds = getArticleIDs(new Section[] { section }, null, null,
                                    types, states, "none");
            } catch (DatabaseException e) {
                throw new SQLException(e.getMessage());
            }

            // remove old pool entries
            removePoolEntries(t, sectionId, deleteShortcuts, deleteArticles);

            // remove shortcuts / articles from section
            StringBuffer sql = new StringBuffer();
            // deleteArticles alone takes priority-1 rows, deleteShortcuts alone takes priority-0
            // rows, and both together take every row.
            sql.append("DELETE from ArticleSection WHERE sectionID=?");
            if (deleteArticles && !deleteShortcuts)
                sql.append(" AND priority=1");
            else if (deleteShortcuts && !deleteArticles)
                sql.append(" AND priority=0");

            // dont delete articles that also are sections
            sql.append(" AND articleID not in (SELECT ArticleSection.articleID FROM ArticleSection ,ArticleMetaContent ");
            // Parameters: the section id twice, then the article type code named "section".
            sql.append(" WHERE ArticleSection.sectionID=? and ArticleSection.articleID=ArticleMetaContent.articleID and ArticleMetaContent.codeID=?)");
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setBigDecimal(1, BigDecimal.valueOf(sectionId));
                stmt.setBigDecimal(2, BigDecimal.valueOf(sectionId));
                stmt.setBigDecimal(3, BigDecimal.valueOf(
                    getArticleManager().getArticleType(t, "section")));
                stmt.executeUpdate();
            } finally {
                if (stmt != null)
                    stmt.close();
            }
            // The section and each listed article are expired before the events fire.
            expireSection(section.getId());
            expireArticles(articleIds);
            generateRelationsChangedEvents(articleIds, section, null);

        }
    }

    /**
     * Runs inside the given transaction, before links are moved or deleted.
     */
    private void removePoolEntries(Transaction t, int sectionId,
                            boolean deleteShortcuts, boolean deleteArticles) throws SQLException {
        RemovePoolEntriesAction rpa = new RemovePoolEntriesAction(sectionId,
                            deleteShortcuts, deleteArticles);
        rpa.execute(t);
    }

    /**
     * Deletes pool entries in the section's own pools for articles linked to the section, using
     * the callers' priority filter and skipping articles of article type "section". It must run
     * before the links change, because it finds the articles through those links.
     */
    public class RemovePoolEntriesAction implements TransactionOperation {
        int sectionId;
        Section section = null;
        boolean deleteShortcuts = false;
        boolean deleteArticles = false;

        public RemovePoolEntriesAction(int sectionId, boolean deleteShortcuts,
                                boolean deleteArticles) {
            this.sectionId = sectionId;
            this.deleteShortcuts = deleteShortcuts;
            this.deleteArticles = deleteArticles;
        }

        public void execute(Transaction t) throws SQLException {
            if (!deleteShortcuts && !deleteArticles) {
                if (isLoggingWarning())
                    logWarning("RemoveArticlesFromSection called with both deleteShortcuts and deleteArticles as false."
                                    + " No articles will be removed ");
                // no work to be done.
                return;
            }

            // remove old pool entries
            StringBuffer sql = new StringBuffer();
            sql.append("delete from PoolEntry where articleID in (");
            sql.append("select ArticleSection.articleID from ArticleSection ,ArticleMetaContent where ArticleSection.sectionID=?");
            sql.append(" AND ArticleSection.articleID = ArticleMetaContent.articleID AND ArticleMetaContent.codeID!=?");
            if (deleteShortcuts && !deleteArticles)
                sql.append(" AND ArticleSection.priority=0");
            else if (deleteArticles && !deleteShortcuts)
                sql.append(" AND ArticleSection.priority=1");
            sql.append(")");
            // Limits the delete to pools linked to this section, so the article may stay in other
            // pools.
            sql.append(" AND poolID in(select poolID from SectionPool where sectionID=?)");
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setBigDecimal(1, BigDecimal.valueOf(sectionId));
                stmt.setBigDecimal(2, BigDecimal.valueOf(
                    getArticleManager().getArticleType(t, "section")));
                stmt.setBigDecimal(3, BigDecimal.valueOf(sectionId));
                stmt.executeUpdate();
            } finally {
                if (stmt != null)
                    stmt.close();
            }
        }
    }

    /**
     * Expires each article id through the article manager; the array must not be null.
     */
    private void expireArticles(int[] articleIds) {
        for (int i = 0; i < articleIds.length; i++)
            getArticleManager().expireArticle(articleIds[i]);
    }

    /**
     * generate apropirate relations changed events for moved/delete articles
     */
    private void generateRelationsChangedEvents(int[] articleIds,
                            Section oldSection, Section newSection) {
        // Builds OBJECT_REMOVED_FROM for the old section and, when newSection is given,
        // OBJECT_ADDED_TO for the new one. Several articles share one event carrying an array of
        // keys, one article gets a single-key event, and none gives no event. Article keys take
        // the old section's publication id.
        List events = new Vector();
        IOHashKey oldSectionKey = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, oldSection.getId(), oldSection
                            .getPublicationID());
        IOHashKey newSectionKey = null;
        if (newSection != null)
            newSectionKey = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, newSection.getId(), newSection
                                .getPublicationID());

        IOHashKey pasKeys[] = new IOHashKey[articleIds.length];
        for (int i = 0; i < articleIds.length; i++)
            pasKeys[i] = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleIds[i], oldSection
                            .getPublicationID());

        if (pasKeys.length > 1) {
            IOEvent event = new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, pasKeys, oldSectionKey);
            events.add(event);
            if (newSection != null) {
                IOEvent event2 = new IOEvent(this, IOEvent.OBJECT_ADDED_TO, pasKeys, newSectionKey);
                events.add(event2);
            }
        } else if (pasKeys.length == 1) {
            events.add(new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, pasKeys[0], oldSectionKey));
            if (newSection != null) {
                events.add(new IOEvent(this, IOEvent.OBJECT_ADDED_TO, pasKeys[0], newSectionKey));
            }
        }
        // Fires the events immediately instead of returning the list.
        triggerEvents(events);
    }

    /**
     * Moves the section in its own transaction, fires the events, then expires the moved section.
     */
    public void moveSection(int pSectionID, int pParentID, int pNewParentID)
                    throws SQLException {
        MoveSectionAction action = new MoveSectionAction(pSectionID, pParentID,
                            pNewParentID);
        getContentManager().doTransaction(action);
        triggerEvents(action.events);
        expireSection(pSectionID);
    }

    /**
     * With a transaction, the events are returned for the caller to fire. Without one, the move
     * runs in its own transaction, the events fire here, and null is returned.
     */
    public List moveSection(Transaction t, int pSectionID, int pParentID,
                            int pNewParentID) throws SQLException {
        MoveSectionAction action = new MoveSectionAction(pSectionID, pParentID,
                            pNewParentID);
        if (t != null) {
            action.execute(t);
            return action.events;
        }
        getContentManager().doTransaction(action);
        triggerEvents(action.events);
        return null;

    }

    /**
     * Checks if the section can be removed.
     * @param t an MT transaction object
     * @param sectionID the id of the section to remove
     * @param moveSections set to true to move subsections to parent section
     *            instead of removing them.
     * @param deleteArticles set to true to delete the articles that have
     *            this section as the home section.
     */
    private void checkRemove(Transaction t, int sectionID, boolean moveSections,
                            boolean deleteArticles) throws SQLException,
                    UnsupportedOperationException, DatabaseException {

        // Prepares a removal: it moves subsections to the parent when asked, deletes leftover
        // articles in "deleted" or "preview" state, and deletes or refuses home-section articles.
        // It runs in the caller's transaction when t is given, otherwise through separate
        // operations.
        Article[] articles = null;
        Section section = null;
        Section parent = null;
        Section[] subSections = null;
        // The transactional path loads the section's articles in t and, for moveSections, its
        // parent and children too.
        if (t != null) {
            section = getSection(t, sectionID);
            articles = section.getArticles(t);
            if (moveSections) {
                parent = section.getParent(t);
                subSections = getSections(t, section);
            }
        } else {
            // Without a transaction the "default" section type is refused, and a DatabaseException
            // while loading leaves articles and subsections null.
            try {
                section = getSection(sectionID);
                if (section.getSectionType() == getSectionType("default"))
                    throw new UnsupportedOperationException(
                                    "Can not remove the default section.");
                articles = section.getArticles();
                if (moveSections) {
                    parent = section.getParent();
                    subSections = getSections(section);
                }

            } catch (DatabaseException dbe) {

            }
        }

        if (subSections != null && subSections.length > 0) {
            if (!moveSections)
                throw new UnsupportedOperationException("Remove subsections first.");

            // Each child is re-parented from this section to its parent through moveSection; with
            // t null, every move runs and fires its events on its own.
            for (int i = 0; i < subSections.length; i++)
                moveSection(t, subSections[i].getSectionID(), sectionID, parent
                                .getSectionID());
        }

        // Article type and state codes are looked up by name, each in its own query.
        int sectionType = getArticleManager().getArticleType("section");
        int deletedState = getArticleManager().getStateType("deleted");
        int previewState = getArticleManager().getStateType("preview");
        boolean canDelete = true;
        // Articles of article type "section" are left alone here.
        if (articles != null && articles.length > 0)
            // delete leftovers in preview and deleted state.
            for (int i = 0; i < articles.length; i++) {
                // skip the section frontpage articles
                if (articles[i].getArticleType() == sectionType)
                    ;
                else if (articles[i].getArticleState() == deletedState
                                || articles[i].getArticleState() == previewState) {

                    // Articles in "deleted" or "preview" state are deleted regardless of
                    // deleteArticles.
                    if (isLoggingInfo())
                        logInfo("Deleting article with id="
                                        + articles[i].getArticleID());
                    if (t != null)
                        getArticleManager().deleteArticle(t, articles[i]);
                    else
                        getArticleManager().deleteArticle(articles[i]);
                } else {
                    // Other articles matter only when this section is their home section. With
                    // deleteArticles they are deleted; otherwise an UnsupportedOperationException
                    // stops the removal.
                    Section homeSection = articles[i].getHomeSection();

                    if (homeSection != null
                                    && section.getSectionID() == homeSection.getSectionID()) {
                        // the section can't be removed unless its home articles are deleted.
                        if (deleteArticles) {
                            if (t != null)
                                getArticleManager().deleteArticle(t, articles[i]);
                            else
                                getArticleManager().deleteArticle(articles[i]);

                        } else
                            throw new UnsupportedOperationException(
                                            "Can not delete section. Article with id="
                                                            + articles[i].getArticleID()
                                                            + " has "
                                                            + section.getSectionName()
                                                            + "("
                                                            + section.getSectionID()
                                                            + ") as its homesection.");
                    }
                }
            }

    }

    /**
     * Removes a section and it's subsections.
     * 
     * @param t a MT transaction object
     * @param sectionID the id of the section to remove
     */
    public List removeSection(Transaction t, int sectionID) throws SQLException {
        // Defaults: subsections are removed rather than moved, home-section articles are not
        // deleted, and the removal is recursive.
        return removeSection(t, sectionID, false, false, true);
    }

    /**
     * Removes a section.
     * 
     * @param t a MT transaction object
     * @param sectionID the id of the section to remove
     * @param moveSections if true subsections will be moved to parent instead
     *            of removed.
     * @param deleteArticles set to true to delete the articles that have
     *            this section as the home section.
     * @param recursive if true the section and all sub sections will be removed
     */
    public List removeSection(Transaction t, int sectionID, boolean moveSections,
                            boolean deleteArticles, boolean recursive)
                    throws SQLException {
        // Collects the events of this section and of all removed subsections for the caller.
        List events = new Vector();

        try {
            // Children are removed first, depth first and with the same flags, before this section
            // is checked.
            if (recursive) {
                Section subs[] = getSections(t, getSection(t, sectionID));
                for (int i = 0; i < subs.length; i++)
                    events.addAll(removeSection(t, subs[i].getSectionID(),
                                        moveSections, deleteArticles, recursive));
            }
            // A DatabaseException from the checks is ignored, while an
            // UnsupportedOperationException propagates and stops the removal.
            checkRemove(t, sectionID, moveSections, deleteArticles);
        } catch (DatabaseException dbe) {

        }

        // get the old sectionpath before it's lost forever
        Section sec = getSection(t, sectionID);
        // Loads the section and its path while its rows still exist.
        sec.getPath(t);

        // Handle virtual sections if section is virtual source
        List eventsVirtual = new ArrayList();
        // Virtual sections that use this one as their source are detached before it is deleted.
        try {
            eventsVirtual = handleVirtualSections(t, sec);
        } catch (DatabaseException dbe) {

        }
        
        // Remove everything
        RemoveSectionAction removeSectionAction = new RemoveSectionAction(
                            sectionID);
        // Deletes the section's rows in the caller's transaction.
        removeSectionAction.execute(t);

        events.addAll(removeSectionAction.events);
        events.addAll(eventsVirtual);
        // Each detached virtual section is expired so it reloads without its old source.
        for (int i = 0; i < eventsVirtual.size(); i++) {
            IOEvent event = (IOEvent) eventsVirtual.get(i);
            expireSection(event.getObjectKey().getObjectId());
        }

        return events;
    }

    /**
     * Removes a section and it's subsections.
     * 
     * @param sectionID the id of the section to remove
     * @throws DatabaseException
     */
    public void removeSection(int sectionID) throws SQLException, DatabaseException {
        // Same defaults as the transactional version.
        removeSection(sectionID, false, false, true);
    }

    /**
     * Removes a section.
     * 
     * @param sectionID the id of the section to remove
     * @param moveSections if true subsections will be moved to parent instead
     *            of removed.
     * @param deleteArticles set to true to delete the articles that have
     *            this section as the home section.
     * @param recursive if true the section and all sub sections will be removed
     * @throws SQLException
     * @throws DatabaseException
     */
    public void removeSection(int sectionID, boolean moveSections,
                            boolean deleteArticles, boolean recursive)
                    throws SQLException, DatabaseException {

        // Without a transaction, the checks run before the children are removed, and each child
        // removal runs in its own transactions.
        checkRemove(null, sectionID, moveSections, deleteArticles);
        if (recursive) {
            Section subs[] = getSections(getSection(sectionID));
            for (int i = 0; i < subs.length; i++)
                removeSection(subs[i].getSectionID(), moveSections,
                                    deleteArticles, recursive);
        }

        Section sec = getSection(sectionID);
        // Detaching the virtual sections runs before the removal transaction, through separate
        // operations.
        List events = handleVirtualSections(null, sec);
        // remove ourselves.
        RemoveSectionAction removeSectionAction = new RemoveSectionAction(
                            sectionID);
        getContentManager().doTransaction(removeSectionAction);
        for (int i = 0; i < events.size(); i++) {
            IOEvent event = (IOEvent) events.get(i);
            expireSection(event.getObjectKey().getObjectId());
        }
        // Removal events fire before the virtual-section events.
        triggerEvents(removeSectionAction.events);
        triggerEvents(events);
    }

    public String getLatestArticlesHint() {
        return mLatestArticlesHint;
    }
    
    /**
     * Inserted right after SELECT in the article-id query built by GetArticleIDsAction; null adds
     * nothing.
     */
    public void setLatestArticlesHint(String pHint) {
        this.mLatestArticlesHint = pHint;
    }
    
    public PresentationArticle[] getLatestArticles(Section[] sections, int count,
                            boolean homeSectionOnly) throws DatabaseException, SQLException {

        // Defaults: no date range, no excluded types, live articles only.
        return getLatestArticles(sections, null, null, null, count, true,
                            homeSectionOnly);
    }

    public PresentationArticle[] getLatestArticles(Section[] sections,
                            Timestamp fromDate, Timestamp toDate, Vector exludeTypes,
                            int count, boolean onlyLive, boolean homeSectionOnly)
                    throws DatabaseException, SQLException {
        // Copies the list into a PresentationArticle array.
        List articles = getLatestArticleList(sections, fromDate, toDate,
                            exludeTypes, count, onlyLive, homeSectionOnly);
        PresentationArticle[] a = new PresentationArticle[articles.size()];
        a = (PresentationArticle[]) articles.toArray(a);
        return a;
    }

    public List getLatestArticleList(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Vector exludeTypes, int count,
                            boolean onlyLive, boolean homeSectionOnly)
                    throws DatabaseException, SQLException {

        return getLatestArticleList(sections, fromDate, toDate,
                            (Collection) exludeTypes, count, onlyLive,
                            homeSectionOnly);
    }

    public List getLatestArticleList(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Collection exludeTypes, int count,
                            boolean onlyLive, boolean homeSectionOnly)
                    throws DatabaseException, SQLException {
        // Orders by publish date, without subsections.
        return getLatestArticleList(sections, fromDate, toDate, exludeTypes, count,
                            onlyLive, homeSectionOnly, false, "publishDate");
    }

    public List getLatestArticleList(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Collection exludeTypes, int count,
                            boolean onlyLive, boolean homeSectionOnly,
                            boolean includeSubSections, String orderBy)
                    throws DatabaseException, SQLException {
        // Passes descending as false, so this overload and the shorter ones sort in ascending
        // order.
        return getLatestArticleList(sections, fromDate, toDate, exludeTypes, count,
                            onlyLive, homeSectionOnly, includeSubSections, orderBy,
                            false);
    }

    public List getLatestArticleList(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Collection exludeTypes, int count,
                            boolean onlyLive, boolean homeSectionOnly,
                            boolean includeSubSections, String orderBy,
                            boolean descending) throws DatabaseException, SQLException {
        // No field search.
        return getLatestArticleList(sections, fromDate, toDate, exludeTypes, count,
                            onlyLive, homeSectionOnly, includeSubSections, orderBy,
                            descending, null, null);

    }

    /**
     * get latest articles from a section with this type, state and date in this
     * range.
     * 
     * @param sections
     * @param fromDate
     * @param toDate
     * @param exludeTypes
     * @param count
     * @param onlyLive be sure that this is a live article.
     * @param homeSectionOnly return only articles that has this section as it's
     *            homesection.
     * @param includeSubSections if true the sections subsections will be
     *            included
     */
    public int[] getLatestArticleIds(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Collection exludeTypes, int count,
                            boolean onlyLive, boolean homeSectionOnly,
                            boolean includeSubSections, String orderBy,
                            boolean descending, String field, String expression)
                    throws DatabaseException, SQLException {

        // Null or empty sections give null rather than an empty array.
        if (sections == null || sections.length == 0)
            return null;

        Collection excludeStates = new ArrayList();
        // Works on a copy, so the caller's collection is not changed.
        Collection excludeTypes = (exludeTypes == null) ? new ArrayList()
                        : new ArrayList(exludeTypes);
        // Live mode excludes every article state except "published"; otherwise only "preview" is
        // excluded. Example: with the states draft, published and deleted, live mode excludes
        // draft and deleted.
        if (onlyLive) {
            Iterator en = getArticleManager().getStateTypes().values()
                            .iterator();
            int published = getArticleManager().getStateType("published");
            while (en.hasNext()) {
                Integer state = (Integer) en.next();
                if (state.intValue() != published)
                    excludeStates.add(state);
            }

        } else { // exclude articles in preview state
            int preview = getArticleManager().getStateType("preview");
            excludeStates.add(new Integer(preview));
        }
        StringBuffer key = new StringBuffer();
        int ids[] = null;
        for (int i = 0; i < sections.length; i++) {
            if (sections[i] != null)
                key.append(sections[i].getSectionID());
        }
        // count becomes the row limit, and hidden articles (meta-content priority 50 or 100) are
        // always left out.
        ids = getArticleIDs(sections, fromDate, toDate, excludeTypes,
                            excludeStates, orderBy, descending, onlyLive,
                            homeSectionOnly, count, true, includeSubSections, field,
                            expression);
        return ids;

    }

    /**
     * get latest articles from a section with this type, state and date in this
     * range.
     * 
     * @param sections
     * @param fromDate
     * @param toDate
     * @param exludeTypes
     * @param count
     * @param onlyLive be sure that this is a live article.
     * @param homeSectionOnly return only articles that has this section as it's
     *            homesection.
     * @param includeSubSections if true the sections subsections will be
     *            included
     */
    public List getLatestArticleList(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Collection exludeTypes, int count,
                            boolean onlyLive, boolean homeSectionOnly,
                            boolean includeSubSections, String orderBy,
                            boolean descending, String field, String expression)
                    throws DatabaseException, SQLException {
        int ids[] = getLatestArticleIds(sections, fromDate, toDate, exludeTypes,
                            count, onlyLive, homeSectionOnly, includeSubSections,
                            orderBy, descending, field, expression);
        // Wraps the ids in a CacheList over the article presentation cache, so presentation
        // articles are fetched from that cache by id.
        return new CacheList(ArticlePresentationManager.getInstance(),
                            "ARTICLEPRESENTATION", ids);
    }

    /**
     * Logs an SQLException and wraps it as a DatabaseException; not live, no row limit.
     */
    public int[] getArticleIDs(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Vector exludeTypes,
                            Vector excludeStates, String orderBy)
                    throws DatabaseException {
        try {
            GetArticleIDsAction gaids = new GetArticleIDsAction(sections,
                                fromDate, toDate, exludeTypes, excludeStates,
                                orderBy);
            getContentManager().doQuery(gaids);
            return gaids.articleIDs;
        } catch (SQLException sqle) {
            logError("SQLException caught: ", sqle);
            throw new DatabaseException(sqle.getMessage());
        }
    }

    public int[] getArticleIDs(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Vector exludeTypes,
                            Vector excludeStates, String orderBy, boolean live,
                            int maxRows) throws DatabaseException {
        try {
            GetArticleIDsAction gaids = new GetArticleIDsAction(sections,
                                fromDate, toDate, exludeTypes, excludeStates,
                                orderBy, live, maxRows);
            getContentManager().doQuery(gaids);
            return gaids.articleIDs;
        } catch (SQLException sqle) {
            logError("SQLException caught: ", sqle);
            throw new DatabaseException(sqle.getMessage());
        }
    }

    public int[] getArticleIDs(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Vector exludeTypes,
                            Vector excludeStates, String orderBy, boolean live,
                            boolean homeSectionOnly, int maxRows,
                            boolean noHiddenArticles) throws DatabaseException {
        try {
            GetArticleIDsAction gaids = new GetArticleIDsAction(sections,
                                fromDate, toDate, exludeTypes, excludeStates,
                                orderBy, live, homeSectionOnly, maxRows,
                                noHiddenArticles);
            getContentManager().doQuery(gaids);
            return gaids.articleIDs;
        } catch (SQLException sqle) {
            // This overload and the ones below rethrow without logging.
            throw new DatabaseException(sqle.getMessage());
        }
    }

    public int[] getArticleIDs(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Collection exludeTypes,
                            Collection excludeStates, String orderBy, boolean live,
                            boolean homeSectionOnly, int maxRows,
                            boolean noHiddenArticles) throws DatabaseException {
        // No subsections.
        return getArticleIDs(sections, fromDate, toDate, exludeTypes,
                            excludeStates, orderBy, live, homeSectionOnly, maxRows,
                            noHiddenArticles, false);
    }

    public int[] getArticleIDs(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Collection exludeTypes,
                            Collection excludeStates, String orderBy, boolean live,
                            boolean homeSectionOnly, int maxRows,
                            boolean noHiddenArticles, boolean includeSubSections)
                    throws DatabaseException {
        // Descending order.
        return getArticleIDs(sections, fromDate, toDate, exludeTypes,
                            excludeStates, orderBy, true, live, homeSectionOnly,
                            maxRows, noHiddenArticles, includeSubSections);

    }

    public int[] getArticleIDs(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Collection exludeTypes,
                            Collection excludeStates, String orderBy,
                            boolean descending, boolean live,
                            boolean homeSectionOnly, int maxRows,
                            boolean noHiddenArticles, boolean includeSubSections)
                    throws DatabaseException {
        // No field search.
        return getArticleIDs(sections, fromDate, toDate, exludeTypes,
                            excludeStates, orderBy, descending, live, homeSectionOnly,
                            maxRows, noHiddenArticles, includeSubSections, null,
                            null);
    }

    public int[] getArticleIDs(Section[] sections, Timestamp fromDate,
                            Timestamp toDate, Collection exludeTypes,
                            Collection excludeStates, String orderBy,
                            boolean descending, boolean live,
                            boolean homeSectionOnly, int maxRows,
                            boolean noHiddenArticles, boolean includeSubSections,
                            String field, String expression) throws DatabaseException {
        try {
            // The full form; every other overload ends here or in one of the shorter constructors.
            GetArticleIDsAction gaids = new GetArticleIDsAction(sections,
                                fromDate, toDate, exludeTypes, excludeStates,
                                orderBy, descending, live, homeSectionOnly,
                                maxRows, noHiddenArticles, includeSubSections,
                                field, expression);
            getContentManager().doQuery(gaids);
            return gaids.articleIDs;
        } catch (SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    /**
     * Builds and runs one SELECT for the ids of articles linked to the given sections. It filters
     * by dates, states, types, liveness, home section, hidden priorities and an optional
     * string-attribute search, then orders and limits the rows. Results land in articleIDs, and
     * the SQL and its parameters stay in sqlString and whereValues for toString.
     */
    public class GetArticleIDsAction implements TransactionOperation {
        int[] articleIDs = null;
        Section[] sections = null;
        Timestamp fromDate = null;
        Timestamp toDate = null;
        Collection excludeTypes = null;
        Collection excludeStates = null;
        String orderBy = null;
        /**
         * Defaults used when a constructor does not pass them: descending order, hidden articles
         * left out, no subsections.
         */
        boolean desc = true;
        int maxRows = -1;
        boolean live = false;
        boolean homeSectionOnly = false;
        boolean noHiddenArticles = true;
        boolean includeSubSections = false;
        
        // Attributes used in field search.
        String field = null;
        String expression = null;
        
        /**
         * Filled by execute; whereValues holds the bound values in placeholder order.
         */
        StringBuffer sql = null;
        String sqlString = null;
        List whereValues = null;

        public GetArticleIDsAction(Section[] sections, Timestamp fromDate,
                                Timestamp toDate, Vector excludeTypes,
                                Vector excludeStates, String orderBy) {
            // Not live, no row limit.
            this(sections, fromDate, toDate, excludeTypes, excludeStates, orderBy,
                                false, -1);
        }

        public GetArticleIDsAction(Section[] sections, Timestamp fromDate,
                                Timestamp toDate, Vector excludeTypes,
                                Vector excludeStates, String orderBy, boolean live,
                                int maxRows) {
            // Resolves to the Vector constructor below, with homeSectionOnly false and
            // noHiddenArticles true.
            this(sections, fromDate, toDate, excludeTypes, excludeStates, orderBy,
                                live, false, maxRows, true);
        }

        public GetArticleIDsAction(Section[] sections, Timestamp fromDate,
                                Timestamp toDate, Vector excludeTypes,
                                Vector excludeStates, String orderBy, boolean live,
                                boolean homeSectionOnly, int maxRows,
                                boolean noHiddenArticles) {
            this(sections, fromDate, toDate, (Collection) excludeTypes,
                                (Collection) excludeStates, orderBy, live,
                                homeSectionOnly, maxRows, noHiddenArticles);

        }

        public GetArticleIDsAction(Section[] sections, Timestamp fromDate,
                                Timestamp toDate, Collection excludeTypes,
                                Collection excludeStates, String orderBy) {
            this(sections, fromDate, toDate, excludeTypes, excludeStates, orderBy,
                                false, -1);
        }

        public GetArticleIDsAction(Section[] sections, Timestamp fromDate,
                                Timestamp toDate, Collection excludeTypes,
                                Collection excludeStates, String orderBy, boolean live,
                                int maxRows) {
            // Descending, not home-only, hidden articles left out, no subsections.
            this(sections, fromDate, toDate, excludeTypes, excludeStates, orderBy,
                                true, live, false, maxRows, true, false);
        }

        public GetArticleIDsAction(Section[] sections, Timestamp fromDate,
                                Timestamp toDate, Collection excludeTypes,
                                Collection excludeStates, String orderBy, boolean live,
                                int maxRows, boolean noHiddenArticles) {
            this(sections, fromDate, toDate, excludeTypes, excludeStates, orderBy,
                                true, live, false, maxRows, noHiddenArticles, false);
        }

        public GetArticleIDsAction(Section[] sections, Timestamp fromDate,
                                Timestamp toDate, Collection excludeTypes,
                                Collection excludeStates, String orderBy,
                                boolean live, boolean homeSectionOnly, int maxRows,
                                boolean noHiddenArticles) {
            this(sections, fromDate, toDate, excludeTypes, excludeStates, orderBy,
                                true, live, homeSectionOnly, maxRows,
                                noHiddenArticles, false);

        }

        public GetArticleIDsAction(Section[] sections, Timestamp fromDate,
                                Timestamp toDate, Collection excludeTypes,
                                Collection excludeStates, String orderBy,
                                boolean live, boolean homeSectionOnly, int maxRows,
                                boolean noHiddenArticles, boolean includeSubSections) {
            this(sections, fromDate, toDate, excludeTypes, excludeStates, orderBy,
                                true, live, homeSectionOnly, maxRows,
                                noHiddenArticles, includeSubSections);
        }

        public GetArticleIDsAction(Section[] sections, Timestamp fromDate,
                                Timestamp toDate, Collection excludeTypes,
                                Collection excludeStates, String orderBy,
                                boolean desc, boolean live, boolean homeSectionOnly,
                                int maxRows, boolean noHiddenArticles,
                                boolean includeSubSections) {
            this(sections, fromDate, toDate, excludeTypes, excludeStates, orderBy,
                                desc, live, homeSectionOnly, maxRows,
                                noHiddenArticles, includeSubSections, null, null);

        }

        public GetArticleIDsAction(Section[] sections, Timestamp fromDate,
                                Timestamp toDate, Collection excludeTypes,
                                Collection excludeStates, String orderBy,
                                boolean desc, boolean live, boolean homeSectionOnly,
                                int maxRows, boolean noHiddenArticles,
                                boolean includeSubSections, String field,
                                String expression) {

            // excludeStates and excludeTypes must not be null, because execute iterates both
            // without a check.
            this.sections = sections;
            this.fromDate = fromDate;
            this.toDate = toDate;
            this.excludeStates = excludeStates;
            this.excludeTypes = excludeTypes;
            this.orderBy = orderBy;
            this.desc = desc;
            this.maxRows = maxRows;
            this.live = live;
            this.homeSectionOnly = homeSectionOnly;
            this.noHiddenArticles = noHiddenArticles;
            this.includeSubSections = includeSubSections;
            this.field = field;
            this.expression = expression; 
        }
        
        /**
         * Gives a describing string about about the query.  
         * 
         * @return A string describing the query
         */
        public String toString() {
            
            // Describes the last query built by execute, the SQL followed by the bound values;
            // before execute only the prefix is returned.
            StringBuffer buffer = new StringBuffer(
                "SectionManager.GetArticleIDsAction - ");
            
            if (sqlString != null)
                buffer.append(sqlString);
            
            if (whereValues != null) {
                buffer.append(": ");
                int len = whereValues.size();
                for (int i = 0;  i < len;  i++) {
                    buffer.append(whereValues.get(i));
                    if (i < len - 1)
                        buffer.append(", ");
                }
            }

            return buffer.toString();
        }

        public void execute(Transaction t) throws SQLException {
            // With no sections, articleIDs stays null.
            if (sections == null)
                return;
            boolean fieldSearch = false; 
            
            // A field search needs both field and expression. A leading "*" is refused, and "*"
            // becomes the SQL wildcard "%", so "abc*" is matched as "abc%".
            if (expression != null && field != null) {
                if (expression.startsWith("*")) 
                    throw new IllegalArgumentException("Will not perform search that starts with wildecard.");
                fieldSearch = true;
                expression = StringUtil.replaceString(expression, "*", "%");
            }
            
            
            sql = new StringBuffer();
            System.getProperty("databaseProductName");
            // whereValues and the sql buffer grow together: every "?" appended below is matched by
            // one add, in the same order.
            whereValues = new ArrayList();
            
            sql.append("SELECT ");
            
            // The optional hint goes right after SELECT.
            if (getLatestArticlesHint() != null) {
                sql.append(getLatestArticlesHint());
                sql.append(" ");
            }
            
            // SELECT DISTINCT needs the ordering columns in its select list, which is why the
            // dates, and for a field search the attribute value, are selected even though only the
            // id is read.
            sql.append("DISTINCT am.articleID, am.publishDate, am.lastModified ");
            if (fieldSearch) {
                sql.append(", ArticleStringAttribute.value ");                
            }
            sql.append("FROM ArticleSection ase, ArticleMetaContent am");
            if (fieldSearch) {
                sql.append(", ArticleStringAttribute");
            }
            // With subsections, h1 matches the requested sections and h2 every hierarchy node
            // nested inside them. Example: a requested node with left_nbr 4 and right_nbr 11
            // brings in all nodes whose left_nbr lies between 4 and 11, itself included.
            if (includeSubSections) {
                sql.append(", SectionHierarchy h1, SectionHierarchy h2");
            } else {
                sql.append(", SectionHierarchy h2");
            }
            // Article links are matched to h2.nodeVirtual. When nodeVirtual equals node, as the
            // update and removal code set it, this matches the section's own links.
            sql.append(" WHERE sectionID = h2.nodeVirtual");
            
            StringBuffer sectionList = new StringBuffer("(");
            int i;
            // Null entries in sections are skipped.
            for (i=0; i < sections.length; i++) {
                if (sections[i] != null) {
                    sectionList.append("?, ");
                    whereValues.add(sections[i].getSectionIDBD());
                }
            }
            
            // If no section was non-null, nothing was appended, leaving just "(", which is shorter
            // than 3 characters.
            if (sectionList.length() < 3) {
                throw new IllegalArgumentException("No sections in for article list.");
            }
            
            // Cuts the trailing ", ": for two sections, "(?, ?, " becomes "(?, ?)".
            sectionList.delete(sectionList.length() - 2, sectionList.length());
            sectionList.append(")");

            if (includeSubSections) {
                sql.append(" AND h1.node in ");
                sql.append(sectionList); 
                sql.append(" AND h2.left_nbr >= h1.left_nbr");
                sql.append(" AND h2.left_nbr <= h1.right_nbr");
            } else {
                sql.append(" AND h2.node in ");
                sql.append(sectionList); 
            }
            sql.append(" AND ase.articleID = am.articleID");
            
            // Priority 1 on the link marks the home section here, the same value the move and
            // remove actions use for articles.
            if (homeSectionOnly) {
                sql.append(" AND ase.priority = 1");
            }
            
            // A null orderBy means publish date. The date range applies to lastModified only when
            // orderBy is exactly "lastChangedDate"; otherwise it applies to publishDate.
            if (orderBy == null) {
                orderBy = "publishDate";
            }
            if (fromDate != null) {
                if ("lastChangedDate".equals(orderBy)) {
                    sql.append(" AND am.lastModified >= ? ");
                } else {
                    sql.append(" AND am.publishDate >= ? ");
                }    
                whereValues.add(fromDate);
            }
            if (toDate != null) {
                if ("lastChangedDate".equals(orderBy)) {
                    sql.append(" AND am.lastModified <= ? ");
                }  else {
                    sql.append(" AND am.publishDate <= ? ");
                }
                whereValues.add(toDate);
            }

            // Copy the state map so the excluded states can be removed
            ArticleManager am = ArticleManager.getArticleManager();
            // Copies the state table (name to id) and removes each excluded state by turning its
            // id back into a name. The remaining ids are written straight into the SQL rather than
            // bound as parameters, and if every state is excluded no state condition is added.
            HashMap states = new HashMap(am.getStateTypes());
            Iterator elems = excludeStates.iterator();
            while (elems.hasNext()) {
                states.remove(am.getStateString(((Integer)elems.next()).intValue()));
            }

            Iterator it  = states.values().iterator();
            if (it.hasNext()) {
                sql.append(" AND am.Art_codeID in (");
                // the state ids are written into the statement
                while (it.hasNext()) {
                    sql.append(it.next().toString());
                    if (it.hasNext()) {
                        sql.append(", ");
                    }
                }
                sql.append(")");
            }
            
            // Adds one "!=" condition per excluded article type.
            elems = excludeTypes.iterator();
            while (elems.hasNext()) {
                sql.append(" AND am.codeID != ?");
                whereValues.add(BigDecimal.valueOf(((Integer)elems.next()).intValue()));
            }

            // A live article has an activate date not after now and an expire date not before now,
            // and a null date passes either test. The same timestamp is bound twice.
            if (live) {
                Timestamp today = new Timestamp(System.currentTimeMillis());
                sql.append(" AND (am.activateDate is null OR am.activateDate <= ?)");
                sql.append(" AND (am.expireDate is null OR am.expireDate >= ?)");
                whereValues.add(today);
                whereValues.add(today);

            }

            // Leaves out articles whose meta-content priority is 50 or 100.
            if (noHiddenArticles) {
                sql.append(" AND am.priority != 50 AND am.priority != 100");
            }
            
            // This is the field search code.
            if (fieldSearch) {
                // The attribute name is compared in upper case, as are the values bound below.
                sql.append(" AND am.articleID=ArticleStringAttribute.articleID and ArticleStringAttribute.field=?");
                whereValues.add(field.toUpperCase());

                int sep = expression.indexOf("-");

                // An unescaped "-" after the first character makes a range, so "a-m" becomes
                // BETWEEN "A" AND "M". Only the first "-" is examined: for "a\-b-c" that one is
                // escaped, so the LIKE branch runs with "a-b-c". A "-" at position 0 also goes to
                // LIKE.
                if (sep > 0 && expression.charAt(sep-1) != '\\') {
                    whereValues.add(expression.substring(0, sep).toUpperCase());
                    whereValues.add(expression.substring(sep + 1).toUpperCase());
                    sql.append(" and value between ? and ?");
                } else {
                    // "\-" is unescaped to a plain "-" before the LIKE match.
                    if (sep > 0)
                        expression = StringUtil.replaceString(expression, "\\-", "-");
                    sql.append(" and ArticleStringAttribute.value like ?");
                    whereValues.add(expression.toUpperCase());
                }
            }
            
            // "none", in any case, omits ORDER BY. A field search always orders by the attribute
            // value; otherwise "lastChangedDate" orders by lastModified and anything else by
            // publishDate.
            if (!orderBy.equalsIgnoreCase("none")) {
                if (fieldSearch) {
                    sql.append(" ORDER BY ArticleStringAttribute.value");
                } else if (orderBy.equalsIgnoreCase("publishDate")) {
                    sql.append(" ORDER BY am.publishDate");
                } else if (orderBy.equalsIgnoreCase("lastChangedDate")) {
                    sql.append(" ORDER BY am.lastModified");
                } else {
                    sql.append(" ORDER BY am.publishDate");
                }
                if (desc) {
                    sql.append(" DESC");
                } else {
                    sql.append(" ASC");
                }

                
                // Ties in a field search are broken by article id, highest first.
                if (fieldSearch) {
                    sql.append(", am.articleID DESC"); 
                }
            }
           
            
            sqlString = sql.toString();
            // -1 means no limit; any other value makes DBUtil.addMaxRows rewrite the statement.
            if (maxRows != -1) {
                sqlString = DBUtil.addMaxRows(sqlString, maxRows);
            }

            if (isLoggingDebug()) {
                logDebug(sqlString);
                logDebug("params: " + whereValues);
            }

            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sqlString);
                // Values are bound by their runtime type; anything that is neither BigDecimal nor
                // String is taken as a Timestamp.
                for (i = 0; i < whereValues.size(); i++) {
                    if (whereValues.get(i) instanceof BigDecimal)
                        stmt.setBigDecimal(i+1, (BigDecimal) whereValues.get(i));
                    else if (whereValues.get(i) instanceof String)
                        stmt.setString(i+1, (String) whereValues.get(i));
                    else
                        stmt.setTimestamp(i+1, (Timestamp) whereValues.get(i));
                }
                ResultSet rs = stmt.executeQuery();
                ArrayList v = new ArrayList();
                // Keeps the ids in the order the query returned them.
                while (rs.next()) {
                    v.add(new Integer(rs.getInt(1)));
                }
                articleIDs = new int[v.size()];
                for (i = 0; i < v.size(); i++) {
                    articleIDs[i] = ((Integer) v.get(i)).intValue();
                }
            } finally {
                if (stmt != null)
                    stmt.close();
            }

        }
    }

    /**
     * Deletes one section and everything linked to it, in this order: the hierarchy row,
     * references from virtual sections, article and layout links, and the pools. Next the parents
     * are notified and the relation rows deleted, and the section row goes last. Events are
     * collected along the way and the section is expired at the end.
     */
    public class RemoveSectionAction implements ReentrantTransactionOperation {
        int sectionID;
        public List events = new Vector();

        public RemoveSectionAction(int sectionID) {
            this.sectionID = sectionID;
        }

        public void execute(Transaction t) throws SQLException {

            Section section = getSection(t, sectionID);

            // Removes the section's node from the section hierarchy.
            SectionHierarchy.getInstance().deleteSection(t, sectionID, true);
            // Read before any row is deleted; a positive value means this section is itself
            // virtual.
            int sourceSectionId = section.getVirtualSource();

            IOHashKey sectionKey = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, sectionID, section
                                .getPublicationID());
            PersistentArticleSection pas = PersistentFactory
                                .createArticleSection();
            PersistentSectionLayout psl = PersistentFactory.createSectionLayout();
            PersistentSectionRelation psr = PersistentFactory.createSectionRelation();
            PersistentSection ps = PersistentFactory.createSection();

            Fossil pasFossil = t.getIntrospector().getFossil(
                                pas.getClass());
            Fossil pslFossil = t.getIntrospector().getFossil(
                                psl.getClass());
            Fossil psrFossil = t.getIntrospector().getFossil(
                                psr.getClass());
            Fossil psFossil = t.getIntrospector().getFossil(
                                ps.getClass());

            // delete the article section
            Dictionary selector = new Hashtable();
            // Shared by the article-link delete and the layout delete.
            selector.put("sectionIDBD", BigDecimal.valueOf(sectionID));

            // notify all static and virtual referers that this section will
            // change
            Dictionary selector2 = new Hashtable();
            // Relations in which this section is the child.
            selector2.put("destIDBD", BigDecimal.valueOf(sectionID));
            Dictionary selectorV2 = new Hashtable();
            // For a virtual section, the relations whose child is its source section are read for
            // the events instead.
            selectorV2.put("destIDBD",
                                BigDecimal.valueOf(sourceSectionId));
            // Sections that used this one as their virtual source lose that link, and hierarchy
            // rows pointing at it point back at their own node.
            String virtual = "update Section set virtualSource=null where virtualSource=?";
            String virtualHierarchy = "update SectionHierarchy set nodeVirtual=node where nodeVirtual=?";

            Connection conn = t.getConnection();
            PreparedStatement stmt = null;
            int updated;
            try {
           
                stmt = conn.prepareStatement(virtual);
                stmt.setBigDecimal(1, BigDecimal.valueOf(sectionID));
                updated = stmt.executeUpdate();
                stmt.close();
                stmt = conn.prepareStatement(virtualHierarchy);
                stmt.setBigDecimal(1, BigDecimal.valueOf(sectionID));
                updated = stmt.executeUpdate();
            } finally  {
                if (stmt!=null)
                    stmt.close();
            }

            Object oo[] = null;
            if (sourceSectionId <= 0) {
                oo = psrFossil.select(selector2, true, conn);
            } else {
                oo = psrFossil.select(selectorV2, true, conn);
            }
            // OBJECT_REMOVED_FROM keys are built from each relation's destination id: several keys
            // share one event, one key gets a single-key event, and none gives no event.
            IOHashKey psrKeys[] = new IOHashKey[oo.length];
            for (int i = 0; i < oo.length; i++) {
                psrKeys[i] = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, ((SectionRelation) oo[i])
                                    .getDestID(), section.getPublicationID());
            }
            if (psrKeys.length > 1) {
                events
                                    .add(new IOEvent(this,
                                                        IOEvent.OBJECT_REMOVED_FROM,
                                                        psrKeys, sectionKey));
            } else if (psrKeys.length == 1) {
                events.add(new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM,
                                    psrKeys[0], sectionKey));
            }

            // Both deletes select their rows by the section id.
            pasFossil.delete(
                                selector, true, conn);
            pslFossil.delete(
                                selector, true, conn);

            // delete the pools of the section
            ps.setSectionID(sectionID);
            // The persistent handle with the id set is used only to load the section's pools; each
            // pool is deleted through the pool manager and its events are kept.
            Pool[] pools = ps
                                .getPools(t);

            for (int i = 0; i < pools.length; i++) {
                events.addAll(AbstractManager.getPoolManager().deletePool(t, pools[i]
                                    .getPoolID()));
            }

            // notify the parent sections of the subsection change
            Object o4[] = psrFossil.select(selector2, true, conn);
            // Parents are notified while the relation rows still exist, because they are found
            // through those rows; the rows are deleted right after.
            if (o4 != null)
                for (int i = 0; i < o4.length; i++) {
                    SectionRelation sr = (SectionRelation) o4[i];
                    Section s = getSection(t, sr.getSourceID());
                    s.notifySubSectionChange();
                }
            psrFossil.delete(
                                selector2, true, conn);

            ps.setSectionID(sectionID);
            // The section row goes last.
            psFossil.delete(ps, conn);

            events.add(new IOEvent(this, IOEvent.OBJECT_DELETED, sectionKey));

            // Drops the section's cache entries, including its parameter map.
            expireSection(sectionID);

        }
    }

    /**
     * Detaches the virtual sections that use the given section as their
     * source: each of them gets its own frontpage pool and frontpage article.
     * 
     * @param t
     * @param pSection
     * @return the events for the updated virtual sections
     * @throws SQLException
     * @throws DatabaseException
     */
    private List handleVirtualSections(Transaction t, Section pSection)
                    throws SQLException, DatabaseException {

        // Get the virtual sections of this section
        Section[] virtuals = getVirtualSections(pSection
                            .getSectionID());
        // Virtual sections are read through a separate query even when t is given. If there are
        // none, an empty list is returned and nothing is changed.
        if (virtuals == null || virtuals.length == 0)
            return new ArrayList();

        Pool active = null;
        LayoutManager lm = LayoutManager.getLayoutManager();
        PoolManager pm = PoolManager.getPoolManager();
        ArticleManager am = ArticleManager.getArticleManager();
        Layout l = null;
        int poolType = 0;
        int ruleType = 0;

        // Get the active pool info
        if (t != null) {
            // The source's active pool supplies the pool type, rule type and frontpage layout for
            // the new pools. Without an active pool, the "frontpage" and "publishdate" codes are
            // used and no layout is copied.
            active = pm.getPool(t, pSection
                                .getActivePoolId(t), 0);
            poolType = pm.getPoolType(t, "frontpage");
            ruleType = pm.getRuleType(t, "publishdate");
        } else {
            active = pm.getPool(pSection.getActivePoolId(),
                                0);
            poolType = pm.getPoolType("frontpage");
            ruleType = pm.getRuleType("publishdate");

        }
        // Only the layout's name is reused: each virtual section gets the publication's
        // "frontpage_content" layout of that name.
        if (active != null)
            l = ((PersistentPool) active).getFrontpageLayout(t);

        // Give every virtual section its own pool.
        PersistentPool p;
        List events = new ArrayList();

        // For each virtual section: an OBJECT_MODIFIED event, a new pool, the virtual link cleared
        // and saved, then a draft frontpage article placed in the pool.
        for (int i = 0; i < virtuals.length; i++) {
            if (LOGGER.isInfoEnabled())
                LOGGER.info(new StringBuffer().append(
                                    "Creating pool for virtual section  ").append(
                                    virtuals[i].getSectionName()).append("(").append(
                                    virtuals[i].getSectionID()).append(").")
                                    .toString());

            IOHashKey key = new IOHashKey(IOAtom.OBJECTTYPE_SECTION,
                                virtuals[i].getSectionID(), virtuals[i]
                                                    .getPublicationID());
            IOEvent event = new IOEvent(this, IOEvent.OBJECT_MODIFIED, key);
            events.add(event);

            // Create the new pool
            p = PersistentFactory.createPool();
            p.setPoolType(active != null ? active.getPoolType() : poolType);
            p.setRuleType(active != null ? active.getRuleType() : ruleType);
            // Unlike the default pool, this one is activated at the current time.
            p.setActivateDate(new Timestamp(System.currentTimeMillis()));

            // Remember to set null on last so we don't migrate virtual
            // relationships.
            virtuals[i].setVirtualSource(0);

            // Without a transaction each step runs through its own operation; with one, everything
            // runs in t. The virtual source is set to 0 before updateSection, which makes
            // UpdateAction clear the column and reset the hierarchy row.
            if (t == null) {
                updateSection(virtuals[i]);
                Layout virtLayout = l == null ? null : lm.getLayout(l
                                    .getName(), "frontpage_content", virtuals[i]
                                    .getPublicationID());

                virtuals[i].insertPool(p);
                Article a = virtuals[i].createDefaultSectionFrontpage();
                if (virtLayout != null)
                    a.setLayoutID(virtLayout.getLayoutID());

                // The new frontpage article starts as a draft.
                a.setArticleState(getArticleManager().getStateType("draft"));
                am.insertArticle(a, 0);
                p.addPoolEntry(a.getArticleID());
            } else {
                updateSection(t, virtuals[i]);
                Layout virtLayout = l == null ? null : lm.getLayout(t, l
                                    .getName(), "frontpage_content", virtuals[i]
                                    .getPublicationID());

                virtuals[i].insertPool(t, p);
                Article a = virtuals[i].createDefaultSectionFrontpage(t);
                if (virtLayout != null)
                    a.setLayoutID(virtLayout.getLayoutID());

                a.setArticleState(getArticleManager().getStateType(t, "draft"));
                am.insertArticle(t, a, 0);
                p.addPoolEntry(t, a.getArticleID());
            }
        }

        // The caller fires these events and expires each listed section.
        return events;

    }

    /**
     * True only for a direct child; a grandchild gives false, since only one relation row is
     * checked.
     */
    public boolean isSubSectionOf(int subSectionID, int parentID)
                    throws SQLException {
        IsSubSectionOfAction issoa = new IsSubSectionOfAction(subSectionID,
                            parentID);
        getContentManager().doQuery(issoa);
        return issoa.isSubSectionOf;
    }

    public class IsSubSectionOfAction implements TransactionOperation {
        int parentID;
        int subSectionID;
        boolean isSubSectionOf = false;

        public IsSubSectionOfAction(int subSectionID, int parentID) {
            this.parentID = parentID;
            this.subSectionID = subSectionID;
        }

        public void execute(Transaction t) throws SQLException {
            SectionRelation srhandle = PersistentFactory
                                .createSectionRelation();
            Fossil csr = t.getIntrospector().getFossil(
                                srhandle.getClass());

            // The parent is bound to sectionID and the child to Sec_sectionID; the fossil only
            // turns the rows into relation objects.
            StringBuffer sql = new StringBuffer();
            sql.append("select sectionID,Sec_sectionID ");
            sql.append(" from Sec_Ref sr ");
            sql.append("where sr.sectionID = ?");

            sql.append(" and sr.Sec_sectionID = ?");

            if (isLoggingDebug())
                logDebug(sql.toString());

            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setBigDecimal(1, BigDecimal.valueOf(parentID));
                stmt.setBigDecimal(2, BigDecimal.valueOf(subSectionID));
                ResultSet rs = stmt.executeQuery();
                Object o[] = csr.processResultSet(rs);
                this.isSubSectionOf = (o.length > 0);
            } finally {
                if (stmt != null)
                    stmt.close();
            }

        }
    }

    /**
     * Every section id of a publication, read in its own query.
     */
    public int[] getSectionIDs(int pubID) throws SQLException {
        GetSectionIDsAction gsa = new GetSectionIDsAction(pubID);
        getContentManager().doQuery(gsa);
        return gsa.sectionIDs;
    }

    public int[] getSectionIDs(Transaction t, int pubID) throws SQLException {
        GetSectionIDsAction gsa = new GetSectionIDsAction(pubID);
        gsa.execute(t);
        return gsa.sectionIDs;
    }

    public class GetSectionIDsAction implements TransactionOperation {
        int pubId = -1;
        int[] sectionIDs = null;

        public GetSectionIDsAction(int pubId) {
            this.pubId = pubId;
        }

        public void execute(final Transaction t) throws SQLException {
            List sv = new ArrayList();
            t.getIntrospector()
                                .getFossil(
                                                    (persistentSectionClass == null ? (persistentSectionClass = classForName("neo.xredsys.persistent.PersistentSection"))
                                                                        : persistentSectionClass));
            // referenceID holds the publication id; the ids come back in result order.
            StringBuffer sql = new StringBuffer();
            sql.append("select sectionID");
            sql.append(" from Section");
            sql.append(" where referenceID = ?");

            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                stmt.setBigDecimal(1, BigDecimal.valueOf(pubId));
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    int i = rs.getInt(1);
                    sv.add(new Integer(i));
                }
                sectionIDs = new int[sv.size()];
                for (int i = 0; i < sv.size(); i++)
                    sectionIDs[i] = ((Integer) sv.get(i)).intValue();
            } finally {
                if (stmt != null)
                    stmt.close();
            }
        }
    }

    /**
     * Loads a class by name for the lazily resolved persistent classes.
     */
    static Class classForName(String name) {
        // Resolves the persistent classes named in this class.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class becomes a NoClassDefFoundError, which is an Error, so the catch
            // blocks for Exception in this class do not swallow it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Orders sections by priority, except that priority 0 sorts after every positive priority.
     * Between other values the lower comes first, so -2 sorts before 0.
     */
    public class SortByPriority implements Comparator {

        public int compare(Object o1, Object o2) {
            Section s1 = (Section) o1;
            Section s2 = (Section) o2;
            int pri1 = s1.getPriority();
            int pri2 = s2.getPriority();

            int ret = 0;
            if (pri1 == 0 && pri2 > 0)
                ret = 1;
            else if (pri1 > 0 && pri2 == 0)
                ret = -1;
            else if (pri1 > pri2)
                ret = 1;
            else if (pri2 > pri1)
                ret = -1;
            else if (pri1 == pri2)
                ret = 0;

            return ret;
        }

    }

    /**
     * Bus terminal that empties the section parameter cache on request.
     */

    static class SectionManagerTerminal extends NopTerminal {
        /**
         * Routes one bus payload type to the manager's emptyParameterCache; other payloads are
         * ignored here.
         */
        private final SectionManager manager;
        
        SectionManagerTerminal(SectionManager manager) {
            this.manager = manager;
        }
        
        public String getName() {
            return "Section Manager";
        }
        public void acceptPayload(Payload p) {
            // Requires an exact match on the payload type string.
            if(
                    "com.drasatia.sectionparametercache.empty".equals(p.getType())){
                manager.emptyParameterCache();
            }
        }
    }
}
