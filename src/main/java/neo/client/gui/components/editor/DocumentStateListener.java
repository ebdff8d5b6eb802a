package neo.client.gui.components.editor;

/**
 * A <code>DocumentStateListener</code> gets noticed when the user changes 
 * the document style.
 */
public interface DocumentStateListener{

  /**
   * This method is invoked when the document style has changed on the user's document.
   * @param event The triggered event.
   */
  public void documentStyleChanged(DocumentStyleEvent event);
}
