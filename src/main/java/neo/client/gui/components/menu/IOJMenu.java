package neo.client.gui.components.menu;

import java.util.HashMap;

import javax.swing.JMenu;

/**
 * Menu of the client's menu bar; the editor menus extend it through IOAbstractJMenu and set their
 * text later.
 */
public class IOJMenu extends JMenu {

	public IOJMenu() {
		super();
	}

	public IOJMenu(String text) {
		super(text);
	}

	/** Opens a new object in the menu's editor; a menu without an editor does nothing. */
	public void createNewObject() {
	}

	/** The menu's short keys; none here. */
	public HashMap getShortKeys() {
		return new HashMap();
	}

	/** Sets the menu's accelerators from the short keys; none here. */
	public void setAccelerator(HashMap shortKeys) {
	}
}
