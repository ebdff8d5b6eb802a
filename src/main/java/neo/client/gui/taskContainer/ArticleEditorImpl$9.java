/*
 * Button action that builds the information URL for the current article's id, prints it to
 * standard output and opens it in a browser through BrowserControl, building the URL separately
 * for each call.
 */
package neo.client.gui.taskContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import neo.client.gui.util.BrowserControl;

class ArticleEditorImpl$9 implements ActionListener {
   private final ArticleEditorImpl.ButtonPanel buttonPanel;
   ArticleEditorImpl$9(ArticleEditorImpl.ButtonPanel buttonPanel) {
      this.buttonPanel = buttonPanel;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      System.out.println("url:" + ArticleEditorImpl.getInformationUrl(buttonPanel.outer.article.getId()));
      BrowserControl.displayURL(ArticleEditorImpl.getInformationUrl(buttonPanel.outer.article.getId()));
   }
}
