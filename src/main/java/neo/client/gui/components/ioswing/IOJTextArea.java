package neo.client.gui.components.ioswing;

import java.awt.Insets;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import neo.client.gui.MainFrame;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.UniversalPopup;
import neo.client.gui.util.Util;

/**
 * Standaard JTextArea bevat enkel standaard margins en de cutNpaste-aware.
 */
public class IOJTextArea extends JTextArea implements CutAndPastable {

	/**
	 * Instantieer een IOJTextArea.
	 * 
	 * @param focusManager
	 *            De focusmanager.
	 */
	public IOJTextArea(FocusManager focusManager) {
		// Only the constructors that take a FocusManager change the tab behaviour, and only the
		// (String, boolean) constructor can keep the standard shortcuts.
		initialize(true);
		Util.setTABbehaviour(this, focusManager);
	}

	/**
	 * Instantieer een IOJTextArea.
	 * 
	 * @param doc
	 *            Het document.
	 */
	public IOJTextArea(Document doc) {
		super(doc);
		initialize(true);
	}

	/**
	 * Instantieer een IOJTextArea.
	 * 
	 * @param doc
	 *            Het document.
	 * @param text
	 *            De startwaarde.
	 * @param rows
	 *            Het aantal rijen.
	 * @param columns
	 *            Het aantal kolommen.
	 */
	public IOJTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		initialize(true);
	}

	/**
	 * Instantieer een IOJTextArea.
	 * 
	 * @param rows
	 *            Het aantal rijen.
	 * @param columns
	 *            Het aantal kolommen.
	 * @param focusManager
	 *            De focusmanager.
	 */
	public IOJTextArea(int rows, int columns, FocusManager focusManager) {
		super(rows, columns);
		initialize(true);
		Util.setTABbehaviour(this, focusManager);
	}

	/**
	 * Instantieer een IOJTextArea.
	 * 
	 * @param text
	 *            De startwaarde.
	 */
	public IOJTextArea(String text) {
		super(text);
		initialize(true);
	}

	/**
	 * Instantieer een IOJTextArea.
	 * 
	 * @param text
	 *            De startwaarde.
	 * @param rows
	 *            Het aantal rijen.
	 * @param columns
	 *            Het aantal kolommen.
	 */
	public IOJTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		initialize(true);
	}

	/**
	 * Instantieer een IOJTextArea.
	 * 
	 * @param text
	 *            De startwaarde.
	 * @param disableCutNPaste
	 *            True indien de standaard-copy-paste uitgeschakeld moet worden.
	 */
	public IOJTextArea(String text, boolean disableCutNPaste) {
		super(text);
		initialize(disableCutNPaste);
	}

	/**
	 * Initialiseer de ecstextarea.
	 * 
	 * @param disableCutNPaste
	 *            True indien de standaard-copy-paste uitgeschakeld moet worden.
	 */
	private void initialize(boolean disableCutNPaste) {
		// zet de marges en wrap op woordgrenzen
		setMargin(new Insets(0, 2, 0, 2));
		// Word-boundary wrapping only has an effect once line wrap is switched on, which this
		// class does not do itself.
		setWrapStyleWord(true);
		if (disableCutNPaste) {
			disableStandardCutandpaste();
		}

		final IOJTextArea t = this;
		addMouseListener(new MouseAdapter() {

			/** {@inheritDoc} */
			@Override
			public void mouseClicked(MouseEvent e) {
				// als het een rechterklik is
				if (Util.isRightClick(e)) {
					// forceer focus.
					if (SwingUtilities.findFocusOwner(MainFrame.getInstance()) != t) {
						// Focus is requested only when another component of the main frame owns
						// it.
						t.requestFocus();
					}
					// toon de popup later
					Runnable runnable = new Runnable() {

						public void run() {
							// selecteer
							Point p = selectAndGetPoint(e);
							// verkrijg de popup
							UniversalPopup popmenu = UniversalPopup
									.getInstance();
							// initialiseer de popup
							popmenu.initialize();
							// toon de popup
							popmenu.show(t, p.x, p.y);
							t.requestFocus();
						}
					};
					SwingUtilities.invokeLater(runnable);
				}
			}
		});
	}

	/**
	 * selecteer de popuppositie.
	 * 
	 * @param e
	 *            De mouseevent.
	 * @return de correcte positie.
	 */
	final Point selectAndGetPoint(MouseEvent e) {
		// Nothing is selected here; the point is only made relative to the top of the visible
		// area. Example: y = 120 with the visible area starting at 80 gives 40.
		Point p = e.getPoint();
		// convert naar 0 punt.
		p.y -= this.getVisibleRect().y;
		return p;
	}

	/**
	 * Antwoord positief op knipmogelijk.
	 * 
	 * @return True omdat we knippen willen.
	 * 
	 * @see neo.client.gui.components.CutAndPastable#isCutable()
	 */
	public boolean isCutable() {
		return true;
	}

	/**
	 * Antwoord positief op plakmogelijk.
	 * 
	 * @return True omdat we plakken willen.
	 * 
	 * @see neo.client.gui.components.CutAndPastable#isPasteable()
	 */
	public boolean isPasteable() {
		return true;
	}

	/**
	 * Linkt de standaardfunctie.
	 */
	public void copyObject() {
		// copy(), paste() and cut() work on the clipboard directly, so they still work from the
		// popup while the keyboard shortcuts are removed.
		copy();
	}

	/**
	 * Linkt de standaardfunctie.
	 */
	public void pasteObject() {
		paste();
	}

	/**
	 * Linkt de standaardfunctie.
	 */
	public void cutObject() {
		cut();
	}

	/**
	 * Verwijder de standaard copy en paste.
	 */
	private void disableStandardCutandpaste() {
		// schakel de standaard sneltoetsen voor kopieren, plakken en knippen
		// uit.
		ActionMap am = getActionMap();
		InputMap im = getInputMap();
		// getInputMap() is the focused-component map. Each stroke, including the Insert and Delete
		// alternates, is mapped to an empty name, which hides the parent map's binding and
		// resolves to no action.
		am.put("copy-to-clipboard", null);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Util.getCtrlModifier()),
				"");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, Util.getCtrlModifier()),
				"");
		am.put("paste-from-clipboard", null);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Util.getCtrlModifier()),
				"");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK),
				"");
		am.put("cut-to-clipboard", null);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Util.getCtrlModifier()),
				"");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK),
				"");
	}
}
