/*
 * Receives InputEvents; notifyWhenLocked says whether to deliver them while locked.
 */
package neo.client.gui.components.editor;

import java.util.EventListener;

public interface InputListener extends EventListener {
    public void inputEventOccured( InputEvent event );

    public boolean notifyWhenLocked();
}
