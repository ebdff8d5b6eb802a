/*
 * Draws each entry of the article state combo list as an opaque label with a white 2-pixel border,
 * the state's language-specific name or, for publish-at entries, their time, colors picked by
 * selection and focus, and the state's small icon when one exists.
 */
package neo.client.gui.taskContainer;

import com.drasatia.studio.plugin.PublishAtTimeObject;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.managers.AbstractManagerFactory;

class ArticleStateRenderer implements ListCellRenderer {
   private final ArticleEditorImpl.ButtonPanel buttonPanel;
   ArticleStateRenderer(ArticleEditorImpl.ButtonPanel buttonPanel) {
      this.buttonPanel = buttonPanel;
   }

   @Override
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // Every value is cast to StateObject, so publish-at entries must also be StateObjects to
      // reach the instanceof check.
      StateObject state = (StateObject) value;
      String tmp = AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState(state.getState());
      if (value instanceof PublishAtTimeObject) {
         tmp = ((PublishAtTimeObject) value).getTime();
      }
      IOJLabel label = new IOJLabel();
      label.setBorder(BorderFactory.createLineBorder(Color.white, 2));


      label.setOpaque(true);
      label.setText(tmp);
      Color foreGround = null;
      Color backGround = null;
      // Selection wins over focus: a selected, focused cell gets the selected colors.
      if (isSelected) {
         foreGround = Color.white;
         backGround = new Color(0x8246B);
      } else if (cellHasFocus) {
         foreGround = Color.gray;
         backGround = Color.blue;
      } else {
         foreGround = Color.black;
         backGround = Color.white;
      }
      label.setBackground(backGround);
      label.setForeground(foreGround);

      // Without an icon the label shows text only.
      Icon icon = AbstractManagerFactory.getDefaultStateManager().getSmallStateIcon(state.getState());
      if (icon != null) {
         label.setIcon(icon);
      }

      return label;
   }
}
