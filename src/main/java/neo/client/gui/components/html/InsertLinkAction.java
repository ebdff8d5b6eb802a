/*
 * Inserts or applies an HTML anchor in an HTMLEditor pane. The anchor comes either from a
 * LinkDialog that asks for URL, link text and target, or from a dropped LightLink. The toolbar
 * constructors leave the drop flag false, so handleAction shows the dialog. The drop constructor
 * supplies the URL and text instead. When an attribute set is given, no dialog opens and only that
 * set receives the HREF. The pane must be an HTMLEditor whose document is a MutableHTMLDocument
 * and whose kit is a CustomHTMLEditorKit, since each is cast without checks.
 */
package neo.client.gui.components.html;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.html.HTML;
import neo.client.gui.ioObjects.LightLink;
import neo.client.gui.util.StringUtil;

/**
 * Action for inserting a link 
 */
public class InsertLinkAction extends AbstractHTMLAction {

    private static final ResourceBundle bundle = 
    	ECSResourceBundle.getECSBundle("XHTMLBundle");

	private JTextPane ePane;
	private CustomHTMLEditorKit eKit;
	private JFrame frame;
	/**
	 * Set only by the drop constructor; lLink then supplies the URL and link text and no dialog is
	 * shown.
	 */
	private boolean isDropaction = false;
	private LightLink lLink;
	/**
	 * When non-null, handleAction records the HREF in this set and leaves the document's text and
	 * attributes untouched.
	 */
	private MutableAttributeSet set;

	/**
	 * Creates an action for inserting links
	 * @param	name The title of the action
	 * @param	pane the EditorPane this action is concerned about
	 */
	public InsertLinkAction(String name, Icon icon, JTextPane pane, JFrame parent) {
		this(name, icon, pane, parent, null);
	}
	
	/**
	 * Creates an action that sets the link on the given attribute set
	 * instead of the document, if one is given
	 */
	public InsertLinkAction(String name, Icon icon, 
								JTextPane pane, JFrame parent, MutableAttributeSet attributeSet) {
		super(name, icon);
		setTextPane(pane);
		this.frame = parent;
		this.set = attributeSet;
	}

	
	/**
	 * Constructor for a dropped link
	 * @param link
	 * @param pane
	 */
	public InsertLinkAction(LightLink link, JTextPane pane) {
		setTextPane(pane);
		isDropaction = true;
		lLink = link;
	}
	
	/**
	 * All work runs inside one compound edit on the HTMLEditor; every return path, including a
	 * cancelled dialog, ends that edit first.
	 */
	public void handleAction(ActionEvent e) {
		((HTMLEditor) ePane).startCompoundEdit();
		String input = ""; 
		String lText = ""; 
		String target = "";
		if (isDropaction == false) {
			if(set == null){			
				// A selection counts only if it is non-empty and not just whitespace; selecting "
				// " opens the dialog with empty link text rather than the selection.
				if (!((ePane.getSelectionEnd() == ePane.getSelectionStart()) 
						|| ePane.getSelectedText().trim().equalsIgnoreCase(""))) {
					
					LinkDialog dialog  = new LinkDialog("", ePane.getSelectedText(), "", true, frame, 
								bundle.getString("linkdialog.title"));
					if (dialog.isCanceled()) {
						((HTMLEditor) ePane).endCompoundEdit();
						return;
					}
					input = dialog.getLink(); 
					lText = dialog.getLinkText();
					target = dialog.getTarget();
				} else {
					LinkDialog dialog  = new LinkDialog("", "", "", true, frame,
								bundle.getString("linkdialog.title"));
					if (dialog.isCanceled()) {
						((HTMLEditor) ePane).endCompoundEdit();
						return;
					}
					input = dialog.getLink(); 
					lText = dialog.getLinkText();
					target = dialog.getTarget();
				}
			}
		} else {
		  // On the drop path the target stays empty, so no TARGET attribute is added below.
		  input = lLink.getUrl();
		}
		// Failures below are reported to the user; the compound edit is still ended after the catch.
		try {
			MutableHTMLDocument m_doc = (MutableHTMLDocument)ePane.getDocument();
			if(isDropaction){
			}
			// The anchor's own attributes (HREF plus an optional TARGET) are nested under the A
			// tag key, so they are applied as one character attribute.
			MutableAttributeSet att = new SimpleAttributeSet();
			att.addAttribute(HTML.Attribute.HREF, input); 
			if(!StringUtil.isEmpty(target)){
				att.addAttribute(HTML.Attribute.TARGET, target);				
			}
			MutableAttributeSet attr = new SimpleAttributeSet();
			attr.addAttribute(HTML.Tag.A, att);
			String linkText = "";
			int pos = ePane.getSelectionStart();
			if(isDropaction){
				 linkText = lLink.getLinkText();
				 // A dropped link without text gets the quoted word "link", so the anchor still
				 // has visible text to carry the attribute.
				 if(linkText == null || linkText.equalsIgnoreCase("")){
				 	linkText = "\"link\"";
				 }
			} else {
				linkText = lText;
			}
			// The selection is replaced by the link text and then reselected, so the attributes
			// below cover exactly the new text; e.g. at offset 10 with text "home" the range is 10
			// to 14.
			if(isDropaction || (set == null)){
				// conditionally delete selection
				ePane.replaceSelection(linkText);
				// select inserted text        
				ePane.select(pos, pos + linkText.length());						
			}
					// Attribute-set mode stops here: only the HREF is copied into the set.
					if(set != null){
					  set.addAttribute(HTML.Attribute.HREF, input);
					  ((HTMLEditor) ePane).endCompoundEdit();
					  return;
					}
			m_doc.setCharacterAttributes(ePane.getSelectionStart(),
											 ePane.getSelectionEnd() - ePane.getSelectionStart(),
											 attr, false);
				  m_doc.setCharacterAttributes(ePane.getSelectionStart(),
								 ePane.getSelectionEnd() - ePane.getSelectionStart(),
								 attr, false);
					// After the anchor, a space wrapped in the temporary root element is inserted
					// at the selection end inside the current paragraph, and the caret moves to
					// the end of the selection.
					Element el = m_doc.getParagraphElement(ePane.getSelectionStart());
					m_doc.insertHTML(el,ePane.getSelectionEnd(), "<tmproot> </tmproot>", false);
            		ePane.setCaretPosition(ePane.getSelectionEnd());
					ePane.requestFocus();
						
		} 
		catch(Exception ex  ) {
			// Any failure is printed and shown to the user in an error dialog; control then falls
			// through so the compound edit is still ended.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(frame, ex.toString(),
					bundle.getString("linkdialog.title"), JOptionPane.ERROR_MESSAGE);
		}
		((HTMLEditor) ePane).endCompoundEdit();
	}

	
	/**
	 * Shows an OK/Cancel prompt with a text field. It returns null when the dialog closes without
	 * a value or the entered text is empty, otherwise the typed string.
	 */
	protected String inputURL(String prompt, String initialLinkValue, String linkText) {		
		
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.add(new JLabel(prompt));
		p.add(Box.createHorizontalGlue());
		final JOptionPane op = new JOptionPane(p, JOptionPane.PLAIN_MESSAGE,
			JOptionPane.OK_CANCEL_OPTION);
	
		op.setWantsInput(true);
		if (initialLinkValue != null)
			op.setInitialSelectionValue(initialLinkValue);		
		
		JDialog dlg = op.createDialog(frame, "Example Workbench");
		dlg.show();		
		dlg.dispose();
		Object value = op.getInputValue();

		if (value == JOptionPane.UNINITIALIZED_VALUE)
			return null;
		String str = (String)value;
		if (str != null && str.length() == 0)
			str = null;
		return str;		
	}

	/**
	 * The kit is cached only for a non-null pane, and the cast fails if the pane's kit is not a
	 * CustomHTMLEditorKit.
	 */
	public void setTextPane(JTextPane pane) {
		ePane = pane;
		if (pane != null)
			eKit = (CustomHTMLEditorKit)ePane.getEditorKit();
	}

	public String getDescription() {
		return getClass().toString(); 
	}

}
