package neo.xredsys.api;

import java.io.Serializable;

/**
 * An object que or key used to uniquely identify objects in hash tables and maps.
 * Since an object's ID is unique only within a given publication, the same object can
 * exist in multiple publications with same type and ID fields. IOHashKey contains a
 * triple of objectType, objectId and publicationId in order to make the "key" unique
 * in a given installation.
 * <p>
 * IOHashKey may be inherited to allow customized usage this class for object
 * types that have other criteria for unique identification in hash tables.
 */
public class IOHashKey implements Serializable {

  /**
   * Only objectType and objectId take part in equals and hashCode. Two keys that differ only in
   * publicationId are equal.
   */
  int objectType;
  int objectId;
  int publicationId;
  Integer hashId;

  public IOHashKey(int objectType, int objectId, int pubId) {
   setObjectType(objectType);
   setObjectId(objectId);
   setPublicationId(pubId);	  	
  }

  /*
   * Verifies that all relevant fields are occupied and have valid values.
   */ 	
  public boolean isValid() {
    // Valid only for a type from 1 to 17 inclusive, with neither id nor publication id equal to
    // -1.
    return objectType >= IOAtom.OBJECTTYPE_MIN
      && objectType <= IOAtom.OBJECTTYPE_MAX
      && objectId != -1
      && publicationId != -1;
  }

  public boolean equals(Object o) {
    if (o instanceof IOHashKey) {
      IOHashKey oo = (IOHashKey)o;
      // A key whose type or id is -1 equals no key, not even itself.
      boolean value = 
        getObjectType() != -1
        && getObjectId() != -1
        && getObjectType() == oo.getObjectType()
        && getObjectId() == oo.getObjectId();
      return value;
    } else 
      return false;
  }
  
  public int hashCode() {
    // Example: id 5, type 1 gives 5 ^ 10000019 = 10000022. For types up to 17 the product stays
    // within int range.
    return objectId ^ (objectType * 10000019);  	
  }
  
  public int getObjectType() {
    return objectType;
  }
  
  public void setObjectType(int v) {
    objectType = v; 	
  }
  
  public int getObjectId() {
    return objectId;
  }
  
  public void setObjectId(int v) {
    objectId = v;
    hashId = null;
  }

  public int getPublicationId() {
    return publicationId;
  }
  
  public void setPublicationId(int v) {
    publicationId = v;
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("(type=").append(getObjectType());
    sb.append(" ,id=").append(getObjectId());
    sb.append(" ,pubId=").append(getPublicationId());
    sb.append(")");
    return sb.toString();
  }
 
}
