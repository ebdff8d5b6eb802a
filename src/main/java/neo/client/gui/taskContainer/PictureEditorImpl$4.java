/*
 * Scroll pane that always reports a preferred size of 10 by 40, whatever its view needs. The
 * layout can then stretch it.
 */
package neo.client.gui.taskContainer;

import java.awt.Component;
import java.awt.Dimension;

import neo.client.gui.components.ioswing.IOJScrollPane;

class PictureEditorImpl$4 extends IOJScrollPane {

   private final PictureEditorImpl pictureEditor;


   PictureEditorImpl$4(PictureEditorImpl pictureEditor, Component view) {
      super(view);
      this.pictureEditor = pictureEditor;
   }

   /**
    * The size is fixed and ignores the view's own preferred size.
    */
   public Dimension getPreferredSize() {
      return new Dimension(10, 40);
   }
}
