/*
 * Converts stored field text into HTML markup for the editor. The text is wrapped in a root
 * document that carries the editor's DTD, then streamed through a SAX reader that uses this object
 * as both content handler and error handler. getSetTextString resets state through initParser,
 * wraps preform bodies in CDATA, parses, and returns the accumulated buffer. The startElement,
 * characters and endElement callbacks append to that buffer, while boolean flags record whether a
 * paragraph, header, list, table or preform is open. Loose text and inline tags are put inside p
 * elements, nested p elements become line breaks, preform bodies go into the editor's preform map,
 * and unsupported tags are dropped and mark the field modified.
 */
package neo.client.gui.html.parser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Stack;

import neo.client.gui.components.html.HTMLEditor;
import neo.client.gui.components.html.SupportedHTMLTags;
import neo.client.gui.components.html.Utils;
import neo.client.xml.XMLParserUtil;
import neo.util.StringUtil;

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


public class HTMLSetTextParser implements ContentHandler,ErrorHandler {

    /**
     * The Class object is cached in htmlSetTextParserClass, so loadClass resolves it only once.
     */
    private static Category logger =Category.getInstance(
    (HTMLSetTextParser.htmlSetTextParserClass == null) ? (htmlSetTextParserClass = loadClass("neo.client.gui.html.parser.HTMLSetTextParser")):HTMLSetTextParser.htmlSetTextParserClass);

    /**
     * Output markup built up by the SAX callbacks; initParser recreates it so each call starts
     * empty.
     */
    private StringBuffer buffer;
    /**
     * Holds the characters of the current text event and is rebuilt on every characters call.
     */
    private StringBuffer temp=new StringBuffer();
    /**
     * Set when a start or end tag is dropped as unsupported; read through isFieldModified after a
     * parse.
     */
    private boolean modified;
    private boolean inText;
    private boolean inPreform;
    private boolean inList;
    private boolean inListItem;
    private boolean inTable;
    private boolean inTableCell;
    /**
     * True while a p, header or preform is open in the output; most branches test it to decide
     * whether to write <p> or </p>.
     */
    private boolean inParagraph;
    private boolean inImage;
    private boolean inHeader;
    private Collection simpleTags;
    private Collection styleTags;
    /**
     * Incremented at each preform start and used both as the placeholder's id attribute and as the
     * key in the editor's preform map.
     */
    private int preformId;
    /**
     * Counts characters events inside the current preform; zero means the next event starts a
     * fresh preformBuffer, and it is reset at the preform's end.
     */
    private int preformCounts=0;
    private StringBuffer preformBuffer;
    private HTMLEditor ePane ;
    /**
     * Holds one entry for each p that starts while a paragraph is already open, so that its end
     * tag can be swallowed.
     */
    private Stack nestedPtagStack= new Stack();
    private Collection escTags;
    private final String cDataStart="<![CDATA[";
    private final String cDataEnd="]]>";


    /**
     * The editor supplies the DTD, the supported tag sets, the reader class name, the preform map
     * and the image loader used during parsing.
     */
    public HTMLSetTextParser(HTMLEditor ePane) {
        super();
        this.ePane=ePane;
    }


    /**
     * Must run before each parse because one instance is reused; it also clears the editor's
     * preform map so that preform ids count from 1 again.
     */
    private void initParser(){
        buffer=new StringBuffer();
        inText=false;
        inPreform=false;
        inList=false;
        inListItem=false;
        inTable=false;
        inParagraph=false;
        inImage=false;
        inHeader=false;
        preformId=0;
        preformCounts=0;
        nestedPtagStack.clear();
        ePane.getPreformMap().clear();
        modified=false;
        }


    /**
     * For example, the text hello placed directly in body produces <p>hello</p> just before the
     * closing body tag, because characters opens the paragraph and the body end closes it.
     */
    public String getSetTextString(String text) throws Exception {
        initParser();
        String old=text;
        // Stray ampersands are fixed before parsing so the XML reader accepts the text; the result
        // gets the same pass again on return.
        if(text!=null &&!text.equalsIgnoreCase(""))
            text=XMLParserUtil.fixAmpOutsidePreform(text);
        if(logger.isInfoEnabled()){
            logger.info("******************* kommer inn til " +
                        "settextparser: " +
                        "*********************");
            logger.info(text);
            logger.info(
                "########################################################################");
        }
        // Null or empty input skips parsing entirely, marks the editor empty and returns a
        // document holding a single empty paragraph.
        if(text!=null && !text.equalsIgnoreCase("")){
            ePane.setIsEmpty(false);

            // The CDATA wrapping keeps markup inside preform as raw text, so characters collects
            // it verbatim.
            text=checkForInlineXML(text);

            // The internal DTD subset lets entities declared by the editor resolve, ecstemproot
            // gives the document a single root, and the html/body wrapper ensures that the body
            // end tag closes the last paragraph.
            text="<?xml version=\"1.0\"?>" + "<!DOCTYPE ecstemproot [" +
                         ePane.getDTD() + "]>"+"<ecstemproot>"+ "<html><body>" + text +
                       "</body></html>"+"</ecstemproot>";
            StringReader r=new StringReader(text);
            // A failure is printed and rethrown, so the caller receives the exception and the
            // buffer is left partial.
            try{
            saxParse(text);
            }catch(Exception e){
                e.printStackTrace();
                throw e;
            }
          if(logger.isInfoEnabled()){
              logger.info("****************** Ut av settextparser *********" +
                          "**************************************************");
              logger.info(buffer.toString());
              logger.info("####################################################" +
                          "################################################");

          }


        }
        else
           {
            ePane.setIsEmpty(true);
            return "<html><body><p></p></body></html>";
           }

        return XMLParserUtil.fixAmpOutsidePreform(buffer.toString());
    }


    /**
     * Reflects only the last getSetTextString call, because initParser clears the flag.
     */
    public boolean isFieldModified(){
        return modified;
    }

    /**
     * Uses the reader class named by the editor when one is set, otherwise the platform default
     * reader.
     */
    private void saxParse(String text) throws Exception{
        try{
            XMLReader xmlReader=null;
            if(ePane.getXMLParser()!=null)
                xmlReader=XMLReaderFactory.createXMLReader(ePane.getXMLParser());
            else
                xmlReader=XMLReaderFactory.createXMLReader();

            xmlReader.setContentHandler((org.xml.sax.ContentHandler)this);
            xmlReader.setErrorHandler((org.xml.sax.ErrorHandler)this);
            StringReader r=new StringReader(text);
            InputSource source = new InputSource(r);
            source.setEncoding("UTF-8");
            xmlReader.parse(source);
        }catch(Exception ex){
            logger.error("Error when xml-parsing field \"" + ePane.getFieldKey() + "\"", ex);
            throw ex;
        }
    }


    /**
     * The steps run in order: filter out unsupported tags, skip the temp root, open an implicit
     * paragraph for inline tags, update the structural flags (which may close a paragraph), open a
     * paragraph for the getDrasatiaTags set, then write the tag itself.
     */
    public void startElement(String uri, String name, String qName,Attributes atts) throws
        SAXException {
        try{

        // Only the tag is dropped; its text still arrives through characters and is kept. When the
        // editor accepts well-formed input, no tag is ever dropped here.
        if(!ePane.getSupportedTags().contains(qName.toLowerCase()) && !isAcceptedXMLTag(qName)&& !ePane.acceptWellFormed()){
            modified=true;
            return;
        }

        if(logger.isDebugEnabled()){
            logger.debug("start element name: " + qName );
        }
        // The temp root writes nothing at its start; its end closes any paragraph still open.
        if(qName.equalsIgnoreCase(Utils.TEMP_ROOT))
            return;

        /**inntil andre elementer
         * da senere brekkes disse ned til <p> elementer
         **/

        if((getstyleTags().contains(qName.toLowerCase()) || isAcceptedXMLTag(qName)) && !inParagraph && !inHeader){
            // Inline tags and accepted XML tags cannot stand directly in body, so an implicit
            // paragraph is opened; inside a header none is added. For example, <b>x</b> in body
            // becomes <p><b>x.
            buffer.append("<p>");
            inParagraph=true;
        }
        if(qName.equalsIgnoreCase("p")){
            if(inParagraph){
                //sl{ sammen nestede pTagger
                nestedPtagStack.push(qName);

                // For example, <p>a<p>b</p>c</p> becomes <p>a<br/><br/>bc</p>: the inner start
                // pushes a marker and writes the breaks, and its end pops the marker and writes
                // nothing.
                buffer.append("<br/><br/>");
                if(logger.isDebugEnabled())
                    logger.debug("nested p-tag: substitute with two line-break-tags");
                return;
            }
            else
                inParagraph=true;
        }
        else if(qName.equalsIgnoreCase("preform")){
            // preform is also a style tag, so the step above has already opened a paragraph when
            // none was open.
            if(!inParagraph)
                inParagraph=true;
            inPreform=true;
        }
        else if(qName.equalsIgnoreCase("table")){
            // Tables and lists are block content, so an open paragraph is closed before them; text
            // inside cells or items later reopens one through characters.
            if(inParagraph){
                buffer.append("</p>");
                inParagraph=false;
            }
            inTable=true;
        }
        else if(qName.equalsIgnoreCase("ul") || qName.equalsIgnoreCase("ol")){
            if(inParagraph){
                buffer.append("</p>");
                inParagraph=false;
            }
            inList=true;
        }
        else if(qName.equalsIgnoreCase("li")){
            inListItem=true;
        }
        else if(Utils.isHeaderElement(qName.toLowerCase())){
            // A header closes an open paragraph but writes no <p>; inParagraph is set so that
            // inline content inside the header opens no paragraph of its own.
            if(inParagraph)
                buffer.append("</p>");
            inHeader=true;
            inParagraph=true;
        }
        else if(qName.equalsIgnoreCase("td") || qName.equalsIgnoreCase("th")){
            inTableCell=true;
        }
        if(logger.isDebugEnabled())
              logger.debug("start elem: " +qName);
        if(qName.equalsIgnoreCase("br")){
        }else if(qName.equalsIgnoreCase("newline")){
        }

        // Tags in this set open a paragraph when none is open, so an image element, for example,
        // ends up inside a p.
        if(getDrasatiaTags().contains(qName.toLowerCase()) && !inParagraph){
            buffer.append("<p>");
            inParagraph=true;
        }

        if(qName.equalsIgnoreCase("image")){
            // The image tag is written self-closed by handlImageAttributes, and endElement returns
            // early for it, so it gets no close tag.
            inImage=true;
            buffer.append("<" + "image");
            handlImageAttributes(atts);
        }else if(qName.equalsIgnoreCase("img")){

            // An img always sits inside a paragraph and is written self-closed.
            if(!inParagraph){
                buffer.append("<p>");
                inParagraph=true;
            }
            buffer.append("<" + "img");
            handleAttributes(atts);
            buffer.append("/>");
        
        }
        else if(qName.equalsIgnoreCase("preform")){
            // The preform is replaced by an empty placeholder carrying its id; for example, the
            // second preform gets id="2" and its body is stored under key 2 when it ends.
            preformId++;
            preformBuffer=new StringBuffer();
            buffer.append("<" + qName +" id=\""+ preformId + "\"/>");
        }
        else if(qName.equalsIgnoreCase("s")){
           // s is written out as strike, and endElement writes the matching close tag.
           buffer.append("<" + "strike" );
           buffer.append(">");
        }
        else{
            // Names in SupportedHTMLTags are written in lowercase; other names, such as XML tags,
            // keep their case.
            if(SupportedHTMLTags.getInstance().getSupportedHTMLTags().contains(qName.toLowerCase()))
                buffer.append("<" + qName.toLowerCase() );
            else
                buffer.append("<" + qName );
            //handler attributter til tagen
            if(atts!=null)
               handleAttributes(atts);
            // Of the simple tags, only br and newline reach this branch, and they are written
            // self-closed.
            if(getSimpleTags().contains(qName.toLowerCase()))
                buffer.append("/");
        buffer.append(">");
        }
        }catch(Exception e){
              // Exceptions are logged and swallowed, so parsing continues with whatever output was
              // written so far.
              logger.error("Error when xml-parsing field \"" + ePane.getFieldKey() + "\"", e);
        }
    }

    public void endElement(String uri, String name, String qName) throws
        SAXException {

         // Uses the same test as startElement, so a dropped start tag also has no close tag.
         if(!ePane.getSupportedTags().contains(qName.toLowerCase()) && !isAcceptedXMLTag(qName)&& !ePane.acceptWellFormed()){
             modified=true;
             return;
         }
         if(logger.isDebugEnabled()){
             logger.debug("End el name: " + qName );
         }


        // The end of the temp root closes a paragraph that is still open.
        if(qName.equalsIgnoreCase(Utils.TEMP_ROOT )) {
            if(inParagraph)
                buffer.append("</p>");
            return;
        }
        try{
            if(qName.equalsIgnoreCase("preform")){
                // Stores the collected text under the current id; resetting preformCounts makes
                // the next preform's first text event start a new buffer.
                ePane.getPreformMap().put(new Integer(preformId),preformBuffer.toString());
                preformCounts=0;
                inPreform=false;
            }
            // Image and simple tags, preform included, were self-closed at their start, so nothing
            // is written here.
            if(qName.equalsIgnoreCase("image") || getSimpleTags().contains(qName.toLowerCase()))
                return;

            if(qName.equalsIgnoreCase("p")){
                // Ends the p that startElement turned into line breaks.
                if(nestedPtagStack.size()>0 && nestedPtagStack.peek().toString().equalsIgnoreCase(qName)){
                    nestedPtagStack.pop();
                    return;
                }
                else{
                    inParagraph=false;
                }
            }
            else if(qName.equalsIgnoreCase("table"))
                inTable=false;
            else if(qName.equalsIgnoreCase("td") || qName.equalsIgnoreCase("th")){
                String b=buffer.toString();
                if(b.endsWith("</ul>")){
                }
                else if(b.endsWith("</ol>")){
                }

                // Closes a paragraph opened by text in the cell, so the output reads </p></td>.
                if(inParagraph){
                    inParagraph=false;
                    buffer.append("</p>");
                }
                inTableCell=false;
            }
            else if(qName.equalsIgnoreCase("ul") || qName.equalsIgnoreCase("ol"))
                inList=false;
            else if(qName.equalsIgnoreCase("li")){

                // Closes a paragraph opened by text in the item before </li>.
                if(inParagraph){
                    buffer.append("</p>");
                    inParagraph=false;
                }
                inListItem=false;

            }
            else if(Utils.isHeaderElement(qName.toLowerCase())){
                // Clears the flags without writing </p>, because the header start never wrote <p>.
                inHeader=false;
                inParagraph=false;
            }
            else if(qName.equalsIgnoreCase("body")){
                // Body always ends with a paragraph; a body with no text, or only whitespace, gets
                // <p></p>.
                if(inParagraph){
                    buffer.append("</p>");
                    inParagraph=false;
                }
                if(!buffer.toString().endsWith("</p>"))
                    buffer.append("<p></p>");
            }
            if(!getSimpleTags().contains(qName.toLowerCase()) && !qName.equalsIgnoreCase("image")){
                if(qName.equalsIgnoreCase("s")){
                    buffer.append("</" + "strike" );
                    buffer.append(">");
                }
                else{
                    if(SupportedHTMLTags.getInstance().getSupportedHTMLTags().contains(qName.toLowerCase()))
                        buffer.append("</" + qName.toLowerCase() + ">");
                    else
                        buffer.append("</" + qName +">");
                }
            }
        }catch(Exception e){
            // Errors are printed and swallowed, and the close tag may be missing.
            System.out.println("Error in end-element. Class: " + this.getClass());
            e.printStackTrace();
        }
    }

    /*
     * Preform text is collected in preformBuffer. Whitespace-only text inside
     * a paragraph or header is reduced to single spaces; other text is
     * escaped and appended, opening a paragraph when needed.
     */

    public void characters(char[] ch, int start, int length) throws
        SAXException {
        // SAX may split one text run into several events, and each event is handled on its own.
        temp=new StringBuffer();

        // Preform text builds up across events until endElement stores it.
        if(inPreform){
            if(preformCounts==0)
                preformBuffer=new StringBuffer();
            for(int i=start;i<start+length;i++)
                preformBuffer.append(ch[i]);
            preformCounts++;
        }
        else{
            for(int i=start;i<start+length;i++)
                temp.append(ch[i]);
            if(inParagraph || inHeader){
                // Only spaces survive, and each run of spaces becomes one; for example, three
                // spaces give one space, while two spaces, a newline and two spaces give two
                // spaces, since the newline is dropped and each run keeps its last space.
                if(temp.toString().trim().equalsIgnoreCase("")){
                    for(int i=0 ; i<temp.length(); i++){
                        if(temp.charAt(i)==' '){
                            try {
                                if(temp.charAt(i+1)!=' ')
                                    buffer.append(temp.charAt(i));
                            }
                            catch (Exception ex) {
                                buffer.append(temp.charAt(i));
                            }
                        }
                    }

                    return;
                }
            }
            else{
                // Outside a paragraph, whitespace-only text is dropped so that indentation between
                // block tags creates no empty paragraphs.
                if(temp.toString().trim().equalsIgnoreCase(""))
                    return;
            }

            try{
            // Non-blank loose text opens a paragraph, which a later li, td, th, body or temp root
            // end closes.
            if(!inParagraph && !inHeader){
                buffer.append("<p>");
                inParagraph=true;
            }

            // The parser has already decoded entities, so markup characters are escaped again; the
            // apostrophe is left as it is.
            for(int i=start ; i<start+length ; i++){
                if(ch[i]=='>')
                    buffer.append("&gt;");
                else if(ch[i]=='<')
                    buffer.append("&lt;");
                else if(ch[i]=='&')
                    buffer.append("&amp;");
                else if(ch[i]=='"')
                    buffer.append("&quot;");
                else if(ch[i]=='\u0099')
                    buffer.append("&#8482;");
                else
                    buffer.append(ch[i]);

            }
            }catch(Exception e){
                System.out.println("Error in character parsing");
                e.printStackTrace();
            }
        }

    }

    public void endDocument() throws SAXException {
        if(logger.isDebugEnabled())
            logger.debug("end document");
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    public void startDocument() throws SAXException {
    }

    public void startPrefixMapping(String prefix,String uri) throws
        SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws
        SAXException {
    }

    public void processingInstruction(String target, String data) throws
        SAXException {
    }

    /**
     * True only when the editor accepts well-formed input and the tag is either not a supported
     * HTML tag or is listed among the XML tags; the XML list is checked with the name's original
     * case.
     */
    private boolean isAcceptedXMLTag(String tagname){
        if(ePane.acceptWellFormed() &&
           (!ePane.getSupportedTags().contains(tagname.toLowerCase()) ||
           ePane.getSupportedXMLTags().contains(tagname)))
            return true;
        else
            return false;
    }

    /**
     * Names are lowercased and values trimmed and escaped, in the order the parser reports them.
     */
    private void handleAttributes(Attributes atts){
        for(int i=0 ; i<atts.getLength() ; i++)
          buffer.append(" " + atts.getQName(i).toLowerCase() + "=\"" + escapeAttributeValue(atts.getValue(i).trim()) + "\"");

    }

    /**
     * Ampersands are passed through unchanged.
     */
    private String escapeAttributeValue(String value){
        StringBuffer attbuffer=new StringBuffer();
        for(int j=0; j<value.length() ; j++){
            if(value.charAt(j)=='>')
                attbuffer.append("&gt;");
            else if(value.charAt(j)=='<')
                attbuffer.append("&lt;");
            else if(value.charAt(j)=='"')
                attbuffer.append("&quot;");
            else
                attbuffer.append(value.charAt(j));
        }
        return attbuffer.toString();
    }

    /**
     * Every attribute is copied with its name's case kept, and a refid also produces a src before
     * it; the trailing /> closes the tag, so this must be called right after <image is written.
     * For example, refid="12" version="3" gives src="url" refid="12" version="3"/>.
     */
    private void handlImageAttributes(Attributes atts) {
        for(int i=0 ; i<atts.getLength() ; i++) {

          /*refid is resolved to an image url and written as src*/
          if(atts.getQName(i).equalsIgnoreCase("refid")){
              String version="";

              // Scans the whole list, so version is found wherever it appears.
              for(int j=0 ; j<atts.getLength() ; j++) {
                  if(atts.getQName(j).equalsIgnoreCase("version")){
                      version=atts.getValue(j).trim();
                  }
              }
              String src=getImgUrl(atts.getValue(i).trim(),version);
              buffer.append( " src=\"" + escapeAttributeValue(src) + "\" ");

          }

          String value=atts.getValue(i).trim();
          StringBuffer attbuffer=new StringBuffer();
          
          for(int j=0; j<value.length() ; j++){

            if(value.charAt(j)=='>')
                    attbuffer.append("&gt;");
                else if(value.charAt(j)=='<')
                    attbuffer.append("&lt;");
                 else if(value.charAt(j)=='"')
                    attbuffer.append("&quot;");
                else
                   attbuffer.append(value.charAt(j));
          }
          buffer.append(" " + atts.getQName(i) + "=\"" + attbuffer.toString() + "\"");
        }
        buffer.append("/>");
        inImage=false;
    }

    /**
     * Tries the given version first, then no version; any failure leaves the empty string, which
     * is written as src="".
     */
    private String getImgUrl(String idstring, String version) {
        String ret="";
        try{
        try{
            ret=ePane.getLoader().getImageUrl(idstring,version);
        }catch(Exception ex){
            try{
                ret=ePane.getLoader().getImageUrl(idstring,null);
            }catch(Exception e){

            }

        }
        }catch(Throwable e){
        }
        return ret;
    }

    /**
     * Built lazily on first use.
     */
    private Collection getSimpleTags(){
        if(simpleTags==null){
            simpleTags=new ArrayList();
            simpleTags.add("br");
            simpleTags.add("newline");
            simpleTags.add("preform");
            simpleTags.add("img");

        }
        return simpleTags;
    }

    /**
     * The editor's XML tags are copied once, on first use.
     */
    private Collection getstyleTags(){
        if(styleTags==null){
            styleTags=new ArrayList();
            styleTags.add("b");
            styleTags.add("u");
            styleTags.add("a");
            styleTags.add("s");
            styleTags.add("u");
            styleTags.add("strike");
            styleTags.add("sub");
            styleTags.add("sup");
            styleTags.add("super");
            styleTags.add("test");
            styleTags.add("i");
            styleTags.add("em");
            styleTags.add("preform");
            styleTags.add("strong");
            styleTags.add("link");
            styleTags.addAll(ePane.getSupportedXMLTags());

        }
        return styleTags;

    }

    /*
     * <article> - legger alt innhold i disse i paragrafer
     */
    private Collection getDrasatiaTags(){
       // Built lazily on first use.
       if(escTags==null){
           escTags=new ArrayList();
           escTags.add("article");
           escTags.add("image");
           escTags.add("elink");
           escTags.add("media");

       }
        return escTags;

    }


    /**
     * Recoverable errors are ignored.
     */
    public void error(SAXParseException ex) throws SAXException {
    }
    public void fatalError(SAXParseException ex) throws SAXException {
    }

    /**
     * Warnings are ignored.
     */
    public void warning(SAXParseException ex) throws SAXException {
    }



    /*
     * Wraps the content of preform elements in CDATA sections.
     */
    private String checkForInlineXML(String old){
        // Only the exact lowercase <preform> without attributes matches; for example,
        // <preform><b>x</b></preform> becomes <preform><![CDATA[<b>x</b>]]></preform>, so the b
        // reaches characters as text.
        String tmp=StringUtil.replaceString(old ,"<preform>", "<preform><![CDATA[");
        tmp=StringUtil.replaceString(tmp,"</preform>","]]></preform>");
        return tmp;
    }

    static Class htmlSetTextParserClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
