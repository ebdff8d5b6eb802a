/*
 * Button that logs each click at info level when its text is not empty, and fires a click when
 * Enter is pressed while it has focus. It never becomes a root pane's default button. Every
 * constructor goes through the text-and-icon one.
 */
package neo.client.gui.components.ioswing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JButton;

import org.apache.log4j.Category;

public class IOJButton extends JButton {

  private static Category logger =
    Category.getInstance(IOJButton.class);
  
  public IOJButton() {
    this(null, null);
  }

  public IOJButton(Icon icon) {
    this(null, icon);
  }

  public IOJButton(String text) {
    this(text, null);
  }

  public IOJButton(String text, Icon icon) {
    super(text, icon);
    initialize();
  }

  private void initialize() {
    addActionListener(
    new ActionListener() { 
      public void actionPerformed(ActionEvent e) {
  if(logger.isInfoEnabled() &&(!getText().equals(""))){
    logger.info("user clicked " + getText());
  }
      }
    }
    );
    setOpaque(false);
    setDefaultCapable(false);
     
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if(e.getKeyCode()== KeyEvent.VK_ENTER)
          doClick();
      }
    }); 
  }

  /**
   * Returns the label text instead of the default component description.
   */
  public String toString() {
    return getText();
  }

}
