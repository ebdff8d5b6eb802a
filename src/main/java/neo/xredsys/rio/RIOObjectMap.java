package neo.xredsys.rio;

import java.io.Serializable;
import java.util.HashMap;

/** 
 * A holder for the id, type and a HashMap of attributes that represent an object.
 * The map is serializable and cloneable. <br/>
 * Single attributes can be accessed by using getAttribute(String key).
 */
public interface RIOObjectMap extends Serializable, Cloneable {
 
  /**
   * @return the type of the object
   */
  int getType();

  /**
   * @param type the type to set
   */
  void setType(int type);

  /**
   * Retrieves a HashMap of property/value-object relations for the object
   * associated with this <code>RioObjectMap</code>.
   * @return A HashMap object containing the nested key/value pairs
   */
  HashMap getAttributes();

  /**
   * Adds an attribute to the objects hashmap 
   * @param key The name of the attribute
   * @param value The value to add
   */
  public void addAttribute(Object key, Object value);

  /**
   * Sets in the HashMap with properties for the object associated with this
   * RioObjectMap.<br/>
   * Takes in an <code>HashMap</code> that represents the objects properties
   * and their values.
   * @param attributes A HashMap object containing the key/value object relations
   */
  void setAttributes(HashMap attributes);


  /**
   * From the HashMap of properties for the object associated, an object for
   * a specific property is retrieved based on the propertys name (key)
   * @param key The name of the attribute
   */  
  Object getAttribute(String key);

 /**
  * @return the id of the object
  */
  int getId();

  /**
   * @param id the id to set
   */
  void setId(int id);

  /**
   * @return a clone
   */
  Object  clone();
  
  
}
