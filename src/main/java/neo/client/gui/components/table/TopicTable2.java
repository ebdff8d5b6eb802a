/*
 * Shows, in one Swing table, the relations that link one topic to articles, and lets the user
 * drop, paste, cut, copy, delete and open them. The first constructor builds a list-mode model
 * with no grid layout. The second takes a grid-element group, sizes the model from the group's
 * priority range and its default templates, and installs a cell editor that checks templates. Most
 * changing operations first call topicEditor.lock() and do nothing when it returns false.
 * initialize wires the renderer, listeners, drag and drop and event subscription, and cleanUp
 * undoes the subscription, shortcuts and renderer work; after cleanUp the table must not be used,
 * since topicEditor is null.
 */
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.ListSelectionModel;

import neo.client.action.AbstractECSAction;
import neo.client.action.OpenEditorAction;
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
import neo.client.gui.ioObjects.IOTopic;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.TopicEditor;
import neo.client.gui.taskContainer.WebdeskInterface;
import neo.client.gui.taskContainer.WebdeskTimeEditor;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.TemplateManager;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.LayoutGroup;

import org.apache.log4j.Category;

/**
 * Acts at once as drag source and drop target, clipboard owner, popup-menu provider and event
 * listener, all backed by the single model and renderer fields.
 */
public class TopicTable2 extends IOJTableNoscroll implements DnDable, FetchInterface, WebdeskTableInterface, CutAndPastable, ClipboardOwner, RightClickAble, Cleaner, ECSEventListener {
	
	
	private static Category logger=Category.getInstance(TopicTable2.class.getName());
	private AbstractWebdeskTableModel2 model;
	private IOTopic topic;
	private TopicEditor topicEditor;
	private boolean thisTable=false;
	/**
	 * Relation handed out by getDragObject and kept so removeDragObject can delete it from this
	 * table once a move completes.
	 */
	private WebdeskInterface dragObject;
	private GridElementGroup group;
	private TemplateManager templateManager;
	private boolean showDefaultElementLayout =true;
	/**
	 * Set on each drop when the source string names this table, and passed to the model's addRow.
	 */
	private boolean sameTable=false;
	/**
	 * Row selected before the latest drop, shifted and then reselected by insertObjectInTable.
	 */
	private int oldIndex=0;
	private String title;
	/**
	 * Mirrors setEnabled; gates drops, cutting, pasting and the delete shortcut checks.
	 */
	private boolean enabled=true;
	/**
	 * Column indices used with setColumnVisible; DUMMY1 and DUMMY2 are hidden in initialize.
	 */
	public static final int TIME_ICON =		   0;
	public static final int STATE_ICON =		   1;
	public static final int GRIDELEMENT_NAME =		   2;
	public static final int TITLE =		   3;
	public static final int TEMPLATE =		   4;
	public static final int DEFAULT =		   5;
	
	/* DUMMIES */
	public static final int DUMMY1 =		  6;
	public static final int DUMMY2 =		  7;
	/**
	 * Shortcut registrations, so removeShortKeys can unregister exactly these from group 5.
	 */
	private ArrayList keys;
	/**
	 * Background saved when an empty table is painted black on focus, and restored on focus loss.
	 */
	Color tempBack;
	private ResourceBundle shortKeybundle;
	private ResourceBundle bundle = ECSResourceBundle.getECSBundle("SectionEditorBundle");
	/**
	 * Number of grid elements in the group; stays 0 in list mode.
	 */
	private int allowedOnWebCount;
	/**
	 * Base value for the priorities that getAllRelations assigns.
	 */
	private int startPriority;
	private TraverseTablesAction travTabAction;
	
	WebdeskTabelCellRenderer2 renderer;
	/**
	 * Constructor
	 */
	public TopicTable2(String title,int startIndex,IOTopic top,TopicEditor topEd) {
		// The column model is set before setModel because setColumnVisible casts it to
		// ECSTableColumnModel. initialize must follow setModel, and addShortkeys must follow
		// initialize, which loads shortKeybundle and creates keys; reversing them would fail on a
		// null bundle.
		super();
		this.setColumnModel(new ECSTableColumnModel());
		startPriority=startIndex;
		model=new WebdeskModelList2(startIndex,-1,false,showDefaultElementLayout,new ArrayList());
		this.setModel(model);
		this.initialize();
		this.title=title;
		this.topicEditor=topEd;
		this.topic=top;
		this.addShortkeys();

	}
	
	/**
	 * Constructor for groups
	 * @param title title of the table
	 * @param group Group whisch the table layout
	 * @param templateManager manager to get the templates from
	 * @param newTopic topic to which the elements to be added are related
	 */
	public TopicTable2(String title ,int startIndex,GridElementGroup group,TemplateManager templateManager,IOTopic newTopic,TopicEditor topicEditor) {
		super();
		this.setColumnModel(new ECSTableColumnModel());
		startPriority=startIndex;
		this.title=title;
		this.topicEditor=topicEditor;
		// topic is set before the loop below, which reads its publication id.
		this.topic=newTopic;
		this.group=group;
		this.templateManager=templateManager;
		GridElement[] grids =this.group.getElements();
		allowedOnWebCount=grids.length;
		ArrayList defaultTemplates = new ArrayList();
		for(int i=0;i<grids.length;i++) {
			// One default template label per grid element, in element order.
			defaultTemplates.add(templateManager.getElementLayout(grids[i].getDefaultTemplate(),topic.getPublicationId()).getLabel());
		}
		// Row count is the width of the group's priority range, e.g. min 1 and max 5 give 4 rows.
		int numberOfRows=group.getMaxPrio()-group.getMinPrio();
		
		model=new WebdeskModelTable2(startIndex, numberOfRows, true, this.showDefaultElementLayout, defaultTemplates,topicEditor,grids);
		
		this.setModel(model);
		this.initialize();
		// The cast is valid only because the model was just created as a WebdeskModelTable2.
		this.setDefaultEditor(Object.class,new WebdeskTableEditor2(this.group,this.templateManager,topicEditor,(WebdeskModelTable2)model,this.topic.getPublicationId()));    
		this.addShortkeys();
	}
	
	
	/**
	 * Needs the table enabled and create rights for 13, and refuses while the editor's lock status
	 * is 2. A collection returns true even if none of its items is accepted or inserted; items of
	 * other types are skipped.
	 */
	public boolean insertDropObject(Object o,DropTargetDropEvent dtde) {
		if(this.enabled &&  AbstractManagerFactory.getDefaultPuclicationManager().hasCreateRights(13)) {
			if(this.topicEditor.getLockStatus()==2){
				return false;
			}
			if(o instanceof Collection) {
				Collection coll=(Collection)o;
				Iterator it=coll.iterator();
				while(it.hasNext()) {
					Object obj=it.next();
					if(obj instanceof LightArticle||obj instanceof IOWebdeskRelation) {
						this.insertOneDropObject(obj,dtde);
					}
				}
				return true;
			}
			if(o instanceof LightArticle||o instanceof IOWebdeskRelation) {
				return this.insertOneDropObject(o,dtde);
			}
			return false;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Only when the lock succeeds; stores the selected relation so removeDragObject can delete it
	 * after the drop.
	 */
	public Object getDragObject() {
		if(this.topicEditor.lock()){
			thisTable=false;
			dragObject=(IOWebdeskRelation)this.model.getRowValue(this.getSelectedRow());
			return dragObject;
		}
		return null;
	}
	
	
	/**
	 * Checks in order: rights, lock, at most one selected row, and no active cell editor, so a
	 * cell being edited cannot start a drag. The lock is attempted even when a later check fails.
	 */
	public boolean isObjectDragable() {
		if(!AbstractManagerFactory.getDefaultPuclicationManager().hasCreateRights(13)) {
			return false;
		}
		if(!this.topicEditor.lock()){
			return false;
		}
		if(this.logger.isDebugEnabled()) {
			this.logger.debug("Number of selected element:"+this.getSelectedRowCount());
			this.logger.debug("Selected colomn:"+this.getSelectedColumn());
		}
		if(this.getSelectedRowCount()>1){
			return false;
		}
		if(this.getCellEditor()!=null) {
			return false;
		}
		return true;
	}
	/**
	 * Clears dragObject after deleting so a repeated call cannot delete twice.
	 */
	public void removeDragObject() {
		if(this.topicEditor.lock()) {
			thisTable=false;
			if(this.dragObject!=null) {
				this.model.deleteRow(this.dragObject);
				this.dragObject=null;
			}
		}
	}
	
	
	
	
	/**
	 * With no selection getSelectedObject returns null, the call on it throws, and null is
	 * returned.
	 */
	public Object getElement() {
		try {
			return ((IOWebdeskRelation)getSelectedObject()).getRelationObject();
		}catch(NullPointerException n) {
			return null;
		}
	}
	
	public String getTableTitle(){
		return this.title;
	}

	/**
	 * Wraps around: with 5 rows, pos 5 selects row 0 and pos -1 selects row 4. Other values are
	 * passed through unchecked; an empty table is left alone.
	 */
	public void setSelectedRow(int pos){
		if(this.getRowCount()>0) {
			if (pos==this.getRowCount()) {
				this.setRowSelectionInterval(0,0);
			}else if(pos==-1){
				this.setRowSelectionInterval(this.getRowCount()-1,this.getRowCount()-1);
			}else{
				this.setRowSelectionInterval(pos,pos);
			}
		}
	}
	
	/**
	 * Each accepted type becomes a new relation for this topic around the cached light object, so
	 * a relation from elsewhere is rebuilt with this topic's ids. The recursive call has an
	 * IOWebdeskRelation argument, so Java picks the more specific addRow(WebdeskInterface,int),
	 * which inserts via the model. Other types are ignored.
	 */
	public void addRow(Object o,int index) {
		if(!this.topicEditor.lock()){
			return;
		}
		if(o instanceof LightArticle) {
			LightArticle article=(LightArticle)o;
			o=ObjectCacheFactory.getDefaultObjectCache().getLightObject(article);
			IOWebdeskRelation rel=new IOWebdeskRelation(
				this.topic.getId(),this.topic.getPoolId(),this.topic.getPublicationId(),(IOObject)o);
			this.addRow(rel,index);
		}else if(o instanceof IOWorkDeskRelation) {
			IOObject ioObj=((IOWorkDeskRelation)o).getRelationObject();
			ioObj=ObjectCacheFactory.getDefaultObjectCache().getLightObject(ioObj);
			IOWebdeskRelation rel=new IOWebdeskRelation(
				this.topic.getId(),this.topic.getPoolId(),this.topic.getPublicationId(),ioObj);
			
			this.addRow(rel,index);
		}else if(o instanceof IOWebdeskRelation ) {
			IOObject ioObj=((IOWebdeskRelation)o).getRelationObject();
			ioObj=ObjectCacheFactory.getDefaultObjectCache().getLightObject(ioObj);
			IOWebdeskRelation rel=new IOWebdeskRelation(
				this.topic.getId(),this.topic.getPoolId(),this.topic.getPublicationId(),ioObj);
			this.addRow(rel,index);
		}
	}
	
	
	public Object getSelectedObject() {
		if(this.getSelectedRow()>=0) {
			return this.model.getRowValue(this.getSelectedRow());
		}else {
			return null;
		}
	}
	
	public boolean checkIfAlreadyAdded(int idToBeChecked) {
		return this.model.checkIfAlreadyAdded(idToBeChecked);
	}
	
	public int articleOnDeskCount(int articleId){
		return model.articleOnDeskCount(articleId);
	}

	/**
	 * Paste a certain object in to the table
	 */
	
	public void pasteObject() {
		
		// Tries the single-object flavor and then the collection flavor; each failure is
		// swallowed, so a clipboard holding neither changes nothing. Every item is inserted at the
		// selected row, and afterwards the original row index is reselected.
		int selRow=this.getSelectedRow();
		Clipboard systemClip=this.getToolkit().getSystemClipboard();
		Transferable trans=systemClip.getContents(this);
		try {
			IOObject o=
				(IOObject)trans.getTransferData(new DataFlavor(IOObject.class,"ioobject"));
			this.pasteOneObject(o);
		}catch(Exception e){}
		try {
			
			Collection coll=(Collection)trans.getTransferData(new DataFlavor(Collection.class,"collection"));
			Iterator it=coll.iterator();
			
			while(it.hasNext()) {
				
				try {
					IOObject o=(IOObject)it.next();
					this.pasteOneObject(o);
				}catch(Exception ex) {	}
				
			}
		}catch(Exception ex){	}
		if(selRow>=0) {
			this.setRowSelectionInterval(selRow,selRow);
		}
	}
	
	/**
	 * Copy the selected object to the clipboard
	 */      
	public void copyObject() {
		// Puts the related object, not the relation itself, on the system clipboard with this
		// table as owner.
		IOWebdeskRelation rel=(IOWebdeskRelation)this.getSelectedObject();
		if(rel==null)
			return;
		Transferable trans=new IOTransferable(rel.getRelationObject());
		Clipboard systemClip=this.getToolkit().getSystemClipboard();
		systemClip.setContents(trans,this);
	}
	
	/**
	 * Cut the selected object from the table
	 */
	public void cutObject() {
		// The copy happens even when the lock then fails, in which case the row stays.
		if(this.getSelectedObject()==null)
			return;
		copyObject();
		if(this.topicEditor.lock()) {
			this.deleteRow((WebdeskInterface)this.getSelectedObject());
		}
	}
	
	/**
	 * checks if the table can have elements cut from it
	 * @return boolean true if the objects are cuttable
	 */
	public boolean isCutable() {
		if(!this.enabled) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks if object can be pasted into the table
	 * @return boolean true if object can be pasted
	 */
	
	public boolean isPasteable() {
		
		// Needs the table enabled and the topic to report editor rights.
		if(this.enabled &&this.topic.isEditor()) {
			return true;
		}else {
			
			return false;
		}
	}
	
	public void lostOwnership(Clipboard clipboard,Transferable contents) {
		
	}      
	
	/**
	 * New actions are built on each call, in menu order: time control, open, delete.
	 */
	public ArrayList getPopupActions() {
		ArrayList popupActions = new ArrayList();
		popupActions.add(new TopicTable2.TimeControlAction(this,this));
		
		popupActions.add(new OpenEditorAction(shortKeybundle.getString("rightclickmenu.open"),this));
		popupActions.add(new TopicTable2.DeleteElementAction(this, shortKeybundle.getString("rightclickmenu.delete"),AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DELETE_ELEMENT))); 
		return popupActions;
	}
	
	public void cleanUp(){
		renderer.cleanUp();
		model.stopCacheClearing();
		removeShortKeys();
		try {
			// Arguments match the subscribe call in initialize; failures are ignored.
			AbstractManagerFactory.getDefaultEventManager().unsubscribe(this,-10,1);
		}catch (Exception ex) {}
		if (travTabAction!=null){
			travTabAction.cleanUp();
		}
		this.travTabAction=null;
		this.topicEditor=null;
	}

	/**
	 * Unlike the other changing methods, these three delegates do not take the lock.
	 */
	public void addRow(WebdeskInterface c) {
		model.addRow(c);
	}

	public void addRow(WebdeskInterface c,int index) {
		model.addRow(c,index,false);
	}

	public void deleteRow(WebdeskInterface object) {
		model.deleteRow(object);
	}

	/**
	 * After deleting, the row that moved up into the same index is selected, or the new last row
	 * when the last was deleted: with 4 rows, deleting row 3 selects row 2. Deleting the only row
	 * leaves nothing selected.
	 */
	public void deleteRow() {
		if(topicEditor.lock()){
			int selRow=this.getSelectedRow();
			if(selRow<0)
				return;
			model.deleteRow(selRow);
			if(this.getRowCount()-1>=selRow) {
				this.setRowSelectionInterval(selRow,selRow);
			} else if(this.getRowCount()==selRow&&this.getRowCount()>0) {
				this.setRowSelectionInterval(selRow-1,selRow-1);
			}
		}
	}

	/**
	 * Skips rows whose first column is empty. Priorities come from startPriority plus the table
	 * row, not from startIndex. The return counts every row, skipped ones included, so with
	 * startIndex 10 and 4 rows it returns 14 for chaining the next table.
	 */
	public int getAllRelations(ArrayList relations,int startIndex,boolean changePriority) {
		for(int i=0;i<this.model.getRowCount();i++) {
			if(this.model.getValueAt(i,0)!=null&&this.model.getValueAt(i,0)!=""){
			IOWebdeskRelation elementToBeAdded;
			elementToBeAdded=(IOWebdeskRelation)this.model.getRowValue(i);
			if (changePriority){
				elementToBeAdded.setPriority(startPriority+i);
			}
			relations.add(elementToBeAdded);
	         }
		}
		return startIndex+this.getModel().getRowCount();
	}

	/**
	 * List mode (no template manager or group) allows every template. A negative relative index or
	 * a failed lookup gives false. Otherwise the allowed layouts are scanned from the end, null
	 * entries are logged and skipped, and an exact label match gives true.
	 */
	public boolean allowdTemplate(String templateToCheck,int index) {
		int relIndex=this.getWebRelativeIndex(index);
		if(templateManager==null || group==null) {
			return true;
		}
		GridElement[] elements=this.group.getElements();
		LayoutGroup layoutGroup=null;
		try {
			if (relIndex>=0){
				layoutGroup=templateManager.getElementLayoutGroup(elements[relIndex].getAllowedTemplateGroup(),this.topic.getPublicationId());
			}
		} catch (Exception ex) {
			layoutGroup=null;
		}
		if(layoutGroup==null) {
			return false;
		}
		AbstractLayoutComponent[] templates=layoutGroup.getLayouts();
		for(int i=templates.length-1;i>=0;i--) {
			if(templates[i]==null){
				logger.warn("Element "+i+" in alowd template is null");
			}else{
				if(templates[i].getLabel().equals(templateToCheck)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	private boolean insertOneDropObject(Object o,DropTargetDropEvent dtde) {
		if(o instanceof LightArticle) {
			// The drop event's source is cast to String, so it must carry a string naming the
			// source table; this check only logs.
			if(!((String)dtde.getSource()).startsWith("neo.client.gui.components.table.SmartTable.WorkdeskSmartTable")&&
				!((String)dtde.getSource()).startsWith("neo.client.gui.components.table.WebdeskTable")
			) {
				if(this.logger.isDebugEnabled()) {
					this.logger.debug("Source:"+dtde.getSource());
				}
			}
			// A dropped article is wrapped in a new relation for this topic, whereas a dropped
			// relation is inserted as it is.
			if(this.topicEditor.lock()){
				Object obj=ObjectCacheFactory.getDefaultObjectCache().getLightObject((LightArticle)o);
				IOWebdeskRelation newRelation=new IOWebdeskRelation(
					this.topic.getId(),this.topic.getPoolId(),this.topic.getPublicationId(),(LightArticle)obj);
				return this.insertObjectInTable(newRelation,dtde);
			}
			}else if(o instanceof IOWebdeskRelation) {
				if(this.topicEditor.lock()) {
					return this.insertObjectInTable((IOWebdeskRelation)o,dtde);
				}
			}
			return false;
		}
		
		
		private boolean insertObjectInTable(IOWebdeskRelation newRelation,DropTargetDropEvent dtde) {
			boolean vacantPlaces=false;
			// A full list shows an error window and refuses the drop.
			if(this.model.fullList()) {
				ResourceBundle bundle =
					ECSResourceBundle.getECSBundle("SectionEditorBundle");
				new ErrorWindow(MainFrame.getInstance(),bundle.getString("error.list.full.title"),
					bundle.getString("error.list.full.text"),
					bundle.getString("error.button.ok"),false,false,null);
					return false;
				}
				oldIndex=this.getSelectedRow();
				// Target row is the drop height divided by row height, e.g. y 95 with 20-pixel
				// rows gives row 4.
				int index=(int)(dtde.getLocation().getY()/this.getRowHeight());
				sameTable=false;
				// Same-table drops are recognised by the source string equalling a table-class
				// prefix plus this title.
				if(dtde.getSource().equals("neo.client.gui.components.table.WebdeskTable."+this.title)||
				dtde.getSource().equals("neo.client.gui.components.table.WebdeskTable2."+this.title)) {
					sameTable=true;
					if(this.logger.isDebugEnabled()) {
						this.logger.debug("Is from the same table");
					}
				}
				this.model.addRow(newRelation,index,sameTable);
				// An insert at or above the old selection pushes that element down one row. For
				// example, selected row 3 dropped at row 1 reselects row 4.
				if(oldIndex>=index) {
					oldIndex++;
				}
				// With no selection before the drop oldIndex is -1 and stays out of range, so
				// nothing is reselected.
				if(oldIndex>=0&&oldIndex<model.getRowCount()) {
					this.setRowSelectionInterval(oldIndex,oldIndex);
				}
				if(!sameTable) {
					if(this.logger.isDebugEnabled()) {
						this.logger.debug("source of DnD is not this table");
					}
				}
				return true;
			}
			
			/**
			 * Paste a certain object into this table
			 */
			private void pasteOneObject(IOObject objectToPaste){
				// Filters out only null; the object is inserted at the selected row, -1 when none.
				if(objectToPaste instanceof IOObject){        
					if(this.topicEditor.lock()){
						this.addRow(objectToPaste,this.getSelectedRow());
					}
				}
			}
			
			/**
			 * Cut the selected object
			 * @return the selected IOOject
			 */
			private Object cutSelectedObject() {
				// Acts only when the selected index is above 0, and returns the related object of
				// whatever relation ObjectClipBoard holds afterwards.
				if(this.getSelectedRow()>0) {
					this.cutObject();
					return ((IOWebdeskRelation)ObjectClipBoard.getInstance().getClipObject()).getRelationObject();
				}
				return null;
			}
			
			
			/**
			 * Adds one row height, leaving a blank row's height below the last row; e.g. 100
			 * pixels from super become 120 with 20-pixel rows.
			 */
			public java.awt.Dimension getPreferredSize() {
				Dimension d=super.getPreferredSize();
				d.height+=this.getRowHeight();
				return d;
			}
			/* (non-Javadoc)
			 * @see java.lang.Object#toString()
			 */
			public String toString() {
				return this.title;
			}
			
			public boolean validIntervall(int index) {
				return this.model.validIntervall(index);
			}
			
			/**
			 * An empty row counts as valid; otherwise true only when the article's state is
			 * "published".
			 */
			public boolean checkState(int row){

				if (model.getRowValue(row)==null) return true;
				LightArticle o = (LightArticle)((IOWebdeskRelation)model.getRowValue(row)).getRelationObject();

				if (o!=null && o.getState()!=null && o.getState().equals("published")){
					return true;
				} else {
					return false;
				}
			}

			/**
			 * An empty row is valid and a row with no article is not. The article is invalid
			 * before its activate date or after its expire date; a null date leaves that side
			 * open, so an activate date of tomorrow alone gives false.
			 */
			public boolean checkDate(int row){
				if (model.getRowValue(row)==null) return true;
				LightArticle o = (LightArticle)((IOWebdeskRelation)model.getRowValue(row)).getRelationObject();
				if (o!=null) {
					Calendar activate = o.getActivateDate();
					Calendar expire  = o.getExpireDate();
	
					Calendar today = Calendar.getInstance();
					boolean ok = true;
	
					if (activate!=null && today.before(activate)){
						ok = false;
					}
	
					if (expire!=null && today.after(expire)){
						ok = false;
					}
					
					return ok;
				}
				return false;
			}
		
			/**
			 * Delete is bound to B and open to semicolon, both registered in shortcut group 5.
			 */
			private void addShortkeys() {
				Action deleteAction = new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						// The table's enabled state, not the action's own flag.
						if (!TopicTable2.this.isEnabled()){
							return;
						}
						deleteRow();
					}
				};
				// Unregisters earlier keys first so a second call does not leave duplicate
				// bindings.
				removeShortKeys();
				ShortKey sDeleteRow = new ShortKey(deleteAction, true, false, this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, shortKeybundle.getString("shortkey.deleteelement.description"), KeyEvent.VK_B);
				ShortKey sOpen = new ShortKey(new OpenEditorAction(this),true,false,this,JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,shortKeybundle.getString("shortkey.open.description"),KeyEvent.VK_SEMICOLON);
				keys = new ArrayList();
				keys.add(sDeleteRow);
				keys.add(sOpen);
				new ShortKeyHelper(5,keys);
			}
			
			private void removeShortKeys() {
				if (keys != null) {
					AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(
						5,
						keys);
				}
			}
			
			private void addListeners() {
				final Action open=new OpenEditorAction(this);
				// A double click opens the selected element's editor.
				this.addMouseListener(new MouseAdapter(){
					public void mouseClicked(MouseEvent e) {
						if(e.getClickCount()>1) {
							open.actionPerformed(new ActionEvent(this,0,""));
						}
					}
				}
				);
				this.addFocusListener(
					new FocusAdapter() {
						public void focusGained(FocusEvent e) {
							// Reflection tests whether the event class has getOppositeComponent.
							// Only when it is missing does gaining focus select row 0, or, on an
							// empty table, save the background and paint it black as a focus cue.
							Class c=e.getClass();
							try{
								c.getMethod("getOppositeComponent");
							}catch(Exception ex) {
								if(TopicTable2.this.getRowCount()>=1) {
									TopicTable2.this.setRowSelectionInterval(0,0);
								} else {
									tempBack=getBackground();
									setBackground(Color.black);
								}
							}
						}
						
						public void focusLost(FocusEvent e) {
							Class c=e.getClass();
							try{
								// Selection is cleared unless focus went nowhere or to a
								// JRootPane. If the reflective call fails, selection is cleared
								// and the saved background restored.
								Method m=c.getMethod("getOppositeComponent");
								Component comp=(Component)m.invoke(e);
								if(comp!=null) {
									if(!(comp instanceof JRootPane)){
										TopicTable2.this.clearSelection();
									}
								}
							}catch(Exception ex) {
								TopicTable2.this.clearSelection();
								setBackground(tempBack);
							}
							
						}
					}
				);
			}
			
			/**
			 * renderer must exist before setColumnVisible runs, since that method clears its
			 * cache. The drag-and-drop setup registers this table as both source and target; its
			 * failure is only logged.
			 */
			private void initialize() {
				this.keys=new ArrayList();
				this.shortKeybundle=ECSResourceBundle.getECSBundle("ShortKeyBundle");
				this.addListeners();
				renderer=new WebdeskTabelCellRenderer2(this);
				this.setDefaultRenderer(Object.class,renderer);
				this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				try {
					new IODnD(this,this,true,true,null);
				}catch(Exception e) {
					logger.error(e.toString(),e);
				}
				Util.setTABbehaviour(this, DefaultFocusManager.getCurrentManager());
				try {
					AbstractManagerFactory.getDefaultEventManager().subscribe(this,-10,1);
				} catch (Exception ex) {}
				this.setColumnVisible(DUMMY1,false);
				this.setColumnVisible(DUMMY2,false);
			}
			public int getWebRelativeIndex(int indexInTable) {
				return this.model.getWebRelativeIndex(indexInTable);
			}
			public int getNumberAllowedOnWeb() {
				return allowedOnWebCount;
			}
			/**
			 * Any received event clears the model cache and forces a repaint, so displayed state
			 * follows outside changes.
			 */
			public void handleEvent(ECSEvent e) {
				model.clearCache();
				renderer.forceRendering();
			}

			/**
			 * Static, so the owning table is passed in; its bundle supplies the menu title.
			 */
			static class TimeControlAction extends AbstractECSAction {
				private WebdeskTableInterface wti;
				private final TopicTable2 table;
				public TimeControlAction(TopicTable2 table,WebdeskTableInterface webdesk) {
					super(table.bundle.getString("timecontrol.title"));
					this.table=table;
					this.wti=webdesk;
				}
				public void handleAction(ActionEvent e) {
					// Needs the action enabled and the lock. The cache is cleared and rendering
					// forced after the time editor is created, so changed dates show.
					if(this.isEnabled()&&table.topicEditor.lock()) {
						IOWebdeskRelation rel=(IOWebdeskRelation)wti.getSelectedObject();
						new WebdeskTimeEditor(rel);
						table.model.clearCache();
						table.renderer.forceRendering();
					}
				}
				/* (non-Javadoc)
				 * @see neo.client.action.AbstractECSAction#getDescription()
				 */
				public String getDescription() {
					return "Edit time control in webdesk";
				}
			}

			static class DeleteElementAction extends AbstractAction {
				private final TopicTable2 table;
				public DeleteElementAction(TopicTable2 table,String menuTitle,Icon icon) {
					super(menuTitle,icon);
					this.table=table;
				}
				
				/**
				 * Gated by isCutable, which is just the enabled flag; deleteRow then checks the
				 * lock itself.
				 */
				public void actionPerformed(ActionEvent e) {
					if(this.table.isCutable()) {
						this.table.deleteRow();
					}
				}
			}
			
			public void setEnabled(boolean value) {
				super.setEnabled(value);
				this.enabled=value;
			}

			/**
			 * Adds or removes the column by model index; the renderer cache is cleared because the
			 * column layout changed.
			 */
			public void setColumnVisible(int col,boolean visible) {
				ECSTableColumnModel m=(ECSTableColumnModel)this.getColumnModel();
				if (visible){
					m.addColumn(col);
				}else{
					m.removeColumn(col);	
				}
				renderer.clearCache();
			}
}
