/*
 * Administrative operations matching those of IndexerAdmin, but without checked exceptions or
 * status getters.
 */
package neo.xredsys.content.search;

public interface LucyAdmin {
	
	public void init();
	public void indexing(int state);
	public void reindex(int[] ids);
	public void reindexAll();
	public void enableEvents(int pubId, boolean enable);
	public void enableAllEvents(boolean enable);
	public void optimize();
	
}
