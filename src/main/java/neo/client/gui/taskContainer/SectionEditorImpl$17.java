/*
 * A Runnable that sets the vertical scroll bar of the editor's web scroll pane, which it reaches
 * through the rebuild thread, back to a saved position.
 */
package neo.client.gui.taskContainer;

    class SectionEditorImpl$17 implements Runnable {
        /**
         * Set at construction and applied unchanged when run executes.
         */
        private final int scrollPos;
        private final SectionEditorImpl.RebuildThread rebuildThread;

        SectionEditorImpl$17(SectionEditorImpl.RebuildThread rebuildThread, int scrollPos) {

            this.rebuildThread = rebuildThread;
            this.scrollPos = scrollPos;
        }

        public void run() {
            try {
                this.rebuildThread.editor.webScrollPane.getVerticalScrollBar().setValue(scrollPos);
            } catch (Throwable e) {
                // restoring the scroll position is best effort
            }

        }
    }
