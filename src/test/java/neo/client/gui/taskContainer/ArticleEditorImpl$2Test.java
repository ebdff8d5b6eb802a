/*
 * Checks that a scroll-position restore started on its own thread moves the viewport on the Swing
 * event thread. The viewport records which thread called setViewPosition, and the test waits for
 * both the restore thread and the event queue before checking.
 */
package neo.client.gui.taskContainer;

import static org.junit.Assert.assertTrue;

import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.editor.TextEditorImpl;

import org.junit.BeforeClass;
import org.junit.Test;

public class ArticleEditorImpl$2Test {

    @BeforeClass
    public static void headless() {
        // Set before the test builds any Swing component, so the toolkit can start without a
        // display.
        System.setProperty("java.awt.headless", "true");
    }

    /** The saved scroll position is restored on the event thread, not on the restore thread. */
    @Test
    public void viewIsRestoredOnTheEventThread() throws Exception {
        // A one-element array, so the anonymous viewport can write the result the test reads
        // afterwards.
        final boolean[] onEventThread = new boolean[1];
        ArticleEditorImpl editor = new ArticleEditorImpl();
        editor.textEditor = new TextEditorImpl(null, null, ECSResourceBundle.getECSBundle("ArticleEditorBundle"), null,
                editor);
        JScrollPane scrollPane = new JScrollPane();
        // Records the calling thread instead of moving the view.
        scrollPane.setViewport(new JViewport() {
            public void setViewPosition(Point p) {
                onEventThread[0] = SwingUtilities.isEventDispatchThread();
            }
        });
        // The restore thread gets the editor, the scroll pane and the position (0, 0) to restore.
        Thread restore = new ArticleEditorImpl$2(editor, "restore", -1, scrollPane, new Point(0, 0), null, false, 0, null);
        restore.start();
        restore.join();
        // An empty task queued with invokeAndWait runs only after tasks already queued, so any
        // view update posted by the restore thread has run before the assertion.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(onEventThread[0]);
    }
}
