/*
 * Edits a row's layout through a combo box that lists, sorted and behind a blank first entry, the
 * layouts allowed for the grid element shown in that row. Opening the editor first asks the
 * section editor for a lock, then maps the table row to an element index through the model, with
 * the mapping chosen by a publication feature flag. Picking an item, or leaving the box with a
 * selection, tells the registered CellEditorListeners that editing stopped; the table then reads
 * the chosen item back through getCellEditorValue. The popup width is fixed once, at construction,
 * from the widest allowed layout label over the whole element group.
 */
package neo.client.gui.components.table;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.ui.FlexiComboUI;
import neo.client.gui.taskContainer.SectionTopicEditor;
import neo.client.gui.util.AbstractLayoutComparator;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.TemplateManager;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.ElementLayout;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.LayoutGroup;

/**
 * This class provides an editor for the web table in the section editor.
 * The editor returned is a JComboBox which includes all different layouts
 * of the element in the current row.
 */
public class WebdeskTableEditor2 implements TableCellEditor {

	/**
	 * Registered CellEditorListeners, told in insertion order on stop and in reverse order on
	 * cancel.
	 */
	private ArrayList listeners;
	private GridElementGroup elementGroup;
	private TemplateManager templateManager;
	private SectionTopicEditor sectionEditor;
	JComboBox box;
	/**
	 * Maps table rows to positions in elementGroup's element array.
	 */
	private WebdeskModelTable2 model;
	private int pubId;

	/**
	 * Default constructor. It needs a reference to the elementGroup in which
	 * these elements are used, to the template manager for getting all possible 
	 * layouts and a reference to the section editor to indicate a lock.
	 * @param group
	 * @param manager
	 * @param editor
	 */
	public WebdeskTableEditor2(
		GridElementGroup group,
		TemplateManager manager,
		SectionTopicEditor editor,
		WebdeskModelTable2 model,
		int pubId) {
		elementGroup = group;
		templateManager = manager;
		sectionEditor = editor;
		this.model=model;
		this.pubId = pubId;
		listeners = new ArrayList();
		box = new JComboBox();
		// The width is computed once, here, from the group passed in; getTableCellEditorComponent
		// never recomputes it.
		box.setUI(new FlexiComboUI(calculatePopupWidth(group),FlexiComboUI.DEFAULT,MainFrame.getInstance()));
		box.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Leaving the box ends editing only when something is selected, so an empty box
				// left by a refused lock notifies nobody.
				if (box.getSelectedItem() != null)
					fireEditingStopped();
			}

		});
		// Any item state change ends editing at once, so a single pick in the popup commits the
		// value.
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
		// One box serves every row, so the previous row's layouts are cleared before refilling.
		box.removeAllItems();
		// Without the lock the box is returned empty: nothing can be picked and getSelectedItem
		// stays null.
		if (!sectionEditor.lock())
			return box;
		// The flag counts as false when unset; when true, the two-argument index mapping of the
		// model is used.
		boolean elementsOnNonpubArt = StringUtil.getBoolean(AbstractManagerFactory.getDefaultPuclicationManager().getFeature("elementsOnUnpublishedArticles"),false);
		GridElement e=null;
		if(elementsOnNonpubArt){
			e = elementGroup.getElements()[model.getWebRelativeIndex(row,true)];
		}else{
			e = elementGroup.getElements()[model.getWebRelativeIndex(row)];
		}
		// The layouts offered are those in the element's allowed template group for this
		// publication.
		LayoutGroup group =
			templateManager.getElementLayoutGroup(
				e.getAllowedTemplateGroup(),pubId);

		AbstractLayoutComponent[] comp = group.getLayouts();
		// Sorting makes the list order independent of the order the layout group returns.
		Arrays.sort(comp,new AbstractLayoutComparator());
		// As the first item of the default combo model the blank entry becomes the selection, so a
		// value with no matching label leaves the blank selected.
		box.addItem("");
		// The match is remembered and selected once after the loop; if several labels match
		// ignoring case, the last one wins.
		Object selected=null;
		for (int i = 0; i < comp.length; i++) {
			box.addItem(comp[i]);
			//right layout is selected
			if(value!=null&&comp[i].getLabel().equalsIgnoreCase(value.toString()))
				selected=comp[i];
		}
		if(selected!=null)
			box.setSelectedItem(selected);
		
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
		// With nothing selected no listener is told, yet success is still reported.
		if (box.getSelectedItem() != null)
			fireEditingStopped();
		return true;
	}
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
	 */
	public boolean shouldSelectCell(EventObject eo) {
		// Starting an edit leaves the table's cell selection unchanged.
		return false;
	}
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	public boolean isCellEditable(EventObject eo) {
		// Lock statuses 2 and 3 refuse editing; any other status lets the editor open, where the
		// lock itself is then requested.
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
		// Cancel walks the listeners from last to first.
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
	
	/**
	 * Measures, in an IOJLabel's font, every allowed layout label of every element in the group
	 * and returns the widest in pixels; a null layout counts as an empty label, and an empty group
	 * gives 0.
	 */
	private int calculatePopupWidth(GridElementGroup group){
		GridElement[] grids = group.getElements();
		String label="";
		int minLength1=0;
		int minLength2=0;
		for(int j=0;j<grids.length;j++){
			IOJLabel l = new IOJLabel();
			label="";
			ElementLayout el = templateManager.getElementLayout(grids[j].getDefaultTemplate(),pubId);
			if(el!=null){
				label=el.getLabel();
			}
			int tmp2 = SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()),label);
			if(tmp2>minLength2){
				minLength2=tmp2;
			}
			String key = grids[j].getAllowedTemplateGroup();
			LayoutGroup allowdLayoutGroup = templateManager.getElementLayoutGroup(key,pubId);
			AbstractLayoutComponent[] arrayOftempl = allowdLayoutGroup.getLayouts();
			for(int k=0;k<arrayOftempl.length;k++){
				AbstractLayoutComponent comp= arrayOftempl[k];
				if(comp!=null){
					label=comp.getLabel();
				}else{
					label="";
				}
				int tmp3 = SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()),label);
				if(tmp3>minLength1){
					minLength1=tmp3;
				}
			}
		}
		
		return minLength1;
	}

}
