/*
 * Handles handler elements that carry type and class attributes. It creates the named class by
 * reflection through its no-argument constructor and registers it with the owning parser under the
 * type, so later top-level elements with that name are routed to the new handler. Failures are
 * logged at info level and the element is skipped; endElement does nothing.
 */
package neo.client.config;

import neo.util.StringUtil;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class parses the different plugin handlers
 */
public class PluginHandlersHandler extends AbstractConfigHandler
{

    private static Category LOGGER = Category.getInstance(PluginHandlersHandler.class);

    //Literals
    private static final String HANDLER = "handler";
    private static final String TYPE = "type";
    private static final String CLASS = "class";
    
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
        throws SAXException
    {
        if (qName.equals(HANDLER))
        {
            String type = atts.getValue(TYPE);
            String cl = atts.getValue(CLASS);
            // Both attributes are required; if either is missing, the element is logged and
            // ignored.
            if (!StringUtil.isEmpty(type) && !StringUtil.isEmpty(cl))
            {
                AbstractConfigHandler handler = null;

                try
                {
                    // The class must be loadable, instantiable without arguments and a subclass of
                    // AbstractConfigHandler; a failed cast is caught by the same catch block.
                    handler = (AbstractConfigHandler) Class.forName(cl).newInstance();
                }
                catch (Exception e)
                {
                    if (LOGGER.isInfoEnabled())
                    {
                        LOGGER.info(
                            "Could not create instance of "
                                + cl
                                + ".Classpath error?"
                                + e);
                    }
                }
                if (handler != null)
                {
                    // Registration uses a map put, so a handler already stored under the same type
                    // is replaced.
                    getParser().addHandler(type, handler);
                }
            }
            else
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info(
                        "Type of class is not defined in handler tag. Ignores handler");
                }
            }
        }

	}
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
    {}


}
