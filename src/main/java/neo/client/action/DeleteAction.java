package neo.client.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import neo.client.gui.components.table.SmartTable.SmartTable;

	/**
	 * 
	 * Used to present a DeleteAction from a menu. 
	 */
public class DeleteAction extends AbstractECSAction {
	private SmartTable smartTable;
	
	/**
	 * This constructor sets no name or icon, so the action shows no label unless setName is
	 * called.
	 */
	public DeleteAction(SmartTable table) {
		smartTable = table;
	}
	
	
	public DeleteAction(SmartTable table,String title,Icon icon) {
		super(title,icon);
		smartTable = table;
	}	
	
	/* (non-Javadoc)
	 * @see neo.client.action.AbstractECSAction#handleAction(java.awt.event.ActionEvent)
	 */
	protected void handleAction(ActionEvent e) {
		// Which row is deleted is left to the table's deleteRow.
		smartTable.deleteRow();
	}
	
	/** 
	 * The description.
	 * @return java.lang.String
	 */

	protected String getDescription() {
		return getClass().getName();
	}
    
	
	
}//end DeleteAction
