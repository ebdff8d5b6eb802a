/*
 * Action that asks the task container's currently selected component to set its initial focus.
 */
package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.taskContainer.TaskInterface;

/**
 * Sets the initial Focus in the current selected TaskInterface.
 */
public class InitialFocusAction extends AbstractECSAction {

	protected void handleAction(ActionEvent evt) {

		// A selected component that is not a TaskInterface makes this cast throw, and an empty
		// selection gives null at the call below.
		TaskInterface ti = (TaskInterface) TaskContainer.getInstance().getSelectedComponent();
		ti.setInitialFocus();
	}

	protected String getDescription() {
		return getClass().getName();
	}

}
