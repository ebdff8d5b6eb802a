/*
 * Base table model for a desk list of web relations, shown in four columns: a time icon from the
 * activation and expiry dates, a state icon, the title and an editable priority. Storage, ordering
 * and web-relative positions come from abstract methods that a subclass implements. This class
 * turns the stored objects into cell values and fires a table event after each change. Computed
 * cells are cached per relation id and column. The cache is emptied on every table change event
 * and by the shared cache-clearing thread, with which the model registers at construction.
 */
package neo.client.gui.components.table;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;

import neo.client.gui.components.ioswing.IOAbstractTableModel;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.WebdeskInterface;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.cache.CacheClearer;
import neo.client.gui.util.cache.CacheClearerThread;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.StateManager;
import neo.xredsys.content.layout.GridElement;

import org.apache.log4j.Category;

public abstract class AbstractWebdeskModelOldstyle extends IOAbstractTableModel implements AbstractWebdeskInterface, Cleaner, CacheClearer{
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
	protected static final int TITLE = 2;
	protected static final int STATE_ICON = 1;
	protected static final int TIME_ICON = 0;
	protected static final int PRIORITY = 3;
	
	/**
	 * Web-relative index of the row rendered by the latest uncached getValueAt call, and of the
	 * call before it. The state icon reads both, so its result depends on the order in which cells
	 * are computed.
	 */
	private int rel = 0;
	private int prevRel = 0;
	/**
	 * Maps each relation id to a map from column number to the computed cell value.
	 */
	private HashMap cache;
	/**
	 * Row map of the most recent uncached lookup; getValueAt stores each computed cell into it.
	 */
	private HashMap cachedRow;
	private GridElement[] gridElements;

	/**
	 * This field is static, so every instance shares one sort method, and setSortMethod changes it
	 * for all of them.
	 */
	public static String sortMethod = "alphabetic";


	public AbstractWebdeskModelOldstyle(int	startIndex, int numberOfRows, boolean isEditable, boolean showDefault, ArrayList defaultTemplates, GridElement[] grids) {
		rows = numberOfRows;
		headers = new ArrayList();

		dataArrayList = new ArrayList();
		columns = new HashMap();
		gridElements = grids;

		this.isEditable = isEditable;
		this.showDefault = showDefault;
		this.defaultTemplates = defaultTemplates;
		this.startIndex = startIndex;

		// For example, startIndex 10 with 5 rows gives endIndex 15. A negative row count means
		// there is no limit.
		if(rows < 0)
			endIndex = Integer.MAX_VALUE;
		else
			endIndex = this.startIndex + rows ;

		cache = new HashMap();

		// Any insert, delete or update event invalidates every cached cell, so the values are
		// rebuilt on the next request.
		addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent e) {
				cache.clear();
			}
		});
		
		CacheClearerThread.getInstance().addCacheClearer(this);

	}




	public int getColumnCount() {
		return 4;
	}

	public int getRowCount() {
		if(rows < 0)
			return getSize();
		else {
			return getSize();
		}
	}

	public Object getValueAt(int r, int col)
	{
		if(cache == null)
			cache = new HashMap();
			
		// Indices past the stored size render as empty strings, and a null stored row renders as
		// null.
		if(r >= getSize()) {
			return "";
		} else {
			IOWebdeskRelation relObj = (IOWebdeskRelation) getObjectAt(r);
			WebdeskInterface c = (WebdeskInterface)relObj;

			if(c == null){
				return null;
			}
			
			Integer id = new Integer(relObj.getRelationObject().getId());
			Integer column = new Integer(col);
			// When both the row id and the column are cached, the cached value is returned at
			// once, before rel and prevRel are updated.
			if(cache.containsKey(id)) {
				cachedRow = (HashMap)cache.get(id);
				if(cachedRow.containsKey(column)){
					return cachedRow.get(column);
				}
			} else {
				cachedRow = new HashMap();
				cache.put(id, cachedRow);
			}

			prevRel = rel;
			rel = getWebRelativeIndex(r);
			switch(col)
			{
				case 0:
					IOJLabel l = new IOJLabel();
					l.setBackground(Color.white);
					l.setHorizontalAlignment(SwingConstants.CENTER);
					AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ONWEB_S);
					Calendar today = Calendar.getInstance();
					LightArticle la = (LightArticle)((IOWebdeskRelation)getRowValue(r)).getRelationObject();
					Calendar activate = la.getActivateDate();
					Calendar expire = la.getExpireDate();
					// No icon is shown when neither date is set. An expiry in the past shows the
					// expired icon. With a future expiry, an activation now or later gives
					// will-activate-then-expire; otherwise the icon is active-will-expire. With
					// only an activation date, a future one gives will-activate and a past one
					// leaves no icon. This label is never cached, so it is rebuilt on every call.
					if(expire == null && activate == null) {
						l.setIcon(null);
						return l;
					} else {
						if(expire != null) {
							if(expire.before(today)) {
								l.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.W_EXPIRED));
							} else {
								if(activate != null && !activate.before(today))
									l.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.W_WILL_ACTIVATE_EXPIRE));
								else
									l.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.W_ACTIVE_WILL_EXP));
							}
						} else {
							if(activate.after(today))
								l.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.W_WILL_ACTIVATE));
						}
					}
					return l;
				case STATE_ICON:
					// Find the correct state for the article or task:
					IOJLabel label = new IOJLabel();
					label.setBackground(Color.white);
					label.setHorizontalAlignment(SwingConstants.CENTER);


					// A non-negative web-relative index gives the on-web icon. Otherwise the
					// time-info icon is used when checkState holds and the previously computed row
					// was on the web. Failing both, the article's own state icon is shown, and
					// published articles that are not activated get the published_not_active icon.
					if(rel >= 0){
						label.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ONWEB_S));

					}
					else{
						if(checkState(r) && prevRel >= 0){
							label.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.TIMEINFO_S));
						}
						else {
							LightArticle ar = (LightArticle)((IOWebdeskRelation)getRowValue(r)).getRelationObject();
							StateManager statman = AbstractManagerFactory.getDefaultStateManager();
							if ("published".equalsIgnoreCase(ar.getState()) && !ar.isActiveated()) {
								label.setIcon(statman.getSmallStateIcon("published_not_active"));
								cachedRow.put(new Integer(col), label);
								return label;
							}
							label.setIcon(statman.getSmallStateIcon(ar.getState()));

						}
					}
					cachedRow.put(new Integer(col), label);
					return label;
				case TITLE:
					cachedRow.put(new Integer(col), (c != null ? c.getTaskTitle() : null));
					return (c != null ? c.getTaskTitle() : null);


				case PRIORITY:
					Integer integ = new Integer(relObj.getPriority());

					cachedRow.put(new Integer(col), integ);
					return integ;

				default:
					// Unknown columns are cached as null, so later lookups hit the cache.
					cachedRow.put(new Integer(col), null);

					return null;
			}
		}
	}

	public void deleteRow(WebdeskInterface object) {
		removeObject(object);
		fireTableRowsDeleted(0, getSize());
	}

	public void addRow(WebdeskInterface c ) {
		//Check to see if null is added to the table.
		if(c == null){
			// A null row is still stored, but no insert event is fired for it.
			addObject(null);
			return;
		}
		// Preview articles are never added.
		if(((LightArticle)((IOWebdeskRelation)c).getRelationObject()).isPreview())
			return;
		addObject(c);
		fireTableRowsInserted(getSize()-1, getSize());
	}

	public void addRow(WebdeskInterface c, int index, boolean sameTable) {
		if(c != null && ((LightArticle)((IOWebdeskRelation)c).getRelationObject()).isPreview())
			return;
		if(c != null) {
			// An index at or past the end appends the row, and a negative index is clamped to 0.
			// Either way, cleanUpTable runs when the row comes from another table, and the list is
			// then resorted with the shared sort method.
			if(index >= getSize()) {
				addObject(c);
				if(!sameTable)
					cleanUpTable();
				
				sort(sortMethod);
				fireTableRowsInserted(0, getSize());

				return;
			}

			if(index < 0)
				index = 0;

			addObjectAt(c, index);
			if(!sameTable)
				cleanUpTable();
			
			sort(sortMethod);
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

			// Only change the sort order if the priority column changes.
			if(columnIndex == PRIORITY)
			{
				// The priority is applied and the list resorted before the generic setValue call.
				// That call receives the mapped object column, which is 6 for priority.
				object.setPriority(((Integer)aValue).intValue());
				sort(sortMethod);
			}

			object.setValue(getWebdeskColumnIdentifier(columnIndex), aValue);
			fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}

	public boolean isCellEditable(int row, int col) {
		// Only the priority column is editable, and only when the model was built as editable.
		if(col == PRIORITY && isEditable)
			return true;
		else
			return false;
	}


	/**
	 * Check if an object with the id idToBeChecked is already added to the
	 * table
	 */
	public boolean checkIfAlreadyAdded(int idToBeChecked){
		// Null slots in the element array are skipped.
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
	 * In this model every index counts as in range and fullList always returns false, so no row
	 * limit is enforced.
	 */
	public boolean validIntervall(int index){
		return true;
	}


	public boolean fullList(){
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


	public void setSortMethod(String method) {
		this.sortMethod = method;
	}

	protected abstract int getSize();
	protected abstract int elementCount();
	protected abstract Object getObjectAt(int index);
	protected abstract Object removeObjectAt(int index);
	protected abstract Object removeObject(WebdeskInterface object);
	protected abstract void addObjectAt(WebdeskInterface object, int index);
	protected abstract void addObject(WebdeskInterface object);
	protected abstract IOObject[] getElements();
	public abstract void sort(String method);
	protected abstract void cleanUpTable();
	public void clearCache() {
		cache.clear();
	}
	
	/**
	 * A non-negative result makes getValueAt show the on-web state icon for the row.
	 */
	public abstract int getWebRelativeIndex(int row);
	public abstract boolean checkState(int row);
	public abstract boolean checkDate(int row);
	
	/**
	 * Undoes the registration with the cache-clearing thread made in the constructor.
	 */
	public void stopCacheClearing(){
		CacheClearerThread.getInstance().removeCacheClearer(this);
	}

	/**
	 * Translates a table column into the column number that the relation object's setValue
	 * expects: time icon 0 becomes 5, state icon 1 becomes 3, title 2 becomes 0, priority 3
	 * becomes 6, and anything else becomes -1.
	 */
	public int getWebdeskColumnIdentifier(int tableColumnIdentifier){
		switch(tableColumnIdentifier){
			case TIME_ICON:
				return 5;
			case PRIORITY:
				return 6;
			case TITLE:
				return 0;
			case STATE_ICON:
				return 3;
			default :
				return -1;
		}
	}

}
