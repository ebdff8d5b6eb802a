package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.components.ioswing.IOJTabbedPane;

/**
 * Diese Klasse bildet die Aktion ab mit der man die geöffneten IOJTabbedPanes durchblättern kann.
 */

public class TraverseIOJTabbedPaneAction extends AbstractECSAction {
	private IOJTabbedPane tabbedPane;
	private int direction;

	public TraverseIOJTabbedPaneAction(IOJTabbedPane aIOJTabbedPane, int direction) {

		tabbedPane = aIOJTabbedPane;
		this.direction = direction;
	}

	/**
	 * Returns a brief description of this Action
	 */
	protected String getDescription() {
		return this.getClass().getName();
	}

	/**
	 * Invoked when an action occurs.
	 */
	protected void handleAction(ActionEvent e) {
		// A negative index means no tab is selected, so there is nothing to move from.
		if (tabbedPane.getSelectedIndex() >= 0)
			tabbedPane.traversTab(direction, tabbedPane);
	}

}
