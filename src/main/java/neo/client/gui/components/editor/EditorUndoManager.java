package neo.client.gui.components.editor;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * An UndoManager that exposes the edit to be redone.
 */
public class EditorUndoManager extends UndoManager{

  /**
   * Gets the edit that would be redone next.
   * @return The edit to be redone.
   */
  public UndoableEdit getEditToBeRedone(){
    // Exposes the protected editToBeRedone(); returns null when nothing can be redone.
    editToBeRedone();
    return editToBeRedone();
  }
  
}
