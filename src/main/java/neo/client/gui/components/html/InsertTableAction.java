/*
 * Lets the user build a table and places its HTML into the editor's document. handleAction
 * prepares and shows a TableMaker, which receives this action when it is constructed. insertTable
 * puts the given table HTML next to the caret's paragraph inside one compound edit: before the
 * paragraph when it is empty, and after it otherwise. setTextPane must have set both the pane and
 * its CustomHTMLEditorKit before insertTable runs.
 */
package neo.client.gui.components.html;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.text.Element;

import org.apache.log4j.Category;

/**
 * This is the action for creating a table
 */
public class InsertTableAction extends AbstractHTMLAction {

  //Log4j logging facility
  private static Category logger = Category.getInstance(
                                     InsertTableAction.class);

  private JTextPane ePane;
  private CustomHTMLEditorKit eKit;
  private JFrame f;
  private Component invoker;
  private TableMaker tM;

  /**
   * Constructor
   */
  public InsertTableAction(String actionName, Icon icon, JTextPane pane,
                           JFrame frame, Component invoker) {
    super(actionName, icon);
    setTextPane(pane);
    this.invoker = invoker;
    f = frame;
    // One TableMaker is built here with the frame, this action and the invoker; handleAction
    // reuses it on every call, and dispose releases it.
    tM = new TableMaker(f, (this), invoker);
  }

  public void dispose() {
    tM.dispose();
  }

  public void cleanUp() {}

  /**
   * Perform the action
   */
  public void handleAction(ActionEvent e) {
    tM.init();
    tM.setVisible(true);
    tM.getTableHTML();

  }

  /**
   * Inserts the given table html next to the current paragraph
   */
  protected void insertTable(String tableHtml) {


    ((HTMLEditor) ePane).startCompoundEdit();

    // The character run at the caret feeds ElementAnalysis for the empty-content test, and its
    // grandparent is checked for a td or th cell.
    Element el = (eKit.getCharacterAttributeRun());
    ElementAnalysis elAn = new ElementAnalysis(el, ePane);

    MutableHTMLDocument m_doc = (MutableHTMLDocument) ePane.getDocument();
    Element ep = m_doc.getParagraphElement(ePane.getSelectionStart());
    // This is null when the paragraph has no following sibling, and only then may a new paragraph
    // be started first.
    Element siblingAfter = Utils.getSiblingAfter(ep);

    ePane.grabFocus();
    ePane.setCaretPosition(ePane.getCaretPosition());

    if (siblingAfter == null) {

      // start a new paragraph unless the content is empty or inside a table cell
      if (!elAn.isContEmpty() &&
          (!(el.getParentElement().getParentElement().getName().equalsIgnoreCase(
              "td")) &&
           !(el.getParentElement().getParentElement().getName().
             equalsIgnoreCase("th"))))
        new EnterAction("", ePane, eKit).actionPerformed(null);
    } else if (logger.isDebugEnabled()) {
      logger.debug("Should not come here. Check for errors");
    }

    if (siblingAfter==null && !elAn.isHigherLevel()) {}

    try {

      // An empty paragraph spans only its newline, for example offsets 10 to 11, so the table goes
      // before it; a paragraph "abc" at 10 to 14 gets the table after it.
      if (ep.getEndOffset() - ep.getStartOffset() <= 1) {

        m_doc.insertBeforeStart(ep, tableHtml);
      }

      else m_doc.insertAfterEnd(ep, tableHtml);

    } catch (Exception ex) {

      // A failed insert is printed, and the compound edit is still ended below.
      ex.printStackTrace();
    }

    ((HTMLEditor) ePane).endCompoundEdit();
  }

  /**
   * Set the text-pane and the html-kit
   */
  public void setTextPane(JTextPane pane) {
    ePane = pane;
    if (pane != null) {
      // The cast requires the pane to use a CustomHTMLEditorKit; a null pane leaves eKit as it
      // was.
      eKit = (CustomHTMLEditorKit) ePane.getEditorKit();
    }
  }

  public String getDescription() {
    return this.getClass().toString();
  }

  protected void setInvoker(Component comp) {
    invoker = comp;
  }

}
