package neo.client.gui.components.table;

import java.util.ArrayList;

import neo.client.gui.taskContainer.WebdeskInterface;

/**
 * Indexes come in two kinds: model positions and web desk positions. getAllRelations returns a
 * model index, while getWebRelativeIndex takes a web desk index and gives the position among web
 * relations.
 */
public interface WebdeskTableInterface extends SectionTablesInterface {
	/**
	 * Function returns all webdesk relations starting from the actual index.
	 * This means that the relation object is used to decide if the relation
	 * should be used.
	 * @param addToList
	 * @param modelIndex
	 * @param useInvisible
	 * @return finalIndex (in model —> not webdesk)
	 */
	public int getAllRelations(ArrayList addToList, int modelIndex, boolean useInvisible);

	/**
	 * Returns true if a relation can be added. During copying and pasting the 
	 * start/end time of an object is important
	 * @param minuteDiff
	 * @return boolean
	 */
	public boolean validIntervall(int minuteDiff);
	
	

	/**
	 * Adds a webdesk relation at index. starting is 0
	 * @param r
	 * @param index
	 */
	public void addRow(WebdeskInterface r, int index);
	/**
	 * Returns the position of a web relation relative to others 
	 * @param webDeskIndex
	 * @return	the index
	 */
	public int getWebRelativeIndex(int webDeskIndex);

}
