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
import neo.client.gui.components.table.SmartTable.LightMediaSmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTable.SmartTableConfigurator;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.ioObjects.LightMedia;
import neo.client.gui.util.FetchInterface;

/**
 * This is a SmartTable for LightMedias
 */
class LightMediaViewer extends SmartTable{
	/**
	 * Kept apart from the superclass's model so the listeners and row lookups here reach the media
	 * model's own methods.
	 */
	LightMediaViewerTableModel tableModel;//the TableModel for this viewer
	private LightMedia dragObject = null;// is filled up in drag-action
		
	public static LightMediaViewer createViewer(Collection data, FocusManager manager) {
	  // Uses -1 for both sides, so the table keeps its own computed preferred size.
	  return createViewer(data, new Dimension(-1,-1), manager);
	}
        
	public static LightMediaViewer createViewer(Collection data, Dimension preferredSize, FocusManager manager) {
	  // Copied so that later changes to the caller's Dimension do not resize this viewer.
	  final Dimension dim = new Dimension(preferredSize.width, preferredSize.height);
          LightMediaSmartTableConfigurator config = new LightMediaSmartTableConfigurator();
	  LightMediaViewerTableModel model = new LightMediaViewerTableModel(config, data);
          LightMediaViewer viewer =  new LightMediaViewer(model, config, manager) {
		  public Dimension getPreferredSize() {
		    Dimension d = super.getPreferredSize();
		    // Only positive values override: a height of 300 with width -1 fixes the height and
		    // keeps the computed width.
		    if(dim.width > 0) d.width = dim.width;
            	      if(dim.height > 0) d.height = dim.height;
            	      return d;
		  }
	          
		};
          return viewer;            	      
	
	}
	public LightMediaViewer(LightMediaViewerTableModel model, SmartTableConfigurator configurator, FocusManager manager){
		super(model, configurator,true, false, manager);
                tableModel = model;
                setBehaviour();
		}
        
	private void setBehaviour(){
		final FetchInterface f = this;
		//make what a doubleclick do
		table.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
			table.requestFocus();			

			  // The editor opens on a double click only when the table holds rows. A single click
			  // just moves focus to the table.
			  if (e.getClickCount() > 1 && tableModel.getRowCount() > 0){
				new OpenEditorAction(f).actionPerformed(new ActionEvent(f, 0, ""));
			  }
			}
		});

		//make what will be done, when the enter key is pressed in the table
		table.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
		              // Key code 10 is KeyEvent.VK_ENTER; Enter opens the editor with no row-count
		              // check.
		              if(e.getKeyCode() == KeyEvent.VK_ENTER){
	  				new OpenEditorAction(f).actionPerformed(new ActionEvent(f,0,""));
		              }			              
    				}
		});
	}

	/**
	add a LightMedia
	*/
	public void add(LightMedia a){
		// look, if this media is already in the cache
		a =(LightMedia)ObjectCacheFactory.getDefaultObjectCache().getLightObject(a);
		// The cache's instance replaces the one passed in. This model has no duplicate check, so
		// the same media added twice gives two rows.
		tableModel.add(a);	
	}
	
	/** A label telling how many media the viewer lists. */
	public IOJLabel getInfo() {
		return new IOJLabel(String.valueOf(tableModel.getRowCount()));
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
		// Expects at least one selected row. With two or more rows, dragObject ends up as the last
		// row read.
		if (getTable().getSelectedRowCount() > 1){
			int selected[] = getTable().getSelectedRows();
			Collection coll = new ArrayList();
			
			for (int i=0;i < selected.length;i++){
				dragObject = (LightMedia)getTableModel().getRowValue(selected[i]);
				coll.add(dragObject);
			}	
			return coll;
		}
		else {
			dragObject =  (LightMedia)tableModel.getRowValue(table.getSelectedRow());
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
		// Rows are never removed, so cut puts the same content on the clipboard as copy.
		copyObject();
	}
	
	/**
		copy the selected objects to the system clipboard
	*/
	public void copyObject() {
		// check for multiSelection
		if(isMoreThanOneSelected()){
			int selected[] = getTable().getSelectedRows();
			Collection coll = new ArrayList();
			
			for (int i=0;i < selected.length;i++){
				LightMedia ar = (LightMedia)tableModel.getRowValue(selected[i]);
				coll.add(ar);
				}	
			
			// Several rows go out as one Collection under a collection flavor. A single row goes
			// out as the bare media object.
			Transferable trans = new IOTransferable(coll, new DataFlavor(Collection.class, "collection"));
			Clipboard systemClip= getToolkit().getSystemClipboard();
			systemClip.setContents(trans, this);
		}
		else if(isAnyrowsSelected()){			
			LightMedia ar = (LightMedia)tableModel.getRowValue(table.getSelectedRow());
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
