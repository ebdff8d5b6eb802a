/*
 * Renders section search cells as labels and picks the text, alignment or icon from the value's
 * type.
 */
package neo.client.gui.components.table;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

public class SectionSearchCellRenderer extends SmartTableCellRenderer {
    private Color color1;
    private Color color2;


    public SectionSearchCellRenderer(int theNumberOfRows, Color col1, Color col2) {
        super(theNumberOfRows, col1, col2);
    }

    /**
     * Returns the <code>JComponent</code> (<code>JLabel</code>) to display
     *
     * @param value the Text or Image to displays
     */
    public JComponent setCell(Object value) {
        IOJLabel label = new IOJLabel();
        String val = "";
        // A string too wide for its column is cut from the left one character at a time and
        // prefixed with an ellipsis until the label fits or the text runs out. Example: a too-wide
        // abcdef becomes ...bcdef, then ...cdef, and so on. If nothing fits, only the ellipsis
        // remains.
        if (value instanceof String) {
            // Format in case of String by using part of toString();
            val = value.toString();
            label.setText(val);
            String text = label.getText();
            while (text.length() > 0
                    && label.getPreferredSize().width > table.getColumnModel().getColumn(column).getWidth()) {
                text = text.substring(1);
                label.setText("..." + text);
            }
        } else if (value instanceof Integer) {
            label.setText(value.toString());
            label.setHorizontalAlignment(SwingConstants.RIGHT);
        } else if (value instanceof Boolean) {
            Boolean flag = (Boolean) value;
            if (flag != null && flag.booleanValue())
                label.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PADLOCK_S));
        } else if (value instanceof IOJLabel) {
            label = (IOJLabel) value;
        }
        label.setVerticalAlignment(SwingConstants.TOP);
        return label;
    }
}
