/*
 * Completes the typed prefix against a list of IOKeyword entries. The first Down press collects
 * every entry whose text starts with what was typed and shows the first one. Later Down and Up
 * presses step through those matches, each time selecting the completed tail so that further
 * typing replaces it. Document listeners clear the collected matches when the user edits the text,
 * while resetCurrentMatches makes them ignore the edit that the field's own completion makes.
 */
package neo.client.gui.components;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.event.DocumentEvent;

import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.ioObjects.IOKeyword;

public class CompletionIOJTextField extends IOJTextField implements javax.swing.event.DocumentListener{
    /**
     * Candidates for completion; every element is cast to IOKeyword during matching, so elements
     * of any other type throw ClassCastException.
     */
    private ArrayList searchList;
    private ArrayList currentMatches;
    private int currentIndex;
    private String typedText;
    private int hitlistIndex;
    private boolean resetCurrentMatches;

    /**
     * Offsets that setText(int) adds to currentIndex.
     */
    final private int UP = -1;
    final private int NONE = 0;
    final private int DOWN = 1;

    public CompletionIOJTextField() {
	initialize();
    }

    public CompletionIOJTextField(Collection newSearchList) {
	// initialize must run first: it sets searchList to a new empty list, which would otherwise
	// overwrite the given one. A null collection keeps that empty list.
	initialize();

	if( newSearchList != null ) {
	    searchList = new ArrayList(newSearchList);
	}
    }

    public CompletionIOJTextField(Collection newSearchList, int columns) {
	super(columns);
	initialize();

	if( newSearchList != null ) {
	    searchList = new ArrayList(newSearchList);
	}
    }

    public CompletionIOJTextField(int columns) {
	super(columns);
	initialize();
    }

    /**
     * initialisation
     *
     */
    private void initialize() {
	this.getDocument().addDocumentListener( this );

	addKeyListener(
	    new KeyAdapter()
		{
		    public void keyPressed(KeyEvent e)
			{
			    if (e.getKeyCode() == KeyEvent.VK_DOWN)
				new CheckHitsAction(CompletionIOJTextField.this, true).actionPerformed(null);
			    else if (e.getKeyCode() == KeyEvent.VK_UP)
				new CheckHitsAction(CompletionIOJTextField.this, false).actionPerformed(null);
			}
		});

	searchList = new ArrayList();
	currentMatches = new ArrayList();
	currentIndex = 0;
	typedText = "";
	hitlistIndex = 0;
	resetCurrentMatches = true;;
    }

    /**
     * find the hits
     *
     */
    private void findHits() {
	boolean found = false;
	typedText = getText();
	reset();

	if( searchList.size() <= 0 )
	    return;

	for( int i = 0 ; i < searchList.size() ; i++ ) {
	    // Matching tests toString(), while setText(int) shows getKeyword(); in both cases the
	    // selection starts at the typed length.
	    if(((IOKeyword)searchList.get(i)).toString().startsWith(typedText) ) {
		if( !found ) {
		    // hitlistIndex keeps the searchList position of the first match.
		    hitlistIndex = i;
		    found = true;
		}
		currentMatches.add(((IOKeyword)searchList.get(i)));
	    }
	}

	// Shows the first match. With typed text ne and matches network and news, the field shows
	// network with twork selected (positions 2 to 7).
	setText(0);
    }

    /**
     * navigate the set
     * @param moveDirection
     */
    private void setText(int moveDirection) {
	currentIndex += moveDirection;

	// Clamps the index at both ends, so Up on the first match and Down on the last one stay put.
	// With no matches the index ends at -1 and nothing is shown; the next Down calls findHits,
	// which starts again at 0.
	if( currentIndex < 0 )
	    currentIndex = 0;
	if( currentIndex >= currentMatches.size() )
	    currentIndex = currentMatches.size()-1;

	if( currentMatches.size() > 0 ) {
	    String tmp = ((IOKeyword)currentMatches.get(currentIndex)).toString();
	    tmp = tmp.substring( typedText.length() );
	    // Replacing the text fires a remove and then an insert. The key action has already cleared
	    // resetCurrentMatches, so neither listener discards the matches.
	    setText(((IOKeyword)currentMatches.get(currentIndex)).getKeyword());
	    select(typedText.length(), this.getText().length());
	}
    }

    public void changedUpdate(DocumentEvent e) {
	//Plain attribute changes (fonts, colors etc.)
	if( resetCurrentMatches)
	    reset();
	// Re-arms the reset for the next user edit.
	resetCurrentMatches = true;
    }

    public void removeUpdate(DocumentEvent e) {
	//DELETE, BACKSPACE, ALT+K, ALT+C and similar
	if( resetCurrentMatches)
	    reset();
    }

    public void insertUpdate(DocumentEvent e) {
	//Entering any text from the keyboard
	//Entering/pasting any text using the Paste menu item, CTRL+V etc.
	if( resetCurrentMatches)
	    if( this.getText().length() != e.getOffset()+1 )
		reset();
	// Re-arms the reset after the insert that ends the completion's own text replacement.
	resetCurrentMatches = true;
    }

    public void setSearchList(Collection newSearchList) {
	// Copies the collection; a null argument throws NullPointerException from the ArrayList
	// constructor.
	searchList = new ArrayList( newSearchList);
	resetCurrentMatches = true;
    }

    private void reset() {
	// Removing the list from itself empties it.
	currentMatches.removeAll(currentMatches);
	currentIndex = 0;
	hitlistIndex = 0;
    }

    //  Use the Java Action to provide the functionality
    static class CheckHitsAction extends AbstractAction {
	private boolean down;
	private final CompletionIOJTextField owner;

	public CheckHitsAction(CompletionIOJTextField owner, boolean newDown ) {
	    this.owner = owner;
	    down = newDown;
	}

	public void actionPerformed(java.awt.event.ActionEvent ae) {
	    if(down) {
		// Disarms the listeners before the completion rewrites the text, so that change is not
		// treated as a user edit.
		owner.resetCurrentMatches = false;
		// An empty match list starts a new search on the current text; otherwise Down moves to the
		// next match.
		if( owner.currentMatches.size() <= 0 )
		    owner.findHits();
		else {
		    owner.setText(owner.DOWN);
		    // new selection
		}
	    } else {
		owner.resetCurrentMatches = false;
		owner.setText(owner.UP);
	    }
	}
    }
}
