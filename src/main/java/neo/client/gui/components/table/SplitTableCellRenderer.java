/*
 * Renderer for SplitTable that colours each cell by selection, by focus, and by whether its row
 * lies above or below the table's separator. Each call builds a new IOJLabel holding the value's
 * text. setColors writes the chosen foreground, background and border into shared fields, which
 * the caller reads right afterwards.
 */
package neo.client.gui.components.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

import neo.client.gui.components.ioswing.IOJLabel;

public class SplitTableCellRenderer implements TableCellRenderer {

    protected Color selectedForegroundAbove = Color.black;

    protected Color selectedBackgroundAbove = Color.blue;

    protected Color deselectedForegroundAbove = Color.black;

    protected Color deselectedBackgroundAbove = Color.white;

    protected Color selectedForegroundBelow = Color.red;

    protected Color selectedBackgroundBelow = Color.blue;

    protected Color deselectedForegroundBelow = Color.darkGray;

    protected Color deselectedBackgroundBelow = Color.lightGray;

    protected Border selectedBorderAbove = new LineBorder(selectedBackgroundAbove);

    protected Border selectedBorderBelow = new LineBorder(selectedBackgroundBelow);

    protected Border deselectedBorder = null;

    protected Border focusBorderAbove = new LineBorder(selectedBackgroundAbove);

    protected Border focusBorderBelow = new LineBorder(selectedBackgroundBelow);

    protected Border border = null;

    protected Color foreground = null;

    protected Color background = null;

    protected SplitTable splittable;

	public SplitTableCellRenderer(SplitTable splittable) {
		this.splittable = splittable;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		IOJLabel  label = new IOJLabel();

		setColors(isSelected, hasFocus, row);
		// toString is called on the value directly, so a null cell value throws
		// NullPointerException here.
		label.setText(value.toString());
		label.setForeground(foreground);
		label.setBackground(background);
		label.setBorder(border);

		return label;
    }

    /**
     * A row counts as above when its index is less than the separator. With a separator of 3, rows
     * 0 to 2 are above and rows from 3 on are below.
     */
    protected void setColors(boolean isSelected, boolean hasFocus, int row) {
		if (isSelected) {
			if (row < splittable.getSeperator()) {
				foreground = selectedForegroundAbove;
				background = selectedBackgroundAbove;
			}
			else {
				foreground = selectedForegroundBelow;
				background = selectedBackgroundBelow;
			}
			// Focused cells and cells that are only selected both get a line border in their
			// band's selected background colour. With the shown defaults, the two borders look the
			// same.
			if (hasFocus)
				if (row < splittable.getSeperator() ) border = focusBorderAbove;
				else border = focusBorderBelow;
			else
				if (row < splittable.getSeperator() ) border = selectedBorderAbove;
				else border = selectedBorderBelow;
		}
		else {
			if (row < splittable.getSeperator() ) {
				foreground = deselectedForegroundAbove;
				background = deselectedBackgroundAbove;
			}
			else {
				foreground = deselectedForegroundBelow;
				background = deselectedBackgroundBelow;
			}
			// Unselected cells have no border by default.
			border = deselectedBorder;
		}
    }
}
