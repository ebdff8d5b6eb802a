/*
 * Check box whose constructors each mirror a JCheckBox constructor and then replace the font with
 * a bold one of the same family, sized by IOClient.getFontsize().
 */
package neo.client.gui.components.ioswing;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

import neo.client.IOClient;

public class IOJCheckBox
    extends JCheckBox
{

  // ==============================================================================
  // constructor
  // ==============================================================================
  public IOJCheckBox() {
    super();
    // The family is read from the font that the superclass constructor installed, and only the
    // style and size change, so any new constructor must repeat this line to match the others.
    setFont(new Font(getFont().getName(),Font.BOLD,IOClient.getFontsize()));
  }

  public IOJCheckBox(Action a) {
    super(a);
    setFont(new Font(getFont().getName(),Font.BOLD,IOClient.getFontsize()));
  }

  public IOJCheckBox(Icon icon) {
    super(icon);
    setFont(new Font(getFont().getName(),Font.BOLD,IOClient.getFontsize()));
  }

  public IOJCheckBox(Icon icon,boolean b) {
    // The boolean is the initial selected state and is passed through unchanged.
    super(icon,b);
    setFont(new Font(getFont().getName(),Font.BOLD,IOClient.getFontsize()));
  }

  public IOJCheckBox(String text) {
    super(text);
    setFont(new Font(getFont().getName(),Font.BOLD,IOClient.getFontsize()));
  }

  public IOJCheckBox(String text, boolean b) {
    super(text,b);
    setFont(new Font(getFont().getName(),Font.BOLD,IOClient.getFontsize()));
  }

  public IOJCheckBox(String text, Icon icon) {
    super(text,icon);
    setFont(new Font(getFont().getName(),Font.BOLD,IOClient.getFontsize()));
  }

  public IOJCheckBox(String text, Icon icon, boolean b) {
    super(text,icon,b);
    setFont(new Font(getFont().getName(),Font.BOLD,IOClient.getFontsize()));
  }

}
