/*
 * Closes the version editor when its action fires.
 */
package neo.client.gui.taskContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PictureEditorImpl$18 implements ActionListener {

   private final PictureEditorImpl.VersionEditor versionEditor;


   PictureEditorImpl$18(PictureEditorImpl.VersionEditor versionEditor) {
      this.versionEditor = versionEditor;
   }

   /**
    * Disposes the version editor without saving.
    */
   public void actionPerformed(ActionEvent event) {
      this.versionEditor.dispose();
   }
}
