/*
 * Supplies one object on request through getElement.
 */
package neo.client.gui.util;

public interface FetchInterface {
	
	public Object getElement();

}
