package neo.client.gui.components.table.SmartTable;

import java.util.Collections;

import neo.client.gui.components.ioswing.IOAbstractTableModel;

/**
 * This class simplifies sorting tables. Abstract. <br>
 * Don't think too much about this, you won't need to configure it...
 */
public abstract class AbstractTableSorter {

	/** the the datamodel which will be sorted using this class. it is needed for
	 * sorting. */
	IOAbstractTableModel model;
	
	/**
	 * @param model the data model which will be sorted using this class.
	 */
	public AbstractTableSorter(IOAbstractTableModel model) {
			this.model=model;
	}
	
	/**
	 * @param col the column of the data.
	 * @return return the comparator which shall be used to sort the table model.
	 */
	public abstract AbstractComparator getComparator(int col);

	/**
	 * Sorts the table, using the Comparator for the specified column.
	 * What is happening here in detail?<ol>
	 *      <li>This function looks up the comparator to the
	 *          column.</li>
	 *      <li>If there is one, it sets the property for the comparator
	 *          to sort ascending or descending</li>
	 *      <li>Then it calls the java.util.Collections.sort(list,comparator)
	 *          which sorts all elements in the data of the model using
	 *          the compare function of the comparator.</li>
	 * </ol>
	 *
	 * @param col the column which shall be sorted.
	 * @param ascending if the sorting should be ascending or descending.
	 */
	public void sort(int col,boolean ascending) {
		// A null comparator marks the column as not sortable, and the model data is then left
		// unchanged.
		AbstractComparator comp=getComparator(col);
		if (comp!=null) {
			comp.setAscending(ascending);
			// The model's list is sorted in place. Collections.sort is stable, so rows that
			// compare as equal keep their relative order.
			Collections.sort(model.getData(),comp);
		}
	}
}
