/*
 * Adds an empty table row next to the row that holds a given cell, before or after it depending on
 * the constructor flag. The new row gets as many cells as the existing row has child elements,
 * each cell an empty paragraph in a td.
 */
package neo.client.gui.components.html;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.Element;

/**
 * Action for inserting a table row before or after the current row
 */
public class InsertRowAction extends AbstractHTMLAction {

	private CustomHTMLEditorKit eKit;
	private JTextPane ePane;
	private boolean before;
	private Element cell;
	private static final String CELL = "<td><p></p></td>";
		
	/**
	 * Creates an action for inserting a row next to the row of the given cell
	 */	
	public InsertRowAction(String actionName,  Icon icon, boolean beforeThisRow,
		JTextPane pane, Element td) {
		super(actionName, icon);
		setTextPane(pane);
		cell = td;
		before = beforeThisRow;
	}
	
	public void handleAction(ActionEvent e) {
		MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
		Element row = cell.getParentElement();
		
		// Insertion failures are not rethrown; the look and feel's error feedback is given on the
		// pane instead.
		if (before) {
			try {
				doc.insertBeforeStart(row, generateHTML(row));
			} catch (Exception ex) {
				UIManager.getLookAndFeel().provideErrorFeedback(ePane);
			}
		
		} else {
			try {
				doc.insertAfterEnd(row, generateHTML(row));
			} catch (Exception ex) {
				UIManager.getLookAndFeel().provideErrorFeedback(ePane);
			}
		}
	}
	
	/**
	 * The method emits one CELL per child of the row; a row of three cells yields "<tr>", three
	 * "<td><p></p></td>", then "</tr>". Header cells in the source row also become td.
	 */
	private String generateHTML(Element row) {
		String html = "";
		for (int i=0; i<row.getElementCount(); i++) {
			html += CELL;
		}		
		html = "<tr>" + html + "</tr>";
		return html;
	}

	public void setTextPane(JTextPane pane) {
		ePane = pane;
		if (pane != null)
			eKit = (CustomHTMLEditorKit)ePane.getEditorKit();
	}

	public String getDescription() {
		 return getClass().toString(); 
	}

}
