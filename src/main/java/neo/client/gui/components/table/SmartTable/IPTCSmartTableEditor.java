package neo.client.gui.components.table.SmartTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import neo.client.gui.components.ioswing.IOJTextField;

/**
 * Text editor for the value cells of the IPTC tables. The cell's current text is selected when
 * editing starts, so typing replaces it; the value goes to the table's model, whose configurator
 * stores it in the row.
 */
public class IPTCSmartTableEditor extends DefaultCellEditor {

	public IPTCSmartTableEditor() {
		super(new IOJTextField());
		editorComponent.setBorder(new LineBorder(Color.black));
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		field.selectAll();
		return field;
	}
}
