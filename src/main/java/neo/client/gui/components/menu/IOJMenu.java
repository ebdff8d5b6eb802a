package neo.client.gui.components.menu;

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
}
