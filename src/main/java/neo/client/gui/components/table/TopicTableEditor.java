package neo.client.gui.components.table;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import neo.client.gui.taskContainer.TopicEditor;
import neo.client.managers.TemplateManager;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.LayoutGroup;

/**
 * Editor for the template column of a topic table. The editor is a combo box with an empty entry
 * and the layouts allowed for the element of the edited row; row i is element i of the group.
 * Editing needs the topic editor's lock, and the cell's current layout is selected.
 */
public class TopicTableEditor implements TableCellEditor {

	private ArrayList listeners;
	private GridElementGroup elementGroup;
	private TemplateManager templateManager;
	private TopicEditor topicEditor;
	private JComboBox box;
	private int pubId;

	public TopicTableEditor(GridElementGroup group, TemplateManager manager, TopicEditor editor, int pubId) {
		elementGroup = group;
		templateManager = manager;
		topicEditor = editor;
		this.pubId = pubId;
		listeners = new ArrayList();
		box = new JComboBox();
		box.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (box.getSelectedItem() != null)
					fireEditingStopped();
			}
		});
		box.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				fireEditingStopped();
			}
		});
	}

	/**
	 * Without the lock the box stays empty.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		box.removeAllItems();
		if (!topicEditor.lock())
			return box;
		GridElement e = elementGroup.getElements()[row];
		LayoutGroup group = templateManager.getElementLayoutGroup(e.getAllowedTemplateGroup(), pubId);
		AbstractLayoutComponent[] comp = group.getLayouts();
		box.addItem("");
		Object selected = null;
		for (int i = 0; i < comp.length; i++) {
			box.addItem(comp[i]);
			if (value != null && comp[i].getLabel().equalsIgnoreCase(value.toString()))
				selected = comp[i];
		}
		if (selected != null)
			box.setSelectedItem(selected);
		return box;
	}

	public void addCellEditorListener(CellEditorListener cel) {
		listeners.add(cel);
	}

	public void removeCellEditorListener(CellEditorListener cel) {
		listeners.remove(cel);
	}

	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	public boolean stopCellEditing() {
		if (box.getSelectedItem() != null)
			fireEditingStopped();
		return true;
	}

	public boolean shouldSelectCell(EventObject eo) {
		return false;
	}

	/**
	 * Lock states 2 and 3 allow no editing, as in the section editor's tables.
	 */
	public boolean isCellEditable(EventObject eo) {
		return topicEditor.getLockStatus() != 2 && topicEditor.getLockStatus() != 3;
	}

	public Object getCellEditorValue() {
		return box.getSelectedItem();
	}

	/**
	 * Drops the listeners and the references to the editor and the templates; the editor is not
	 * used afterwards.
	 */
	public void cleanUp() {
		listeners.clear();
		topicEditor = null;
		templateManager = null;
		elementGroup = null;
	}

	protected void fireEditingCanceled() {
		ChangeEvent ce = new ChangeEvent(this);
		for (int i = listeners.size() - 1; i >= 0; i--) {
			((CellEditorListener) listeners.get(i)).editingCanceled(ce);
		}
	}

	protected void fireEditingStopped() {
		ChangeEvent ce = new ChangeEvent(this);
		for (int i = 0; i < listeners.size(); i++) {
			((CellEditorListener) listeners.get(i)).editingStopped(ce);
		}
	}
}
