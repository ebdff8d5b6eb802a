/*
 * Keeps one shared cache of hit statistics per section, filled by asking the server-side
 * statistics plugin through a RIOSession and read back by section and article id.
 * refreshStatistics builds a query of one section row followed by one row per article and sends it
 * through handlePluginService. It merges the returned rows into sectionStats and articleStats via
 * updateStats, then notifies the listeners registered for that section. Readers call
 * getStatisticsAttribute or getSectionStatAttribute with one of the position constants to pick a
 * column from a stored row. The single instance comes from getInstance and is tied to the session
 * of its first caller.
 */
package neo.client.faker;

import gnu.trove.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import neo.client.plugin.statistic.StatisticsListener;
import neo.xredsys.rio.RIOSession;

import org.apache.log4j.Category;

class StatisticsManager {

    public static final String STATISTICS_PLUGIN = "eae-plugin";
    public final static String STATISTICS_PLUGIN_SERVICE = "eae-plugin.service";

    /**
     * The Class object is resolved once through classForName and cached in statisticsManagerClass,
     * which getInstance also uses as its lock.
     */
    private static Category logger = Category.getInstance(StatisticsManager.statisticsManagerClass == null ? (statisticsManagerClass = classForName("neo.client.faker.StatisticsManager")) : StatisticsManager.statisticsManagerClass);

    /**
     * Type markers placed in the second element of each query and response row; updateStats uses
     * them to route each returned row to the article or section cache.
     */
    public final static String ARTICLE = "article";
    public final static String SECTION = "section";
    private final static String RESPONSE = "response";
    private final static String QUERY = "query";

    /** position of hits in returned statistics*/    
    public final static int HITS = 2;
    /** position of hits delta in returned statistics*/    
    public final static int HITS_DELTA = 3;
    /** position of total hits in returned statistics*/    
    public final static int TOTAL_HITS = 4;
    /** position of total hits delta in returned statistics*/    
    public final static int TOTAL_HITS_DELTA = 5;
    /** position of url in returned statistics*/    
    public final static int URL = 6;
    /** position of from in returned statistics*/    
    public final static int FROM = 7;
    /** position of to in returned statistics*/    
    public final static int TO = 8;    
    
    private static int test = 1;

    /**
     * Volatile so the unlocked null test in getInstance sees a fully built instance.
     */
    private static volatile StatisticsManager statManager;
    /**
     * Stays false if the plugin check throws; the constructor only logs that case.
     */
    boolean isInstalled = false;
    /**
     * Keyed by section id; each value is an ArrayList of the listeners for that section.
     */
    private TIntObjectHashMap statListeners;
    /**
     * Section id (Integer) to the latest section row returned for it.
     */
    private Map sectionStats;
    /**
     * Section id (Integer) to a map from article id string to that article's latest row.
     */
    private Map articleStats;
    private RIOSession session;

    static Class statisticsManagerClass;

    private StatisticsManager(RIOSession session) {
        this.session = session;
        try {
            isInstalled = session.isPluginAvailable(STATISTICS_PLUGIN);
        } catch (Exception e) {
            logger.error("error when checking statistics");
        }
        if (isInstalled) {
            logger.info("Statistics is installed");
        }

        statListeners = new TIntObjectHashMap();
        sectionStats = new HashMap();
        articleStats = new HashMap();
    }

    public static StatisticsManager getInstance(RIOSession session) {
        // Double-checked creation: the lock is taken only while no instance exists, and the second
        // null test stops two threads that both passed the first test from building two managers.
        // Only the call that creates the instance uses its session argument; later calls get the
        // same manager whatever session they pass.
        if (statManager == null) {

            Class c = statisticsManagerClass == null ? (statisticsManagerClass = classForName("neo.client.faker.StatisticsManager")) : statisticsManagerClass;
            synchronized (c) {
                if (statManager == null) {
                    statManager = new StatisticsManager(session);
                }
            }
        }

        return statManager;
    }

    public boolean isStatisticsInstalled(){
        return isInstalled;
    }
    
    public void refreshStatistics(Collection articleIds, int sectionId, int ownerPubId) {
        Map serverMap = new HashMap();
        String pubId = "" + ownerPubId;
        Iterator it = articleIds.iterator();

        // Example: ids [10, 11], section 5 and publication 1 give rows {"5","section","1"},
        // {"10","article","1"}, {"11","article","1"}, with the section row always first.
        Collection params = new ArrayList();

        String[] secParam = {"" + sectionId, SECTION, pubId};
        params.add(secParam);

        while (it.hasNext()) {
            // Each element must be an Integer; any other type throws ClassCastException here,
            // outside the try below, so it reaches the caller.
            String id = "" + ((Integer) it.next()).intValue();
            String[] param = {id, ARTICLE, pubId};
            params.add(param);
        }
        serverMap.put(QUERY, params);

        // A failing server call is logged and skips both the cache update and the listener
        // notification; when the call returns, listeners are notified even if the reply held no
        // rows.
        try {
            Map fromServer = session.handlePluginService(STATISTICS_PLUGIN_SERVICE, serverMap);
            updateStats(fromServer, sectionId);
            fireStatisticsUpdated(sectionId);
        } catch (Exception e) {
            logger.error("Error when getting stats", e);
        }
    }

    private void updateStats(Map fromServer, int sectionId) {
        if (fromServer == null) {
            return;
        }
        Integer key = new Integer(sectionId);

        // Rows are merged: articles absent from this reply keep their earlier rows, a new section
        // row replaces the old one, and rows of any other type are ignored.
        if (fromServer.containsKey(RESPONSE)) {
            Collection coll = (Collection) fromServer.get(RESPONSE);
            Iterator it = coll.iterator();

            Map articleMap = (Map) articleStats.get(key);
            if (articleMap == null) {
                articleMap = new HashMap();
                articleStats.put(key, articleMap);
            }

            while (it.hasNext()) {
                String[] entry = (String[]) it.next();
                if (entry[1].equals(ARTICLE)) {
                    // entry[0] is the article id string, the same form getStatisticsAttribute
                    // builds from its int argument.
                    articleMap.put(entry[0], entry);
                } else if (entry[1].equals(SECTION)) {
                    sectionStats.put(key, entry);
                }
            }
        }

    }

    /**
     * The same listener may be added twice and is then notified twice per update.
     */
    public void addStatisticsListener(StatisticsListener listener, int sectionId) {
        if (!statListeners.containsKey(sectionId)) {
            statListeners.put(sectionId, new ArrayList());
        }
        ((Collection) statListeners.get(sectionId)).add(listener);
    }

    public void removeStatisticsListener(StatisticsListener listener, int sectionId) {
        if (!statListeners.containsKey(sectionId)) {
            return;
        }
        ((Collection) statListeners.get(sectionId)).remove(listener);
        if (((Collection) statListeners.get(sectionId)).size() == 0) {
            statListeners.remove(sectionId);
        }
    }

    private void fireStatisticsUpdated(int sectionId) {
        if (statListeners.containsKey(sectionId)) {
            Collection c = (Collection) statListeners.get(sectionId);
            Iterator it = c.iterator();
            while (it.hasNext()) {
                StatisticsListener listener = (StatisticsListener) it.next();
                listener.statisticsUpdated();
            }
        }
    }

    /**
     * Returns "" when the section or article has no row or the column is null; an attribute index
     * beyond the row length throws ArrayIndexOutOfBoundsException.
     */
    public String getStatisticsAttribute(int sectionid, int articleId, int attribute) {
        Integer key = new Integer(sectionid);
        Map m = (Map) articleStats.get(key);
        if (m != null) {
            String[] entry = (String[]) m.get(articleId + "");
            if (entry == null || entry[attribute] == null) {
                return "";
            } else {
                return entry[attribute];
            }
        }
        return "";
    }

    public String getSectionStatAttribute(int sectionid, int attribute) {
        Integer key = new Integer(sectionid);

        String[] entry = (String[]) sectionStats.get(key);
        if (entry == null || entry[attribute] == null) {
            return "";
        } else {
            return entry[attribute];
        }
    }

    private Map getFakeServerResponse(Map m) {
        Map response = new HashMap();
        Collection coll = new ArrayList();

        Collection params = (Collection) m.get(QUERY);
        Iterator it = params.iterator();
        while (it.hasNext()) {
            String[] param = (String[]) it.next();
            String t = test + "";
            test++;
            String[] newPar = {param[0], param[1], t, t, t, t, "http://www.newspaper-one.example/"};
            if (param[1].equalsIgnoreCase(SECTION)) {
                newPar[6] = "http://www.newspaper-two.example/";
            }
            coll.add(newPar);
        }
        response.put(RESPONSE, coll);

        return response;
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, so the failure surfaces as an
     * Error from static initialization or getInstance.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
