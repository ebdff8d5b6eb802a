package neo.client.gui.util;

/**
 * An interface to enable moving objects between edition objects.
 *
 *
 */
public interface MoveInterface {
	/**
	 * Returns the element that is to be moved.
	 */	
	public Object elementToMove();
}
