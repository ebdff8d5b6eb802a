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

import neo.client.gui.taskContainer.SectionTopicEditor;
import neo.client.managers.TemplateManager;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.LayoutGroup;

/**
 * This class provides an editor for the web table in the section editor.
 * The editor returned is a JComboBox which includes all different layouts
 * of the element in the current row.
 */
public class WebdeskTableEditor implements TableCellEditor {

	/**
	 * Listeners are kept in the order they were added. Stop events go to them first to last, and
	 * cancel events go last to first.
	 */
	ArrayList listeners;
	GridElementGroup elementGroup;
	TemplateManager templateManager;
	SectionTopicEditor sectionEditor;
	JComboBox box;
	private int pubId;

	/**
	 * Default constructor. It needs a reference to the elementGroup in which
	 * these elements are used, to the template manager for getting all possible 
	 * layouts and a reference to the section editor to indicate a lock.
	 * @param group
	 * @param manager
	 * @param editor
	 */
	public WebdeskTableEditor(
		GridElementGroup group,
		TemplateManager manager,
		SectionTopicEditor editor,
		int pubId) {
		elementGroup = group;
		templateManager = manager;
		sectionEditor = editor;
		this.pubId = pubId;
		listeners = new ArrayList();
		box = new JComboBox();
		box.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Only an edit with a selection is stopped. The box is empty when the lock was
				// refused, so losing focus then ends nothing.
				if (box.getSelectedItem() != null)
					fireEditingStopped();
			}

		});
		// Every item change stops editing. This includes the change made when the refilled box
		// selects its first entry, so listeners can hear editingStopped while the editor is being
		// set up.
		box.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				fireEditingStopped();

			}
		});
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(
		JTable table,
		Object value,
		boolean isSelected,
		int row,
		int column) {
		// The box is cleared before the lock check so that a refused lock leaves an empty box, not
		// the layouts of the previously edited row.
		box.removeAllItems();
		if (!sectionEditor.lock())
			return box;
		// The table row is used directly as the element index, so rows must match the group's
		// elements one to one. A row past the array throws.
		GridElement e = elementGroup.getElements()[row];
		LayoutGroup group =
			templateManager.getElementLayoutGroup(
				e.getAllowedTemplateGroup(),pubId);

		// The layouts keep the order the group returns. In the box, layout i is item i + 1 because
		// of the empty entry before them.
		AbstractLayoutComponent[] comp = group.getLayouts();
		// an empty entry comes first
		box.addItem("");
		for (int i = 0; i < comp.length; i++) {
			box.addItem(comp[i]);
			// the cell value is a layout label: its layout is selected
			if (value != null && comp[i].getLabel().equalsIgnoreCase(value.toString()))
				box.setSelectedItem(comp[i]);
		}
		return box;
	}
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void removeCellEditorListener(CellEditorListener cel) {
		listeners.remove(cel);

	}
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void addCellEditorListener(CellEditorListener cel) {
		listeners.add(cel);

	}
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#cancelCellEditing()
	 */
	public void cancelCellEditing() {
		fireEditingCanceled();

	}
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#stopCellEditing()
	 */
	public boolean stopCellEditing() {
		// The result is true even when nothing was fired. With an empty box, no listener is told
		// that editing stopped.
		if (box.getSelectedItem() != null)
			fireEditingStopped();
		return true;
	}
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
	 */
	public boolean shouldSelectCell(EventObject eo) {
		// Starting an edit does not change the table's row selection.
		return false;
	}
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	public boolean isCellEditable(EventObject eo) {
		// Lock status 2 or 3 blocks editing, and any other status allows it.
		if((sectionEditor.getLockStatus() == 2) || 
				(sectionEditor.getLockStatus() == 3))
			return false;
		return true;
	}
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		return box.getSelectedItem();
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
