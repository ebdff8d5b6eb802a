package neo.client.gui.components.html;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJButton;

/**
 * Dialog shown when the edited HTML-source has errors. The user can either
 * fix the source again or revert it.
 */
public class SorceEditErrorDialog extends HTMLDialog {
  private static final ResourceBundle bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");
  private IOJButton revert;
  private IOJButton fix;
  /**
   * Defaults to false, so closing the window without pressing a button reads the same as revert.
   */
  private boolean editAgain;

  /**
   * Constructor
   * @param owner owner frame of this dialog
   * @param dialogTitle Title of this dialog
   * @param value true if the dialog is modal
   */
  public SorceEditErrorDialog(Frame owner,
                              String dialogTitle, boolean value) {

    super(owner,dialogTitle,value);
     JPanel retPanel = new JPanel(new BorderLayout());
    JLabel text = new JLabel(bundle.getString("sourcedialog.error.message"),
                             SwingConstants.CENTER);
    revert = new IOJButton(bundle.getString("sourcedialog.error.revert"));
    fix = new IOJButton(bundle.getString("sourcedialog.error.fix"));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER,3,3));
    buttons.add(fix);
    buttons.add(revert);

    retPanel.add(buttons,BorderLayout.SOUTH);
    retPanel.add(Box.createHorizontalStrut(5),BorderLayout.WEST);
    retPanel.add(Box.createHorizontalStrut(5),BorderLayout.EAST);
    retPanel.add(text,BorderLayout.CENTER);

    setBehaviour();

    setContentPane(retPanel);
    pack();
    // Overrides the packed size with a fixed 200x100.
    setSize(200,100);

    centerDialog();
  }

  /**
   * When the dialog is modal, super.setVisible(true) returns only after it closes, so the repaint
   * follows the close.
   */
  public void setVisible(boolean value) {
    super.setVisible(value);
    repaint();
  }

  /**
   * Set the actions to handle the user-input for this class
   */
  private void setBehaviour() {
    fix.addActionListener(new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        editAgain=true;
        dispose();
      }
    });

    revert.addActionListener(new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        editAgain=false;
        dispose();
      }
    });

  }

  /**
   * Only meaningful after the dialog has been closed by one of its buttons. It returns true for
   * fix and false for revert.
   */
  public boolean reEdit(){
    return editAgain;
  }

}
