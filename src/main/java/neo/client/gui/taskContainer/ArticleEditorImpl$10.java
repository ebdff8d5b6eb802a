/*
 * Button action that asks the outer article editor to create a copy, reaching it through the
 * button panel.
 */
package neo.client.gui.taskContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArticleEditorImpl$10 implements ActionListener {
   private final ArticleEditorImpl.ButtonPanel buttonPanel;
   ArticleEditorImpl$10(ArticleEditorImpl.ButtonPanel buttonPanel) {
      this.buttonPanel = buttonPanel;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      buttonPanel.outer.createCopy();
   }
}
