package neo.client.gui.components.table;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.DefaultTableColumnModel;

import neo.client.gui.components.ioswing.IOAbstractTableModel;
import neo.client.gui.taskContainer.WebdeskInterface;

public class TopicTableModel extends IOAbstractTableModel {

    private ArrayList headers;
    private ArrayList dataArrayList;
    private DefaultTableColumnModel columnModel;
    private HashMap columns;
    
    public TopicTableModel() {
        super();
        headers = new ArrayList();
        dataArrayList = new ArrayList();
        columns = new HashMap();
    }
    
    public TopicTableModel(ArrayList headerList) {
        super();
        // The caller's list is stored, not copied, so later changes to it change the column count
        // and names.
        headers = headerList;
        dataArrayList = new ArrayList();
        columns = new HashMap();
    }
    
    public int getColumnCount() {
        // The default constructor leaves headers empty, so the table has no columns.
        return headers.size();
    }
    
    public Object getValueAt(int r, int c) {
        Object o = dataArrayList.get(r);
        // Rows must be WebdeskInterface objects. Column 0 is the title and column 2 the element
        // template; every other column returns null.
        WebdeskInterface c2 = (WebdeskInterface)o;
        switch (c){
            case 0:
                return c2.getTaskTitle();
            case 2:
                return c2.getElementTemplate();
        }
        return null;
    }
    public int getRowCount() {
        return dataArrayList.size();
    }
    /**
     * Returns the name of the column at columnIndex.  This is used to initialize the table's column header name.  Note: this name does not need to be unique; two columns in a table can have the same name.
     * @param column  the index of the column
     * @return  the name of the column
     */
    public String getColumnName(int column) {
        return (String)headers.get(column);
    }
    
    public void addRow( WebdeskInterface c){
        dataArrayList.add(c);
        fireTableRowsInserted(dataArrayList.size() -1,dataArrayList.size() -1);
    }
    
    public void deleteRow(WebdeskInterface object){
        // Only the first element equal to object is removed. The notification covers only
        // that row.
        int index = dataArrayList.indexOf(object);
        if (index >= 0) {
            dataArrayList.remove(index);
            fireTableRowsDeleted(index,index);
        }
    }
}
