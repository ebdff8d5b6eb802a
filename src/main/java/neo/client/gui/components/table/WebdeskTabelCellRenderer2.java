/*
 * Renders web desk table cells as labels cached per relation unique id and column, so repeated
 * paints reuse a label and only reapply selection colouring through colorize. On a cache miss the
 * label gets its text and selection colours. It also gets red or italic text depending on the
 * table's web-relative index and template check, plus an HTML tooltip describing the article. The
 * cache is emptied on every model change, by forceRendering, and by clearCache, the CacheClearer
 * hook registered with CacheClearerThread, which also refreshes the table. cleanUp ends that
 * registration.
 */
package neo.client.gui.components.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.Util;
import neo.client.gui.util.cache.CacheClearer;
import neo.client.gui.util.cache.CacheClearerThread;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

public class WebdeskTabelCellRenderer2 implements TableCellRenderer, Cleaner,
		CacheClearer {

	private static Category logger = Category
			.getInstance(WebdeskTabelCellRenderer2.class);

	private static Color selectedNotFocus = new Color(4342082);

	private static Color selectedFocus = new Color(533611);

	private static Color UNVALID_TEXT = Color.red;

	private static Color disabled = AbstractManagerFactory
			.getDefaultGUIManager().getColor(23);

	private ResourceBundle bundle = ECSResourceBundle
			.getECSBundle("SmartTableConfiguratorBundle");

	/**
	 * Localised tooltip captions, read once from the bundle in initialize.
	 */
	private String lPublishDate, lLastmodDate, lSection, lType,
			lExpire, lActivate;

	/**
	 * ar, m, label, id and col are scratch values, overwritten on every render call.
	 */
	private LightArticle ar;

	private JTable t;

	private AbstractWebdeskTableModel2 m;

	private IOJLabel label;

	private Border border;

	/**
	 * Maps a relation's unique id to a map from column number to the rendered label.
	 */
	private HashMap cache;

	private Integer id;

	private Integer col;

	/**
	 * When cells are rendered, the table's model must be an AbstractWebdeskTableModel2 and the
	 * table a WebdeskTableInterface.
	 */
	public WebdeskTabelCellRenderer2(JTable table) {
		t = table;
		initialize();
	}

	private void initialize() {

		lPublishDate = bundle.getString("publishdate");
		lLastmodDate = bundle.getString("lastChange");
		lSection = bundle.getString("section");
		lType = bundle.getString("type");
		lExpire = bundle.getString("expireDate");
		lActivate = bundle.getString("activateDate");

		label = new IOJLabel();

		border = BorderFactory.createLineBorder(Color.yellow, 1);

		id = new Integer(0);

		cache = new HashMap();

		CacheClearerThread.getInstance().addCacheClearer(this);

		// Any model change drops every cached label, so edited rows are rebuilt.
		t.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				cache.clear();
			}
		});
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		m = (AbstractWebdeskTableModel2) t.getModel();
		IOWebdeskRelation wRel = (IOWebdeskRelation) m.getRowValue(row);
		try {
			// An empty row has no relation, so this throws and a blank label is returned without
			// being cached.
			ar = (LightArticle) wRel.getRelationObject();
		} catch (Exception e) {
			label = new IOJLabel("");
			label.setOpaque(true);
			label.setBackground(table.isEnabled() ? Color.white : disabled);
			return colorize(label, table, isSelected, hasFocus);
		}

		id = new Integer(wRel.getUniqueId());

		col = new Integer(column);

		HashMap cr;

		if (cache.containsKey(id)) {
			cr = (HashMap) cache.get(id);

			// On a hit the cached label keeps its text, red marks and tooltip. Only selection and
			// focus, which change without model events, are reapplied.
			if (cr.containsKey(col)) {
				return colorize((IOJLabel) cr.get(col), table, isSelected,
						hasFocus);
			}
		} else {
			cr = new HashMap();
			cache.put(id, cr);
		}

		// not found in cache - do this the long way
		label = new IOJLabel();

		// A value that is already a label is cached and returned as is, without selection
		// colouring.
		if (value instanceof IOJLabel) {
			label = (IOJLabel) value;
			label.setOpaque(true);

			cr.put(new Integer(column), label);
			cache.put(id, cr);

			return label;
		}
		label.setIcon(null);
		label.setHorizontalAlignment(SwingConstants.LEFT);

		try {
			// A non-String value throws here, and the new label stays without text.
			label.setText((String) value);

		} catch (Exception ex) {
		}

		label.setOpaque(true);

		label.setBackground(table.isEnabled() ? Color.white : disabled);

		int webRelPos = ((WebdeskTableInterface) table)
				.getWebRelativeIndex(row);
		// is row selected
		if (isSelected) {
			label.setBackground(selectedFocus);

			// has row focus?
			if (hasFocus) {
				label.setBorder(border);
			}
			// table has no focus
			if (table.hasFocus() == false) {
				label.setBackground(selectedNotFocus);
			}
			label.setForeground(Color.white);
		} else {
			label.setForeground(Color.black);
		}
		// Other tables get their label cached without the validity marks or tooltip.
		if (table instanceof WebdeskTable2 == false) {
			cr.put(new Integer(column), label);
			return label;
		}

		if (((WebdeskTable2) table).getWebRelativeIndex(row) == -1) {
			label.setForeground(UNVALID_TEXT);
		}
		if (webRelPos == -1) {
			label.setForeground(UNVALID_TEXT);
		}

		WebdeskTable2 table1 = (WebdeskTable2) table;
		if (column == 5
				&& webRelPos == -1) {
			label.setForeground(UNVALID_TEXT);
		}

		// Check weather there was a template change
		WebdeskTable2 table2 = (WebdeskTable2) table;
		// Only column 4 is checked against the table's allowed templates.
		if (column == 4
				&& ((WebdeskTable2) table).allowdTemplate((String) value, row) == false) {
			label.setForeground(UNVALID_TEXT);
		}

		// set webdeskPos -1 italic
		if (webRelPos < 0) {
			label.setFont(label.getFont().deriveFont(Font.ITALIC));
		}

		// Set Tooltip

		if (ar != null) {
			try {
				String lasteChange = "", publishdate = "", activateDate = "", expireDate = "", defTemp = "";

				WebdeskTable2 table3 = (WebdeskTable2) table;

				// The template line is added only for column 5 rows whose web position is not -1.
				if (column == 5
						&& webRelPos != -1)
					defTemp = bundle.getString("template") + ": "
							+ label.getText() + "<br>";

				// Each date line appears only when that date is set. The lines are joined with
				// <br> inside one <html> tooltip.
				if ((ar).getPublishDate() != null) {
					publishdate = "<br>" + lPublishDate + ": "
							+ Util.parseCalendar((ar).getPublishDate()) + "  "
							+ Util.parseClock((ar).getPublishDate());
				}
				if ((ar).getStateChange() != null) {
					lasteChange = "<br>" + lLastmodDate + ": "
							+ Util.parseCalendar((ar).getStateChange()) + "  "
							+ Util.parseClock((ar).getStateChange());
				}
				if ((ar).getActivateDate() != null) {
					activateDate = "<br>" + lActivate + ": "
							+ Util.parseCalendar((ar).getActivateDate()) + "  "
							+ Util.parseClock((ar).getActivateDate());
				}
				if ((ar).getExpireDate() != null) {
					expireDate = "<br>" + lExpire + ": "
							+ Util.parseCalendar((ar).getExpireDate()) + "  "
							+ Util.parseClock((ar).getExpireDate());
				}
				// Needs the article's section and article type. Any exception on the way leaves
				// the label without this tooltip and is logged at debug level only.
				label.setToolTipText("<html>" + defTemp + lSection + ": "

				+ (ar).getSection().getName() + publishdate + lasteChange
						+ "<br>" + lType
						+ ": "
						+

						AbstractManagerFactory.getDefaultArticleTypeManager()
								.getArticleType((ar).getArticleType())
								.getLabel(
										AbstractManagerFactory
												.getDefaultPropertyManager()
												.getProperties().getProperty(
														"language"))

						+ activateDate + expireDate);
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger
							.debug("Failed to add tooltip on webdesk. "
									+ "Check if there is something wrong with the article!");
				}
			}

		}
		
		

		// Put renderer in map to achieve better performance.
		cr.put(new Integer(column), label);

		return label;
	}

	
	private IOJLabel colorize(IOJLabel label, JTable table,
			boolean isSelected, boolean hasFocus) {

		// Red text is recognised by reference to UNVALID_TEXT and kept, so invalid marks survive
		// selection changes.
		Color forGround = label.getForeground();

		// is row selected
		if (isSelected) {
			label.setBackground(selectedFocus);

			// has row focus?
			if (hasFocus) {
				label.setBorder(border);
			}

			else {
				// Clears a focus border that a cached label may carry from an earlier paint.
				label.setBorder(null);
			}
			// table has no focus
			if (table.hasFocus() == false) {
				label.setBackground(selectedNotFocus);
			}

			if (forGround != UNVALID_TEXT) {
				label.setForeground(Color.white);
			}

		} else {
			if (forGround != UNVALID_TEXT) {
				label.setForeground(Color.black);
			}
			label.setBackground(table.isEnabled() ? Color.white : disabled);
			label.setBorder(null);
		}
		return label;
	}

	public void cleanUp() {
		CacheClearerThread.getInstance().removeCacheClearer(this);
	}

	public void forceRendering() {
		// Clears without a repaint; rebuilt labels appear on the next paint.
		this.cache.clear();
	}

	public void clearCache() {
		Runnable upd = new Runnable() {
			public void run() {
				cache.clear();
				t.updateUI();
			}
		};
		// Runs on the Swing event thread, where rendering reads the cache. updateUI then makes the
		// table repaint with fresh labels.
		SwingUtilities.invokeLater(upd);
	}
}
