package neo.client.gui.guiConverter;

import org.apache.log4j.Category;

/**
 * Singleton factory for type converters.
 */
public class TypeConverterFactory {
	/**
	 * Created lazily and shared by every caller, for example the typeConverter field of
	 * SubscribeManager.
	 */
	private static volatile TypeConverter typeConverter;
	private static Category logger = Category.getInstance(TypeConverterFactory.typeConverterFactoryClass==null?typeConverterFactoryClass=loadClass("neo.client.gui.guiConverter.TypeConverterFactory"):TypeConverterFactory.typeConverterFactoryClass);

	/**
	 * Returns the shared typeConverter, creating a default TypeConverterImpl on first use.
	 * @return See TypeConverter.
	 */
	public static TypeConverter getDefaultTypeConverter() {
		Class c;
		if (typeConverter == null) {
				// The lock is the TypeConverter interface's Class object, not this factory's. The
				// second null check inside it stops racing threads from creating two instances.
				c=typeConverterClass==null?typeConverterClass=loadClass("neo.client.gui.guiConverter.TypeConverter"):typeConverterClass;
			synchronized (c) {
				//Locks the class...
				if (typeConverter == null) {
					//creates a default TypeConverter
					if (logger.isDebugEnabled()) {
						logger.debug("TypeConverter not created. Creates default TypeConverter");
					}
					typeConverter = new TypeConverterImpl();
				}
			}
		}
		return typeConverter;
	}
/**
 * These cache the Class objects that loadClass looks up by name, so each lookup runs once.
 */
static Class typeConverterFactoryClass;
  static Class typeConverterClass;
  static Class loadClass(String s){
    try{
      return Class.forName(s);
}catch(java.lang.ClassNotFoundException e){
      throw new java.lang.NoClassDefFoundError(e.getMessage()); }
  }
}
