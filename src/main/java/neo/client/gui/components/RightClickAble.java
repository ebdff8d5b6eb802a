package neo.client.gui.components;

import java.util.ArrayList;

/**
 * Interface for classes which have the possibility to add
 * aditional items to their (standard) popups.
 */

public interface RightClickAble {

	/**
	 * returns a list of actions which configure the popup menu.
	 */
	public ArrayList getPopupActions();
}
