/*
 * Parses IPTC XML with SAX into a Hashtable from field id to trimmed text. getIPTCFields makes a
 * new handler for each call, so no state is shared between parses. startElement records a field's
 * id and clears the buffer, characters collects text only while an id is set, and endElement
 * stores the value.
 */
package neo.client.xml;

import java.io.StringReader;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;
import org.xml.sax.XMLReader;

/**
 * Reads the IPTC XML of an image (&lt;iptc&gt;&lt;field id="2:120"&gt;text&lt;/field&gt;...) into a
 * table from field id to text. A field given more than once keeps its values joined by ", ".
 */
public class IPTCHandler extends DefaultHandler {
	private Hashtable fields = new Hashtable();
	/**
	 * Non-null only between the start and end of a field element; text outside any field is
	 * dropped.
	 */
	private String id;
	private StringBuffer text = new StringBuffer();

	public static Hashtable getIPTCFields(StringBuffer xml) throws Exception {
		IPTCHandler handler = new IPTCHandler();
		XMLReader reader = XMLReaderFactory.createXMLReader();
		reader.setContentHandler(handler);
		reader.setErrorHandler(new DefaultErrorHandler());
		// A fatal parse error is thrown by DefaultErrorHandler and ends the call, while warnings
		// and errors are only logged.
		reader.parse(new InputSource(new StringReader(xml.toString())));
		return handler.fields;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if (qName.equals("field")) {
			// When the attribute is missing, getValue gives null, so that field is skipped
			// entirely.
			id = atts.getValue("id");
			text.setLength(0);
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (id != null)
			text.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("field") && id != null) {
			String value = text.toString().trim();
			// Two fields with id "2:25" holding "a" and "b" give "a, b".
			if (fields.containsKey(id))
				value = fields.get(id) + ", " + value;
			fields.put(id, value);
			id = null;
		}
	}
}
