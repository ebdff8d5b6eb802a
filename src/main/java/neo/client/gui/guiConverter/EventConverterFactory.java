package neo.client.gui.guiConverter;

import org.apache.log4j.Category;

/**
 * This class is a factory for EventConverter instances.
 */
public class EventConverterFactory {
    /**
     * Created on first call to getDefaultEventConverter and then returned to every caller.
     */
    private static volatile EventConverter eventConverter;
    /**
     * Static fields initialize in source order, so the class cache below is still null here and
     * gets filled. Its later declaration has no initializer, so the value is kept.
     */
    private static Category logger = Category.getInstance(EventConverterFactory.eventConverterFactoryClass == null ? (EventConverterFactory.eventConverterFactoryClass =
            loadClass("neo.client.gui.guiConverter.EventConverterFactory")) : EventConverterFactory.eventConverterFactoryClass);

    /** Caches the EventConverterFactory class. */
    static Class eventConverterFactoryClass;
    /** Caches the EventConverter class, used as the lock for creating the default converter. */
    static Class eventConverterClass;

    /**
     * Returns the default EventConverter instance
     */
    public static EventConverter getDefaultEventConverter()
    {
        if (eventConverter == null)
        {
			// The lock is the EventConverter Class object, which is loaded once and cached in
			// eventConverterClass.
			synchronized ((eventConverterClass == null ? (eventConverterClass =
					loadClass("neo.client.gui.guiConverter.EventConverter")) : eventConverterClass))
            {
                // Checked again under the lock because another thread may have created the
                // converter while this one waited.
                if (eventConverter == null)
                {
                    if (logger.isDebugEnabled()) logger.debug(
						"EventConverter not created. Creates default EventConverter");
                    eventConverter = new EventConverterImpl();
                }
            }
        }
        return eventConverter;
    }
    
	/**
	 * Turns the checked ClassNotFoundException into an Error so this can be called from static
	 * initializers and lock expressions.
	 */
	static Class loadClass( String className ) {
		try
		{
			return Class.forName( className );
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
