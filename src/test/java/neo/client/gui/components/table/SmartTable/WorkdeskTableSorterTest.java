/*
 * Checks that WorkdeskTableSorter orders the publication column by the names that
 * PublicationManager returns rather than by ids. A proxy manager replaces the private static
 * publicationManager of AbstractManagerFactory through reflection, and a finally block restores
 * it. Publication 1 is named Zeta and publication 2 Alpha, so ordering by name reverses the id
 * order.
 */
package neo.client.gui.components.table.SmartTable;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import neo.client.gui.components.ioswing.IOAbstractTableModel;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.PublicationManager;

import org.junit.Test;

public class WorkdeskTableSorterTest {

	/**
	 * The proxy answers getId and getName and returns null for every other method.
	 */
	private static ECSPublication publication(final int id, final String name) {
		return (ECSPublication) Proxy.newProxyInstance(ECSPublication.class.getClassLoader(),
				new Class[] { ECSPublication.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getId")) {
							return Integer.valueOf(id);
						}
						return m.getName().equals("getName") ? name : null;
					}
				});
	}

	private static IOWorkDeskRelation row(int id, int publicationId) {
		LightArticle article = new LightArticle();
		article.setId(id);
		article.setPublicationId(publicationId);
		// Both the article and the relation carry the publication id.
		return new IOWorkDeskRelation(0, 0, publicationId, article);
	}

	/** Sorting by the publication column orders the rows by the publication names it shows. */
	@Test
	public void sortingByPublicationOrdersByItsName() throws Exception {
		final ECSPublication zeta = publication(1, "Zeta");
		final ECSPublication alpha = publication(2, "Alpha");
		PublicationManager manager = (PublicationManager) Proxy.newProxyInstance(
				PublicationManager.class.getClassLoader(), new Class[] { PublicationManager.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getPublication")) {
							int id = ((Integer) args[0]).intValue();
							// Ids other than 1 and 2 map to null.
							return id == 1 ? zeta : id == 2 ? alpha : null;
						}
						return null;
					}
				});
		Field field = AbstractManagerFactory.class.getDeclaredField("publicationManager");
		field.setAccessible(true);
		// Kept so the finally block can put the original manager back for later tests.
		Object old = field.get(null);
		field.set(null, manager);
		try {
			final List data = new ArrayList();
			data.add(row(1, 1));
			data.add(row(2, 2));
			// Nine columns make column 8 exist, and every cell returns the row's relation object.
			IOAbstractTableModel model = new IOAbstractTableModel() {
				public List getData() {
					return data;
				}
				public int getRowCount() {
					return data.size();
				}
				public int getColumnCount() {
					return 9;
				}
				public Object getValueAt(int row, int col) {
					return data.get(row);
				}
			};
			// Sorting column 8 with true must put Alpha's row, article 2, ahead of Zeta's row,
			// article 1.
			new WorkdeskTableSorter(model).sort(8, true);
			assertEquals(2, ((IOWorkDeskRelation) data.get(0)).getRelationObject().getId());
			assertEquals(1, ((IOWorkDeskRelation) data.get(1)).getRelationObject().getId());
		} finally {
			field.set(null, old);
		}
	}
}
