/*
 * Loads a StringPairMapping from XML through SAX. readMapping opens the mapping for updates, lets
 * a Handler turn each primary element into a map of secondary names to their text, then closes the
 * mapping so that reads return values. Opening it first is needed because the Handler's inherit
 * lookups call getSecondaryKeyMap, which throws once updates are closed. Parse and read errors are
 * only logged and the mapping is still closed, keeping whatever primaries were completed before
 * the failure.
 */
package neo.xredsys.config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import neo.xredsys.content.XMLConverter;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StringPairMappingXmlReader {
    static Class cachedClass;
    protected static final Category LOGGER = Category.getInstance(((cachedClass == null) ? (cachedClass = loadClass("neo.xredsys.config.StringPairMappingXmlReader")) : cachedClass));

    public static void readMapping(StringPairMapping pMapping,
                                   InputSource pSource) {
        pMapping.setAllowUpdates(true);

        try {
            XMLConverter.getInstance().parseSAX(pSource, new Handler(pMapping));
        } catch (SAXException e) {
            LOGGER.warn("Unable to parse mapping information in stream '" + pSource
                         + "': " + e.getMessage());
            LOGGER.debug("Stack trace: ", e);
        } catch (IOException e) {
            LOGGER.warn("Unable to read mapping information from stream '" + pSource
                         + "': " + e.getMessage());
            LOGGER.debug("Stack trace: ", e);
        }

        pMapping.setAllowUpdates(false);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static class Handler extends DefaultHandler {
        private final StringPairMapping mMapping;
        private Map mCurrentSecondaryMap;
        private Map mSecondaryKeys = new HashMap();
        private String mPrimaryKey;
        private String mSecondaryKey;
        private StringBuffer mBuffer = null;

        /**
         * Constructor.
         */
        public Handler(StringPairMapping pMapping) {
            mMapping = pMapping;
        }

        public void startElement(String pNameSpace, String pLocalName, String pQName, Attributes atts) throws SAXException {
            if ("primary".equals(pQName)) {
                mCurrentSecondaryMap = new HashMap();
                mPrimaryKey = atts.getValue("id");
            } else if ("secondary".equals(pQName)) {
                mBuffer = new StringBuffer();

                // Keeps one String per distinct name, so equal secondary names across different
                // primaries share a single instance.
                if (!mSecondaryKeys.containsKey((atts.getValue("name")))) {
                    mSecondaryKeys.put(atts.getValue("name"), atts.getValue("name"));
                }

                mSecondaryKey = (String)mSecondaryKeys.get(atts.getValue("name"));
            } else if ("inherit".equals(pQName)) {
                // Primaries reach the mapping only at their end tag, so a ref can see only
                // primaries that end earlier in the document.
                Map parentMap = mMapping.getSecondaryKeyMap(atts.getValue("ref"));

                if (parentMap != null) {
                    // Copied entries can be overwritten by later secondary elements. For example,
                    // A {x=1} followed by B containing inherit ref=A and then secondary x=2 gives
                    // B {x=2}. A secondary placed before the inherit is overwritten by the
                    // inherited value instead.
                    mCurrentSecondaryMap.putAll(parentMap);
                } else {
                    LOGGER.error(
                        "Primary key " + mPrimaryKey
                        + "contained invalid 'inherit' attribute: primary id='"
                        + atts.getValue("ref") + "' does not exist");
                }
            }
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            // Text is gathered only between a secondary start tag and its end tag; elsewhere
            // mBuffer is null, so whitespace between elements is dropped.
            if (mBuffer != null) {
                mBuffer.append(ch, start, length);
            }
        }

        public void endElement(String pNameSpace, String pLocalName, String pQName) throws SAXException {
            if ("primary".equals(pQName)) {
                // A repeated primary id replaces the map stored for the earlier one.
                mMapping.addPrimaryMapping(mPrimaryKey, mCurrentSecondaryMap);
            } else if ("secondary".equals(pQName)) {
                mCurrentSecondaryMap.put(mSecondaryKey, mBuffer.toString());
                mBuffer = null;
            }
        }
    }
}
