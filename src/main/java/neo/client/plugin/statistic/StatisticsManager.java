/*
 * Lazily created singleton that asks the statistics plugin service for figures on a section and
 * its articles, stores the answers per section id, and notifies listeners registered for that
 * section. A refresh builds one query row per item, sends them through PluginManager, merges the
 * response rows into the section and article maps, then fires that section's listeners on the
 * calling thread. Readers then pull single fields out of the stored rows by index.
 */
package neo.client.plugin.statistic;

import gnu.trove.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightSection;
import neo.client.plugin.PluginManager;
import neo.client.plugin.PluginManagerImpl;

import org.apache.log4j.Category;

public class StatisticsManager {
	
	public static final String STATISTICS_PLUGIN="eae-plugin";
	public static final String STATISTICS_PLUGIN_SERVICE="eae-plugin.service";
	private static Category logger = Category.getInstance(StatisticsManager.statisticsManagerClass==null? 
			(statisticsManagerClass=StatisticsManager.loadClass("neo.client.plugin.statistic.StatisticsManager")):
		StatisticsManager.statisticsManagerClass);

	public static final String ARTICLE = "article";
	public static final String SECTION = "section";
	private static final String RESPONSE= "response";
	private static final String QUERY= "query";
	/**
	 * Positions in each stored String[] row; index 0 holds the item id and index 1 its kind,
	 * ARTICLE or SECTION.
	 */
	public static final int HITS=2;
	public static final int HITS_DELTA=3;
	public static final int TOTAL_HITS=4;
	public static final int TOTAL_HITS_DELTA=5;
	public static final int URL=6;
	public static final int FROM=7;
	public static final int TO=8;
	boolean isInstalled=false;
	private static int test=1;
	private static StatisticsManager statManager;
	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor asks about installation.
	 */
	private PluginManager pluginManager= PluginManagerImpl.getInstance();
	/**
	 * Maps an int section id to an ArrayList of listeners; a list that becomes empty is removed.
	 */
	private TIntObjectHashMap statListeners;
	/**
	 * sectionStats holds one row per section id; articleStats holds, per section id, a map from
	 * article id string to that article's row.
	 */
	private Map sectionStats;
	private Map articleStats;
	
	private StatisticsManager() {
		// Asked once; the answer stays fixed for the life of the singleton.
		isInstalled=pluginManager.isPluginInstalled(STATISTICS_PLUGIN);
		if(isInstalled) logger.info("Statistics is installed");
		statListeners=new TIntObjectHashMap();
		sectionStats= new HashMap();
		articleStats= new HashMap();

	}

	
	public static StatisticsManager getInstance() {
		if(statManager==null) {
			Class lockClass;
			if(statisticsManagerClass==null) {
            	lockClass=StatisticsManager.loadClass("neo.client.plugin.statistic.StatisticsManager");
                statisticsManagerClass=lockClass;
            } else {
            	lockClass=statisticsManagerClass;
            }
            // Locks on the Class object so only one thread runs the inner check and creation at a
            // time.
            synchronized(lockClass) {
            if(statManager==null) {
            	statManager = new StatisticsManager();
            }
            }   
		}
		return statManager;		
	}
	
	public boolean isStatisticsInstalled() {
		return isInstalled;
	}
	
	/**
	 * articleIds must hold Integer values. For section 5, articles 7 and 9 and publication 2 the
	 * query rows are [5,section,2], [7,article,2], [9,article,2], with the section row always
	 * first.
	 */
	public void refreshStatistics(Collection articleIds, int sectionId, int ownerPubId) {
		Map serverMap = new HashMap();
		String pubId = ""+ownerPubId;
		Iterator it=articleIds.iterator();
		Collection params = new ArrayList();
		String[] secParam = {""+sectionId, SECTION, pubId};
		params.add(secParam);
		while(it.hasNext()){
			String id=((Integer)it.next()).intValue()+ "";
			String[] param = {id, ARTICLE,pubId};
			params.add(param);
		}

		
		serverMap.put(QUERY, params);
		Map fromServer = pluginManager.handlePluginService(STATISTICS_PLUGIN_SERVICE, serverMap);
		updateStats(fromServer, sectionId);
		fireStatisticsUpdated(sectionId);
	}

	/**
	 * Works like the id-based variant, but each article row takes its own publication id from its
	 * LightArticle instead of one shared value.
	 */
	public void refreshStatistics(Collection lightArticles, LightSection section) {
		Map serverMap = new HashMap();
		Iterator it=lightArticles.iterator();
		Collection params = new ArrayList();
		String[] secParam = {""+section.getId(), SECTION, ""+section.getPublicationId()};
		params.add(secParam);
		while(it.hasNext()){
			LightArticle la = (LightArticle)it.next();
			String id= la.getId()+ "";
			String[] param = {id, ARTICLE,la.getPublicationId()+""};
			params.add(param);
		}

		serverMap.put(QUERY, params);
		Map fromServer = pluginManager.handlePluginService(STATISTICS_PLUGIN_SERVICE, serverMap);
		updateStats(fromServer, section.getId());
		fireStatisticsUpdated(section.getId());

	}

	/**
	 * A null map or one without RESPONSE leaves stored data unchanged. Article rows replace
	 * earlier rows with the same id while rows for other articles are kept; the section row
	 * replaces the previous one; rows of any other kind are ignored.
	 */
	private void updateStats(Map fromServer,int sectionId){
		if(fromServer==null) return;
		Integer key = new Integer(sectionId);
		if(fromServer.containsKey(RESPONSE)){
					Collection coll = (Collection)fromServer.get(RESPONSE);
					Iterator it =coll.iterator();
					Map articleMap= (Map)articleStats.get(key);
					if(articleMap == null){ 
						articleMap= new HashMap();
						articleStats.put(key, articleMap);
					}
					while(it.hasNext()){
						String[] entry = (String[])it.next();
						if(entry[1].equals(ARTICLE))articleMap.put(entry[0], entry);
						else if(entry[1].equals(SECTION))sectionStats.put(key, entry);
					}
		}
	}
	
	/**
	 * Adding the same listener twice makes it fire twice; removal takes out one occurrence.
	 */
	public void addStatisticsListener(StatisticsListener listener, int sectionId){
		if(!statListeners.containsKey(sectionId))statListeners.put(sectionId, new ArrayList());
		((Collection)statListeners.get(sectionId)).add(listener);
	}
	
	public void removeStatisticsListener(StatisticsListener listener, int sectionId){
		if(!statListeners.containsKey(sectionId)) return;
		((Collection)statListeners.get(sectionId)).remove(listener);
		if(((Collection)statListeners.get(sectionId)).size()==0)statListeners.remove(sectionId);
		
		
	}

	/**
	 * Listeners run synchronously in registration order on the caller's thread; a listener should
	 * not add or remove listeners for the same section while being notified, since this list is
	 * iterated in place.
	 */
	private void fireStatisticsUpdated(int sectionId){
		if(statListeners.containsKey(sectionId)){
			Collection listenerList =(Collection)statListeners.get(sectionId);
			Iterator it=listenerList.iterator();
			while(it.hasNext()){
				StatisticsListener listener =(StatisticsListener)it.next();
				listener.statisticsUpdated();
			}
		}
	}
	
	/**
	 * Returns "" when the section was never refreshed, the article has no row, or the slot is
	 * null; an attribute index past the row's length throws.
	 */
	public String getStatisticsAttribute(int sectionid, int articleId, int attribute){
		Integer key = new Integer(sectionid);
		Map m = (Map)articleStats.get(key);
		if(m == null) return "";
		String[] entry= (String[])m.get(articleId+"");
		if(entry == null || entry[attribute]==null) return "";
		return entry[attribute];
		
	}	  
	
	/**
	 * Same lookup, applied to the section's own row.
	 */
	public String getSectionStatAttribute(int sectionid, int attribute){
		Integer key = new Integer(sectionid);
		String[] entry= (String[])sectionStats.get(key);
		if(entry == null || entry[attribute]==null) return "";
		return entry[attribute];
		
	}	  

	private Map getFakeServerResponse(Map queryMap){
		Map response = new HashMap();
			Collection coll =new ArrayList();
			Collection params = (Collection)queryMap.get(QUERY);
			Iterator it= params.iterator();
			while(it.hasNext()){
				String[] param = (String[])it.next();
				String t=test+"";
				test++;
				String[] newPar={param[0],param[1],t,t,t,t, "http://www.newspaper-one.example/"};
				if(param[1].equalsIgnoreCase(SECTION)) newPar[URL]= "http://"+"www.newspaper-two.example/";
				coll.add(newPar);
			}
			response.put(RESPONSE, coll);
		return response;
	}
	
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	static Class statisticsManagerClass;
}
