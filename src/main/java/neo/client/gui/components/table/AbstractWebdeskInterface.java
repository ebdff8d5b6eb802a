package neo.client.gui.components.table;

/**
 * Implemented by both AbstractWebdeskTableModel and AbstractWebdeskModelOldstyle.
 */
public interface AbstractWebdeskInterface {

	/**
	 * First index of the element range that the implementing table shows.
	 */
	public int getStartIndex();
}
