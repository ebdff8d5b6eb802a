/*
 * An undoable edit whose undo moves keyboard focus back to the component it was built with. It
 * reports itself as significant and uses a fixed presentation name.
 */
package neo.client.gui.components.editor;

import javax.swing.JComponent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

public class UndoableFocusEdit extends AbstractUndoableEdit {

  public static final String RETURN_STRING = "UndoableFocusEdit";
  private JComponent comp;

  public UndoableFocusEdit(JComponent component) {
    comp = component;
  }

  /**
   * super.undo() runs first, so when the edit cannot be undone it throws CannotUndoException and
   * focus is not moved.
   */
  public void undo() throws CannotUndoException {
    super.undo();
    comp.requestFocus();
  }

  public String getPrestationsName() {
    return RETURN_STRING;
  }

  public String getPresentationName() {
    return RETURN_STRING;
  }

  public boolean isSignificant() {
    return true;
  }
}
