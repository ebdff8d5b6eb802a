package neo.client.action;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

/**
 * This action inserts a given string at the given position immediately after the position of the insertpoint.
 * 
 */
public class InsertStringAction extends AbstractECSAction {

    private JTextComponent textComponent;

    private String text;

    private int pos;

    /**
     * Initialize the component the text, and the position of the caret after the action.
     * 
     * @param textComponent
     * @param text
     * @param posRelToInsertpoint position relative to the beginning of the inserted string
     */
    public InsertStringAction(JTextComponent textComponent, String text, int posRelToInsertpoint) {
	super();
	this.textComponent = textComponent;
	this.text = text;
	this.pos = posRelToInsertpoint;
    }

    /**
     * Initialize the component the text and inserts the text in the component after the insertpoint.
     * 
     * @param textComponen
     * @param text
     */
    public InsertStringAction(JTextComponent textComponen, String text) {
	this(textComponen, text, 0);
    }

    /**
     * @see neo.client.action.AbstractECSAction#actionPerformed(java.awt.event.ActionEvent)
     */
    protected void handleAction(ActionEvent e) {
	try {
	    // Taken before inserting, so pos counts from where the inserted string starts.
	    int startpos = textComponent.getCaretPosition();
	    textComponent.getDocument().insertString(textComponent.getCaretPosition(), text, null);
	    // With pos 0 the caret is left where the document put it. Example: caret at 10, text
	    // "<b></b>", pos 3 gives caret 13, between the tags.
	    if (pos > 0) {
		textComponent.setCaretPosition(startpos + pos);
	    }
	} catch (Exception ex) {
	    return;
	}
    }

    /**
     * @see neo.client.action.AbstractECSAction#getDescription()
     */
    protected String getDescription() {
	return this.getClass().getName();
    }
}
