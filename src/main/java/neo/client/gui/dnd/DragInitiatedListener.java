package neo.client.gui.dnd;

/**
 * Listener to the DragInitiatedEvent
 */
public interface DragInitiatedListener
{
  /**
   * Called on every registered listener after a drag has been started.
   */
  public void dragInitiated(DragInitiatedEvent de);
}
