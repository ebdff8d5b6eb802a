/*
 * Contract for components whose last change can be undone and redone.
 */
package neo.client.gui.components;

public interface Undoable {

	public void undo();
	public void redo();

}
