/*
 * Describes a search query as pairs of getters and setters: search string, nodes to search and to
 * exclude with a sub-node flag, types, states, a date range, a live flag, sort field and
 * direction, a row limit, an id, and free-form named parameters. An engine reads whichever
 * properties it supports, as DummySearchEngine reads only the "resultsPrPage" parameter and the
 * descending-sort flag.
 */
package neo.xredsys.content.search;

import java.util.Date;

public interface Expression {
	
	public void setId(int pId);
	public int getId();
	
	public void setMaxSearchRows(int maxSearchRows);
	public int getMaxSearchRows();
	
	public void setSearchString(String searchString);
	
	public String getSearchString();
	
	public void setNodes(int[] nodes);
	
	public int[] getNodes();
 
  public void setSearchSubNodes(boolean searchSubNodes);
  
  public boolean getSearchSubNodes();

  public void setExcludedNodes(int[] excludedNodes);
  
  public int[] getExcludedNodes();
  
	public void setTypes(String[] types);
	
	public String[] getTypes();
	
	public void setStates(String[] states);
	
	public String[] getStates();
	
	public void setFromDate(Date fromDate);
	
	public Date getFromDate();
	
	public void setToDate(Date toDate);

	public Date getToDate();
	
	public void setLive(boolean pLive);
	
	public boolean getLive();
	
	public void setSort(String pSort);
	
	public String getSort();
	
	public void setDescendingSort(boolean pSort);
	
	public boolean getDescendingSort();
	
	/**
	 * Named parameters carry engine-specific options that have no typed property here.
	 */
	public void setParameter(String name,Object value);
	public Object getParameter(String name);
	
}
