package neo.client.gui.components.html;

import java.util.ArrayList;

import javax.swing.JFrame;

import neo.client.managers.IconManager;

public class AppletEditorPopup extends EditorPopup{

  /**Create a default EditorPopup object
   * @param pane The HTMLEditor to create the EditorPopup for
   * @param frame  The parent JFrame
   * @param im IconManager
   */
  public AppletEditorPopup(HTMLEditor pane, JFrame frame, IconManager im) {
    super(pane, frame, im);
  }
  
  // No word actions are added in the applet editor
  protected void addWordActions(ArrayList actions){
  }
}
