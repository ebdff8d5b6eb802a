/*
 * Swing action that, when fired, asks the stored focus manager to move keyboard focus to the
 * component before the stored one in traversal order; the event itself is not used.
 */
package neo.client.gui.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.FocusManager;
import javax.swing.JComponent;

class FocusPreviousAction extends AbstractAction {
    private final FocusManager focusManager;
    
    private final JComponent jcomp;
    
    FocusPreviousAction(
    final FocusManager focusManager, 
    final JComponent jcomp) 
    {
        this.focusManager = focusManager;
        this.jcomp = jcomp;
    }
    
    public void actionPerformed(ActionEvent e) {
        this.focusManager.focusPreviousComponent(this.jcomp);
    }
}
