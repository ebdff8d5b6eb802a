/*
 * Listener contract for receiving a map of changed instances.
 */
package neo.client.gui.components.editor;

import java.util.EventListener;
import java.util.Map;

public interface ChangedInstanceListener extends EventListener {
	public void eventInstancesChanged(Map instances);
}
