package neo.client.gui.components.ioswing;

import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the client's table models. The table sorters sort the list that getData returns in
 * place, so a model that can be sorted returns its live row list there.
 */
public abstract class IOAbstractTableModel extends AbstractTableModel {

	/**
	 * A model that is not sorted keeps this empty list, so sorting it changes nothing.
	 */
	public List getData() {
		return Collections.EMPTY_LIST;
	}

	/**
	 * The class of the column's value in the first row, so that the renderers and editors the
	 * tables set per class (priority numbers, check boxes, statistics) take that column.
	 */
	public Class getColumnClass(int column) {
		Object value = getRowCount() > 0 ? getValueAt(0, column) : null;
		return value == null ? Object.class : value.getClass();
	}
}
