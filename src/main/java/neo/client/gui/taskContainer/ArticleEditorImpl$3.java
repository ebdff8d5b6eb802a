/*
 * Rebuilds the article state combo box when the homeSectionId attribute changes (name compared
 * ignoring case), then reselects the article's current state; after every attribute event it
 * queues a combo refresh on the event thread.
 */
package neo.client.gui.taskContainer;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import neo.client.event.ECSAttributeEvent;
import neo.client.event.ECSAttributeListener;
import neo.client.event.ECSObjectEvent;
import neo.client.managers.AbstractManagerFactory;

class ArticleEditorImpl$3 implements ECSAttributeListener {
   final ArticleEditorImpl.ButtonPanel buttonPanel;
   ArticleEditorImpl$3(ArticleEditorImpl.ButtonPanel buttonPanel) {
      this.buttonPanel = buttonPanel;
   }

   @Override
   public void attributeChanged(ECSAttributeEvent e) {
      if (e.getAttribute().equalsIgnoreCase("homeSectionId")) {

         // A home section that is not an editor section offers only journalist states; an editor
         // section gets all states plus the outer editor's publish-at states.
         if (!AbstractManagerFactory.getDefaultPuclicationManager().getSection(buttonPanel.outer.article.getHomeSection()).isEditor()) {
            Vector newStates = new Vector(AbstractManagerFactory.getDefaultStateManager().getJournalistStatesAsStateObjects());

            // The updating flag brackets the model swap and reselection so the state item listener
            // skips locking the field for these programmatic changes.
            buttonPanel.articleStates.setUpdating(true);
            buttonPanel.articleStates.setModel(new DefaultComboBoxModel(newStates));
            buttonPanel.articleStates.setSelectedItem(new StateObject(buttonPanel.outer.article.getState()));
            buttonPanel.articleStates.setUpdating(false);
         } else {
            Vector newStates = new Vector(AbstractManagerFactory.getDefaultStateManager().getAllStatesAsStateObjects());
            newStates.addAll(buttonPanel.outer.getPubAtStates());

            buttonPanel.articleStates.setUpdating(true);
            buttonPanel.articleStates.setModel(new DefaultComboBoxModel(newStates));
            buttonPanel.articleStates.setSelectedItem(new StateObject(buttonPanel.outer.article.getState()));
            buttonPanel.articleStates.setUpdating(false);
         }

      }
      // Runs for any attribute, not only homeSectionId.
      Runnable r = new ArticleEditorImpl$4(this);
      SwingUtilities.invokeLater(r);
   }

   @Override
   public void objectChanged(ECSObjectEvent objEvent) {
   }
}
