package neo.client.gui.components.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JRootPane;
import javax.swing.ListSelectionModel;

import neo.client.action.AbstractECSAction;
import neo.client.action.OpenEditorAction;
import neo.client.action.SaveAsPublishedAction;
import neo.client.action.TraverseTablesAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.gui.MainFrame;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ObjectClipBoard;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.ioswing.IOJTableNoscroll;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.SectionEditor;
import neo.client.gui.taskContainer.WebdeskInterface;
import neo.client.gui.taskContainer.WebdeskTimeEditor;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.TemplateManager;
import neo.client.plugin.statistic.Statistics;
import neo.client.plugin.statistic.StatisticsManager;
import neo.client.plugin.statistic.StatisticsRenderer;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.LayoutGroup;

import org.apache.log4j.Category;

/**
 * This is the table representing a section. It displays the section's contents,
 * the user can add and remove objects from the table. Drag and drop is
 * supported. Copy, cut and paste of objects is supported. The user has to lock
 * the section to be able to change/move objects in the table.
 * 
 * This class communicates with the server by <code>SectionEditor</code>.
 */

public class WebdeskTable2 extends IOJTableNoscroll implements DnDable,
		FetchInterface, ExtendedWebdeskTable, CutAndPastable, ClipboardOwner,
		RightClickAble, Cleaner, ECSEventListener {

	private static Category logger = Category
			.getInstance(WebdeskTable2.class);

	private AbstractWebdeskTableModel2 model;
	private IOSection section;

	private SectionEditor sectionEditor;

	private boolean thisTable = false;

	private WebdeskInterface dragObject;
	

	private GridElementGroup group;
	
	private TemplateManager templateManager;	
	private boolean showDefaultElementLayout = true;
	
	private boolean sameTable = false;
	private int oldIndex = 0;

	private String title;
	private boolean enabled = true;

	// Constants for column width-index
	public static final int TIME_ICON = 0;

	public static final int STATE_ICON = 1;

	public static final int GRIDELEMENT_NAME = 2;

	public static final int TITLE = 3;

	public static final int TEMPLATE = 4;

	public static final int DEFAULT = 5;

	public static final int STATISTICS_HITS = 6;

	public static final int STATISTICS_PERSENT = 7;

	// shortkeys
	private ArrayList keys;

	// color holder
	Color tempBack;

	private ResourceBundle shortKeybundle;
	private ResourceBundle bundle = ECSResourceBundle
			.getECSBundle("SectionEditorBundle");

	private int allowedOnWebCount = -1;
	private int allowedRowCount = -1;

	private int startPriority;

	private TraverseTablesAction travTabAction;

	WebdeskTabelCellRenderer2 renderer;
	
	private Collection columns;
	
	private SectionFlowController flowController;  


	/**
	 * Creates a list table for a section.
	 */
	public WebdeskTable2(String title, int startIndex, IOSection sec, SectionEditor secEd) {

		setColumnModel(new ECSTableColumnModel());

		startPriority = startIndex;

		model = new WebdeskModelList2(startIndex,-1, false, showDefaultElementLayout,new ArrayList());
		setModel(model);

		initialize();

		this.title = title;
		this.sectionEditor = secEd;  
		this.section = sec;  
		
		addShortkeys();
	}
	

	/**
	 * Constructor for templating
	 */
	public WebdeskTable2(String title, int startIndex, GridElementGroup group, TemplateManager templateManager, IOSection newSection, SectionEditor sectionEditor,SectionFlowController flowController) {

		setColumnModel(new ECSTableColumnModel());

		this.startPriority = startIndex;

		this.flowController = flowController;  
		this.title = title;
		this.sectionEditor = sectionEditor;  
		this.section = newSection;  
		this.group = group;  
		this.templateManager = templateManager;  
		flowController.registerGridElementGroup(group, this);
		
		// In templating, each grid element is one place on the web. allowedOnWebCount is that
		// count, and the default template labels are collected in grid order.
		GridElement[] grids = this.group.getElements();
		
		allowedOnWebCount = grids.length;
		
		ArrayList defaultTemplates = new ArrayList();
		for (int i = 0; i < grids.length; i++) {
			defaultTemplates.add(templateManager.getElementLayout(grids[i].getDefaultTemplate(), section.getPublicationId()).getLabel());
		}
		
		// The number of rows is the priority span. For example, a minimum of 10 and a maximum of
		// 20 gives 10 rows.
		int noOfRows = group.getMaxPrio() - group.getMinPrio();
		
		allowedRowCount = noOfRows;
		
		model = new WebdeskModelTable2(startIndex, noOfRows, true,showDefaultElementLayout,defaultTemplates, sectionEditor,grids);
		setModel(model);
		
		initialize();
		
		// Only a templated table gets the cell editor that works with grid elements and templates.
		setDefaultEditor(Object.class, new WebdeskTableEditor2(group, templateManager, sectionEditor, (WebdeskModelTable2)model,section.getPublicationId()));
		
		addShortkeys();
	}
	

	/**
	 * Inserts a droped object at the selected location. Works both for
	 * Workdesk Drop and DnD.
	 * 
	 * @param o
	 *            The object to be inserted
	 * @param dtde
	 *            DropTargetDropEvent containing the location for the insertion
	 * @return true if the object was handled, otherwise false
	 */
	public boolean insertDropObject(Object o, DropTargetDropEvent dtde) {
		Collection coll;
		List list;
		// Drops are refused unless the table is enabled and the section is in editor mode, and
		// also while the lock status is 2.
		if (!enabled || !section.isEditor()) {
			if (logger.isDebugEnabled())
				logger.debug("disabled or not editor. Enabled: " + enabled);
			return false;
		}
		if (sectionEditor.getLockStatus() == 2)  
			return false;  
		// A collection is inserted back to front because every element goes to the same drop row;
		// inserting the last one first leaves them in their original order. Elements that are
		// neither LightArticle nor IOWebdeskRelation are skipped, and true is returned for any
		// collection, even when nothing was inserted.
		if (o instanceof Collection) {
			coll = (Collection) o;
			list = new ArrayList(coll);
			ListIterator it = list.listIterator(list.size());
			while (it.hasPrevious()) {
				Object obj = it.previous();
				if ((obj instanceof LightArticle)
						|| (obj instanceof IOWebdeskRelation))
					insertOneDropObject(obj, dtde);
			}
			return true;
		} else if ((o instanceof LightArticle)
				|| (o instanceof IOWebdeskRelation))
			return insertOneDropObject(o, dtde);
		return false;
	}

	/**
	 * initializes the property object
	 * 
	 * @return the property object
	 */
	public Object getDragObject() {
		// A drag can start only if the section can be locked. Otherwise null is returned and
		// nothing is dragged.
		if (sectionEditor.lock()) {
			thisTable = false;
			dragObject = (IOWebdeskRelation) model
					.getRowValue(getSelectedRow());
			return dragObject;
		} else {
			return null;
		}
	}

	/**
	 * is initializes the property objectDragable
	 * 
	 * @return the property objectDragable
	 */
	public boolean isObjectDragable() {
		// control if section is editor, the table is enabled, the table can be
		// locked.
		if (!section.isEditor() || !enabled || !sectionEditor.lock()) {
			return false;
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Number of selected element:"
						+ this.getSelectedRowCount());
				logger.debug("Selected colomn:" + this.getSelectedColumn());
			}
			// Only a single selected row can be dragged, and never while a cell is being edited.
			if (this.getSelectedRowCount() > 1) {
				return false;
			} else if (getCellEditor() != null) {
				// don't drag when in cell editor mode.
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * removes a dragged object from the WebdeskModel
	 */
	public void removeDragObject() {
		if (sectionEditor.lock()) {
			thisTable = false;
			if (dragObject != null) {
				model.deleteRow(dragObject);
				dragObject = null;
			}
		}
	}

	/**
	 * can be used to get the selected element.
	 * 
	 * @return The selected element
	 */
	public Object getElement() {
		// With no row selected, getSelectedObject returns null, and the resulting exception is
		// turned into a null result.
		try {
			return ((IOWebdeskRelation) getSelectedObject())
					.getRelationObject();
		} catch (NullPointerException n) {
			return null;
		}
	}

	/**
	 * Returns the title of the table.
	 */
	public String getTableTitle() {
		return title;
	}

	/**
	 * @see neo.client.gui.components.table.WebdeskTableInterface
	 */
	public void setSelectedRow(int pos) {
		if (this.getRowCount() > 0) {
			// Selection wraps around for table traversal: pos equal to the row count selects the
			// first row, and -1 selects the last. An empty table is left untouched.
			if (pos == this.getRowCount()) {
				setRowSelectionInterval(0, 0);
			} else if (pos == -1) {
				setRowSelectionInterval(this.getRowCount() - 1, this
						.getRowCount() - 1);
			} else {
				setRowSelectionInterval(pos, pos);
			}
		}
	}

	/**
	 * @see neo.client.gui.components.table.WebdeskTableInterface
	 */
	public void addRow(Object o, int index) {
		IOWebdeskRelation rel;
		IOObject ioObj;
		if (!sectionEditor.lock()) {
			return;
		}
		if (o instanceof LightArticle) {
			o = ObjectCacheFactory.getDefaultObjectCache().getLightObject(
					(LightArticle) o);
			rel = new IOWebdeskRelation(section.getId(), section
					.getPoolId(), section.getPublicationId(), (IOObject) o);
			addRow(rel, index);
		} else if (o instanceof IOWorkDeskRelation) {
			ioObj = ((IOWorkDeskRelation) o).getRelationObject();
			ioObj = ObjectCacheFactory.getDefaultObjectCache().getLightObject(
					ioObj);
			rel = new IOWebdeskRelation(section.getId(), section
					.getPoolId(), section.getPublicationId(), ioObj);
			addRow(rel, index);
		} else if (o instanceof IOWebdeskRelation) {
			ioObj = ((IOWebdeskRelation) o).getRelationObject();
			ioObj = ObjectCacheFactory.getDefaultObjectCache().getLightObject(
					ioObj);
			rel = new IOWebdeskRelation(section.getId(), section
					.getPoolId(), section.getPublicationId(), ioObj);
			addRow(rel, index);
		}
	}

	/**
	 * @see neo.client.gui.components.table.WebdeskTableInterface
	 */
	public Object getSelectedObject() {
		if (getSelectedRow() >= 0) // a row is selected
		{
			return model.getRowValue(getSelectedRow());
		} else {
			return null;
		}
	}

	/**
	 * checks if an article is already added to the WebdeskModel
	 * 
	 * @param idToBeChecked
	 *            id of the article to check
	 * @return true if the article is already added, otherwise false
	 */
	public boolean checkIfAlreadyAdded(int idToBeChecked) {
		return model.checkIfAlreadyAdded(idToBeChecked);
	}

	/**
	 * returns the count of a matching objects
	 * 
	 * @param articleId
	 *            id of the article to count
	 * @return count of the objects with the given ID
	 */
	public int articleOnDeskCount(int articleId) {
		return model.articleOnDeskCount(articleId);
	}

	/**
	 * gets an object from the system-clipboard and inserts it at the selected
	 * location.
	 */
	public void pasteObject() {

		if (!section.isEditor()) {
			return;
		}

		int selRow = getSelectedRow();

		Clipboard systemClip = this.getToolkit().getSystemClipboard();
		Transferable trans = systemClip.getContents(this);

		IOObject o;
		Collection coll;

		// The clipboard is tried first as a single IOObject and then as a collection. An exception
		// just means that flavor is absent.
		try {
			o = (IOObject) trans.getTransferData(new DataFlavor(IOObject.class,
					"ioobject"));
			pasteOneObject(o);

		} catch (Exception e1) {
			// Do nothing
		}

		try {
			coll = (Collection) trans.getTransferData(new DataFlavor(
					Collection.class, "collection"));

			List list = new ArrayList(coll);
			ListIterator it = list.listIterator(list.size());
			// The collection is pasted in reverse because each object goes to the same selected
			// row, so the original order is kept. Objects that fail, such as ones that are not
			// LightArticle, are skipped one by one.
			while (it.hasPrevious()) {
				try {
					o = (IOObject) it.previous();
					pasteOneObject(o);
				} catch (Exception e3) {
				}
			}
		} catch (Exception e2) {
			// Do nothing
		}

		// reselect the previously selected row
		if (selRow >= 0) {
			setRowSelectionInterval(selRow, selRow);
		}
	} 

	/**
	 * copies the selected object to the system-clipboard.
	 */
	public void copyObject() {
		IOWebdeskRelation rel = (IOWebdeskRelation) getSelectedObject();
		if (rel == null)
			return;
		Transferable trans = new IOTransferable(rel.getRelationObject());
		Clipboard systemClip = this.getToolkit().getSystemClipboard();
		systemClip.setContents(trans, this);
	} 
	
	/**
	 * cuts the selected object.
	 */
	public void cutObject() {
		if (getSelectedObject() == null)
			return;
		// The copy happens before the lock check, so if the lock fails the object is on the
		// clipboard but the row stays.
		copyObject();
		if (sectionEditor.lock()) {
			deleteRow((WebdeskInterface) getSelectedObject());
		}
	} 

	/**
	 * Answers true to a query if the selected articles can be cut from the
	 * table.
	 * 
	 * @return <code>true</code> if the selected article can be cut,
	 *         otherwise <code>false</code>
	 */
	public boolean isCutable() {

		if (!enabled) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * returns true if this table can be pasten in
	 * 
	 * @return true if pastable
	 */

	public boolean isPasteable() {

		if (!enabled || !section.isEditor()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * implements lostOwnership(Clipboard, Transferable), used during
	 * implementation of <copy-, cut- and paste>Object().
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// do absolutely nothing
	}

	/**
	 * returns the list of actions which are valid and should be displayed in
	 * the right click menu
	 * 
	 * @return the list of actions
	 */
	public ArrayList getPopupActions() {
		ArrayList popupActions = new ArrayList();

		TimeControlAction tca = new TimeControlAction(this, this);
		tca.setEnabled(enabled);
		popupActions.add(tca);
		popupActions.add(new OpenEditorAction(shortKeybundle
				.getString("rightclickmenu.open"), this));

		DeleteElementAction dea = new DeleteElementAction(this, shortKeybundle
				.getString("rightclickmenu.delete"), AbstractManagerFactory
				.getDefaultIconManager().getIcon(IconManager.DELETE_ELEMENT));
		dea.setEnabled(enabled);
		popupActions.add(dea);

		// show the stats entry if stats are installed
		if (StatisticsManager.getInstance().isStatisticsInstalled()) {
			popupActions.add(new ShowStatsAction(this, this, shortKeybundle
					.getString("rightclickmenu.statistics")));
		}

		// show the saveAsPublished entry only if one article is selected

		ResourceBundle actionBundle = ECSResourceBundle
				.getECSBundle("ActionBundle");

		// "Save as published" is offered only for a single selected row. When the row's object is
		// not a LightArticle, the cast fails and the entry is left out.
		if (this.getSelectedRowCount() == 1) {
			try {
				popupActions.add(new SaveAsPublishedAction(actionBundle
						.getString("rightclickmenu.saveAsPublished"),
						(LightArticle) ((IOWebdeskRelation) model
								.getRowValue(getSelectedRow()))
								.getRelationObject()));
			} catch (Exception e) {
			}
		}

		return popupActions;
	}

	/**
	 * After cleanUp, sectionEditor is null, so no method that locks the section may be called
	 * again.
	 */
	public void cleanUp() {
		renderer.cleanUp();
		model.stopCacheClearing();
		model.cleanUp();
		removeShortKeys();

		if (travTabAction != null)
			travTabAction.cleanUp();
		travTabAction = null;
		sectionEditor = null;
	}

	/**
	 * @see neo.client.gui.components.table.WebdeskTableInterface
	 */
	public void addRow(WebdeskInterface c) {
		model.addRow(c);
	}

	/**
	 * @see neo.client.gui.components.table.WebdeskTableInterface
	 */
	public void addRow(WebdeskInterface c, int index) {
		// false as last parameter: this is not a move within the same table.
		model.addRow(c, index, false);
	}

	/**
	 * @see neo.client.gui.components.table.WebdeskTableInterface
	 */
	public void deleteRow(WebdeskInterface object) {
		model.deleteRow(object);
	}

	/**
	 * deletes the selected row
	 */
	public void deleteRow() {

		if (sectionEditor.lock()) {
			int selRow = getSelectedRow();
			if (selRow < 0)
				return;
			model.deleteRow(selRow);
			// show next row is new at the place of the old
			if (getRowCount() - 1 >= selRow) {
				setRowSelectionInterval(selRow, selRow);
				// select the row above if the last row has been deleted
			} else if (getRowCount() == selRow && getRowCount() > 0) {
				setRowSelectionInterval(selRow - 1, selRow - 1);
			}
		}
	}

	/**
	 * Used by the sectionFrame when save all articles in the table
	 * 
	 * @param relations
	 *            The list to add the returned relations to
	 * @param startIndex
	 *            the index to continue counting from
	 * @param changePriority
	 *            whether the priorities of the relations are updated
	 * @return the start index plus the number of rows in this table
	 */
	public int getAllRelations(ArrayList relations, int startIndex,
			boolean changePriority) {

		// Rows whose first column is null or empty are not collected. The priority still uses the
		// row index, so empty rows leave gaps, and the returned index counts every row.
		for (int i = 0; i < model.getRowCount(); i++) {
			if ((model.getValueAt(i, 0) != null)
					&& (model.getValueAt(i, 0) != "")) {
				IOWebdeskRelation elementToBeAdded = (IOWebdeskRelation) model
						.getRowValue(i);
				if (changePriority)  
					elementToBeAdded.setPriority(startPriority + i);

				relations.add(elementToBeAdded);
			}

		}
		return startIndex + this.getModel().getRowCount();
	} 

	private boolean insertOneDropObject(Object o, DropTargetDropEvent dtde) {
		boolean sameTable = false;
		// The drag source is an identifier string. A drop counts as a move within this table only
		// when that string names a WebdeskTable or WebdeskTable2 with this table's title.
		if ((dtde.getSource().equals("neo.client.gui.components.table.WebdeskTable" + "." + title))
				|| (dtde.getSource().equals("neo.client.gui.components.table.WebdeskTable" + "2."
						+ title)))  
			sameTable = true;
		// An article dragged from anywhere other than the workdesk smart table or a webdesk table
		// is taken off the workdesk if it is already there and the section can be locked, and it
		// is recorded as changed.
		if (o instanceof LightArticle) {
			/* If source of drop isnt webdesk */
			if (!(((String) dtde.getSource())
					.startsWith("neo.client.gui.components.table.SmartTable.WorkdeskSmartTable")
					|| ((String) dtde.getSource())
							.startsWith("neo.client.gui.components.table.WebdeskTable") || ((String) dtde
					.getSource()).startsWith("neo.client.gui.components.table.WebdeskTable2"))) {
				if (logger.isDebugEnabled())
					logger.debug("Source:" + dtde.getSource());
				if (sectionEditor.isAddedToWorkdesk(((LightArticle) o).getId())
						&& sectionEditor.lock()) {
					sectionEditor.removeObjectFromWorkdesk((LightArticle) o,
							true);
					sectionEditor.addToChangedList((LightArticle) o);
				}
			}
			if (sectionEditor.lock()) {
				if (((String) dtde.getSource())
						.startsWith("neo.client.gui.components.table.SmartTable.WorkdeskSmartTable")) {
					/* Create list of modified elements. Checking made inside method */
					sectionEditor.addToChangedList((LightArticle) o);
				}
				o = ObjectCacheFactory.getDefaultObjectCache().getLightObject(
						(LightArticle) o);
				IOWebdeskRelation newRelation = new IOWebdeskRelation(section
						.getId(), section.getPoolId(), section
						.getPublicationId(), (LightArticle) o);

				// The target row is the drop height divided by the row height, rounded down. For
				// example, y = 47 with 16-pixel rows gives row 2.
				return insertObjectInTable(newRelation,
						(int) (dtde.getLocation().getY() / getRowHeight()),
						sameTable);
			}
		} else if (o instanceof IOWebdeskRelation) {

			if (sectionEditor.lock()) {
				return insertObjectInTable((IOWebdeskRelation) o, (int) (dtde
						.getLocation().getY()
						/ getRowHeight()), sameTable);
			}
		}
		return false;
	}

	public boolean insertObjectInTable(IOWebdeskRelation newRelation,
			int position, boolean dndInsameTable) {
		boolean vacantPlaces = false;

		// a full list either shows an error or flows its last article onward
		if (model.fullList()) {
			if (!group.isFlowing()) {
				ResourceBundle bundle = ECSResourceBundle
						.getECSBundle("SectionEditorBundle");
				new ErrorWindow(MainFrame.getInstance(), bundle
						.getString("error.list.full.title"), bundle
						.getString("error.list.full.text"), bundle
						.getString("error.button.ok"), false, false, null);
				return false;
			}
			if (!dndInsameTable) {
				Object rel = model.getObjectAt(model.getSize() - 1);
				model.removeObject((WebdeskInterface)rel);
				flowController.flowArticle(group, (IOWebdeskRelation)rel);
			}
		}
		int index;
		oldIndex = getSelectedRow();
		index = position;
		// The priority comes from the requested position, before any adjustment for a move within
		// the same table.
		newRelation.setPriority(startPriority + index);

		// When moving a row down within the same table, the target goes one further because the
		// old row still occupies its place. For example, a drag from row 1 to position 3 inserts
		// at 4.
		if (oldIndex < (index) && dndInsameTable)
			index++;
		/* Added for DnD adjustment */

		model.addRow(newRelation, index,dndInsameTable);

		/* Added for DnD adjustment */
		if (oldIndex >= index && dndInsameTable)
			oldIndex++;
		if (oldIndex >= 0 && oldIndex < model.getRowCount())
			setRowSelectionInterval(oldIndex, oldIndex);

		if (!dndInsameTable) {
			if (logger.isDebugEnabled())
				logger.debug("source of DnD is not this table");
		}
		return true;
	}

	/**
	 * pastes an object from clipboard and inserts this object at the selected
	 * location.
	 */
	private void pasteOneObject(IOObject objectToPaste) {

		// The object is cast to LightArticle below, so other IOObjects throw here and are only
		// ignored because pasteObject catches the exception.
		if (!(objectToPaste instanceof IOObject) || !sectionEditor.lock()) {
			return;
		}

		// check if new object is already added to workdesk
		if (sectionEditor.isAddedToWorkdesk(((LightArticle) objectToPaste)
				.getId())
				&& sectionEditor.lock()) {
			sectionEditor.removeObjectFromWorkdesk(
					(LightArticle) objectToPaste, true);
			sectionEditor.addToChangedList((LightArticle) objectToPaste);
		}

		IOWebdeskRelation newRelation = new IOWebdeskRelation(section.getId(),
				section.getPoolId(), section.getPublicationId(),
				(LightArticle) objectToPaste);

		// The paste goes to the selected row and is never treated as a move within this table.
		// With no selection, the position is -1.
		insertObjectInTable(newRelation, getSelectedRow(), false);
	}

	/**
	 * cuts the selected object and returns the cut relation's object from
	 * the clipboard.
	 */
	private Object cutSelectedObject() {

		if (this.getSelectedRow() > 0) {
			cutObject();
			return ((IOWebdeskRelation) ObjectClipBoard.getInstance()
					.getClipObject()).getRelationObject();
		} else {
			return null;
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// One extra row of height is reserved below the last row.
		d.height += this.getRowHeight();
		return d;
	}

	/**
	 * Return the title of the table.
	 */
	public String toString() {
		return title;
	}

	/**
	 * checks if a new row can be added
	 * 
	 * @param index
	 *            the index to add the row
	 * @return true if a row can be added otherwise false
	 */
	public boolean validIntervall(int index) {

		return model.validIntervall(index);
	}

	/**
	 * indicates if an article is in published state
	 * 
	 * @param row
	 *            the row of the object
	 * @return true if the article is published otherwise false
	 */
	public boolean checkState(int row) {
		// models value could be null
		if (model.getRowValue(row) == null)
			return true;

		LightArticle o = (LightArticle) ((IOWebdeskRelation) model
				.getRowValue(row)).getRelationObject();
		// if the object is an article and the status is "published"
		if (o != null && o.getState() != null
				&& o.getState().equals("published")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * indicates if an article is in the published timeframe
	 * 
	 * @param row
	 *            the row of the object
	 * @return true if the article is published otherwise false
	 */
	public boolean checkDate(int row) {
		// models value could be null
		if (model.getRowValue(row) == null)
			return true;
		LightArticle o = (LightArticle) ((IOWebdeskRelation) model
				.getRowValue(row)).getRelationObject();
		if (o != null) {
			Calendar activate = o.getActivateDate();
			Calendar expire = o.getExpireDate();

			Calendar today = Calendar.getInstance();

			boolean ok = true;

			if (activate != null && today.before(activate))
				ok = false;
			if (expire != null && today.after(expire))
				ok = false;

			return ok;
		} else {
			return false;
		}
	}

	private void addShortkeys() {
		Action deleteAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				if (!WebdeskTable2.this.isEnabled())
					return;
				deleteRow();

			}
		};
		// Existing shortcuts are removed before new ones are created, so calling this again does
		// not register them twice. Registration and removal both use group 5.
		removeShortKeys();
		// add ShortKeys
		travTabAction = new TraverseTablesAction(sectionEditor, this);
		ShortKey sTravtables = new ShortKey(travTabAction, false, false, this,
				1, "traveSecTables",
				125843);

		ShortKey sDeleteRow = new ShortKey(deleteAction, true, false, this,
				1, shortKeybundle
						.getString("shortkey.deleteelement.description"),
				66);

		ShortKey sOpen = new ShortKey(new OpenEditorAction(this), true, false,
				this, 1, shortKeybundle
						.getString("shortkey.open.description"), 59);

		keys = new ArrayList();
		keys.add(sTravtables);
		keys.add(sDeleteRow);
		keys.add(sOpen);

		new ShortKeyHelper(5, keys);
	} 

	private void removeShortKeys() {
		if (keys != null)
			AbstractManagerFactory.getDefaultShortKeyManager()
					.removeShortKeys(5, keys);
	} 

	/**
	 * adds the actionlisteners and listeners
	 */
	private void addListeners() {

		final Action open = new OpenEditorAction(this);

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					open.actionPerformed(new ActionEvent(this, 0, ""));
				}
			}
		});
		this.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {

				// Reflection checks whether FocusEvent has getOppositeComponent. When it does,
				// gaining focus changes nothing. When it does not, the first row is selected, or
				// an empty table is painted black and its previous background kept in tempBack.
				Class c = e.getClass();
				try {
					Method m = c.getMethod("getOppositeComponent",
							new Class[] {});
				} catch (Exception e2) {

					// if you haven't a source focus gained listener on this
					// table
					// choose the first element in the table
					// as selected
					if (WebdeskTable2.this.getRowCount() >= 1) {
						WebdeskTable2.this.setRowSelectionInterval(0, 0);
					} else {
						tempBack = WebdeskTable2.this.getBackground();
						WebdeskTable2.this.setBackground(Color.black);
					}
				}
			}

			public void focusLost(FocusEvent e) {
				Class c = e.getClass();
				try {
					Method m = c.getMethod("getOppositeComponent",
							new Class[] {});
					// if the opposite component of a focus el is the
					// titleButtons
					// in the internalFrame deselect this table
					Component comp = (Component) m.invoke(e, new Object[] {});
					// Selection is kept when focus goes nowhere or to the root pane. Focus moving
					// to any other component clears it.
					if (comp != null && !(comp instanceof JRootPane)) {
						WebdeskTable2.this.clearSelection();
					}
				} catch (Exception e2) {
					// if you haven't a source focus gained listener declared
					// on elements.
					// clear all selected rows in this table
					WebdeskTable2.this.clearSelection();
					WebdeskTable2.this.setBackground(tempBack);
				}
			}
		});
	} 

	/**
	 * initializes the view, and installs the DnD functionality.
	 */
	private void initialize() {
		keys = new ArrayList();

		shortKeybundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
		// set listeners

		addListeners();
		
		renderer = new WebdeskTabelCellRenderer2(this);
		setDefaultRenderer(Statistics.class, new StatisticsRenderer());
		setDefaultRenderer(Object.class, renderer);

		// Only one row can be selected, which the single-row drag, copy and delete code depends
		// on.
		this.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);



		// A failure to install drag and drop is logged, and the table stays usable without it.
		try {
			new IODnD(this, this, true, true, null);
		} catch (Exception e) {
			logger.error(e.toString(),e);
		}

		Util.setTABbehaviour(this, DefaultFocusManager.getCurrentManager());
		
		// Make columns 6 and 7 invisible; they can be shown dynamically
		setColumnVisible(6, false);
		setColumnVisible(7, false);
		
	} 

	/**
	 * Helper method for getting the relative index between elements on the web
	 * and the work desk.
	 */
	public int getWebRelativeIndex(int indexInTable) {
		return model.getWebRelativeIndex(indexInTable);
	}
	
	public void setColumnVisible(int column, boolean visible) {
		ECSTableColumnModel m = (ECSTableColumnModel)this.getColumnModel();
		
		if (visible)
			m.addColumn(column);
		else 
			m.removeColumn(column);
			
		// Cached cell rendering is dropped whenever the visible columns change.
		renderer.clearCache();
	}
	
	public Collection getArticlesOnWeb() {
		IOWebdeskRelation wRel;
		Collection onWeb = new ArrayList();
		
		// If this not is an element group, and thereby not including articles on web, then return nothing.
		if (allowedOnWebCount <= 0)
			return onWeb;
		
		int count = 0;
		
		for (int i = 0; i < getRowCount(); i++) {
			int webIndex = getWebRelativeIndex(i);
			if (webIndex >= 0) {
				count++;
				wRel = (IOWebdeskRelation)model.getObjectAt(i);
				if (wRel == null)
					// table must be empty, return
					return onWeb;
				else
					onWeb.add(wRel.getRelationObject());
				
				// The scan stops once as many web-relative rows as there are grid elements have
				// been collected.
				if (count == allowedOnWebCount)
					return onWeb;
			}
		}
		return onWeb;
	}

	public int getNumberAllowedOnWeb() {
		return allowedOnWebCount;
	}
	
	public int getStartIndex() { 
		return startPriority; 
	} 
	
	public int getAllowedRowCount() {
		return allowedRowCount;
	}

	/**
	 * Tests if a an WebdeskInterface :s Template is allowed or not 
	 * 
	 * @param templateToCheck The name of the template
	 * @param index to check an index >= 0
	 * @return true if it's an allowed template, otherwise false
	 * 
	 */
	public boolean allowdTemplate(String templateToCheck, int index) {
		
		int relIndex = getWebRelativeIndex(index);
		
		// table is no element group
		if (templateManager == null || group == null) {
			return true;
		}
		
		GridElement[] elements = group.getElements();
		LayoutGroup layoutGroup = null;
		try {
			if (relIndex >= 0) {
				layoutGroup = templateManager.getElementLayoutGroup(elements[relIndex].getAllowedTemplateGroup(), section.getPublicationId());
			}
		}
		catch (Exception ex) {
			
		}
		
		// An index with no web-relative position, or a failure while looking up the allowed
		// template group, leaves layoutGroup null, and the template is then rejected.
		if (layoutGroup == null) {
			return false;
		} 

		AbstractLayoutComponent[] templates = layoutGroup.getLayouts();
		for (int i = templates.length-1; i >= 0; i--) {
			AbstractLayoutComponent component = templates[i];
			// Empty entries in the layout group are skipped with a warning rather than failing the
			// check.
			if (component == null)  {				
				logger.warn("Element "+i+" in alowd template is null");
				continue;
			}
			if (component.getLabel().equals(templateToCheck)) {
				return true;
			} 
		} 
		
		return false;
	}
	
	public void handleEvent(ECSEvent e) {
     // The model cache is cleared before rendering is forced, so cells are drawn from fresh data.
     model.clearCache();
     renderer.forceRendering();   	 
    }
    
	public void setEnabled(boolean value) {
        super.setEnabled(value);
        // The local flag mirrors the Swing state and is what gates drop, paste, cut, delete and
        // the time control action.
        enabled = value;
    }
	
	static class ShowStatsAction extends AbstractECSAction {

		private WebdeskTableInterface wti;

		private final WebdeskTable2 table;

		public ShowStatsAction(WebdeskTable2 table,
				WebdeskTableInterface webdesk, String title) {
			super(title);
			this.table = table;
			wti = webdesk;
		}

		public void handleAction(ActionEvent e) {

			// get the id of the selected content
			IOWebdeskRelation rel = (IOWebdeskRelation) wti.getSelectedObject();
			// get the uri to open
			String url = StatisticsManager.getInstance().getStatisticsAttribute(rel.getContainerId(),rel.getRelationObject().getId(),  6);
			// open the uri in the default Browser
			BrowserControl.displayURL(url);

		}

		public String getDescription() {
			return "Show statistics in browser";
		}
	}
	

    static class TimeControlAction extends AbstractECSAction {
		private WebdeskTableInterface wti;
		
		private final WebdeskTable2 table;
    	
    	public TimeControlAction(WebdeskTable2 table,WebdeskTableInterface webdesk){
    		super(table.bundle.getString("timecontrol.title"));
    		
    		this.table = table;  
    		wti = webdesk;
    	}
		
		public void handleAction(ActionEvent e) {			
			// The time control dialog opens only for an enabled action on a section that can be
			// locked. Afterwards, the cache and rendering are refreshed.
			if(isEnabled() && table.sectionEditor.lock()){
				// get the id of the selected content
				IOWebdeskRelation rel = (IOWebdeskRelation) wti.getSelectedObject();			
				// open the timecontrol dialog
				new WebdeskTimeEditor(rel);
				// clear her cahce an renderer
				table.model.clearCache();
	            table.renderer.forceRendering();			
			}
		}

		public String getDescription() {
			return "Edit time control in webdesk";
		}
    }
    
	static class DeleteElementAction extends AbstractAction {
		private final WebdeskTable2 table;

		public DeleteElementAction(WebdeskTable2 table, String menuTitle,Icon icon) {
			super(menuTitle, icon);
			this.table = table;  
		}

		public void actionPerformed(ActionEvent e) {
			// delete the selected row if the table allows it
			if(table.isCutable()){
				table.deleteRow();
			}
		}
	}


}
