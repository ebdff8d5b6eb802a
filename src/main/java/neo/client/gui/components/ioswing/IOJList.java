/*
 * JList with two constructors, both of which run initialize, that always reports it does not
 * manage focus.
 */
package neo.client.gui.components.ioswing;

import java.util.Vector;

import javax.swing.JList;

public class IOJList extends JList {
  public IOJList() {
    initialize();
  }
  
  public IOJList(Vector v) {
    super(v);
    initialize();
  }

  public boolean isManagingFocus() {
    return false;
  }

  private void initialize() {}
  
}
