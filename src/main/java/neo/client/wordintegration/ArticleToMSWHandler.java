/*
 * SAX handler that turns article XML into HTML-style text for Word, collected in one buffer and
 * read with getParsedText. Elements named tmproot are dropped as a wrapper. Tags on the supported
 * list are copied with only the allowed attributes, and image elements become img tags whose src
 * is looked up from the image id. Any other tag is written as escaped text, and character data has
 * '<' and '&' escaped. The tag and attribute lists are built lazily once per handler.
 */
package neo.client.wordintegration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOMultiMediaVersion;
import neo.client.gui.ioObjects.IOObject;
import neo.util.StringUtil;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ArticleToMSWHandler extends DefaultHandler {

    protected static final String ROOT_ELEMENT = "tmproot";
    private static Category logger = Category.getInstance(ArticleToMSWHandler.handlerClass == null ? (ArticleToMSWHandler.handlerClass = classForName("neo.client.wordintegration.ArticleToMSWHandler")) : ArticleToMSWHandler.handlerClass);
    private StringBuffer buffer;
    private Collection supportedTags;
    private Collection validAttributes;

    /*
    * Constructs the handler object.
    */
    public ArticleToMSWHandler() {
        super();
        buffer = new StringBuffer();
        // Called only to build the tag list up front; the return value is not needed here.
        getSupportedTags();

    }

    public void startDocument() {
    }

    public void endDocument() {
    }

    /**
      * PUBLIC METHODS
      */
    public void startElement(String uri, String name, String qName, Attributes atts) {

        // Both this method and endElement skip the wrapper element by name, ignoring case, so it
        // adds nothing to the output.
        if (!qName.equalsIgnoreCase(ROOT_ELEMENT)) {
            //Start with the starting tag
            if (getSupportedTags().contains(qName.toLowerCase())) {
                // An image element opens as img with its own attribute handling, and endElement
                // writes no closing tag for it.
                if(qName.equalsIgnoreCase("image")) {
                    buffer.append("<img");
                    if (atts != null)
                        handleImgAttributes(atts);
                }
                else {
                    // The start tag keeps the case it was parsed with while the end tag is
                    // lowercased, so <TD> comes out as "<TD>" … "</td>".
                    buffer.append("<" + qName);
                    if (atts != null)
                        handleAttributes(atts);
                }
                buffer.append(">");
            } else {
                // An unsupported tag shows up as text. For example <foo> is written as
                // "&lt;foo&gt;".
                buffer.append("&lt;" + qName.toLowerCase() + "&gt;");
            }
        }
    }

    public void endElement(String uri, String name, String qName) {
        if (!qName.equalsIgnoreCase(ROOT_ELEMENT)) {
            if (getSupportedTags().contains(qName.toLowerCase())) {
                //end with the ending tag                
                if(!qName.equalsIgnoreCase("image"))
                    buffer.append("</" + qName.toLowerCase() + ">");
            } else {
                buffer.append("&lt;/" + qName.toLowerCase() + "&gt;");
            }
        }
    }

    /**
     * Text is appended with less-than signs and ampersands escaped again, so they reach the output
     * as entities.
     */
    public void characters(char[] ch, int start, int length) {
        // Only the slice from start to start+length belongs to this call, as SAX delivers text in
        // pieces. '>' and quotes pass through unchanged.
        for (int i = start; i < start + length; i++) {
            if (ch[i] == '<')
                buffer.append("&lt;");
            else if (ch[i] == '&')
                buffer.append("&amp;");
            else
                buffer.append(ch[i]);
        }
    }

    /**
     * Leading and trailing whitespace of the whole result is dropped.
     */
    public String getParsedText() {
        return buffer.toString().trim();
    }

    /**
     * PRIVATE METHODS
     * 
     */
    /**
     * Method handleAttributes.
     * @param atts, the attributes that have been grabbed from parsing
     * this method will validate the attributes to only stand allowed
     * to be handed over to MSW.
     */
    private void handleAttributes(Attributes atts) {
        for (int i = 0; i < atts.getLength(); i++) {
            // Only attribute names in the list are copied, and the match is case-sensitive. Values
            // are escaped again.
            if (getValidAttributes().contains(atts.getQName(i)))
                buffer.append(" " + atts.getQName(i) + "=\"" + StringUtil.escapeHtmlLight(atts.getValue(i)) + "\"");
        }
    }
    
    /**
     * Image attributes are not filtered against the valid list. Every attribute is written, and
     * refid is replaced by a src URL. The alttext value carries the image id and version as
     * markers, so they can be found again in the Word text.
     */
    private void handleImgAttributes(Attributes atts){
        HashMap attribs = new HashMap();
        for (int i = 0; i < atts.getLength(); i++) {
            attribs.put(atts.getQName(i),atts.getValue(i));
        }
        String version = atts.getValue("version");
        // For refid="42" and version="w200", this gives
        // "REFID42ENDREFIDIMGVERSIONw200ENDIMGVERSION". A missing refid becomes
        // "REFIDnullENDREFID".
        String altText = "REFID"+ (String)attribs.get("refid")+"ENDREFID";
        if(!StringUtil.isEmpty(version))
            altText+="IMGVERSION"+version+"ENDIMGVERSION";
        // A given alttext is also copied to the standard alt attribute, and it is put in front of
        // the markers. For example, "Cat" becomes "CatREFID42ENDREFID".
        String alt = (String)attribs.get("alttext");
        if (alt != null)
            attribs.put("alt",alt);
        if(attribs.containsKey("alttext") && (attribs.get("alttext") != null || ((String)attribs.get("alttext")).trim().equalsIgnoreCase("")))
            altText = ((String)attribs.get("alttext"))+altText;
        attribs.put("alttext",altText);        
        
        // Attributes come from a HashMap, so their order in the output is unspecified. The version
        // and alt attributes are written as well.
        for(Iterator it = attribs.keySet().iterator();it.hasNext();) {
            String key = (String)it.next();
            if(key.equalsIgnoreCase("refid"))
                buffer.append(" src=\"" + getImgUrl((String)attribs.get(key),version) + "\"");
            else
                buffer.append(" "+key+"=\"" + StringUtil.escapeHtmlLight((String)attribs.get(key)) + "\"");
        }
        
        
    }

    /**
     * @return Collection all the tags allowed to parse between ECS and Word.
     */
    private Collection getSupportedTags() {
        // Lowercase names are stored, and callers lowercase the tag name before the lookup.
        if (supportedTags != null) {
            return supportedTags;
        }
        supportedTags = new ArrayList();
        supportedTags.add("table");
        supportedTags.add("tr");
        supportedTags.add("td");
        supportedTags.add("th");
        supportedTags.add("ul");
        supportedTags.add("ol");
        supportedTags.add("li");
        supportedTags.add("h1");
        supportedTags.add("h2");
        supportedTags.add("h3");
        supportedTags.add("h4");
        supportedTags.add("h5");
        supportedTags.add("h6");
        supportedTags.add("a");
        supportedTags.add("b");
        supportedTags.add("i");
        supportedTags.add("s");
        supportedTags.add("u");
        supportedTags.add("br");
        supportedTags.add("p");
        supportedTags.add("hr");
        supportedTags.add("center");
        supportedTags.add("div");
        supportedTags.add("img");
        // Both spellings are accepted, but only "image" gets the special img handling.
        supportedTags.add("image");
        supportedTags.add("strong");
        supportedTags.add("sub");
        supportedTags.add("sup");
        supportedTags.add("strike");

        return supportedTags;
    }

    /**
     * @return Collection all the attributes allowed to parse between ECS and Word.
     */
    private Collection getValidAttributes() {
        // Unlike tag names, attribute names are compared as parsed, so "WIDTH" is dropped.
        if (validAttributes != null) {
            return validAttributes;
        }
        validAttributes = new ArrayList();
        validAttributes.add("width");
        validAttributes.add("height");
        validAttributes.add("rowspan");
        validAttributes.add("colspan");
        validAttributes.add("cellpadding");
        validAttributes.add("cellspacing");
        validAttributes.add("href");
        validAttributes.add("valign");
        validAttributes.add("align");
        validAttributes.add("border");
        validAttributes.add("class");
        validAttributes.add("src");
        validAttributes.add("id");
        validAttributes.add("type");

        return validAttributes;
    }

        
    /**
     * This method will return the url to the image with the given id,
     * using the url of the given version when it has one.
     * @param idstring	
     * @return String
     */
    private String getImgUrl(String idstring, String version) {
        // A refid that is not a number prints a trace and falls back to id 0 for the lookup.
        int id = 0;
        try{
            Integer integ = new Integer(idstring);
            id = integ.intValue();
        }catch(Exception e){
            e.printStackTrace();
        }
        IOImage li = null;
        try {
            li = (IOImage) GUIConverter.getInstance().get(IOObject.IMAGE, id, 0, false);
        } catch (Exception ex) {            
            ex.printStackTrace();
        }
        // An image that cannot be loaded gives an empty src.
        if (li == null)
            return "";
            
        // The URL of the named version is preferred when it has one, and otherwise the image's own
        // URL is returned.
        IOMultiMediaVersion v = li.getVersion(version);
        if(v!=null){
            Map m = v.getMap();
            if(m.get("url")!=null)
                return(String)m.get("url");
        }
        return li.getURL();
        
    }

    // Class lookup helper used for the logger
    static Class handlerClass;
    /**
     * Turns the checked ClassNotFoundException into an error so the lookup can be used in the
     * static logger initialiser.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
