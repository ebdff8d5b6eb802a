package neo.xredsys.content.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Fields are kept in insertion order in mFields and by name in mFieldMap. A later field with the
 * same name replaces the earlier one in the map, but both stay in the list.
 */
public class FieldGroupImpl implements FieldGroup,Serializable {
  private ArrayList mFields  = new ArrayList();
  private HashMap   mFieldMap = new HashMap();
  private String    mName    = null;

  /**
    * Constructor.
    */
  public FieldGroupImpl() {}

  /**
    * Constructor.
    */
  public FieldGroupImpl(String pName) {
    mName = pName;
  }

  /**
   * Sets the name of the group
   * @param pName field name
   */
  public void setName(String pName) {
    mName = pName;
  }

  /**
   * Returns name of the group
   * @return field name.
   */
  public String getName() {
    return mName;
  }

  /**
   * Adds an additional field to the group
   * @param pField
   */
  public void add (Field pField) {
    mFields.add(pField);
    // The map is keyed by getName as given, so getField(String) is case-sensitive and returns null
    // for an unknown name.
    mFieldMap.put(pField.getName(),pField);
  }

  /**
   * Adds an additional field to the group
   * @param pFields an array of fields
   */
  public void add (Field[] pFields) {
    add(Arrays.asList(pFields));
  }

  /**
   * Adds an additional field to the group
   * @param pFields an Collection of fields
   */
  public void add (Collection pFields) {
    mFields.addAll(pFields);
    for (Iterator it = pFields.iterator(); it.hasNext();) {
      Field field = (Field) it.next();
      mFieldMap.put(field.getName(),field);
    }
  }

  /**
   * Returns all fields
   * @return an array of Field
   */
  public Field[] getFields() {
    // The array is created as FieldImpl[], so every stored field has to be a FieldImpl or toArray
    // throws ArrayStoreException.
    return (Field[]) mFields.toArray(new FieldImpl[mFields.size()]);
  }

  /**
   * Returns the field at the given position
   * @return the field
   */
  public Field getField(int pIndex) {
    // Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
    return (Field) mFields.get(pIndex);
  }

  /**
   * Will return the field with the given name
   * @return the field
   */
  public Field getField(String pName) {
    return (Field) mFieldMap.get(pName);
  }

  /**
   * returns the field count
   * @return the field count
   */
  public int size() {
    return mFields.size();
  }


  /**
   * Returns the object as string.
   * @return the object as string
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(getName());
    buffer.append(": [");
    // Each field is followed by ", ", so a group "main" with fields a and b prints as "main: [a,
    // b, ]".
    for (int i = 0; i < mFields.size(); i++) {
      buffer.append(((Field)mFields.get(i)).toString());
      buffer.append(", ");
    }
    buffer.append("]");
    return buffer.toString();
  }
}
