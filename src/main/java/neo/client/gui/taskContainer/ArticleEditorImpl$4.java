/*
 * Refreshes the state combo box's UI delegate; ArticleEditorImpl$3 queues it on the event thread.
 */
package neo.client.gui.taskContainer;

class ArticleEditorImpl$4 implements Runnable {
   private final ArticleEditorImpl$3 listener;
   ArticleEditorImpl$4(ArticleEditorImpl$3 listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      listener.buttonPanel.articleStates.updateUI();

   }
}
