package neo.client.gui.components.table.SmartTable;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.FocusManager;

import neo.client.action.OpenEditorAction;
import neo.client.action.SaveAsPublishedAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOTopic;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.TopicEditor;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

/**
 * This is the smart table which shows all articles of a topic.
 */

public class AllArticlesInTopicSmartTable extends SmartTable implements Cleaner{
	
	/** our log4j category */
	private static Category logger = Category.getInstance(AllArticlesInTopicSmartTable.class);
	
	/** the model */
	AllArticleInTopicSmartTableModel tableModel;

	
	private IOTopicArticleRelation dragObject=null;
	
	TopicEditor topicEditor;
		
	/** the topic which is currently in the topic editor**/
	private IOTopic topic;  
	
	/** shortkeys **/
	private ArrayList keys;

	/**
	 * instantiates a new AllArticlesInTopicSmartTable
	 * @param model the model of the table
	 * @param configurator object responsible for the table settings
	 * @param newTopic the topic currently in the topiceditor
	 * @param newTopicEditor the topic editor which includes the table
	 * @param manager the focus manager passed on to the smart table
	 */
	public AllArticlesInTopicSmartTable(AllArticleInTopicSmartTableModel model, SmartTableConfigurator configurator, IOTopic newTopic, TopicEditor newTopicEditor,FocusManager manager) {
		super(model, configurator, true, true, manager);
		tableModel=model;
		topicEditor = newTopicEditor;
		topic=newTopic;
		// The listeners are attached to table, which the superclass constructor has set up, so
		// this runs after super.
		setBehaviour();
	}
	
	/** {@inheritDoc}*/
	public void cleanUp(){
		super.cleanUp();
		// After cleanUp, calls that use tableModel or topicEditor throw a NullPointerException.
		tableModel = null;
		topicEditor = null;
		removeShortKeys();
	}
	
	/** 
	 * does search
	 * @see neo.client.gui.components.table.SmartTable.SmartTable#doSearch()
	 */
	protected void doSearch(){
		tableModel.doArticleSearch();
	}
		
	/**
	 * This method defines to the functions which should occur when mouse or keyboard
	 * events are regsitered at the smart table.
	 */
	private void setBehaviour() {
		// The table is held as a FetchInterface so the anonymous listener can hand it to
		// OpenEditorAction.
		final FetchInterface f=this;
		table.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				table.requestFocus();
				
				// A double click or more opens the editor for the selection; a single click only
				// moves focus to the table.
				if (e.getClickCount()>1) {
					new OpenEditorAction(f).actionPerformed(new ActionEvent(f,0,""));
				}
			}
		});
		
		AbstractAction del = new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				if(table.getSelectedRow() >=0){
					boolean added = topicEditor.checkIfAlreadyAdded(((IOTopicArticleRelation)tableModel.getRowValue(table.getSelectedRow())).getArticleId());
					if(!added){
						remove((IOTopicArticleRelation)tableModel.getRowValue(table.getSelectedRow()), true);															
					}else{
						//now we show a message and inform the user that this action was not allowed
						ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
						new ErrorWindow(MainFrame.getInstance(), errorBundle.getString("error.topic.articleonweb.title"),
															errorBundle.getString("error.topic.articleonweb.message"),
															errorBundle.getString("error.window.ok_button_text"), false, false, null);
					}
				}
			}
		};
		
		// addShortKeys removes earlier keys first, so running this again does not register the
		// shortcut twice.
		addShortKeys();
		
	}

	/**
	 * delete a row
	 */
	public void deleteRow(){		
		if(table.getSelectedRow() >=0){
			// Articles for which checkIfAlreadyAdded returns true cannot be removed; the user sees
			// an error window instead.
			boolean added = topicEditor.checkIfAlreadyAdded(((IOTopicArticleRelation)tableModel.getRowValue(table.getSelectedRow())).getArticleId());
			if(!added){
				//there may be an important row to select
				int selRow = this.getTable().getSelectedRow();
		
				remove((IOTopicArticleRelation)tableModel.getRowValue(table.getSelectedRow()), true);
				//now selectRow
				if (getTable().getRowCount()-1 >= selRow) {
					// The row below the removed one moves up into selRow and is selected.
					getTable().setRowSelectionInterval(selRow,selRow);
				} else if (getTable().getRowCount() == selRow && getTable().getRowCount()>0){
					// If the last row was removed, the new last row is selected. Example: with 5
					// rows, removing row 4 leaves 4 rows and selects row 3.
					getTable().setRowSelectionInterval(selRow-1,selRow-1);
				}																		
			}else{
				//now we show a message and inform the user that this action was not allowed
				ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
				new ErrorWindow(MainFrame.getInstance(), errorBundle.getString("error.topic.articleonweb.title"),
													errorBundle.getString("error.topic.articleonweb.message"),
													errorBundle.getString("error.window.ok_button_text"), false, false, null);
			}
		}
	}
	
	/**
	 * adds a new ArticleRelation to the SmartTableModel 
	 * @param rel the new ArticleRelation 
	 */
	public void add(IOTopicArticleRelation rel){
		// The main article is never listed, and an article that is already present is not added
		// again.
		if(((LightArticle)rel.getRelationObject()).isMainArticle()) return;
		if(tableModel.containsElement((LightArticle)rel.getRelationObject())) {
			return;
		}
		// The model sorts after adding, so the row lands by its publish date.
		tableModel.add(rel);
		
	}

	/**
	 * The inquired element is an element which was selected in the table. If it
	 * is a relation, this function returns the object of the relation.
	 *
	 * @return Object the related object of the selected row, or the selected element itself.
	 * @see neo.client.gui.components.table.SmartTable.SmartTable#getElement()
	 */
	public Object getElement() {
		// Relation rows are unwrapped to the related object, so actions work on the article
		// itself.
		Object o=super.getElement();
		if (o instanceof IORelation) {
			return ((IORelation)o).getRelationObject();
		} else return o;
	}
	
	/**
	 * removes a IOTopicArticleRelation without deleting it on the server
	 *  @param rel the relation to remove
	 */
	public void removeRelation(IOTopicArticleRelation rel){
		// Only the local model changes; the relation stays on the server.
		tableModel.remove(rel);
	}

	public Object getDragObject() {
		// Several selected rows give a Collection of related objects, while one row gives the
		// related object itself. dragObject is set only in the single-row case.
		if(isMoreThanOneSelected()) {
			Collection coll = new ArrayList();
			int s[] = getTable().getSelectedRows();
			for(int i=0;i<s.length;i++) {
				IOTopicArticleRelation rel = (IOTopicArticleRelation) tableModel.getRowValue(s[i]);
				coll.add(rel.getRelationObject());
			}
			return coll;
		}
		else if(isAnyrowsSelected()) {
			dragObject=(IOTopicArticleRelation)tableModel.getRowValue(table.getSelectedRow());
			return dragObject.getRelationObject();
		} else {
			return null;
		}
	}

	public void removeDragObject() {
	}
	
	/** removes an relation from the data
	 *  @param b determines whether the relation should also be removed from the server
	 */
	public void remove(IOTopicArticleRelation rel,boolean b){
		// The server removal runs first. If it throws, the local removal is skipped and the row
		// stays in the table.
		try {
			if(b) {
				GUIConverter.getInstance().removeRelation(rel);	
			}
			tableModel.remove(rel);
		} catch (Exception e) {
			logger.warn("Could not removeRelation " + e.toString());
            logger.error("Could not removeRelation",e);
		}
		
	}
	
	/** inserts an IOTopicArticleRelation to the data model */
	public boolean insert(LightArticle a,int index){
		try {
			// A duplicate or the main article returns false without contacting the server.
			if(tableModel.containsElement(a)) {
				return false;
			}
			if(a.isMainArticle()) {
				return false;
			}
			// The current selection is kept so it can be restored after the rows shift.
			int oldIndex = table.getSelectedRow();
			a = (LightArticle) ObjectCacheFactory.getDefaultObjectCache().getLightObject(a);
			
			IOTopicArticleRelation rel = new IOTopicArticleRelation(a,topic);
			// The relation is added on the server before the model. A failure is logged, false is
			// returned and the table stays unchanged.
			GUIConverter.getInstance().addRelation(rel);
			// The index is clamped to 0..rowCount.
			if(index>tableModel.getRowCount()) {
				index = tableModel.getRowCount();
			} else if(index<0) {
				index = 0;
			}
			tableModel.add(rel,index);
			// The selection moves down one row when the insert index is at or above it. Example:
			// with row 3 selected, an insert at index 2 selects row 4.
			if(oldIndex>=index){
				oldIndex++;
			}
			// No selection (-1) and indexes past the end are skipped.
			if(oldIndex >= 0 && oldIndex < tableModel.getRowCount())
				table.setRowSelectionInterval(oldIndex, oldIndex);
			return true;
		} catch (Exception e) {
			logger.warn("Could not addRelation " + e.toString());
            logger.error("Could not addRelation",e);
		}
		return false;
		
	}
	
	/*
	 * inserts the object with the drop event (check the type)
	 */
	public boolean insertDropObject(Object o, DropTargetDropEvent dtde) {
		if(o instanceof LightArticle) {
			// The drop row is the y position divided by the row height, truncated. Example: y 95
			// with height 16 gives row 5.
			return insert((LightArticle)o,(int)(dtde.getLocation().getY()/table.getRowHeight()));
		}
		else if(o instanceof Collection) {
			Collection coll = (Collection) o;
			Iterator it = coll.iterator();
			for(;it.hasNext();) {
				Object tmp = it.next();
				if(tmp instanceof LightArticle) {
					// Every article is inserted at the same drop row. true is returned for a
					// collection whatever the single inserts returned.
					insert((LightArticle)tmp,(int)(dtde.getLocation().getY()/table.getRowHeight()));
				}
			}

			return true;
		}
		return false;
	}
	
	public boolean isCutable() {
		return true;
	}

	public boolean isPasteable() {
		return true;
	}

	public void pasteObject() {
		//insert object at selected row
		int selRow = this.getTable().getSelectedRow();
		
		java.awt.datatransfer.Clipboard systemClip = getToolkit().getSystemClipboard();
		Transferable trans = systemClip.getContents(this);
			try {
			// The single-object flavor is tried first, then the collection flavor. Each failure is
			// ignored, so contents of neither flavor paste nothing.
			Object o = (Object)((IOObject)trans.getTransferData(new DataFlavor(IOObject.class, "ioobject")));
			pasteOne(o, selRow);
		} catch (Exception e) {
		}
		try {
			Object o = (Collection)trans.getTransferData(new DataFlavor(Collection.class,"collection"));
			Collection coll = (Collection) o;
			Iterator it = coll.iterator();
			for(;it.hasNext();) {
				Object obj = it.next();
				pasteOne(obj, selRow);
				}
		}
		catch(Exception e){
		}
		
		//now selectRow
		if (selRow >= 0)
			getTable().setRowSelectionInterval(selRow,selRow);
	}
	
	private void pasteOne(Object o, int row) {
		try {
			if(!(o instanceof IOTopicArticleRelation) && o instanceof IOObject) {
				insert((LightArticle)o,row);				
			}
		}
		//objects which are no articles are not pasted, the ClassCastException is caught here
		catch(Exception e) {
			
		}
	}

	public void cutObject() {
		// The selection is copied to the clipboard before the rows are removed.
		copyObject();
		if(isMoreThanOneSelected()) {
			int s[] = getTable().getSelectedRows();
			// Rows are removed from the highest index down, so the lower selected indexes still
			// point at the same rows after each removal.
			for(int i=s.length-1;i>=0;i--) {
				remove((IOTopicArticleRelation) tableModel.getRowValue(s[i]), true);
			}
		}
		else if(isAnyrowsSelected()) {
			remove((IOTopicArticleRelation) tableModel.getRowValue(getTable().getSelectedRow()), true);			
		}
	}

	public void copyObject() {
		if(isMoreThanOneSelected()) {
			Collection coll = new ArrayList();
			int s[] = getTable().getSelectedRows();
			for(int i=0;i<s.length;i++) {
				IOTopicArticleRelation relation = (IOTopicArticleRelation) tableModel.getRowValue(s[i]);
				coll.add(relation.getRelationObject());
			}
			Transferable trans = new IOTransferable(coll,new DataFlavor(Collection.class,"collection"));
			java.awt.datatransfer.Clipboard systemClip = getToolkit().getSystemClipboard();
			systemClip.setContents(trans,this);
		}		
		else if(isAnyrowsSelected()) {
			IOTopicArticleRelation relation = (IOTopicArticleRelation)tableModel.getRowValue(table.getSelectedRow());
			Transferable trans = new IOTransferable(relation.getRelationObject());
			java.awt.datatransfer.Clipboard systemClip = getToolkit().getSystemClipboard();
			systemClip.setContents(trans,this);			
		}
	}
	
	/** articles can be dragged */
	public boolean isObjectDragable(){
		return true;
	}

	public void removeArticleWithId(int artId) {
		// Only the first row whose related object has this id is removed, and only from the local
		// model.
		for(int i = 0; i < tableModel.getRowCount() ;i++) {
			IOTopicArticleRelation rel = (IOTopicArticleRelation) tableModel.getRowValue(i);
				if(rel.getRelationObject().getId() == artId) {
					tableModel.remove(rel);
					break;
				}
			}
		}

	
	/** adds short keys **/
	private void addShortKeys(){
		// Keys registered earlier are removed before new ones are created.
		removeShortKeys();
		ResourceBundle shortkeyBundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
		
		ShortKey open = new ShortKey( new OpenEditorAction(this), false, false, this.table, 1, shortkeyBundle.getString("shortkey.open.description"), 59);
		
		keys = new ArrayList();
		keys.add(open);
	
		// The same 5 is used in removeShortKeys.
		new ShortKeyHelper(5, keys);
	}
	
	/** removes the current short keys **/
	private void removeShortKeys(){
		if(keys!=null && keys.size()>0) {
			AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(5, keys);
		}		
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.components.table.SmartTable.SmartTable#getPopupActions()
	 */
	public ArrayList getPopupActions() {		
		ResourceBundle actionBundle = ECSResourceBundle.getECSBundle("ActionBundle");
		ArrayList list=super.getPopupActions();
		// One selected row gives the action a single article. Otherwise it gets a collection of
		// all selected articles, which is empty when nothing is selected.
		if(this.getTable().getSelectedRowCount()==1){
			list.add(new SaveAsPublishedAction(actionBundle.getString("rightclickmenu.saveAsPublished"), (LightArticle)((IOTopicArticleRelation)this.getTableModel().getRowValue(this.getTable().getSelectedRow())).getRelationObject()));
			
		}else{
			Collection coll = new ArrayList();
			int s[] = getTable().getSelectedRows();
			for(int i=0;i<s.length;i++) {
				coll.add(((LightArticle)((IOTopicArticleRelation)this.getTableModel().getRowValue(s[i])).getRelationObject()));
			}
			list.add(new SaveAsPublishedAction(actionBundle.getString("rightclickmenu.saveAsPublished"), coll));
		}
		return list;
	}

}
