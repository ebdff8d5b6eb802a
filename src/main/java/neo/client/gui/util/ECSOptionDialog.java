/*
 * Builds and shows a Swing option dialog with a message, an icon picked by message type and one
 * button per option string, then records which button was pressed. The constructor does all the
 * work: it wraps the message for an HTML label, creates the buttons with mnemonics and arrow-key
 * focus moves, lays out the content pane, then packs, centres and shows the dialog. Each button
 * carries its own index as its action command. Pressing a button writes that index into selValue
 * and disposes the dialog, so getSelectedValue returns the index, or -1 if no button was pressed.
 */
package neo.client.gui.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import neo.client.gui.components.ioswing.IOJDialog;

public class ECSOptionDialog {
  /**
   * getIconForType maps 0 to 3 to the look-and-feel option pane icons. Any other value, such as
   * PLAIN_MESSAGE, shows no icon.
   */
  public final static int ERROR_MESSAGE = 0;
  public final static int INFORMATION_MESSAGE = 1;
  public final static int WARNING_MESSAGE = 2;
  public final static int QUESTION_MESSAGE = 3;
  public final static int PLAIN_MESSAGE = -1;

  private JButton[] buttons;
  /**
   * The button whose text equals initialValue, ignoring case. It gets the initial focus and
   * becomes the default button, so initialValue has to match one of the options.
   */
  JButton selected;

  private IOJDialog dialog;

  /**
   * Index of the pressed button in the options array; stays -1 until a button is pressed.
   */
  int selValue = -1;
  int messageType = -1;
  /**
   * Characters already taken as mnemonics, so that no two buttons share one.
   */
  Collection occupiedMnemonics;
  String message;

  public ECSOptionDialog(
    Frame owner,
    String title,
    boolean modal,
    int messageType,
    String message,
    String[] options,
    String initialValue) {

    this.messageType = messageType;
    this.message = Util.addTagsForHTMLLabel(message);
    dialog = new IOJDialog(owner, title, modal);
    occupiedMnemonics = new ArrayList();
    // Moves focus to the initial button the first time the window opens; gotFocus keeps this from
    // happening again.
    dialog.addWindowListener(
      new WindowAdapter() {
        boolean gotFocus = false;
        public void windowOpened(WindowEvent e) {
          if (!gotFocus) {
            selected.requestFocus();
            gotFocus = true;
          }
        }
      });
    // Buttons and content pane must exist before pack can size the dialog.
    initialize(options, initialValue);
    dialog.pack();
    dialog.centerDialogOnFrame(owner);
    // For a modal dialog this call blocks until the dialog is disposed, so the next line runs only
    // after a button press or a close.
    dialog.setVisible(true);
    selected.requestFocus();
  }

  private void initialize(String[] options, String initVal) {
    createButtons(options, initVal);
    dialog.getRootPane().setContentPane(createContentPane());
    // Makes Enter press the initial button.
    dialog.getRootPane().setDefaultButton(selected);
  }

  private JPanel createContentPane() {
    JPanel outer = new JPanel(new BorderLayout());
    JPanel center = new JPanel(new BorderLayout());
    center.add(new JLabel(message), BorderLayout.CENTER);
    JPanel westCont = new JPanel();
    JPanel eastCont = new JPanel();
    JPanel southCont = new JPanel();
    westCont.add(Box.createHorizontalStrut(3));
    eastCont.add(Box.createHorizontalStrut(3));
    center.add(westCont, BorderLayout.WEST);
    center.add(eastCont, BorderLayout.EAST);
    center.add(southCont, BorderLayout.SOUTH);
    
    // The icon sits at the west and the message in the centre, padded by 3-pixel struts. The
    // buttons form a centred row at the south, with 2-pixel vertical struts at the top and bottom.
    JPanel west = new JPanel(new FlowLayout(FlowLayout.CENTER, 7, 2));
    Icon icon = getIconForType();
    if (icon != null) {
      west.add(new JLabel(icon));
    }
    BorderLayoutPanel south = new BorderLayoutPanel(2, 5, 3, 3);
    JPanel southInner = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 2));
    for (int i = 0; i < buttons.length; i++) {
      southInner.add(buttons[i]);
    }
    south.addToCenter(southInner);
    JPanel southStrut = new JPanel();
    southStrut.add(Box.createVerticalStrut(2));
    south.addToSouth(southStrut);
    JPanel north = new JPanel();
    north.add(Box.createVerticalStrut(2));
    outer.add(north, BorderLayout.NORTH);
    outer.add(west, BorderLayout.WEST);
    outer.add(center, BorderLayout.CENTER);
    outer.add(south, BorderLayout.SOUTH);
    return (outer);
  }

  /**
   * The action command is the index as a string and the listener parses it back. For example, with
   * options {"Yes","No"}, pressing "No" sets selValue to 1 and closes the dialog.
   */
  private void createButtons(String[] names, String initVal) {
    buttons = new JButton[names.length];
    for (int i = 0; i < names.length; i++) {
      JButton button = new JButton(names[i]);
      buttons[i] = button;
      button.setActionCommand("" + i);
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          button.getActionCommand();
          Integer n = new Integer(button.getActionCommand());
          selValue = n.intValue();
          dialog.dispose();
        }
      });
      // If several options match initVal, the last one wins.
      if (names[i].equalsIgnoreCase(initVal)) {
        selected = button;
      }
    }
    addArrowShortKeys();
    setMnemonics();
  }

  public int getSelectedValue() {
    return (selValue);
  }
  /** Adds arrow short keys to all buttons so the left and right arrow
  * keys will move the focus to the previous and next component, respectively.
  */
  private void addArrowShortKeys() {
    // Bindings go into the focused-state input map, so an arrow key acts only on the button that
    // has focus.
    int count = buttons.length;
    for (int i = 0; i < count; i ++) {
      AbstractButton b = (AbstractButton) buttons[i];
      ActionMap am = b.getActionMap();
      InputMap im = b.getInputMap();
      Action next = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          FocusManager.getCurrentManager().focusNextComponent(b);
        }
      };
      Action prev = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          FocusManager.getCurrentManager().focusPreviousComponent(b);
        }
      };
      am.put("next-arrow", next);
      am.put("prev-arrow", prev);
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "prev-arrow");
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "next-arrow");
    }
  }

  /**
   * Each button gets the first non-space character of its text that is not yet taken. For example,
   * "Yes" gets 'Y' and a later "Yes all" gets 'e'. The check is case-sensitive. A button whose
   * characters are all taken gets no mnemonic.
   */
  private void setMnemonics() {
    for (int i = 0; i < buttons.length; i++) {
      JButton b = buttons[i];
      String text = b.getText();
      for (int j = 0; j < text.length(); j++) {
        char c = text.charAt(j);
        Character tmp = new Character(c);
        if (c != ' ' && !occupiedMnemonics.contains(tmp)) {
          b.setMnemonic(c);
          occupiedMnemonics.add(tmp);
          // Ends the inner loop once a mnemonic is set.
          j = text.length();
        }
      }
    }
  }

  private Icon getIconForType() {
    if (messageType < 0 || messageType > 3) {
      return (null);
    }
    switch (messageType) {
      case ERROR_MESSAGE:
        return (UIManager.getIcon("OptionPane.errorIcon"));
      case INFORMATION_MESSAGE:
        return (UIManager.getIcon("OptionPane.informationIcon"));
      case WARNING_MESSAGE:
        return (UIManager.getIcon("OptionPane.warningIcon"));
      case QUESTION_MESSAGE:
        return (UIManager.getIcon("OptionPane.questionIcon"));
    }
    return (null);
  }
}
