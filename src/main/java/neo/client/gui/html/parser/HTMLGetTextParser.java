/*
 * Turns HTML from the editor back into markup for storing by passing it through a SAX parse.
 * getText wraps the fragment in an XML prolog that carries the editor's DTD and a temporary root,
 * then parses it with an XMLReader class named by the editor. This object receives the parse
 * events. startElement, endElement and characters rebuild the markup into a shared buffer: they
 * drop the wrapper elements, close open paragraphs before tables and lists, and insert stored
 * preform content. The rebuilt text then has its leading p tags trimmed and its blank lines
 * removed. init resets the buffer and flags at the start of each getText call, so calls on one
 * instance must not overlap.
 */
package neo.client.gui.html.parser;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.gui.components.html.HTMLEditor;
import neo.client.gui.components.html.Utils;
import neo.client.gui.util.StringUtil;
import neo.client.xml.XMLParserUtil;

import org.apache.log4j.Category;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Serves as both the SAX content handler and the error handler; the error callbacks are empty, so
 * they raise nothing themselves.
 */
public class HTMLGetTextParser implements ContentHandler, ErrorHandler {
    private static Category logger = Category.getInstance(HTMLGetTextParser.class);
    /**
     * Output markup built up by the SAX callbacks; init replaces it on each getText call.
     */
    private StringBuffer buffer;
    private boolean inText;
    private boolean inPreform;
    private boolean inList;
    /**
     * While true, p and header tags are written neither at their start nor at their end, so a
     * paragraph inside a list item keeps its text but loses its tags.
     */
    private boolean inListItem;
    private boolean inTable;
    /**
     * Tracks whether a p, header or preform is open, so that a nested paragraph, table or list can
     * first append a closing p tag.
     */
    private boolean inParagraph;
    /**
     * Names of elements whose end event writes nothing, because their start tag was already
     * written self-closed.
     */
    private Collection simpleTags;

    /**
     * Supplies the DTD, the parser class name, the preform map and the single-paragraph setting.
     */
    private HTMLEditor ePane;

    public HTMLGetTextParser(HTMLEditor _ePane) {
        ePane = _ePane;
    }


    /**
     * The callbacks only append and set flags, so this must run before every parse or output from
     * an earlier call would carry over.
     */
    private void init() {
        inText=false;
        inPreform=false;
        inList=false;
        inListItem=false;
        inTable=false;
        inParagraph=false;
        buffer = new StringBuffer();
    }

    public String getText(String htmlTxt) {
        if (logger.isInfoEnabled()) {
            logger.info("*************** Til gettext-parser ***************************");
            logger.info(htmlTxt);
            logger.info("**************************************************************");
        }
        init();

        htmlTxt = XMLParserUtil.fixAmpOutsidePreform(htmlTxt);
        // The DTD becomes an internal subset so that entities the editor declares can resolve. The
        // temporary root gives a fragment with several top-level elements a single document
        // element, and both callbacks skip it.
        htmlTxt = ("<?xml version=\"1.0\"?><!DOCTYPE html [" + ePane.getDTD() + "]><ecstemproot>" + htmlTxt + "</ecstemproot>");

        // antar at html alltid er gyldig, og da vil vi ha med <html><body>-tagene
        // for aa trenge mindre komplisert logikk. De blir fjernet senere.

        StringReader r = new StringReader(htmlTxt);
        try {
            // Fills buffer through the callbacks below.
            saxParse(r);
        } catch (Exception e) {
            return htmlTxt;
        }

        String ret = buffer.toString();

        // ikke fjern linjeskift - det er <newline> og <br>

        ret = fixPtagsforStoring(buffer.toString());
        ret = XMLParserUtil.fixAmpOutsidePreform(ret);

        // fjern tomme linjer
        try {
            Perl5Compiler compiler = new Perl5Compiler();
            Perl5Matcher matcher = new Perl5Matcher();

            // Matches a newline, any run of whitespace (newlines included) and a second newline;
            // replacing the match with nothing joins the text around it, so "a\n  \nb" becomes
            // "ab".
            Pattern searchTxt1 = compiler.compile("\n\\s{0,}\n");
            Pattern searchTxt2 = compiler.compile("\n\n");

            Perl5Substitution sub = new Perl5Substitution("");
            ret = Util.substitute(matcher, searchTxt1, sub, ret, Util.SUBSTITUTE_ALL);

            sub.setSubstitution("\n");
            // Any doubled newline still left is then reduced to one.
            ret = Util.substitute(matcher, searchTxt2, sub, ret, Util.SUBSTITUTE_ALL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (logger.isInfoEnabled()) {
            logger.info("************************ Ut av gettextparser ***************************");
            logger.info(ret);
            logger.info("************************ End gettext parser ****************************");
        }
        return ret;
    }

    private String fixPtagsforStoring(String text) {
        if (logger.isDebugEnabled()) {
            logger.debug("before p-tag-fixing: ");
            logger.debug(text);
            logger.debug("*********************************************************");
        }

        // minst i body, fjerne <p> og </p> i forste linje
        if (text.startsWith("<p>")) {
            // This is only a trial copy: text stays as it is unless the stripped content is blank,
            // and in that case the whole result becomes empty, so "<p> </p>" yields "".
            String shorttext = Utils.removeStartTag(text, "p");
            shorttext = Utils.removeEndTag(shorttext, "p");
            if (shorttext.trim().equalsIgnoreCase("")) text = "";
            // sist: fjerne p hvis det bare finnes ett avsnitt
            if (ePane.stripSinglePTags() && text.trim().endsWith("</p>") && Utils.isTagCountOne("p", text)) {
                // Runs only when the editor asks for it and the text holds exactly one p that ends
                // the text.
                text = Utils.removeStartTag(text, "p");
                text = Utils.removeEndTag(text, "p");
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("after p-tag-fixing");
            logger.debug(text);
            logger.debug("*********************************************************");
        }
        return text;
    }


    /**
     * Any exception, including a failed class load, is printed and absorbed here, so getText goes
     * on with whatever the buffer holds.
     */
    private void saxParse(Reader r) {
        try {
            // The class is chosen at runtime from the editor's setting; newInstance needs an
            // accessible no-argument constructor, and the cast needs the class to implement
            // XMLReader.
            Class pc = Class.forName(ePane.getXMLParser());
            XMLReader parser = (XMLReader) pc.newInstance();

            parser.setContentHandler(this);

            parser.setErrorHandler(this);

            InputSource is = new InputSource(r);
            // Because a character stream is supplied, SAX readers read it directly and do not use
            // this encoding to decode it.
            is.setEncoding("UTF-8");
            parser.parse(is);


        } catch (Exception e) {
            System.out.println("Parsing error: " + e);
            e.printStackTrace();
        } finally {
        }
    }


    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (logger.isDebugEnabled()) {
            logger.debug("startel: " + qName);
        }
        // omit html and body tags
        if (qName.equalsIgnoreCase(Utils.TEMP_ROOT) || qName.equalsIgnoreCase("html") || qName.equalsIgnoreCase("body")) {
            // Wrapper elements produce no output, neither here nor in endElement.
            return;
        }

        // treat p like body tags (may also be implied (and not shown), but is never written as empty: <p/>
        if (qName.equalsIgnoreCase("p") || Utils.isHeaderElement(qName.toLowerCase())) {
            // A paragraph or header opened while another is still open first closes the earlier
            // one in the output.
            if (inParagraph) {
                buffer.append("</p>");
                inParagraph = false;
            }
            inParagraph = true;
            // Inside a list item the p or header tag itself is left out.
            if (inListItem) {
                return;
            }
        } else if (qName.equalsIgnoreCase("preform")) {
            // Preform counts as a paragraph, so a later p, table or list appends a closing p
            // first.
            if (!inParagraph) {
                inParagraph = true;
            }
        } else if (qName.equalsIgnoreCase("table")) {
            if (inParagraph) {
                buffer.append("</p>");
                inParagraph = false;
            }
            inTable = true;
        } else if (qName.equalsIgnoreCase("ul") || qName.equalsIgnoreCase("ol")) {
            if (inParagraph) {
                buffer.append("</p>");
                inParagraph = false;
            }
            inList = true;
        } else if (qName.equalsIgnoreCase("li")) {
            inListItem = true;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("start elem: " + qName);
        }
        if (qName.equalsIgnoreCase("br")) {
        } else if (qName.equalsIgnoreCase("newline")) {
        }

        // image keeps every attribute except src, with values escaped, and gets an explicit end
        // tag in endElement; img is self-closed and its attributes are written unescaped.
        if (qName.equalsIgnoreCase("image")) {
            buffer.append("<image");
            handleImageAttributes(atts);
            buffer.append(">");
        } else if (qName.equalsIgnoreCase("img")) {
            buffer.append("<" + qName);
            handleAttributes(atts);
            buffer.append("/>");
        } else if (qName.equalsIgnoreCase("preform")) {
            // Only the bare opening tag is written, followed by the stored content looked up by
            // the id attribute; the element's own attributes are not copied.
            buffer.append("<" + qName + ">");
            handlePreformAttributes(atts);
        } else if (qName.equalsIgnoreCase("br") || qName.equalsIgnoreCase("newline")) {
            // Self-closed, and listed in getSimpleTags, so endElement adds no end tag.
            buffer.append("<" + qName + "/>");
        } else if (qName.equalsIgnoreCase("strike")) {
            // discouraged
            buffer.append("<s>");
        } else {
            // Any other element is copied with its attributes; strike is written as s.
            buffer.append("<" + qName);
            if (atts != null) {
                handleAttributes(atts);
            }
            buffer.append(">");
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (logger.isDebugEnabled()) {
            logger.debug("endel: " + qName);
        }
        if (qName.equalsIgnoreCase(Utils.TEMP_ROOT) || qName.equalsIgnoreCase("html") || qName.equalsIgnoreCase("body")) {
            return;
        }
        // Mirrors startElement: a closing p or header inside a list item is not written.
        if (qName.equalsIgnoreCase("p") || Utils.isHeaderElement(qName.toLowerCase())) {
            inParagraph = false;
            if (inListItem) {
                return;
            }
        } else if (qName.equalsIgnoreCase("preform")) {
            inPreform = false;
        } else if (qName.equalsIgnoreCase("table")) {
            inTable = false;
        } else if (qName.equalsIgnoreCase("ul") || qName.equalsIgnoreCase("ol")) {
            inList = false;
        } else if (qName.equalsIgnoreCase("li")) {
            inListItem = false;
        }

        // simpletags have no endtag
        if (!getSimpleTags().contains(qName)) {
            if (qName.equalsIgnoreCase("image")) {
                buffer.append("</image>");
            } else if (qName.equalsIgnoreCase("strike")) {
                // discouraged
                buffer.append("</s>");
            } else {
                // Header and p end tags reach here too, which pairs them with the start tags
                // written above.
                buffer.append("</" + qName + ">");
            }
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Preform text is written with the four basic entities turned back into plain characters.
        if (inPreform) {
            String s = "";
            // lage en streng
            for (int i = start; i < start + length; i++) {
                s = s + ch[i];
            }

            s = StringUtil.searchAndReplace(s, "&amp;", "&");
            s = StringUtil.searchAndReplace(s, "&lt;", "<");
            s = StringUtil.searchAndReplace(s, "&gt;", ">");
            s = StringUtil.searchAndReplace(s, "&quot;", "\"");

            buffer.append(s);
        } else {
            // okresord kan komme i mange characters-kall, saa mapper en og en
            // (istedenfor i strenger med join-metascharset |)
            for (int i = start; i < start + length; i++) {
                // Each of the four markup characters and character 160 is written as an entity;
                // every other character passes through as it is.
                switch (ch[i]) {
                    case '"':
                        buffer.append("&quot;");
                        break;
                    case '&':
                        buffer.append("&amp;");
                        break;
                    case '<':
                        buffer.append("&lt;");
                        break;
                    case '>':
                        buffer.append("&gt;");
                        break;
                    case (char) 160:
                        buffer.append("&nbsp;");
                        break;
                    default:
                        buffer.append(ch[i]);
                }
            }

        }
    }

    public void endDocument() throws SAXException {
    }

    public void startDocument() throws SAXException {
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    public void processingInstruction(String target, String data) throws SAXException {
    }

    private void handleAttributes(Attributes atts) {
        for (int i = 0; i < atts.getLength(); i++) {
            // Writes each attribute as name="value" with the value trimmed and not escaped, unlike
            // handleImageAttributes.
            buffer.append(" " + atts.getQName(i) + "=\"" + atts.getValue(i).trim() + "\"");
        }
    }

    private void handleImageAttributes(Attributes atts) {
        for (int i = 0; i < atts.getLength(); i++) {
            if (!atts.getQName(i).equalsIgnoreCase("src")) {
                buffer.append(" " + atts.getQName(i) + "=\"" + XMLParserUtil.escapeHtmlAttributes(atts.getValue(i).trim()) + "\"");
            }
        }
    }


    private void handlePreformAttributes(Attributes atts) {
        // A missing or non-numeric id throws NumberFormatException, which leaves the parse and is
        // caught in saxParse.
        Integer preformId = new Integer(atts.getValue("id"));
        // remember to check preformMap for null when using it:
        if (ePane.getPreformMap() != null) {
            // Debug aid only: logs every entry of the map.
            HashMap t = ePane.getPreformMap();
            Iterator it = t.keySet().iterator();
            while (it.hasNext()) {
                Integer key = (Integer) it.next();
                if (logger.isDebugEnabled()) {
                    logger.debug("preform:  key: " + key.toString() + " value: " + (String) t.get(key));
                }
            }
        }

        // If the map is absent or has no entry for the id, nothing is appended and the preform
        // element stays empty.
        String preform = ePane.getPreformMap() != null ? (String) ePane.getPreformMap().get(preformId) : null;
        if (preform != null) {
            buffer.append(preform);
        }
        // TODO: hvis null - gi en feilmld her?
    }

    public void error(SAXParseException exception) throws SAXException {
    }

    public void fatalError(SAXParseException exception) throws SAXException {
    }

    public void warning(SAXParseException exception) throws SAXException {
    }

    private Collection getSimpleTags() {
        // Built on first use and kept for later parses.
        if (simpleTags == null) {
            simpleTags = new ArrayList();
            simpleTags.add("br");
            simpleTags.add("newline");
            simpleTags.add("img");
        }
        return simpleTags;
    }

}
