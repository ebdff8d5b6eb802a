/*
 * Panel that is transparent by default, because the boolean given to any constructor is used only
 * as the opaque flag and the default constructor passes false.
 */
package neo.client.gui.components.ioswing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class IOJPanel
    extends JPanel
{
  public IOJPanel() { this(false); }
  public IOJPanel(boolean doubleBuffered) { initialize(doubleBuffered); }
  public IOJPanel(LayoutManager layout) { this(layout,false); }
  public IOJPanel(LayoutManager layout, boolean isDoubleBuffered) { super(layout); initialize(isDoubleBuffered); }

  // the flag sets the opacity of the panel
  private void initialize(boolean isDoubleBuffered) { setOpaque(isDoubleBuffered); }
}
