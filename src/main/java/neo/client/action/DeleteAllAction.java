package neo.client.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import neo.client.gui.components.table.SmartTable.SmartTable;

/**
 * Delete all table entries.
 * <p>
 * 
 */
public class DeleteAllAction extends AbstractECSAction {

	private SmartTable smartTable;

	/**
	 * Calls the Action(String name) comnstructor with no name.
	 * 
	 * @param smartTable
	 *            to be cleaned.
	 */
	public DeleteAllAction(SmartTable smartTable) {
		super();
		this.smartTable = smartTable;
	}

	/**
	 * Constructor specifying the action name and icon.
	 * 
	 * @param smartTable
	 *            which is cleaned when action is performed.
	 * @param name
	 *            the action command.
	 * @param icon
	 *            the icon to be used with this action.
	 */
	public DeleteAllAction(SmartTable smartTable, String name, Icon icon) {
		super(name, icon);
		this.smartTable = smartTable;
	}

	/**
	 * Deletes all entries of the table.
	 * 
	 * @see neo.client.action.AbstractECSAction#handleAction(ActionEvent)
	 */
	protected void handleAction(ActionEvent ae) {
		// The table given at construction is cleared; with a null table the failure only shows
		// when the action fires.
		smartTable.deleteAll();

	}

	/**
	 * Returns the fully qualified class name.
	 */
	protected String getDescription() {
		return getClass().getName();
	}

}
