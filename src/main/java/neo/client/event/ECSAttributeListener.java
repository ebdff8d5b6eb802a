/*
 * Callbacks for attribute-level changes and whole-object changes; ECSAttributeAdapter supplies
 * empty defaults for both.
 */
package neo.client.event;

import java.util.EventListener;

public interface ECSAttributeListener extends EventListener {

  public void attributeChanged(ECSAttributeEvent aae);
  public void objectChanged(ECSObjectEvent objEvent);

}
