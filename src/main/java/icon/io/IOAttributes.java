/*
 * Keeps an ordered list of IOAttribute objects and finds them by key through a linear,
 * case-insensitive scan. The list can be used directly or through the java.util.Dictionary
 * methods, which delegate to the same lookups. Adding an attribute whose key already exists merges
 * its values into the stored one, while setAttribute and put replace it. pick and contains read
 * queries written as [key:]value. clone copies every attribute; getAttributes hands out the live
 * list.
 */
package icon.io;

import icon.util.Util;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents ICON attributes of an object.
 */
public class IOAttributes extends Dictionary implements Cloneable {    
    
  private Vector v = null;
  
  public IOAttributes(){
    v = new Vector();
  }

  /**
   * The given vector becomes the backing list itself, so later changes made through either
   * reference show in both.
   */
  public IOAttributes(Vector vals) {
    v = vals;
  }

  public Vector getKeys() {
    Vector res = new Vector();
    Iterator it = iterator();
    while(it.hasNext()){
      IOAttribute a = (IOAttribute)it.next();
      res.add(a.getKey());
    }
    return res;
  }

  public Vector getAttributes() {
    return v;
  }
  
  public IOAttribute getAttribute(Object key){
    return find((String) key);
  }
  
  /**
   * A null value removes any attribute stored under the key. A value that is not an IOAttribute is
   * rejected. A replacement is appended, so it moves to the end of the list.
   */
  public void setAttribute(Object key, Object value){
    if(key == null || value != null && ! (value instanceof IOAttribute))
      throw new IllegalArgumentException("IOAttributes#setAttribute: cannot store: " + key + ":" + value);
    IOAttribute hit = find((String)key);
    if(hit == null){
      if(value != null) v.add(value);
    } else {
      v.remove(hit);
      if(value != null) v.add(value);
    }
  }

  public void addAttribute(Object key, IOAttribute value){
    IOAttribute hit = find((String)key);
    if(hit != null) {
      hit.merge(value);
    } else
      v.add(value);
  }
      
  /**
   * The lookup uses the attribute's own key, and a null argument is ignored.
   */
  public void addAttribute(IOAttribute value){
    if(value == null)
      return;
    IOAttribute hit = find(value.getKey());
    if(hit == null) {
      v.add(value);
    } else
      hit.merge(value);
  }

  public void removeAttribute(Object key){
    IOAttribute hit = find((String)key);
    if(hit == null)
      return;
    v.remove(hit);
  }

  public void clear() {
    v.clear();
  }
 
  /**
   * The iterator reads the backing vector directly. remove steps pos back before deleting, so the
   * element that was last returned is the one removed and the following next call does not skip an
   * entry.
   */
  public Iterator iterator(){
    return new Iterator(){
        int pos=0;
        public boolean hasNext(){
          return pos < v.size();
        }
        public Object next(){        
          Object ret = v.elementAt(pos++);
          return ret;
        }
        public void remove(){
          v.remove(--pos);
        }
      };
    }

  /**
   * Returns the first attribute whose key matches, ignoring case, so "Color" finds an attribute
   * stored as "color".
   */
  public IOAttribute find(String key){
    if(key == null) return null;
    IOAttribute a = null;
    Iterator it = iterator();
    while(it.hasNext()){
      IOAttribute tmp = (IOAttribute)it.next();
      if(key.equalsIgnoreCase(tmp.getKey()))
	return tmp;
    }
    return null;
  }
 
  /**
   * Returns {key, value} with the key left null when there is no colon. Only the first two
   * colon-separated tokens are used, so "a:b:c" gives key "a" and value "b". StringTokenizer drops
   * empty tokens, so input such as ":b" yields one token, and the second nextToken throws
   * NoSuchElementException.
   */
  private String[] splitArgs(String s){
    String[] ret = new String[2];
    // without key
    if(s.indexOf(":") < 0){
      ret[1] = s.trim();
    }else{
      StringTokenizer st = new StringTokenizer(s, ":"); 
      ret[0] = st.nextToken().trim();
      ret[1] = st.nextToken().trim();
    }
    return ret;
  }
    
  /** Picks the values named in elm, given as [key:]value[/value...],
   into a new attribute. Without a key, the value must belong to
   exactly one attribute. */
  public IOAttribute pick(String elm){
      // Without a key the whole value string is searched for, slashes included, so "x/y" only
      // matches an attribute holding the literal value "x/y".
      String[] kv = splitArgs(elm);
      String key = kv[0];
      String val = kv[1];
      // tmp is the attribute holding the queried values
      IOAttribute tmp = null;
      // get by key
      if(key != null)
	tmp = find(key);
      else {
	// no key: full search
	for(int i = 0; i < v.size(); i++) {	  
	  IOAttribute tmp2 =  (IOAttribute)v.elementAt(i);
	  if(tmp2.contains(val)) {
	    // A second attribute containing the value makes the query ambiguous, so it fails instead
	    // of picking one.
	    if(tmp != null)
	      throw new IllegalArgumentException("IOAttributes: ambigious attribute - " +
						 tmp.getKey() + ":" + val + ", " +
						 tmp2.getKey() + ":" + val);
	    tmp = tmp2;
	  }
	  
	}
      }
      if(tmp == null)
	throw new IllegalArgumentException("IOAttributes: unknown attribute '" +
					   elm + "'");
      // retrieve
      StringTokenizer st = new StringTokenizer(val, "/"); 
      IOAttribute res = new IOAttribute();
      while(st.hasMoreElements()) {
        // Names that are not found are skipped, so the result can be empty. The stored value
        // objects are added themselves rather than copies, so flag changes on the result also
        // reach this collection.
        IOAttributeValue av = tmp.find(st.nextToken());
        if (av != null) 
	    res.addValue(av);       
      }
      // This copies the source key, key id and flags. The value ids stay the same because every
      // value came from the source.
      tmp.setAll(res);
      return res;
  }

  /**
   * Parsing matches pick, but a key-less query only needs any attribute to hold the value, with no
   * ambiguity check.
   */
  public boolean contains(String elm){
    String[] kv = splitArgs(elm);
    String key = kv[0];
    String val = kv[1];
    // get by key
    if(key != null) {
      IOAttribute hit = find(key);
      if(hit == null)
	return false;
      return hit.contains(val);
    }
    // no key: full search
    for(int i = 0; i < v.size(); i++) {	  
      if(((IOAttribute)v.elementAt(i)).contains(val))
	return true;
    }
    return false;    
  }

  public int size() {
    return v.size();
  }

  /**
   * Shallow copy: the list is new but holds the same attribute objects.
   */
  public Vector toVector() {
    return (Vector)v.clone();
  }
  
  public String toString() {
    return v.toString();
  }

  /**
   * Each attribute is cloned, so changes to the copy's attributes or values leave this one
   * untouched.
   */
  public Object clone() {
    Vector v2 = new Vector();
    for(int i = 0; i < v.size(); i++) {
      IOAttribute a = (IOAttribute)v.elementAt(i);
      v2.add(a.clone());
    }
    return new IOAttributes(v2);
  }

  /**
   * Attributes with new keys are added by reference, not copied.
   */
  public void merge(IOAttributes as){
    if(as == null)
      return;
    Iterator it = as.iterator();
    while(it.hasNext()) {
      addAttribute((IOAttribute)it.next());
    }
  }

  /**
   * Orders the attributes first, then the values inside each attribute.
   */
  public void sort(){
    Util.sort(v);
    for(int i = 0; i < v.size(); i++) {       
      IOAttribute a = (IOAttribute)v.elementAt(i);
      a.sort();
    }
  }

  private void print(String s) {
    System.err.println("IOAttributes:" + s);    
  }

  // Dictionary
  public Enumeration elements() { return v.elements(); }
  /**
   * The key is cast to String, so a key of any other type throws ClassCastException.
   */
  public Object get(Object key) { return getAttribute(key); }
  public boolean isEmpty() { return size() == 0; }
  public Enumeration keys() { return getKeys().elements(); }
  /**
   * Returns the attribute that was stored under the key before, or null.
   */
  public Object put(Object key, Object value) { 
    Object previous = getAttribute(key);
    setAttribute(key, value); 
    return previous;
  }
  public Object remove(Object key) { 
    Object previous = getAttribute(key);
    removeAttribute(key); 
    return previous;
  }
      

}
