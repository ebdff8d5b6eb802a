/*
 * Builds a DOM tree from SAX events by appending each node to the one on top of a stack of open
 * nodes, with the Document at the bottom. startElement pushes each new element and endElement pops
 * it, so text, child elements and processing instructions land inside the innermost open element.
 * Namespace declarations announced by startPrefixMapping are held until the next startElement and
 * written onto that element as xmlns attributes.
 */
package neo.util.sax;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX ContentHandler that builds the parsed document into a DOM Document.
 */
public class DOMBuilder extends DefaultHandler {

    private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";

    private final Document mDocument;
    /**
     * Open nodes, innermost on top; the Document itself is the bottom entry.
     */
    private final Stack mNodes = new Stack();
    /** Prefix mappings (prefix, uri) announced for the next element. */
    private final List mPrefixes = new ArrayList();

    public DOMBuilder(Document pDocument) {
        mDocument = pDocument;
    }

    public Document getDocument() {
        return mDocument;
    }

    public void setDocumentLocator(Locator pLocator) {
    }

    public void startDocument() throws SAXException {
        // Clearing first lets one builder take several parse runs into the same Document without
        // keeping nodes from the previous run.
        mNodes.clear();
        mNodes.push(mDocument);
    }

    public void endDocument() throws SAXException {
    }

    public void startPrefixMapping(String pPrefix, String pUri) {
        mPrefixes.add(pPrefix);
        mPrefixes.add(pUri);
    }

    public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes)
            throws SAXException {
        // Falls back to the local name when the parser reports no qualified name.
        String name = pQName == null || pQName.length() == 0 ? pLocalName : pQName;
        Element element = pUri == null || pUri.length() == 0
                ? mDocument.createElement(name) : mDocument.createElementNS(pUri, name);
        // The list holds pairs, so an element with two declarations reads entries 0,1 and 2,3; an
        // empty prefix becomes the default declaration "xmlns".
        for (int i = 0; i < mPrefixes.size(); i += 2) {
            String prefix = (String) mPrefixes.get(i);
            element.setAttributeNS(XMLNS_URI, prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix,
                    (String) mPrefixes.get(i + 1));
        }
        // Declarations belong only to this element; clearing keeps them off its children.
        mPrefixes.clear();
        for (int i = 0; i < pAttributes.getLength(); i++) {
            String uri = pAttributes.getURI(i);
            String qName = pAttributes.getQName(i).length() == 0 ? pAttributes.getLocalName(i) : pAttributes.getQName(i);
            if (uri == null || uri.length() == 0) {
                element.setAttribute(qName, pAttributes.getValue(i));
            } else {
                element.setAttributeNS(uri, qName, pAttributes.getValue(i));
            }
        }
        // Appending before the push makes the element a child of its parent, then the parent of
        // what follows.
        current().appendChild(element);
        mNodes.push(element);
    }

    public void endElement(String pUri, String pLocalName, String pQName) throws SAXException {
        mNodes.pop();
    }

    public void characters(char[] pCh, int pStart, int pLength) throws SAXException {
        // text outside the root element cannot stand in a DOM document
        if (current() != mDocument) {
            current().appendChild(mDocument.createTextNode(new String(pCh, pStart, pLength)));
        }
    }

    public void ignorableWhitespace(char[] pCh, int pStart, int pLength) throws SAXException {
        // Whitespace the parser calls ignorable is kept as ordinary text nodes.
        characters(pCh, pStart, pLength);
    }

    public void processingInstruction(String pTarget, String pData) throws SAXException {
        // Unlike text, processing instructions outside the root are kept as children of the
        // Document.
        current().appendChild(mDocument.createProcessingInstruction(pTarget, pData));
    }

    private Node current() {
        // Events arriving without startDocument still get the Document as their parent.
        if (mNodes.isEmpty()) {
            mNodes.push(mDocument);
        }
        return (Node) mNodes.peek();
    }
}
