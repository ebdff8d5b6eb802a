package neo.client.gui.dnd;

import java.awt.dnd.DropTargetDropEvent;

/**
 * Help class for all objects used for drag and drop actions
 */
public interface DnDable
{
  /**
   * Returns true if the drop was taken; IODnD passes this on as the drop result.
   */
  public boolean insertDropObject(Object dropObject,DropTargetDropEvent event);
  public void removeDragObject();
  public Object getDragObject() throws DnDNotSupportedException;
  public boolean isObjectDragable();
}
