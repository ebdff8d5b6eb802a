/*
 * Registers a Mac quit handler so that quitting from the application menu runs the same
 * MainFrame.close() exit path as closing the window.
 */
package neo.client.gui;

import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJQuitHandler;

public class SpecialMacHandler
{

    public SpecialMacHandler()
    {
        MRJQuitHandler q = new MRJQuitHandler() {

            public void handleQuit()
            {
                MainFrame.getInstance().close();
            }

        };
        MRJApplicationUtils.registerQuitHandler(q);
    }

}
