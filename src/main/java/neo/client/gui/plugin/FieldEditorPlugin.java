package neo.client.gui.plugin;

import neo.client.gui.components.editor.FieldEditor;

/**
 * The Interface FieldEditorPlugin.
 */
public interface FieldEditorPlugin {

	/**
	 * Sets the field editor.
	 *
	 * @param fieldEditor the new field editor
	 */
	void setFieldEditor(FieldEditor fieldEditor);

	/**
	 * Show.
	 */
	void show();

}
