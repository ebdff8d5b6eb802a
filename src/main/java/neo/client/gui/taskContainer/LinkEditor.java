/*
 * Declares no members of its own beyond those it inherits from Editor.
 */
package neo.client.gui.taskContainer;

public interface LinkEditor extends Editor{
}
