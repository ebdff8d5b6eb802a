/*
 * Inserts a pass-through ContentHandler into a SAX chain. It forwards every event unchanged to the
 * next handler while echoing the XML of elements, attributes and text to a print stream. filter
 * builds one DebugContentHandler per call and numbers it from a static counter. startDocument then
 * chooses the stream from the filter's current file name, and endDocument closes that stream when
 * it is a file.
 */
package neo.xredsys.admin.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;

import neo.util.StringUtil;

/**
 * A DebugFilter is an XML Filter which prints the elements and character data of the XML stream on their way to the
 * datamodel. It does not modify the stream itself. The output goes to standard output, standard error or a file whose name
 * may contain "%c", which is replaced by a running counter.
 * 
 *
 */
public class DebugFilter implements SAXFilter {
    /**
     * "stdout" or "System.out" selects standard output, and "stderr" or "System.err" selects
     * standard error. Any other value is used as a file name.
     */
    private String mFilename = "stdout";
    /**
     * Static, so the numbering is shared by all DebugFilter instances in the class loader.
     */
    private static int mCounter = 0;

    public DebugFilter() {
    }

    public class DebugContentHandler implements org.xml.sax.ContentHandler {
        private org.xml.sax.ContentHandler mNext;
        private int level = 0;
        private java.io.PrintStream mFile = System.out;
        /**
         * Shadows the outer static counter and fixes this handler's number for the %c
         * substitution.
         */
        private int mCounter;

        public DebugContentHandler(org.xml.sax.ContentHandler pNext, int pCounter) {
            mNext = pNext;
            mCounter = pCounter;
        }

        private void indent(int level) {
            for (int i = 0; i < level; i++) {
                mFile.print("\t");
            }
        }

        public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
            // Text is printed as received, without escaping.
            mFile.print(new String(ch, start, length));
            mNext.characters(ch, start, length);
        }

        public void endDocument() throws org.xml.sax.SAXException {
            // The standard streams are shared with the rest of the JVM and are left open.
            if (mFile != System.out && mFile != System.err) {
                mFile.close();
            }
            mNext.endDocument();
        }

        public void endElement(String namespaceURI, String localName, String qName) throws org.xml.sax.SAXException {
            mFile.print("</" + qName + ">");
            mNext.endElement(namespaceURI, localName, qName);
            level--;
        }

        public void endPrefixMapping(String prefix) throws org.xml.sax.SAXException {
            mNext.endPrefixMapping(prefix);
        }

        public void ignorableWhitespace(char[] ch, int start, int length) throws org.xml.sax.SAXException {
            mFile.print(new String(ch, start, length));
            mNext.ignorableWhitespace(ch, start, length);
        }

        public void processingInstruction(String target, String data) throws org.xml.sax.SAXException {
            mNext.processingInstruction(target, data);
        }

        public void setDocumentLocator(org.xml.sax.Locator locator) {
            mNext.setDocumentLocator(locator);
        }

        public void skippedEntity(String name) throws org.xml.sax.SAXException {
            mNext.skippedEntity(name);
        }

        public void startDocument() throws org.xml.sax.SAXException {
            // The name is read at document start, so setFilename also affects handlers whose
            // documents have not started yet.
            if ("stdout".equals(mFilename) || "System.out".equals(mFilename)) {
                mFile = System.out;
            } else if ("stderr".equals(mFilename) || "System.err".equals(mFilename)) {
                mFile = System.err;
            } else {
                try {
                    String file = mFilename;
                    // With the name "debug-%c.xml", the handler created by the third filter call
                    // writes to "debug-2.xml".
                    file = StringUtil.replaceString(file, "%c", String.valueOf(mCounter));
                    mFile = new PrintStream(new FileOutputStream(file));
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            mNext.startDocument();
        }

        public void startElement(String namespaceURI, String localName, String qName, org.xml.sax.Attributes atts)
                throws org.xml.sax.SAXException {
            mFile.print("<" + qName);

            for (int i = 0; i < atts.getLength(); i++) {
                // Attribute values are printed between quotes without escaping.
                mFile.print(" " + atts.getQName(i) + "=\"" + atts.getValue(i) + "\"");
            }
            mFile.print(">");
            mNext.startElement(namespaceURI, localName, qName, atts);
            level--;
        }

        public void startPrefixMapping(String prefix, String uri) throws org.xml.sax.SAXException {
            mNext.startPrefixMapping(prefix, uri);
        }
    }

    public void setFilename(String pFilename) {
        mFilename = pFilename;
    }

    public String getFilename() {
        return mFilename;
    }

    public org.xml.sax.ContentHandler filter(org.xml.sax.ContentHandler pHandler, Map pParameters) {
        // The post-increment hands the current count to the handler and advances it for the next
        // call.
        return new DebugContentHandler(pHandler, mCounter++);
    }
}
