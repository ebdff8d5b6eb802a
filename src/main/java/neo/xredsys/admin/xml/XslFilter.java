/*
 * Places a chain of compiled XSLT stylesheets in front of a SAX ContentHandler so that import
 * events are transformed before they reach it. The constructor keeps a SAXTransformerFactory only
 * when the platform factory supports both SAX source and SAX result. setFilter compiles each
 * stylesheet location into Templates. filter then builds one TransformerHandler per Templates,
 * passes it every parameter, wires each handler's output into the next and the last into the given
 * handler, and returns the first. When there is no factory, no compiled stylesheet or a
 * configuration error, the given handler is returned unchanged.
 */
package neo.xredsys.admin.xml;

import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.xml.sax.ContentHandler;

/**
 *
 * XslFilter filters SAX events for the <code>XmlImportService</code>.
 * Any number of filter stylesheets can be specified. The filters will
 * be applied in the order specified, with the first filter first.
 *
 */
public class XslFilter implements SAXFilter {

    private String[] mFilter = null;
    /**
     * Compiled forms of mFilter, in the same order; replaced only when every stylesheet compiles.
     */
    private Templates[] mStylesheet=null;

    protected static final Category LOGGER =
        Category.getInstance(XslFilter.xslFilterClass == null ? (XslFilter.xslFilterClass = classForName("neo.xredsys.admin.xml.XslFilter")) : XslFilter.xslFilterClass);

    private SAXTransformerFactory mFactory = null;

    static Class xslFilterClass;

    /**
     * Default constructor.
     */
    public XslFilter() {
        TransformerFactory tFactory = TransformerFactory.newInstance();
        if ( (tFactory.getFeature(SAXSource.FEATURE)) &&
             (tFactory.getFeature(SAXResult.FEATURE)) ) {
            // When either feature is missing, mFactory stays null and loadFilters and filter
            // become pass-throughs.
            mFactory = (SAXTransformerFactory) tFactory;
        } else {
            LOGGER.warn("The TransformerFactory does not support the " +
                        "features SAXResult.FEATURE and SAXSource.FEATURE.");
        }
    }

    /**
     * Sets the filter stylesheets to be used.
     *
     * @param pFilter The location of the filter stylesheets.
     */
    public void setFilter(String[] pFilter) {
        mFilter = pFilter;
        try {
            loadFilters();
        } catch (TransformerConfigurationException te) {
            // On a compile error mStylesheet keeps its previous value, which is null at first, so
            // filter passes events straight through.
            LOGGER.warn("Error while loading filters: " + te);
            if(LOGGER.isDebugEnabled()) LOGGER.debug("", te);
        }
        
    }

    /**
     * Gets the filter stylesheets.
     *
     * @return The location of the filter stylesheets.
     */
    public String[] getFilter() {
        return mFilter;
    }

    private void loadFilters()
        throws TransformerConfigurationException {
        if (mFactory==null) return;
        // Compiling into a local array first means one bad stylesheet leaves the previously loaded
        // set in place.
        Templates[] stylesheets = new Templates[mFilter.length];
        for (int i=0;i<mFilter.length;i++) {
            Templates stylesheet = mFactory.newTemplates(new StreamSource(mFilter[i]));
            if(LOGGER.isDebugEnabled()) LOGGER.debug("Load filter: "+mFilter[i]);
            stylesheets[i] = stylesheet;
        }
        mStylesheet = stylesheets;
    }

    public ContentHandler filter(ContentHandler pHandler, Map pParameters) {
        if (mStylesheet == null || mStylesheet.length == 0) {
            return pHandler;
        }
        if (mFactory==null) return pHandler;

        TransformerHandler[] tHandlers = new TransformerHandler[mStylesheet.length];

        try {
            // With debug logging on, the stylesheets are recompiled from their locations on every
            // call, so edited files take effect without calling setFilter again.
            if(LOGGER.isDebugEnabled())
                loadFilters();
            for (int i=0;i<mStylesheet.length;i++) {
                // New handlers are built on every call; the Templates are reused, but each
                // TransformerHandler serves one transformation.
                tHandlers[i] = mFactory.newTransformerHandler(mStylesheet[i]);
                if(pParameters != null) {
                    Iterator it = pParameters.keySet().iterator();
                    while(it.hasNext()){
                        Object key = it.next();
                        // Every stylesheet receives every parameter, and keys must be Strings or
                        // the cast fails.
                        tHandlers[i].getTransformer().setParameter((String)key, pParameters.get(key));
                    }
                }
            }
        } catch(TransformerConfigurationException te) {
            LOGGER.warn("Error while setting filters: " + te);
            if(LOGGER.isDebugEnabled()) LOGGER.debug("", te);
            return pHandler;
        }

        // With three stylesheets, events go into tHandlers[0], then to [1], then [2], then
        // pHandler, so the first configured filter runs first.
        for (int i=0;i<tHandlers.length-1;i++) {
            tHandlers[i].setResult(new SAXResult(tHandlers[i+1]));
        }

        tHandlers[tHandlers.length-1].setResult(new SAXResult(pHandler));
        return tHandlers[0];
    }
    /** Implementation of java 1.2 Class.forName; */
    static Class classForName(String className) {
        // Turns the checked ClassNotFoundException into NoClassDefFoundError so that the static
        // LOGGER initializer can call it.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
