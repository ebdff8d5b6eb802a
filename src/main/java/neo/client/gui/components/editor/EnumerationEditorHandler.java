package neo.client.gui.components.editor;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the text of each ecs_selection element, matched by name while ignoring case. Other
 * elements are ignored, but text inside them still counts while an ecs_selection is open.
 */
public class EnumerationEditorHandler extends DefaultHandler {
       
    public static final String SEPARATOR_TAG = "ecs_selection";
    public static final String ROOT_ELEMENT = "tmproot";

    private boolean inElement;
    private StringBuffer currentBuffer;
    private Collection buffers;
    
    public Collection getElementsAsStringBuffers() {
        return buffers;
    }
    
    public void setDocumentLocator(Locator l) {
        // do nothing => we don't care
    }

    /**
     * State is reset here, so buffers stays null until parsing actually starts.
     */
    public void startDocument() throws SAXException {
        inElement = false;
        buffers = new ArrayList();
        currentBuffer = new StringBuffer();
    }

    public void endDocument() throws SAXException {
        inElement = false;
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (qName.equalsIgnoreCase(SEPARATOR_TAG)) {
            currentBuffer = new StringBuffer();
            inElement = true;
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equalsIgnoreCase(SEPARATOR_TAG)) {
            inElement = false;
        }
    }

    /**
     * The buffer is added once, with the first text of the element. Later chunks extend that same
     * buffer. An empty element gets no call and adds no entry.
     */
    public void characters(char ch[], int start, int length) throws SAXException {
        if (inElement) {
            if (currentBuffer.length() == 0 && length > 0) {
                buffers.add(currentBuffer);
            }
            for (int i=start; i<(start+length); i++) {
                currentBuffer.append(ch[i]);
            }
        }
    }

    public void warning(SAXParseException e) throws SAXException {
        // parse problems are ignored
    }

    public void error(SAXParseException e) throws SAXException {
        // parse problems are ignored
    }

    public void fatalError(SAXParseException e) throws SAXException {
        // parse problems are ignored
    }
}
