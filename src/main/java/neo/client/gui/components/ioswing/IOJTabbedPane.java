/*
 * Tabbed pane that can move its selection to the next or previous tab with wrap-around, and can
 * retitle the tab holding a given component. Tab moves are done by TraversTabAction. It changes
 * the selected index of the pane it was given, focuses the newly selected component and logs that
 * component's class at info level.
 */
package neo.client.gui.components.ioswing;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JTabbedPane;

import neo.client.action.AbstractECSAction;

import org.apache.log4j.Category;

public class IOJTabbedPane
    extends JTabbedPane
{
  // =====================================================================================
  // static variables
  // =====================================================================================
  public final static int NEXT    = 0;
  public final static int PREVIOUS= 1;

  private static Category logger =
      Category.getInstance(IOJTabbedPane.class);
  
  // =====================================================================================
  // constructors
  // =====================================================================================
  public IOJTabbedPane() { super(); }
  public IOJTabbedPane(int tabPlacement) { super(tabPlacement); }

  // =====================================================================================
  // public methods
  // =====================================================================================
  /**
   * Goes to the next or previous tab of this pane.
   * It wraps around at the ends
   */
  public void traversTab(int direction, JTabbedPane aPane) {
    // The action works on aPane, not necessarily this pane, and runs at once with a null event;
    // handleAction does not use the event.
    TraversTabAction travAct = new TraversTabAction(this,direction,aPane);
    travAct.actionPerformed(null);
  }

  /**
   * Sets the title of the component
   */
  public void setTitleAtComponent(Component comp, String title) {
    // title must be != null
    if(title == null) return;
    // find the component
    Component[] c = this.getComponents();
    // Tabs are matched by identity against the child component list, and its index is used as the
    // tab index; a component that is not found changes nothing.
    for(int i = 0; i < c.length; i++) {
      // get the panel to change the title of
      if(c[i] == comp) {
        // set the title
        setTitleAt(i,title);
      }
    }
  }


  // =====================================================================================
  // inner class
  // =====================================================================================
  public static class TraversTabAction
      extends AbstractECSAction
  {
    // =====================================================================================
    // static variables
    // =====================================================================================
    public final static int NEXT    = 0;
    public final static int PREVIOUS= 1;
    /**
     * MOUSE changes no tab and only focuses the component that is already selected.
     */
    public final static int MOUSE   = 2;
    // =====================================================================================
    // object variables
    // =====================================================================================
    private int status;
    private JTabbedPane pane;
    private final IOJTabbedPane tabs;

    // =====================================================================================
    // constructor
    // =====================================================================================
    public TraversTabAction(IOJTabbedPane tabs, int status, JTabbedPane aPane) {
      this.tabs   = tabs;
      this.status = status;
      pane = aPane;
    }

    protected String getDescription() {
      return getClass().getName();
    }

    // =====================================================================================
    // public methods
    // =====================================================================================
    protected void handleAction(ActionEvent e) {
      switch(status) {
        // all the actions
        case NEXT:      doNext();     break;
        case PREVIOUS:  doPrevious(); break;
        case MOUSE:     doMouse();    break;
        // An unknown status leaves the selection unchanged but is still logged.
        default: break;
      }
      if(logger.isInfoEnabled()) {
        Component sel = pane.getSelectedComponent();
        logger.info("changed tab to "+(sel == null ? null : sel.getClass()));
      }
    }

    // =====================================================================================
    // private methods
    // =====================================================================================
    private void doNext() {
      // find the next one
      int index = pane.getSelectedIndex();
      // Wraps from the last tab to the first: with 3 tabs, index 2 becomes 0, and no selection
      // (-1) also becomes 0. The pane needs at least one component, since 0 is not a valid index
      // of an empty pane.
      if(index >= pane.getComponentCount()-1) {
        index = 0;
      } else {
        index++;
      }
      pane.setSelectedIndex(index);
      setFocus();
    }

    private void doPrevious() {
      // find the previous one
      int index = pane.getSelectedIndex();
      // Wraps from the first tab to the last: with 3 tabs, index 0 or no selection becomes 2.
      if(index <= 0) {
        index = pane.getComponentCount()-1;
      } else {
        index--;
      }
      pane.setSelectedIndex(index);
      setFocus();
    }

    private void doMouse() {
      setFocus();
    }

    private void setFocus() {
      Component c = pane.getSelectedComponent();
      // When nothing is selected, for example in an empty pane, no component gets focus.
      if(c != null) {
        c.requestFocus();
      }
    }
  }

}
