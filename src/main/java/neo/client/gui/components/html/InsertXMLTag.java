package neo.client.gui.components.html;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JTextPane;

import org.apache.log4j.Category;

/**
 * Action that inserts a configured XML tag into the editor.
 */
public class InsertXMLTag extends AbstractHTMLAction {

  //Log4j logging facility
  private static Category logger = Category.getInstance(
                                     InsertXMLTag.class);

  private JFrame frame;
  private JTextPane ePane;
  private CustomHTMLEditorKit eKit;
  private String xmlTag;

  /**
   * handleAction casts the pane to HTMLEditor, so the pane passed here must be one.
   */
  public InsertXMLTag(String name, Icon icon, JTextPane pane, JFrame parent, String tagName) {
    super(name, icon);
    this.frame = parent;
    setTextPane(pane);
    xmlTag = tagName;

  }

  /**
   * inserts the xml-tag
   * @param e the event causing the action
   */
  public void handleAction(ActionEvent e) {
    ((HTMLEditor)ePane).getXMLTagHelper().insertXmlTag((HTMLEditor)ePane, xmlTag);
  }

  public String getDescription() {
    return this.getClass().toString();
  }


  /**
   * Sets the textpane to work on.
   *
   * @param pane - the pane
   */
  public void setTextPane(JTextPane pane) {
    ePane = pane;
    if (pane != null) {

      // Throws ClassCastException unless the pane uses a CustomHTMLEditorKit.
      eKit = (CustomHTMLEditorKit) ePane.getEditorKit();
    }
  }

  /**
   * Sets the tag to be inserted into the document
   *
   * @param tagName - the tag
   */
  public void setTagToInsert(String tagName) {
    // The new tag is used from the next handleAction on.
    xmlTag = tagName;
  }

}
