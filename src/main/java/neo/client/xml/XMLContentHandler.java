package neo.client.xml;

import java.util.ArrayList;
import java.util.HashMap;

import neo.client.gui.components.editor.FieldEditor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Content handler used when the text of field editors is checked for well-formed XML. For the
 * current editor it keeps the innermost element open at the last event, which is where a fatal
 * error stopped the parse, so the error can be shown from that tag on.
 */
public class XMLContentHandler extends DefaultContentHandler {
	ArrayList fieldsWithErrors;
	HashMap errorTags = new HashMap();
	FieldEditor currentEditor;

	public XMLContentHandler(ArrayList fieldsWithErrors) {
		this.fieldsWithErrors = fieldsWithErrors;
	}

	public void setCurrentEditor(FieldEditor current) {
		currentEditor = current;
	}

	public void startElement(String namespaceURI, String localName, String rawName, Attributes atts)
			throws SAXException {
		super.startElement(namespaceURI, localName, rawName, atts);
		errorTags.put(currentEditor.getKey(), rawName);
	}

	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
		super.endElement(namespaceURI, localName, rawName);
		if (!getStack().isEmpty())
			errorTags.put(currentEditor.getKey(), getStack().peek());
	}

	/**
	 * The element open where parsing of the editor's text stopped, or null.
	 */
	public String getErrorTag(FieldEditor editor) {
		return (String) errorTags.get(editor.getKey());
	}
}
