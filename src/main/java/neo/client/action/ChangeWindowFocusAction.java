/*
 * Moves keyboard focus to one of three singleton containers, chosen at construction by an int
 * constant; AbstractECSAction logs first, then handleAction switches on the stored value.
 */
package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.archiveContainer.ArchiveContainer;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.taskContainer.TaskContainer;

	/**
	 * Moves the focus to the task, archive or clip container.
	 */
public class ChangeWindowFocusAction extends AbstractECSAction {
	/**
	 * The values the constructor expects; any other value makes handleAction do nothing, since the
	 * switch has no default branch.
	 */
	public static final int TASK = 1;
	public static final int ARCHIVE = 2;
	public static final int CLIP = 3;
	private int containerToFocus;
	
	public ChangeWindowFocusAction(int container) {
		containerToFocus = container;
	}
	
	/* (non-Javadoc)
	 * @see neo.client.action.AbstractECSAction#getDescription()
	 */
	protected String getDescription() {
		return getClass().getName();
	}
	
	/* (non-Javadoc)
	 * @see neo.client.action.AbstractECSAction#handleAction(java.awt.event.ActionEvent)
	 */
	protected void handleAction(ActionEvent e) {
		switch (containerToFocus) {
			case TASK :
				TaskContainer.getInstance().requestFocus();
				break;

			case ARCHIVE :
				ArchiveContainer.getInstance().requestFocus();
				break;

			case CLIP :
				ClipContainer.getInstance().requestFocus();
				break;
		}
	}
}
