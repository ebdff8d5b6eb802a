/*
 * Collects the options for a DeleteCacheAction through a dialog with three radio-button modes:
 * everything, a day count, or a megabyte count. Both number fields start at 30. A document
 * listener and the radio-button listeners parse the field of the selected mode into one shared
 * count, and they enable OK only while that parse succeeds. The constructor creates the components
 * before wiring the behavior, because the listeners refer to those fields, and only then packs,
 * centers and shows the dialog. OK hands the selected button's action command and the count to
 * DeleteCacheAction, then disposes the dialog.
 */
package neo.client.gui.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import neo.client.action.DeleteCacheAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.util.BorderLayoutPanel;

/**
 * Modal dialog that lets the user choose how the cache is emptied:
 * completely, by age in days or by size in megabytes.
 */
public class EmptyCacheDialog extends IOJDialog {
  private DocumentListener docListner;
  private JRadioButton rAll;
  private JRadioButton rDays;
  private JRadioButton rMegs;
  private ButtonGroup rGroup;
  private IOJButton ok, cancel;
  private IOJTextField tDays;
  private IOJTextField tMegs;

  private String choosenAction = "";
  /**
   * One count shared by the days mode and the megabytes mode, holding the last value parsed from
   * the selected mode's field. It stays 0 until such a parse happens, so the initial All selection
   * passes 0 to DeleteCacheAction.
   */
  private int daysOrMegs = 0;

  private ResourceBundle bundle = ECSResourceBundle.getECSBundle("ActionBundle");



  /**
   * Constructor for the EmptyCacheDialog object
   */
  public EmptyCacheDialog() {
    super(MainFrame.getInstance(), true);
    setTitle(bundle.getString("cachedialog.title"));
    // Components are created first because setBehavior attaches listeners to ok, cancel and the
    // radio buttons, which are null until createComponents assigns them.
    createComponents();
    setBehavior();
    performDialog();
  }

  private void performDialog() {
    pack();
    centerDialog();
    setVisible(true);
  }

  private void createComponents() {
    docListner = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          checkDoc(e);
        }

        public void removeUpdate(DocumentEvent e) {
          checkDoc(e);
        }

        public void changedUpdate(DocumentEvent e) {
          checkDoc(e);
        }
        // Enables OK only while the edited field holds a valid number
        private void checkDoc(DocumentEvent e) {
          // An edit to the field of a mode that is not selected is ignored, so it neither changes
          // daysOrMegs nor toggles OK. That value is picked up later by the radio button's own
          // listener.
          if ((e.getDocument() == tDays.getDocument() && !rDays.isSelected())
              || (e.getDocument() == tMegs.getDocument() && !rMegs.isSelected())) {
            return;
          }
          // Removing all the text disables OK at once, without trying a parse.
          if (e.getDocument().getLength() <= 0) {
            ok.setEnabled(false);
          } else {

            // Any text that Integer.parseInt accepts, including a leading minus sign, enables OK.
            // For example, "45" stores 45, while "4x" or a value beyond int range throws and
            // disables OK.
            try {
              // Only the field of the selected radio button reaches this point.
              daysOrMegs = Integer.parseInt(e.getDocument().getText(0, e.getDocument().getLength()));
              ok.setEnabled(true);
            } catch (Exception ex) {
              ok.setEnabled(false);
            }
          }
        }

      };
    ok = new IOJButton(bundle.getString("cachedialog.ok"));
    cancel = new IOJButton(bundle.getString("cachedialog.cancel"));
    // The group must exist before createRadiobutton runs, because each new button is added to it
    // there.
    rGroup = new ButtonGroup();
    rAll = createRadiobutton(rAll, DeleteCacheAction.ALL);
    // All starts selected and nothing disables OK beforehand, so OK starts enabled.
    rAll.setSelected(true);
    rDays = createRadiobutton(rDays, DeleteCacheAction.DAYS);
    rMegs = createRadiobutton(rMegs, DeleteCacheAction.MEGS);

    tMegs = new IOJTextField(5);
    // The default text is set before the listener is attached, so no document event fires for it
    // and daysOrMegs stays 0.
    tMegs.setText("30");
    tMegs.getDocument().addDocumentListener(docListner);
    tDays = new IOJTextField(5);
    tDays.setText("30");
    tDays.getDocument().addDocumentListener(docListner);
    JPanel mainPane = new JPanel(new BorderLayout());
    mainPane.add(createMainPanel(), BorderLayout.CENTER);
    mainPane.add(createButtonPanel(), BorderLayout.SOUTH);
    setContentPane(mainPane);
  }

  private void setBehavior() {
    ok.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The selected model's action command is DeleteCacheAction.ALL, DAYS or MEGS, as set in
          // createRadiobutton. The action is run directly with a null event.
          new DeleteCacheAction(rGroup.getSelection().getActionCommand(), daysOrMegs, "").actionPerformed(null);
          dispose();
        }
      });
    cancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          dispose();
        }
      });
    rAll.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // All needs no number, so selecting it enables OK whatever the fields contain.
          ok.setEnabled(true);
        }
      });
    rDays.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            // Switching to a mode re-parses its field, because checkDoc ignored edits made while
            // that mode was unselected. For example, typing 7 into the days field while All is
            // selected, then selecting days, stores 7.
            int i = Integer.parseInt(tDays.getText());
            daysOrMegs = i;
            ok.setEnabled(true);
          } catch (Exception ex) {
            ok.setEnabled(false);
          }

        }
      });
    rMegs.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            int i = Integer.parseInt(tMegs.getText());
            daysOrMegs = i;
            ok.setEnabled(true);
          } catch (Exception ex) {
            ok.setEnabled(false);
          }

        }
      });
  }

  private JPanel createButtonPanel() {
    // Button Panel
    JPanel retPanel = new JPanel();
    retPanel.add(ok);
    retPanel.add(cancel);

    return retPanel;
  }

  private JRadioButton createRadiobutton(JRadioButton rButton, String actionCommand) {
    // The argument is replaced by a new button, so only the return value matters to callers.
    rButton = new JRadioButton();
    rButton.setActionCommand(actionCommand);
    rGroup.add(rButton);
    return rButton;
  }


  private JPanel createMainPanel() {
    BorderLayoutPanel retPanel = new BorderLayoutPanel(5);

    JPanel content = new JPanel(new BorderLayout());
    // The three option rows are stacked top, middle and bottom in the order All, days, megabytes.
    content.add(createAllPanel(), BorderLayout.NORTH);
    content.add(createDaysPanel(), BorderLayout.CENTER);
    content.add(createMegsPanel(), BorderLayout.SOUTH);
    retPanel.addToCenter(content);
    return retPanel;
  }

  private JPanel createAllPanel() {
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.add(rAll);
    p.add(new IOJLabel(bundle.getString("cachedialog.all")));
    return p;
  }

  private JPanel createMegsPanel() {
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.add(rMegs);
    p.add(new IOJLabel(bundle.getString("cachedialog.overmegs")));
    p.add(tMegs);
    p.add(new IOJLabel(bundle.getString("cachedialog.mb")));
    return p;
  }

  private JPanel createDaysPanel() {
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.add(rDays);
    p.add(new IOJLabel(bundle.getString("cachedialog.olderthan")));
    p.add(tDays);
    p.add(new IOJLabel(bundle.getString("cachedialog.days")));
    return p;
  }
}
