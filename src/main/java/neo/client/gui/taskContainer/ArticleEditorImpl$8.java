/*
 * Button action that asks the button panel to create a link; the event details are ignored.
 */
package neo.client.gui.taskContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArticleEditorImpl$8 implements ActionListener {
   private final ArticleEditorImpl.ButtonPanel buttonPanel;
   ArticleEditorImpl$8(ArticleEditorImpl.ButtonPanel buttonPanel) {
      this.buttonPanel = buttonPanel;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      buttonPanel.createLink();
   }
}
