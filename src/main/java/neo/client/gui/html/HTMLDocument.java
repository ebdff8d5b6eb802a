package neo.client.gui.html;

import javax.swing.event.DocumentEvent;

/**
 * Swing's HTML document with a style sheet of this package and a way to report the whole document
 * as changed.
 */
public class HTMLDocument extends javax.swing.text.html.HTMLDocument {

    public HTMLDocument() {
        this(new StyleSheet());
    }

    public HTMLDocument(StyleSheet styles) {
        super(styles);
    }

    public StyleSheet getStyleSheet() {
        return (StyleSheet) super.getStyleSheet();
    }

    /**
     * Tells the document listeners that the whole document changed, without changing it. Used
     * when content kept outside the document, such as the source of a preform, is edited.
     */
    public void touchDocument() {
        DefaultDocumentEvent e = new DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE);
        e.end();
        fireChangedUpdate(e);
    }
}
