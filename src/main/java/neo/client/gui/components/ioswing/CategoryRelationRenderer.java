/*
 * Renders list cells with one reused opaque label that shows the value's text and, for ECSCategory
 * values, the category's tooltip. Selected cells get white text on col_selected when the cell has
 * focus and on col_notselected otherwise; unselected cells are black on white.
 */
package neo.client.gui.components.ioswing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import neo.client.gui.ioObjects.ECSCategory;

/**
 * Render Entrys for CategoryRelation-Listboxes so that the currently selected one
 * is displayed as a selected one.
 */
public class CategoryRelationRenderer extends JLabel implements ListCellRenderer {
	private static Color col_selected = new Color(0x08246B);
	private static Color col_notselected = new Color(0x424142);

	public CategoryRelationRenderer() {
		super();
		// Without opacity the label would not paint the background colour set for each cell.
		setOpaque(true);
	}

	public Component getListCellRendererComponent (
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus) {

		// A null value throws NullPointerException here.
		setText(value.toString());

		if (value instanceof ECSCategory) {
			setToolTipText (((ECSCategory) value).getTooltip());
		}
		else {
			// The same label draws every cell, so the tooltip must be cleared or the previous
			// category's tooltip would remain.
			setToolTipText(null);
		}

		if (cellHasFocus) {
			setBackground(isSelected ? col_selected : Color.white);
		}
		else {
			setBackground(isSelected ? col_notselected : Color.white);
		}

		setForeground(isSelected ? Color.white : Color.black);
		return this;
	}
}
