/*
 * Inserts a <br/> line break at the caret when no text is selected. Inside content, a list item
 * gets the break at its end, and any other parent uses the kit's insert action. Outside content,
 * the break goes after the character run element. In both insertDocument paths the caret then
 * moves forward by one.
 */
package neo.client.gui.components.html;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.text.Element;

import neo.client.gui.html.HTML;
import neo.client.gui.html.HTMLEditorKit;

public class ShiftEnterAction extends AbstractHTMLAction {

 private JTextPane ePane;
 private CustomHTMLEditorKit eKit;

 public ShiftEnterAction(String actionName, JTextPane pane) {
  super(actionName);
  setTextPane(pane);
 }

 public void handleAction(ActionEvent e) {

  Element el = eKit.getCharacterAttributeRun();
  // The nearest significant ancestor lets insertBreakInContent decide whether the caret is inside
  // an li.
  Element sign = Utils.getFirstSignificantParent(el);
  ElementAnalysis elAn = new ElementAnalysis(el, ePane);

  if (ePane.getSelectionStart()==ePane.getSelectionEnd()) {

   if (elAn.isContent()) insertBreakInContent(sign);

   else {

    MutableHTMLDocument doc = (MutableHTMLDocument)ePane.getDocument();

                try {

                    doc.insertAfterEnd(el,"<br/>");
		    // Moves the caret past the newly inserted break.
		    ePane.setCaretPosition(ePane.getCaretPosition()+1);

                } catch (Exception ex) {
		 ex.printStackTrace();
		}
   }
  }
 }

 private void insertBreakInContent(Element sign) {

  // In a list item the break is appended at the item's end rather than at the caret.
  if (sign.getName().equalsIgnoreCase("li")) {

  MutableHTMLDocument doc = (MutableHTMLDocument)ePane.getDocument();
  try {
    doc.insertBeforeEnd(sign,"<br/>");
    ePane.setCaretPosition(ePane.getCaretPosition()+1);
   }
  catch(Exception ex) {
   ex.printStackTrace();
  }
  }

  else {

   // For other content, the kit's InsertHTMLTextAction inserts BR with P as the expected parent.
   Action insbr=new HTMLEditorKit.InsertHTMLTextAction(
    "insert-break", "<br/>", HTML.Tag.P, HTML.Tag.BR);

   insbr.actionPerformed(
    new ActionEvent(this, 0, "insert-break"));
   }
 }

  public void setTextPane(JTextPane pane) {
  ePane = pane;
  if (pane != null) {
    // The cast requires the pane's editor kit to be a CustomHTMLEditorKit.
    eKit = (CustomHTMLEditorKit) ePane.getEditorKit();
   }
  }

  public String getDescription() {
    return this.getClass().toString();
  }
}
