/*
 * Declares an editor kit's contract: markup and insert-type constant names, caret checking,
 * heading lookup, HTML font-size conversion, an action map and string parsing, plus the inherited
 * IOXMLTags constants.
 */
package neo.client.gui.components.editor;

import java.util.HashMap;

import neo.client.xml.IOXMLTags;

public interface IOEditorKitInterface extends IOXMLTags {

  //Markup type
  public static final String INLINEHTML = "inline-html";

  //Editing insert types
  public static final String INSERTPARAGRAPH = "insert-p";
  public static final String INSERTLINK = "insert-link";

  //Caret change and key input check

  public void checkCaret(boolean modified);
  public int findHeading();

  public int convertFontSizeToHTML(int fontSize);

  public HashMap getActionHash();
  public String parseString(String text);

}
