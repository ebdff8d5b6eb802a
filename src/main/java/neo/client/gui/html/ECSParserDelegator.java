package neo.client.gui.html;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.text.SimpleAttributeSet;

import neo.client.gui.components.html.Utils;
import neo.client.gui.components.html.XMLTagHelper;
import neo.client.gui.util.StringUtil;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parser that reads the document with a SAX XML reader and reports the
 * elements and text to a ParserCallback.
 */

public class ECSParserDelegator extends HTMLEditorKit.Parser implements Serializable, ContentHandler,ErrorHandler{
    private static Category logger = Category.getInstance(ECSParserDelegator.class);

    /**
     * Set for the duration of one parse call and cleared after it.
     */
    private HTMLEditorKit.ParserCallback callBack;

    private Locator locator;
    /**
     * Serialized copy of the parsed document. Every callback gets buffer.length() as its position,
     * so each event is reported first and appended right after, keeping later positions in step.
     */
    private StringBuffer buffer;
    private int docPos;
    private boolean inPar = false;
    private boolean remWhite = true;
    /**
     * True between start and end of a "preform" element. Text inside it keeps newlines and spaces.
     */
    private boolean inPreform = false;
    /**
     * True when the last reported text ended in a space. Leading spaces of the next text run are
     * then dropped, so spaces do not double across element boundaries.
     */
    private boolean lastCharWhite = false;
    private InputSource source;
    private HTML html = new HTML();
    private XMLTagHelper xmlTagHelper;
    private String parser;
        
    /**
     * xmlParser is a SAX reader class name for XMLReaderFactory; null selects the default reader.
     */
    public ECSParserDelegator(String xmlParser){
        parser = xmlParser;
    }
    /**
     * Parse HTML. The buffer is reset and the content of the reader
     * is reported to the callback.
     *
     * @param r the reader to parse
     */
    public synchronized void parse(Reader r, HTMLEditorKit.ParserCallback cb,
                                   boolean ignoreCharSet, XMLTagHelper helper)
        throws IOException {
        // initialize members and run lexer
        this.callBack = cb;
        this.xmlTagHelper = helper;
        // A fresh buffer per parse makes reported positions start at 0 for each document.
        buffer = new StringBuffer();

        try{
            // Any failure, SAX or otherwise, reaches the caller as an IOException, as the Parser
            // signature allows.
            saxParse(r);
        }catch(Exception ex){
            throw new IOException(
                "Sax-exception occured in ECSParserDelegator");
        }

        callBack = null;
    }

    private void saxParse(Reader r) throws SAXException, IOException{
        XMLReader ng1 = null;

            if (parser != null){
                ng1 = XMLReaderFactory.createXMLReader(parser);
            }
            else
                ng1 = XMLReaderFactory.createXMLReader();

            ng1.setContentHandler(this);
            ng1.setErrorHandler(this);

            // do not resolve external entities of the parsed document
            try{
                ng1.setFeature("http://xml.org/sax/features/external-general-entities", false);
                ng1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }catch(SAXException ex){
                // the reader does not support these features
            }

            String pString = "<?xml version=\"1.0\"?>"
                +"<!DOCTYPE tmproot [<!ENTITY nbsp \" \">]>"
                +"<tmproot><p>test</p></tmproot>";

            StringReader stringReader = new StringReader("<?xml version=\"1.0\"?>"
                                                         +"<html><body><p>test</p></body></html>");
	    // The reader is passed as a character stream, so SAX reads characters from it directly and
	    // the encoding below is only a hint.
	    source = new InputSource(r);
	    source.setEncoding("UTF-8");
            ng1.parse(source);
    }



    /**
     * Text handler. Outside preform, newlines become spaces, double spaces are reduced, and
     * leading spaces are dropped after a run that ended in a space. \r, \0 and \t are dropped even
     * inside preform, because the switch runs before the inPreform test.
     */
    public void characters(char[] ch, int start, int length) throws SAXException{

        StringBuffer tmp = new StringBuffer();
        try {
            for (int i = start; i < start + length; i++){
                switch (ch[i]){
                case '\r':
                case '\0':
                case '\t':
                    break;
                default:
                    if (inPreform){
                        tmp.append(ch[i]);
                    }else if (ch[i]=='\n'){
                        try{
                            // A newline right after a space adds nothing, so "a \nb" yields "a b"
                            // rather than "a  b".
                            if (i > start && ch[i-1] == ' '){
                            }else{
                                tmp.append(' ');
                            }
                        }catch(Exception ex){}
                    }else{
                        tmp.append(ch[i]);
                    }
                }
            }

            String ret = tmp.toString();
            if (!inPreform){
                ret= StringUtil.searchAndReplace(ret, "\n", " ");
                while (ret.indexOf("  ") >= 0){
                    ret= StringUtil.searchAndReplace(ret, "  ", " ");
                }

                // With lastCharWhite set, " x" becomes "x". A run made only of spaces is left
                // unchanged, because the substring is taken only on reaching a non-space.
                if (lastCharWhite && ret.startsWith(" ")){
                    int r = 0;
                    for (int i = 0; i<ret.length(); i++){
                        if (ret.charAt(i) == ' '){
                            r++;
                        }else{
                            i= ret.length();
                            ret = ret.substring(r);
                        }
                    }
                }
            }
            char[] co = new char[ret.length()];
            for (int i = 0; i<co.length; i++){
                co[i] = ret.charAt(i);
            }

            // The reported offset is the buffer length before appending, which is where this text
            // starts.
            callBack.handleText(co, buffer.length());
            buffer.append(co);
            
            // An empty run resets lastCharWhite to false, so the next run keeps its leading
            // spaces.
            if (co.length > 0){
                if (co[co.length-1] == ' '){
                    lastCharWhite = true;
                }else{
                    lastCharWhite = false;
                }
            }else{
                lastCharWhite = false;
            }
        }
        catch (Exception e) {
            // Exceptions are printed and swallowed, so parsing continues with the next event.
            e.printStackTrace();
        }
    }



    /**
     * Method called at end of document. Logs the collected buffer.
     *
     * @throws SAXException when the result of parsing the document generates
     * an error that can be handled by ParserCallback.
     */
    public void endDocument() throws SAXException{
        if (logger.isDebugEnabled())
            logger.debug("buffer i intern parser: " + buffer.toString());
    }



    /**
     * Method called at end of element.
     *
     * @param uri path component of the URI of the element.
     * @param name the local name of the element.
     * @param qName the qualified name of the element.
     * @throws SAXException when the result of parsing the document generates
     * an error that can be handled by ParserCallback.
     */
    public void endElement(String uri, String name, String qName)
            throws SAXException{
        try{
            // The temporary roots are skipped at both start and end, so they never reach the
            // callback or the buffer. The editor's actions wrap inserted fragments in tmproot.
            if (qName.equalsIgnoreCase(Utils.TEMP_ROOT) || qName.equalsIgnoreCase("tmproot")){
                return;
            }

            if (logger.isDebugEnabled()){
                logger.debug("end el: " + qName);
                logger.debug("End buffer: " + buffer.toString());
            }

            if (qName.equalsIgnoreCase("p")){
                inPar = false;
            }else if (qName.equalsIgnoreCase("preform")){
                inPreform = false;
            }


            HTML.Tag tag = html.getTag(qName);
            // xmlTagHelper is set by parse and must be non-null whenever a name is unknown to
            // HTML.
            if (tag == null) tag = xmlTagHelper.createUnknownTag(qName);

            if (tag != null){
                callBack.handleEndTag(tag, buffer.length());
                // End tags are written lowercased, while start tags keep qName as given.
                buffer.append("</" + qName.toLowerCase() + ">");

            } else{
                // With no tag available, the end is reported as a simple UnknownTag with
                // ENDTAG="true". This is how an unknown end tag is told apart from a start tag.
                tag = new HTML.UnknownTag(qName);
                SimpleAttributeSet set = new SimpleAttributeSet();
                set.addAttribute(HTML.Attribute.ENDTAG, "true");
                callBack.handleSimpleTag(tag, set, buffer.length());
                buffer.append("</" + qName.toLowerCase() + ">");
                if (logger.isDebugEnabled())
                    logger.debug("End tag er null ");
            }
        }catch(Exception e){
            System.out.println("catcher end el in parser");
            e.printStackTrace();
        }
    }

    /**
     * This method is called at end of scope of a prefix-URI mapping. The Parser
     * reports one endPrefixMapping event for every startPrefixMapping event. The
     * order of startPrefixMapping and endPrefixMapping calls is not guaranteed
     * to be properly nested relative to each-other.
     *
     * @param prefix the prefix that was being mapped.
     * @throws SAXException if a handler detects a problem.
     */
    public void endPrefixMapping(String prefix) throws SAXException{
    }


    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException{
    }

    /**
     * Method called by Parser object contained in a SAXSource object. For which
     * ever PIs are recognized and supported, the XMLReader will
     * invoke this method.
     *
     * @param target the processing instruction target.
     * @param data the processing instruction data
     */
    public void processingInstruction(String target, String data) throws SAXException{
    }

    public void setDocumentLocator(Locator locator){
        this.locator = locator;
    }

    /**
     * An entity which has not been expanded by the reader
     *
     * @param name name of the entity
     */
    public void skippedEntity(java.lang.String name) throws SAXException{
    }

    /**
     * Method called at the beginning of document.
     *
     * @throws SAXException when the result of parsing the document generates
     * an error that can be handled by ParserCallback.
     */

    public void startDocument() throws SAXException{
        if (logger.isDebugEnabled())
            logger.debug("Parser runs **********************************************");

    }

    /**
     * Method called at the start of an element.
     *
     * @param uri path component of the URI of start element.
     * @param name the local name of the start element.
     * @param qName the qualified name of the start element.
     * @param atts the Attributes object with all attributes to the element.
     * @throws SAXException when the result of parsing the document generates
     * an error that can be handled by ParserCallback.
     */

    public void startElement(String uri, String name, String qName,
                             Attributes atts) throws SAXException{
        try{

            if (qName.equalsIgnoreCase(Utils.TEMP_ROOT) || qName.equalsIgnoreCase("tmproot")){
                return;
            }

                    if (qName.equalsIgnoreCase("p")){
                inPar = true;

                // Setting this at paragraph start drops leading spaces in the paragraph's first
                // text.
                lastCharWhite = true;

            }else if (qName.equalsIgnoreCase("preform")){
                inPreform = true;
            }

            if (logger.isDebugEnabled())
                logger.debug("start elem: " + qName);

            if (qName.equalsIgnoreCase("br")){
            }else if (qName.equalsIgnoreCase("newline")){
            }



            HTML.Tag tag = html.getTag(qName);
            if (tag == null){
                if (logger.isDebugEnabled())
                    logger.debug("Taggen er null...");
            }

            SimpleAttributeSet set = new SimpleAttributeSet();
            if (atts != null){
                for (int i = 0; i < atts.getLength(); i ++){
                    Object n = atts.getQName(i);
                    Object value = atts.getValue(i);

                    // Attribute names HTML knows are stored under their HTML.Attribute key, others
                    // under the raw name string.
                    if (html.getAttributeKey((String)n) != null){
                        set.addAttribute(html.getAttributeKey((String)n),value);
                    } else{
                        set.addAttribute((String)n,value);
                    }
                }
            }

            if (tag == null){
                tag = xmlTagHelper.createUnknownTag(qName);
            }


            if (tag != null){
                // Reported before the buffer is written, so the position is the tag's start
                // offset.
                callBack.handleStartTag(tag,  set, buffer.length());
                buffer.append("<" + qName);
                if ( atts != null){
                    handleAttributes(atts);
                }
                // For a qName of "br/", the buffer gets "<br/ ... />".
                if (qName.equalsIgnoreCase("br/")){
                    buffer.append("/");
                }
                buffer.append(">");

            } else{
                tag = new HTML.UnknownTag(qName);
                callBack.handleSimpleTag(tag, set, buffer.length());
                // In this branch the attributes reach the callback but are not written to the
                // buffer.
                buffer.append("<" + qName + ">");
                if (logger.isDebugEnabled())
                    logger.debug("starttag er null: Do nothing");


            }
        }catch(Exception e){

            System.out.println("catcher inni parser");
            e.printStackTrace();
        }
    }


    /**
     * This method is called at begining of scope of a prefix-URI Namespace
     * mapping. Nothing is done here.
     *
     * @param prefix the prefix that is being mapped.
     * @param uri the Namespace URI being mapped to the prefix.
     * @throws SAXException if a handler detects a problem.
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException{
    }

    private char[] convertMap(ArrayList map){
        boolean prev = false;
        boolean next = false;
        int l = 0;
        StringBuffer b = new StringBuffer();
        Iterator it = map.iterator();
        while (it.hasNext()){
            StringBuffer buffToAdd = (StringBuffer)it.next();
            if (buffToAdd.charAt(0) == ' '){
                next = true;
            }else{
                next = false;
            }

            if (b.length() > 0){
                if (b.charAt(b.length()-1) == ' '){
                    prev = true;
                    continue;
                }
                prev = false;
            }
        }

        char[] chars = new char[b.length()];
        for (int i = 0; i<chars.length; i++){
            chars[i] = b.charAt(i);
        }
        if (chars[chars.length-1] == ' '){
            lastCharWhite = true;
        }else{
            lastCharWhite = false;
        }
        return chars;
    }

    /**
     * Appends each attribute as name="value" with >, < and " escaped, so a value cannot end the
     * quoted string early. For example, a"<b becomes a&quot;&lt;b. The value is trimmed after
     * escaping.
     */
    private void handleAttributes(Attributes atts){
        for (int i = 0; i<atts.getLength(); i++){
            String value = atts.getValue(i);
            StringBuffer attbuffer = new StringBuffer();

            for (int j = 0; j<value.length(); j++){
                if (value.charAt(j) == '>'){
                    attbuffer.append("&gt;");
                }else if (value.charAt(j) == '<'){
                    attbuffer.append("&lt;");
                }else if (value.charAt(j) == '"'){
                    attbuffer.append("&quot;");
                }else{
                    attbuffer.append(value.charAt(j));
                }
            }


            buffer.append(" " + atts.getQName(i) + "=\""+attbuffer.toString().trim()+"\"");
        }
    }

    private void setSaxParser(String saxparserClass){
        Properties props = new Properties();
        props.put ("org.xml.sax.driver", saxparserClass);

        Properties systemProps = System.getProperties ();
        for (Enumeration propEnum = props.propertyNames ();
                    propEnum.hasMoreElements (); )
        {
            String prop = (String) propEnum.nextElement ();
            if (!systemProps.containsKey(prop))
                systemProps.put (prop, props.getProperty (prop));
        }

        // set the properties back
        System.setProperties (systemProps);
            }

    public void error(SAXParseException ex) throws SAXException{
    }

    /**
     * Fatal parse errors are ignored.
     *
     * @param ex the SAXParseException object
     */
    public void fatalError(SAXParseException ex) throws SAXException{
    }

    public void warning(SAXParseException ex) throws SAXException{
    }
}
