package neo.xredsys.content.layout;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Every callback is empty, so a document parsed with this handler is read through without
 * recording anything in a template manager and without raising an error from the handler. Nothing
 * is kept between callbacks, and no locator or stack is held.
 */
public class VersionTwoContentHandler implements ContentHandler {

   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#characters(char[], int, int)
    */
   public void characters(char[] ch, int start, int length) throws SAXException {

   }

   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#endDocument()
    */
   public void endDocument() throws SAXException {

   }

   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
    */
   public void endElement(String uri, String localName, String rawName) throws SAXException {

   }

   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
    */
   public void endPrefixMapping(String prefix) throws SAXException {

   }

   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
    */
   public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

   }

   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
    */
   public void processingInstruction(String target, String data) throws SAXException {

   }

   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
    */
   public void setDocumentLocator(Locator locator) {

   }

   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
    */
   public void skippedEntity(String name) throws SAXException {

   }

   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#startDocument()
    */
   public void startDocument() throws SAXException {

   }

   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
    */
   public void startElement(String uri, String localName, String rawName, Attributes attributes) throws SAXException {

   }

   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
    */
   public void startPrefixMapping(String prefix, String uri) throws SAXException {

   }

}
