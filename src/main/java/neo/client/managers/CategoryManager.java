/*
 * Declares lookups of category trees by publication, root id, path or source, cache clearing,
 * search for one category by id, and storage of expanded paths per article type and root.
 */
package neo.client.managers;

import java.util.Collection;

import neo.client.gui.ioObjects.ECSCategory;

public interface CategoryManager {

	public Collection getCategoryTrees(int pubId) throws Exception; 
	
	public ECSCategory getCategoryTree(int rootId) throws Exception; 
	
	public ECSCategory getCategoryTree(int categoryRootId, int pubId) throws Exception;
		
	public ECSCategory getCategoryTree(String path, String separator, int pubId) throws Exception;
	
	public ECSCategory getCategoryTreeBySource(String source, String sourceId, int pubId) throws Exception;
	

	public void clearCache();

	public ECSCategory getCategory(Integer id);

	public void setExpandedPaths(String articleType, int catRootId, Collection paths);

	public Collection getExpandePaths(String articleType, int catRootId);
	
}
