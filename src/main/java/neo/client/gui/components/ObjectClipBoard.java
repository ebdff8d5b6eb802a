/*
 * Process-wide holder of one object, created lazily by getInstance, which repeats the null check
 * inside a lock on the class. addObjectToClipboard replaces the held value, and its cast makes a
 * non-null value that isn't an IOObject fail with ClassCastException before it is stored.
 */
package neo.client.gui.components;

import neo.client.gui.ioObjects.IOObject;

public class ObjectClipBoard {

    private Object object;
    private static ObjectClipBoard clipBoard; 
    
    public static ObjectClipBoard getInstance()
    {
        if (clipBoard == null) 
        {
            synchronized (ObjectClipBoard.class)
            {
                if (clipBoard == null)
                    clipBoard = new ObjectClipBoard();
            }
        }
        return clipBoard;
    }
    
    private ObjectClipBoard()
    {
        clipBoard = this;
        initialize();
    }
    
    private void initialize() {
        this.object = null;
    }
    
    public void addObjectToClipboard(final Object o) {
        this.object = null;
        final IOObject i = (IOObject) o;
        this.object = o;
    }
    
    public Object getClipObject() {
        return this.object;
    } 
}
