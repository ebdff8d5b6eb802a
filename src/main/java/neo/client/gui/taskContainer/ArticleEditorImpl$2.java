package neo.client.gui.taskContainer;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.components.editor.TextEditorImpl;

/**
 * Restores the editor's view from its own named thread, in this order: selected tab, scroll
 * position, then focus. The thread only waits; each step is handed to the event thread.
 */
class ArticleEditorImpl$2 extends Thread {
   private final int selectedTab;
   private final JScrollPane scrollPane;
   private final Point point;
   private final FieldEditor focus;
   private final boolean isIOHtmlEditor;
   private final int index;
   private final Component focusComponent;
   private final ArticleEditorImpl editor;
   ArticleEditorImpl$2(ArticleEditorImpl editor, String name, int selectedTab, JScrollPane scrollPane, Point point, FieldEditor focus, boolean isIOHtmlEditor, int index, Component focusComponent) {
      super(name);
      this.editor = editor;
      this.selectedTab = selectedTab;
      this.scrollPane = scrollPane;
      this.point = point;
      this.focus = focus;
      this.isIOHtmlEditor = isIOHtmlEditor;
      this.index = index;
      this.focusComponent = focusComponent;
   }

   @Override
   public void run() {

      // Each 100 ms pause can end early on interruption, and the next step still runs.
      try {
         Thread.sleep(100);
      } catch (Exception e) {
      }
      // The tab is selected before the viewport is moved, so the scroll position is set on the tab
      // now showing. Both steps, and the focus step below, run on the event thread.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            editor.textEditor.setSelectedTab(selectedTab);

            scrollPane.getViewport().setViewPosition(point);
         }
      });
      try {
         Thread.sleep(100);
      } catch (Exception e) {
      }
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            // Focus on a field editor takes precedence over focusComponent. HTML editors get the
            // saved index, and other editors start at 0.
            if (focus != null && focus instanceof FieldEditor) {
               TextEditorImpl.EditorMap map = (TextEditorImpl.EditorMap) editor.textEditor.getEditors();
               if (isIOHtmlEditor) {

                  map.getFieldEditor(focus.getKey());
                  map.getFieldEditor(focus.getKey()).setInitialFocus(index);
               } else {
                  map.getFieldEditor(focus.getKey()).setInitialFocus(0);
               }

            } else if (focusComponent != null) {
               focusComponent.requestFocus();
            }
         }
      });

   }
}
