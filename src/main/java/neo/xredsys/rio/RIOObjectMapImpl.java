package neo.xredsys.rio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

/** 
 * A holder for the id, type and a HashMap of attributes that represent an object.
 * The class is serializable; clone() makes a deep copy through serialization. <br/>
 * Single attributes can be accessed by using getAttribute(String key).
 */
public class RIOObjectMapImpl implements Serializable, RIOObjectMap {
  
  private int type;
  private int id;
  private HashMap attributes;
  
  /**
   * The category is named after this class, which is loaded once and cached in objectMapClass.
   */
  public static final Category cat = Category.getInstance((RIOObjectMapImpl.objectMapClass == null ? (RIOObjectMapImpl.objectMapClass = loadClass("neo.xredsys.rio.RIOObjectMapImpl")) : RIOObjectMapImpl.objectMapClass).getName());
  static Class objectMapClass;
  
	/**
	 * Default Constructor
	 *
	 */
	public RIOObjectMapImpl() {
		attributes = new HashMap();
	}

	/**
	 * Constructor
	 * @param attributes the object attributes map
	 */
	public RIOObjectMapImpl(HashMap attributes) {
		// The map is stored as given, without a copy, so changes made by the caller show through.
		// A null map makes get, addAttribute and toString throw.
		this.attributes = attributes;
	}

	/**
	 * Constructor
	 * @param id the id of the object
	 * @param type the type of the object
	 * @param attributes the object attributes map
	 */
	public RIOObjectMapImpl(int id, int type, HashMap attributes) {
		this.id = id;
		this.type = type;
		this.attributes = attributes;
	}

  /**
   * @param type the type to set
   */
  public void setType(int type) {
  	this.type = type;
  }

  /**
   * @param id the id to set
   */
  public void setId(int id) {
  	this.id = id;
  }

  /**
   * @see neo.xredsys.rio.RIOObjectMap#setAttributes(HashMap)
   */
  public void setAttributes(HashMap attributes) {
	  this.attributes = attributes;
  }

  /**
   * @return the type
   */
  public int getType() {
  	return type;
  }

  /**
   * @return the id
   */
  public int getId() {
  	return id;
  }
  
  /**
   * @see neo.xredsys.rio.RIOObjectMap#getAttributes()
   */
  public HashMap getAttributes() {
 	// Returns the live map, not a copy.
 	return attributes;
  }
  
  /**
   * Returns the attribute stored under the given key.
   * @param key the attribute key
   */
  public Object get(Object key) {
 	return(attributes.get(key));
  }
  
  /**
   * @see neo.xredsys.rio.RIOObjectMap#getAttribute(java.lang.String)
   */
  public Object getAttribute(String key) {
 	return(attributes.get(key));
  }
  
  /**
   * @see neo.xredsys.rio.RIOObjectMap#addAttribute(java.lang.Object, java.lang.Object)
   */
  public void addAttribute(Object key, Object value) {
 	attributes.put(key, value);
  }
  
  /**
   * Prints a map to a StringBuffer
   * @param padding the indentation put before each line
   * @param map The map to be printed
   * @param content the StringBuffer the map is appended to
   */
  public void printMap(String padding, Map map, StringBuffer content) {
	  Set keySet = map.keySet();
	  Iterator it = keySet.iterator();
	  while (it.hasNext()) {
		Object k = it.next();
		// Every key, Integer, String or other, is printed through String.valueOf.
		String key = String.valueOf(k);
		content.append(padding).append(key).append(" = ");
		Object value = map.get(k);
		if (value instanceof Map) {
			content.append("\n").append(padding).append("{ ");
			content.append("[").append(value.getClass().getName()).append("]\n");
			printMap(padding + "  ", (Map)value, content);
			content.append(padding);
			content.append("} (size=" + ((Map)value).size() + ")\n");
		} else if (value instanceof String) {
			// A string is cut at its first newline or at 60 minus the padding width, whichever
			// comes first, and "[...]" is appended. With 4 spaces of padding, a 100-character
			// string keeps 56 characters, and "ab\ncd" becomes "ab[...]".
			int pos = -1;
			if (value != null) {
				pos = ((String)value).indexOf('\n');
				if (pos == -1) {
					pos = ((String)value).length();
				}
				// Decide where to cut the string
				if (pos > (60 - padding.length())) {
					pos = 60 - padding.length();
				}
				if (pos < ((String)value).length()) {
					value = ((String)value).substring(0, pos) + "[...]";
				}
			}
			content.append(value).append("\n");
		} else {
			content.append(value).append("\n");
		}
	}
}
  
  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
	  StringBuffer content = new StringBuffer("");
	  content.append("RIOObjectMap\n{\n");
	  content.append("  id = ").append(getId()).append("\n");
	  content.append("  type = ").append(getType()).append("\n");
	  content.append("  {\n");
	  printMap("    ", attributes, content);
	  content.append("  } (size=" + attributes.size() + ")\n}\n");
	  return content.toString();
  }


	/**
	 * @see neo.xredsys.rio.RIOObjectMap#clone()
	 */
	public Object clone() {
		// This is a deep copy through serialization, so every attribute value must be
		// Serializable. Any failure prints the error and returns null.
		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(this);
			oos.flush();
			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			ois = new ObjectInputStream(bis);
			return ois.readObject(); 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If writing fails, ois is still null and closing it throws. That exception is
				// caught and null is returned.
				oos.close();
				ois.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
