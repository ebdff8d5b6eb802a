/*
 * Collects the text content of each ecearrayelement element in a SAX parse into its own
 * StringBuffer, in document order, for ArrayEditor.saxParse. Text outside those elements,
 * including text in the wrapping root, is ignored. The error callbacks do nothing, so only
 * exceptions thrown by the parser itself stop the parse.
 */
package neo.client.gui.components.editor;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parst das XML, welches für die Subtags des ECS_ARRAYs erzeugt wurde
 */
public class ArrayEditorHandler extends DefaultHandler
{
    public static final String SEPARATOR_TAG = "ecearrayelement";
    public static final String ROOT_ELEMENT= "tmproot";
    private boolean inElement;
    private Collection buffers;
    private StringBuffer currentBuffer;

    /**
     * getElementsAsStringBuffers.
     * @return Collection
     */
    public Collection getElementsAsStringBuffers()
    {
        // Null until startDocument has run; after a failed parse it holds the elements collected
        // up to that point.
        return buffers;
    }

    public void setDocumentLocator(Locator locator)
    {
    }

    public void startDocument()throws SAXException
    {
        inElement = false;
        // Fresh state for each document, so the results reflect only the latest parse.
        buffers = new ArrayList();
        currentBuffer = new StringBuffer();
    }

    public void endDocument() throws SAXException
    {
        inElement = false;
    }


    public void startElement(
        String uri,
        String name,
        String qName,
        Attributes atts)
        throws SAXException
    {
        // Tag names match case-insensitively. The buffer is added right away, so an empty element
        // still yields an entry holding an empty string.
        if (qName.equalsIgnoreCase(SEPARATOR_TAG))
        {
            currentBuffer = new StringBuffer();
            buffers.add(currentBuffer);
            inElement = true;
        }
    }

    public void endElement(String uri, String name, String qName)
        throws SAXException
    {
        if (qName.equalsIgnoreCase(SEPARATOR_TAG))
        {
            inElement = false;
        }
    }

    /**
     * characters.
     * @param chars
     * @param start
     * @param length 
     */
    public void characters(char[] chars, int start, int length)
        throws SAXException
    {
        // Because ArrayEditor wraps element contents in CDATA, markup inside an element reaches
        // here as character data and is stored unchanged.
        if (inElement)
        {
            for (int i = start; i < start + length; i++)
            {
                char currentChar = chars[i];
                currentBuffer.append(currentChar);   
            }   
            // Der Parser kann den Inhalt eines Elements in mehreren Teilen liefern
            if (!buffers.contains(currentBuffer))
            {
                buffers.add(currentBuffer);
            }
        }
    }

    private void handleAttributes(Attributes atts, String tagName)
    {
        for (int i = 0; i < atts.getLength(); i++)
        {
            currentBuffer.append(" " + atts.getQName(i) + "=\"" + atts.getValue(i). trim() + "\"");   
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
     */
    public void warning(SAXParseException exception) throws SAXException
    {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
     */
    public void error(SAXParseException exception) throws SAXException
    {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
     */
    public void fatalError(SAXParseException exception) throws SAXException
    {
    }
}
