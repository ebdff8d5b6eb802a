package neo.client.gui.components.ioswing;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import neo.client.gui.MainFrame;
import neo.client.gui.components.UniversalPopup;
import neo.client.gui.components.table.ECSTableUI;
import neo.client.gui.util.Util;

/**
 * Een jTable zonder scroll met standaardinstellingen.
 * 
 */
public class IOJTableNoscroll extends JTable {

	/**
	 * Instantieer een IOJTableNoscroll.
	 */
	public IOJTableNoscroll() {
		addListners();
		setUI(new ECSTableUI());
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// disable dus de standaard copy-paste.
		disableCopyPasteShortcuts();
	}

	/**
	 * Voeg luisteraars toe.
	 */
	private void addListners() {

		final IOJTableNoscroll t = this;
		addMouseListener(new MouseAdapter() {

			/** {@inheritDoc}. */
			@Override
			public void mousePressed(MouseEvent e) {
				// Every press, with any button, selects the row under the pointer before a click
				// is reported.
				selectAndGetPoint(e);
			}

			/** {@inheritDoc}. */
			@Override
			public void mouseClicked(MouseEvent e) {
				// als het een rechterklik is
				if (Util.isRightClick(e)) {
					// Focus is requested only when another component of the main frame owns it.
					if (SwingUtilities.findFocusOwner(MainFrame.getInstance()) != t) {
						t.requestFocus();
					}
					// toon de popup later
					Runnable runnable = new Runnable() {

						public void run() {
							// haal de popup
							UniversalPopup popup = UniversalPopup.getInstance();

							// initialeseer de popup
							popup.initialize();

							// bepaal altijd de selectie
							Point p = selectAndGetPoint(e);

							// toon de popup
							popup.show(t, p.x, p.y);
							t.requestFocus();
						}
					};
					SwingUtilities.invokeLater(runnable);
				}
			}
		});

	}

	/**
	 * Selecteer de commando op de correcte positie.
	 * 
	 * @param e
	 *            De mouseevent.
	 * @return De correcte punt.
	 */
	final Point selectAndGetPoint(MouseEvent e) {
		Point p = e.getPoint();
		// Example: row height 20 and y = 95 give row 4. This is clamped to the last row when the
		// model is shorter, and nothing is selected when the model is empty.
		int col = (p.y / this.getRowHeight());
		if (col >= this.getModel().getRowCount()) {
			col = this.getModel().getRowCount() - 1;
		}
		// selecteer de juiste rij
		if (this.getModel().getRowCount() > 0) {
			this.getSelectionModel().setSelectionInterval(col, col);
		}

		// convert naar 0 punt.
		p.y -= getVisibleRect().y;
		// Example: a click at y = 250 while the visible part starts at 200 returns y = 50.
		return p;
	}

	/**
	 * Schakel de standaard copy paste uit.
	 */
	private void disableCopyPasteShortcuts() {
		// om de standaard shorcut voor copy/paste uit te zetten.
		// maak de table actionmap
		ActionMap am = getActionMap();

		// maak een inputmap
		InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// remove copy to clipboard
		am.put("copy-to-clipboard", null);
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
}
