package neo.client.gui.taskContainer;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.util.ECSOptionDialog;

class PictureEditorImpl$2 extends AbstractAction {

   private final PictureEditorImpl pictureEditor;


   PictureEditorImpl$2(PictureEditorImpl pictureEditor, String name) {
      super(name);
      this.pictureEditor = pictureEditor;
   }

   /**
    * Asks for confirmation before releasing the picture's lock. Only the first option releases it,
    * and the second is preselected. Any exception, including one from releasing the lock, is
    * reported to the user in an error dialog.
    */
   public void actionPerformed(ActionEvent event) {
      try {
         ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
         String[] options = new String[]{errorBundle.getString("dialog.button.ok"), errorBundle.getString("dialog.button.cancel")};
         ECSOptionDialog dialog = new ECSOptionDialog(MainFrame.getInstance(), errorBundle.getString("error.unlockwarning.title"), true, 2, errorBundle.getString("error.unlockwarning.message"), options, options[1]);
         if (dialog.getSelectedValue() == 0) {
            LockManager.getInstance().releaseLock(this.pictureEditor.picture.getId(), this.pictureEditor.picture.getType(), this.pictureEditor.picture.getPublicationId());
         }
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.toString(), null, JOptionPane.ERROR_MESSAGE);
      }

   }
}
