/*
 * Renders a section as two stacked labels: its ancestor path in a smaller font on top and its own
 * name below. Any other value is shown as its text.
 */
package neo.client.gui.components.table;

import java.awt.Component;
import java.util.Stack;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTable;

import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.ioObjects.LightSection;

public class SectionSplitTableCellRenderer extends SplitTableCellRenderer {
    /**
     * Point size of the top line. setTopFont ignores values of zero or less, so it stays positive.
     */
    private int topFont = 10;

    public SectionSplitTableCellRenderer(SplitTable table) {
        super(table);
    }

    public SectionSplitTableCellRenderer(SplitTable table, int topFont) {
        super(table);
        setTopFont(topFont);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = new IOJLabel();
        JLabel top = new IOJLabel();
        JLabel bottom = new IOJLabel();

        // setColors fills the border, background and foreground fields for this selection, focus
        // and row. These are then copied to the outer label and both inner ones.
        this.setColors(isSelected, hasFocus, row);
        label.setBorder(border);
        label.setBackground(background);
        label.setForeground(foreground);
        top.setBackground(background);
        top.setForeground(foreground);
        bottom.setBackground(background);
        bottom.setForeground(foreground);
        if (value instanceof LightSection) {
            LightSection section = (LightSection) value;
            String parent = new String();
            LightSection parentSection = section;
            // Walking up from the section pushes the nearest ancestor first, so popping yields the
            // root first. Example: for section C under B under A, B then A are pushed and A then B
            // are popped, building A.B. before the trailing dot is removed to give A.B.
            Stack sections = new Stack();
            while (parentSection.hasParent()) {
                parentSection = parentSection.getLightSectionParent();
                sections.push(parentSection);
            }
            while (sections.size() > 0) {
                parent += ((LightSection) sections.pop()).getName() + ".";
            }
            // A top-level section has no ancestors, so the path stays empty and the top line is
            // blank.
            if (parent.lastIndexOf('.') > 0)
                parent = parent.substring(0, parent.length() - 1);
            top.setText(parent);
            bottom.setText(section.getName());
            top.setFont(top.getFont().deriveFont((float) topFont));
            label.setLayout(new BoxLayout(label, BoxLayout.Y_AXIS));
            label.add(top);
            label.add(bottom);
        } else {
            label.setText(value.toString());
        }
        return label;
    }

    /**
     * Sets the topFont.
     *
     * @param topFont The topFont to set
     */
    public void setTopFont(int topFont) {
        if (topFont > 0) {
            this.topFont = topFont;
        }
    }

    /**
     * Returns the topFont.
     *
     * @return int
     */
    public int getTopFont() {
        return topFont;
    }
}
