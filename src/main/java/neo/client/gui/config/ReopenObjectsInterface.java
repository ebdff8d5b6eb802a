/*
 * Declares get and set access to a raw list of elements to reopen.
 */
package neo.client.gui.config;

import java.util.ArrayList;

public interface ReopenObjectsInterface {
    public ArrayList getElementsToReopen();
    public void setElementsToReopen(ArrayList list);
}
