package neo.client.gui.components.html;

/**
 * The listener for the DocumentReplacedEvent.
 */
public interface DocumentReplacedListener {

    /**
     * Called with an event carrying the document that was replaced.
     */
    public void documentReplaced(DocumentReplacedEvent evt);
}
