/*
 * Contract for components that can cut, copy and paste objects and report whether cutting and
 * pasting are possible.
 */
package neo.client.gui.components;

public interface CutAndPastable {

    public void cutObject();

    public void copyObject();

    public void pasteObject();

    public boolean isCutable();

    public boolean isPasteable();
}
