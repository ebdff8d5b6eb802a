/*
 * Combo box that, after any of its four superclass constructors, switches to a plain font of the
 * current family at the client font size and turns opacity off.
 */
package neo.client.gui.components.ioswing;

import java.awt.Font;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import neo.client.IOClient;

public class IOJComboBox
    extends JComboBox
{
  public IOJComboBox() { super(); initialize(); }
  public IOJComboBox(ComboBoxModel aModel) { super(aModel); initialize(); }
  public IOJComboBox(Object[] items) { super(items); initialize(); }
  public IOJComboBox(Vector items) { super(items); initialize(); }

  private void initialize() { setFont(new Font(getFont().getName(),Font.PLAIN,IOClient.getFontsize())); setOpaque(false); }
}
