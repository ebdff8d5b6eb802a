/*
 * Holds one string value of an attribute together with its numeric id (default -1) and a deletion
 * mark. Values order by a collator shared by all instances, made at primary strength, so letters
 * that differ only in case or accent compare equal. clone builds a new object from the same three
 * fields.
 */
package icon.io;

import java.text.Collator;
import java.util.Locale;

/**
 * Represents one of the possibly multiple values of an IOAttribute
 * This level is introduced in order to be able to attach flags to the
 * attribute value
 */
public class IOAttributeValue implements Comparable, Cloneable {

  static Collator stringcomp = null;
  public String value;
  public int valueID = -1;

  // flags
  public boolean deleted = false;

  IOAttributeValue(){
    init();
  }

  IOAttributeValue(String str){
    init();
    value = str;
  }

  IOAttributeValue(String str, int id){
    init();
    value = str;
    valueID = id;
  }

  IOAttributeValue(String str, int id, boolean deleted){
    init();
    this.value = str;
    this.valueID = id;
    this.deleted = deleted;
  }

  /**
   * Only the first constructor call creates the shared collator; every later instance reuses it.
   */
  void init() {
    if(stringcomp == null) {
      stringcomp = Collator.getInstance(new Locale("no", "NO"));
      stringcomp.setStrength(Collator.PRIMARY);
    }
  }

  public String getValue(){
    return value;
  }

  public int getValueID(){
    return valueID;
  }

  public void setDeleted(boolean b) {
    deleted = b; 
  }

  public boolean isDeleted() { 
    return deleted;
  }

  /**
   * Returns 0 when the argument is not an IOAttributeValue or either string is null, so such pairs
   * sort as equal; otherwise "Abc" against "abc" also gives 0 because primary strength ignores
   * case.
   */
  public int compareTo(Object o){
    if (o instanceof IOAttributeValue && value != null && ((IOAttributeValue)o).value != null){
      return stringcomp.compare(this.value, ((IOAttributeValue)o).value);
    }
    return 0;
  }

  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append("<value:");
    sb.append(value);
    sb.append(" ID:");
    sb.append(valueID);
    sb.append("deleted:");
    sb.append(deleted);
    sb.append(">");
    return sb.toString();
  }

  /**
   * The new object refers to the same string, which is immutable, so the copy and the original can
   * be changed independently.
   */
  public Object clone() {
    return new IOAttributeValue(value, valueID, deleted);
  }

}
