package neo.client.gui.components.editor;

import java.util.EventObject;

/**
 * This is the event that gets triggered when the document 
 * style is changed on the user's document.
 */
public class DocumentStyleEvent extends EventObject{

  /**
   * All values are fixed at construction; the event has no setters, so it is a snapshot of the
   * caret position's style.
   */
  private boolean bold, italic;
  private int fontSize;
  private boolean heading;
  /**
   * Passed through as given; this class does not tie it to the heading flag.
   */
  private int headingLevel;

  /**
   * Creates a <code>DocumentStyleEvent</code>.
   * @param source The event source.
   * @param bold <code>true</code> if the caret's position has a set bold attribute, else <code>false</code>.
   * @param italic <code>true</code> if the caret's position has a set italic attribute, else <code>false</code>.
   * @param fontsize The caret's font size attribute.
   * @param heading <code>true</code> if we have a heading at place, else <code>false</code>.
   * @param headingLevel The heading level.
   */
  public DocumentStyleEvent(Object source, boolean bold, boolean italic, int fontsize, boolean heading, int headingLevel){
    super(source);
    this.bold = bold;
    this.italic = italic;
    // Stored under the name fontSize and returned by getFontSize().
    this.fontSize = fontsize;
    this.heading = heading;
    this.headingLevel = headingLevel;
  }

  /**
   * Gets the bold style.
   * @return <code>true</code> if we have bold text at caret's position, else <code>false</code>
   */
  public boolean getBold(){
    return bold;
  }

  /**
   * Gets the italic style.
   * @return <code>true</code> if we have italic text at caret's position, else <code>false</code>
   */
  public boolean getItalic(){
    return italic;
  }

  /**
   * Gets the font size style.
   * @return The font size.
   */
  public int getFontSize(){
    return fontSize;
  }

  /**
   * Gets the heading style.
   * @return <code>true</code> if we have a heading at caret's position, else <code>false</code>
   */
  public boolean getHeading(){
    return heading;
  }

  /**
   * Gets the heading level style.
   * @return The heading level.
   */
  public int getHeadingLevel(){
    return headingLevel;
  }
}
