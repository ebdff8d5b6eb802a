/*
 * Renders IOCatalog list entries as a slash-separated path built by walking up their parents, on
 * an opaque label that turns dark blue with white text when selected; any other value, null
 * included, gets empty text.
 */
package neo.client.gui.components.ioswing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import neo.client.gui.ioObjects.IOCatalog;

public class IOCatalogCellRenderer
    extends JLabel
    implements ListCellRenderer
{
  private static Color selected = new Color(0x08246b);
  public IOCatalogCellRenderer() {
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus) {
    if(value == null || !(value instanceof IOCatalog)) {
      setText("");
    } else {
      IOCatalog cat = (IOCatalog)value;
      String tmp = cat.getName();
      // A parent with a negative id is still climbed through but left out of the path, e.g. "b"
      // under "a" (id 3) under a root with id -1 gives "a/b".
      while(cat.hasParent()) {
        cat = (IOCatalog)cat.getParent();
        if(cat.getId() >= 0) {
          tmp = cat.getName() + "/" + tmp;
        }
      }
      setText(tmp);
      setBackground(isSelected ? selected : Color.white);
      setForeground(isSelected ? Color.white : Color.black);
    }
    return this;
  }

}
