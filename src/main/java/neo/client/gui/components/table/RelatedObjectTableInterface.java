/*
 * Row-based access to values, editability and valid states for a table of related objects.
 */
package neo.client.gui.components.table;

import java.util.ArrayList;

public interface RelatedObjectTableInterface
{
	public boolean isCellEditable(int row);

	public void setValue(int row, Object value);

	public Object getValueAt(int row);

	public ArrayList getValidStates(int row);
}
