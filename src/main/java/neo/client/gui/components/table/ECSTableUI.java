package neo.client.gui.components.table;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Table UI of the client's tables. The client's tables start drags of their selected rows
 * themselves, so pressing the mouse on a row that is already selected keeps a selection of several
 * rows; the press selects that row alone only when the button is released without a drag.
 */
public class ECSTableUI extends BasicTableUI {

	protected MouseInputListener createMouseInputListener() {
		return new DragKeepsSelection(super.createMouseInputListener());
	}

	private class DragKeepsSelection implements MouseInputListener {
		private MouseInputListener basic;
		/** The press waiting for its release, or null. */
		private MouseEvent deferred;
		/** Set when the mouse moved with the button held after a deferred press. */
		private boolean dragged;

		DragKeepsSelection(MouseInputListener basic) {
			this.basic = basic;
		}

		public void mousePressed(MouseEvent e) {
			deferred = null;
			dragged = false;
			int row = table.rowAtPoint(e.getPoint());
			if (SwingUtilities.isLeftMouseButton(e) && !e.isShiftDown() && !e.isControlDown() && !e.isMetaDown() && row >= 0
					&& table.isRowSelected(row) && table.getSelectedRowCount() > 1) {
				deferred = e;
				table.requestFocus();
				return;
			}
			basic.mousePressed(e);
		}

		public void mouseReleased(MouseEvent e) {
			if (deferred != null) {
				if (!dragged) {
					basic.mousePressed(deferred);
				}
				deferred = null;
			}
			basic.mouseReleased(e);
		}

		/**
		 * A drag after a deferred press belongs to the drag of the selected rows, not to the
		 * selection.
		 */
		public void mouseDragged(MouseEvent e) {
			if (deferred != null) {
				dragged = true;
				return;
			}
			basic.mouseDragged(e);
		}

		public void mouseClicked(MouseEvent e) {
			basic.mouseClicked(e);
		}

		public void mouseEntered(MouseEvent e) {
			basic.mouseEntered(e);
		}

		public void mouseExited(MouseEvent e) {
			basic.mouseExited(e);
		}

		public void mouseMoved(MouseEvent e) {
			basic.mouseMoved(e);
		}
	}
}
