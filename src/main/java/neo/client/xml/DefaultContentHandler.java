package neo.client.xml;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX content handler that keeps the names of the open elements on a stack, innermost on top.
 * It does nothing else; subclasses act on the events.
 */
public class DefaultContentHandler implements ContentHandler {
	private Stack stack = new Stack();

	public Stack getStack() {
		return stack;
	}

	public void startElement(String namespaceURI, String localName, String rawName, Attributes atts)
			throws SAXException {
		stack.push(rawName);
	}

	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
		stack.pop();
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void startDocument() throws SAXException {
		stack.clear();
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {
	}
}
