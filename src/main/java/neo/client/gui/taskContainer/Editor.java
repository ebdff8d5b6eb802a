package neo.client.gui.taskContainer;

/**
 * Interface to be implemented by editor panel.
 */
public interface Editor {

	/**
	 * Does what's necessary to get the most recent data in the panel.
	 * 
	 * @return true if save is successfull 
	 */
	abstract boolean save();

	/**
	 * Tells whether the editor is added to the FileNewMenu.
	 * 
	 * @return true if editor has to be added to FileNewMenu
	 */
	abstract boolean addtoFilenewMenu();

	/**
	 * Returns title to be used for FileNewMenu item.
	 * 
	 * @return title to be used for FileNewMenu item
	 */
	abstract String getFilenewMenuTitle();
	
	/**
	 * Returns objct id of editor object.
	 * 
	 * @return objct id of editor object
	 */
	abstract int getObjectId();
}
