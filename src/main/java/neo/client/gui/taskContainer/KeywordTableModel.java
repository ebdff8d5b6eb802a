/*
 * A two-column Swing table model over a list of IOKeyword objects. Column 0 shows the keyword
 * group name followed by a colon, and column 1 shows the keyword itself. Rows are added without
 * duplicates, removed by index, or replaced wholesale, and each change fires the matching table
 * event.
 */
package neo.client.gui.taskContainer;

import java.util.ArrayList;
import java.util.Collection;

import neo.client.gui.ioObjects.IOKeyword;

public class KeywordTableModel extends javax.swing.table.AbstractTableModel {

    ArrayList data = new ArrayList();

    public int getRowCount() {
        return data.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int col) {
        IOKeyword keyword = (IOKeyword) data.get(row);
        // A null entry shows as an empty string in both columns.
        if (keyword == null) return "";
        if (col == 1) {
            return keyword.getKeyword();
        } else {
            return new StringBuffer().append(keyword.getKeywordGroup().getName()).append(":").toString();
        }
    }

    public void addRow(IOKeyword newKeyword) {
        // Duplicates are judged by equals, so an equal keyword is silently ignored and no event
        // fires.
        if (!data.contains(newKeyword)) {
            data.add(newKeyword);
            this.fireTableRowsInserted(data.size() - 1, data.size() - 1);
        }
    }

    public boolean deleteRow(int row) {
        // A row at or past the end returns false without firing an event.
        if (data.size() > row) {
            data.remove(row);
            this.fireTableRowsDeleted(row, row);
            return true;
        } else {
            return false;
        }
    }

    public Collection getData() {
        // The live list is returned, so outside changes to it bypass the table events.
        return data;
    }

    public void updateAllData(Collection newData) {
        // The given collection is copied, so later changes to it do not affect the table.
        this.data = new ArrayList(newData);
        this.fireTableDataChanged();
    }

    /**
     * does the keyword table contain the given keyword yet?
     * @param keyword the keyword to check
     * @return true when the keyword exists, otherwise false
     */
    public boolean containsElement(IOKeyword keyword) {
        return this.data.contains(keyword);
    }

}
