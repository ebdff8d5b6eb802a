package neo.client.gui.util;

/**
 * Moves a value between an editor and its IOObject.
 */
public interface EditorController {

    public void setValue(Object newValue);

    public Object getValue();

    public boolean isChanged();
    
    public void updateObject();
    
    /**Use this method to update the current IOObject even if no change was detected!
     */
    public void forcedUpdate();

}
