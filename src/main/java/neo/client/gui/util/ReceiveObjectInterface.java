/*
 * Declares a callback that takes any object and reports a boolean result.
 */
package neo.client.gui.util;

public interface ReceiveObjectInterface {

	public boolean receiveObject(Object o);
	
}
