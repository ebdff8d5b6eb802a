/*
 * Saves a media item via SaveAsAction; the URL is read from the media again on each action, and a
 * null URL skips the save.
 */
package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.ioObjects.IOMedia;

public class SaveMediaAction extends SaveAsAction
{
    private IOMedia media;
    
    public SaveMediaAction(String actionName, IOMedia m)
    {
        super(actionName, m.getUrl());
        this.media = m;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        urlToSave = media.getUrl();
        if (urlToSave != null)
        {
            super.actionPerformed(event);
        }
    }
    
}
