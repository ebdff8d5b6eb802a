/*
 * Contract for objects whose settings are supplied as Properties identified by a string.
 */
package neo.client.gui.config;

import java.util.Properties;

public interface UserConfigurable
{
    public abstract boolean needsToBeSaved();
    
    public abstract String getIdentificator();
    
    public abstract Properties getProperties();
    
    public abstract boolean isServerSpecific();

}
