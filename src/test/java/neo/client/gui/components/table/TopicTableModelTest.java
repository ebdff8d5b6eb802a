package neo.client.gui.components.table;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import neo.client.gui.taskContainer.WebdeskInterface;

import org.junit.Test;

public class TopicTableModelTest {

	private static WebdeskInterface row(final String title) {
		return (WebdeskInterface) Proxy.newProxyInstance(WebdeskInterface.class.getClassLoader(),
				new Class[] { WebdeskInterface.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("equals")) {
							return Boolean.valueOf(proxy == args[0]);
						}
						return m.getName().equals("getTaskTitle") ? title : null;
					}
				});
	}

	@Test
	public void rowChangesReachTheTable() {
		TopicTableModel model = new TopicTableModel(new ArrayList(Arrays.asList(new String[] { "Title", "Template" })));
		final List events = new ArrayList();
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				events.add(e);
			}
		});
		JTable table = new JTable(model);
		WebdeskInterface first = row("first");
		model.addRow(first);
		model.addRow(row("second"));
		assertEquals(2, table.getRowCount());
		assertEquals("second", table.getValueAt(1, 0));
		TableModelEvent inserted = (TableModelEvent) events.get(1);
		assertEquals(TableModelEvent.INSERT, inserted.getType());
		assertEquals(1, inserted.getFirstRow());

		model.deleteRow(first);
		assertEquals(TableModelEvent.DELETE, ((TableModelEvent) events.get(2)).getType());
		assertEquals("second", table.getValueAt(0, 0));
	}
}
