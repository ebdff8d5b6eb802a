/*
 * Saves an image or a multimedia version through SaveAsAction's download and save-dialog flow,
 * resolving the URL only when the action fires.
 */
package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOMultiMediaVersion;

/**
 * save imageaction implementation
 *
 */
public class SaveImageAction extends SaveAsAction
{
    IOMultiMediaVersion version;
    IOImage image;
    
    public SaveImageAction(String actionName, IOImage image)
    {
        // The empty URL passed up is overwritten by getUrl in actionPerformed before any download
        // starts.
        super(actionName, "");
        this.image = image;
    }
    
    public SaveImageAction(String actionName, IOMultiMediaVersion version)
    {
        super(actionName, "");
        this.version = version;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        this.urlToSave = getUrl();
        if (urlToSave != null)
        {
            super.actionPerformed(event);
        }
    }
    
    /**
     * A version's "url" attribute wins over the image's URL; with neither set, null makes
     * actionPerformed do nothing.
     */
    private String getUrl()
    {
        if (version != null)
        {
            return (String)version.getAttribute("url");
        }
        else if (image != null)
        {
            return image.getURL();
        }
        
        return null;
    }
}
