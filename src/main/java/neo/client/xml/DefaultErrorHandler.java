package neo.client.xml;

import org.apache.log4j.Category;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * SAX error handler of the client: warnings and errors are logged and parsing goes on; a fatal
 * error ends the parse.
 */
public class DefaultErrorHandler implements ErrorHandler {
	private static Category logger = Category.getInstance(DefaultErrorHandler.class);

	public void warning(SAXParseException exception) throws SAXException {
		if (logger.isDebugEnabled())
			logger.debug("XML warning: " + exception.getMessage());
	}

	public void error(SAXParseException exception) throws SAXException {
		if (logger.isDebugEnabled())
			logger.debug("XML error: " + exception.getMessage());
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		throw exception;
	}
}
