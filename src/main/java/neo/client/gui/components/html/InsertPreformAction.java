/*
 * Inserts a placeholder preform element at the caret and immediately opens its edit dialog. Each
 * invocation increments a per-instance counter and uses it as the element's ID, so one action
 * instance issues IDs 1001, 1002 and so on. If insertion or the dialog throws, the character
 * before the caret is deleted and that ID's entry is removed from the editor's preform map.
 */
package neo.client.gui.components.html;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.html.HTML;

/**
 * Action for inserting a preform element at the current position
 */
public class InsertPreformAction extends AbstractHTMLAction {
    
    private static final ResourceBundle bundle =
        ECSResourceBundle.getECSBundle("XHTMLBundle");

	private JTextPane ePane;
	private CustomHTMLEditorKit eKit;
	
	private static final String PREFORM = 
		"<preform class=\"preform\" rows=\"5\" cols=\"50\"></preform>";
	private static final String PARAGRAPH = "<p></p>";
	/**
	 * The counter is incremented before each use, so the first inserted element gets ID "1001".
	 */
	private int count = 1000;
	private JFrame parentFrame;
		
	/**
	 * Creates an action for inserting a preform element and opening
	 * its edit dialog
	 */	
	public InsertPreformAction(String actionTitle, Icon icon,
		JTextPane pane, JFrame parent) {
	    super(actionTitle);
		setTextPane(pane);
		parentFrame = parent;
	}
	
	public void handleAction(ActionEvent e) {
		count++;
		try {
			 MutableAttributeSet attr = new SimpleAttributeSet();            
            attr.addAttribute(StyleConstants.NameAttribute, 	                    
                    HTML.PREFORM);
            attr.addAttribute(HTML.Attribute.ID, ""+count);
            int p = ePane.getCaretPosition();
            
            MutableHTMLDocument m_doc = (MutableHTMLDocument) ePane.getDocument();           
                // A single space carries the PREFORM name attribute and the ID. The kit's current
                // character run is then handed to EditPreform, which is run directly with the
                // triggering event.
                m_doc.insertString(p, " ", attr);
			Element el = eKit.getCharacterAttributeRun();
			new EditPreform(bundle.getString("preformdialog.title"), (HTMLEditor)ePane, el, parentFrame).actionPerformed(e);

		} catch (Exception ex) {
			// On failure, the one character before the caret is removed to take back the inserted
			// space, and the map entry keyed by the current count is dropped.
			ePane.select(ePane.getCaretPosition()-1,ePane.getCaretPosition());
			ePane.replaceSelection("");			
			((HTMLEditor)ePane).getPreformMap().remove(new Integer(count));
		}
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
