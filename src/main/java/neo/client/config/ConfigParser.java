package neo.client.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This class parses the client configuration, listens for SAX events and fires
 * these events to the appropriate handler.
 * The appropriate handler is found by looking on the currents elements qname(key)
 */
public class ConfigParser implements ContentHandler
{
    /**
     * Handlers are chosen by element qName. While a handler is active, every nested element goes
     * to it, even one whose name matches another handler key.
     */
    private static Category LOGGER = Category.getInstance(ConfigParser.class);

    private HashMap configObjects;
    private HashMap handlers;
    private AbstractConfigHandler currentHandler;
    /**
     * This is the element depth inside the active handler. When it returns to 0, the handler's
     * outermost element has closed.
     */
    private int stack = 0;
    public ConfigParser()
    {
        super();
        // Maps each runtime Class to a Collection of config objects of exactly that class.
        configObjects = new HashMap();
        handlers = new HashMap();
        addInitHandlers();
    }

    /**
     * Helper method that adds the default handlers
     *
     */
    private void addInitHandlers()
    {
        // One handler instance is shared by every matching element, so any state a handler keeps
        // carries over between elements.
        addHandler("server", new ServerHandler());
        addHandler("handler", new PluginHandlersHandler());
    }

    /**
     * Public method for fetching the created ConfigObjects
     *
     * @return A HashMap(class, Collection of objects)
     */
    public HashMap getObjects()
    {
        // This returns the internal map itself, so changes made by the caller are seen by this
        // parser.
        return configObjects;
    }

    /**
     * Helper method that allows handlers to add new handlers to the main parser
     *
     * @param type A string that will contain the handler identifier
     * @param handler A instance of the handler
     */
    protected void addHandler(String type, AbstractConfigHandler handler)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Adds a handler with key=" + type + " and class " + handler.getClass().getName());
        }
        // A later registration under the same key replaces the earlier handler, including these
        // defaults.
        handlers.put(type, handler);
    }

    /**
     * Add a newly created configObject. The object will be associates with is class.
     *
     * @param o A ConfigObject
     */
    protected void addConfigObject(Object o)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Adds a new configobject to the list:" + o);
        }
        // Grouping uses the exact runtime class, so a subclass gets its own list.
        Collection objects = (Collection) configObjects.get(o.getClass());
        if (objects == null)
        {
            objects = new ArrayList();
            configObjects.put(o.getClass(), objects);
        }
        objects.add(o);
    }

    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Text outside any handled element is dropped.
        if (currentHandler != null)
        {
            currentHandler.characters(ch, start, length);
        }
    }

    public final void endDocument() throws SAXException {}

    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
    {
        if (currentHandler != null)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Sends endElement " + qName + " to handler " + currentHandler);
            }
            currentHandler.endElement(namespaceURI, localName, qName);
            // The decrement comes after forwarding, so the handler also sees the end tag of its
            // own outermost element.
            stack--;
            if(stack == 0)
            {
                // The outermost element of the current handler has ended; release the handler.
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Currenthandler is set to null");
                }
                currentHandler.setParser(null);
                currentHandler = null;
            }
        }    
    }

    public void endPrefixMapping(String prefix) throws SAXException {}

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {}

    public void processingInstruction(String target, String data) throws SAXException {}

    public void setDocumentLocator(Locator l) {}

    public void skippedEntity(String name) throws SAXException {}

    /**
     * Resets the current handler and the element depth before parsing starts.
     */
    public final void startDocument() throws SAXException
    {
        // Resetting here lets one parser be reused after an earlier parse that stopped partway
        // through.
        currentHandler = null;
        stack = 0;
    }

    /**
      * Fire startElement to the appropriate handler. If no handler is found, the element will be ignored.
      */
    public void startElement(String namespaceURI,
        String localName,
        String qName,
        Attributes atts)
        throws SAXException
    {

        if (currentHandler == null)
        {
            // A handler is looked up only when none is active. A handler added during parsing
            // therefore applies only from the next top-level element on.
            AbstractConfigHandler handler = (AbstractConfigHandler) handlers.get(qName);
            if (handler != null)
            {
                currentHandler = handler;
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Found a new handler with key="
                        + qName
                        + ". Handler is "
                        + currentHandler);
                }
                handler.setParser(this);
            }

        }
        if (currentHandler != null)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Sends startElement " + qName + " to handler " + currentHandler);
            }
            currentHandler.startElement(namespaceURI, localName, qName, atts);
            stack++; // Element depth within the current handler.
            
        }
        else
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Could not found any handler for element " + qName);
            }
        }
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {}

}
