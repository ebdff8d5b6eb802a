/*
 * Shows the workdesk relations of one section inside a section editor: each row is an
 * IOWorkDeskRelation wrapping a related article, and rows added or removed are passed to
 * GUIConverter. Rows arrive through addRow, clipboard paste or drag-and-drop. Articles dropped
 * from a webdesk are only shown at first and kept in elementsFromWebdesk until addMoveList
 * registers them or revertMovedArticles removes them again. getDragObject records what is being
 * dragged so that removeDragObject can delete those rows once the drop elsewhere is done. The
 * enabled flag gates cut, paste and drop, and cleanup unregisters the shortcuts added by the
 * constructor.
 */
package neo.client.gui.components.table.SmartTable;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import neo.client.action.OpenEditorAction;
import neo.client.action.SaveAsPublishedAction;
import neo.client.action.TraverseTablesAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.table.SectionTablesInterface;
import neo.client.gui.components.table.WorkdeskSmartTableModel;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.SectionEditor;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

public class WorkdeskSmartTable extends SmartTable implements FetchInterface, SectionTablesInterface, Cleaner {
	private static Category logger =
		Category.getInstance(WorkdeskSmartTable.class);
	
	/**
	 * Set true by getDragObject and recomputed on every drop from the event's source name; when
	 * true, insertDropObject refuses the drop.
	 */
	private boolean thisTable = false;
	private IOSection section;
	/**
	 * Articles unwrapped from IOWebdeskRelation drops that were on no desk yet; they stay pending
	 * until addMoveList, revertMovedArticles or clearMoveList.
	 */
	private ArrayList elementsFromWebdesk;
	private SectionEditor sectionEditor;
	/**
	 * Holds either one IOWorkDeskRelation or a Collection of them from the last getDragObject
	 * call, for removeDragObject to delete.
	 */
	private Object dragObject;
	private WorkdeskSmartTableModel tableModel;
	private TraverseTablesAction travTabAction;
	
	private ResourceBundle bundle;
	/**
	 * Both lists are kept only so that cleanup can remove them from shortcut group 5.
	 */
	private ArrayList keys;
	private ArrayList shortkeys;
	
	/**
	 * Mirrors setEnabled; while false, isCutable, isPasteable and insertDropObject all refuse.
	 */
	private boolean enabled = true;

	public WorkdeskSmartTable(
		SmartTableModel model,
		SmartTableConfigurator newConfigurator,
		IOSection newSection,
		SectionEditor newSectionEditor,
		FocusManager focusManager) {
		
		super(model, newConfigurator, true, true, focusManager);
      bundle = ECSResourceBundle.getECSBundle( "SectionEditorBundle" );
      // The model must be a WorkdeskSmartTableModel, or this cast throws ClassCastException.
      tableModel = (WorkdeskSmartTableModel)model;
      SortButtonRenderer renderer = new SortButtonRenderer();
      table.getTableHeader().setDefaultRenderer(renderer);
      JTableHeader header = table.getTableHeader();
      header.addMouseListener(new HeaderListener(header, renderer));		
		
		section = newSection;
		this.sectionEditor = newSectionEditor;
		elementsFromWebdesk = new ArrayList();
		addListeners();
		// Must run after sectionEditor is assigned, because TraverseTablesAction receives the
		// editor here.
		addCutandpastShortkeys();
		addShortKeys();
	}

	public void  addRow(IOObject object, boolean sendEvent) {
		if(object != null) {
			IOWorkDeskRelation tmp = (IOWorkDeskRelation)object;
			// A relation with a negative container id is given this section's id before it is
			// stored.
			if(tmp.getContainerId()<0)
				tmp.setContainerId(section.getId());
			tableModel.addRow(tmp);
			// Only with sendEvent is the relation also passed to GUIConverter; a failure there is
			// printed and otherwise ignored.
			if(sendEvent) addRelation(tmp);
		}
	}

	public void  addRow(IOObject object, int index, boolean sendEvent) {
		// The selection is saved before inserting and restored afterwards; with nothing selected
		// (-1) and rows present, setSelectedRow selects the last row.
		int selRow = getSelectedRow();
		if(object != null) {
			IOWorkDeskRelation tmp = (IOWorkDeskRelation)object;
			if(tmp.getContainerId()<0)
				tmp.setContainerId(section.getId());
			tableModel.addRow(tmp,index);
			if(sendEvent) addRelation((IOWorkDeskRelation)object);
		}
		setSelectedRow(selRow);
	}

	public void addRow(Object o, int i) {
		// LightArticles are resolved through the object cache and wrapped, webdesk relations are
		// unwrapped and rewrapped for this section, workdesk relations go in unchanged, and any
		// other object is ignored.
		if (o instanceof LightArticle) {
			o =
				ObjectCacheFactory
					.getDefaultObjectCache()
					.getLightObject((LightArticle)o);
			IOWorkDeskRelation rel =
				new IOWorkDeskRelation(
					section.getId(),
					section.getPoolId(),
					section.getPublicationId(),
					(IOObject)o);
			addRow(rel, i, true);
		} else if (o instanceof IOWebdeskRelation) {
			IOObject ioObj = ((IOWebdeskRelation)o).getRelationObject();
			IOWorkDeskRelation rel =
				new IOWorkDeskRelation(
					section.getId(),
					section.getPoolId(),
					section.getPublicationId(),
					ioObj);
			addRow(rel, i, true);
		} else if (o instanceof IOWorkDeskRelation) {
			addRow((IOWorkDeskRelation)o, i, true);
		}
	}
	
	public int getSelectedRow() {
		return(getTable().getSelectedRow());
	}

	public Object getElement() {
		if(getSelectedObject() == null)
			return null;
		return(((IOWorkDeskRelation)getSelectedObject()).getRelationObject());
	}

	/**
	 * A position equal to the row count wraps to the first row, and -1 selects the last row.
	 * Example with 5 rows: pos 5 selects row 0, pos -1 selects row 4. An empty table is left
	 * unselected.
	 */
	public void setSelectedRow(int pos) {
		if(table.getRowCount() > 0) {
			if(pos == table.getRowCount())
				table.setRowSelectionInterval(0,0);
			else if(pos == -1)
				table.setRowSelectionInterval(
				table.getRowCount()-1, table.getRowCount()-1);
			else
				table.setRowSelectionInterval(pos, pos);
		}
	}

	/**
	 * Drops the editor reference, so no method that uses sectionEditor may be called after
	 * cleanup.
	 */
	public void cleanup() {
		  AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(5,keys);
		  AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(5,shortkeys);
		  travTabAction.cleanUp();
		  sectionEditor = null;
		  super.cleanUp();
	}

	public String getTableTitle() {
    	return(bundle.getString("workdesk.table.title"));
	}

	/**
	 * Returns false when GUIConverter throws; the exception is printed and not rethrown.
	 */
	private boolean addRelation(IOWorkDeskRelation relation) {
		try {
			GUIConverter.getInstance().addRelation(relation);
		} catch (Exception e) {
			e.printStackTrace();
			return(false);
		} return(true);
	}

	public Object getSelectedObject() {
		if(table.getSelectedRow() >= 0) {
			return(tableModel.getRowValue(table.getSelectedRow()));
		}
		return null;
	}

	/**
	 * With several rows selected, the drag payload is the collection of related objects, while
	 * dragObject keeps the relations themselves so removeDragObject can delete the rows later.
	 */
	public Object getDragObject() {
		thisTable = true;
		if(isMoreThanOneSelected()) {
				int[] selected = getTable().getSelectedRows();
				Collection coll = new ArrayList();
				Collection drag = new ArrayList();
				for(int i = 0; i < selected.length; i++) {
					IOObject obj = (IOObject)tableModel.getRowValue(selected[i]); 
					drag.add(obj);
					coll.add(((IOWorkDeskRelation)obj).getRelationObject());
				}
				dragObject = drag;
				return coll;
		}else if(isAnyrowsSelected()) {
			dragObject = (IOObject)tableModel.getRowValue(getSelectedRow());
			return(((IOWorkDeskRelation)dragObject).getRelationObject());
		}
		return null;
	}

	public void removeDragObject() {
		// Nothing is removed unless the section editor grants its lock.
		if(!sectionEditor.lock()) return;
		if(dragObject instanceof IOWorkDeskRelation) {
			removeOneDragObject((IOWorkDeskRelation)dragObject);
		}else if(dragObject instanceof java.util.Collection) {
			java.util.Collection c = (java.util.Collection)dragObject;
			Iterator it = c.iterator();
			while(it.hasNext()) {
				IOWorkDeskRelation rem = (IOWorkDeskRelation)it.next();
				removeOneDragObject(rem);
			}
		}
	}
	
	/**
	 * Removes the row by its related object and marks that object as changed in the editor;
	 * GUIConverter is not called here.
	 */
	private void removeOneDragObject(IOWorkDeskRelation relToRemove) {
		elementsFromWebdesk.remove(relToRemove.getRelationObject());
		tableModel.deleteRow(relToRemove.getRelationObject());
		sectionEditor.addToChangedList(relToRemove.getRelationObject());		
	}

	/**
	 * Each element must be a LightArticle. A failure for one element is logged and the loop goes
	 * on with the next.
	 */
	public void removeObjectMovedToWebdesk(ArrayList elements) {
		Iterator iterator = elements.iterator();
		while (iterator.hasNext()) {
			try {
				GUIConverter.getInstance().removeRelation(
					new IOWorkDeskRelation(
						section.getId(),
						section.getPoolId(),
						section.getPublicationId(),
						(LightArticle)iterator.next()));
			} catch (Exception e) {
				logger.error("Exception",e);
			}
		}
	}

	public void removeObjectFromTable(IOObject cti) {
		tableModel.deleteRow(((IOWorkDeskRelation)cti).getRelationObject());
	}

	public void removeArticleWithId(int artId, boolean sendToServer) {
		// deleteArticle hands back the removed row value, which is the relation passed on to
		// GUIConverter.
		IOWorkDeskRelation wr = (IOWorkDeskRelation)tableModel.deleteArticle(artId);
		if(sendToServer) {
			try {
				GUIConverter.getInstance().removeRelation(wr);
			}catch(Exception e) {
				logger.error("Exception",e);
			}
		}
	}

	public boolean checkIfAlreadyAdded(int idToBeChecked) {
		return(tableModel.checkIfAlreadyAdded(idToBeChecked));
	}

	public int articleOnDeskCount(int articleId) {
		return(tableModel.articleOnDeskCount(articleId));
	}

	public void pasteObject() {
		// The clipboard is tried first as a single IOObject flavor and then as a Collection
		// flavor. Whichever attempt fails is silently skipped, so the two attempts are
		// independent.
		int selRow = getTable().getSelectedRow();
		Clipboard systemClip = getToolkit().getSystemClipboard();
		Transferable trans = systemClip.getContents(this);
		try {
			Object o 	
					=
					(IOObject) trans.getTransferData(
						new DataFlavor(
							neo.client.gui.ioObjects.IOObject.class,
							"ioobject"));
			pasteOne(o);
		}catch(Exception e) {}

		try {
			Object o = (java.util.Collection)trans.getTransferData(new DataFlavor(java.util.Collection.class,"collection"));
			
			List coll = new ArrayList((java.util.Collection)o);
			// The collection is pasted last-first because each pasteOne inserts at the selected
			// row: inserting c, then b, then a at that row leaves them as a, b, c.
			ListIterator	it =coll.listIterator(coll.size());
			while(it.hasPrevious()) {
				pasteOne(it.previous());
			}
		}catch(Exception e) {}
		if(selRow>=0)
			getTable().setRowSelectionInterval(selRow, selRow);
	}
	
	private void pasteOne(Object obj) {
		try {
			// Webdesk relations on the clipboard are ignored.
			if(obj instanceof IOWebdeskRelation) {
			}else if(obj instanceof IOObject) {
				
				  // Exceptions are swallowed, so a bad item in a multi-paste does not stop the
				  // rest. Items the editor already holds are not added twice.
				  if(!sectionEditor.lock()) return; 
				  if(!sectionEditor.checkIfAlreadyAdded(((IOObject)obj).getId())) { 
				  	obj =	ObjectCacheFactory.getDefaultObjectCache().getLightObject((IOObject)obj);
				  	IOWorkDeskRelation relation = new
			      	IOWorkDeskRelation(section.getId(),
				  	section.getPoolId(),
				  	section.getPublicationId(),
				  	(LightArticle)obj); 
				  tableModel.addRow(relation,getSelectedRow()); 
				  addRelation(relation);
				  } 				  
			}
		}catch(Exception ex) {}
	}

	public boolean isCutable() {
		if(!enabled) return(false);		
		return true;
	}

	public boolean isPasteable() {
    if(!enabled) return(false);		
		return true;
	}

	public void cutObject() {
		// deleteRow also calls removeRelation for every deleted row, so a cut unregisters the
		// relations.
		copyObject();
		deleteRow();
	}

	public void copyObject() {
		if(isMoreThanOneSelected()) {
				int[] selected = getTable().getSelectedRows();
				Collection coll = new ArrayList();
				for(int i = 0; i < selected.length; i++) {
					IOWorkDeskRelation relation = (IOWorkDeskRelation)tableModel.getRowValue(selected[i]); 
					coll.add(relation.getRelationObject());
				}
			// The "collection" flavor matches the one pasteObject reads back.
			Transferable trans = new IOTransferable(coll,
				new DataFlavor(
					java.util.Collection.class,
					"collection"));
			Clipboard systemClip = getToolkit().getSystemClipboard();
			systemClip.setContents(trans, this);
		}else if(isAnyrowsSelected()) {
			IOWorkDeskRelation relation = (IOWorkDeskRelation)tableModel.getRowValue(table.getSelectedRow());
			Transferable trans = new IOTransferable(relation.getRelationObject());
			Clipboard systemClip = getToolkit().getSystemClipboard();
			systemClip.setContents(trans, this);
		}
	}

	public boolean insertDropObject(Object o, DropTargetDropEvent dtde) {
		if(!enabled) return(false);
		// The drop source is expected to be a String naming the drag origin. A name starting with
		// this class name means the drag came from a workdesk table, and that drop is refused.
		String source = (String)dtde.getSource();
		thisTable = source.startsWith(WorkdeskSmartTable.class.getName());
		if(thisTable) {
			  return(false); 
		}else if(o instanceof Collection) {
			Collection coll = (Collection)o;
			Iterator it = coll.iterator();
			while(it.hasNext()) {
				Object obj = it.next();
				insertOne(obj,dtde);
			}
			// Returns true for a collection whatever the per-item results were.
			return true;
		}else {
			return insertOne(o,dtde);
		}	
	}
	
	//returnerar false om inte draget lyckades
	private boolean insertOne(Object o,DropTargetDropEvent dtde) {
			if(o instanceof IOWebdeskRelation) {
				o = ((IOWebdeskRelation)o).getRelationObject();				
				// The article is remembered as a pending move only if this table does not hold it
				// and the editor counts it at most once.
				if(articleOnDeskCount(((IOObject)o).getId()) < 1 &&  sectionEditor.articleOnDeskCount(((IOObject)o).getId()) <= 1) {
					elementsFromWebdesk.add(o);
				}
			}
			if(o instanceof LightArticle) {
				if(!thisTable) {
					if(logger.isDebugEnabled())logger.debug("Source:"+dtde.getSource());
					// Drops from other tables are refused with an error window when the editor
					// counts the article more than once.
					if( sectionEditor.articleOnDeskCount(((LightArticle)o).getId()) > 1 ) {
						 
					      new ErrorWindow( MainFrame.getInstance(),
						  	bundle.getString("error.onwebdesk.title"),
							bundle.getString("error.onwebdesk.message"), bundle.getString("error.button.ok"),
							false, false, null );
		 
					     return false;
					}
				}
						
				// An article already in this table is never added twice.
				if(articleOnDeskCount(((LightArticle)o).getId()) > 0) return(false);
				// From a WebdeskTable, the article may already be counted once by the editor. From
				// any other source it must not be counted at all.
				if( sectionEditor.articleOnDeskCount(((LightArticle)o).getId()) > 1 &&
					((String)dtde.getSource()).startsWith("neo.client.gui.components.table.WebdeskTable") ) {
						return(false);
				}

				if( sectionEditor.articleOnDeskCount(((LightArticle)o).getId()) > 0 &&
				  (!((String)dtde.getSource()).startsWith("neo.client.gui.components.table.WebdeskTable")))
						return(false);		
				
				int oldIndex = table.getSelectedRow();			
				// The drop row is the drop's y coordinate divided by the row height, truncated.
				// Example: y = 47 and row height 20 give index 2.
				int index = (int)(dtde.getLocation().getY()/table.getRowHeight());
				o = ObjectCacheFactory.getDefaultObjectCache()
					.getLightObject((IOObject)o);			
				IOWorkDeskRelation relation = new IOWorkDeskRelation(section.getId(),
					section.getPoolId(),section.getPublicationId(),(LightArticle)o);
				tableModel.addRow(relation,index);
				// Keeps the old selection on the same row: with oldIndex 3 and a drop at index 2,
				// the selection moves to row 4.
				if(oldIndex>=index) oldIndex++;
				if(oldIndex>=0 && oldIndex<tableModel.getRowCount())
					table.setRowSelectionInterval(oldIndex, oldIndex);
				// Webdesk drops are not registered now; they wait in elementsFromWebdesk until
				// addMoveList.
				if(thisTable || ((String)dtde.getSource()).startsWith("neo.client.gui.components.table.WebdeskTable")) {					
					return true;
				}
				return(addRelation(relation));
			}
		return false;
	}

	public void addMoveList() {
		// Each pending article becomes a new relation for this section and is passed to
		// GUIConverter before the list is emptied.
		if(elementsFromWebdesk.size() > 0) {
			Iterator iterator = elementsFromWebdesk.iterator();
			while (iterator.hasNext()) {
				IOWorkDeskRelation relation =
					new IOWorkDeskRelation(section.getId(), section.getPoolId(),
					section.getPublicationId(),
					(LightArticle) iterator.next());
				addRelation(relation);
			}
		}
		clearMoveList();		
	}

	public void clearMoveList() {
		elementsFromWebdesk = new ArrayList();
	}

	public void revertMovedArticles() {
		// Undoes pending webdesk drops by deleting their rows, without calling GUIConverter.
		Iterator i = elementsFromWebdesk.iterator();
		while(i.hasNext()) {
			LightArticle la = (LightArticle)i.next();
			tableModel.deleteRow(la);
		}		
		clearMoveList();		
	}


	public boolean isObjectDragable() {
		return true;
	}

	public void deleteRow() {
		final int selRow = getTable().getSelectedRow();
		if(selRow < 0) return;
    
		final int[] rows = getTable().getSelectedRows();
		// Rows are deleted from the highest index down, so earlier deletions never shift rows
		// still to be removed. Example: selected rows 1 and 3 are deleted as 3, then 1.
		for(int i = rows.length-1; i>=0; i--) {
			final IOWorkDeskRelation rel = (IOWorkDeskRelation)getTableModel().getRowValue(rows[i]);
			elementsFromWebdesk.remove(rel.getRelationObject());
			tableModel.deleteRow(rows[i]);
			try {
				GUIConverter.getInstance().removeRelation(rel);
			}catch(Exception e) {logger.error("Exception",e);}			
		}			
    // Restores the selection after the model settles: the same index if it still exists, otherwise
    // the new last row. Example: deleting row 4 of 5 leaves 4 rows, so row 3 is selected.
    final Runnable runnable = new Runnable() {
      public void run() {
    if((getTable().getRowCount() - 1) >= selRow)
      getTable().setRowSelectionInterval(selRow, selRow);
    else if(getTable().getRowCount() == selRow && getTable().getRowCount() > 0)
      getTable().setRowSelectionInterval(selRow-1, selRow-1);
      }
    };
    SwingUtilities.invokeLater(runnable);		
	}

	private void createComponents() {
		elementsFromWebdesk = new ArrayList();
	}	

	private void buildHierarki() {
	}

	private void setBehavior() {
	}

	private void addListeners() {
			final Action open = new OpenEditorAction(this);
			// Every click requests focus; a double click on a non-empty table runs
			// OpenEditorAction.
			table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table.requestFocus();
				if (e.getClickCount() > 1) {
					if(table.getModel().getRowCount() > 0)
						open.actionPerformed(new ActionEvent(this, 0,""));
				}
			}
		});
	}


	private void addCutandpastShortkeys()	{
		travTabAction = new TraverseTablesAction(sectionEditor,this);
    ShortKey sTravtables = new ShortKey(travTabAction, false, false,
                                                 this, 1,
                                                 "traveSecTables",
                                                 999887);
    keys = new ArrayList();
    keys.add(sTravtables);
	}
	
	
  /**
   * Adds key shortcuts to this table
   */
  private void addShortKeys()  {
    ResourceBundle shortKeybundle = ECSResourceBundle.getECSBundle( "ShortKeyBundle" );
    ShortKey sOpen = new ShortKey(new OpenEditorAction(this), true, false,
                                                 table, 1,
                                                 shortKeybundle.getString( "shortkey.open.description" ),
                                                 59 );
    shortkeys = new ArrayList();
    shortkeys.add(sOpen);
    // Registers the open shortcut in group 5, the same group that cleanup removes it from.
    new ShortKeyHelper( 5,  shortkeys );
  }
  
  /**
   * Kill used objects
   */
  public void killUsedObjects(){
  	// Only drops the editor reference; the shortcuts stay registered until cleanup.
  	sectionEditor = null;
  }	
  
 /**
  * 
  *  @see neo.client.gui.components.table.SmartTable.SmartTable#getPopupActions();
  */
public ArrayList getPopupActions() {
  final ResourceBundle actionBundle = ECSResourceBundle.getECSBundle("ActionBundle");
  ArrayList list = super.getPopupActions();
  
  // One selected row gives an action for that article. Otherwise the action gets every selected
  // article, which is an empty collection when nothing is selected. Each related object must be a
  // LightArticle.
  if(getTable().getSelectedRowCount() == 1)
   list.add(new SaveAsPublishedAction(actionBundle.getString("rightclickmenu.saveAsPublished"),
   (LightArticle)((IOWorkDeskRelation)getTableModel().getRowValue(getTable().getSelectedRow())).getRelationObject()));
  else {
    Collection coll = new ArrayList();
    int[] selected = getTable().getSelectedRows();
    for(int i=0; i < selected.length; i++)
      coll.add((LightArticle)((IOWorkDeskRelation)getTableModel().getRowValue(selected[i])).getRelationObject());
    list.add(new SaveAsPublishedAction(actionBundle.getString("rightclickmenu.saveAsPublished"),coll));
  }
  
  return list;
 }

public void setEnabled(boolean enable) {
	super.setEnabled(enable);
	enabled = enable;	
	if(!enabled) {
		// While disabled, the Delete key stays bound to "delete" but that action is removed from
		// the map, so pressing Delete does nothing.
		ActionMap am = getTable().getActionMap();
		InputMap im = getTable().getInputMap();
		am.put("delete",null);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),"delete");
	}
}

}
