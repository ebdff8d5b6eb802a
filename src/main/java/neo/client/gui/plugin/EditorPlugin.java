package neo.client.gui.plugin;

import neo.client.gui.taskContainer.Editor;

/**
 * Client plugins. All editor plugins
 * have to implements EditorPlugins.
 */
public interface EditorPlugin {

	/**
	 * Sets the editor.
	 *
	 * @param editor the new editor
	 */
	public void setEditor(Editor editor);

}
