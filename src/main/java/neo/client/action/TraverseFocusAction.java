package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.archiveContainer.ArchiveContainer;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.container.ContainerInterface;
import neo.client.gui.taskContainer.TaskContainer;

/**
 * Diese Klasse dient dem Austausch der Focuse zwischen ArchiveContainer, TaskContainer und ClipContainer.
 */

public class TraverseFocusAction extends AbstractECSAction {

	// Dieses Attribut bestimmt, welcher Container als naechstes den Fokus bekommt.
	private int traverseCounter;

	public void traverseFocus() {

		// 	Wenn der TaskContainer keine Editoren enthaelt, wird der Fokus auf den ClipContainer gesetzt.
		if ((traverseCounter == 1) && (TaskContainer.getInstance().getComponentCount() <= 0)) traverseCounter++;
		switch (traverseCounter) {
			// Fokus fuer ArchiveContainer.
			case 0 :
				ContainerInterface cI = (ContainerInterface) ArchiveContainer.getInstance().getSelectedComponent();
				cI.flash();
				break;
				// Fokus fuer TaskContainer.
			case 1 :
				cI = (ContainerInterface) TaskContainer.getInstance().getSelectedComponent();
				cI.flash();
				break;
				// Fokus fuer ClipContainer.
			case 2 :
				// The first child of the ClipContainer must implement ContainerInterface.
				cI = (ContainerInterface) ClipContainer.getInstance().getComponent(0);
				cI.flash();
				break;
		}
		// traverseCounter cycles 0, 1, 2, 0, which means ArchiveContainer, then TaskContainer,
		// then ClipContainer.
		if (traverseCounter == 2)
			traverseCounter = 0;
		else
			traverseCounter++;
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
		traverseFocus();
	}
}
