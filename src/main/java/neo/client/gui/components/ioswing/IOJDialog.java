/*
 * Dialog with helpers that place it at the screen center, over the center of a frame, or centered
 * just above a point, plus an action that disposes a given window.
 */
package neo.client.gui.components.ioswing;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/*
 * Dialog with methods, that allows centering
 * the dialog on the screen or to display the dialog
 * over a position on the screen
 */
public class IOJDialog
    extends JDialog
{
  public IOJDialog() { super(); }
  public IOJDialog(Dialog owner) { super(owner); }
  public IOJDialog(Dialog owner, boolean modal) { super(owner,modal); }
  public IOJDialog(Dialog owner, String title) { super(owner,title); }
  public IOJDialog(Dialog owner, String title, boolean modal) { super(owner,title,modal); }
  public IOJDialog(Frame owner) { super(owner); }
  public IOJDialog(Frame owner, boolean modal) { super(owner,modal); }
  public IOJDialog(Frame owner, String title) { super(owner,title); }
  public IOJDialog(Frame owner, String title, boolean modal) { super(owner,title,modal); }

  /**
   * Uses the current size, so call it after pack or setSize; e.g. a 400x300 dialog on a 1920x1080
   * screen goes to (760, 390).
   */
  public void centerDialog() {
    // center dialog
    Dimension size = Toolkit.getDefaultToolkit().getScreenSize().getSize();
    setLocation((size.width/2-getSize().width/2),(size.height/2-getSize().height/2));
  }

  /**
   * The frame must be showing for getLocationOnScreen to work. If the corner falls outside the
   * screen's width or height range, centerDialog is used instead. E.g. a frame at (100, 50) sized
   * 800x600 with a 400x300 dialog gives (400, 200).
   */
  public void centerDialogOnFrame(Frame frame) {
    Point  p = frame.getLocationOnScreen();
    Dimension    size = frame.getSize();
    int x = (size.width/2-getSize().width/2)+p.x;
    int y = (size.height/2-getSize().height/2)+p.y;
    if((x < 0) || (x > Toolkit.getDefaultToolkit().getScreenSize().getSize().width)) {
      this.centerDialog();
    } else if ((y < 0) || (y > Toolkit.getDefaultToolkit().getScreenSize().getSize().height)) {
      this.centerDialog();
    } else {
      setLocation(x,y);
    }
  }

  /**
   * Uses the preferred size, putting the bottom edge at p.y and centering horizontally on p.x;
   * only negative coordinates are clamped to 0.
   */
  protected void displayOverPos(Point p) {
    // calculate the dimensions
    int height = this.getPreferredSize().height;
    int width  = this.getPreferredSize().width;
    // calculate the position
    int x = p.x - width / 2;
    int y = p.y - height;
    if(y < 0) {
      y = 0;
    }
    if(x < 0) {
      x = 0;
    }
    // set the location
    this.setLocation(x,y);
  }


  public static class WindowCloseAction
    extends AbstractAction
  {
    Window w;
    public WindowCloseAction(Window w) {
      this.w = w;
    }
    public void actionPerformed(ActionEvent e) {
      w.dispose();
    }
  }



}
