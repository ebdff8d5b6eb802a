package neo.client.gui.taskContainer.image;

/**
 * Represents a listener interface, that can be called when 
 * the user makes a selection by using the ImageViewer.
 */
public interface SelectionListener {

	/**
	 * will be called when a selection event occurs.
	 * @param e the event containing the stored information about the selection.
	 */
	public void selectionEventOccured(SelectionEvent e);
}
