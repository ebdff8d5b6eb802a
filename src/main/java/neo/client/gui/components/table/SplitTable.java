/*
 * Table whose rows are split at a movable index, the separator, which SplitTableCellRenderer reads
 * to colour rows above and below it differently. The model is a SectionSplitTableModel built from
 * the headers, with null headers treated as empty. Each non-null element added through addElement
 * advances the separator by one. The separator can also be set directly or reset to the current
 * row count.
 */
package neo.client.gui.components.table;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.table.TableColumnModel;

import neo.client.gui.components.ioswing.IOJTable;
import neo.client.gui.ioObjects.IOObject;

public class SplitTable extends IOJTable {

    private int seperator = 0;

    protected AbstractSplitTableModel tableModel;

    public SplitTable(Collection headers) {
        super();
        if (headers == null) headers = new ArrayList();
        tableModel = new SectionSplitTableModel(headers, this);
        table.setModel(tableModel);
    }

    public boolean isLocked() {
        return true;
    }

    public SplitTable(Collection headers, Collection columnWidths) {
        super();
        if (headers == null) headers = new ArrayList();
        tableModel = new SectionSplitTableModel(headers, this);
        table.setModel(tableModel);
        if (columnWidths != null) {
            // Widths are applied only when there is one per header, in header order. Each element
            // must be an Integer.
            if (columnWidths.size() == headers.size()) {
                int i = 0;
                TableColumnModel tcm = table.getColumnModel();
                for (Iterator iterator = columnWidths.iterator(); iterator.hasNext();) {
                    tcm.getColumn(i++).setPreferredWidth(((Integer)(iterator.next())).intValue());
                }
            }
        }
    }

    public void setSplitTableCellRenderer (SplitTableCellRenderer renderer, int rowHeight) {
        // Registers the renderer as the default for Object, resolving that Class once and caching
        // it in objectClass. Row heights of 1 or less are ignored.
        if (renderer != null) table.setDefaultRenderer(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, renderer);
        if (rowHeight > 1) table.setRowHeight(rowHeight);
    }

    public void addElement(IOObject o) {
        if (o != null) {
            tableModel.addData(o);
            seperator ++;
        }
    }

    public int getSeperator() {
        return seperator;
    }

    public void setSeperator(int sep) {
        // Negative values are ignored and leave the separator unchanged.
        if (sep >= 0) seperator = sep;
    }

    public void resetSeperator () {
        seperator = tableModel.getRowCount();
    }

    /**
     * Swapping the model leaves the separator as it was.
     */
    public void setSplitTableModel(AbstractSplitTableModel model) {
        if (model != null) {
            tableModel = model;
            table.setModel(tableModel);
        }
    }

    public AbstractSplitTableModel getSplitTableModel() {
        return tableModel;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // The width is fixed at 180 whatever the superclass computes.
        d.width = 180;
        return d;
    }

    public void deleteRow() {
    }

    static Class objectClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, an unchecked error.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
