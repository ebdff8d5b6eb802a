/*
 * Routes one SAX document to a single target ContentHandler picked when the root element arrives,
 * from that element's "version" attribute. Until then, the locator and prefix mappings are stored
 * and replayed to the target in SAX order, while text, processing instructions and skipped
 * entities are dropped. startDocument clears the choice, so the same proxy can parse several
 * documents one after another and pick a different target for each.
 */
package neo.util.sax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * ContentHandler that hands a document to one of several handlers, chosen by the "version"
 * attribute of the root element: the handler registered under that value, else the default one.
 * Events before the root element are held back and replayed to the chosen handler.
 */
public class ProxyContentHandler implements ContentHandler {

    public static final String VERSION_ATTRIBUTE = "version";

    /**
     * Version value to handler; a handler put under a null key takes roots without the attribute,
     * since getValue then gives null.
     */
    private final Map mHandlers = new HashMap();
    private ContentHandler mDefault;
    private ContentHandler mTarget;
    private Locator mLocator;
    /** Prefix mappings (prefix, uri) seen before the root element. */
    private final List mPrefixes = new ArrayList();

    /**
     * Registers pHandler for documents whose root element has version="pKey"; with pDefault it
     * also takes documents without a known version.
     */
    public void setContentHandler(String pKey, ContentHandler pHandler, boolean pDefault) {
        mHandlers.put(pKey, pHandler);
        if (pDefault) {
            // A later call with pDefault replaces the earlier default.
            mDefault = pHandler;
        }
    }

    public void setDocumentLocator(Locator pLocator) {
        // Kept so a target chosen later still receives it.
        mLocator = pLocator;
        if (mTarget != null) {
            mTarget.setDocumentLocator(pLocator);
        }
    }

    public void startDocument() throws SAXException {
        // The target's own startDocument is deferred until the root element picks it.
        mTarget = null;
        mPrefixes.clear();
    }

    public void endDocument() throws SAXException {
        if (mTarget != null) {
            mTarget.endDocument();
        }
    }

    public void startPrefixMapping(String pPrefix, String pUri) throws SAXException {
        if (mTarget != null) {
            mTarget.startPrefixMapping(pPrefix, pUri);
        } else {
            mPrefixes.add(pPrefix);
            mPrefixes.add(pUri);
        }
    }

    public void endPrefixMapping(String pPrefix) throws SAXException {
        if (mTarget != null) {
            mTarget.endPrefixMapping(pPrefix);
        }
    }

    public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes)
            throws SAXException {
        if (mTarget == null) {
            // Runs only for the root element; later elements go straight to the chosen target.
            ContentHandler handler = (ContentHandler) mHandlers.get(pAttributes.getValue(VERSION_ATTRIBUTE));
            mTarget = handler != null ? handler : mDefault;
            if (mTarget == null) {
                // With neither a match nor a default, parsing stops here, so nothing has yet been
                // sent to any handler.
                throw new SAXException("No handler for document version " + pAttributes.getValue(VERSION_ATTRIBUTE));
            }
            // The order locator, startDocument, buffered mappings, then startElement follows the
            // order a SAX parser itself would give.
            if (mLocator != null) {
                mTarget.setDocumentLocator(mLocator);
            }
            mTarget.startDocument();
            for (int i = 0; i < mPrefixes.size(); i += 2) {
                mTarget.startPrefixMapping((String) mPrefixes.get(i), (String) mPrefixes.get(i + 1));
            }
            mPrefixes.clear();
        }
        mTarget.startElement(pUri, pLocalName, pQName, pAttributes);
    }

    public void endElement(String pUri, String pLocalName, String pQName) throws SAXException {
        // No null check: an end tag always follows the root's start tag, which has set the target.
        mTarget.endElement(pUri, pLocalName, pQName);
    }

    public void characters(char[] pCh, int pStart, int pLength) throws SAXException {
        if (mTarget != null) {
            mTarget.characters(pCh, pStart, pLength);
        }
    }

    public void ignorableWhitespace(char[] pCh, int pStart, int pLength) throws SAXException {
        if (mTarget != null) {
            mTarget.ignorableWhitespace(pCh, pStart, pLength);
        }
    }

    public void processingInstruction(String pTarget, String pData) throws SAXException {
        // A processing instruction before the root element is lost because no target exists yet.
        if (mTarget != null) {
            mTarget.processingInstruction(pTarget, pData);
        }
    }

    public void skippedEntity(String pName) throws SAXException {
        if (mTarget != null) {
            mTarget.skippedEntity(pName);
        }
    }
}
