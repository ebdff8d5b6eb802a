/*
 * Runs automatic version generation for the edited picture when the action fires. The button is
 * disabled first, then a background thread takes the "image" field lock if the editor does not
 * hold it yet. The thread unloads every loaded version image, asks the current RIO client API to
 * generate versions for the picture's id and publication id, and marks the reloader dirty. If
 * locking or generation fails, the thread restores the normal cursor, re-enables the button and
 * reports the error.
 */
package neo.client.gui.taskContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.util.CursorUtil;

class AutogenerateVersionsListener implements ActionListener {

   final PictureEditorImpl pictureEditor;


   AutogenerateVersionsListener(PictureEditorImpl pictureEditor) {
      this.pictureEditor = pictureEditor;
   }

   public void actionPerformed(ActionEvent event) {
      // Disabled before the thread starts, so a second click cannot start another generation while
      // this one runs.
      this.pictureEditor.autogenerateVersions.setEnabled(false);
      Thread generator = new Thread() {

         public void run() {
            CursorUtil.setCursorWait();
            // The lock is taken only when it is not already held.
            if (!AutogenerateVersionsListener.this.pictureEditor.editorHelper.hasLock()) {
               try {
                  AutogenerateVersionsListener.this.pictureEditor.editorHelper.lockField("image");
               } catch (Exception lockException) {
                  ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, lockException);
                  CursorUtil.setCursorNormal();
                  AutogenerateVersionsListener.this.pictureEditor.autogenerateVersions.setEnabled(true);
                  return;
               }
            }

            try {
               // Loaded images are released before the server creates the new versions.
               AutogenerateVersionsListener.this.pictureEditor.versionController.unloadAllImages();
               GUIConverter.getInstance().getCurrentRIOClientAPI().autogenerateVersions(AutogenerateVersionsListener.this.pictureEditor.picture.getId(), AutogenerateVersionsListener.this.pictureEditor.picture.getPublicationId());
               AutogenerateVersionsListener.this.pictureEditor.reloader.setDirty();
            } catch (Throwable ex) {
               PictureEditorImpl.logger.warn("an error occurd when generating versions", ex);
               CursorUtil.setCursorNormal();
               AutogenerateVersionsListener.this.pictureEditor.autogenerateVersions.setEnabled(true);
               // Throwable is caught so that Errors are also logged and the button is restored,
               // but only Exceptions are shown in the error dialog.
               if (ex instanceof Exception) {
                  ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, (Exception) ex);
               }
            }

         }
      };
      generator.start();
   }
}
