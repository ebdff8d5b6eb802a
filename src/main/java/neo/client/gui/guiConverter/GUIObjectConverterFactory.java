/*
 * Hands out one shared GUIObjectConverter, creating a GUIObjectConverterImpl on the first request
 * with double-checked locking. The cached Class object of the GUIObjectConverter interface serves
 * as the lock.
 */
package neo.client.gui.guiConverter;

import org.apache.log4j.Category;

/**
 * A Factory class for GUI object converter
 */
public class GUIObjectConverterFactory {
    /**
     * volatile, so a thread that sees a non-null value also sees a fully constructed converter.
     */
    private static volatile GUIObjectConverter objectConverter;
    private static Category logger = Category.getInstance( GUIObjectConverterFactory.guiObjectConverterFactoryClass == null ? 
		(GUIObjectConverterFactory.guiObjectConverterFactoryClass = loadClass("neo.client.gui.guiConverter.GUIObjectConverterFactory")) : 
		GUIObjectConverterFactory.guiObjectConverterFactoryClass);

    /** Caches the GUIObjectConverterFactory class. */
    static Class guiObjectConverterFactoryClass;
    /** Caches the GUIObjectConverter class, used as the lock for creating the default converter. */
    static Class guiObjectConverterClass;

    public static GUIObjectConverter getDefaultGUIObjectConverter() {
        if (objectConverter == null) {
			synchronized ((guiObjectConverterClass == null ? 
				(guiObjectConverterClass =  loadClass("neo.client.gui.guiConverter.GUIObjectConverter")) :
				guiObjectConverterClass)) {
                // Checked again under the lock, so two threads racing past the first check create
                // only one instance.
                if (objectConverter == null) {
                    if (logger.isDebugEnabled()) logger.debug("GUIObjectConverter not created. Creates default GUIObjectConverter");
                    objectConverter = new GUIObjectConverterImpl();
                }
			}
		}
        return objectConverter;
    }
    
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so it can run in
	 * the logger's static initializer.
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
