/*
 * JSeparator subclass that only mirrors its default and orientation constructors.
 */
package neo.client.gui.components.ioswing;

import javax.swing.JSeparator;

public class IOJSeparator
    extends JSeparator
{

  public IOJSeparator() { super(); initialize(); }
  public IOJSeparator(int orientation) { super(orientation); initialize(); }

  private void initialize() {}
}
