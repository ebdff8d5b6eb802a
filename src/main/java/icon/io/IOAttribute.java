package icon.io;

import icon.util.Sorter;
import icon.util.Util;

import java.text.Collator;
import java.util.Locale;
import java.util.Vector;

/**
 * Holds one key, a key id, six flags and a Vector of IOAttributeValue. Values stay unique ignoring
 * case, because every addValue path checks contains() first.
 */
public class IOAttribute implements Cloneable, Comparable {


  /**
   * Shared by all instances and created by init() on first construction. compareTo depends on it
   * being set, which every constructor ensures.
   */
  static Collator stringcomp = null;
  String key;
  int keyID = -1;
  Vector values;  
  
  boolean multiple = true;
  boolean mandatory = false;
  boolean deleteable = true;
  boolean constrained = true;
  boolean hidden = false;
  boolean deleted = false;

  /**
   * Constructs an IOAttribute with no key.
   */
  public IOAttribute() {
    init();
    values = new Vector();
  }
  
  /**
   * Constructs an IOAttribute with specified key value.
   * @param key  the key
   */
  public IOAttribute(String key) {
    init();
    this.key = key;
    values = new Vector();
  }
  
  /**
   * Constructs an IOAttribute with specified key and key ID.
   * @param key    the key
   * @param keyID  the key id
   */
  public IOAttribute(String key, int keyID) {
    init();
    this.key = key;
    this.keyID = keyID;
    values = new Vector();
  }

  /**
   * Gets the "multiple" flag for this attribute, that is, if the
   * attribute can have more than a single value.
   * @return   true if multiple values allowed, false otherwise
   */
  public boolean isMultiple() { return multiple; }
  
  /**
   * Gets the "mandatory" flag for this attribute, that is, if the
   * attribute must have at least one value.
   * @return   true if mandatory, false otherwise
   */
  public boolean isMandatory() { return mandatory; }
  
  /**
   * Gets the "deleteable" flag for this attribute, that is, 
   * if the single values of this attribute can be deleted.
   * @return   true if deleteable, false otherwise
   */
  public boolean isDeleteable() { return deleteable; }
  
  /**
   * Gets the "deleted" flag of a single value of this attribute, that is,
   * if that value has been marked for deletion.
   * @param i  the index of the value
   * @return   true if deleted, false otherwise
   */
  public boolean isDeleted(int i) { 
    // An index outside 0..size()-1 throws from elementAt.
    return ((IOAttributeValue)values.elementAt(i)).deleted; 
  }
  
  public boolean isConstrained() { return constrained; }

  /**
   * Gets the "hidden" flag for this attribute, that is, if the 
   * attribute is used for internal purpose only in the system.
   * Hidden attributes are not shown on the user interface.
   * @return   true if hidden, false otherwise
   */
  public boolean isHidden() { return hidden; }

  /**
   * Gets the "deleted" flag for this attribute, that is, 
   * if this attribute has been marked for deletion.
   * @return   true if this attribute is deleted, false otherwise
   */
  public boolean isDeleted() { return deleted; }

  /**
   * Sets the "multiple" flag for this attribute.
   * @param b  bool value
   */
  public void setMultiple(boolean b) { multiple = b; }

  /**
   * Sets the "mandatory" flag for this attribute.
   * @param b  bool value
   */
  public void setMandatory(boolean b) { mandatory = b; }

  /**
   * Sets the "deleteable" flag for this attribute.
   * @param b  bool value
   */
  public void setDeleteable(boolean b) { deleteable = b; }

  public void setConstrained(boolean b) { constrained = b; }

  /**
   * Sets the "hidden" flag for this attribute.
   * @param b  bool value
   */
  public void setHidden(boolean b) { hidden = b; }

  /**
   * Sets the "deleted" flag for this attribute and all its values.
   * @param b  bool value
   */
  public void setDeleted(boolean b) { 
    // This cascades to every value, so passing false also clears the flag on values that were
    // deleted one by one.
    deleted = b; 
    for (int i = 0; i < values.size(); i++) {
      IOAttributeValue v = (IOAttributeValue)values.elementAt(i);
      v.deleted = b;
    }
  }
  
  /**
   * SECONDARY strength counts accent differences but ignores case, so keys differing only in case
   * sort as equal. That matches the case-insensitive key lookups elsewhere.
   */
  void init() {
    if(stringcomp == null) {
      stringcomp = Collator.getInstance(new Locale("no", "NO"));
      stringcomp.setStrength(Collator.SECONDARY);
    }
  }

  /**
   * Sets the key of this attribute.
   * @param   the key
   */
  public void setKey(String key) { this.key = key; }
  
  /**
   * Gets the key of this attribute.
   * @return   the key
   */
  public String getKey() { return key; }
  
  /**
   * Sets the key id of this attribute.
   * @param   the key id
   */
  public void setKeyID(int id) { keyID = id; }
  
  /**
   * Gets the key id of this attribute
   * @return   the key id
   */
  public int getKeyID() { return keyID; }

  /**
   * Gets the string values of this attribute.
   * @return   vector of strings, possibly zero length
   */
  public Vector getValues() {
    // Returns a new vector of the strings, so changing it leaves this attribute unchanged.
    Vector ret = new Vector(values.size());
    for (int i = 0; i < values.size(); i++) {
      IOAttributeValue v = (IOAttributeValue)values.elementAt(i);
      ret.add(v.value);
    }
    return ret;
  }
  
  /**
   *  Returns AV objects (not clones)
   */
  public Vector getAttributeValues(){
    // Passes the stored vector to Util.sort and returns that same vector, so callers' changes
    // affect this attribute directly.
    Util.sort(values);
    return values;    
  }

  /**
   * Gets the integer values of this attribute.
   * @return   vector of Integers, possibly zero length
   */
  public Vector getValueIDs() {
    Vector ret = new Vector(values.size());
    for (int i = 0; i < values.size(); i++) {
      IOAttributeValue v = (IOAttributeValue)values.elementAt(i);
      ret.add(new Integer(v.valueID));
    }
    return ret;
  }
  
  /**
   * Gets the size of this attribute, ie the number of single
   * values it contains.
   * @return   the number of single values
   */
  public int size() { return values.size(); }

  /**
   * Gets the size of this attribute, ie the number of single
   * values it contains.
   * @return   the number of single values
   */
  public int getSize() { return values.size(); }
  
  /**
   * Gets a single value of this attribute.
   * @param pos  the index of the value
   * @return  the string value
   */
  public String getValue(int pos) {
    // A pos at or past the end gives null, but a negative pos throws from elementAt.
    if (pos < values.size())
      return ((IOAttributeValue)values.elementAt(pos)).value;
    return null;
  }
  
  /**
   * Gets a single id of this attribute.
   * @param  pos the index of the value
   * @return  the id for the value
   */
  public int getValueID(int pos) {
    // -1 is also the default id of values added without one, so -1 cannot tell a missing value
    // from an id-less one.
    if (pos < values.size())
      return ((IOAttributeValue)values.elementAt(pos)).valueID;
    return -1;
  }
  
  /**
   * Gets the index of the string value val
   * @return  the index of the first occurence of the specified string value
   */
  public int indexOf(String val) {
    if(val == null) return -1;
    for (int i = 0; i < values.size(); i++) {
      IOAttributeValue v = (IOAttributeValue)values.elementAt(i);
      // Matching ignores case, so "Oslo" finds "OSLO". This is the rule behind the no-duplicates
      // check.
      if (v.value.equalsIgnoreCase(val))
	  return i;
    }
    return -1;
  }
  
  /**
   * Gets the index of the int value id
   * @return  the index of the first occurence of the specified int value
   */
  public int indexOf(int id) {
    // Returns the first match. Several id-less values all have id -1, so indexOf(-1) finds only
    // the first of them.
    int pos = -1;
    for (int i = 0; i < values.size(); i++) {
      IOAttributeValue v = (IOAttributeValue)values.elementAt(i);
      if (v.valueID == id)
        return i;
    }
    return pos;
  }
  
  /**
   * Gets the value id of a specified string value, if it exists in this attribute.
   * @param  val string of attribute value
   * @return id  integer value
   */
  public int getStringID(String val) {
    int pos = indexOf(val);
    if (pos >= 0)
      return  ((IOAttributeValue)values.elementAt(pos)).valueID;
    return -1;
  }
 
  /**
   * Gets the string value of a specified value id, if it exists in this
   * attribute.
   * @param  id  int
   * @return  string value
   */
  public String getString(int id) {
    int pos = indexOf(id);
    if (pos >= 0)
      return ((IOAttributeValue)values.elementAt(pos)).value;
    return null;
  }
 
  /**
   * Sets the IDs of 'a' by comparing its string values to those of this object:
   * the key id of 'a' and the ID of each of its values are
   * updated with the IDs of 'this' (-1 for values not found here).
   * @param  a an attribute
   * @throws java.lang.IllegalArgumentException will be thrown in the following
   * cases:
   * <UL>
   * <LI> if keys of the two attributes are not equal</LI>
   * </UL>
   */
  public void setIDs(IOAttribute a) {
     // Keys are compared ignoring case. Only the ids of 'a' change, never its strings.
     if (!a.key.equalsIgnoreCase(key)) {
       throw new IllegalArgumentException("IOAttribute#setIDs: different args: " + this +" " + a);
     }
 
     a.keyID = keyID;
     Vector vals = a.values;
    
     for (int i = 0; i < vals.size(); i++) {
       IOAttributeValue value = (IOAttributeValue)vals.elementAt(i);
       // A value whose string is absent here gets -1.
       value.valueID = getStringID(value.value);
     }
   }
  
  /**
   * Copies only the attribute-level flags. The deleted flags on a's values are left as they are.
   */
  public void setBools(IOAttribute a) {
    a.multiple = multiple;
    a.mandatory = mandatory;
    a.deleteable = deleteable;
    a.constrained = constrained;
    a.hidden = hidden;
    a.deleted = deleted;
  }
  
  /**
   * Copies the key and key id from self to attribute a and sets the IDs
   * of a's values. In addition, the boolean flags are copied.
   */
   public void setAll(IOAttribute a) {
     // The key is copied first so that the key check in setIDs always matches.
     a.key = key;
     a.keyID = keyID;
     setIDs(a);
     setBools(a);
   }

  /**
   * Adds a value to this attribute.
   * @param val string value
   * @param id id for the value
   */
  public void addValue(String val, int id) {
    addValue(val, id, false);
  }
  
  /**
   * A duplicate, ignoring case, is dropped silently. The existing value keeps its own id and
   * deleted flag.
   */
  public void addValue(String val, int id, boolean deleted) {
    // duplicates are not allowed
    if (!contains(val)) {
      values.add(new IOAttributeValue(val, id, deleted));
    }
  }
  
  /**
   * Adds a value with no id to this attribute.
   * @param val string value
   */
  public void addValue(String val) {
    addValue(val, -1);
  }

  /**
   * Stores av itself, not a copy, so the caller and this attribute share it.
   */
  public void addValue(IOAttributeValue av) {
    // duplicates are not allowed
    if (!contains(av.value)) {
      values.add(av);
    }
  }

  /**
   * Adds the values of attribute a that are not already in this attribute.
   * @param a  an attribute
   */
  public void merge(IOAttribute a) {
    Vector avs = a.values;
    for (int i = 0; i < avs.size(); i++) {
      IOAttributeValue av = (IOAttributeValue)avs.elementAt(i);
      // Each value is re-created through addValue. This attribute's own flags are not changed.
      addValue(av.value, av.valueID, av.deleted);
    }
  }

  /**
   * Removes all values from this attribute.
   */
  public void clear() {
    values.removeAllElements();
  }
  
  /**
   * Removes a string value from this attribute.
   * @param  s  string
   * @return true if the value was removed
   */
  public boolean removeValue(String s) {
    // Removes only the first case-insensitive match.
    if (values != null) {
      int pos = indexOf(s);
      if (pos >= 0) {
        values.remove(pos);
        return true;
      }
    }
    return false;
  }
  
  /**
   * Finds an IOAttributeValue with a specific string value.
   * @param  val   string value
   */
  public IOAttributeValue find(String val) {
    int pos = indexOf(val);
    if (pos < 0) 
      return null;
    return (IOAttributeValue)values.elementAt(pos);
  }
  
  /**
   * Is string value val contained in this attribute?
   * @param  stringValue
   * @return  bool
   */
  public boolean contains(String stringValue) {
    if (indexOf(stringValue) >= 0)
      return true;
    return false;
  }
  
  /**
   * Is the integer value id contained in this attribute?
   * @param  valueID
   * @return  bool
   */
  public boolean contains(int valueID) {
    if (indexOf(valueID) >= 0)
      return true;
    return false;
  }
  
  public boolean contains(IOAttributeValue av) {
    if (av == null) return false;
    return contains(av.value);
  }

  public String toString() { 
    StringBuffer tmp = new StringBuffer(100);
    tmp.append("key: " + key + "|" + keyID + " values: ");
    for (int i = 0; i < values.size(); i++) {
      IOAttributeValue v = (IOAttributeValue)values.elementAt(i);
      tmp.append(v.value + "|" + v.valueID );
      if (i < values.size() - 1)
	tmp.append(", ");
    }
    return tmp.toString();  
  }

  public void sort() {
    // Zero or one value needs no sorting.
    if (values != null && values.size() > 1) 
      Sorter.sort(values);
  }

  /**
   * Compares the boolean flags of two IOAttributes.
   * @param  other IOAttribute object
   * @return boolean
   */
  boolean boolsEquals(IOAttribute other) {
    return multiple == other.multiple && mandatory == other.mandatory &&
    constrained == other.constrained && hidden == other.hidden &&
    deleteable == other.deleteable && deleted == other.deleted;
  }

  /** 
   * Compares the keytype of two IOAttributes.
   * @param  other IOAttribute object
   * @return boolean
   */
  public boolean keyTypeEquals(IOAttribute other) {
    // Compares only the six flags, not the key or key id.
    if (boolsEquals(other))
      return true;
    return false;
  }

  /**
   * Compares the key and key id of two IOAttributes.
   * @param  other IOAttribute object
   * @return boolean
   */
  public boolean keyEquals(IOAttribute other) {
    return key.equalsIgnoreCase(other.key) && keyID == other.keyID;
  }

  /** Fetches a copy of this attribute with all non-deleted AVs
   or null if this is deleted. This is a deep copy except for
   the strings themselves which reuse the same reference */
  IOAttribute undeleted(){
    // A deleted attribute gives null whatever its values. Otherwise the copy carries this key, id
    // and flags.
    if (deleted) {
      return null;
    }
    IOAttribute a = new IOAttribute();
    setAll(a);
    int stop = size();
    for (int i=0; i<stop; i++) {
      IOAttributeValue av = (IOAttributeValue)values.elementAt(i);
      // A null entry can only come from outside the addValue paths.
      if (av == null) {
        throw new IllegalStateException("IOAttribute.undeleted: null IOAttributeValue" + this);        
      }
      if (!av.deleted)
        a.values.add(av.clone());
    }
    return a;
  }

  /**
   * Fetches a copy of this attribute's deleted AVs or null
   */
  IOAttribute deleted(){
    // The attribute-level flag is not checked here, only each value's flag.
    IOAttribute at = null;
    int stop = values.size();
    for (int i=0; i<stop; i++){      
      IOAttributeValue av = (IOAttributeValue)values.elementAt(i);
      if (av == null) {
        throw new IllegalStateException("IOAttribute.deleted: null IOAttributeValue" + this);        
      }
      if (av.deleted){
        if (at == null){
          at = new IOAttribute();
          // The result is created lazily, so null means no value is marked deleted.
          setAll(at);
        }
        at.values.add(av.clone());
      }
    }
    return at;
  }

  public Object clone() {
    // Values are cloned one by one. The key string and flags are copied by reference and by value.
    IOAttribute tmp = new IOAttribute();
    tmp.key = key;
    tmp.keyID = keyID;
    Vector newValues = new Vector();
    for (int i = 0; i < values.size(); i++) { 
      IOAttributeValue v = 
       (IOAttributeValue)values.elementAt(i);
       newValues.add(v.clone());
    }
    tmp.values = newValues;
    setBools(tmp);
    return tmp;
  }
  
  void print(String s) {
    System.err.println("IOAttribute: " + s);
  }
  
  /**
   * Compares this attribute to the specified attribute. This method is
   * necessary in order to be able to sort a vector of IOAttributes.
   *
   * @param o comparing attribute
   * @return negative integer, zero, or a positive integer as this object is
   *          less than, equal to, or greater than the specified object.
   */
  public int compareTo(Object o) {
    // A non-IOAttribute compares as equal. Key order follows the shared collator.
    if(o instanceof IOAttribute)
      return stringcomp.compare(key, ((IOAttribute)o).key);
    return 0;
  }

  /**
   *  Returns a new attribute whose values are all those that are not
   *  in a too (addvalues) or null if all are
   */
  public IOAttribute diff(IOAttribute a){
    // If 'a' is null or has a different key, this same object is returned, not a copy. Example:
    // this {x,y,z}, a {y} gives {x,z}; if 'a' holds all three, null is returned.
    if (a != null && key.equalsIgnoreCase(a.getKey())){
      Vector v = null;
      for (int i=0; i<values.size(); i++){
        IOAttributeValue av = (IOAttributeValue)values.elementAt(i);
        if (!a.contains(av)){
          if (v == null){
            v = new Vector();
          }
          v.add(av);
        }
      }
      if (v == null){
        return null;
      }
      IOAttribute ret = new IOAttribute();
      for (int i=0; i<v.size(); i++){
        ret.addValue((IOAttributeValue)v.elementAt(i));
      }
      // The kept values are shared with this attribute. setAll runs after they are added, so
      // setIDs gives them this attribute's ids.
      setAll(ret);
      return ret;
    }else{
      return this;
    }
  }

} // end of class IOAttribute
