/*
 * Signals that new rights are available; it carries only its source.
 */
package neo.client.event;

import java.util.EventObject;

public class RightsEvent extends EventObject {
  public RightsEvent(Object source) {
		super(source);
  }

}
