package neo.client.gui.taskContainer;

/**
 * This interface is implemented by every person editor.
 */

public interface PersonEditor extends Editor {

}
