/*
 * Describes a plugin by a class name and a set of string parameters, and can be serialized along
 * with those parameters.
 */
package neo.xredsys.content.multimedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class Plugin implements Serializable {

	
	private String pluginClass;
	private Properties params = new Properties();	
	

	public String getPluginClass() {
		return pluginClass;
	}

	public void setPluginClass(String pluginClass) {
		this.pluginClass = pluginClass;
	}

	/**
	 * Returns null when no parameter has this name.
	 */
	public String getParameter(String s) {
		return params.getProperty(s);
	}

	public void setParameter(String key, String value) {
		params.setProperty(key, value);
	}

	/**
	 * Copies the keys into a new list, so changing it leaves params untouched; the order follows
	 * the Properties key set and is not sorted.
	 */
	public Collection getParameterNames() {
		Collection tmp = new ArrayList();
		for (Iterator it = params.keySet().iterator(); it.hasNext(); ) {
			tmp.add(it.next());
		}
		return tmp;
	}

	/**
	 * Prints the parameters with the Properties table's own formatting, for example "Plugin:x
	 * Params:{a=1}".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Plugin:" + getPluginClass());
		buffer.append(" Params:" + params);
		return buffer.toString();
	}
}
