package neo.client.gui.components.ioswing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.ECSRightclicker;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.util.BrowserControl;

/**
 * This class implements a button that will display its url in a browser
 * when clicking. It will also allow the user to copy the text of the
 * button to the clipboard by using a rightclick-menu
 */
public class ECSurlButton
    extends IOJButton
    implements CutAndPastable , ClipboardOwner
{

  // -----------------------------------------------------------------------------------
  // private variables
  // -----------------------------------------------------------------------------------
  // cursor for mouseover
  private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

  // the string that will be copied
  private String copyText;

  private String url;

  public ECSurlButton() {
    super();
    initialize();

  }

  public ECSurlButton(String buttonText) {
    this(buttonText,null);
  }

  /**
   * The raw text is kept in copyText before setText wraps it in HTML, so the clipboard gets the
   * plain text, not the markup.
   */
  public ECSurlButton(String buttonText, String url) {
    // set the text
    copyText = buttonText;
    setText(copyText);
    // remember the url
    this.url = url;
    initialize();
  }

  /**
   * Stores the plain text for copying, then shows it as bold, underlined blue HTML; the text is
   * inserted as is, so any markup in it is rendered.
   */
  public void setText(String s) {
    copyText = s;
    super.setText("<html><FONT COLOR=BLUE> <b><u>"+s+"</u></b></FONT></html>");
  }

  private void initialize() {
    // init a rightclick-menu
    new ECSRightclicker(this);
    // look of the button
    setBorder(null);
    // No fill, border, margin or focus ring, so the button paints like a plain text link.
    setContentAreaFilled(false);
    setBorderPainted(false);
    setMargin(new Insets(0,0,0,0));
    setOpaque(false);
    setFocusPainted(false);
    // font
    Font f = getFont().deriveFont(Font.BOLD);
    setFont(f);
    // color
    setForeground(Color.blue);
    // cursor
    setCursor(handCursor);
    // add action
    addActionListener(
        new ActionListener() {
          // With a null url a click does nothing; updateUrl can set one later.
          public void actionPerformed(ActionEvent e) {
            if(url != null) {
              BrowserControl.displayURL(url);
            }
          }
        }
    );
  }

  // empty pasteObject()
  public void pasteObject() {}

  public void copyObject() {
    new IOTransferable(getText(),DataFlavor.stringFlavor);
    // copy to clipboard
    Clipboard systemClip = getToolkit().getSystemClipboard();
    // Copies the text kept by setText, not getText(), which returns the HTML wrapper.
    StringSelection selection = new StringSelection(copyText);
    systemClip.setContents(selection,this);
  }

  /**
   * Cutting only copies; the button keeps its text, and isCutable reports false.
   */
  public void cutObject() {
    copyObject();
  }

  public boolean isCutable() { return false; }

  public boolean isPasteable() { return false; }

  // ---------------------------------------------------------------------------
  // clipboard owner methods
  // ---------------------------------------------------------------------------
  /** @see java.awt.datatransfer.ClipboardOwner#lostOwnership(Clipboard, Transferable)
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents) {}

  // -----------------------------------------------------------------------------------
  // methods for updating
  // -----------------------------------------------------------------------------------
  public void updateUrl(String url) {
    this.url = url;
  }

}
