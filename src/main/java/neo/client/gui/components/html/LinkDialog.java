package neo.client.gui.components.html;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.StringUtil;

/**
 * This class here is used when inserting a link. It opens a
 * modal dialog box with two textfields (link and link-text). The
 * values entered into these textfields will serve as the link and
 * link-text for the link to be created.
 */
public class LinkDialog extends JDialog {
  private IOJButton m_ok;
  private IOJButton m_cancel;
  //Textfield for the link-text
  private JTextField m_linkText;
  //Textfield for the link
  private JTextField m_link;
  private JTextField m_target_text;
  private JComboBox m_targetcombo;

  // True if link-text must also be entered.
  private boolean showLink;
  // Indicates if the dialog was closed without entering anything.
  private boolean canceled = true;
  // The values entered in the textfields.
  private String link;
  private String linkText = "";
  private String target;
  // Resourcebundle to be used
  private ResourceBundle bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");
  /**
   * Index 0 is the user-defined entry with an empty value. updateCombo() falls back to it when no
   * other value matches.
   */
  private Object[] targets;
  //if true, changed by code not manual
  private boolean updateCombo=false;
  private JFrame owner;
  private String warning;



  /**
   * Constructor, takes the title, text for both the textfields, and a flag that
   * specifies if the dialog should contain the textfield for link-text
   */
  public LinkDialog(String link, String linkText, String target, boolean showLinkText,
                    JFrame frame, String title) {
    // The dialog is modal, so setVisible(true) at the end blocks until it is disposed. Callers
    // read isCanceled() and the getters after the constructor returns.
    super( frame, title, true);
    if(!StringUtil.isEmpty(link))
      this.link = link;
    else
      this.link = "http://";

    owner = frame;
    bundle = bundle;
    this.linkText = linkText;
    showLink = showLinkText;
    this.target = target;

    setContentPane(buildGUI());

    // The fields are filled before setBehavior() adds the listeners, so these setText calls fire
    // no listener. updateCombo() then syncs the combo once explicitly.
    m_linkText.setText(linkText);
    m_link.setText(this.link);
    m_target_text.setText(target);
    setBehavior();
    updateCombo();


    pack();
    setResizable(false);
    // Must follow pack(), because centering uses the dialog's current size.
    centerDialog();
    this.setVisible(true);
  }

  /**
   * Centers the dialog on the screen.
   */
  public void centerDialog() {
    // For example, a 1280x1024 screen and a 400x200 dialog give a location of (440, 412).
    Dimension size = Toolkit.getDefaultToolkit().getScreenSize().getSize();
    this.setLocation(
      (size.width / 2) - (this.getSize().width / 2),
      (size.height / 2) - (this.getSize().height / 2));
  }

  /**
   * Creates the GUI.
   *
   * @return the GUI of the dialog
   */
  private IOJPanel buildGUI() {
    IOJPanel panel = new IOJPanel(new BorderLayout());

    m_ok = new IOJButton(bundle.getString("dialog.ok"));
    m_cancel = new IOJButton(bundle.getString("dialog.cancel"));

    // The textfields. Both are setup with a columns value of 20
    m_link    = new JTextField(20);
    m_linkText = new JTextField(20);
    m_target_text=new JTextField(10);
    targets=new Object[5];
    // The empty value matches an empty target field.
    targets[0]=new TargetItem("", "Userdefined");
    targets[1]=new TargetItem("_top",bundle.getString("linkdialog.target.top.description"));
    targets[2]=new TargetItem("_blank",bundle.getString("linkdialog.target.blank.description"));
    targets[3]=new TargetItem("_parent",bundle.getString("linkdialog.target.parent.description"));
    targets[4]=new TargetItem("_self",bundle.getString("linkdialog.target.self.description"));
    m_targetcombo=new JComboBox(targets);
    IOJPanel fields = new IOJPanel(new GridBagLayout());
    IOLayout ioLayout = new IOLayout();
    ioLayout.setIoGconDefaults( );

    fields.add(Box.createHorizontalStrut(3),ioLayout.gconXY(10,0));
    fields.add(Box.createVerticalStrut(3),ioLayout.gconXY(0,10));
    fields.add(new JLabel(bundle.getString("linkdialog.link.label")),ioLayout.gconXY(0,0));
    fields.add(m_link,ioLayout.gconXYW(15,0,12));

    // The link-text row is only laid out when showLink is set. The field still exists, and
    // getLinkText() returns the initial text.
    if (showLink) {
      fields.add(new JLabel(bundle.getString("linkdialog.linktext.label")),ioLayout.gconXY(0,15));
      fields.add(m_linkText,ioLayout.gconXYW(15,15,12));
      ioLayout.setIoGconDefaults( );
      fields.add(Box.createVerticalStrut(3),ioLayout.gconXY(0,20));
    }
    ioLayout.setIoGconDefaults( );
    fields.add(new JLabel("Target: "),ioLayout.gconXY(0,25));
    fields.add(m_target_text,ioLayout.gconXY(15,25));
    fields.add(Box.createHorizontalStrut(3),ioLayout.gconXY(17,25));
    fields.add(m_targetcombo,ioLayout.gconXY(25,25));
    panel.add(fields,BorderLayout.CENTER);

    IOJPanel south=new IOJPanel();
    south.add(m_ok);
    south.add(m_cancel);
    panel.add(south,BorderLayout.SOUTH);

    BorderLayoutPanel outerP = new BorderLayoutPanel(5);
    outerP.addToCenter(panel);
    outerP.setOpaque(true);

    return outerP;
  }

  /**
   * Sets the proper behavior of the GUI elements.
   */
  private void setBehavior() {
    m_cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        canceled = true;
        dispose();
      }
    });
    m_ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only a valid link closes the dialog. Otherwise the warning set by isValidLink() is shown
        // and the dialog stays open.
        if(isValidLink()) {
          canceled = false;
          dispose();
        }
        else {
            new AppletErrorWindow( owner, bundle.getString("linkdialog.error.title"),
                                   warning,
                                   bundle.getString("dialog.ok"),
                                   false, null);
        }
      }
    });
    m_targetcombo.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
          // This guard skips selections made by updateCombo(). Without it, that code would call
          // setText from inside the target field's document listener, and Swing rejects mutating a
          // document during its own notification.
          if(!updateCombo){
          TargetItem t=(TargetItem)m_targetcombo.getSelectedItem();
          m_target_text.setText(t.getValue());
          }
      }
    });

    m_target_text.getDocument().addDocumentListener(new DocumentListener(){
      public void insertUpdate(DocumentEvent e){
        updateCombo();
      }
      public void removeUpdate(DocumentEvent e){
        updateCombo();
      }
      public void changedUpdate(DocumentEvent e){
        updateCombo();
      }
    });
  }

  /**
   * Indicates whether the dialog was closed with ok or cancel.
   */
  public boolean isCanceled() {
    return canceled;
  }

  /**
   * Returns the value of the link-textfield.
   */
  public String getLink() {
    return m_link.getText();
  }

  /**
   * Returns the value of the link-text-textfield.
   */
  public String getLinkText() {
    return m_linkText.getText();
  }

  public String getTarget(){
      return m_target_text.getText();
  }

  /**
   * Selects the entry whose value equals the target text exactly (case-sensitive). With no match
   * it selects index 0. The flag is cleared on both return paths.
   */
  private void updateCombo(){
      updateCombo=true;
      for(int i=0;i<targets.length;i++){
          TargetItem t=(TargetItem)targets[i];
          if(m_target_text.getText().equals(t.getValue())){
              m_targetcombo.setSelectedIndex(i);
              updateCombo=false;
              return;
          }
      }
      m_targetcombo.setSelectedIndex(0);
      updateCombo=false;
  }

  private class TargetItem{
    private String displayName;
    private String value;

    public TargetItem(String value, String displayName){
      this.value=value;
      this.displayName=displayName;
    }
    public String toString(){
        return displayName;
    }
    public String getValue(){
        return value;
    }
 }

 /**
  * The link text is checked before the link. The warning is set only when the method returns
  * false.
  */
 private boolean isValidLink(){
  //Check if the label was not empty if it is needed
  if( showLink && StringUtil.isEmpty(m_linkText.getText())){
    warning = bundle.getString("linkdialog.error.emptylinktext");
    return false;
  }
  if(StringUtil.isEmpty(m_link.getText()) || m_link.getText().equalsIgnoreCase("http://")){
    warning = bundle.getString("linkdialog.error.invalid.link");
    return false;
  }
  else if((showLink && StringUtil.isEmpty(m_linkText.getText())) ||
          (StringUtil.isEmpty(m_link.getText())) ||
          (m_link.getText().equalsIgnoreCase("http://")))
    return false;
  else return true;

}

}
