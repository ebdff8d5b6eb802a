/*
 * Base for SAX1 Parser implementations: each setter only stores its handler in a protected field
 * for the subclass to use, and setting a locale is refused.
 */
package neo.xml.sax;

/**
 *  This class serves as a template for implementations of the SAX Parser interface.
 * 
 *  It is extended by {@link neo.xml.sax.BeanSAXParser}.
 *
 */
public abstract class ParserBase implements org.xml.sax.Parser {
    protected org.xml.sax.EntityResolver mEntityResolver;
    protected org.xml.sax.DTDHandler mDtdHandler;
    protected org.xml.sax.ContentHandler mContentHandler;
    protected org.xml.sax.DocumentHandler mDocumentHandler;
    protected org.xml.sax.ErrorHandler mErrorHandler;

    public ParserBase() {
    }

    /**
     * Always throws, so callers cannot select a message locale.
     */
    public void setLocale(java.util.Locale pLocale) throws org.xml.sax.SAXException {
        throw new org.xml.sax.SAXException ("Parser does not support locales");
    }

    public void setEntityResolver(org.xml.sax.EntityResolver pResolver)
    {
        mEntityResolver = pResolver;
    }

    public void setDTDHandler(org.xml.sax.DTDHandler pHandler)
    {
        mDtdHandler = pHandler;
    }

    /**
     * The stored handler receives every event BeanSAXParser emits; while it is null, the
     * four-argument bean walk returns without output.
     */
    public void setContentHandler(org.xml.sax.ContentHandler pHandler)
    {
        mContentHandler = pHandler;
    }

    public void setDocumentHandler(org.xml.sax.DocumentHandler pHandler)
    {
        mDocumentHandler = pHandler;
    }

    public void setErrorHandler(org.xml.sax.ErrorHandler pHandler)
    {
        mErrorHandler = pHandler;
    }

}
