/*
 * Editor that adds an in-place preview returning an int and a preview in a browser.
 */
package neo.client.gui.taskContainer;

public interface PreviewEditor extends Editor {

   public int preview();

   public void previewInBrowser();
}
