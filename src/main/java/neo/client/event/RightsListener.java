/*
 * Callback for being told that new rights data is available.
 */
package neo.client.event;

import java.util.EventListener;

public interface RightsListener extends EventListener {
  public void newRightsAvailable(RightsEvent re);
}
