/*
 * Reacts to tab changes in the version controller. Every tab's image is unloaded, and then the
 * image of the newly selected tab is loaded on a separate thread. The controller stays disabled
 * under a wait cursor until the editor's waiter reports that the load is done. Changes are ignored
 * while versions are being generated.
 */
package neo.client.gui.taskContainer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import neo.client.gui.util.CursorUtil;

class PictureEditorImpl$15 implements ChangeListener {

   private final PictureEditorImpl pictureEditor;

   final PictureEditorImpl.PictureVersionController controller;


   PictureEditorImpl$15(PictureEditorImpl.PictureVersionController controller, PictureEditorImpl pictureEditor) {
      this.controller = controller;
      this.pictureEditor = pictureEditor;
   }

   public void stateChanged(ChangeEvent event) {
      if (!this.controller.pictureEditor.isGeneratingVersions) {
         // Declared final so the loader thread can capture it. It is read before unloading, so the
         // thread loads the tab that was selected when the event fired.
         final int selectedIndex = this.controller.getSelectedIndex();

         // Unloading every tab, including the selected one, leaves at most one image held after
         // the reload.
         for (int i = 0; i < this.controller.getTabCount(); ++i) {
            PictureVersionEditor e = (PictureVersionEditor) this.controller.getComponentAt(i);
            e.unloadImage();
         }

         // The index is -1 when no tab is selected, and then nothing is loaded.
         if (selectedIndex >= 0) {
            Thread loader = new Thread() {

               public void run() {
                  PictureVersionEditor e = (PictureVersionEditor) PictureEditorImpl$15.this.controller.getComponentAt(selectedIndex);
                  // The controller stays disabled with a wait cursor until the editor's waiter
                  // reports the load finished.
                  PictureEditorImpl$15.this.controller.setEnabled(false);
                  CursorUtil.setCursorWait();
                  e.loadImage();

                  try {
                     // wait until the editor signals that the image is loaded
                     e.waiter.waitForLoad();

                     CursorUtil.setCursorNormal();
                     PictureEditorImpl$15.this.controller.setEnabled(true);
                  } catch (Exception ex) {
                  }
               }
            };
            loader.start();
         }

      }
   }
}
