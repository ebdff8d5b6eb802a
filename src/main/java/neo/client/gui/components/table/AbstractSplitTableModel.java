/*
 * Base table model that keeps a fixed list of headers and a growing list of row objects, one
 * object per row. Rows are added and removed by object, and each change notifies table listeners;
 * subclasses supply the cell values.
 */
package neo.client.gui.components.table;

import java.util.ArrayList;
import java.util.Collection;

import neo.client.gui.components.ioswing.IOAbstractTableModel;

import org.apache.log4j.Category;

public abstract class AbstractSplitTableModel extends IOAbstractTableModel {
    private static Category logger =
    Category.getInstance(AbstractSplitTableModel.class);
    
    protected ArrayList headers ;
    protected ArrayList data ;
    protected SplitTable table ;    
    
    public AbstractSplitTableModel(Collection headers, SplitTable table){
        // The headers are copied, so later changes to the caller's collection leave the column set
        // unchanged.
        this.headers = new ArrayList(headers);
        this.table = table;
        data = new ArrayList();
    }
    
    public String getColumnName(int col){
        return headers.get(col).toString();
    }    
    
    public int getColumnCount(){
        return headers.size();
    }
    
    public int getRowCount(){
        return data.size();
    }
    
    public boolean addData(Object o) {
     if(logger.isDebugEnabled())
        logger.debug("adder data:" + o);
        // A null row is rejected and reported by returning false, and no event is fired.
        if(o != null) {
            data.add(o);
            fireTableRowsInserted(0, data.size());
            return true;
        }
        else
            return false;
    }
    
    public boolean removeData(Object o){
        boolean retur = false;
        if(o != null){
            // Only the first element equal to o is removed, and the delete event fires only when
            // something was actually removed.
            retur = data.remove(o);
        }
        if(retur)
            fireTableRowsDeleted(0, data.size());
        return retur;        
    }
    
    public Object getRowValue(int rowValue){
        // Indices out of range, including negative ones, yield null instead of an exception.
        if(rowValue >= 0 && rowValue < data.size()){
            return data.get(rowValue);
        }
        return null;
    }  
    
}
