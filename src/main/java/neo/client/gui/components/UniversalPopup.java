package neo.client.gui.components;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import neo.client.action.UniversalCopyAction;
import neo.client.action.UniversalCutAction;
import neo.client.action.UniversalPasteAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.bugfix.BugFixes;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

/**
 * This is the universal popup Menu for ioswing. It has a static instance and it is initializable with a set of Actions or not.
 */
public class UniversalPopup extends JPopupMenu implements Cleaner {

	private static UniversalPopup popup;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private JMenuItem cutItem;
	private UniversalCopyAction copyAction;
	private UniversalCutAction cutAction;
	private UniversalPasteAction pasteAction;
	private Action[] actions;

	/**
	 * This is the factory method to get the universal popup singleton.
	 *
	 * @return UniversalPopup
	 */
	public static final UniversalPopup getInstance() {
		if (popup == null) {
			// Locks on this class's Class object, loaded once and cached in popupClass. The second
			// null check stops a thread that waited on the lock from building another instance.
			synchronized (popupClass != null ? popupClass : (popupClass = loadClass("neo.client.gui.components.UniversalPopup"))) {
				if (popup == null) {
					popup = new UniversalPopup();
				}
			}
		}
		return popup;
	}

	/**
	 * creates new {@link UniversalPopup}.
	 */
	private UniversalPopup() {
		ResourceBundle bundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
		copyItem = new JMenuItem(new UniversalCopyAction(bundle.getString("shortkey.copy.description"), AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.COPY)));
		pasteItem = new JMenuItem(new UniversalPasteAction(bundle.getString("shortkey.paste.description"), AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PASTE)));
		cutItem = new JMenuItem(new UniversalCutAction(bundle.getString("shortkey.cut.description"), AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CUT)));

		// The negative left inset shifts each item's content 14 pixels left.
		copyItem.setBorder(new EmptyBorder(new Insets(3, -14, 3, 0)));
		pasteItem.setBorder(new EmptyBorder(new Insets(3, -14, 3, 0)));
		cutItem.setBorder(new EmptyBorder(new Insets(3, -14, 3, 0)));
	}

	/**
	 * initializes the popup.
	 */
	public void initialize() {
		initialize(null);
	}

	/**
	 * initializes the popup with an {@link Action} list.
	 *
	 * @param actions
	 *            list of {@link Action}s to add to the popup.
	 */
	public void initialize(Action[] actions) {
		// Emptied on every call so items from earlier showings do not pile up. Null actions leave
		// only the items the focus owner supplies.
		this.actions = actions;
		removeAll();
		buildMenu();
	}

	/**
	 * builds the menu.
	 */
	private void buildMenu() {
		// The focus owner is read when the menu is built, so initialize has to be called while the
		// target component has focus.
		Component comp = SwingUtilities.findFocusOwner(MainFrame.getInstance());
		if (actions != null) {
			for (int i = 0; i < actions.length; i++) {
				add(actions[i]);
			}
		}
		if (comp instanceof CutAndPastable) {
			addCutnPaste((CutAndPastable) comp);
		}
		if (comp instanceof RightClickAble) {
			RightClickAble clickable = (RightClickAble) comp;
			addCustomActions(clickable.getPopupActions());
		}
	}

	/**
	 * adds cut, copy and paste items to menu.
	 *
	 * @param cutnpaste
	 *            the CutAndPasteable interface.
	 */
	private void addCutnPaste(CutAndPastable cutnpaste) {
		add(cutItem);
		add(copyItem);
		add(pasteItem);

		if (cutnpaste.isPasteable() == false) {
			pasteItem.setEnabled(false);
		} else {
			pasteItem.setEnabled(true);
		}

		if (cutnpaste.isCutable() == false) {
			cutItem.setEnabled(false);
		} else {
			cutItem.setEnabled(true);
		}

		// Paste is also disabled when the clipboard is empty. If the clipboard cannot be read, the
		// state from isPasteable stays. Copy is never disabled here.
		try {
			if (getToolkit().getSystemClipboard().getContents(this) == null) {
				pasteItem.setEnabled(false);
			}
		} catch (Exception exc) {
		}
	}

	/**
	 * addes the custom {@link Action}s to menu.
	 *
	 * @param actions
	 *            the custom {@link Action} list.
	 */
	private void addCustomActions(ArrayList actions) {
		// A non-null but empty list still adds the separator. Entries that are not a JMenu must be
		// Actions.
		if (actions != null) {
			add(new JSeparator());
			Iterator it = actions.iterator();
			Object ob;
			while (it.hasNext()) {
				ob = it.next();
				if (ob instanceof JMenu) {
					BugFixes.fixMenuItemMargins((JMenu) ob);
					add((JMenu) ob);
				} else {
					JMenuItem item = new JMenuItem((Action) ob);
					BugFixes.fixMenuItemMargins(item);
					add(item);
				}
			}
		}
	}

	/**
	 * shows the popup, moved so that it stays inside the main frame.
	 *
	 * @param invoker
	 *            the popup invoker.
	 * @param x
	 *            the x position of the popup.
	 * @param y
	 *            the y position of the popup.
	 */
	public void show(Component invoker, int x, int y) {
		// The first show places the popup so its size and screen position can be read. It is then
		// hidden and shown again at the corrected spot.
		super.show(invoker, x, y);
		// Without an invoker (cleanUp) the popup is not shown and has no position to correct.
		if (!isShowing()) {
			return;
		}
		int mx = x;
		int my = y;

		int xScreen = 0;
		int yScreen = 0;
		Point mWindowPoint = MainFrame.getInstance().getLocationOnScreen();
		// The frame's screen origin, negative or positive, is subtracted so the popup is
		// compared against the frame's own size.
		if (mWindowPoint.x != 0) {
			xScreen = mWindowPoint.x;
		}
		if (mWindowPoint.y != 0) {
			yScreen = mWindowPoint.y;
		}

		// moves the popup up if it would pass the bottom of the main frame
		if ((getSize().height + getLocationOnScreen().y - yScreen) > MainFrame.getInstance().getSize().height) {
			// For example, a 120-pixel popup at screen y 550 in a 600-pixel frame at y 0 reaches
			// 670, so it opens 120 pixels higher.
			my -= getSize().height;
		}

		// moves the popup left if it would pass the right side of the main frame
		if ((getSize().width + getLocationOnScreen().x - xScreen) > MainFrame.getInstance().getSize().width) {
			mx -= getSize().width;
		}

		setVisible(false);
		super.show(invoker, mx, my);

	}


	/** Method called when the Object is no longer used. */
	public void cleanUp(){
		this.removeAll();
		this.setInvoker(null);
		this.show(null,0,0);
		this.setVisible(false);

	}


	static Class popupClass;
	static Class loadClass(String className)
	{
		try
		{
			// The ClassNotFoundException is rethrown as an unchecked error so getInstance need not
			// declare it.
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
