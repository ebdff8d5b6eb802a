/*
 * Pulls the plain text out of markup fragments. Each fragment is wrapped in an XML document whose
 * internal DTD subset comes from CharacterConversionManager, then parsed with SAX. Only character
 * data is collected, and newlines can optionally become spaces. There is one shared instance, and
 * removeTags is synchronized because the buffer and the break flag are shared state. If parsing
 * fails for any reason, the original text is returned unchanged.
 */
package neo.client.gui.util;

import java.io.StringReader;

import neo.client.managers.CharacterConversionManager;
import neo.client.xml.XMLParserUtil;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class TagRemover implements ContentHandler, ErrorHandler {

	static Class class$neo$client$gui$util$TagRemover;
	private static org.apache.log4j.Category logger = org.apache.log4j.Category.getInstance(class$neo$client$gui$util$TagRemover == null ? (class$neo$client$gui$util$TagRemover = class$("neo.client.gui.util.TagRemover")) : class$neo$client$gui$util$TagRemover);
	
	private StringBuffer buffer;
	private boolean remBrake;
	private XMLReader xmlReader;
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built instance.
	 */
	private static volatile TagRemover tagRemover;

	/**
	 * Placed in the internal DTD subset, so entities it declares resolve in the text.
	 */
	private String dtd;

	private TagRemover(){
		this(false);
	}
	
	public static TagRemover getInstance(){
		if(tagRemover == null){
			// Locks on the class object and checks again, so concurrent first callers create only
			// one instance.
			synchronized(class$neo$client$gui$util$TagRemover == null ? (class$neo$client$gui$util$TagRemover = class$("neo.client.gui.util.TagRemover")) : class$neo$client$gui$util$TagRemover) {
				if(tagRemover == null){
					tagRemover = new TagRemover();
				}
			}
		}
	
		return tagRemover;
	}
	
	/**
	 * removes xml tags and html tags from xml-text.
	 * You can decide if you want to remove breaks.
	 * breaks will be replaced by spaces
	 */
	private TagRemover(boolean removeBreaks){

		remBrake = removeBreaks;
		dtd = CharacterConversionManager.getInstance().getDtd();
		
		try{
			// If the reader cannot be created, xmlReader stays null. Parsing then throws, and
			// removeTags returns the original text.
			xmlReader = XMLReaderFactory.createXMLReader();
			xmlReader.setContentHandler(this);
			xmlReader.setErrorHandler(this);
		
		}catch(org.xml.sax.SAXException ex) {}
				
	}
	
	private void initParser(){
		buffer = new StringBuffer();
	}
	
	public synchronized String removeTags(String text, boolean removeBreaks){
		// The flag passed here replaces the constructor's value for every call.
		remBrake = removeBreaks;
		initParser();
		
		String orgText = text;
		
		// For "Hello\nWorld<b>!</b>" with removeBreaks true, the characters collected give "Hello
		// World!".
		text = "<?xml version=\"1.0\"?><!DOCTYPE ecstemproot [" + dtd +"]><ecstemproot>" + "<html><body>" + text + "</body></html></ecstemproot>";
		StringReader reader = new StringReader(text);
						
		try{
			saxParse(text);
		}catch(Exception e){
			return orgText;

		}
		
		// The collected text is passed through XMLParserUtil.fixAmp before it is returned.
		return XMLParserUtil.fixAmp(buffer.toString());
	}
	
	private void saxParse(String text) throws Exception {
		try {
			StringReader r=new StringReader(text);
			InputSource source=new InputSource(r);
			source.setEncoding("UTF-8");
			xmlReader.parse(source);
		} catch (Exception ex) {
			throw ex;
		} catch (Throwable t) {
			throw new Exception();
		}
	}

	/* dummies */
	public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException{}
	public void endElement(String uri, String name, String qName) throws SAXException{}

	public void characters(char[] ch, int start, int length) throws SAXException{
	
		// SAX may deliver one text run in several calls; each chunk is appended in order.
		for(int i = start; i < start + length; i ++){
			switch(ch[i]){
				case '\n':{
					if(!remBrake){
						buffer.append(ch[i]);
					}else{
						buffer.append(' ');
					}
					break;
				}
			
				default: {
					buffer.append(ch[i]);
				}	
			}
			
		}

	}

	/* dummies */
	public void endDocument() throws SAXException{}
	public void startDocument() throws SAXException{}
	public void setDocumentLocator(Locator locator){}
	public void skippedEntity(java.lang.String s) throws SAXException{}
	public void startPrefixMapping(String prefix, String uri) throws SAXException{}
	public void endPrefixMapping(String prefix) throws SAXException{}
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException{}
	public void processingInstruction(String target,String data) throws SAXException{}
	/**
	 * Error and warning callbacks do not throw, so recoverable problems do not stop the parse.
	 */
	public void error (SAXParseException ex) throws SAXException{}
	public void fatalError (SAXParseException ex) throws SAXException{}
	public void warning (SAXParseException ex) throws SAXException{}

    /** Resolves a class by name for the cached class literal. */
    static Class class$(String className) {
      // A missing class is turned into NoClassDefFoundError.
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

	


}
