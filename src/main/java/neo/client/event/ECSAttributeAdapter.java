/*
 * No-op base for ECSAttributeListener, so subclasses override only the callback they need.
 */
package neo.client.event;

public abstract class ECSAttributeAdapter implements ECSAttributeListener {

  public void attributeChanged(ECSAttributeEvent aae) {
  }

  public void objectChanged(ECSObjectEvent objEvent) {
  }

}
