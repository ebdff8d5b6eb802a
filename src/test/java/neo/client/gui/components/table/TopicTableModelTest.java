/*
 * Checks three pieces of the topic tables. First, a TopicTableModel's insert and delete events
 * reach a JTable built on it. Second, a RelatedObjectSmartTableModel moves the selected row when
 * rows are inserted or deleted above it. Third, a WebdeskTableEditor hands back the layout object
 * named by the cell. Rows and collaborators are java.lang.reflect.Proxy instances that answer only
 * the few calls each test makes and return null for the rest.
 */
package neo.client.gui.components.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import neo.client.gui.components.table.SmartTable.RelatedObjectSmartTableModel;
import neo.client.gui.components.table.SmartTable.RelatedObjectTableConfigurator;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.SectionTopicEditor;
import neo.client.gui.taskContainer.WebdeskInterface;
import neo.client.gui.util.Lockable;
import neo.client.managers.TemplateManager;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.LayoutGroup;

import org.junit.Test;

public class TopicTableModelTest {

	/**
	 * Builds a row whose getTaskTitle returns the given title. Every other call returns null
	 * except equals.
	 */
	private static WebdeskInterface row(final String title) {
		return (WebdeskInterface) Proxy.newProxyInstance(WebdeskInterface.class.getClassLoader(),
				new Class[] { WebdeskInterface.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("equals")) {
							// Equality is by identity, so deleteRow(first) matches exactly that
							// proxy and not the other row.
							return Boolean.valueOf(proxy == args[0]);
						}
						return m.getName().equals("getTaskTitle") ? title : null;
					}
				});
	}

	@Test
	public void rowChangesReachTheTable() {
		// Column 0 is the title column; the assertion on getValueAt(1, 0) reads the task title
		// from it.
		TopicTableModel model = new TopicTableModel(new ArrayList(Arrays.asList(new String[] { "Title", "Template" })));
		// Collects every model event in order: index 0 is the first insert, 1 the second insert
		// and 2 the delete.
		final List events = new ArrayList();
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				events.add(e);
			}
		});
		// The JTable reads rows through the model, so the assertions check what the view sees, not
		// only the model's list.
		JTable table = new JTable(model);
		WebdeskInterface first = row("first");
		model.addRow(first);
		model.addRow(row("second"));
		assertEquals(2, table.getRowCount());
		assertEquals("second", table.getValueAt(1, 0));
		// The second row lands at index 1, so its insert event covers rows 1 to 1.
		TableModelEvent inserted = (TableModelEvent) events.get(1);
		assertEquals(TableModelEvent.INSERT, inserted.getType());
		assertEquals(1, inserted.getFirstRow());
		assertEquals(1, inserted.getLastRow());

		// Removing the row at index 0 yields a delete event ending at row 0, and "second" moves up
		// to row 0.
		model.deleteRow(first);
		assertEquals(TableModelEvent.DELETE, ((TableModelEvent) events.get(2)).getType());
		assertEquals(0, ((TableModelEvent) events.get(2)).getLastRow());
		assertEquals("second", table.getValueAt(0, 0));
	}

	@Test
	public void relatedRowsKeepTheSelectedRow() {
		// One stub serves as both the Lockable and the table configurator.
		Object stub = Proxy.newProxyInstance(Lockable.class.getClassLoader(),
				new Class[] { Lockable.class, RelatedObjectTableConfigurator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// Every boolean method answers true and every int method answers 1. A null
						// for a primitive return type would fail when unboxed, so these two types
						// get real values.
						if (m.getReturnType() == boolean.class) return Boolean.TRUE;
						return m.getReturnType() == int.class ? Integer.valueOf(1) : null;
					}
				});
		RelatedObjectSmartTableModel model = new RelatedObjectSmartTableModel((RelatedObjectTableConfigurator) stub);
		model.setLockable((Lockable) stub);
		JTable table = new JTable(model);
		// Three rows at indexes 0, 1 and 2; the selection is then put on row 2.
		for (int i = 0; i < 3; i++) model.addRow(new IOArticleRelation(IOObject.ARTICLE_LINK_RELATION, 1, 1, null));
		table.setRowSelectionInterval(2, 2);
		// Inserting at index 1, above the selected row, moves the selection from 2 to 3.
		model.addRow(new IOArticleRelation(IOObject.ARTICLE_LINK_RELATION, 1, 1, null), 1);
		assertEquals(3, table.getSelectedRow());
		// Deleting row 0 moves the selection back from 3 to 2.
		model.deleteRow(0);
		assertEquals(2, table.getSelectedRow());
	}

	@Test
	public void theLayoutEditorOpensOnTheCellsLayout() {
		// The group holds two layouts, "small" and "big"; the editor must choose "big" by its key.
		final LayoutGroup layouts = new LayoutGroup(1, "layouts", "element");
		LayoutGroup big = new LayoutGroup(1, "big", "element");
		layouts.getLayoutsHash().put("small", new LayoutGroup(1, "small", "element"));
		layouts.getLayoutsHash().put("big", big);
		GridElementGroup group = new GridElementGroup(1, "main");
		group.setElements(new GridElement[] { new GridElement(1, "main") });
		// Shared by both proxies: lock answers true, getLockStatus answers 0, and every other call
		// returns the layouts group.
		InvocationHandler answers = new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				return m.getName().equals("lock") ? Boolean.TRUE : m.getName().equals("getLockStatus") ? (Object) Integer.valueOf(0) : layouts;
			}
		};
		WebdeskTableEditor editor = new WebdeskTableEditor(group,
				(TemplateManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { TemplateManager.class }, answers),
				(SectionTopicEditor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { SectionTopicEditor.class }, answers), 1);
		// Opens the editor at row 0, column 1 with the name "big". The editor's value must then be
		// the LayoutGroup stored under that name, not the string.
		editor.getTableCellEditorComponent(new JTable(), "big", true, 0, 1);
		// stopping the edit stores this value: "" would erase the row's layout
		assertSame(big, editor.getCellEditorValue());
	}
}
