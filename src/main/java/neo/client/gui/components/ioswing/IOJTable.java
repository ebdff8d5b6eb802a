package neo.client.gui.components.ioswing;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import neo.client.gui.MainFrame;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.UniversalPopup;
import neo.client.gui.components.table.ECSTableUI;
import neo.client.gui.util.Util;

/**
 * Clients voor ECS adaptie van Swing-jTable
 * <p>Kan gebruikt worden voor basis functionaliteit. Uitbreiden is nodig om
 * meer functionaliteit te krijgen.</p>
 * 
 */
public class IOJTable extends JScrollPane implements CutAndPastable,
		RightClickAble {

	/**
	 * The inner IOTable. Every constructor calls initialize(), which creates it and sets it as the
	 * viewport view, so it is not null after construction.
	 */
	public JTable table;

	/**
	 * IOTable is een jtable met standaard-instellingen voor ECS-frame.
	 */
	static class IOTable extends JTable implements CutAndPastable,
			RightClickAble {

		/** De outerclass. */
		IOJTable table;

		/** De buitenste table. */
		final IOJTable outer;

		/**
		 * Instantieer een nieuwe IOTable.
		 * 
		 * @param outer
		 *            De jScrollpane.
		 * @param table
		 *            De scrollpane-table.
		 */
		public IOTable(IOJTable outer, IOJTable table) {
			// Both fields hold the same IOJTable, because initialize() passes this twice. They are
			// set before initialize() because the listeners and the forwarding methods read them.
			this.outer = outer;
			this.table = table;

			initialize();
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see javax.swing.JTable#getPreferredSize()
		 */
		@Override
		public Dimension getPreferredSize() {
			// Example: with a 200 px viewport and 150 px of rows, the height becomes 200, so the
			// table fills the visible area. With 300 px of rows it becomes 300 plus one row
			// height, which leaves a free strip below the last row.
			Dimension d = super.getPreferredSize();

			// vind optimale lengte voor niet-scrollbare table.
			if (table.getViewport().getHeight() > d.height) {

				// vul scroll-vakje op als hij te hoog is.
				d.height = table.getViewport().getHeight();
			} else {
				// voeg rowheight toe als hij te kort is.
				d.height += getRowHeight();
			}

			return d;
		}

		/**
		 * Haal een lijst op met standaard acties in een rightclick.
		 * 
		 * @return De acties.
		 * 
		 * @see neo.client.gui.components.RightClickAble#getPopupActions()
		 */
		public ArrayList getPopupActions() {
			// geef de acties van de omliggende table door.
			return table.getPopupActions();
		}

		/**
		 * Initialiseer de IOTable.
		 */
		private void initialize() {
			// zet de ecsui
			setUI(new ECSTableUI());

			// meervoudige selectie toestaan
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			// maak het tableObj.
			final IOJTable.IOTable iot = this;

			// vraag de geselecteerde rij op (resultaat ongebruikt).
			getSelectedRow();

			// verander tijdens focus
			addFocusListener(new FocusAdapter() {

				/**
				 * {@inheritDoc}
				 * 
				 * @see java.awt.event.FocusAdapter#focusGained(java.awt.event.FocusEvent
				 *      arg0)
				 */
				@Override
				public void focusGained(FocusEvent arg0) {
					// Gaining focus re-enables the table, so a table disabled elsewhere becomes
					// usable again once it is focused.
					iot.setEnabled(true);
				}
			});

			// handel muisklikken af
			addMouseListener(new MouseAdapter() {

				/**
				 * {@inheritDoc}
				 * 
				 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent
				 *      e)
				 */
				@Override
				public void mousePressed(MouseEvent e) {
					// do nothing

				}

				/**
				 * {@inheritDoc}
				 * 
				 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent
				 *      e)
				 */
				@Override
				public void mouseClicked(MouseEvent e) {
					iot.setEnabled(true);

					// forceer dat er focus is.
					if (SwingUtilities.findFocusOwner(MainFrame.getInstance()) != iot.table) {

						// This goes through IOJTable.requestFocus. That focuses the inner table
						// and selects row 0 when rows exist and none is selected, and it happens
						// before the right-click selection below.
						iot.table.requestFocus();
					}

					// als het een rechterklik is
					if (Util.isRightClick(e)) {
						// select een rij als er niet meer dan een
						// geselecteerd is
						if (!outer.isMoreThanOneSelected()) {
							// With two or more rows selected, the selection is kept so the popup
							// acts on all of them. Otherwise the row under the pointer becomes the
							// only selection.
							iot.selectAndGetPoint(e);
						}

						// toon de popup later
						Runnable runnable = new Runnable() {

							/**
							 * {@inheritDoc}
							 * 
							 * @see java.lang.Runnable#run()
							 */
							@Override
							public void run() {

								// Runs after the current mouse event has been dispatched, so the
								// selection made above is in place when the popup appears.
								UniversalPopup popup = UniversalPopup
										.getInstance();

								// initialeseer de popup
								popup.initialize();

								// converteer de muispositie naar het
								// viewport-systeem.
								MouseEvent me = SwingUtilities
										.convertMouseEvent(iot, e,
												outer.getScrollPane()
														.getViewport());

								// laat de popup zien
								popup.show(iot.table, me.getPoint().x,
										me.getPoint().y);
								// The popup is anchored to the enclosing scroll pane, and
								// requesting focus on it passes focus on to the inner table.
								iot.table.requestFocus();
							}
						};

						// draw later
						SwingUtilities.invokeLater(runnable);
					}

				}
			});

			// om de standaard shorcut voor copy/paste uit te zetten.
			// maak de table actionmap
			ActionMap am = getActionMap();

			// maak een inputmap
			InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

			// remove copy to clipboard
			am.put("copy-to-clipboard", null);
			// Removing the actions and mapping the strokes to an empty name hides any binding a
			// parent map has for them, because the empty name resolves to no action. The keys then
			// no longer reach the default clipboard actions.
			am.put("copy", null);
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Util
					.getCtrlModifier()), "");
			// remove cut
			am.put("cut", null);
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Util
					.getCtrlModifier()), "");

			// remove paste
			am.put("paste", null);
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Util
					.getCtrlModifier()), "");

		}

		/**
		 * Bepaal of de omliggende IOJTable een element is dat we mogen
		 * knippen.
		 * 
		 * @return True indien het een knipbare is.
		 * 
		 * @see neo.client.gui.components.CutAndPastable#isCutable()
		 * 
		 */
		public boolean isCutable() {
			return table.isCutable();
		}

		/**
		 * Bepaal of de omliggende IOJTable een element is dat we mogen
		 * plakken.
		 * 
		 * @return True indien het een plakbare is.
		 * 
		 * @see neo.client.gui.components.CutAndPastable#isPasteable()
		 */
		public boolean isPasteable() {
			return table.isPasteable();
		}

		/**
		 * Simpel doorgeven.
		 * 
		 * @see neo.client.gui.components.CutAndPastable#copyObject()
		 */
		public void copyObject() {
			table.copyObject();
		}

		/**
		 * Simpel doorgeven.
		 * 
		 * @see neo.client.gui.components.CutAndPastable#pasteObject()
		 */
		public void pasteObject() {
			table.pasteObject();
		}

		/**
		 * Simpel doorgeven.
		 * 
		 * @see neo.client.gui.components.CutAndPastable#cutObject()
		 */
		public void cutObject() {
			table.cutObject();
		}

		/**
		 * Selecteer een rij en geef de juiste punt.
		 * 
		 * @param e
		 *            De mouseevent.
		 * @return De correcte punt.
		 */
		protected Point selectAndGetPoint(MouseEvent e) {
			Point p = e.getPoint();
			int col = (p.y / this.getRowHeight());
			// The row is taken from p.y divided by the row height, which assumes all rows are
			// equally high. Example: row height 16 and y = 70 give row 4; with only 3 rows this is
			// clamped to row 2. An empty model yields -1, and the row-count check below keeps that
			// from being selected.
			if (col >= this.getModel().getRowCount()) {
				col = this.getModel().getRowCount() - 1;
			}
			// selecteer de juiste rij
			if (this.getModel().getRowCount() > 0) {
				this.getSelectionModel().setSelectionInterval(col, col);
			}

			// convert naar 0 punt.
			p.y -= table.getVisibleRect().y;
			return p;
		}
	}

	/** Type van jTable. */
	protected int type = 0;

	/** De focusmanager. */
	private FocusManager focusManager;

	/**
	 * Instantieer een IOJTable zonder focusmanager. de tab-behavior wordt
	 * default.
	 * 
	 */
	public IOJTable() {
		this.type = type;
		initialize();
	}

	/**
	 * Instantieer een IOJTable.
	 * 
	 * @param manager
	 *            De focusmanager.
	 */
	public IOJTable(FocusManager manager) {
		this.focusManager = manager;
		this.type = type;
		initialize();
		// Tab behaviour is set after initialize() because it needs the inner table, which
		// initialize() creates.
		Util.setTABbehaviour(table, focusManager);
	}

	/**
	 * Initialiseer de IOJTable.
	 */
	private void initialize() {
		// maak een table
		table = new IOTable(this, this);

		// zet de table in de viewport en stel de scrollmode in
		setViewportView(table);
		// In this mode the viewport keeps an offscreen image of the view and draws from it while
		// scrolling.
		getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);

		// disable dus de standaard copy-paste.
		// maak de table actionmap
		ActionMap am = getActionMap();
		// maak een inputmap
		InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// remove copy to clipboard
		am.put("copy-to-clipboard", null);
		// The same shortcut removal as in the inner table, here applied to the scroll pane's own
		// maps.
		am.put("copy", null);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Util.getCtrlModifier()),
				"");
		// remove cut
		am.put("cut", null);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Util.getCtrlModifier()),
				"");
		// remove paste
		am.put("paste", null);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Util.getCtrlModifier()),
				"");

	}

	/**
	 * Geef de table.
	 * 
	 * @return De actuele table.
	 */
	public JTable getTable() {
		return table;
	}

	/**
	 * Vraag de jscrollpane.
	 * 
	 * @return JScrollPane-object.
	 */
	public JScrollPane getScrollPane() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.awt.Component#requestFocus()
	 */
	@Override
	public void requestFocus() {
		table.setEnabled(true);
		table.requestFocus();
		// Row 0 is selected only when rows exist and none is selected. An existing selection is
		// kept, and an empty table stays unselected.
		if (table.getRowCount() > 0 && table.getSelectedRow() < 0) {
			table.setRowSelectionInterval(0, 0);
		}

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.JScrollPane#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		// Width comes from the scroll pane, and height is the header plus every row. Example: a 20
		// px header and 10 rows of 16 px give 180. Borders and scroll bars are not added.
		Dimension d = super.getPreferredSize();
		int height = (int) table.getTableHeader().getPreferredSize()
				.getHeight();
		height += table.getRowHeight() * table.getModel().getRowCount();
		d.height = height;
		return d;
	}

	/**
	 * Vraag het type van IOJTable.
	 * 
	 * @return Het type van IOJTable.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Is copierobj mogelijk en moeten dus paste/copy in popuup getoond worden?
	 * 
	 * @return False.
	 * 
	 * @see neo.client.gui.components.CutAndPastable#isCutable()
	 * 
	 */
	public boolean isCutable() {
		return false;
	}

	/**
	 * Mag de parametervan de copier geplakt worden?.
	 * 
	 * @return False.
	 * 
	 * @see neo.client.gui.components.CutAndPastable#isPasteable()
	 */
	public boolean isPasteable() {
		return false;
	}

	/**
	 * Lege copier.
	 * 
	 * @see neo.client.gui.components.CutAndPastable#copyObject()
	 */
	public void copyObject() {
		// do nothing
	}

	/**
	 * Empty paster.
	 * 
	 * @see neo.client.gui.components.CutAndPastable#pasteObject()
	 */
	public void pasteObject() {
		// do nothing

	}

	/**
	 * Empty cutter.
	 * 
	 * @see neo.client.gui.components.CutAndPastable#cutObject()
	 */
	public void cutObject() {
		// do nothing
	}

	/**
	 * Haal een lijst van tabledefault-acties.
	 * 
	 * @return Null, er zijn geen standaard acties.
	 * 
	 * @see neo.client.gui.components.RightClickAble#getPopupActions()
	 */
	public ArrayList getPopupActions() {
		// The inner table returns this same null from its own getPopupActions.
		return null;
	}

	/**
	 * Is er meer dan een rij geselecteerd.
	 * 
	 * @return True als dit zo is.
	 */
	public boolean isMoreThanOneSelected() {
		if (getTable().getSelectedRowCount() > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Is er wel een rij geselecteerd.
	 * 
	 * @return True als dit zo is.
	 */
	public boolean isAnyrowsSelected() {
		if (getTable().getSelectedRowCount() <= 0) {
			return false;
		}
		return true;
	}
}
