/*
 * Saves either the editor selected in the TaskContainer or, when built with saveAll true, every
 * editor it holds. Read-only editors are skipped. The wait cursor is shown while saving, and
 * nothing happens when the container is empty.
 */
package neo.client.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import neo.client.gui.MainFrame;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.taskContainer.Editor;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.taskContainer.TaskInterface;

/**
 * An action which handles saving of one-all modified Editors.
 * It saves the TaskContainer-editors which are not read-only.
 */
public class SaveAction extends AbstractECSAction {
    /**
     * Defaults to false, so the two shorter constructors save only the selected editor.
     */
    boolean saveAll;

    public SaveAction(String menubarTitle) {
        super(menubarTitle);
    }

    public SaveAction(String menubarTitle, Icon icon) {
        super(menubarTitle, icon);
    }

    public SaveAction(String menubarTitle, Icon icon, boolean saveAll) {
        super(menubarTitle, icon);
        this.saveAll = saveAll;
    }

  protected String getDescription()
  {
        return this.getClass().getName();
  }


  protected void handleAction(ActionEvent e) {
        if (TaskContainer.getInstance().getComponentCount() > 0) {
            MainFrame.getInstance().setCursor(VisualConstants.WAIT_CURSOR);
            if (saveAll) {
                // saveEditor casts every component to Editor and TaskInterface, so the container
                // is expected to hold only editors.
                Object editors[] = TaskContainer.getInstance().getComponents();
                for (int i = 0; i < editors.length; i++) {
                    saveEditor((Editor) editors[i]);
                }
            } else {
                Editor editor = (Editor) TaskContainer.getInstance().getSelectedComponent();
                saveEditor(editor);
            }
            MainFrame.getInstance().setCursor(VisualConstants.DEFAULT_CURSOR);
        }
    }

    /**
     * Read-only status comes from TaskInterface, while saving goes through Editor; the same object
     * must implement both.
     */
    private void saveEditor(Editor editor) {
        TaskInterface ti = (TaskInterface) editor;
        if (!ti.isReadOnly()) editor.save();
    }

}
