package neo.client.gui.components.table.SmartTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import neo.client.gui.components.table.WorkdeskSmartTableModel;

/**
 * Sorts the table when a header is clicked: the first click on a column sorts it ascending, the
 * next descending, and so on. The renderer shows the column pressed while the button is held.
 * Only a WorkdeskSmartTableModel can be sorted; other models just show the arrow.
 */
public class HeaderListener extends MouseAdapter {

	private JTableHeader header;
	private SortButtonRenderer renderer;

	public HeaderListener(JTableHeader header, SortButtonRenderer renderer) {
		this.header = header;
		this.renderer = renderer;
	}

	public void mousePressed(MouseEvent e) {
		int col = header.columnAtPoint(e.getPoint());
		if (col < 0) {
			return;
		}
		int modelColumn = header.getTable().convertColumnIndexToModel(col);
		renderer.setPressedColumn(modelColumn);
		renderer.setSelectedColumn(modelColumn);
		header.repaint();
		if (header.getTable().isEditing()) {
			header.getTable().getCellEditor().stopCellEditing();
		}
		TableModel model = header.getTable().getModel();
		if (model instanceof WorkdeskSmartTableModel) {
			((WorkdeskSmartTableModel) model).sortByColumn(modelColumn,
					renderer.getState(modelColumn) == SortButtonRenderer.UP);
		}
	}

	public void mouseReleased(MouseEvent e) {
		renderer.setPressedColumn(-1);
		header.repaint();
	}
}
