/*
 * Fetches category trees from the current RIO client API, wraps each returned map in an
 * ECSCategory, and stores the result in a HashMap for each kind of lookup, keyed by values built
 * from the arguments. These caches last until clearCache replaces them; the expanded-path map
 * survives clearCache. getCategory searches the root lists of each publication, loading them on
 * demand, for a descendant with the given id. Nothing here is synchronized.
 */
package neo.client.managers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.ECSCategory;
import neo.xredsys.rio.RIOObjectMap;

import org.apache.log4j.Category;

public class CategoryManagerImpl  implements CategoryManager {

	private static Category logger = Category.getInstance(CategoryManagerImpl.class);

	/**
	 * treesByRoot, treesBySource and treesByPath are created on first lookup or by clearCache;
	 * treesByPubId and expanded are created in initialize.
	 */
	private HashMap treesByRoot;
	private HashMap treesBySource;
	private HashMap treesByPath;
	private HashMap treesByPubId;
	private HashMap rootsByPubId;
	private HashMap expanded;
	
	//protected constructor
	protected CategoryManagerImpl() {
		super();
		initialize();
	}
	
	private void initialize() {
		treesByPubId = new HashMap();
		expanded = new HashMap();
	}
	
	/**
	 * get a collection of roots with pubId
	 * @throws Exception
	 */
	public Collection getCategoryTrees(int pubId) throws Exception {
		Integer key = new Integer(pubId);
		
		// Only a successful load is stored; a failure throws before put, so the next call asks the
		// server again.
		if (!treesByPubId.containsKey(key)) {
			
			Map map = GUIConverter.getInstance().getCurrentRIOClientAPI().getCategoryRoots();
			if (logger.isDebugEnabled()) logger.debug("category-root map size: "+map.size());
			
			// The roots map is keyed by Integer publication id; with no entry for pubId, coll is
			// null and iterator() throws a NullPointerException to the caller.
			Collection coll = (Collection)map.get(new Integer(pubId));					
			Iterator iter = coll.iterator();
			ArrayList categories = new ArrayList();
			
			while (iter.hasNext()) {
				RIOObjectMap item = (RIOObjectMap)iter.next();
				ECSCategory cat = new ECSCategory(item);
				categories.add(cat);
			}
			treesByPubId.put(key, categories);
		}
		
		return (Collection)treesByPubId.get(key);
	}
	
	/**
	 * This overload caches nothing and returns null on any failure instead of propagating it.
	 */
	public ECSCategory getCategoryTree(int rootId) throws Exception {
		
		try {
			RIOObjectMap tmpMap = GUIConverter.getInstance().getCurrentRIOClientAPI().getCategoryTree(rootId);
			return new ECSCategory(tmpMap); 
		} catch (Exception ex) {
			return null;
		}
	}
	
	public ECSCategory getCategoryTree(int categoryRootId, int pubId) throws Exception {
		ECSCategory tree;
		
		if (treesByRoot == null)
			treesByRoot = new HashMap();
		
		// Example key: root 5 in publication 2 gives "5_2".
		String key = ""+ categoryRootId+"_"+pubId;
		if (treesByRoot.containsKey(key))
			return (ECSCategory)treesByRoot.get(key);
		
		try {
			RIOObjectMap tmpMap = GUIConverter.getInstance().getCurrentRIOClientAPI().getCategoryTree(categoryRootId, pubId);
			tree = new ECSCategory(tmpMap); 
			treesByRoot.put(key, tree);
			return tree;
		} catch (Exception ex) {
			if (logger.isDebugEnabled()) logger.debug("Error getting categories", ex);
			// Logged only at debug level and rethrown; nothing is cached, so a later call retries.
			throw ex;
		}
	}
	
	public ECSCategory getCategoryTree(String path, String separator, int pubId) throws Exception {
		ECSCategory tree;
		
		if (treesByPath == null)
			treesByPath = new HashMap();
		
		// The key is pubId directly followed by path, e.g. 3 and "news/sport" give "3news/sport";
		// separator is not part of the key.
		String key = pubId+path;
		if (treesByPath.containsKey(key))
			return (ECSCategory)treesByPath.get(key);
		
		try {
			RIOObjectMap tmpMap = GUIConverter.getInstance().getCurrentRIOClientAPI().getCategoryTree(path, separator, pubId);
			tree = new ECSCategory(tmpMap); 
			treesByPath.put(key, tree);
			return tree;
		} catch (Exception ex) {
			if (logger.isDebugEnabled()) logger.debug("Error getting categories", ex);
			throw ex;
		}
	}
	
	public ECSCategory getCategoryTreeBySource(String source, String sourceId, int pubId) throws Exception {
		ECSCategory tree;
		
		if (treesBySource == null)
			treesBySource = new HashMap();
		
		// Example key: source "feed", id "7" and publication 2 give "feed72".
		String key = source+sourceId+pubId;
		if (treesBySource.containsKey(key))
			return (ECSCategory)treesBySource.get(key);
		
		try {
			RIOObjectMap tmpMap = GUIConverter.getInstance().getCurrentRIOClientAPI().getCategoryTreeBySource(source, sourceId, pubId);
			tree = new ECSCategory(tmpMap); 
			treesBySource.put(key, tree);
			return tree;
		} catch (Exception ex) {
			if (logger.isDebugEnabled()) logger.debug("Error getting categories", ex);
			throw ex;
		}
	}

	
	/**
	 * Replaces the four tree caches with empty maps; expanded paths are kept.
	 */
	public void clearCache() {
		treesByPath = new HashMap();
		treesByRoot = new HashMap();
		treesBySource = new HashMap();
		treesByPubId = new HashMap();
	}

	public ECSCategory getCategory(Integer id){
		// Publications are searched in getPubIds order, and the first match is returned.
		Integer [] pubIds = AbstractManagerFactory.getDefaultPuclicationManager().getPubIds();
		for (int i = 0; i < pubIds.length; i++) {
			try {
				Collection categories = getCategoryTrees(pubIds[i]);
				Iterator it=categories.iterator();
				while (it.hasNext()) {
					ECSCategory cat = (ECSCategory)it.next();
					// On a hit getChild runs twice, and the second result is returned.
					if (cat.getChild(cat, id.intValue()) != null)
						return cat.getChild(cat, id.intValue());
				}
			}
			catch (Exception ex) {
				// A publication whose roots cannot be loaded is logged and skipped, so the search
				// goes on with the next one.
				logger.warn("Could not get category with id: "+id.intValue());
			}
		}
		return null;
	}

	public void setExpandedPaths(String articleType, int catRootId, Collection paths) {
		// set and get build the same key, e.g. type "story" and root 4 give "story_4";
		// getExpandePaths returns null for a key never set.
		String key = articleType+"_"+catRootId;
		expanded.put(key, paths);
	}

	public Collection getExpandePaths(String articleType, int catRootId) {
		String key = articleType+"_"+catRootId;
		return (Collection)expanded.get(key);
	}

}
