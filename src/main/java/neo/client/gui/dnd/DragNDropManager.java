package neo.client.gui.dnd;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sends an event if an object got dragged (inside the nEO)
 */
public class DragNDropManager
{
  /**
   * Duplicates are allowed, so a listener added twice gets each event twice, and one remove takes
   * out one entry.
   */
  private ArrayList listeners = new ArrayList();
  private static DragNDropManager dragmanager;

  static Class dragManagerClass;
  /**
   * Get the instance of this singleton class
   * @return DragNDropManager
   */
  static public DragNDropManager getInstace()
  {
    // Lazy creation locked on the class object; the null check is repeated inside the lock so two
    // threads cannot both create an instance.
    if (dragmanager == null) {
      synchronized (dragManagerClass == null ?
                    dragManagerClass = loadClass("neo.client.gui.dnd.DragNDropManager") : dragManagerClass) {
	if (dragmanager == null)
	  dragmanager = new DragNDropManager();
      }
    }
    return dragmanager;
  }

  /**
   * Constructor.
   * Needed to singleton.
   */
  private DragNDropManager()
  {
  }

  /**
   * add the listener as a receiver of all future events
   * @param aListener receiver
   */
  public void addDragInitiatedListener(DragInitiatedListener aListener)
  {
    listeners.add(aListener);
  }

  /**
   * remove the listener as a receiver of future events
   * @param aListener old receiver
   */
  public void removeDragInitiatedListener(DragInitiatedListener aListener)
  {
    listeners.remove(aListener);
  }

  /**
   * send a global event to all listeners
   * @param de event with object
   */
  public void postDragInitiatedEvent(DragInitiatedEvent de)
  {
    // Listeners are called in the order they were added. Adding or removing a listener during
    // dispatch makes the iterator throw ConcurrentModificationException.
    Iterator it = listeners.iterator();
    DragInitiatedListener listener;
    while (it.hasNext()) {
      listener = (DragInitiatedListener) it.next();
      listener.dragInitiated(de);
    }
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
