/*
 * Lazily created singleton that forwards plugin questions to the current client API obtained from
 * GUIConverter. Installation answers and component properties are cached in per-instance maps, so
 * a repeated lookup for a name already answered does not reach the server again. Errors are logged
 * and replaced by defaults: false, an empty map, or an empty string.
 */
package neo.client.plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import neo.client.gui.guiConverter.GUIConverter;

import org.apache.log4j.Category;

public class PluginManagerImpl implements PluginManager {
	
	/**
	 * The Class object is resolved through loadClass and kept in pluginManagerImplClass, which
	 * getInstance later reuses as its lock.
	 */
	private static Category logger = Category.getInstance(PluginManagerImpl.pluginManagerImplClass==null? 
			(pluginManagerImplClass=PluginManagerImpl.loadClass("neo.client.plugin.PluginManagerImpl")):
				PluginManagerImpl.pluginManagerImplClass);
	
	private static volatile PluginManager pluginManager;
	private Map plugins = new HashMap();
	private Properties properties = new Properties();
	
	private PluginManagerImpl() {
	}

	public static PluginManager getInstance() {
		if(PluginManagerImpl.pluginManager==null) {
			Class lockClass;
			if(pluginManagerImplClass==null) {
            	lockClass=PluginManagerImpl.loadClass("neo.client.plugin.PluginManagerImpl");
                pluginManagerImplClass=lockClass;
            } else {
            	lockClass=pluginManagerImplClass;
            }
            // Double-checked locking: the volatile field lets another thread see the fully built
            // instance, and the inner check stops two threads that both passed the outer check
            // from each creating one.
            synchronized(lockClass) {
        		if(PluginManagerImpl.pluginManager==null) {
        			PluginManagerImpl.pluginManager=new PluginManagerImpl();
        		}
        	}
		}
		return PluginManagerImpl.pluginManager;
		
	}

	public boolean isPluginInstalled(String pluginName) {
		try {

			if(!plugins.containsKey(pluginName)) {
				// Only a successful answer is cached; if the call throws, nothing is stored, so
				// the next call asks the server again.
				plugins.put(pluginName, new Boolean(GUIConverter.getInstance().getCurrentRIOClientAPI().isPluginInstalled(pluginName)));
			}
			return ((Boolean)plugins.get(pluginName)).booleanValue();	
		} catch(Exception ex) {
			logger.warn("Failed to check whether plugin is installed or not: "+pluginName, ex);
			return false;
		}
	}

	public Map handlePluginService(String service, Map queryMap) {
		try {
			return GUIConverter.getInstance().getCurrentRIOClientAPI().handlePluginService(service, queryMap);	
		} catch(Exception ex) {
			logger.warn("Unable to get data from plugin: " +service, ex);
			return new HashMap();					
		}
	}
	
	public String getPropertyFromComponent(String componentName, String propertyName) {
		// The cache key is the two names joined with no separator, e.g. "ab" and "c" give "abc",
		// the same key as "a" and "bc".
		String key=componentName+propertyName;
		if(!properties.containsKey(key)) {
			String property = "";
			try {
				property=GUIConverter.getInstance().getCurrentRIOClientAPI().getPropertyFromComponent(componentName, propertyName);
			} catch(Exception e) {
				logger.warn("Unable to get property from component: "+componentName,e);
			}
			// A failed lookup stores the empty string, so it is cached as well and not asked
			// again.
			properties.setProperty(key, property);
		}
		return properties.getProperty(key);
	}
	
    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so static initializers
     * can call it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	static Class pluginManagerImplClass;
}
