/*
 * Provides one shared ObjectCache, created lazily as an ObjectCacheImpl on the first call to
 * getDefaultObjectCache and returned unchanged on later calls.
 */
package neo.client.gui.guiConverter;

import org.apache.log4j.Category;

public class ObjectCacheFactory {

	private static volatile ObjectCache objectCache; //default objectCache
	
	private static Category logger=Category.getInstance(
								ObjectCacheFactory.objectCacheFactoryClass ==null ?
								ObjectCacheFactory.objectCacheFactoryClass=loadClass("neo.client.gui.guiConverter.ObjectCacheFactory")
								:ObjectCacheFactory.objectCacheFactoryClass		
								);

	public static ObjectCache getDefaultObjectCache(){
		if(objectCache ==null){
			// Double-checked creation: the volatile field is tested again inside the lock, held on
			// the ObjectCache interface's Class object, so two racing threads create only one
			// cache.
			synchronized(objectCacheClass == null? objectCacheClass=loadClass("neo.client.gui.guiConverter.ObjectCache"):objectCacheClass){
				if(objectCache ==null){
					if(logger.isDebugEnabled()){
						logger.debug("objectCache not created. Creates default objectCache");
					}
					objectCache =new ObjectCacheImpl();
				}
			}
		}
		return objectCache;
	}
		static Class objectCacheFactoryClass;
		static Class objectCacheClass;

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
