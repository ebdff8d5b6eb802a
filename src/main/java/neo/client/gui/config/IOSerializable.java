/*
 * Declares a Serializable type that can report and accept a file name.
 */
package neo.client.gui.config;

import java.io.Serializable;

public interface IOSerializable extends Serializable{
    public String getFileName();
    
    public void setFileName(String fileName);
}
