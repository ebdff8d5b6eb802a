/*
 * Polls the ReplicationEvents table and expires the matching cached objects in this process. Each
 * alarm hands a ReplicationAction to the content manager's doTransaction. The action selects every
 * event newer than mLastChecked, expires the cache of each distinct type and id pair through the
 * manager for that type, and forwards each row to a replication event manager when one exists. It
 * then advances mLastChecked to the newest timestamp read. mLastChecked is the only state carried
 * between runs, so each alarm sees only events written after the last one processed.
 */
package neo.xredsys.services.replication;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.util.cache.Cache;
import neo.xredsys.api.DBReplicationEventManager;
import neo.xredsys.api.EventManager;
import neo.xredsys.api.IOAPI;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.pool.PoolManager;

import org.apache.log4j.Category;

public class ReplicationService implements AlarmListener {

    /**
     * These manager singletons are fetched once in the constructor; the action chooses one by the
     * event's objectType string.
     */
    private ArticleManager articleManager;

    private SectionManager sectionManager;

    private PoolManager poolManager;

    private EntityManager entityManager;

    private CatalogManager catalogManager;

    private LayoutManager layoutManager;

    private PublicationManager publicationManager;

    private ContentManager contentManager;

    private static final Category LOGGER = Category.getInstance(ReplicationService.class.getName());

    /**
     * Stays null unless the API's event manager is a DBReplicationEventManager; only then are rows
     * forwarded.
     */
    private DBReplicationEventManager eventManager;

    /**
     * High-water mark for event timestamps. It starts at construction time, so events written
     * before the service was created are never read.
     */
    private Timestamp mLastChecked;

    public ReplicationService() {
        articleManager = ArticleManager.getArticleManager();
        sectionManager = SectionManager.getSectionManager();
        poolManager = PoolManager.getPoolManager();
        entityManager = EntityManager.getEntityManager();
        catalogManager = CatalogManager.getCatalogManager();
        layoutManager = LayoutManager.getLayoutManager();
        publicationManager = PublicationManager.getPublicationManager();
        contentManager = ContentManager.getContentManager();       
        eventManager = null;
        mLastChecked = new Timestamp(System.currentTimeMillis());
        EventManager em = IOAPI.getAPI().getEventManager();
        if (em instanceof DBReplicationEventManager) {
            eventManager = (DBReplicationEventManager) em; 
        }
    }    

    /**
     * An SQLException from the query or from a manager call inside the transaction is logged as a
     * warning and the alarm returns. mLastChecked keeps any advance the loop made before the
     * failure.
     */
    public void handleAlarm(AlarmEntry entry) {
        if (LOGGER.isDebugEnabled()) {  
            LOGGER.debug("Running ReplicationService");
        }
        ReplicationAction action = new ReplicationAction();
        try {
            contentManager.doTransaction(action); 
        } catch (SQLException sqle) {
            LOGGER.warn("Error while expire replicated objects. Turn on debug for more info.");
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("", sqle);
            }
        }
    }

    public void doStartService() throws SQLException {
        // Do nothing
    }

    public void doStopService() {
        // Do nothing
    }


    public String getRevision() {
        return "$Revision: #1 $";
    }

    private class ReplicationAction implements TransactionOperation {

        public void execute(Transaction t) throws SQLException {
            // The comparison is strict, so a row whose timestamp equals mLastChecked is not
            // selected again.
            String sql = "select objectType, objectID, action, timestamp from ReplicationEvents where timestamp > ?";
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql);
                stmt.setTimestamp(1, mLastChecked);
                ResultSet result = stmt.executeQuery();
                // Holds the keys of objects already expired in this run, so each type and id pair
                // is expired at most once per run; the map values are unused.
                HashMap expired = new HashMap();
                while (result.next()) {
                    String type = result.getString(1);
                    // The id column is read as a BigDecimal and narrowed to int.
                    int id = result.getBigDecimal(2).intValue();
                    String action = result.getString(3);
                    // For example, type "article" with id 42 gives the key "article42". A null
                    // type gives "null42", matches none of the named types and falls through to
                    // the entity branch.
                    String key = "" + type + id;
                    Timestamp stamp = result.getTimestamp(4);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Found replication event: " + key);
                    }
                    if (!expired.containsKey(key) &&
                        "article".equals(type)) {
                        articleManager.expireArticle(id);
                        expired.put(key, null);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Expired article with id=" + id);
                        }
                    } else if (!expired.containsKey(key) &&
                               "section".equals(type)) {
                        sectionManager.expireSection(id);
                        expired.put(key, null);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Expired section with id=" + id);
                        }
                    } else if (!expired.containsKey(key) &&
                               "pool".equals(type)) {
                        poolManager.expirePool(id);
                        expired.put(key, null);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Expired pool with id=" + id);
                        }
                    } else if (!expired.containsKey(key) &&
                               "catalog".equals(type)) {
                        catalogManager.expireCache(id);
                        expired.put(key, null);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Expired catalog with id=" + id);
                        }
                    } else if (!expired.containsKey(key) &&
                               "layout".equals(type)) {
                        // Layouts and publications are expired by removing the entry from the
                        // cache the manager returns.
                        Cache cache = layoutManager.getLayoutCache();
                        cache.expireObject(id);
                        expired.put(key, null);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Expired layout with id=" + id);
                        }
                    } else if (!expired.containsKey(key) &&
                               "publication".equals(type)) {
                        Cache cache = publicationManager.getPublicationCache();
                        cache.expireObject(id);
                        expired.put(key, null);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Expired publication with id=" + id);
                        }
                    } else if (!expired.containsKey(key)) {
                        // any other type is treated as an entity
                        entityManager.expireCache(id, false);
                        // Passes the current transaction t, so this call gets the same transaction
                        // the query runs in.
                        entityManager.expireArticles(t, id);
                        expired.put(key, null);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Expired Entity with id=" + id);
                        }
                    }
                    // When a replication event manager is present, notification happens for every
                    // row, including duplicates whose cache was already expired in this run.
                    if (eventManager != null) {
                        eventManager.notifyReplicationEvent(type, id, action);
                    }
                    // Keeps the newest timestamp seen whatever the row order; for example rows at
                    // 10:00:05 then 10:00:03 leave mLastChecked at 10:00:05.
                    if(stamp.after(mLastChecked)) {
                       mLastChecked = stamp;
                    }
                }
            } finally {
                // Closing in finally releases the statement even if reading a row or a manager
                // call throws.
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }
}
