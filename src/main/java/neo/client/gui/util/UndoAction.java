/*
 * Named Swing action that undoes the last edit of a shared UndoManager when one can be undone and
 * otherwise does nothing; a CannotUndoException is swallowed, so the key press just has no effect.
 */
package neo.client.gui.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

class UndoAction extends AbstractAction {
    private final UndoManager undo;
    
    UndoAction(final String name, final UndoManager undo) {
        super(name);
        this.undo = undo;
    }
    
    public void actionPerformed(ActionEvent evt) {
        try {
            if (this.undo.canUndo()) {
                this.undo.undo();
            }
        } catch (CannotUndoException e) {}
    }
}
