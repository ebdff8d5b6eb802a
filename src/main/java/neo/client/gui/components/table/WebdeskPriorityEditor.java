/*
 * Edits an integer priority cell in a JTable. Each edit gets a fresh right-aligned IOIntTextField
 * that stops editing when it loses focus, and the field is filled with the current value only if
 * the section editor's lock() succeeds. getCellEditorValue parses the field and gives 0 for empty
 * or non-numeric text. Editing is refused while the section editor's lock status is 2 or 3.
 */
package neo.client.gui.components.table;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import neo.client.gui.components.ioswing.IOIntTextField;
import neo.client.gui.taskContainer.SectionEditor;

import org.apache.log4j.Category;

public class WebdeskPriorityEditor implements TableCellEditor {
			private static Category logger = Category.getInstance(WebdeskPriorityEditor.class);
	
			/**
			 * Registered CellEditorListeners, notified first to last on stop and last to first on
			 * cancel.
			 */
			private ArrayList listeners;
			
			//Editor that will be changed
			private IOIntTextField intEditor;
			
			//Editor to lock object
			private SectionEditor sectionEditor;
			
			private WebdeskModTabOldstyle model;
			
			
			public WebdeskPriorityEditor(SectionEditor newEditor,WebdeskModTabOldstyle model){						
				this.sectionEditor = newEditor;
				this.model = model;		
				this.listeners = new ArrayList();
			}
			
	    	public Component getTableCellEditorComponent(	JTable table, Object value, boolean isSelected, int row,int column){
				
	    		intEditor = new IOIntTextField();
	    		intEditor.setHorizontalAlignment(SwingConstants.RIGHT);
	    		
	    		intEditor.addFocusListener(new FocusAdapter() 
    					{
    						public void focusLost(FocusEvent e) {
    							// Losing focus commits the edit through the same path as
    							// stopCellEditing.
    							fireEditingStopped();
    						    }
    					});
	    		
	    		if(!sectionEditor.lock()){
	    			return intEditor;
	    		}
	    		
	    		// The cell value must be an Integer; the cast throws otherwise.
	    		intEditor.setText(((Integer)value).intValue() + "");
	    		
	    		return intEditor;
	    	}
		    
		    public void removeCellEditorListener(CellEditorListener cel){
		    	this.listeners.remove(cel);
		    }
		    
		    public void addCellEditorListener(CellEditorListener cel){
		    	this.listeners.add(cel);
		    }	
		    
		    public void cancelCellEditing(){
		    				    	
		    }
		    
		    public boolean stopCellEditing(){
		    	fireEditingStopped();
		    	return true;
		    }
		    /**
		     * Starting an edit does not change the table's selection.
		     */
		    public boolean shouldSelectCell(java.util.EventObject eo){
		    	return false;
		    }			
			public boolean isCellEditable(EventObject eo) {
				
				//Is lock status ok?
				if(sectionEditor.getLockStatus() == 2 || sectionEditor.getLockStatus() == 3 ) {
					return false;
				} else {			
					return true;
				}
			}
			
			public Object getCellEditorValue(){
				try{
					// Parses the field created by the latest getTableCellEditorComponent call.
					return new Integer(this.intEditor.getText());
				}catch(Exception ex){
					logger.error("Error when trying to set priority");					
				}				
				return new Integer(0);				
			}
			
			/**
			 * Notifies the listeners that editing was canceled
			 * */
			protected void fireEditingCanceled(){
				ChangeEvent ce = new ChangeEvent(this);
				for(int i = listeners.size() - 1; i >=0; i--){
					((CellEditorListener)listeners.get(i)).editingCanceled(ce);
				}
			}
			
			/*
			 * Notifies the listeners that editing was stopped
			 * */			
			protected void fireEditingStopped(){
		    	ChangeEvent ce = new ChangeEvent(this);
				for(int i = 0; i < this.listeners.size(); i++){
					((CellEditorListener)listeners.get(i)).editingStopped(ce);
				}			
			}		
			
			/**
			 * Drops both references. After this, starting an edit or calling isCellEditable fails
			 * on the null section editor, so call it only once the editor is no longer used.
			 */
			public void cleanUp(){
				this.sectionEditor = null;
				this.model = null;
			}
		}
