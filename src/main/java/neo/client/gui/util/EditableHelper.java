/*
 * Variant of EnablingHelper that toggles editability rather than enablement. For a JTextComponent,
 * the computed state sets it editable or read-only while keeping it enabled; any other component
 * is left unchanged.
 */
package neo.client.gui.util;

import javax.swing.text.JTextComponent;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorRegister;

public class EditableHelper extends EnablingHelper {

  private EnablingComponent component;

  public EditableHelper(
    FieldEditorRegister newRegister,
    String newKey,
    IOObject newObject,
    int enableComponentWhen,
    EnablingComponent newComponent) {
    // The single condition becomes a one-element array, so it is checked just like one group in
    // the array form.
    this(newRegister, newKey, newObject, new int[] { enableComponentWhen }, newComponent);
  }

  public EditableHelper(
    FieldEditorRegister newRegister,
    String newKey,
    IOObject newObject,
    int[] enableComponentWhen,
    EnablingComponent newComponent) {
    super(newRegister, newKey, newObject, enableComponentWhen, newComponent);
    component = newComponent;
  }

  protected void setNewState(boolean newState) {
    if (component instanceof JTextComponent) {
      ((JTextComponent) component).setEditable(newState);
      ((JTextComponent) component).setEnabled(true);
    }
  }
}
