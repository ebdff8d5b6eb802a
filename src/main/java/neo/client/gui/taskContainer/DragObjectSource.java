package neo.client.gui.taskContainer;

/**
 * Supplies the object that a drag from a task icon hands out.
 */
public interface DragObjectSource {

	public Object getDragObject();
}
