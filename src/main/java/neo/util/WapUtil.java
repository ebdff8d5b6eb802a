package neo.util;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ListIterator;
import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLReaderFactory;

public class WapUtil {

    private static final Category CAT = Category.getInstance(WapUtil.class.getName());

    static{
        // Runs once when the class loads, after CAT has been created, since static initializers
        // run in textual order.
        Log4j.initialize();
    }
    /**
     * Main for testing
     */
    public static void main (String[] args) {
        WapUtil wapUtil =  new WapUtil();
        wapUtil.runTest(args.length > 0 ? args[0] : "C:/io/classes/neo/util/wapsource.xml");
    }

    /**
     * runTest for testing
     */
    public void runTest(String pFile)  {
        try {
            
            CAT.setPriority(Priority.DEBUG);

            // Splits the file into panes of at most 100 characters.
            Reader input = new FileReader(pFile);
            String[] output;
            try {
                output =  makePanes(input, 100);
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                    System.out.println("Could not close file");
                }
            }
            if( output == null ) return;

            System.out.println("The result:");
            for ( int i = 0; i < output.length; i++ )
                System.out.println(  "Panel " + i + ", length " + output[i].length() + ": " + output[i]);
        } catch (FileNotFoundException e) {
                System.out.println("File not found");
        }
    }




    /**
     * Parses a Reader entered as a source containing Wap code and breaks it into 
     * smaller pieces in order for each piece to fit the maximum size supported
     * by phones
     * @param pReader A Reader containing Wap XML to be broken downe
     * @param pPaneSize The maximum size for each piece
     * @return Each piece as a String
     */
    private String[] makePanes(Reader pReader, int pPaneSize) {
        return parseDef(pReader, pPaneSize);
    }

    /**
     * Parses a string entered as a source containing Wap code and breaks it into 
     * smaller pieces in order for each piece to fit the maximum size supported
     * by phones
     * @param pInputString The String containing Wap XML to be broken downe
     * @param pPaneSize The maximum size for each piece
     * @return Each piece as a String
     */
    public String[] makePanes(String pInputString, int pPaneSize) {
        // Wraps the input in one root element so a fragment with several top-level elements or
        // bare text still parses as a document.
        return makePanes(new StringReader("<drasatia>"+pInputString+"</drasatia>"), pPaneSize);
    }

    /**
     * This is the actual "main" parsing function.
     * @param input A Reader containing the source XML
     */
    public String[] parseDef(Reader input, int paneSize) {  

        if( CAT.isInfoEnabled() ) CAT.info("Parsing XML...");
        PaneContentHandler contentHandler = new PaneContentHandler();
        contentHandler.setPaneSize(paneSize);
        ErrorHandler errorHandler = new PaneErrorHandler();
        XMLReader parser;

        try {
             parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");

             parser.setContentHandler(contentHandler);
             parser.setErrorHandler(errorHandler);
             parser.setFeature( "http://xml.org/sax/features/validation", false);
             // do not resolve external entities
             parser.setFeature( "http://xml.org/sax/features/external-general-entities", false);
             parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false);
             parser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
             parser.parse(new InputSource(input));
        } catch (IOException e) {
             CAT.error( "Error reading URI: " + e.getMessage());
        }catch (SAXException e) {
             CAT.error( "Error in parsing: "+ e.getMessage());
        }
        // After a read or parse error this returns the panes built so far. There is always at
        // least one pane, possibly an empty string.
        return contentHandler.getResult();
    }

    /**
     * This is a handler to the SAX parser. Notification on all parsing are
     * forwarded to this class
     */
    class PaneContentHandler implements ContentHandler {
        private Locator locator;
        private Pane currentPane;
        private Vector panes;
        /** The wanted max size of every generated pane */
        private int mPaneSize;


        public PaneContentHandler() {
            super();
            // This first pane starts at 80 characters until setPaneSize overrides it. Later panes
            // take their size from closePane.
            currentPane = new Pane();
            panes = new Vector();
            panes.add(currentPane);
        }

        /**
         * Returns an array of the generated strings representing all
         * pieces made to fit the phones' size restrictions
         * @return String[] The entire result of all divided pieces
         **/
        public String[] getResult() {
            // Each pane's markup becomes one string, in the order the panes were created.
            String[] result = new String[panes.size()];
            for (int i = 0; i < result.length; i++){
                result[i] = panes.elementAt(i).toString();
            }
            return result;
        }

        public void setPaneSize(int pSize) {
            mPaneSize = pSize;
            currentPane.setMaxSize(pSize);
        }

        public void setDocumentLocator(Locator locator) {
            if( CAT.isDebugEnabled() ) CAT.debug( "setDocumentLocator() called");
            this.locator = locator;
        }

        // --------------------------------------------------------
        // overridden methods from ContentHandler
        // --------------------------------------------------------

        public void startDocument() throws SAXException {
           if(CAT.isDebugEnabled()) CAT.debug("Parsing begins...");
        }

        public void endDocument() throws SAXException {
           if(CAT.isDebugEnabled())  CAT.debug("...Parsing ends.");
        }

        public void processingInstruction(String target, String data) throws SAXException {
            if(CAT.isDebugEnabled()) CAT.debug("PI: Target:"+target+" and Data:"+data);
        }

        public void startPrefixMapping(String prefix, String uri) {
            if (CAT.isDebugEnabled())  CAT.debug ("Mapping starts for prefix " + prefix + " mapped to URI " + uri);
        }

        public void endPrefixMapping(String prefix) {
             if (CAT.isDebugEnabled())  CAT.debug ("Mapping ends for prefix " + prefix);
        }

        public void startElement (String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
            if(CAT.isDebugEnabled()) CAT.debug("startElement: "+localName);

            // namespace check
            if (!namespaceURI.equals("")){
                if(CAT.isDebugEnabled()) CAT.debug(" in namespace "+namespaceURI+" (" + rawName + ")");
            } else {
                if(CAT.isDebugEnabled()) CAT.debug(" has no associated namespace");
            }

            try{
                // The wrapper root added by makePanes(String) is never written to any pane, and no
                // end tag is reserved for it.
                if(localName.equals("drasatia")){
                    return;
                }
                // An element that does not fit starts a new pane. The new pane already re-opens
                // the enclosing elements, so this element nests correctly inside them.
                if(!currentPane.isRoomForElement(localName, atts)){
                    currentPane = currentPane.closePane();
                    panes.add(currentPane);
                }
                currentPane.startElement(localName, atts);
            } catch (Exception e){
                e.printStackTrace(System.out);
            }
        }

        public void endElement(String namespaceURI, String localName, String rawName)  throws SAXException {
                if(CAT.isDebugEnabled())  CAT.debug("endElement: "+localName+'\n');

                // The current element may have been re-opened in a newer pane, so it is closed on
                // whichever pane is current now.
                if(localName.equals("drasatia")){
                    return;
                }
                try{
                    currentPane.endElement();
                } catch (Exception e){
                    e.printStackTrace(System.out);
                }
        }

        public void characters (char ch[], int start, int end) throws SAXException {
            // make String of parameters, escaped as the panes hold it ("&" as "&amp;")...
                String s  = StringUtil.escapeHtmlLight(new String(ch, start, end));
                if (CAT.isDebugEnabled()) CAT.debug("characters: "+s);
                try{
                    // Add the characters to the panes
                    int pos = 0;
                    while (pos < s.length()) {
                        int available = currentPane.getAvailableSize();
                        if ( s.length() - pos <= available ) {
                            currentPane.appendCharacters(s.substring(pos));
                            pos = s.length();
                        } else {
                            // Assume we can't break the string in the middle of a word
                            int splitPosition = s.lastIndexOf(' ', pos + available);
                            // Now search backwards for a "sentence-ender" to make things prettier
                            for (int i = pos + available - 2; i > pos; i--) {
                                char c = s.charAt(i);
                                if (c == '.' || c == '?' || c == '!') {
                                    splitPosition = i + 1;
                                    break;
                                }
                            }
                            // With no split point nothing is appended; the pane is closed and the
                            // text is retried in a fresh pane. In a pane that is fresh already the
                            // text is cut at the end of the room, before an entity it would cut.
                            if (splitPosition <= pos) {
                                splitPosition = currentPane.isFresh() ? pos + Math.max(available, 1) : pos;
                                int amp = s.lastIndexOf('&', splitPosition - 1);
                                if (amp > pos && s.indexOf(';', amp) >= splitPosition) splitPosition = amp;
                            }
                            currentPane.appendCharacters(s.substring(pos, splitPosition));
                            currentPane = currentPane.closePane();
                            panes.add(currentPane);
                            pos = splitPosition;
                            // Drops the one space at the split so the next pane does not start
                            // with it.
                            if (pos < s.length() && s.charAt(pos) == ' ') pos++;
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace(System.out);
                }
        }

        public void ignorableWhitespace (char ch[], int start, int end) throws SAXException {
            // make String of parameters...
            String s  = new String(ch, start, end);
            if(CAT.isDebugEnabled()) CAT.debug("ignorableWhitespace: "+'['+s+']');
        }


        public void skippedEntity (String name) throws SAXException {
             if(CAT.isDebugEnabled()) CAT.debug("Skipping entity "+name);
        }
    }

    /**
     * Error handler for the parser. This handler will IMMEDIATELY abort
     * parsing on a warning, an error or a fatal error. This is done by throwing
     * a plain SAXException.
     */
    class PaneErrorHandler implements ErrorHandler {
        public void warning(SAXParseException exception) throws SAXException {
            if(CAT.isEnabledFor(Priority.WARN)){
                CAT.warn("Parsing Warning\n"
                                   +" Line: "+exception.getLineNumber()+"\n"
                                   +" URI: "+exception.getSystemId()+"\n"
                                   +" Message: "+exception.getMessage()
                );
            }
            // Any warning aborts the parse like an error. parseDef then logs it and returns the
            // partial panes.
            throw  new SAXException("Warning encountered");

        }

        public void error(SAXParseException exception) throws SAXException {
            CAT.error("Parsing Error\n"
                               +" Line: "+exception.getLineNumber()+"\n"
                               +" URI: "+exception.getSystemId()+"\n"
                               +" Message: "+exception.getMessage()
            );
            throw  new SAXException("Error encountered");
        }

        public void fatalError(SAXParseException exception) throws SAXException {
           CAT.error("Parsing Fatal Error\n"
                  +" Line: "+exception.getLineNumber()+"\n"
                  +" URI: "+exception.getSystemId()+"\n"
                  +" Message: "+exception.getMessage()
            );
           throw  new SAXException("Fatal Error encountered");
        }
    }

    /**
     * Holds the markup of one pane.
     * The pane knows its own maximum size, and will 'refuse' to accept more text
     * if this size is about to be exceeded
     */
    class Pane {
        /**
         * The buffer where the actual data is stored
         */
        private StringBuffer mBuf;
        /**
         * The maximum size in terms of characters allowed in this pane
         */
        private int mMaxSize;
        /**
         * The names of the elements that are currently open in this Pane
         */
        private Stack mCurrentlyOpen;
        /**
         * The attributes of the elements that are currently open in this Pane
         */
        private Stack mCurrentlyOpenAttrs;
        /**
         * The number of characters needed to proper close of the currently open elements
         */
        private int mSizeNeededToClose;
        /**
         * Whether the pane holds more than the start tags of its open elements
         */
        private boolean mHasContent;

         Pane() {
            mBuf = new StringBuffer();
            mCurrentlyOpen = new Stack();
            mCurrentlyOpenAttrs = new Stack();
            // Default limit used until setMaxSize is called.
            mMaxSize = 80;
            mSizeNeededToClose = 0;
        }
        
        Pane(int pMaxSize) {
            this();
            setMaxSize(pMaxSize);
        }

        public String toString(){
            return mBuf.toString();
        }

        void setMaxSize(int pSize) {
            mMaxSize = pSize;
        }

        int getMaxSize() {
            return mMaxSize;
        }

        int getCurrentSize() {
            return mBuf.length();
        }

        int getAvailableSize() {
            // Room left for text or tags once the end tags of all open elements are set aside.
            // Example: max 100, 40 characters written, "card" and "p" open (7 + 4 reserved) gives
            // 49.
            return getMaxSize() - getCurrentSize() - mSizeNeededToClose;
        }

        void startElement(String pName, Attributes pAttributes) {
            insertStartElement(mBuf, pName, pAttributes);
            // Reserves room for the end tag "</" + name + ">", which is the name plus 3. For "p"
            // that is 4 characters ("</p>").
            mSizeNeededToClose += pName.length() + 3;
            mCurrentlyOpen.push(pName);
            // SAX allows the parser to reuse the Attributes object once startElement returns, so a
            // copy is kept; closePane reads it later to re-open this element in the next pane.
            mCurrentlyOpenAttrs.push(new AttributesImpl(pAttributes));
        }

        boolean isRoomForElement(String pName, Attributes pAttributes) {
            // minElementSize counts both tags, so an element is accepted only if its empty form
            // fits with at least one character to spare. For "p" without attributes that is 7
            // characters ("<p></p>").
            if ( minElementSize(pName, pAttributes) < getAvailableSize()) {
                return true;
            } else {
                return false;
            }
        }

        boolean isFresh() {
            return !mHasContent;
        }

        void appendCharacters(String pChars) throws Exception {
            if (pChars.length() <= Math.max(getAvailableSize(), isFresh() ? 1 : 0) ) {
                mBuf.append(pChars);
                mHasContent |= pChars.length() > 0;
            } else  {
                throw new Exception("Adding string of size " + pChars.length() + " while only " + getAvailableSize() + " is available: " + pChars);
            }
        }

        void endElement() {
            String name = (String)mCurrentlyOpen.pop();
            // Keeps both stacks the same depth; closePane pairs names with attributes by position.
            mCurrentlyOpenAttrs.pop();
            insertEndElement(mBuf, name );
            mHasContent = true;
            mSizeNeededToClose -= name.length() + 3 ;
        }

        /**
         * Copies the open elements into the new pane from outermost to innermost before closing
         * them here, innermost first. Copying must come first because endElement pops the stacks.
         * Each pane's markup ends balanced, and the next pane continues inside the same elements.
         */
        Pane closePane() {
            Pane result = new Pane(getMaxSize());
            ListIterator names = mCurrentlyOpen.listIterator();
            ListIterator attribs = mCurrentlyOpenAttrs.listIterator();
            while(names.hasNext()) {
                result.startElement((String)names.next(), (Attributes)attribs.next());
            }
            while (!mCurrentlyOpen.empty()){
                endElement();
            }
            return result;
        }

        void insertStartElement(StringBuffer pBuf, String pName, Attributes pAttributes) {
            pBuf.append('<');
            pBuf.append(pName);
            for ( int i = 0; i < pAttributes.getLength(); i++) {
                pBuf.append(' ');
                pBuf.append(pAttributes.getLocalName(i));
                pBuf.append("=\"");
                pBuf.append(StringUtil.escapeHtmlLight(pAttributes.getValue(i)));
                pBuf.append("\"");
            }
            pBuf.append('>');
        }

        void insertEndElement(StringBuffer pBuf, String pName) {
            pBuf.append("</");
            pBuf.append(pName);
            pBuf.append('>');
        }
    
        int minElementSize(String pName, Attributes pAttributes) {
            int result = 2 * pName.length() + 5; //name length twice (start tag and end tag) + 5 for "<", ">", "</", ">"
            for (int i = 0; i < pAttributes.getLength(); i++) {
                result += pAttributes.getLocalName(i).length() + StringUtil.escapeHtmlLight(pAttributes.getValue(i)).length() + 4; // 4 for space, "=" and two quotes
            }
            return result;
        }
    }
}
