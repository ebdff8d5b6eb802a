package neo.client.gui.components.table;

import java.awt.Component;

import javax.swing.JTable;

import neo.client.gui.taskContainer.TopicEditor;
import neo.client.managers.TemplateManager;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.GridElementGroup;

/**
 * Editor for the template column of a topic table: the web table's editor (a combo box with an
 * empty entry and the layouts allowed for the element of the edited row, row i being element i of
 * the group, editing under the topic editor's lock) that also selects the cell's current layout.
 */
public class TopicTableEditor extends WebdeskTableEditor {

	public TopicTableEditor(GridElementGroup group, TemplateManager manager, TopicEditor editor, int pubId) {
		super(group, manager, editor, pubId);
	}

	/**
	 * Without the lock the box stays empty. The layout whose label matches the value ignoring case
	 * is selected; of several, the last.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		super.getTableCellEditorComponent(table, value, isSelected, row, column);
		Object selected = null;
		for (int i = 1; i < box.getItemCount(); i++) {
			AbstractLayoutComponent comp = (AbstractLayoutComponent) box.getItemAt(i);
			if (value != null && comp.getLabel().equalsIgnoreCase(value.toString()))
				selected = comp;
		}
		if (selected != null)
			box.setSelectedItem(selected);
		return box;
	}

	/**
	 * Drops the listeners and the references to the editor and the templates; the editor is not
	 * used afterwards.
	 */
	public void cleanUp() {
		listeners.clear();
		sectionEditor = null;
		templateManager = null;
		elementGroup = null;
	}
}
