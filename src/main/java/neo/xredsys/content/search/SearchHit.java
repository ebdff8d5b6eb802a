/*
 * Keeps a hit's values in a name-keyed map filled by registerField, and derives the numeric object
 * ID by parsing the value stored under DOC_ID.
 */
package neo.xredsys.content.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * A single search hit, holding its fields by name.
 */
public class SearchHit implements Serializable{

  
  private HashMap hitFields = new HashMap();
  public static final String DOC_ID = "docId";

  public int getObjectId(){
    try {
      return Integer.parseInt((String)getField( DOC_ID ));
    } catch (NumberFormatException nfe){
      // A missing or non-numeric docId gives -1, since parseInt rejects null too; a non-String
      // value fails the cast instead.
      return -1;
    }
  }

  public Object getField(String fieldName) {
    return hitFields.get(fieldName);
  }

  public void registerField(String fieldName, Object value) {
    // Registering a name again replaces its earlier value.
    hitFields.put(fieldName,value);
  }

  public Set listFields() {
    return hitFields.keySet();
  }

}
