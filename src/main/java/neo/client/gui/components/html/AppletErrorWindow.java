package neo.client.gui.components.html;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import neo.client.exceptions.IOException;
import neo.client.gui.util.BorderLayoutPanel;

/**
 * A class for showing Error dialogs for Applets.
 */

public class AppletErrorWindow extends JDialog{

  private String errorMsg;
  private String buttonText;
  private JLabel output;
  private JButton ok;
  private boolean showinfo = false;
  private Throwable exception;
  private JToggleButton more;
  private JTextArea moreInfo;
  private JScrollPane pane;

  public AppletErrorWindow(JFrame parent, String title, String errorMsg,
                           String buttonText, boolean showInfo,
                           Throwable e) {
    super(parent, title, true);
    this.buttonText = buttonText;
    this.errorMsg = errorMsg;
    exception = e;
    showinfo = showInfo;
    initialize();
  }


  private void initialize() {
    createComponents();
    buildHierarki();
    setBehavior();
  }

  /**
   * Returns the stack trace of an exception as a String object
   * @param ex The Throwable object to get the stacktrace from.
   * @return The stacktrace as a String object
   */
  private String getStackTraceAsText(Throwable ex) {
    if (ex == null) {
      return "ERROR";
    }
    String message;
    message = ex.toString();
    if(message==null)
      message="ERROR:";

    ExceptionWriter ER = new ExceptionWriter(this,message);
    ex.printStackTrace(ER);
    return ER.toString();
  }

  /**
   * Creates the componens of the dialog.
   */
  private void createComponents() {
    //Initialize the dialog components
    ok = new JButton(this.buttonText);
    // Must encode text to show on multiple lines in JLabel using HTML styles
    output = new JLabel(addTagsForHTMLLabel(this.errorMsg));
    more = new JToggleButton("...");
    moreInfo = new JTextArea("");
    if(exception!=null){
      /* if the Exception is a IOException an detailed information
       * about the error is stored in the IOException
       */
      if(exception instanceof IOException){
        IOException e = (IOException)exception;
        if(e.getOrgException()!=null){
          exception=e.getOrgException();
        }
      }
      String text = getStackTraceAsText(exception);
      moreInfo.setText(text);
    }
    moreInfo.setEditable(false);
    pane = new JScrollPane(moreInfo);
    pane.setVisible(false);
    more.setMargin(new Insets(0,0,0,0));
  }


  /**
   * Creates the hierarchi of the dialog
   */
  private void buildHierarki() {
    this.getContentPane().setLayout(new java. awt. BorderLayout());
    JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER));
    south.add(ok);
    BorderLayoutPanel blp = new BorderLayoutPanel(5);
    JPanel msgPanel = new JPanel();
    msgPanel.setLayout(new BoxLayout(msgPanel,BoxLayout.Y_AXIS));
    JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel west = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    BorderLayoutPanel south1 = new BorderLayoutPanel(5);
    west.add(this.output);
    if(showinfo){
      east.add(more);
      south1.add(pane);
    }
    north.add(west);
    north.add(east);
    msgPanel.add(north);
    msgPanel.add(south1);
    blp.addToCenter(msgPanel);
    this.getContentPane().add( blp, "Center");
    this.getContentPane().add(south, "South");
  }

  /**
   * Sets the behavior of the dialog.
   */
  private void setBehavior() {
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
    more.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        if(more.isSelected()){
          pane.setVisible(true);
        }
        else{
          pane.setVisible(false);
        }
        pack();
      }
    });
    pack();
    centerDialog();
    more.addFocusListener(new FocusListener(){
      public void focusGained(FocusEvent e){
        more.transferFocus();
      }
      public void focusLost(FocusEvent e){
        more.removeFocusListener(this);
      }
    });
    this.setVisible(true);
  }

  /**
   * Call this method to close the dialog.
   */
  final void close() {
    dispose();
  }

  /**
   *Class to convert a Throwable into a String.
   */
  static class ExceptionWriter extends PrintWriter {
    private StringBuffer stackTrace;
    private final AppletErrorWindow owner;
    public ExceptionWriter(AppletErrorWindow owner,String message) {
      super(new PrintWriter(new ByteArrayOutputStream()));
      this.owner = owner;
      stackTrace = new StringBuffer(message+"\n");

    }
    public void println(char[] c) {
      stackTrace.append(new String(c)+"\n");
    }
    public void println(Object o) {
      stackTrace.append(String.valueOf(o)+"\n");
    }
    public String toString() {
      return stackTrace.toString();
    }
  }


  /**
   * Center this dialog on the screen
   */
  public void centerDialog() {
    Dimension size = Toolkit.getDefaultToolkit().getScreenSize().getSize();
    setLocation(size.width / 2 - (getSize().width / 2),
                size.height / 2 - (getSize().height / 2));
  }

  /**
   * Returns a String object with HTML tags added in order to make linebreaks
   * in JLabels work
   * @param text The String to be processed
   * @return A String with added HTML tags for linebreaks
   */
  private static String addTagsForHTMLLabel(String text){
    /*
     * In order to use linebreaks in a JLabel text is coded like this
     *
     * <html>
     * text
     * </html>
     */
    JLabel l = new JLabel();
    // Get default font
    String font = l.getFont().getFontName();
    String retText ="<html><font size=-1 face=\""+font+"\">"+text+"</font></html>";
    return retText;
  }

}
