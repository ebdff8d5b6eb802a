/*
 * Contract for checking whether a plugin is installed, calling a plugin service with a query map,
 * and reading component properties.
 */
package neo.client.plugin;

import java.util.Map;

public interface PluginManager {
	
	public static final String STATISTICS = "statistics";
	
	public boolean isPluginInstalled(String pluginName);

	public Map handlePluginService(String service, Map queryMap);
	
	public String getPropertyFromComponent(String componentName, String propertyName);
}
