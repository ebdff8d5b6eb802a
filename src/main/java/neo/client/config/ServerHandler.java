/*
 * Builds ServerConfig objects from server elements. A server start creates a fresh config, and any
 * other start element opens a new text buffer. Characters are appended to that buffer, because SAX
 * may deliver one text node across several calls. Each child end stores the collected text through
 * the matching setter, and the server end passes the finished config to the parser.
 */
package neo.client.config;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class parses the server objects that exist in the client configuration.
 */
public class ServerHandler extends AbstractConfigHandler
{		
	private StringBuffer buffer = null;
	
	//Literals
	private static final String SERVER = "server";
	
	private static final String NAME = "name";
	private static final String RMI = "rmi";
	private static final String SCRIPT = "script";
	private static final String RELOGIN = "reloginScript";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
    private static final String VERSIONURL = "versionCheckUrl";
	
	private ServerConfig config = null;
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		  throws SAXException
	{
		if(qName.equals(SERVER))
		{
			config=new ServerConfig();
		}
		else
		{
			// A new buffer for each child element drops any text collected for an earlier element.
			buffer = new StringBuffer();
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Text outside a child element, such as whitespace between tags, arrives while the buffer
		// is null and is ignored.
		if(buffer != null)
		{
			buffer.append(ch,start,length);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		if(qName.equals(SERVER))
		{
			getParser().addConfigObject(config);
			config=null;
		}
		else if(qName.equals(NAME))
		{
			config.setServerName(buffer.toString());
		}
		else if(qName.equals(RMI))
		{
			config.setRmiServer(buffer.toString());
		}
		else if(qName.equals(SCRIPT))
		{
			config.setSocketFactoryScript(buffer.toString());
		}
        else if(qName.equals(RELOGIN))
        {
            config.setReLoginSocketFactoryScript(buffer.toString());
        }
		else if(qName.equals(USERNAME))
		{
			config.setUsername(buffer.toString());
		}
		else if(qName.equals(PASSWORD))
		{
			config.setPassword(buffer.toString());
		}
		else if(qName.equals(VERSIONURL))
		{
			config.setVersionCheckUrl(buffer.toString());
		}
		// The buffer is cleared after every end tag, so the text of unrecognised child elements is
		// discarded and does not leak into the next value.
		buffer = null;
	}
}
