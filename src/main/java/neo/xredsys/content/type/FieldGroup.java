/*
 * Ordered, named set of fields that can be read by position or by name.
 */
package neo.xredsys.content.type;

public interface FieldGroup {

  public String getName();

  public Field[] getFields();

  public Field getField(int pIndex);

  public Field getField(String pName);

  public int size();

  public String toString();
}
