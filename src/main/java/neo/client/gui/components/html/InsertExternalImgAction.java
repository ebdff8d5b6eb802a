/*
 * Asks the user for an external image URL and inserts an img element at the caret of the attached
 * text pane. handleAction calls urlDialog, which returns null on cancel or empty input. It then
 * inserts a single space carrying the IMG tag and the SRC attribute into the MutableHTMLDocument,
 * so the image takes up one character of the model.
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
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.html.HTML;

public class InsertExternalImgAction extends AbstractHTMLAction {

    /**
     * Pane that receives insertions; setTextPane also caches its editor kit in eKit.
     */
    private javax.swing.JTextPane ePane;
    private CustomHTMLEditorKit eKit;

    private String url;
    private String align;
    private String caption;
    private String alttext;
    private JFrame frame;
    private ResourceBundle bundle;

    public InsertExternalImgAction(String actionTitle,
                                   Icon icon,
                                   JTextPane pane, JFrame parent
    ) {
        super(actionTitle, icon);
        setTextPane(pane);
        frame = parent;
        bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");
    }

    protected void handleAction(java.awt.event.ActionEvent e) {
        url = urlDialog();
        if (url == null) return; // if user presses cancel
        try {
            MutableAttributeSet attr = new SimpleAttributeSet();
            attr.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMG);
            attr.addAttribute(HTML.Attribute.SRC, url);
            int p = ePane.getCaretPosition();
            MutableHTMLDocument m_doc = (MutableHTMLDocument) ePane.getDocument();
            // The space is the content the img attributes attach to; insert failures such as
            // BadLocationException are only printed.
            m_doc.insertString(p, " ", attr);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the typed URL, or null when anything other than OK closed the dialog, no input was
     * set, or the input was empty. getValue returns the chosen option object itself, so an
     * identity comparison with options[0] detects OK.
     */
    protected String urlDialog() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.add(new JLabel(bundle.getString("externalimage.dialog.message")));
        p.add(Box.createHorizontalGlue());
        Object[] options = {bundle.getString("dialog.ok"),
                            bundle.getString("dialog.cancel")};

        JOptionPane op = new JOptionPane(p, JOptionPane.PLAIN_MESSAGE,
                                         JOptionPane.OK_CANCEL_OPTION);
        op.setWantsInput(true);
        op.setOptions(options);
        JDialog dlg = op.createDialog(frame, bundle.getString("externalimage.dialog.title"));
        dlg.setVisible(true);
        dlg.dispose();
        if (op.getValue() != options[0]) {
            return null;
        }
        Object value = op.getInputValue();
        if (value == JOptionPane.UNINITIALIZED_VALUE) {
            return null;
        }
        String str = (String) value;
        if (str != null && str.length() == 0) {
            str = null;
        }
        return str;
    }

    public void setTextPane(JTextPane pane) {
        ePane = pane;
        if (pane != null) {
            // Throws ClassCastException if the pane's kit is not a CustomHTMLEditorKit.
            eKit = (CustomHTMLEditorKit) ePane.getEditorKit();

        }
    }

    protected String getDescription() {
        return getClass().toString();
    }
}
