/*
 * Base table model for a desk list showing each task's title, its element template and,
 * optionally, a default template per row. It can cap the list at a fixed row count starting from
 * startIndex, and it reports that many rows even when fewer objects are stored. Storage and
 * cleanup are left to subclass methods, and every change fires a table event.
 */
package neo.client.gui.components.table;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.DefaultTableColumnModel;

import neo.client.gui.components.ioswing.IOAbstractTableModel;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.WebdeskInterface;
import neo.client.gui.util.Cleaner;

import org.apache.log4j.Category;

public abstract class AbstractWebdeskTableModel extends IOAbstractTableModel implements AbstractWebdeskInterface, Cleaner{
	private static Category logger = Category.getInstance(WebdeskTableModel.class);
	private ArrayList headers = null;
	private ArrayList dataArrayList = null;
	private DefaultTableColumnModel columnModel=null;
	private HashMap columns = null;
	private int rows = 0;
	private boolean showDefault;
	private boolean isEditable;
	private ArrayList defaultTemplates;
	protected int startIndex = 0;
	protected int endIndex = 0;
	protected static final int TITLE = 0;
	protected static final int TEMPLATE = 1;
	protected static final int DEFAULT = 2;


	public AbstractWebdeskTableModel(int startIndex, int numberOfRows, boolean isEditable, boolean showDefault, ArrayList defaultTemplates) {
		rows = numberOfRows;
		headers = new ArrayList();
		dataArrayList = new ArrayList();
		columns = new HashMap();
		this.isEditable = isEditable;
		this.showDefault = showDefault;
		this.defaultTemplates = defaultTemplates;
		this.startIndex = startIndex;
		// The end is inclusive: startIndex 10 with 5 rows gives endIndex 14, so validIntervall
		// accepts 10 through 14.
		if(rows < 0)
			endIndex = Integer.MAX_VALUE;
		else
			endIndex = this.startIndex + rows -1;
	}




	public int getColumnCount() {
		// The default-template column exists only when showDefault is set.
		if (showDefault)
			return 3;
		else
			return 2;
	}



	public int getRowCount() {
		if(rows < 0)
			return getSize();
		else {
			// With a limit the row count stays fixed. For example, 5 rows with 3 stored objects
			// leaves rows 3 and 4, which getValueAt shows as empty strings.
			return rows;
		}
	}


	public Object getValueAt(int r, int col)
	{
		if(r >= getSize()) {
			return "";
		} else {
			WebdeskInterface c = (WebdeskInterface)getObjectAt(r);

			switch(col)
			{
				case TITLE:
					return (c != null ? c.getTaskTitle() : null);
				case TEMPLATE:
					return (c != null ? c.getElementTemplate() : null);
				case DEFAULT:
					// Default templates are matched by row position, not by the stored object, and
					// rows beyond the list show an empty string.
					if (r < defaultTemplates.size()) {
						return defaultTemplates.get(r);
					} else {
						return "";
					}
				default:
					return null;
			}
		}
	}

	public void deleteRow(WebdeskInterface object) {
		removeObject(object);
		fireTableRowsDeleted(0, getSize());
	}

	public void addRow(WebdeskInterface c ) {
		// Preview articles are skipped.
		if(((LightArticle)((IOWebdeskRelation)c).getRelationObject()).isPreview())
			return;
		addObject(c);
		fireTableRowsInserted(getSize()-1, getSize());
	}

	public void addRow(WebdeskInterface c, int index, boolean sameTable) {
		if(c != null && ((LightArticle)((IOWebdeskRelation)c).getRelationObject()).isPreview())
			return;
		if(c != null) {
			// When the index is at or past the end, the row is appended; otherwise it is inserted
			// at the index, with negative values clamped to 0. cleanUpTable runs only for rows
			// from another table, after the event when appending and before it when inserting.
			if(index >= getSize()) {
				addObject(c);
				fireTableRowsInserted(0, getSize());
				if(!sameTable)
					cleanUpTable();

				return;
			}

			if(index < 0)
				index = 0;

			addObjectAt(c, index);
			if(!sameTable)
				cleanUpTable();

			fireTableRowsInserted(index, getSize());
		}

	}

	public Object getRowValue(int row) {
		if(row >= 0 && row < getSize())
			return getObjectAt(row);
		else
			return null;
	}

	public void deleteRow(int row) {
		if(row >= 0 && row < getSize()) {
			removeObjectAt(row);
			fireTableRowsDeleted(0, getSize());
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if(logger.isDebugEnabled())
		logger.debug("sets value at row: " + rowIndex + "  and col: " + columnIndex);

		if(rowIndex < getSize())
		{
			IOWebdeskRelation object = (IOWebdeskRelation)getObjectAt(rowIndex);
			if (object == null)
				return;

			// Editing the template column also flags the object's template as explicitly set, and
			// columnIndex is passed to setValue unchanged.
			if(columnIndex == TEMPLATE)
				object.setIsTemplateSet(true);

			object.setValue(columnIndex, aValue);
			fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}

	public boolean isCellEditable(int row, int col) {
		// Only the template column is editable, and only when the model was built as editable.
		if(col == TEMPLATE && isEditable)
			return true;
		else
			return false;
	}


	/**
	 * Check if an object with the id idToBeChecked is already added to the
	 * table
	 */
	public boolean checkIfAlreadyAdded(int idToBeChecked){
		IOObject[] elements = getElements();
		for(int i = 0; i < elements.length; i++){
			if(elements[i] != null && elements[i].getId() == idToBeChecked)
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the number of times the articleOnDesk id occurs in
	 * the table.
	 */
	public int articleOnDeskCount(int articleId){
		IOObject[] elements = getElements();
		int count = 0;
		for(int i = 0; i < elements.length; i++){
			if(elements[i] != null && elements[i].getId() == articleId)
				count++;
		}
		return count;
	}

	/**
	 * Returns true if index is within current interval of objects
	 * to be shown in table. Returns false otherwise
	 *
	 *
	 */
	public boolean validIntervall(int index){
		if(index >= startIndex && index <= endIndex)
			return true;
		else
			return false;

	}



	/**
	 * returns true if the intervall is set to the maxnumber of elements or more
	 * the intervall is set
	 * to -1 to indicate an infinite number of elements to be shown in table
	 */
	public boolean fullList(){
		//      If rows = -1 then no limit is set.
		if(rows < 0)
			return false;
		//Checking the size of the original array from the webdeskPresentation
	    // instead of the one used here.
		if(elementCount() > rows)
			return true;
		else
			return false;
	}

	public WebdeskInterface removeLastElement() {
		// Expects at least one stored row; with none, the index passed is -1.
		WebdeskInterface object = (WebdeskInterface)removeObjectAt(getSize()-1);
		return object;
	}

	public int getStartIndex(){
		return startIndex;
	}

	protected abstract int getSize();
	protected abstract int elementCount();
	protected abstract Object getObjectAt(int index);
	protected abstract Object removeObjectAt(int index);
	protected abstract Object removeObject(WebdeskInterface object);
	protected abstract void addObjectAt(WebdeskInterface object, int index);
	protected abstract void addObject(WebdeskInterface object);
	protected abstract IOObject[] getElements();
	protected abstract void cleanUpTable();

}
