package neo.client.gui.taskContainer;

import neo.client.gui.util.CursorUtil;

/**
 * Loads the image of the currently selected tab. The controller stays disabled until the editor's
 * waiter reports that loading has finished.
 */
class PictureEditorImpl$17 extends Thread {

   private final PictureEditorImpl.PictureVersionController controller;


   PictureEditorImpl$17(PictureEditorImpl.PictureVersionController controller) {
      this.controller = controller;
   }

   public void run() {
      PictureVersionEditor e = (PictureVersionEditor) this.controller.getComponentAt(this.controller.getSelectedIndex());
      this.controller.setEnabled(false);
      CursorUtil.setCursorWait();
      e.loadImage();

      try {
         // wait until the editor signals that the image is loaded
         e.waiter.waitForLoad();

         CursorUtil.setCursorNormal();
         this.controller.setEnabled(true);
      } catch (Exception ex) {
      }

   }
}
