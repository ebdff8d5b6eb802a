package neo.client.gui.components.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

import neo.client.gui.components.html.DocumentReplacedEvent;
import neo.client.gui.components.html.DocumentReplacedListener;
import neo.client.gui.components.html.HTMLEditorMenu;
import neo.client.gui.components.html.Utils;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.GUIManagerImpl;

import org.apache.log4j.Category;

/**
 * This is the basic java editor.
 *
 */
public class BasicEditor extends AbstractFieldEditor implements DocumentListener, DocumentReplacedListener {

    /**
     * Debug output from getText goes through this category.
     */
    private static Category logger = Category.getInstance(BasicEditor.class);

    private IOHTMLEditor editor;
    private InputListener inputL;

    private InputEvent ie;

    //inheritance fields
    private boolean inheritanceActive = false;

    //events
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Set through setScrollPane and read by createEditor for ScrollFix, so it must be set before
     * createEditor or a null scroll pane is passed.
     */
    private JScrollPane parentScroll;

    /**
     * Sets the text to display
     * @param text the text to display
     */
    public void setText(String text) {
        editor.setText(text);
    }

    /**
     * Gets the text component that backs this editor.
     * @return the text component
     */
    public JTextComponent getJTextComponent() {
        return editor;
    }

    public javax.swing.JComponent getJComponent() {
        return getJTextComponent();
    }


    /**
     * Gets the text from the editor
     * @return The text in the editor
     */
    public String getText() {

        String text = editor.getText();

        if (logger.isDebugEnabled()) {
            logger.debug("text to save in base: " + text);
        }

        return text;
    }

    /**
     * This method returns the length of the editor's document.
     *
     * @return the document length, or -1 if the editor has not been created
     */
    public int getLength() {

        // Before createEditor has run there is no document, so -1 stands for "no editor" rather
        // than a length.
        if (editor != null) {

            int length = editor.getDocument().getLength();

            // An empty inherited field has its inherited background applied again each time its
            // length is asked for.
            if (length == 0 && isInheritanceActive()) {
                //refresh the inherited look for an empty field
                setInheritanceActive(true);
            }

            return length;
        }

        return -1;
    }

    /**
     * Creates a editor that holds an HTML Editor
     * @return The panel with the editor in it.
     */
    public JPanel createEditor() {

        JPanel ret = new JPanel(new BorderLayout());

        editor = new IOHTMLEditor(getLockable(), getRelatedObjectController(), getField().getName(),
                                  getField().getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")),
                                  this);

        editor.setMinimumRows(getMinimumRows());

        editor.setBorder(BorderFactory.createCompoundBorder(
                             BorderFactory.createBevelBorder(
                                 BevelBorder.LOWERED),
                             new javax.swing.border.EmptyBorder(0, 3, 0, 3)));



        // A copy shares the original's document, so text typed in either shows in both. The
        // original must already have run createEditor, or getJTextComponent returns null here.
        if (isCopy()) {
            //It is assumed that the original is an editor that has already
            //been created
            BasicEditor original = (BasicEditor) getOriginal();
            // Only the root of the copy hierarchy listens to the shared document, so each edit
            // fires input events once and not once per copy.
            editor.setDocument(original.getJTextComponent().getDocument());
        } else {
            //We were not give a copy so we must be a root in the copy
            //heirarchy
            editor.getDocument().addDocumentListener(this);
        }



        ret.add(editor, BorderLayout.CENTER);

        new ScrollFix(parentScroll, this, editor);

        return ret;
    }

    public void cleanUp() {
        editor.cleanUp();
        // fireInputEvent needs this list, so document changes after cleanUp are not expected.
        // addInputListener builds a new list if needed.
        listenerList = null;
        // Cleared so that a later fireInputEvent builds a new event with the current key.
        ie = null;
    }

    /**
     * Sets if the editor can be edited by the user
     * @param editable true if the editor can be edited
     */
     public void setEditable(boolean editable) {
        //keep the current selection across the setEditable call
        int start = editor.getSelectionStart();
        // The selection is read before setEditable so the same range can be selected again
        // afterwards.
        int end   = editor.getSelectionEnd();

        editor.setEditable(editable);

        try {

            // A failed select is only logged, and setEditable still takes effect.
            editor.select(start, end);

         } catch (Exception e) {
            logger.warn("Could not select text start: "+start+" end: "+end);
         }
    }

    /**
     * Used to set the initial focus to this editor.
     * @param pos the caret position to set
     */
    public void setInitialFocus(int pos) {
        //correct the cursor
        editor.requestFocus();

        // Swing rejects a position outside the document, so pos must be between 0 and the document
        // length.
        editor.setCaretPosition(pos);
    }

    public void addInputListener(InputListener input) {
         // Create list if null
         if(listenerList == null) {
            // The list is null after cleanUp and is rebuilt here.
            listenerList = new EventListenerList();
         }

         //Register Listener
         listenerList.add(InputListener.class, input);
    }

    public void removeInputListener(InputListener input) {
        try {
            // Any exception, for example from a list cleared by cleanUp, is ignored, so removing a
            // listener never fails for the caller.
            listenerList.remove(InputListener.class, input);
        } catch (Exception ex) {
        }
    }

   //Document listeners
    public void insertUpdate(javax.swing.event.DocumentEvent e) {
        fireInputEvent();
    }
    public void removeUpdate(javax.swing.event.DocumentEvent e) {
        fireInputEvent();
    }
    public void changedUpdate(javax.swing.event.DocumentEvent e) {
        fireInputEvent();
    }


    //DocumentReplacedListener

    /**
     * This occurs when the document is replaced.
     * @param e The event that occurs when the document is replaced
     */
    public void documentReplaced(DocumentReplacedEvent e) {
        // Listens to the new document so that input events keep firing after the document is
        // swapped.
        e.getDocument().addDocumentListener(this);
    }


    /**
     * The listener array holds class and listener pairs, so the loop steps by two from the last
     * pair. One InputEvent is reused for every listener and every call, and its key is taken when
     * it is first created.
     */
    protected void fireInputEvent() {
         // Guaranteed to return a non-null array
         Object[] listeners = listenerList.getListenerList();
         // Process the listeners last to first, notifying
         // those that are interested in this event
         for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==InputListener.class) {
                if (ie == null) {
                    //create it the first time
                    ie = new InputEvent(this, getKey());
                }

                InputListener il = (InputListener) listeners[i+1];
                if (il.notifyWhenLocked()) {
                    //check if inheritance is on
                    if (isInheritanceActive()) {
                       // Any edit turns inheritance off before these listeners hear of it, and the
                       // white background is restored.
                       setInheritanceActive(false);
                    }

                    il.inputEventOccured(ie);
                } else {
                    //notifyWhenLocked = false, selective notify

                    if (getLockStatus() != 1) {
                        //if not completely locked then notify
                        il.inputEventOccured(ie);
                    }
                }

            }
         }
    }

    /**
     * Fixes the ptag problem
     */
    private String fixPtagsforStoring(String parsedText) {

        // strips the surrounding p tag when it is the only one
        if (parsedText.startsWith("<p>")) {
            String tmp = neo.client.gui.components.html.Utils.removeStartTag(parsedText, "p");
            tmp = neo.client.gui.components.html.Utils.removeEndTag(tmp, "p");
            if (tmp.trim().equalsIgnoreCase("")) {
                // A p tag that wraps only whitespace gives an empty string, and that string then
                // fails the end tag check below.
                parsedText = "";
            }
            if (parsedText.trim().endsWith("</p>")) {
                // text stars with <p> end ends with </p>
                // count the pitems if there is only one then we can remove
                // start and following end p
                if (neo.client.gui.components.html.Utils.isTagCountOne("p", parsedText)) {
                    // The outer p tags are removed only when the text holds exactly one p tag.
                    parsedText = neo.client.gui.components.html.Utils.removeStartTag(parsedText, "p");
                    parsedText = neo.client.gui.components.html.Utils.removeEndTag(parsedText, "p");
                }
            }
        }
        return parsedText;
    }

    //inheritance
    /**
     * This field editor does not make use of the supplied
     * menu
     * @param menu the menu to add to the editor
     */
    public void setEditorMenu(HTMLEditorMenu menu) {
        //this editor does not use a HTML editor menu
    }

    /**
     *  Sometimes Specialized Editors (like HTMLEditor) work better if they know they're already in
     * a JScrollPane so this editor passes that information to them if it was passed.
     * @param scrollPane the scroll pane that will be scrolling the editor if set.
     */
    public void setScrollPane(JScrollPane scrollPane) {
        parentScroll = scrollPane;
    }




   /**
     * Method to set inheritance active or not.
     * @param inherit Flag to turn inheritance active on or off.
     */
    public void setInheritanceActive(boolean inherit) {
        // This uses the editor, so it only works after createEditor.
        inheritanceActive = inherit;

        if (inherit) {
            //set color to be inherited color
            editor.setBackground(GUIManagerImpl.getInstance().getColor(24));
        } else {
            //set to inheritancelook of original color
            editor.setBackground(java.awt.Color.white);
        }
    }

    public boolean isInheritanceActive() {
        return inheritanceActive;
    }

    /**
     * Adds a focus listener to the editor
     * @param listener the listener to add to the editor
     */
    public void addFocusListener(java.awt.event.FocusListener listener) {
        //add to parent
        super.addFocusListener(listener);

        if (editor != null) {
            // Listeners added before createEditor reach only this panel and not the text
            // component.
            editor.addFocusListener(listener);
        }
    }
}
