/*
 * Password field that, from either constructor, gets a two-pixel margin on the left and right and
 * none at the top or bottom.
 */
package neo.client.gui.components.ioswing;

import java.awt.Insets;

import javax.swing.JPasswordField;

public class IOJPasswordField
    extends JPasswordField
{
  public IOJPasswordField() { super(); initialize(); }
  public IOJPasswordField(int columns) { super(columns); initialize(); }

  private void initialize() {
    setMargin(new Insets(0,2,0,2));
  }
}
