package neo.client.action;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.taskContainer.AbstractTaskPanel;
import neo.client.gui.taskContainer.PictureEditor;
import neo.client.gui.taskContainer.TaskContainer;

import org.apache.log4j.Category;

	/**
	 * An extension of abstract ECS action for closing article editors.
	 */
public class CloseEditorAction extends AbstractECSAction {
	private static Category logger =
		Category.getInstance(CloseEditorAction.class);
	private boolean exitProgram = false;
	private boolean all = false;
	private boolean allButThis = false;
	private boolean operationCanceled = false;
	private AbstractTaskPanel atp = null;
    
	/**
	 * Constructor for the action. Call the abstract ECSAction constructor and store
	 * the closeall and exit parameter.
	 * 
	 * @param menuTitle - Caption displayed by the action.
	 * @param closeall - Is all open articles to be closed?
	 * @param exit - Is the application to be terminated.
	 */
	public CloseEditorAction(String menuTitle, boolean closeall, boolean exit) {
		this(menuTitle,closeall,false,exit);
	}

	/**
	 * Constructor for the action. Call the abstract ECSAction constructor and store
	 * the closeall and exit parameter.
	 * 
	 * @param menuTitle - Caption displayed by the action.
	 * @param closeall - Is all open articles to be closed?
	 * @param allButThis - All open articles except for this are to be closed
	 * @param exit - Is the application to be terminated.
	 */
	
	public CloseEditorAction(String menuTitle, boolean closeall, boolean allButThis, boolean exit) {
		super(menuTitle);
		all = closeall;
		exitProgram = exit;
		this.allButThis = allButThis;
	}
    
	/**
	 * Textual representation of the action.
	 * 
	 * @return String - Textual description of the action.
	 */
	protected String getDescription() {
		return getClass().getName();
	}
    
	/**
	 * Implementation on the action handling. If all is true (either all or allButThis
	 * is true) all open articles are closed. Otherwise just the current article is closed.
	 * The behavior is then dependant on the state of the exit bool. If exit is set true 
	 * the application is terminated after all articles are closed. if the operation was canceled
	 * on one of the articles no more articles are closed. 
	 * 
	 * @param e - The actionEvent describing the action to be handled.
	 */
	protected void handleAction(ActionEvent e) {
		if (all || allButThis) {
			operationCanceled = false;
			int selComp = TaskContainer.getInstance().getSelectedIndex();
			int comps = TaskContainer.getInstance().getComponentCount();
			// Walks from the last tab to the first, so a tab removed when closed cannot shift the
			// indices still to visit.
			for (int i = comps - 1; i >= 0; i--) {
				// selComp is read before the loop changes the selection, so with allButThis the
				// tab selected at the start is kept.
				if (!allButThis || i != selComp) {
					TaskContainer.getInstance().setSelectedIndex(i);
					AbstractTaskPanel atp = (AbstractTaskPanel) TaskContainer.getInstance().getComponent(i);
					// close() returning true means the user cancelled. Setting i to -1 ends the
					// loop and leaves the remaining tabs open.
					operationCanceled = atp.close();
					if (operationCanceled) {
						i = -1;
					}
				}
			}
			if (allButThis) {
				// Runs on the event thread after pending events, so it selects index 0 after the
				// closes have been processed. When every other tab was closed, index 0 is the kept
				// tab.
				Runnable runnable = new Runnable() {
					public void run() {
						TaskContainer.getInstance().setSelectedIndex(0);
						if (TaskContainer.getInstance().getComponentAt(0) instanceof PictureEditor) {
							PictureEditor pic = (PictureEditor) TaskContainer.getInstance().getComponentAt(0);
							pic.select(true);
						}
					}
				};
				SwingUtilities.invokeLater(runnable);
			}
			// Exits only when no close was cancelled. A failed logout is logged and does not stop
			// the exit.
			if (exitProgram && !operationCanceled) {
				logout();
				System.exit(0);
			}
		} else if (TaskContainer.getInstance().getSelectedIndex() >= 0) {
			AbstractTaskPanel atp =
				(AbstractTaskPanel) TaskContainer.getInstance().getSelectedComponent();
			atp.close();
		}
	}
    
	/**
	 * Log out of the server; a failure is only logged.
	 */
	private void logout() {
		try {
			GUIConverter.getInstance().logout();
		} catch (Exception e) {
			logger.error("exception", e);
		}
	}
}
