/*
 * Named Swing action that redoes the next edit of a shared UndoManager when one can be redone and
 * otherwise does nothing; a CannotRedoException is swallowed, so the key press just has no effect.
 */
package neo.client.gui.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

class RedoAction extends AbstractAction {
    private final UndoManager undo;
    
    RedoAction(final String name, final UndoManager undo) {
        super(name);
        this.undo = undo;
    }
    
    public void actionPerformed(ActionEvent evt) {
        try {
            if (this.undo.canRedo()) {
                this.undo.redo();
            }
        } catch (CannotRedoException e) {}
    }
}
