package neo.xredsys.api;

import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * This is a default implementation of the IPTCManager interface.
 * It keeps the properties both by key and by value.
 */
public class DefaultIPTCManager implements IPTCManager {
	/**
	 * env maps key to value and revEnv maps value back to key. setProp writes both so the two maps
	 * stay in step.
	 */
	private HashMap env;
	private HashMap revEnv;
	static DefaultIPTCManager manager;
	Category cat = Category.getInstance( DefaultIPTCManager.class.getName() );
  
  	public DefaultIPTCManager() {
  		env = new HashMap();
		revEnv = new HashMap();
  	}
  	
  	/**
  	 * Returns a property for a specified mapping key whithin the current configuration.
  	 * Throws NoSuchObjectException if the property is missing or empty.
  	 */
	public String getProp(String key) throws NoSuchObjectException {
		
		String val = (String) env.get(key);
		// An empty string is treated the same as a missing property.
		if( val == null ||  "".equals(val) )
			throw new NoSuchObjectException("Property: " + key + " did not exist in IPTCManager.properties." );
		else
			return val;
	}
	
	public HashMap getProperties() {
		return env;
	}

	public String getPropKey(String value) throws NoSuchObjectException {
		
		String val = (String) revEnv.get(value);
		if( val == null ||  "".equals(val) )
			throw new NoSuchObjectException("Property value: " + value + " did not exist in IPTCManager.properties." );
		else
			return val;
	}
	
	public HashMap getPropertiesByValue() {
		return revEnv;
	}
	
	public void setProp(String key, String value) {
		if( cat.isDebugEnabled() ) cat.debug("Adding property " + key + " with value " + value);
		env.put( key, value );
		// If two keys share a value, revEnv keeps only the key set last. Overwriting a key leaves
		// its old value still mapped in revEnv.
		revEnv.put( value, key );
	}
}
