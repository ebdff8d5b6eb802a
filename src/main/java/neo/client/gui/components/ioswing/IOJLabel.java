/*
 * Label whose setText turns null into an empty string and unescapes ampersands. Its font size and
 * style can be changed by the name constants below, and each change keeps the other attribute of
 * the current font.
 */
package neo.client.gui.components.ioswing;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

import neo.util.StringUtil;

/**
 * A label that replaces "&amp;amp;" in its text and allows setting
 * the font size and style by name
 */

public class IOJLabel
    extends JLabel
{
  /**
   * Names are compared with equals, so they are case-sensitive, and a size name passed as a style,
   * or the reverse, is rejected.
   */
  public static final String X_LARGE = "x-large";
  public static final String LARGE   = "large";
  public static final String MEDIUM  = "medium";
  public static final String NORMAL  = "normal";
  public static final String SMALL   = "small";
  public static final String PLAIN   = "plain";
  public static final String BOLD    = "bold";
  public static final String ITALIC  = "italic";
  public static final String BOLDnITALIC = "bold/italic";
 
  // =====================================================================================
  // constructors
  // =====================================================================================
  public IOJLabel() { super(); initialize(); }
  public IOJLabel(Icon image) { super(image); initialize(); }
  public IOJLabel(Icon image, int horizontalAlignment) { super(image,horizontalAlignment); initialize(); }
  public IOJLabel(String text) { super(); setText(text); initialize(); }
  public IOJLabel(String text, Icon icon,int horizontalAlignment) { super(icon,horizontalAlignment); setText(text); initialize(); }
  /**
   * The superclass gets empty text and the real text is set afterwards, so it passes through the
   * override below.
   */
  public IOJLabel(String text, int horizontalAlignment) { super("",horizontalAlignment); setText(text); initialize(); }

  /**
   * Null becomes an empty string, and each "&amp;" is replaced by "&".
   */
  public void setText(String text) {
    if(text == null) text = "";
    text = StringUtil.replaceString(text,"&amp;","&");
    super.setText(text);
  }

  public void setFontSize(String size) {
    Font font = getFont();
    // Maps x-large to 16, large to 14, medium and normal to 12, and small to 10 points; any other
    // name throws IllegalArgumentException, and null throws NullPointerException from equals.
    int fontsize = 12;
    if(size.equals(X_LARGE)) {
      fontsize = 16;
    } else if(size.equals(LARGE)) {
      fontsize = 14;
    } else if(size.equals(MEDIUM)) {
      fontsize = 12;
    } else if(size.equals(SMALL)) {
      fontsize = 10;
    } else if(size.equals(NORMAL)) {
      fontsize = 12;
    } else {
      throw new IllegalArgumentException("Not valid parameter to setFontSize. Please use the static variables.");
    }
    setFont(font.deriveFont(font.getStyle(),(float)fontsize));
  }

  public void setFontStyle(String style) {
    Font font = getFont();
    int newStyle = Font.PLAIN;
    if(style.equals(PLAIN)) {
      newStyle = Font.PLAIN;
    } else if (style.equals(BOLD)) {
      newStyle = Font.BOLD;
    } else if (style.equals(ITALIC)) {
      newStyle = Font.ITALIC;
    } else if (style.equals(BOLDnITALIC)) {
      newStyle = Font.BOLD | Font.ITALIC;
    } else {
      throw new IllegalArgumentException("Not valid parameter to setFontStyle. Please use the static variables.");
    }
    // The size comes from getSize, an integer, so a fractional size such as 12.5 becomes 12 when
    // the style changes.
    setFont(font.deriveFont(newStyle,font.getSize()));
  }


  private void initialize() {}

}
