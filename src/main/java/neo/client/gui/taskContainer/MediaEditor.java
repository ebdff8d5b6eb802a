/*
 * Marks editors for media objects; adds no methods beyond Editor.
 */
package neo.client.gui.taskContainer;

public interface MediaEditor extends Editor {

}
