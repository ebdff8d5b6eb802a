package neo.xredsys.admin.xml;

import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import neo.util.sax.DOMBuilder;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The DOMFilter builds a complete DOM document from the incoming SAX events.
 * When the end of the document is reached, subclasses are notified and the
 * document is then fed along the filter chain to the next ContentHandler.
 * 
 *
 */
public class DOMFilter implements SAXFilter {
    public static final Logger LOGGER = Logger.getLogger(DOMFilter.class);

    /**
     * After the document was finished, this attribute holds the resulting
     * org.w3c.dom.Document object.
     */
    private Document mDocument;

    /**
     * This is the factory used for creating the Document
     */
    private DocumentBuilder mDomFactory;

    /**
     * This is the next ContentHandler in the SAX filter chain which receives
     * the complete Document once the document has been finished.
     */
    private ContentHandler mNextContentHandler;

    /**
     * Creates a new DOMFilter.
     * 
     * @throws ParserConfigurationException
     *             when the filter could not be created
     */
    public DOMFilter() throws ParserConfigurationException {
        // Throws at construction if no DocumentBuilder can be configured, rather than failing on
        // first use.
        mDomFactory = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    /**
     * This is the filter method which is needed to hook the filter into the
     * chain of handlers. It creates a new document, remembers
     * <CODE>pNextHandler</CODE> and returns a handler that builds the document.
     */
    public ContentHandler filter(ContentHandler pNextHandler, Map pParameters) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Initializing ...");
        }
        // Without a builder the chain continues unfiltered with the next handler.
        if (mDomFactory == null) {
            LOGGER.error("No DOM Factory, ignoring filter.");
            return pNextHandler;
        }

        // Each call starts a fresh document and replaces the stored document and next handler, so
        // one instance serves one parse at a time.
        mDocument = mDomFactory.newDocument();
        setNextContentHandler(pNextHandler);

        DOMBuilder domBuilder = new NotifyingDOMBuilder(this, getDocument());
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Finished initializing.  Returning " + domBuilder);
        }
        return domBuilder;
    }

    /**
     * This method is called to notify subclasses that the document is finished
     * parsing. A subclass can perform transformations, validations and other
     * on the document's hierarchy. The modified document is then handed
     * along the filter chain to the final ContentHandler.
     */
    protected void documentIsFinished() throws SAXException {
        // Nothing to do
    }

    /**
     * Replays the finished document as SAX events into the next
     * ContentHandler using an identity transformation.
     */
    private void feedDocumentToSink() throws SAXException {
        try {
            final Transformer identity =
                TransformerFactory.newInstance().newTransformer();
            // An identity transform replays the DOM as SAX events into the next handler.
            identity.transform(new DOMSource(getDocument()),
                new SAXResult(getNextContentHandler()));
        } catch (TransformerException e) {
            LOGGER.warn(
                "Fatal Error while feeding the document along the "
                    + "Filter chain. " + "XML Import aborted: " + e);
            LOGGER.debug("Stack Trace: ", e);
            // Unwraps the cause so SAX, abort and failure exceptions reach the caller with their
            // own type. Any other cause is wrapped in a SAXException.
            if (e.getException() instanceof SAXException) {
                throw (SAXException) e.getException();
            }
            if (e.getException() instanceof AbortException) {
                throw (AbortException) e.getException();
            }
            if (e.getException() instanceof FailureException) {
                throw (FailureException) e.getException();
            }
            if (e.getException() instanceof Exception) {
                throw new SAXException(e.getMessage(),
                    (Exception) e.getException());
            }
            throw new SAXException(e);
        }
    }

    /**
     * Returns the complete DOM document. To ensure that the document is
     * available, call the {@code DOMBuilder's} {@code endDocument()} method.
     */
    protected Document getDocument() {
        return mDocument;
    }

    /**
     * Sets the Document that is exported to the Sink DOMFilters.
     * 
     * @param pDocument
     *            The Document.
     */
    protected void setDocument(Document pDocument) {
        // A subclass may swap the document in documentIsFinished. Whatever getDocument then
        // returns is what gets fed along the chain.
        mDocument = pDocument;
    }

    /**
     * Returns the next ContentHandler in the chain: the one which will receive
     * the complete Document.
     * 
     * @return an org.xml.sax.ContentHandler.
     */
    protected ContentHandler getNextContentHandler() {
        return mNextContentHandler;
    }

    /**
     * Sets the next ContentHandler in the chain: the one which will receive
     * the complete Document.
     * 
     * @param pNextContentHandler
     *            the org.xml.sax.ContentHandler.
     */
    protected void setNextContentHandler(ContentHandler pNextContentHandler) {
        mNextContentHandler = pNextContentHandler;
    }

    /**
     * Builds into the filter's document. At the end it triggers the subclass hook and then the
     * replay to the next handler.
     */
    public static class NotifyingDOMBuilder extends DOMBuilder {
        private final DOMFilter mFilter;

        public NotifyingDOMBuilder(DOMFilter pFilter, Document doc) {
            super(doc);
            this.mFilter = pFilter;
        }

        /**
         * Callback for the DOMBuilder.
         */
        public void endDocument() throws org.xml.sax.SAXException {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("End of document reached.");
            }
            // The tree must be complete before subclasses see it and before it is replayed.
            super.endDocument();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Notifying subclasses.");
            }
            // Let subclasses process the finished document
            try {
                // Abort and failure exceptions from the hook are wrapped in a SAXException so they
                // can leave this callback. Any other exception is only logged, and the document is
                // still fed on.
                mFilter.documentIsFinished();
            } catch (SAXException e) {
                throw e;
            } catch (AbortException e) {
                throw new SAXException(e);
            } catch (FailureException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                LOGGER.warn("Unhandled exception thrown by filter: " + e);
                LOGGER.debug("Stack Trace: ", e);
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Feeding to sink.");
            }
            mFilter.feedDocumentToSink();
        }
    }

    public String getRevision() {
        return "$ID 234 $";
    }
}
