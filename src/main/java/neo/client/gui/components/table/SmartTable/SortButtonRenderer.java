package neo.client.gui.components.table.SmartTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer drawing each column as a button. The column the table is sorted by shows an
 * arrow: up for ascending, down for descending. HeaderListener sets the state on clicks.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {

	public static final int NONE = 0;
	public static final int DOWN = 1;
	public static final int UP = 2;

	/** Model column (Integer) to state; only the sorted column has an entry. */
	private HashMap state = new HashMap();
	/** Model column shown pressed while the mouse is held on it, -1 for none. */
	private int pushedColumn = -1;

	public SortButtonRenderer() {
		setHorizontalTextPosition(SwingConstants.LEFT);
		setMargin(new java.awt.Insets(0, 2, 0, 2));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		setText(value == null ? "" : value.toString());
		int modelColumn = table.convertColumnIndexToModel(column);
		getModel().setPressed(modelColumn == pushedColumn);
		getModel().setArmed(modelColumn == pushedColumn);
		int s = getState(modelColumn);
		setIcon(s == NONE ? null : new Arrow(s == UP));
		return this;
	}

	public void setPressedColumn(int modelColumn) {
		pushedColumn = modelColumn;
	}

	/**
	 * Makes the column the sorted one: a column that was not sorted starts ascending, a sorted
	 * column switches between ascending and descending. Any other column loses its arrow.
	 */
	public void setSelectedColumn(int modelColumn) {
		int s = getState(modelColumn) == UP ? DOWN : UP;
		state.clear();
		state.put(new Integer(modelColumn), new Integer(s));
	}

	public int getState(int modelColumn) {
		Integer s = (Integer) state.get(new Integer(modelColumn));
		return s == null ? NONE : s.intValue();
	}

	/**
	 * Small filled triangle beside the header text.
	 */
	private static class Arrow implements Icon {
		private boolean up;

		Arrow(boolean up) {
			this.up = up;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(Color.darkGray);
			int[] xs = { x, x + 8, x + 4 };
			int[] ys = up ? new int[] { y + 6, y + 6, y + 1 } : new int[] { y + 1, y + 1, y + 6 };
			g.fillPolygon(xs, ys, 3);
		}

		public int getIconWidth() {
			return 9;
		}

		public int getIconHeight() {
			return 7;
		}
	}
}
