/*
 * A layout combo box that ignores the object passed to its refresh and instead passes the
 * superclass the item from the editor's cLayout list whose layout ID matches the section's pool
 * layout ID.
 */
package neo.client.gui.taskContainer;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.util.EnablingComboBox;
import neo.client.gui.util.Lockable;
import neo.xredsys.content.layout.GridLayout;

    class SectionEditorImpl$2 extends EnablingComboBox {
        private final SectionEditorImpl editor;

        SectionEditorImpl$2(SectionEditorImpl editor, Object[] items, FieldEditorRegister fieldEditorRegister, String name, IOObject ioObject, int[] ids, Lockable lockable) {
            super(items, fieldEditorRegister, name, ioObject, ids, lockable);
            this.editor = editor;
        }

        public void updateComponent(Object newObject) {
            // Any exception, such as a ClassCastException from an item that is not a GridLayout,
            // is swallowed without a log entry.
            try {
                int id = this.editor.section.getPoolLayoutId();
                // The scan runs from the last item down, so if several items share the ID, each
                // one is passed up and the lowest-index match goes last.
                for( int i= this.editor.cLayout.getItemCount()-1;i>=0;i--) {
                    if(id == ((GridLayout)this.editor.cLayout.getItemAt(i)).getLayoutID()) {
                        super.updateComponent((GridLayout)this.editor.cLayout.getItemAt(i));
                    }
                }

            } catch (Exception e) {
            }
        }
    }
