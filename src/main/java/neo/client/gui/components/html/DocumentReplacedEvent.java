package neo.client.gui.components.html;

import java.util.EventObject;

import javax.swing.text.Document;

/**
 * Event for when the document has been replaced.
 */
public class DocumentReplacedEvent extends EventObject {

    private Document document;

    /**
     * The document given here is returned unchanged by getDocument.
     */
    public DocumentReplacedEvent(Object source, Document doc) {
        super(source);
        document = doc;
    }

    public Document getDocument() {
        return document;
    }
}
