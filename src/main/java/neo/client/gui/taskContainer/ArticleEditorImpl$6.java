/*
 * Reacts to a new selection in the article state combo box: flags whether it is published, ensures
 * the articleState field is locked or undoes the change, then writes the state to the article.
 */
package neo.client.gui.taskContainer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import neo.client.gui.components.errorDialogs.ErrorDialogFactory;

class ArticleEditorImpl$6 implements ItemListener {
   private final ArticleEditorImpl.ButtonPanel buttonPanel;
   ArticleEditorImpl$6(ArticleEditorImpl.ButtonPanel buttonPanel) {
      this.buttonPanel = buttonPanel;
   }

   @Override
   public void itemStateChanged(ItemEvent e) {

      StateObject published = (StateObject) buttonPanel.articleStates.getSelectedItem();

      if (published.getState().equals("published")) {
         buttonPanel.stateChangedToPublished = true;
      } else {
         buttonPanel.stateChangedToPublished = false;
      }


      // If the lock is already held, the state is written directly.
      if (!buttonPanel.outer.editorHelper.hasLock("articleState")) {
         if (buttonPanel.articleStates.isEnabled()) {
            // While updating, no lock is taken but the write below still runs.
            if (!buttonPanel.articleStates.isUpdating()) {
               try {
                  buttonPanel.outer.editorHelper.lockField("articleState");
               } catch (Exception f) {
                  ArticleEditorImpl.logger.error("error when lockin articlestate", f);
                  ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, f);
                  // A failed lock stops here, so the attribute is never written without it.
                  return;
               }
            }
         } else {
            // A disabled combo without the lock snaps back to the article's state and returns
            // without writing; an unchanged selection falls through to the write.
            if (!((StateObject) buttonPanel.articleStates.getSelectedItem()).getState().equalsIgnoreCase(buttonPanel.outer.article.getState())) {
               buttonPanel.articleStates.setSelectedItem(new StateObject(buttonPanel.outer.article.getState()));
               return;
            }
         }
      }


      // This writes the state read on entry. Failures are logged and shown to the user.
      try {
         buttonPanel.outer.article.updateAttribute("articleState", published.getState());
      } catch (Exception ex) {
         ArticleEditorImpl.logger.error("error when updating articlestate", ex);
         ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, ex);
      }
   }
}
