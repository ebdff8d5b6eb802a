/*
 * Abstract cell renderer in which a subclass builds each cell's component through setCell, and
 * this class then paints it. Before setCell runs, each call stores the table and column in
 * protected fields, so setCell may read them. Long strings can be cropped from the front. Rows are
 * shaded in bands of numberOfRows that alternate between the two given colours. Selected cells
 * override that shading.
 */
package neo.client.gui.components.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

abstract class SmartTableCellRenderer extends JComponent
        implements TableCellRenderer {
    /**
     * Height of one shading band in rows. It must not be zero, because the row index is taken
     * modulo it.
     */
    private int numberOfRows;

    private Color col1;

    private Color col2;

    private Color selectedFocus;

    private Color selectedNotFocus;

    protected JTable table;

    protected int column;

    /**
     * Template method for choosing the component to be displayed in the cell.
     * 
     * @param value
     *            The value of the cell to be rendered.
     *            <p>
     * @return JComponent The component to be used as the rendering component
     *         for this cell.
     */
    protected abstract JComponent setCell(Object value);

    private boolean cropText = false;

    private JComponent jComp;

    private final JLabel label = new JLabel();

    public SmartTableCellRenderer(final int theNumberOfRows, final Color col1,
            final Color col2) {
        numberOfRows = theNumberOfRows;
        this.col1 = col1;
        this.col2 = col2;
        initialize();
    }

    public SmartTableCellRenderer(final int theNumberOfRows, final Color col1,
            final Color col2, final boolean cropStrings) {
        this(theNumberOfRows, col1, col2);
        cropText = cropStrings;
    }

    private void initialize() {
        selectedFocus = new Color(0x08246b);
        selectedNotFocus = new Color(0x414242);
    }

    public Component getTableCellRendererComponent(final JTable table,
            Object value, final boolean isSelected, final boolean hasFocus,
            int row, final int column) {
        this.column = column;

        this.table = table;

        // Makes the row index one-based for the band arithmetic below.
        row++;

        if (cropText && value instanceof String) {
            String text = value.toString();
            label.setText(text);

            // Strip leading characters until "..." plus the rest fits the column
            while (text.length() > 0 && label.getPreferredSize().width > table.getColumnModel()
                    .getColumn(column).getWidth() - 1) {
                // The loop stops once the label fits or the text is used up, and an empty
                // remainder leaves just "..." as the value. The first width check measures the
                // uncropped text.
                text = text.substring(1);
                label.setText("..." + text);
                value = "..." + text;
            }
        }

        jComp = setCell(value);
        // The component must be opaque for the background colours set below to be painted.
        jComp.setOpaque(true);

        final double ratio = (double) row / numberOfRows;

        final int leftOver = row % numberOfRows;

        int divideByTwo;

        // Band number example with numberOfRows 3: one-based rows 1 and 2 give -1 and row 3 gives
        // 1, all odd, so rows 0 to 2 use col2. Rows 3 to 5 give 0 or 2, so they use col1.
        if (leftOver != 0) {
            divideByTwo = (int) ratio - 1;
        }
        else {
            divideByTwo = (int) ratio;}

        if (divideByTwo % 2 == 0) {
            jComp.setBackground(col1);
        }
        else {
            jComp.setBackground(col2);}

        if (isSelected) {
            jComp.setBackground(selectedFocus);

            jComp.setForeground(Color.white);

            if (hasFocus) {
                jComp.setBorder(BorderFactory.createLineBorder(Color.yellow, 1));}

            // A selection in a table without focus gets selectedNotFocus in place of
            // selectedFocus.
            if (!table.hasFocus()) {
                jComp.setBackground(selectedNotFocus);
            }
        }
        else {
            jComp.setForeground(Color.black);}
        return jComp;

    }
}
