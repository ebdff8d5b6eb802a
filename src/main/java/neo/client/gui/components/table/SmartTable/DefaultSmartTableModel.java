package neo.client.gui.components.table.SmartTable;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;

/**
 * The default implementation of the SmartTableModel
 */
public class DefaultSmartTableModel
    extends AbstractTableModel
    implements SmartTableModel {
    /**
     * the data of the table
     */
    private ArrayList data;

    /**
     * the configurator to use whit this model
     */
    private SmartTableConfigurator configurator;

    /**
     * Creates a new DefaultSmartTableModel with no data but a given configurator
     *
     * @param newConfigurator the configurator to use with this model
     */
    public DefaultSmartTableModel(SmartTableConfigurator newConfigurator) {
        this.data = new ArrayList();
        this.configurator = newConfigurator;
    }

    /**
     * Creates a new DefaultSmartTableModel with data and configurator
     *
     * @param data the datas
     * @param newConfigurator the configurator to use with this model
     */
    public DefaultSmartTableModel(
        Collection data,
        SmartTableConfigurator newConfigurator) {
        // The collection is copied, so later changes to the caller's collection do not reach the
        // table. A null collection throws NullPointerException.
        this.data = new ArrayList(data);
        this.configurator = newConfigurator;
    }

    /**
     * Returns the value for a rows
     *
     * @param row the row, the value shall be calculated for
     *
     * @return the value, or null if the row is out of range
     */
    public Object getRowValue(int row) {
        // An out-of-range row gives null instead of an exception. The callers below treat null as
        // "no row".
        if ((row < this.data.size()) && (row >= 0)) {
            return this.data.get(row);
        } else {
            return null;
        }
    }

    /**
     * Sets the content of the model. A collection replaces the data, any
     * other object is appended to it.
     *
     * @param content the content for the table. This can be a collections or
     *        an IOObject
     */
    public void setContent(Object content) {
        if (content instanceof Collection) {
            // A collection replaces the rows with a copy. Anything else, including null, is
            // appended as a single row, and a full data-changed event follows.
            this.data = new ArrayList((Collection) content);
        } else {
            this.data.add(content);
        }
        this.fireTableDataChanged();
    }

    /**
     * Deletes all elements of the model. 
     */
    public void deleteAll() {
        // A new list is assigned, so a list handed out before keeps its old elements.
        this.data = new ArrayList();
        this.fireTableDataChanged();
    }

    /**
     * Returns the number of rows
     *
     * @return the number of rows
     */
    public int getRowCount() {
        return data.size();
    }

    /**
     * Can not be used because the columncount is stored and presented by the
     * configurator not by the model.
     *
     * @return 0
     */
    public int getColumnCount() {
        return 0;
    }

    /**
     * Returns wether the cell can be edited or not. Ask the configurator.
     *
     * @param rowIndex the row
     * @param columnIndex the column
     *
     * @return true if the cell is editable ans false otherwise
     */
    public boolean isCellEditable(int rowIndex,
        int columnIndex) {
        // A null row, whether out of range or a stored null element, is never editable.
        Object o = getRowValue(rowIndex);
        if (o != null) {
            return this.configurator.isCellEditable(o, columnIndex);
        } else {
            return false;
        }
    }

    /**
     * Returns the value to be shown. The return value is calculated by the
     * configurator.
     *
     * @param rowIndex the row
     * @param columnIndex the column
     *
     * @return the value
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A null row gives null without asking the configurator.
        Object o = getRowValue(rowIndex);
        if (o != null) {
            return this.configurator.getValue(o, columnIndex);
        } else {
            return o;
        }
    }

    /**
     * Sets the value. The value is set by the configurator.
     *
     * @param aValue the new value
     * @param rowIndex the row where the value should be set
     * @param columnIndex the column where the value should be set
     */
    public void setValueAt(Object aValue,
        int rowIndex,
        int columnIndex) {
        Object o = getRowValue(rowIndex);
        if (o != null) {
            this.configurator.setValueAt(o, columnIndex, aValue);
        }
    }

    /**
     * Ads an elements to the data
     *
     * @param newObject the element to add
     */
    public void addElement(IOObject newObject) {
        // The single-argument form inserts at the top, not at the end.
        this.addElement(newObject, 0);
    }

    /**
     * Adds an element to the data at a given position. If the given position
     * is smaller then 0 the element will add on position 0; If it is higher
     * then the number of rows the element will add to the end.
     *
     * @param newObject the element to be added
     * @param position the position to add the element
     */
    public void addElement(IOObject newObject, int position) {
        // The position is clamped: with 3 rows, position 7 becomes 3 (appended) and -2 becomes 0.
        if (position >= this.data.size()) {
            position = this.data.size();
        } else if (position < 0) {
            position = 0;
        }
        
        IOObject newObjectCopy;
        // a relation is kept, only its related object is replaced by the cached light object
        if (!(newObject instanceof IORelation)) {
        	// The row holds the cached light object, not the object passed in.
        	newObjectCopy = ObjectCacheFactory
        			.getDefaultObjectCache().getLightObject(newObject);
        } else {
            IORelation relation = (IORelation) newObject;
            IOObject relationObject =
					ObjectCacheFactory.getDefaultObjectCache()
							.getLightObject(relation.getRelationObject());
            // The passed relation itself is changed and stored, so the caller's relation now
            // points to the cached object.
            relation.setRelationObject(relationObject);
            newObjectCopy = relation;
        }
        this.data.add(position, newObjectCopy);
        // The event uses the clamped position, so it always names the row actually inserted.
        this.fireTableRowsInserted(position, position);
    }

    /**
     * Removes an elemet, if it is in the data-List
     *
     * @param  deleteObject the element to be removed
     *
     * @return Returns true, if the element was removed from data
     */
    public boolean removeElement(Object deleteObject) {
        if(deleteObject == null){
            return false;    
        }
        // ArrayList.indexOf(Object) compares with equals, so only the first match is removed.
        int index = this.data.indexOf(deleteObject);
        boolean b = index >= 0;
        // The event names only the removed row, and no event is fired if nothing was removed.
        if (b) {
            this.data.remove(index);
            this.fireTableRowsDeleted(index, index);
        }
        return b;
    }

    /**
     * Removes an element at a given position.
     * 
     * @param row
     * 			the row of element
     */
    public void removeElement(int row) {
    	// An out-of-range row becomes null, which the null check turns into false.
    	this.removeElement(this.getRowValue(row));
    }
}
