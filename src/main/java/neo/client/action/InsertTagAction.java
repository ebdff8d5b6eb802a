package neo.client.action;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import neo.client.gui.MainFrame;
import neo.client.gui.components.editor.IOHTMLEditor;
import neo.client.gui.components.html.HTMLEditor;
import neo.client.gui.components.html.InsertXMLTag;

/**
 * This action inserts a given tag at the given position immediately after the position of the insertpoint.
 * 
 */
public class InsertTagAction extends AbstractECSAction {

    private String startTag;

    private String endTag;

    private boolean wrapAround;

    private boolean two;

    private Component focusOwner;

    private String tagName;

    private boolean activeted;

    /**
     * Initialize the tag to insert to focus component.
     * 
     * @param tagName, the tagname without tagdelimetes.
     * @param two, true if the tag is a two p arted tag. False a single tag <tag/>
     * @param wrapAround true if the selected area is encompassed by the tag else the tag is inserted after the caretposition.
     */
    public InsertTagAction(String tagName, boolean two, boolean wrapAround, boolean newLine) {
        super();

        initialize(tagName, two, wrapAround, newLine, true);
    }
    
    public InsertTagAction(boolean activate) {
        super();

        initialize("", false, false, false, activate);
    }

    private void initialize(String tagName, boolean two, boolean wrapAround, boolean newLine, boolean active) {
        // two must be assigned before createTags(), which reads the field.
        this.tagName = tagName;
        this.two = two;
        this.wrapAround = wrapAround;
        activeted = active;
        focusOwner = null;
        createTags(tagName, newLine);
    }

    /**
     * @see neo.client.action.AbstractECSAction#actionPerformed(java.awt.event.ActionEvent)
     */
    protected void handleAction(ActionEvent e) {
        // Set by the constructors and setActiveProperties, and changed by setActive; while it is
        // false the action does nothing.
        if (activeted) {

            focusOwner = SwingUtilities.findFocusOwner(MainFrame.getInstance());

            if (focusOwner != null) {
                if (focusOwner instanceof IOHTMLEditor) {

                    JTextPane textPane = (JTextPane) focusOwner;

                    int start = textPane.getSelectionStart();
                    int end = textPane.getSelectionEnd();

                    if (two) {
                        if (wrapAround) {
                            try {
                                String a = textPane.getDocument().getText(start, end - start);
                                // Selection "abc" at 5..8 with tag "b" becomes "<b>abc</b>", and
                                // range 5..15 is selected again.
                                a = startTag + a + endTag;
                                textPane.replaceSelection(a);
                                setSelectedText(textPane, start, start + a.length());
                            } catch (Exception ex) {
                                // ignore
                            }

                        } else {
                            try {
                                String a = startTag + endTag;
                                // Inserted at the selection end, which is the caret when nothing
                                // is selected; the selection is left as it was.
                                textPane.getDocument().insertString(end, a, null);
                            } catch (Exception ex) {
                                // ignore
                            }
                        }
                    } else {
                        try {
                            // A single tag uses only endTag; startTag is not set for it.
                            String a = endTag;
                            textPane.getDocument().insertString(end, a, null);
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                } else if (focusOwner instanceof HTMLEditor) {
                    // Only tagName is passed here; two, wrapAround and newLine have no effect for
                    // this editor.
                    InsertXMLTag action = new InsertXMLTag("", null, (HTMLEditor) focusOwner, MainFrame.getInstance(), tagName);
                    action.setTagToInsert(tagName);
                    action.actionPerformed(null);

                }

            }

        }

    }

    /**
     * @see neo.client.action.AbstractECSAction#getDescription()
     */
    protected String getDescription() {
        return this.getClass().getName();
    }

    /**
     * With tag "b": two gives "<b>" and "</b>"; otherwise "<b/>". newLine appends "\n" to endTag
     * only.
     */
    private void createTags(String tagname, boolean newLine) {
        if (two) {
            startTag = "<" + tagname + ">";
            endTag = "</" + tagname + ">";
        } else {
            endTag = "<" + tagname + "/>";
        }
        
        if(newLine){
            endTag = endTag + "\n";
        }

    }

    /**
     * Also makes the action active.
     */
    public void setActiveProperties(String tagName, boolean two, boolean wrapAround, boolean newLine) {
        initialize(tagName, two, wrapAround, newLine, true);
    }

    public void setActive(boolean activ) {
        activeted = activ;
    }

    private void setSelectedText(JTextPane jTextPane, int start, int end) {
        jTextPane.setSelectionStart(start);
        jTextPane.setSelectionEnd(end);
    }

}
