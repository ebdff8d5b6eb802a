package neo.client.gui.components.table.SmartTable;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.taskContainer.PictureEditor;
import neo.client.gui.util.Lockable;

/**
 * Model for the IPTCTable
 * @see IPTCTable #SmartTable <p>
 * Has an PictureEditor because the cells are not editable
 * if the editor is locked or the lockable object is read-only.
 * Here the data is stored in an arraylist of IPTCPairs.
 */
public class IPTCTableModel extends AbstractTableModel
        implements SmartTableModel {
    /**
     * The PictureEditor, where the Model is used to
     */
    private PictureEditor editor;

    /**
     * Lockable-Interface object 
     */
    private Lockable lockable;

    /**
     * The ArrayList which contains all the IPTCPair's
     */
    private ArrayList data;

    /**
     * Configurator for this Model
     */
    private IPTCTableConfigurator configurator;

    /**
     * the field key, which is locked when a cell is edited
     */
    private String key;
    
    /**
     * Creates a new IPTCTableModel object.
     *
     * @param config the configurator
     * @param piceditor the piceditor where the Model is used in
     * @param lock the lockable object
     * @param key the key, which is used for this table for this editor
     */
    public IPTCTableModel(IPTCTableConfigurator config,
            PictureEditor piceditor, Lockable lock, String key) {
    	data = new ArrayList();
        this.editor = piceditor;
        this.configurator = config;
        this.lockable = lock;
        this.key = key;
    }

    /**
     * Gets the value for a row
     *
     * @param row the row
     *
     * @return the value
     */
    public Object getRowValue(int row) {
        // Only the upper bound is checked. A negative row makes ArrayList.get throw
        // IndexOutOfBoundsException.
        if (row >= data.size()) {
            return null;
        }
        return data.get(row);
    }

    /**
     * Sets the content for the model.
     *
     * @param content content as arrayList
     */
    public void setContent(Object content) {
        // The list is stored as is, not copied, and a full data-changed event is fired. IPTCTable
        // passes a freshly built list.
        data = (ArrayList) content;
        fireTableDataChanged();
    }

    /**
     * Deletes all data in the model.
     */
    public void deleteAll() {
        int length = getRowCount();
        data = new ArrayList();
        // The length is read before the list is replaced, so the event names the old rows.
        if (length > 0) {
            fireTableRowsDeleted(0, length - 1);
        }
    }

    /**
     * Asks for the count of rows.
     *
     * @return count of rows
     */
    public int getRowCount() {
        return data.size();
    }

    /**
     * Asks for the count of columns.
     *
     * @return count of columns
     */
    public int getColumnCount() {
        return this.configurator.getColumnCount();
    }

    /**
     * returns the name of a column for default &quot;&quot;.
     *
     * @param columnIndex the columnnumber
     *
     * @return the columnName
     */
    public String getColumnName(int columnIndex) {
    	return "";
    }

    /**
     * returns wether or not the reference of the cell is editable.
     * Editing a value locks the field of this table's key.
     * @param rowIndex the row to be looked
     * @param columnIndex the column to be looked
     *
     * @return true if the cell is editable otherwise false
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // lock status 2: the editor is locked
        if ((this.editor.getLockStatus() == 2) ||
                (lockable.isReadOnly())) {
            return false;
        }
        
        // Column 1 is the value column. All rows share the one table key, so editing any row locks
        // the same field.
        if (columnIndex == 1) {
            boolean b = true;
            IPTCPair o = (IPTCPair) getRowValue(rowIndex);
            if (o != null) {
	            try {
	                // The lock is tried on every edit request, and a failure shows an error dialog
	                // and returns false.
	                this.lockable.lockField(key);
	                b = true;
	            } catch (Exception ex) {
	                ErrorDialogFactory.getInstance().showErrorDialog(
	                    ErrorDialogFactory.ILLEGALOPERATION_LOCK, ex);
	                b = false;
	            }
	       }    
            return b;
        }
        return false;
    }

    /**
     * Gets the value, which should be displayed at the cell.
     *
     * @param rowIndex the row to get the value
     * @param columnIndex the column to get the value
     *
     * @return the value which should be displayed at the cell
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row must be in range, because the configurator dereferences it without a null check.
        return configurator.getValue(getRowValue(rowIndex),
                columnIndex);
    }

    /**
     * Sets the value for a cell.
     *
     * @param aValue the new value
     * @param rowIndex the row to put the value
     * @param columnIndex the column to put the value
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // For a null row, the configurator's type check ignores the call.
        this.configurator.setValueAt(this.getRowValue(rowIndex), 
                columnIndex, aValue);
    }

    /**
     * Cleans unused objects, to help the reference counter.
     */
    public void cleanUp() {
		// Call this only once editing is over, because isCellEditable dereferences the editor.
		this.editor = null;
    }
}
