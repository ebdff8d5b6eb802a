/*
 * Passes the element held by a MoveInterface to the component currently selected in the
 * TaskContainer. That component must implement ReceiveObjectInterface. If it refuses the element,
 * an error window with texts from ErrorBundle is shown.
 */
package neo.client.action;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.util.MoveInterface;
import neo.client.gui.util.ReceiveObjectInterface;

/**
 * An action which handles moving an object to an editor.
 */
public class MoveObjectToTaskAction extends AbstractECSAction {
    private MoveInterface object;
    private ResourceBundle bundle;

    public MoveObjectToTaskAction(MoveInterface obj) {
        object = obj;
        // The bundle is loaded once per action, so its texts are ready whenever handleAction
        // reports a refusal.
        bundle = ECSResourceBundle.getECSBundle("ErrorBundle");
    }

  protected String getDescription()
  {
        return this.getClass().getName();
  }


  protected void handleAction(ActionEvent e) {
        // The cast requires the selected tab to implement ReceiveObjectInterface; any other
        // component makes it throw ClassCastException.
        ReceiveObjectInterface ro = (ReceiveObjectInterface) (TaskContainer.getInstance().getSelectedComponent());
        if (!ro.receiveObject(object.elementToMove())) {
            new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.moveToTask.title"), bundle.getString("error.moveToTask.message"), bundle.getString("error.window.ok_button_text"), false, false, null);
        }
    }

}
