/*
 * A JComboBox that always installs the basic UI delegate and holds an isUpdating flag, which it
 * only stores for callers to set and read.
 */
package neo.client.gui.components.html;

import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class UpdatingComboBox extends javax.swing.JComboBox {

  private boolean isUpdating = false;

  public UpdatingComboBox(java.util.Vector items) {
    super(items);
    initUI();
  }

  public UpdatingComboBox(Object[] items) {
    super(items);
    initUI();
  }

  /**
   * Replaces whatever look-and-feel delegate the superclass constructor installed.
   */
  private void initUI() {
    ComboBoxUI cUi = new BasicComboBoxUI();
    setUI(cUi);
  }

  public void setUpdating(boolean updating) {
    isUpdating=updating;
  }

  public boolean isUpdating() {
    return isUpdating;
  }
}
