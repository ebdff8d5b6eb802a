/*
 * Enabling button whose enabled state is filtered by the picture editor, so the base class's
 * enabling cannot turn it on by itself.
 */
package neo.client.gui.taskContainer;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.util.EnablingButton;

class PictureEditorImpl$7 extends EnablingButton {

   private final PictureEditorImpl pictureEditor;


   PictureEditorImpl$7(PictureEditorImpl pictureEditor, String text, FieldEditorRegister register, String key, IOObject object, int[] states) {
      super(text, register, key, object, states);
      this.pictureEditor = pictureEditor;
   }

   /**
    * Every request, including ones made by the superclass, passes through
    * validateNewVerisionEnabled, and the result of that call is what gets applied.
    */
   public void setEnabled(boolean enabled) {
      super.setEnabled(this.pictureEditor.validateNewVerisionEnabled(enabled));
   }
}
