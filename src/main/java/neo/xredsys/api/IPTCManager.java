/*
 * Declares lookups between property keys and values in both directions, plus a setter and map
 * accessors for both orientations.
 */
package neo.xredsys.api;

import java.util.HashMap;

public interface IPTCManager {
	
	public String getProp(String values)throws NoSuchObjectException;
	public HashMap getProperties();
	public void setProp(String key, String values);
	public String getPropKey(String values)throws NoSuchObjectException;
	public HashMap getPropertiesByValue();

}
