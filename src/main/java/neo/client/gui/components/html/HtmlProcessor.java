package neo.client.gui.components.html;

import javax.swing.text.Document;

/**
 * A frame that takes over the document of its HTML editor when the source view replaces it.
 */
public interface HtmlProcessor {

	/** Adds the frame's document and undo listeners to the new document. */
	public void updateListeners(Document doc);

	/** Shows the new document and marks the text as changed. */
	public void documentChanged();
}
