package neo.xredsys.services.activation;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.IOGenericService;
import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.services.schedule.AlarmManager;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Pool;
import neo.xredsys.api.RelationLoader;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.pool.PoolManager;

import org.apache.log4j.Category;

/**
 * Activation service that activates articles,pools
 * and so on when nessesal.
 * Note only the following situations is handled.
 * When an artcle should be activated at a given time
 * When an artcle should be expired at a given time
 * When a pool should be activated at a given time
 * When a article order in a pool is to be activated
 * When a article order in a pool is to be expired
 */
public class ActivationService extends IOGenericService implements AlarmListener,IOEventListener,IOEventFilter {
    /**
     * Manager for pool content objects.
     */
    private PoolManager poolManager = PoolManager.getPoolManager();

    /**
     * Manager for article content objects.
     */
    private ArticleManager articleManager = ArticleManager.getArticleManager();

    private ContentManager contentManager = ContentManager.getContentManager();

    /**
     * Table like HashMap containing all activations that needs to
     * be handled on articles.
     * The hash table maps article id's to maps of ScheduledExpirePool
     * objects, which contain all needed information
     * about the requested activation.
     */
    private HashMap articleJobIDs = new HashMap();

    /**
     * Similar to articleJobIDs but contain activations of pools.
     */
    private HashMap poolJobIDs = new HashMap();

    /**
     * Article expirations, laid out like articleJobIDs.
     */
    private HashMap expireArticleJobIDs = new HashMap();

    /**
     * Pool entry activations and expirations, keyed by the combined section and article id.
     */
    private HashMap dummyPoolJobIds = new HashMap();

    private int mDummyId = 0;
    private static final Integer mMinusOne = new Integer(-1);

    /**
     * Computed once at class load, so the bound does not move while the service runs. The long
     * literal keeps the product from overflowing int: 1000*60*60*24*365*5 = 157,680,000,000, far
     * above 2,147,483,647.
     */
    private static final Timestamp fiveYears = new Timestamp(System.currentTimeMillis() + 1000l * 60 * 60 * 24 * 365 * 5);

    /**
     * Logger
     */
    private static final Category LOGGER = Category.getInstance(ActivationService.class.getName());

    /**
     * (Non Javadoc) See {@link IOGenericService} for list
     * of parent methods.
     */
    public void doStartService() {
        // Five seconds back, so jobs due right at startup are still matched by the ">= ?" lower
        // bound.
        Timestamp now = new Timestamp(System.currentTimeMillis() - 5000);

        // The table is built before the listener is registered.
        buildActivationTable(now);

        IOAPI.getAPI().getEventManager().registerListener(this, this);

    }

    public void doStopService() {
        IOAPI.getAPI().getEventManager().unregisterListener(this);
        clearActivationTable();
    }

    public boolean acceptEvent(IOEvent pEvent) {
        // If the object is a pool or an article..
        if (((pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_POOL) || (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE)) &&
        // ..and the event is not a delete event..
            (pEvent.getType() != IOEvent.OBJECT_DELETED)) {
            return true;
        }

        return false;
    }

    /**
     * Combined pool entry key is sectionId ^ (articleId * 10000019). Overflow just wraps, but
     * handleEvent and performQuery must use the same formula. Example: section 5, article 2 gives
     * 20000038 ^ 5 = 20000035.
     */
    private static final int CACHEID_MULTIPLIER = 10000019;

    /**
     * Adds the article, pool and so on to the cache.
     */
    private void addObject(Timestamp pWhen, IOObject pObject, HashMap pCache, String pWhat, String pType, Integer pSectionID, Integer pCacheID) {
        // Get the active map
        HashMap ids = (HashMap) pCache.get(pCacheID);

        if (ids == null) {
            // Checking if the were any jobs in cache..if not we need to initialize it!
            ids = new HashMap();
            pCache.put(pCacheID, ids);
        }

        // Getting ready for logger messages
        String message = pWhat + " " + pType + " with id=" + pCacheID;

        // Getting the correct job instance
        ScheduledExpirePool aa = (ScheduledExpirePool) ids.get(pSectionID.toString() + pWhat);

        if (aa == null) {
            // No entrance exists for this job..
            if (LOGGER.isDebugEnabled()) { // Only if logger is in debug mode
                LOGGER.debug("Adding activation: " + message + " at " + pWhen);
            }

            // Creating the scheduledexpirepool
            aa = new ScheduledExpirePool(pWhen, pSectionID, message, getActivationObservers());

            // If its an article we just activates/expirates
            if ("article".equals(pType)) {
                aa.setArticleID(pObject.getId());
            }

            ids.put(pSectionID.toString() + pWhat, aa);
        } else {
            // The scheduledexpirepool instance for the job already exists..

            // Checking if its a rescheduling of it!
            if (!aa.getTimestamp().equals(pWhen)) {
                // Updating the job (scheduledexepool) with the new data (timestamp, section id, message..)
                if (LOGGER.isDebugEnabled()) { // Only if logger is in debug mode
                    LOGGER.debug("Update activation: " + message + " at " + pWhen);
                }

                // The old alarm must go before the entry is overwritten, since the map is the only
                // reference kept to it.
                aa.removeAlarm(); // Removing the old alarm
                aa = new ScheduledExpirePool(pWhen, pSectionID, message, getActivationObservers());

                if ("article".equals(pType)) {
                    aa.setArticleID(pObject.getId());
                }

                ids.put(pSectionID.toString() + pWhat, aa);
            }
        }
    }

    /**
     * Only dates in the future are scheduled. Null or past dates add nothing and leave existing
     * entries as they are.
     */
    public void handleEvent(IOEvent pEvent) {
        // The Activation alarm rebuilds the table while it holds the alarm manager's lock, so that
        // lock is taken before this service's, in the same order.
        synchronized (AlarmManager.getAlarmManager()) {
            handleObjectEvent(pEvent);
        }
    }

    private synchronized void handleObjectEvent(IOEvent pEvent) {
        Timestamp now = new Timestamp(System.currentTimeMillis());

        try {
            IOObject o = pEvent.getObject();

            if (o instanceof Article) {
                Article a = (Article) o;

                Integer id = new Integer(a.getId());
                Integer sectionID = mMinusOne;

                // Checks if the Article have an activation date and if it is in the future
                if ((a.getActivateDate() != null) && a.getActivateDate().after(now)) {
                    // Add the new information
                    addObject(a.getActivateDate(), a, articleJobIDs, "activate", "article", sectionID, id);
                }

                // Checks if the Article have an expire date and if it is in the future
                if ((a.getExpireDate() != null) && a.getExpireDate().after(now)) {
                    // Add the new information
                    addObject(a.getExpireDate(), a, expireArticleJobIDs, "expire", "article", sectionID, id);
                }
            } else if (o instanceof Pool) {
                Pool p = (Pool) o;

                Integer sectionId = new Integer(p.getSectionId());

                // Checks if the Pool have an activation date and if it is in the future
                if ((p.getActivateDate() != null) && p.getActivateDate().after(now)) {
                    // Add the new information
                    addObject(p.getActivateDate(), p, poolJobIDs, "activate", "pool", sectionId, new Integer(p.getId()));
                }

                RelationLoader rl = IOAPI.getAPI().getRelationLoader();
                // Every pool event re-reads all of the pool's entries.
                IORelation[] entries = rl.getArticlesInPool(p.getId(), p.getOwnerPublicationId());

                for (int i = 0; i < entries.length; i++) {
                    Timestamp activate = (Timestamp) entries[i].getAttribute("activateDate");
                    Timestamp expire = (Timestamp) entries[i].getAttribute("expireDate");

                    if ((activate != null) && activate.after(now)) {
                        // Left side of the relation is the article. Pool jobs never get an article
                        // id set.
                        Integer id = new Integer(p.getSectionId() ^ (entries[i].getLeft().getObjectId() * CACHEID_MULTIPLIER));
                        addObject(activate, p, dummyPoolJobIds, "activate", "pool", sectionId, id);
                    }

                    // Expirations not before fiveYears are skipped, like the upper bound in
                    // poolEntryExpireQuery. Activations here have no such bound.
                    if ((expire != null) && expire.before(fiveYears) && expire.after(now)) {
                        Integer id = new Integer(p.getSectionId() ^ (entries[i].getLeft().getObjectId() * CACHEID_MULTIPLIER));
                        addObject(expire, p, dummyPoolJobIds, "expire", "pool", sectionId, id);
                    }
                }
            }
        } catch (SQLException sqle) {
            if (isLoggingError()) {
                logError("SQLException in ActivationService.handleEvent. ", sqle);
            }
        } catch (NoSuchObjectException nsoe) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Object not found " + pEvent);
            }
        }
    }

    /**
     * Bound parameters are the lower date bound, then the type whose codeID is excluded. The third
     * column is the literal -1, so article jobs carry section id -1.
     */
    String articleActivationQuery = "select ArticleMetaContent.articleID,ArticleMetaContent.activateDate, -1 " + "from ArticleMetaContent " + "where ArticleMetaContent.activateDate >= ? and ArticleMetaContent.codeID != ?";

    String expireArticleActivationQuery = "select ArticleMetaContent.articleID,ArticleMetaContent.expireDate, -1 " + "from ArticleMetaContent " + "where ArticleMetaContent.expireDate >= ? and ArticleMetaContent.codeID != ?";

    String poolActivationQuery = "select Pool.poolID,Pool.activateDate,SectionPool.sectionID " + "from SectionPool,Pool " + "where Pool.activateDate >= ? and " + "Pool.poolID=SectionPool.poolID and Pool.codeID != ?";

    /**
     * The pool entry queries take the fiveYears upper bound as their first parameter, before the
     * lower bound and the excluded type.
     */
    String poolEntryActivationQuery = "select PoolEntry.articleID,PoolEntry.activateDate,SectionPool.sectionID " + "from SectionPool,PoolEntry, Pool " + "where PoolEntry.activateDate <= ? and " + "PoolEntry.activateDate >= ? and " + "PoolEntry.poolID=SectionPool.poolID and Pool.poolID=PoolEntry.poolID and Pool.codeID != ?";

    String poolEntryExpireQuery = "select PoolEntry.articleID,PoolEntry.expireDate,SectionPool.sectionID " + "from SectionPool,PoolEntry, Pool " + "where PoolEntry.expireDate <= ? and " + "PoolEntry.expireDate >= ? and " + "PoolEntry.poolID=SectionPool.poolID and Pool.poolID=PoolEntry.poolID and Pool.codeID != ?";

    /**
     * Builds up the cache with correct
     * information from the database
     */
    public synchronized void buildActivationTable(Timestamp now) {
        BuildQuery q = new BuildQuery(now);

        try {
            contentManager.doQuery(q);
        } catch (SQLException sqle) {
            if (isLoggingError()) {
                logError("SQLException in ActivationService.buildActivationTable. ", sqle);
            }
        }
    }

    /**
     * Removes all jobs from the cache by cleaning up the alarms and deleting
     * the content of the cache
     */
    public synchronized void clearActivationTable() {
        // Cleaing up the articles caches alarms
        Iterator it = articleJobIDs.values().iterator();

        while (it.hasNext()) {
            HashMap tmp = (HashMap) it.next();
            Iterator it2 = tmp.values().iterator();

            while (it2.hasNext()) {
                ScheduledExpirePool aa = (ScheduledExpirePool) it2.next();
                aa.removeAlarm(); // Removing the alarm!
            }
        }

        // Cleaing up the pools alarms
        it = poolJobIDs.values().iterator();

        while (it.hasNext()) {
            HashMap tmp = (HashMap) it.next();
            Iterator it2 = tmp.values().iterator();

            while (it2.hasNext()) {
                ScheduledExpirePool aa = (ScheduledExpirePool) it2.next();
                aa.removeAlarm(); // Removing the alarm!
            }
        }

        // Cleaing up the article expiration alarms
        it = expireArticleJobIDs.values().iterator();

        while (it.hasNext()) {
            HashMap tmp = (HashMap) it.next();
            Iterator it2 = tmp.values().iterator();

            while (it2.hasNext()) {
                ScheduledExpirePool aa = (ScheduledExpirePool) it2.next();
                aa.removeAlarm(); // Removing the alarm!
            }
        }

        // Cleaing up the pool entry alarms
        it = dummyPoolJobIds.values().iterator();

        while (it.hasNext()) {
            HashMap tmp = (HashMap) it.next();
            Iterator it2 = tmp.values().iterator();

            while (it2.hasNext()) {
                ScheduledExpirePool aa = (ScheduledExpirePool) it2.next();
                aa.removeAlarm(); // Removing the alarm!
            }
        }


        // Removing all cachedata
        articleJobIDs.clear();
        expireArticleJobIDs.clear();
        poolJobIDs.clear();
        dummyPoolJobIds.clear();
    }

    /**
     * Updates the cache. The cache is just cleared and rebuilded.
     */
    public synchronized void rebuildActivationTable(Timestamp now) {
        clearActivationTable(); // Clearing the cached caches
        buildActivationTable(now); // Loading up the caches!
    }

    /**
     * Re-syncs the cache with the database to
     * pick up new and rescheduled jobs.
     */
    public void handleAlarm(AlarmEntry entry) {
        // Same five second lookback as at startup. Every alarm rebuilds the whole table from the
        // database.
        Timestamp now = new Timestamp(System.currentTimeMillis() - 5000);
        rebuildActivationTable(now);
    }

    public String getRevision() {
        return "$Revision: #3 $";
    }

    private ActivationObserver[] activationObservers;

    public ActivationObserver[] getActivationObservers() {
        return activationObservers;
    }

    public void setActivationObservers(ActivationObserver[] activationObservers) {
        this.activationObservers = activationObservers;
    }

    /**
     * Fills the job maps from the database inside one transaction.
     */
    public class BuildQuery implements TransactionOperation {
        Timestamp now;

        /**
         * Called to configure the query that should run.
         * @param pNow lower bound for the activation dates to load
         */
        public BuildQuery(Timestamp pNow) {
            now = pNow;
        }

        public void performQuery(Transaction t, String sql, HashMap cache, int type, String what, String pora) throws SQLException {
            performQuery(t, sql, cache, type, what, pora, null, false);
        }

        /**
         * Executes the specified query and insert the result into the specified HashMap.
         * @param t Transaction to exsecute the query in
         * @param sql Query to exsecute.
         * @param cache HashMap to fill when we find candidates
         * @param type Object-type to check agenst
         * @param what String representation to use for the job (in debuglogs)
         * @param pora 'pool' or 'article', what type of caches to fill
         * @param threshold optional upper bound bound to the first parameter of the query
         * @param useCacheId whether the cache key is combined from section id and id
         */
        public void performQuery(Transaction t, String sql, HashMap cache, int type, String what, String pora, Timestamp threshold, boolean useCacheId) throws SQLException {
            PreparedStatement stmt = null;

            try {
                stmt = t.getConnection().prepareStatement(sql);

                // Binding order matches the query text. Pool entry query: 1=threshold, 2=now,
                // 3=type. Other queries: 1=now, 2=type.
                int pos = 1;
                if (threshold != null) {
                    stmt.setTimestamp(pos, threshold);
                    pos++;
                }

                stmt.setTimestamp(pos, now);

                stmt.setBigDecimal(pos + 1, BigDecimal.valueOf(type));

                // Open a RecordSet...
                ResultSet result = stmt.executeQuery();

                while (result.next()) {
                    int id = result.getInt(1);
                    Timestamp date = result.getTimestamp(2);
                    int sectionID = result.getInt(3);
                    String message = what + " " + pora + " with id=" + id;
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Adding activation: " + message + " at " + date);
                    }

                    ScheduledExpirePool activate = new ScheduledExpirePool(date, sectionID, message, getActivationObservers());

                    if ("article".equals(pora)) {
                        activate.setArticleID(id);
                    }

                    int cacheId = -1;

                    if (useCacheId) {
                        // Same combined key as handleEvent uses for pool entries, built from the
                        // SectionPool section id.
                        cacheId = sectionID ^ (id * CACHEID_MULTIPLIER);
                    } else {
                        cacheId = id;
                    }

                    HashMap ids = (HashMap) cache.get(new Integer(cacheId));

                    if (ids == null) {
                        ids = new HashMap();
                        cache.put(new Integer(cacheId), ids);
                    }

                    // Inner key is the section id followed by what, e.g. "-1activate" for article activations.
                    ids.put(new StringBuffer().append(sectionID).append(what).toString(), activate);
                }
            } finally {
                // Closing the statement also closes its ResultSet under JDBC.
                if (stmt != null) {
                    stmt.close();
                }
            }
        }

        /**
         * Executes all querys again the database
         *
         */
        public void execute(Transaction t) throws SQLException {
            // The type looked up by name is the one excluded through "codeID != ?". The two pool
            // entry queries both write into dummyPoolJobIds.
            performQuery(t,
                         articleActivationQuery,
                         articleJobIDs,
                         articleManager.getArticleType(t, "section"),
                         "activate",
                         "article");

            performQuery(t,
                         expireArticleActivationQuery,
                         expireArticleJobIDs,
                         articleManager.getArticleType(t, "section"),
                         "expire",
                         "article");

            performQuery(t,
                         poolActivationQuery,
                         poolJobIDs,
                         poolManager.getPoolType(t, "frontpagePreview"),
                         "activate",
                         "pool");
            
            performQuery(t,
                         poolEntryActivationQuery,
                         dummyPoolJobIds,
                         poolManager.getPoolType(t, "frontpagePreview"),
                         "activate",
                         "pool",
                         fiveYears,
                         true);

            performQuery(t,
                         poolEntryExpireQuery,
                         dummyPoolJobIds,
                         poolManager.getPoolType(t, "frontpagePreview"),
                         "expire",
                         "pool",
                         fiveYears,
                         true);
        }
    }
}
