package neo.client.gui.components.table.SmartTable;

import java.util.Comparator;

/**
 * This class is the abstract superclass for all comparators for iobjects.
 * It misses a compare method, nothing else.
 */
abstract class AbstractComparator implements Comparator {
	/** which Column is displayed for this comparator? */
	int col;
	/** is it sorted ascending or descending? */
	boolean ascending;
	
	/**
	 * Creates a new AbstractComparator which sorts the SmartTable model at colummn col.
	 *
	 * @param col the column in which this comparator sorts.
	 */
	public AbstractComparator(int col) {
		this.col=col;
	}
		
	/**
	 * Set if the comparator sorts ascending or descending.
	 *
	 * @param asc if set to true it sorts ascending. If set to false, it sorts descending.
	 */
	public void setAscending(boolean asc) {
		// Subclasses read this flag in compare, so it has to be set before each sort;
		// AbstractTableSorter.sort sets it on every call.
		ascending=asc;
	}
}
