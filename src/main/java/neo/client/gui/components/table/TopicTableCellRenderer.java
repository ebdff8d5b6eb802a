/*
 * Renders each cell as a new opaque label holding the cell's String value: white with black text,
 * or white text on a selection colour, switched to a second colour when the table lacks focus and
 * given a yellow border on the focused cell; inside a TopicTable, text turns red for rows that
 * checkState rejects or template cells that allowdTemplate rejects.
 */
package neo.client.gui.components.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import neo.client.gui.components.ioswing.IOJLabel;

public class TopicTableCellRenderer implements TableCellRenderer {

    private Color selectedNotFocus;
    private Color selectedFocus= new Color(533611);

    public TopicTableCellRenderer() {
        super();
        selectedNotFocus = new Color(4342082);
    }
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        IOJLabel label = new IOJLabel((String) value);
        label.setOpaque(true);
        label.setBackground(Color.white);
        if (isSelected) {
            label.setBackground(this.selectedFocus);
            if (hasFocus) {
                label.setBorder(BorderFactory.createLineBorder(Color.yellow, 1));
            }
            // Runs after the background is set above, so a table without focus overrides the
            // focused selection colour.
            if (!table.hasFocus()) {
                label.setBackground(this.selectedNotFocus);
            }
            label.setForeground(Color.white);
        } else {
            label.setForeground(Color.black);
        }
        // Other tables get no published-state or template colouring.
        if (table instanceof TopicTable == false) {
            return label;
        }
        if (!((TopicTable)table).checkState(row)) {
            label.setForeground(Color.red);
        }
        TopicTable table1 = (TopicTable)table;
        // Column 1 is TopicTable.TEMPLATE; when the table has no group or template manager,
        // allowdTemplate accepts everything, so no red appears.
        if (column == 1 && !((TopicTable)table).allowdTemplate((String) value, row)) {
            label.setForeground(Color.red);
        }
        return label;
    }
}
