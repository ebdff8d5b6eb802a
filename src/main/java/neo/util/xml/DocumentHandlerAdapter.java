/*
 * Lets a SAX1 DocumentHandler be registered where a SAX2 ContentHandler is required, forwarding
 * each event to the wrapped handler. Namespace information is dropped: element events pass only
 * the qualified name, and prefix mappings and skipped entities are discarded.
 */
package neo.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;

public class DocumentHandlerAdapter implements ContentHandler {

    /**
     * Set only by the constructor; if it is null, the first forwarded event throws
     * NullPointerException.
     */
    DocumentHandler mHandler = null;
    public DocumentHandlerAdapter(DocumentHandler pHandler) {
        mHandler = pHandler;
    }

    public void setDocumentLocator(Locator pLocator) {
        mHandler.setDocumentLocator(pLocator);
    }

    public void startDocument() throws SAXException {
        mHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        mHandler.endDocument();
    }

    /**
     * DocumentHandler has no prefix-mapping events, so these calls are ignored.
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A new SAX1 list is built for each element, and it copies each attribute by qualified
        // name, type and value, so namespace URI and local name are lost.
        AttributeListImpl attr = new AttributeListImpl();
        for (int i = 0; i < attributes.getLength(); i++) {
            attr.addAttribute(attributes.getQName(i), attributes.getType(i), attributes.getValue(i));
        }
        // Only qName is passed on, so with a namespace-aware parser that leaves qName empty the
        // handler receives an empty element name.
        mHandler.startElement(qName, attr);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        mHandler.endElement(qName);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        mHandler.characters(ch, start, length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        mHandler.ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        mHandler.processingInstruction(target, data);
    }

    /**
     * Ignored because DocumentHandler has no counterpart for skipped entities.
     */
    public void skippedEntity(String name) throws SAXException {
    }

}
