package neo.client.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import neo.client.gui.taskContainer.PreviewEditor;
import neo.client.gui.taskContainer.TaskContainer;

/**
 * An action which handles Preview on different Editors.
 * It finds the selected Component at the TaskContainer and
 * triggers the preview-method
 */
public class PreviewAction extends AbstractECSAction {
    /**
     * Holds the editor most recently previewed.
     */
    private PreviewEditor preview;

    public PreviewAction(String menuTitle) {
        super(menuTitle);
    }

    public PreviewAction(String menuTitle, Icon icon) {
        super(menuTitle, icon);
    }

  protected String getDescription()
  {
        return this.getClass().getName();
  }


  protected void handleAction(ActionEvent e) {
        // Does nothing when the selected tab is not a PreviewEditor, including when nothing is
        // selected.
        if (TaskContainer.getInstance().getSelectedComponent() instanceof PreviewEditor) {
            preview = (PreviewEditor) TaskContainer.getInstance().getSelectedComponent();
            preview.previewInBrowser();
        }
    }
}
