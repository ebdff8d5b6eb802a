/*
 * Button action that starts the editor's preview through the button panel; the event itself is not
 * used.
 */
package neo.client.gui.taskContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArticleEditorImpl$7 implements ActionListener {
   private final ArticleEditorImpl.ButtonPanel buttonPanel;
   ArticleEditorImpl$7(ArticleEditorImpl.ButtonPanel buttonPanel) {
      this.buttonPanel = buttonPanel;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      buttonPanel.preview();
   }
}
