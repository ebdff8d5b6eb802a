package neo.client.gui.components.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.DefaultTableColumnModel;

import neo.client.gui.components.ioswing.IOAbstractTableModel;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.WebdeskInterface;

import org.apache.log4j.Category;

/**
 * The class WebdeskTableModel is the Model for the table used for the Section Editor.
 * It holds the different articles and associated templates.
 * There are three columns: title, template and default. If the template is not set,
 * the default is used to show the default. This is important for setting all defaults
 * of an element etc..
 */
public class WebdeskTableModel extends IOAbstractTableModel {
	private static Category logger = Category.getInstance(WebdeskTableModel.class);
	
	private ArrayList headers;
	private ArrayList dataArrayList;
	private DefaultTableColumnModel columnModel;
	private HashMap columns;
	/**
	 * A value of -1 makes the row count follow the data and means the list is never full. Any
	 * other value fixes the row count, and rows past the data show as empty strings.
	 */
	private int rows;
	private boolean showDefault;
	private boolean isEditable;
	private ArrayList defaultTemplates;

	protected final static int TITLE = 0;
	protected final static int TEMPLATE = 1;
	protected final static int DEFAULT = 2;

	public WebdeskTableModel(int numberOfRows, boolean isEditable, boolean showDefault, ArrayList defaultTemplates) {
		rows = numberOfRows;
		headers = new ArrayList();
		dataArrayList = new ArrayList();
		columns = new HashMap();
		this.isEditable = isEditable;
		this.showDefault = showDefault;
		this.defaultTemplates = defaultTemplates;
	}
	/**
	 * Duplicate Constructor, no Elements
	 */
	public WebdeskTableModel(ArrayList headers, boolean showDefault){
		rows=-1;
		this.headers = headers;
		dataArrayList = new ArrayList();
		columns = new HashMap();
		this.showDefault = showDefault;
		this.defaultTemplates = new ArrayList();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// The default column exists only when showDefault is set, so column 2 is requested only
		// then.
		if (showDefault)
			return 3;
		else
			return 2;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		if (rows < 0)
			return dataArrayList.size();
		else
			return rows;
	}

	public Object getValueAt(int r, int col) {
		// rows beyond the data are shown empty
		if (r >= dataArrayList.size())
			return "";
		Object o = dataArrayList.get(r);
		WebdeskInterface c = (WebdeskInterface) o;
		switch (col) {
			case TITLE :
				return c.getTaskTitle();
			case TEMPLATE :
				return c.getElementTemplate();
			case DEFAULT :
				// The default templates are matched by row position, not by the row's object.
				// Inserting or deleting a row therefore changes which default each row shows.
				if (r < defaultTemplates.size()) {
					return defaultTemplates.get(r);
				} else {
					return "";
				}
			default :
				return null;
		}
	}
	public void deleteRow(WebdeskInterface object) {
		dataArrayList.remove(object);
		fireTableRowsDeleted(0, dataArrayList.size());
	}
	
	public void addRow(WebdeskInterface c) {
		addRow(c, dataArrayList.size());
	}
	
	/**
	 * Adds a row at the index. If the index is too big, it adds a new row at the last position. 
	 * @param c
	 * @param index
	 */
	public void addRow(WebdeskInterface c, int index) {
		// Preview articles are never added. c must be an IOWebdeskRelation whose relation object
		// is a LightArticle, or the cast throws.
		if (((LightArticle) ((IOWebdeskRelation) c).getRelationObject()).isPreview()) {
			return;
		}
		// An index at or past the end appends the row, and a negative index inserts at the top.
		if (index >= dataArrayList.size()) {
			//this will put a view in a new line
			dataArrayList.add(c);
			fireTableRowsInserted(0, dataArrayList.size());
			return;
		}
		if (index < 0)
			index = 0;

		dataArrayList.add(index, c);
		fireTableRowsInserted(index, dataArrayList.size());
	}
	
	/**
	 * Returns object at the specified position
	 * @param row
	 * @return the object, or null if the row is out of range
	 */
	public Object getRowValue(int row) {
		if (row >= 0 && row < dataArrayList.size())
			return dataArrayList.get(row);
		return null;
	}

	public void deleteRow(int row) {
		if (row >= 0 && row < dataArrayList.size()) {
			dataArrayList.remove(row);
			fireTableRowsDeleted(0, dataArrayList.size());
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer().append("sets value at row:").append(rowIndex).append(" and col:").
			append(columnIndex).toString());
		}
		if (rowIndex < dataArrayList.size()) {
			IOWebdeskRelation object = (IOWebdeskRelation) dataArrayList.get(rowIndex);
			// Column 1 is the template column. It is flagged as explicitly set before the value is
			// stored. Rows past the data are ignored.
			if (columnIndex == 1) {
				object.setIsTemplateSet(true);
			}
			object.setValue(columnIndex, aValue);
			fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col) {
		// Only the template column can be edited, and only when the model was created editable.
		if (col == 1 && isEditable)
			return true;
		return false;
	}
	/**
	 * Rows are compared by the id of their relation object, and the first match ends the search.
	 */
	public boolean checkIfAlreadyAdded(int idToBeChecked) {
			Iterator iterator = dataArrayList.iterator();
			while(iterator.hasNext()){
				IOWebdeskRelation c = (IOWebdeskRelation)iterator.next();
				if(c.getRelationObject().getId()==idToBeChecked)
					return true;
			}
			return false;
	}
	/**
	 * The list counts as full only once it holds more entries than rows. With rows 5, six entries
	 * give true and five give false.
	 */
	public boolean fullList() {
		if(rows<0)
			return false;
		if(dataArrayList.size()>rows)
			return true;
		return false;
	}
	public WebdeskInterface removeLastElement() {
		// An empty list throws IndexOutOfBoundsException.
		WebdeskInterface object = (WebdeskInterface) dataArrayList.remove(dataArrayList.size()-1);
		return object;
	}
}
