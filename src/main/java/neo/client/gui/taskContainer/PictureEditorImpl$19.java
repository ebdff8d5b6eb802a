/*
 * Validates the version editor and saves it when its action fires.
 */
package neo.client.gui.taskContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PictureEditorImpl$19 implements ActionListener {

   private final PictureEditorImpl.VersionEditor versionEditor;


   PictureEditorImpl$19(PictureEditorImpl.VersionEditor versionEditor) {
      this.versionEditor = versionEditor;
   }

   /**
    * The save path is validateAndSave, so validation always runs before saving.
    */
   public void actionPerformed(ActionEvent event) {
      this.versionEditor.validateAndSave();
   }
}
