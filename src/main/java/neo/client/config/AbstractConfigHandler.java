package neo.client.config;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the handlers for the sections of studio.xml. ConfigParser hands a handler the SAX
 * events of the elements it is registered for and sets itself as the handler's parser meanwhile,
 * so the handler can add the config objects and handlers it builds.
 */
public abstract class AbstractConfigHandler extends DefaultHandler {

	private ConfigParser parser;

	/**
	 * Set while the handler's element is being parsed, null otherwise.
	 */
	public void setParser(ConfigParser parser) {
		this.parser = parser;
	}

	protected ConfigParser getParser() {
		return parser;
	}
}
