package neo.client.gui.components.ioswing;

import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import neo.client.action.AbstractECSAction;
import neo.client.gui.MainFrame;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.UniversalPopup;
import neo.client.gui.util.Util;

/**
 * Een jTextField met inbakshit voor knippen en plakken.
 * 
 */
public class IOJTextField extends JTextField implements CutAndPastable,
		ClipboardOwner {

	/**
	 * Schakel de standaard copy paste uit.
	 */
	boolean disableCopyPaste = true;

	/**
	 * Instantieer een IOJTextField.
	 */
	public IOJTextField() {
		initialize();
	}

	/**
	 * Instantieer een IOJTextField.
	 * 
	 * @param doc
	 *            Het document.
	 * @param text
	 *            De standaardtekst.
	 * @param columns
	 *            Het aantal kolommen.
	 */
	public IOJTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		initialize();
	}

	/**
	 * Instantieer een IOJTextField.
	 * 
	 * @param columns
	 *            Het aantal kolommen.
	 */
	public IOJTextField(int columns) {
		super(columns);
		initialize();
	}

	/**
	 * Instantieer een IOJTextField.
	 * 
	 * @param columns
	 *            Het aantal kolommen.
	 * @param disableCopyPaste
	 *            Is het copypaste-veld uitgeschakeld?.
	 */
	public IOJTextField(int columns, boolean disableCopyPaste) {
		super(columns);
		// The field initializer has already run when super(columns) returns, so this assignment
		// replaces the default true before initialize() reads it. Set after initialize(), it would
		// leave the shortcuts removed.
		this.disableCopyPaste = disableCopyPaste;
		initialize();
	}

	/**
	 * Instantieer een IOJTextField.
	 * 
	 * @param text
	 *            De standaardtekst.
	 */
	public IOJTextField(String text) {
		super(text);
		initialize();
	}

	/**
	 * Instantieer een IOJTextField.
	 * 
	 * @param text
	 *            De standaardtekst.
	 * @param columns
	 *            Het aantal kolommen.
	 */
	public IOJTextField(String text, int columns) {
		super(text, columns);
		initialize();
	}

	/**
	 * Initialiseer het IOJTextField.
	 */
	private void initialize() {
		// Every constructor except (int, boolean) leaves the flag at true, so those fields always
		// have the standard shortcuts removed.
		if (disableCopyPaste) {
			disableStandardCutandpaste();
		}

		// Two pixels of margin on the left and right and none above or below, the same as
		// IOJTextArea.
		setMargin(new Insets(0, 2, 0, 2));

		final IOJTextField t = this;
		addMouseListener(new MouseAdapter() {

			/** {@inheritDoc}. */
			@Override
			public void mouseClicked(MouseEvent e) {
				// als het een rechterklik is
				if (Util.isRightClick(e)) {
					// forceer focus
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
							// haal de popup-instantie
							UniversalPopup popmenu = UniversalPopup
									.getInstance();
							// initialeer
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
	 * Selecteer en noteer correct.
	 * 
	 * @param e
	 *            De mouseevent.
	 * @return De correcte positie.
	 */
	final Point selectAndGetPoint(MouseEvent e) {
		Point p = e.getPoint();
		// convert naar 0 punt.
		p.y -= this.getVisibleRect().y;
		// Example: y = 30 with the visible area starting at 10 returns y = 20. No text is selected
		// here.
		return p;
	}

	/**
	 * {@inheritDoc}.
	 */
	public boolean isCutable() {
		return true;
	}

	/**
	 * {@inheritDoc}.
	 */
	public boolean isPasteable() {
		return true;
	}

	/**
	 * {@inheritDoc}.
	 */
	public void copyObject() {
		// These call the clipboard methods directly, so popup copy, cut and paste keep working
		// when the keyboard shortcuts are removed.
		copy();
	}

	/**
	 * {@inheritDoc}.
	 */
	public void pasteObject() {
		paste();
	}

	/**
	 * {@inheritDoc}.
	 */
	public void cutObject() {
		cut();
	}

	/**
	 * Verwijder de standaard cut en paste.
	 */
	private void disableStandardCutandpaste() {
		// schakel de standaard sneltoetsen voor kopieren, plakken en knippen
		// uit.
		ActionMap am = getActionMap();
		InputMap im = getInputMap();
		// Mapping each stroke, including the Insert and Delete alternates, to an empty name hides
		// the parent map's binding and resolves to no action.
		am.put("copy-to-clipboard", null);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Util.getCtrlModifier()),
				"");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, Util
				.getCtrlModifier()), "");
		am.put("paste-from-clipboard", null);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Util.getCtrlModifier()),
				"");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,
				InputEvent.SHIFT_MASK), "");
		am.put("cut-to-clipboard", null);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Util.getCtrlModifier()),
				"");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
				InputEvent.SHIFT_MASK), "");
	}

	/** {@inheritDoc}. */
	public void lostOwnership(Clipboard c, Transferable t) {
		// do nothing
	}

	/**
	 * Actie die regelt dat er wat copyable wordt gemaakt.
	 * 
	 * @see neo.client.action.AbstractECSAction
	 */
	static class CopyAction extends AbstractECSAction {

		/** Het buitenste. */
		private final IOJTextField outer;

		/**
		 * instantieer een copyaction.
		 * 
		 * @param outer
		 *            Het buitenste.
		 * @param title
		 *            De titel.
		 */
		public CopyAction(IOJTextField outer, String title) {
			super(title);
			this.outer = outer;
		}

		/**
		 * Voer de actie uit.
		 * 
		 * @param e
		 *            De actionevent.
		 */
		public void handleAction(ActionEvent e) {
			// The action only forwards to the field, so the field decides what is copied.
			outer.copyObject();
		}

		/**
		 * Geef de description.
		 * 
		 * @return Description id.
		 * 
		 * @see neo.client.action.AbstractECSAction#getDescription()
		 */
		public String getDescription() {
			// Returns the binary class name, for example
			// neo.client.gui.components.ioswing.IOJTextField$CopyAction, so each action class has
			// its own description id.
			return getClass().getName();
		}
	}

	/**
	 * Actie die regelt dat er wat pasteable wordt gemaakt.
	 * 
	 * @see neo.client.action.AbstractECSAction
	 */
	static class PasteAction extends AbstractECSAction {

		/** Het buitenste. */
		private final IOJTextField outer;

		/**
		 * instantieer een pasteaction.
		 * 
		 * @param outer
		 *            Het buitenste.
		 * @param title
		 *            De titel.
		 */
		public PasteAction(IOJTextField outer, String title) {
			super(title);
			this.outer = outer;
		}

		/**
		 * Voer de actie uit.
		 * 
		 * @param e
		 *            De actionevent.
		 */
		public void handleAction(ActionEvent e) {
			outer.pasteObject();
		}

		/**
		 * Geef de description.
		 * 
		 * @return Description id.
		 * 
		 * @see neo.client.action.AbstractECSAction#getDescription()
		 */
		public String getDescription() {
			// Gives the binary name ending in $PasteAction, distinct from the other two actions.
			return getClass().getName();
		}
	}

	/**
	 * Actie die regelt dat iets geknipt wordt gemaakt.
	 * 
	 * @see neo.client.action.AbstractECSAction
	 */
	static class CutAction extends AbstractECSAction {

		/** Het buitenste. */
		private final IOJTextField outer;

		/**
		 * instantieer een cutaction.
		 * 
		 * @param outer
		 *            Het buitenste.
		 * @param title
		 *            De titel.
		 */
		public CutAction(IOJTextField outer, String title) {
			super(title);
			this.outer = outer;
		}

		/**
		 * Voer de actie uit.
		 * 
		 * @param e
		 *            De actionevent.
		 */
		public void handleAction(ActionEvent e) {
			outer.cutObject();
		}

		/**
		 * Geef de description.
		 * 
		 * @return Description id.
		 * 
		 * @see neo.client.action.AbstractECSAction#getDescription()
		 */
		public String getDescription() {
			// Gives the binary name ending in $CutAction, distinct from the other two actions.
			return getClass().getName();
		}
	}
}
