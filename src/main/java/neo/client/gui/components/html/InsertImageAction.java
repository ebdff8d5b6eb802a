package neo.client.gui.components.html;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import neo.client.gui.html.HTML;
import neo.client.gui.ioObjects.LightImage;

/**
 * Action for inserting an image
 */
public class InsertImageAction extends AbstractHTMLAction {

    // Needed attributes
    private JTextPane ePane;
    private CustomHTMLEditorKit eKit;
    private String url;
    private String refid;
    private String align;
    private String caption;
    private String alttext;
    private String version;
    private JFrame frame;
    private Loader loader;
    
	/**
	 * Creates an action for inserting an image copy
	 * @param	actionTitle The title of the action
	 * @param	icon The icon for the action
	 * @param	pane the EditorPane this action is concerned about
	 */
	public InsertImageAction(String actionTitle, Icon icon, 
		JTextPane pane, JFrame parent) {
		super(actionTitle, icon);
		setTextPane(pane);
		this.frame = parent;
	}
	
	/**
	 * Creates an action that inserts the given image at the drop location
	 */
	public InsertImageAction(LightImage image, JTextPane pane, 
		DropTargetDropEvent event, String initVersion, Loader imageLoader) {
		
		url = "";
		url = image.getURL();
		refid = Integer.toString(image.getId());

		caption = image.getTmpCatption();
		align = image.getTmpAlign();
		alttext = image.getTmpAlttext();
		version = initVersion;
		loader = imageLoader;
		
		setTextPane(pane);
        // get the pos
        int pos = pane.viewToModel(event.getLocation());
        // and set it
        pane.setCaretPosition(pos);
	}
	
	/**
	 * Inserts the given image.
	 * The constructor doesn't set the caret to the insertion point.
	 */
	public InsertImageAction(LightImage image, JTextPane pane,
		String initVersion, Loader imageLoader) {
		
		url = "";
		url = image.getURL();
		refid = Integer.toString(image.getId());

		caption = image.getTmpCatption();
		align = image.getTmpAlign();
		alttext = image.getTmpAlttext();
		version = initVersion;
		loader = imageLoader;
		
		setTextPane(pane);
	}
	
	/**
	 * Inserts an image at the caret. Only the toolbar constructor leaves url null, so only then is
	 * the user prompted. An entered URL is used for this call only, so later calls prompt
	 * again. A cancelled or empty prompt inserts nothing.
	 */
	protected void handleAction(ActionEvent e) {	
		String src = url;
		if (src == null)
			src = inputURL("Please enter image URL:", 
				null);
		if (src == null) return;
		
		boolean setVersion = true;
		
        // The versioned URL from the loader replaces url only when a loader, a reference id and a
        // version are all present.
        if (loader != null && refid != null && version != null) {
	        try { // on failure the current URL is kept and no version is set
	        	src = loader.getImageUrl(refid, version);
	        } catch(Exception ex) {
	        	setVersion = false;
	        }
        }        
		try {
			
				// The image is a single space whose NameAttribute is the IMAGE tag, so it takes
				// one character offset in the document.
				MutableAttributeSet attr = new SimpleAttributeSet();
	            attr.addAttribute(StyleConstants.NameAttribute, HTML.IMAGE);
                attr.addAttribute(HTML.Attribute.SRC, src);
                if(refid != null)
                	attr.addAttribute(HTML.REFID, refid);
                // Attributes that are null, empty or only whitespace are left out rather than
                // written empty.
                if ((align != null) && 
                	(!align.trim().equalsIgnoreCase("")))
            		attr.addAttribute(HTML.Attribute.ALIGN, align);
                if ((caption != null) && 
                	(!caption.trim().equalsIgnoreCase("")))
            		attr.addAttribute(HTML.CAPTION, caption);
                if ((alttext != null) && 
                	(!alttext.trim().equalsIgnoreCase("")))
            		attr.addAttribute(HTML.ALTTEXT, alttext);
            	// VERSION is omitted when the loader lookup failed, so the kept URL is never
            	// labelled with a version it was not resolved for.
            	if (setVersion && (version != null) && 
            		(!version.trim().equalsIgnoreCase("")))
           			attr.addAttribute(HTML.Attribute.VERSION, version);
		
                // For the drop constructor the caret was already moved to the drop point.
                int p = ePane.getCaretPosition();
				MutableHTMLDocument m_doc;
	            // The pane must hold a MutableHTMLDocument; a failed cast lands in the catch below
	            // and nothing is inserted.
	            m_doc = (MutableHTMLDocument)ePane.getDocument();
                m_doc.insertString(p, " ", attr);
		} 
		catch(Exception ex  ) {
			ex.printStackTrace();
		}
	}

    /**
     * Shows a modal URL prompt. Returns null when the dialog is closed without confirming or the
     * text is empty, otherwise the entered string.
     */
    protected String inputURL(String prompt, String initialValue) {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.add(new JLabel(prompt));
		p.add(Box.createHorizontalGlue());
		
		JButton bt = new JButton("Local File");
		// Clicking the button does not take keyboard focus from the input field.
		bt.setRequestFocusEnabled(false);		
		p.add(bt);
		
		final JOptionPane op = new JOptionPane(p, JOptionPane.PLAIN_MESSAGE,
			JOptionPane.OK_CANCEL_OPTION);
		op.setWantsInput(true);
		if (initialValue != null)
			op.setInitialSelectionValue(initialValue);
		// The chosen local file's file: URL becomes the option pane's initial selection value; the
		// dialog still has to be confirmed.
		ActionListener lst = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				if (
					chooser.showOpenDialog(InsertImageAction.this.frame) != 
						JFileChooser.APPROVE_OPTION
				)
					return;
				File f = chooser.getSelectedFile();
				try {
					String str = f.toURL().toString();
					op.setInitialSelectionValue(str);
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		bt.addActionListener(lst);
		
		JDialog dlg = op.createDialog(frame, "");
		// show() blocks until the modal dialog closes, so the input value is read only after the
		// user is done.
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
	 * The kit cast requires the pane to use a CustomHTMLEditorKit; a null pane leaves the kit
	 * unchanged.
	 */
	public void setTextPane(JTextPane pane) {
		ePane = pane;
		if (pane != null)
			eKit = (CustomHTMLEditorKit)ePane.getEditorKit();
	}

	protected String getDescription() {
		return getClass().toString(); 
	}

}
