/*
 * A scroll pane for the section editor that reports fixed insets instead of inherited ones.
 */
package neo.client.gui.taskContainer;

import java.awt.Insets;

import neo.client.gui.components.ioswing.IOJScrollPane;

    class SectionEditorImpl$1 extends IOJScrollPane {
        private final SectionEditorImpl editor;

        SectionEditorImpl$1(SectionEditorImpl editor) {
            this.editor = editor;
        }

        @Override
        public Insets getInsets() {
            // Insets run top, left, bottom, right: 7 pixels above and below, 1 left, 3 right.
            return new Insets(7, 1, 7, 3);
        }
    }
