/*
 * Keeps the rows of one shortcut table as an array of ShortKey objects sorted by keystroke text,
 * plus a map of rows edited since the data was last loaded. The constructor and setData both copy
 * the ShortKey values out of a map keyed by key id, ignore other values and sort the result.
 * updateRow writes an edited key back and records it, and getDataChangedTable hands those records
 * to ShortKeyConfigTable for saving.
 */
package neo.client.gui.config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import neo.client.gui.components.ioswing.IOAbstractTableModel;
import neo.client.gui.util.Util;

public class ShortKeyConfigTableModel extends IOAbstractTableModel {

    private Vector headers;
    private ShortKey[] data;
    private HashMap changedData = new HashMap();

    public ShortKeyConfigTableModel(String firstCol, String secondCol, HashMap map) {
        headers = new Vector();
        headers.add(firstCol);
        headers.add(secondCol);
        int count = 0;
        Iterator i = map.keySet().iterator();
        // The array is sized for every map entry, then trimmed below once non-ShortKey values have
        // been skipped: five entries holding four ShortKeys give an array of four.
        data = new ShortKey[map.size()];
        while (i.hasNext()) {
            Integer key = (Integer) i.next();
            Object ob = map.get(key);
            if (ob instanceof ShortKey) {
                ShortKey k = (ShortKey) ob;
                data[count++] = (ShortKey) ob;
            }
        }
        if (count < data.length) {
            ShortKey[] temp = new ShortKey[count];
            for (int j = temp.length - 1; j >= 0; j--) {
                temp[j] = data[j];
            }
            data = temp;
        }
        // Row order follows keystroke text, not key id or map order.
        Arrays.sort(data, new ShortKeyComparator());
    }

    public int getRowCount() {
        return data.length;
    }

    public int getColumnCount() {
        return headers.size();
    }

    public String getColumnName(int column) {
        return headers.get(column).toString();
    }

    public Object getValueAt(int r, int col) {
        // An empty row shows the placeholder text in every column.
        if (data[r] == null)
            return new String("e");
        switch (col) {
        case 0:
            return Util.parseKeyStroke(data[r].getKeystroke());
        case 1:
            return data[r].getDescription();
        default:
            return null;
        }
    }

    public void updateRow(int row, ShortKey data) {
        if (row >= 0 && row < this.data.length) {
            this.data[row] = data;
            // Keyed by key id, so editing the same key twice leaves only the latest ShortKey to
            // save.
            changedData.put(new Integer(data.getKey()), data);
            fireTableRowsUpdated(0, this.data.length);
        }
    }

    /**
     * 
     * @param row
     * @return the short key in the given row, or null if the row is out of range
     */
    public Object getRowValue(int row) {
        // Row -1, which JTable reports when nothing is selected, also yields null.
        if (row >= 0 && row < data.length)
            return data[row];
        else
            return null;
    }

    public ShortKey[] getDataChangedTable() {
        Iterator i = changedData.keySet().iterator();
        // The order of the returned keys follows HashMap iteration, not row order.
        ShortKey[] data = new ShortKey[changedData.size()];
        int count = 0;
        while (i.hasNext()) {
            Integer key = (Integer) i.next();
            Object ob = changedData.get(key);
            if (ob instanceof ShortKey) {
                ShortKey k = (ShortKey) ob;
                data[count++] = (ShortKey) ob;
            }
        }
        return data;
    }

    public void setData(HashMap map) {
        // Pending edits are dropped, since they belong to the rows being replaced.
        changedData.clear();
        int count = 0;
        Iterator i = map.keySet().iterator();
        data = new ShortKey[map.size()];
        while (i.hasNext()) {
            Integer key = (Integer) i.next();
            Object ob = map.get(key);
            if (ob instanceof ShortKey) {
                ShortKey k = (ShortKey) ob;
                data[count++] = (ShortKey) ob;
            }
        }
        if (count < data.length) {
            ShortKey[] temp = new ShortKey[count];
            for (int j = temp.length - 1; j >= 0; j--) {
                temp[j] = data[j];
            }
            data = temp;
        }
        Arrays.sort(data, new ShortKeyComparator());
        fireTableDataChanged();
    }

}
