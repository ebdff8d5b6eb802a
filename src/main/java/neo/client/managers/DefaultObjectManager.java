/*
 * Declares creation of default objects by type, optionally for a named publication, and default
 * attribute values for each type.
 */
package neo.client.managers;

import neo.client.gui.ioObjects.IOObject;

public interface DefaultObjectManager {
    
    public IOObject createDefault(int type );
    
    public IOObject createDefault(int type , String publicationName);
    
    public void setDefaultAttribute(int type, String attributeName, Object value);
    
}
