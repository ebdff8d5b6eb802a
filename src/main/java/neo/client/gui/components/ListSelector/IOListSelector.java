/*
 * Describes one node of a selectable tree: its text, depth level, parent and children, enabled and
 * valid flags, and an object identifying it in lookups.
 */
package neo.client.gui.components.ListSelector;

public interface IOListSelector {
    public String getText();
    public int getLevel();
    public IOListSelector getListSelectorParent();
    public IOListSelector[] getChildren();
    public boolean isEnable();
    public void setEnable(boolean enable);
    public boolean isValid();
    public void setIsValid(boolean valid);
    public boolean hasParent();
    public boolean hasChildren();
    public Object getIdentificator();
}
