package neo.client.gui.components.editor;

import java.awt.Point;
import java.io.StringReader;

import neo.client.xml.DefaultErrorHandler;
import neo.client.xml.XMLParserUtil;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Converts the textstring from database entities to characters.
 */
public class EntityConverter implements ContentHandler{
  private static Category logger = Category.getInstance(EntityConverter
      .class);
  private StringBuffer buffer;
  private Locator loc;
  private Point location;
  private Point tmpLocation;
  /**
   * True when the last start tag's '>' has been written. It is left open so an element with no
   * content can still be closed as "/>".
   */
  private boolean elClosed = true;
  private String dtd;
  private String parser;

  /**
   * Creates an EntityConverter with a DTD and a default parser.
   * @param dtd The DTD.
   */
  public EntityConverter(String dtd){
    this(dtd, null);
  }

  /**
   * Creates an EntityConverter with a DTD and a parser.
   * @param dtd The DTD.
   * @param xmlparser The XML parser.
   */
  public EntityConverter(String dtd, String xmlparser){
    this.dtd = dtd;
    parser = xmlparser;
  }

  /**
   * Parses the text with the DTD and returns it with entities resolved.
   * @param text The text to convert.
   * @return The converted text, the original text if it is not valid XML,
   * or an empty string for empty input.
   */
  public String convert(String text){
    String org = text;

    // Null or whitespace-only input returns "" without parsing.
    if(text == null || text.trim().equalsIgnoreCase("")) return "";

    // convert preformatted sections to CDATA
    text = XMLParserUtil.convertPreformToCDATA(text);

    buffer = new StringBuffer();
    elClosed = true;
    try{

      XMLReader xmlReader = null; 
      if (parser != null) {
        xmlReader = XMLReaderFactory.createXMLReader(parser);
      } else {
        xmlReader = XMLReaderFactory.createXMLReader();
      }
      // External entities and external DTD loading are switched off. Parsers lacking a feature
      // only log it.
      setFeatureIfSupported(xmlReader, "http://xml.org/sax/features/external-general-entities", false);
      setFeatureIfSupported(xmlReader, "http://xml.org/sax/features/external-parameter-entities", false);
      setFeatureIfSupported(xmlReader, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      xmlReader.setContentHandler(this);
      xmlReader.setErrorHandler(new DefaultErrorHandler());

      // add DTD and root element
      text = "<?xml version=\"1.0\"?><!DOCTYPE ecstemproot [" + dtd + "]>" + "<ecstemproot>" + text + "</ecstemproot>";

      // create InputSource
      StringReader r = new StringReader(text);
      InputSource source = new InputSource(r);
      source.setEncoding("UTF-8");
      xmlReader.parse(source);
    }catch(Exception ex){
    	ex.printStackTrace();
      logger.warn("not valid xml from database: ", ex);
      return org;
    }

    return buffer.toString();

  }//end convert

  private void saxParse(String text) throws Exception{
  }

  private static void setFeatureIfSupported(XMLReader reader, String feature, boolean value){
    try{
      reader.setFeature(feature, value);
    }catch(SAXException e){
      logger.debug("XML parser feature not supported: " + feature);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#setDocumentLocator(Locator)
   */
  public void setDocumentLocator(Locator locator){
    this.loc = locator;
    // Positions are stored as (line, column) in Point's x and y and reset for each parse.
    location = new Point(0,0);
    tmpLocation = new Point(0,0);
  }

  /**
   * @see org.xml.sax.ContentHandler#startDocument()
   */
  public void startDocument() throws SAXException{
  }

  /**
   * @see org.xml.sax.ContentHandler#endDocument()
   */
  public void endDocument() throws SAXException{
  }

  /**
   * @see org.xml.sax.ContentHandler#startPrefixMapping(String, String)
   */
  public void startPrefixMapping(String prefix, String uri) throws SAXException{
  }

  /**
   * @see org.xml.sax.ContentHandler#endPrefixMapping(String)
   */
  public void endPrefixMapping(String prefix) throws SAXException{
  }

  /**
   * @see org.xml.sax.ContentHandler#startElement(String, String, String, Attributes)
   */
  public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException{
    if(!elClosed){
      buffer.append(">");
    }
    if(!qName.equalsIgnoreCase("ecstemproot")){
      buffer.append("<"+qName);
      handleAttributes(atts);
      elClosed = false;
      location.setLocation(loc.getLineNumber(), loc.getColumnNumber());
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#endElement(String, String, String)
   */
  public void endElement(String uri, String name, String qName) throws SAXException{
    if(!qName.equalsIgnoreCase("ecstemproot")){
      tmpLocation.setLocation(loc.getLineNumber(), loc.getColumnNumber());
      // An end event at the same line and column as its start means the source wrote it as
      // self-closing, so "/>" is kept. "<b></b>" has different positions and stays an open/close
      // pair.
      if(tmpLocation.equals(location)){
        buffer.append("/>");
        elClosed = true;
      }else{
        if(!elClosed){
          buffer.append(">");
        }
        buffer.append("</"+qName+">");
        elClosed = true;
      }
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#characters(char[], int, int)
   */
  public void characters(char[] ch, int start, int length) throws SAXException{
    if(!elClosed){
      buffer.append(">");
      elClosed = true;
    }
    // Characters arrive with entities already resolved and are copied as given.
    for(int i=start;i<start+length;i++){
      buffer.append(ch[i]);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
   */
  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException{
  }

  /**
   * @see org.xml.sax.ContentHandler#processingInstruction(String, String)
   */
  public void processingInstruction(String target, String data) throws SAXException{
  }

  /**
   * @see org.xml.sax.ContentHandler#skippedEntity(String)
   */
  public void skippedEntity(String name) throws SAXException{

  }

  private void handleAttributes(Attributes atts){
    if(atts != null){
      for(int i=0;i<atts.getLength();i++){
        // Attribute values are trimmed before being written back.
        buffer.append(" "+atts.getQName(i)+"=\""+atts.getValue(i).trim()+"\"");
      }
    }
  }

    /**
     * A line and column position in the parsed text.
     */
    class Position {
        private int line;
        private int col;
        
        /**
         * Creates a position.
         * @param line The line.
         * @param col The column.
         */
        public Position(int line, int col){
            this.line = line;
            this.col = col;
            Point p = new Point(2,2);
            p.equals(p);
        }
        
        private boolean equals() {
            return false;
        }
        
    }

}
