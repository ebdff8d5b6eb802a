/*
 * Single callback through which filtered ECSEvent notifications are delivered.
 */
package neo.client.event;

import java.util.EventListener;

public interface ECSEventListener extends EventListener {

  public void handleEvent(ECSEvent me);

}
