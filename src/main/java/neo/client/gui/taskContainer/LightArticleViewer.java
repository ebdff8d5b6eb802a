/*
 * Shows LightArticles in a SmartTable and lets the user open, copy and drag them. The static
 * createViewer factory builds the configurator, which turns an article into column values, and the
 * table model, which holds the rows. It then wraps both in an anonymous subclass that can fix the
 * preferred size and append extra popup actions. Mouse and key listeners hand this viewer to
 * OpenEditorAction as the FetchInterface that supplies the selection. Copy, cut and drag all read
 * the selected rows from the shared tableModel.
 */
package neo.client.gui.taskContainer;

import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.FocusManager;

import neo.client.action.OpenEditorAction;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTable.SmartTableConfigurator;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.util.FetchInterface;

/**
 * This is a SmartTable for LightArticles
 */
class LightArticleViewer extends SmartTable{
	/**
	 * Same model instance passed to super, kept with its concrete type so add() reaches the
	 * model's duplicate-id check.
	 */
	LightArticleViewerTableModel tableModel;//the TableModel for this viewer
	/**
	 * For a multi-row selection this ends up holding the last selected article.
	 */
	private LightArticle dragObject = null;// is filled up in drag-action
	
	/**
	 * Set through setPopupActions; only the factory-made subclass appends these to the popup list,
	 * and null adds nothing.
	 */
	private Collection popupActions;
	
	public static LightArticleViewer createViewer(Collection data, FocusManager manager) {
	  // Both dimensions are -1, so neither overrides the computed size, since only positive values
	  // are applied.
	  return createViewer(data, new Dimension(-1,-1), manager);
	}
        
	public static LightArticleViewer createViewer(Collection data, Dimension preferredSize, FocusManager manager) {
	  // Copied, so the caller changing its Dimension later does not change this viewer's size.
	  final Dimension dim = new Dimension(preferredSize.width, preferredSize.height);
          LightArticleViewerConfigurator config = new LightArticleViewerConfigurator();
	  LightArticleViewerTableModel model = new LightArticleViewerTableModel(config,data);
          LightArticleViewer viewer =  new LightArticleViewer(model, config, manager) {
		  // Each positive dimension replaces the computed one: passing (300, -1) fixes the width
		  // at 300 and leaves the height to the superclass.
		  public Dimension getPreferredSize() {
		    Dimension d = super.getPreferredSize();
		    if(dim.width > 0) d.width = dim.width;
            	      if(dim.height > 0) d.height = dim.height;
            	      return d;
		  }
                  
                  public ArrayList getPopupActions() {
                      ArrayList list = super.getPopupActions();
                      if(getInternalPopupActions() != null)
                          list.addAll(getInternalPopupActions());
                      return list;
                  }
	          
		};
          return viewer;            	      
	
	}
	/**
	 * Assigns tableModel before setBehaviour, because the listeners read it when events arrive.
	 */
	public LightArticleViewer(LightArticleViewerTableModel model, SmartTableConfigurator configurator, FocusManager manager){
		super(model, configurator,true, false, manager);
                tableModel = model;
                setBehaviour();
		}
        
          public void setPopupActions(Collection actions) {
              popupActions = actions;
          }
          
          protected Collection getInternalPopupActions() {
              return popupActions;
          }
          
	private void setBehaviour(){
		// The viewer is passed as the FetchInterface, so the editor action takes its object from
		// this viewer's selection.
		final FetchInterface f = this;
		
		//make what a doubleclick do
		table.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
			// Focus is requested on every click, so a later Enter key press reaches the key
			// listener below.
			table.requestFocus();			

			  // A single click only focuses the table; an editor opens on a double-click, and only
			  // when the table has rows.
			  if (e.getClickCount() > 1 && tableModel.getRowCount() > 0){
				new OpenEditorAction(f).actionPerformed(new ActionEvent(f, 0, ""));
			  }
			}
		});
	
		//make what will be done, when the enter key is pressed in the table
		table.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
		              // Unlike the double-click, Enter does not check that the table has rows.
		              if(e.getKeyCode() == KeyEvent.VK_ENTER){
	  						new OpenEditorAction(f).actionPerformed(new ActionEvent(f, 0, ""));
		              }			              
    				}
		});
	}

	/**
	add a LightArticle
	*/
	public void add(LightArticle a){
	// look, if this article is already in the cache
		a =(LightArticle)ObjectCacheFactory.getDefaultObjectCache().getLightObject(a);
		// The model drops an article whose id is already listed, so adding the same article twice
		// leaves one row.
		tableModel.add(a);	
	}
	
	 public Object getElement() {
		Object o = super.getElement();
		return o;
	 }
	 
/*

 implementation of FetchInterface
 
*/	
	 
	/**
		return the object in normal mode, or a Collection
		of objects, if the table is in multi mode
	*/
	public Object getDragObject() {
		// More than one selected row returns a Collection of articles; otherwise the single
		// article at the selected row.
		if (getTable().getSelectedRowCount() > 1){
			int selected[] = getTable().getSelectedRows();
			Collection coll = new ArrayList();
			
			for (int i=0;i < selected.length;i++){
				dragObject = (LightArticle)getTableModel().getRowValue(selected[i]);
				coll.add(dragObject);
			}	
			return coll;
		}
		else {
			dragObject =  (LightArticle)tableModel.getRowValue(table.getSelectedRow());
			return dragObject;
		}		
	}

	/**
		does nothing, dragged objects stay in the list
	*/
	
	public void removeDragObject(){
	}
	
	/**
		cut is handled as copy
	*/
	public void cutObject() {
		// Rows stay in the table after a cut, the same as after a drag.
		copyObject();
	}
	
	/**
		copy the selected objects to the system clipboard
	*/
	public void copyObject() {
		// check for multiSelection
		if(isMoreThanOneSelected()){
			// A multi-row selection goes onto the clipboard as one Collection under a DataFlavor
			// named "collection".
			int selected[] = getTable().getSelectedRows();
			Collection coll = new ArrayList();
			
			for (int i=0;i < selected.length;i++){
				LightArticle ar = (LightArticle)tableModel.getRowValue(selected[i]);
				coll.add(ar);
				}	
			
			Transferable trans = new IOTransferable(coll, new DataFlavor(Collection.class, "collection"));
			Clipboard systemClip= getToolkit().getSystemClipboard();
			// The viewer itself is registered as the clipboard owner.
			systemClip.setContents(trans, this);
		}
		else if(isAnyrowsSelected()){			
			// This branch runs only when a row is selected, so nothing is copied when the
			// selection is empty.
			LightArticle ar = (LightArticle)tableModel.getRowValue(table.getSelectedRow());
			Transferable trans = new IOTransferable(ar);
			Clipboard systemClip= getToolkit().getSystemClipboard();
			systemClip.setContents(trans, this);
		}
	}

	/**
	 is object cutable/copyable
	 */
	public boolean isObjectDragable(){
	  return true;
	}

}
