package neo.client.gui.util;

import javax.swing.JComponent;

public interface SearchResult {

	public void setJComponent(JComponent comp);
	public Object get(int index);
	
	/**
	 * return a object array with the search results. 
	 */
	public Object[] getAll();
	public int size();
	/**
	 * Tells whether the result at the given index is held locally.
	 */
	public boolean isLocally(int index);
}
