package neo.client.gui.util;

import neo.client.gui.MainFrame;
import neo.client.gui.layout.VisualConstants;

/**
 * Diese Klasse stellt Methoden zum Verändern des Mauszeigers bereit.
 */

public class CursorUtil
{
    /** Stellt den Mauszeiger auf "Warten". */
    public static void setCursorWait()
    {
        // Only the main frame's cursor changes. setCursorNormal restores it.
        MainFrame.getInstance().setCursor(VisualConstants.WAIT_CURSOR); 
    }

    /** Stellt den Mauszeiger zurück auf "Normal". */
    public static void setCursorNormal()
    {
        MainFrame.getInstance().setCursor(VisualConstants.DEFAULT_CURSOR);
    }
}
