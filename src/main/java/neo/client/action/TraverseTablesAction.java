/*
 * Hot-key action for a section table. It passes the table's selected object and row, the editor's
 * section and all of the editor's tables to a new TraverseSectionTables. Only after that does it
 * cut the object out of the source table.
 */
package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.TraverseSectionTables;
import neo.client.gui.components.table.SectionTablesInterface;
import neo.client.gui.taskContainer.SectionEditor;

/**
 * Hot-Key Aktion für TraverseSectionTables.
 */
public class TraverseTablesAction extends AbstractECSAction {

	private SectionEditor editor;

	private SectionTablesInterface sti;

	public TraverseTablesAction(SectionEditor ed, SectionTablesInterface sti) {
		this.editor = ed;
		this.sti = sti;
	}

	/**
	 * Returns a brief description of this Action
	 */
	protected String getDescription() {
		return this.getClass().getName();
	}

	/**
	 * Invoked when an action occurs.
	 */
	protected void handleAction(ActionEvent e) {
		// The table given to the constructor must also implement CutAndPastable, or this cast
		// fails.
		CutAndPastable cnp = (CutAndPastable) sti;
		new TraverseSectionTables(sti.getSelectedObject(), sti, sti.getSelectedRow(), editor.getSection(),
				editor.getAllTables());
		// Ausschneiden
		cnp.cutObject();
	}

	/**
	 * After this call, handleAction would throw a NullPointerException.
	 */
	public void cleanUp() {
		this.editor = null;
		this.sti = null;
	}
}
