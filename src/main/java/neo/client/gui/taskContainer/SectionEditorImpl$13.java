/*
 * A Swing action that warns the user before unlocking the editor's section, and only on
 * confirmation releases the two locks and marks the webdesk components as unlocked. Any failure
 * while building the dialog or releasing the locks is logged rather than thrown.
 */
package neo.client.gui.taskContainer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import neo.client.gui.MainFrame;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.util.ECSOptionDialog;
import neo.client.gui.util.Lockable;

    class SectionEditorImpl$13 extends AbstractAction {
        private final SectionEditorImpl editor;

        SectionEditorImpl$13(SectionEditorImpl editor, String name) {
            super(name);
            this.editor = editor;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {

                // Index 0 is OK and index 1 is Cancel, and Cancel is also passed to the dialog
                // after the options.
                String[] options = {editor.errorBundle.getString("dialog.button.ok"),
                        editor.errorBundle.getString("dialog.button.cancel")};
                ECSOptionDialog dialog =
                        new ECSOptionDialog(MainFrame.getInstance(),
                                editor.errorBundle.getString("error.unlockwarning.title"), true,
                                2,
                                editor.errorBundle.getString("error.unlockwarning.message"), options, options[1]);


                // Only selection 0, the OK button, releases the locks, so any other value leaves
                // them held.
                if (dialog.getSelectedValue() == 0) {
                    // The pool lock is released before the section lock, and both calls use the
                    // section's publication ID.
                    LockManager.getInstance().releaseLock(editor.section.getPoolId(), 23, editor.section.getPublicationId());
                    LockManager.getInstance().releaseLock(editor.section.getId(), 11, editor.section.getPublicationId());
                    // This runs only after both releases return, because an exception from either
                    // skips it and goes to the log.
                    editor.editorHelper.setLockStatusOnComponents("webdesk", Lockable.NO_LOCK, null);


                }
            } catch (Exception ef) {
                SectionEditorImpl.logger.error("error when release lock", ef);

            }
        }
    }
