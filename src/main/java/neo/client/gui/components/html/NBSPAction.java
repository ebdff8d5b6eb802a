/*
 * Inserts a non-breaking space at the caret, using the caret's character attributes, but only when
 * no text is selected.
 */
package neo.client.gui.components.html;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextPane;

import neo.util.xml.EntityConverter;

/**
 * Action for inserting a non braking space at the current caret position
 *
 */
public class NBSPAction extends AbstractHTMLAction {
  private JTextPane ePane;
	private Map charMap = new HashMap();

  public NBSPAction(String actionName, JTextPane pane) {
    super(actionName);
		// The converter below gets the entity name nbsp with code 160, which is the non-breaking
		// space character.
		charMap.put("nbsp", "160");
    setTextPane(pane);
  }

  public void handleAction(ActionEvent e) {

		// When text is selected, nothing is inserted.
		if(ePane.getSelectionStart()==ePane.getSelectionEnd()) {

			MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
			// Any failure during the insert is ignored without notice.
			try {
				String ins="&nbsp;";

				ins = EntityConverter.convertEntities(ins, charMap);
				ePane.getCharacterAttributes();
				doc.insertString(ePane.getCaretPosition(), ins,
				ePane.getCharacterAttributes());
			}
			catch(Exception ex) {
				//nothing
			}
		}
  }

  /**
   * Set the text-pane
   */
  public void setTextPane(JTextPane pane) {
    ePane = pane;
  }

  public String getDescription() {
    return this.getClass().toString();
  }

}
