/*
 * Supplies editor actions and insert helpers that write markup as plain text into the editor's
 * document. The constructor stores the editor, then builds a map from action name to action. That
 * map holds the inherited StyledEditorKit actions plus three tag-inserting actions, and callers
 * fetch it through getActionHash. Each insert helper can first move the caret to a drop location,
 * then inserts a tag string built from its argument at the caret. Insert failures are swallowed,
 * and a stack trace is printed only when debug logging is on.
 */
package neo.client.gui.components.editor;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

import neo.client.gui.ioObjects.LightImage;
import neo.client.gui.ioObjects.LightLink;
import neo.client.gui.util.StringUtil;

import org.apache.log4j.Category;

public class IOStyledEditorKit extends StyledEditorKit implements IOEditorKitInterface {
    /**
     * The cache field below has no initializer, so it is still null when this line runs and is
     * filled here on first use.
     */
    static Category logger = Category.getInstance( ( IOStyledEditorKit.ioStyledEditorKitClass == null ) ? ( IOStyledEditorKit.ioStyledEditorKitClass = classForName( "neo.client.gui.components.editor.IOStyledEditorKit" ) ) : IOStyledEditorKit.ioStyledEditorKitClass );

    IOHTMLEditor editor;
    /**
     * Keyed by each action's "Name" value and built once in the constructor; getActionHash hands
     * out this same map, not a copy.
     */
    private HashMap actions;

    public IOStyledEditorKit( IOHTMLEditor _editor ) {
        super();
        this.editor = _editor;
        // The actions built here read the editor field when they run, not when they are created.
        makeActions();
    }

    public void checkCaret( boolean up ) {
    }

    /**
     * Returns 0 regardless of the document's content.
     */
    public int findHeading() {
        return 0;
    }

    /**
     * Returns 0 for every input size.
     */
    public int convertFontSizeToHTML( int currentSize ) {
        return 0;
    }

    public HashMap getActionHash() {
        return actions;
    }

    public String parseString( String s ) {
        return s;
    }

    private void makeActions() {
        actions = new HashMap();
        Action[] ac = getActions();
        Action a;
        for ( int i = 0; i < ac.length; i++ ) {
            a = ac[ i ];
            // A later action with the same name replaces an earlier one; the three custom actions
            // are put last, so they would also replace inherited actions of the same names.
            actions.put( a.getValue( "Name" ), a );
        }
        actions.put( "inline-html",
        new AbstractAction() {
            public void actionPerformed( ActionEvent e ) {
                int caretPos = editor.getCaretPosition();
                try {
                    Document doc = editor.getDocument();
                    // The pair is inserted as plain text with no attributes; the caret then moves
                    // by the length of "<preform>", 9 characters, landing between the two tags.
                    doc.insertString( caretPos, "<preform></preform>", null );
                    editor.setCaretPosition( caretPos + "<preform>".length() );
                } catch ( Exception ex ) {
                    if ( logger.isDebugEnabled() ) {
                        ex.printStackTrace();
                    }
                }
            }
        } );
        actions.put( "insert-p",
        new AbstractAction() {
            public void actionPerformed( ActionEvent e ) {
                int caretPos = editor.getCaretPosition();
                try {
                    Document doc = editor.getDocument();
                    doc.insertString( caretPos, "<p></p>", null );
                    // "<p>" is 3 characters long, so inserting at offset 10 leaves the caret at
                    // 13, between "<p>" and "</p>".
                    editor.setCaretPosition( caretPos + 3 );
                } catch ( Exception ex ) {
                    if ( logger.isDebugEnabled() ) {
                        ex.printStackTrace();
                    }
                }
            }
        } );
        actions.put( "insert-link",
        new AbstractAction() {
            public void actionPerformed( ActionEvent e ) {
                int caretPos = editor.getCaretPosition();
                try {
                    Document doc = editor.getDocument();
                    doc.insertString( caretPos, "<a href=\"\"></a>", null );
                    // Moves 3 characters as well, which puts the caret right after "<a ", just
                    // before href.
                    editor.setCaretPosition( caretPos + 3 );
                } catch ( Exception ex ) {
                    if ( logger.isDebugEnabled() ) {
                        ex.printStackTrace();
                    }
                }
            }
        } );

    }

    public void insertInlineImage( LightImage img, DropTargetDropEvent event ) {
        if ( event != null ) {
            // viewToModel turns the drop point into a document offset, so the image lands where it
            // was dropped instead of at the old caret.
            editor.setCaretPosition( editor.viewToModel( event.getLocation() ) );
        }
        int caretPos = editor.getCaretPosition();
        try {
            Document doc = editor.getDocument();
            // For an image whose id is 42, this inserts <IMAGE refid="42" align="left" alttext=""
            // ></IMAGE>.
            doc.insertString( caretPos,
            new StringBuffer()
            .append( "<IMAGE refid=\"" )
            .append( img.getId() )
            .append( "\" " )
            .append( "align=\"left\" alttext=\"\" ></IMAGE>" )
            .toString(), null );
        } catch ( Exception ex ) {
            if ( logger.isDebugEnabled() ) {
                ex.printStackTrace();
            }
        }
    }

    public void insertInlineImage( LightImage img ) {
        insertInlineImage( img, null );
    }

    public void insertInlineLink( LightLink link, DropTargetDropEvent event ) {
        if ( event != null ) {
            editor.setCaretPosition( editor.viewToModel( event.getLocation() ) );
        }
        int caretPos = editor.getCaretPosition();
        try {
            Document doc = editor.getDocument();
            // With url "u" and link text "t", this inserts <a href="u" >t</a>, using both values
            // exactly as given.
            doc.insertString( caretPos,
            new StringBuffer()
            .append( "<a href=\"" )
            .append( link.getUrl() )
            .append( "\" " )
            .append( ">" )
            .append( link.getLinkText() )
            .append( "</a>" )
            .toString(), null );
        } catch ( Exception ex ) {
            if ( logger.isDebugEnabled() ) {
                ex.printStackTrace();
            }
        }
    }

    public void insertInlineLink( LightLink link ) {
        insertInlineLink( link, null );
    }

    public void insertInlineObject( DropTargetDropEvent event, String id, String tagName, String title ) {
        if ( event != null ) {
            editor.setCaretPosition( editor.viewToModel( event.getLocation() ) );
        }
        int caretPos = editor.getCaretPosition();

        try {
            Document doc = editor.getDocument();
            // A title that StringUtil reports as empty is replaced by NO TITLE, so the element
            // still has text between its tags.
            if ( StringUtil.isEmpty( title ) ) {
                title = "NO TITLE";
            }
            // Only the tag name article, in any letter case, gets an id attribute; every other tag
            // gets refid. For example, tag video, id 7 and an empty title give <video refid="7">NO
            // TITLE</video>.
            String idAttributeString = tagName.equalsIgnoreCase( "article" ) ? " id=\"" : " refid=\"";
            doc.insertString( caretPos,
            new StringBuffer()
            .append( "<" )
            .append( tagName )
            .append( idAttributeString )
            .append( id )
            .append( "\">" )
            .append( title )
            .append( "</" )
            .append( tagName )
            .append( ">" )
            .toString(), null );
        } catch ( Exception ex ) {
            if ( logger.isDebugEnabled() ) {
                ex.printStackTrace();
            }
        }
    }

    static Class ioStyledEditorKitClass;
    /**
     * Turns a ClassNotFoundException into an unchecked NoClassDefFoundError, so this method can be
     * called from the static logger initializer.
     */
    static Class classForName(String className) {
        Class result;
        try {
            result = Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new NoClassDefFoundError (ex.getMessage());
        }
        return result;
    }
}
