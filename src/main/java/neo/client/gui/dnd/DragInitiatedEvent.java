package neo.client.gui.dnd;

import java.util.EventObject;

/**
 * Action event to tell other components that an object was dragged
 */
public class DragInitiatedEvent extends EventObject
{
  /**
   * This is the dragged object. The event source is separate, and IODnD sets it to the IODnD
   * itself.
   */
  private Object object;

  /**
   * Constructor
   * @param source Source object of the event
   * @param svc Draged object
   */
  public DragInitiatedEvent(Object source, Object svc)
  {
    super(source);
    object = svc;
  }

  /**
   * Get the draged object
   * @return Object
   */
  public Object getDraggedObject() {
    return object;
  }
}
