package neo.xredsys.api;

import java.sql.SQLException;
import java.util.EventObject;
import java.util.HashMap;

/**
 * An io event. This can refer to a single object or to an array of
 * objects, either as an object change event or as a relation change event.
 * A relation change event is used if the given objects have changed in some way
 * that is relevant for the relation between two given objects. The
 * given key(-array) always refers to the "from" object of the relation.
 * <p>
 * IO object events can be related to both single and multiple events as
 * described above. However, events concerning pools may be even more complex.
 * Pool objects are related to their content not in a relation between
 * two objects, but as a unique relation between the pool object as such
 * and the pool object with its content as an entity.
 * <p>
 * For example, a user that is listening to individual document events may
 * be interested in listening to pool events concerning the entity of the pool,
 * while, for instance, a search index tool may be interested in a "pool events"
 * that are interpreted as add and remove events relating to individual object
 * of the pool. This is the primary reason why IOEvent does not distinguish
 * between multiple object and multiple relation events as such.
 * <p>
 * For the same reason, the following convention is used in
 * <code>getObjectKey</code>, <code>getObjectKeys</code> and
 * <code>getRelationObjectKey</code>: Whenever the <code>object-*</code> methods
 * are used, you always get the objects or keys that were added to
 * or has changed state. Only if you ask explicitly for <code>relation-*</code>
 * objects or keys you get what is "on the other side" of the relation.
 * If necessary, an IOEvent can be filtered to listen only to multiple
 * or single events by using <code>IOEventFilter</code>.
 * <p>
 * An example of applying this convention is the getObject method that
 * returns an object instance for this event's main object, and the
 * getRelationObject method that returns the object on the other side
 * of the relation in a relation event.
 */
public class IOEvent extends EventObject {
  // It is important that no objects depending on lots of machinery
  // is accessed in the  methods that can return objects,
  // in order to make event objects easily serializable. If necessary,
  // appropriate object loader objects should be introduced.

  public static final int OBJECT_CREATED = 1;
  public static final int OBJECT_DELETED = 2;
  public static final int OBJECT_MODIFIED = 3;
  public static final int OBJECT_STATE_CHANGED = 4;
  /**
   * Relation types start at 101 and lock types at 201. IOEventAdapter.handleEvent switches on
   * these exact values, so they must stay distinct.
   */
  public static final int OBJECT_ADDED_TO = 101;
  public static final int OBJECT_REMOVED_FROM = 102;
  public static final int OBJECT_RELATION_CHANGED = 103;

  // lock events
  public static final int OBJECT_LOCKED = 201;
  public static final int OBJECT_UNLOCKED = 202;
  public static final int OBJECT_LOCK_BROKEN = 203;
  public static final int OBJECT_LOCK_TAKEN = 204;

  /**
   * Each constructor picks one of these tables before calling setType. Lock types are legal only
   * for a single-object event, and OBJECT_RELATION_CHANGED only for a single relation event.
   */
  public static final int[] LEGAL_TYPES_OBJECT = {
    OBJECT_CREATED,
    OBJECT_DELETED,
    OBJECT_MODIFIED,
    OBJECT_STATE_CHANGED,
    OBJECT_LOCKED,
    OBJECT_UNLOCKED,
    OBJECT_LOCK_BROKEN,
    OBJECT_LOCK_TAKEN
  };

  public static final int[] LEGAL_TYPES_OBJECT_ARRAY = {
    OBJECT_CREATED,
    OBJECT_DELETED,
    OBJECT_MODIFIED,
    OBJECT_STATE_CHANGED
  };

  public static final int[] LEGAL_TYPES_RELATION = {
    OBJECT_ADDED_TO,
    OBJECT_REMOVED_FROM,
    OBJECT_RELATION_CHANGED
  };

  public static final int[] LEGAL_TYPES_RELATION_ARRAY = {
    OBJECT_ADDED_TO,
    OBJECT_REMOVED_FROM
  };

  // Possible values for origin.
  public static final int ORIGIN_LOCAL = 0;
  public static final int ORIGIN_REMOTE = 1;

  /**
   * Set only through setType in a constructor, so it always belongs to the table that constructor
   * chose.
   */
  int type;

  /*
   * True if the event was created from a key array.
   */
  private boolean isMultiple = false;

  /**
   * Always equal to objectKeys[0]. A single-key constructor wraps its key in a one-element array.
   */
  IOHashKey objectKey;
  IOHashKey[] objectKeys;
  /**
   * Non-null only when a relation constructor was used; isRelationEvent relies on this.
   */
  IOHashKey relationKey;

  int[] legalTypes;
  /**
   * Not checked against ORIGIN_LOCAL/ORIGIN_REMOTE; any int is stored.
   */
  int origin = ORIGIN_LOCAL;

  /*
   * Creates an io event for a single object.
   *
   * @param source event source
   * @param type event type
   */
  public IOEvent(Object source, int type, IOHashKey objectKey, int origin)
    throws IllegalArgumentException {
    super(source);
    if (objectKey == null)
      throw new IllegalArgumentException("null object in IOEvent");
    // Must be assigned before setType, because isLegalType checks against this table and rejects
    // every type while it is null.
    legalTypes = LEGAL_TYPES_OBJECT;
    setType(type);
    this.objectKey = objectKey;
    // Filling the array as well lets getObjectKeys, getObjects and getObjectTypes treat single and
    // multiple events the same way.
    objectKeys = new IOHashKey[] {objectKey};
    this.origin = origin;
  }

  /*
   * Creates an io event for a multiple object event.
   *
   * @param source event source
   * @param type event type
   * @param objectKeys the object keys; the first one is the main object
   */
  public IOEvent(Object source, int type, IOHashKey[] objectKeys, int origin)
    throws IllegalArgumentException {
    super(source);
    isMultiple = true;
    if (objectKeys == null || objectKeys.length == 0)
      throw new IllegalArgumentException(
        "null array or zero length array in IOEvent");
    legalTypes = LEGAL_TYPES_OBJECT_ARRAY;
    setType(type);
    // The caller's array is kept by reference, so later changes to it show up in this event.
    this.objectKeys = objectKeys;
    if (objectKeys != null && objectKeys.length > 0)
      objectKey = objectKeys[0];
    this.origin = origin;
  }

  /*
   * Creates a single relation event. A relation event in the ioapi
   * context refers to one object, the "from" object in the relation, that
   * has changed some state that affects the relation between it and some
   * other (the "to") object. The semantics of the relation event depends
   * on the type of the relation; for instance, a tree structure relation
   * may have a "relation moved" event type, while an inheritance relation
   * may have an "overrides value changed" event type.
   *
   * @param source event source
   * @param type event type
   * @param fromObjectKey the object moving in the relation
   * @param toObjectKey the object "on the other side" of the relation
   * @param origin the origin of the event
   */
  public IOEvent(
    Object source,
    int type,
    IOHashKey fromObjectKey,
    IOHashKey toObjectKey,
    int origin)
    throws IllegalArgumentException {
    // Both keys are required; with a null relationKey the event would report itself as a plain
    // object event.
    super(source);
    if (fromObjectKey == null || toObjectKey == null)
      throw new IllegalArgumentException("null object in IOEvent");
    legalTypes = LEGAL_TYPES_RELATION;
    setType(type);
    this.objectKey = fromObjectKey;
    objectKeys = new IOHashKey[] {fromObjectKey};
    relationKey = toObjectKey;
    this.origin = origin;
  }

  /*
   * Creates a multiple relation event. A multiple relation event occurs when
   * one object moves in a collection, such as when a number of documents
   * are added to a section under the observer object.
   *
   * @param source event source
   * @param type event type
   * @param fromObjectKeys the objects array moving in the relation
   * @param toObjectKey the object "on the other side" of the relation
   * @param origin the origin of the event
   */
  public IOEvent(
    Object source,
    int type,
    IOHashKey[] fromObjectKeys,
    IOHashKey toObjectKey,
    int origin)
    throws IllegalArgumentException {
    super(source);
    isMultiple = true;
    if (fromObjectKeys == null || fromObjectKeys.length == 0)
      throw new IllegalArgumentException(
        "null array or zero length array in IOEvent");
    if (toObjectKey == null)
      throw new IllegalArgumentException(
        "null array or zero length array in IOEvent");
    legalTypes = LEGAL_TYPES_RELATION_ARRAY;
    // Only OBJECT_ADDED_TO and OBJECT_REMOVED_FROM pass here.
    setType(type);
    this.objectKeys = fromObjectKeys;
    if (fromObjectKeys != null && fromObjectKeys.length > 0)
      objectKey = fromObjectKeys[0];
    this.relationKey = toObjectKey;
    this.origin = origin;
  }

  /**
   * Origin 0 is ORIGIN_LOCAL; the three overloads below use it as well.
   */
  public IOEvent(Object source, int type, IOHashKey obj) throws IllegalArgumentException {
    this(source, type, obj, 0);
  }

  public IOEvent(Object source, int type, IOHashKey[] objArr) throws IllegalArgumentException {
    this(source, type, objArr, 0);
  }

  public IOEvent(Object source, int type, IOHashKey from, IOHashKey to)
    throws IllegalArgumentException {
    this(source, type, from, to, 0);
  }

  public IOEvent(Object source, int type, IOHashKey[] fromArr, IOHashKey to)
    throws IllegalArgumentException {
    this(source, type, fromArr, to, 0);
  }

  /**
   * Replaces the source given at construction. EventObject declares source transient, so it is not
   * kept when the event is serialized.
   */
  public void setSource(Object pSource) {
    this.source = pSource;
  }

  private void setType(int type) throws IllegalArgumentException {
    if (!isLegalType(type))
      throw new IllegalArgumentException("Illegal type in IOEvent: " + type);
    this.type = type;
  }

  public int getType() {
    return type;
  }

  /**
   * Linear search of a small table. A null table makes every type illegal.
   */
  private boolean isLegalType(int type) {
    if (legalTypes == null)
      return false;
    for (int i = 0; i < legalTypes.length; i++)
      if (legalTypes[i] == type)
        return true;
    return false;
  }

  public int getOrigin() {
    return origin;
  }

  private void setOrigin(int o) {
    origin = o;
  }

  public boolean isMultiple() {
    return isMultiple;
  }
  
  /**
  * Returns true if the event type is relation based and thus 
  * relationKey and relation object <em>should</em> be set. If
  * not, this is a user obligation - IOEvent does not check it.
  */
  public boolean isRelationEvent() {
    // Decided by the presence of the "to" key, not by the type value.
    return relationKey != null;
  }
  
  /**
  * Returns true if this event is relation based and it is multiple.
  * The getObjectKeys method in this case will return all the
  * objects to be moved in the relation. 
  */
  public boolean isRelationMultiple() {
    // True only for events built with a key array and a "to" key.
    return isMultiple() && isRelationEvent();
  }

  /*
   * This method always returns the main object of multiple events.
   * (Technically, it returns the first object in the array.)
   */
  public IOHashKey getObjectKey() {
    return objectKey;
  }

  public IOHashKey[] getObjectKeys() {
    // Returns the internal array, so writes to it alter the event.
    return objectKeys;
  }

  public IOHashKey getRelationObjectKey() {
    return relationKey;
  }

  /*
   * This method always returns the main object. See main class comments.
   */
  public IOObject getObject() throws SQLException, NoSuchObjectException {
    // It is important that no objects depending on lots of machinery
    // is accessed in the  methods that can return objects,
    // in order to make event objects easily serializable. If necessary,
    // appropriate object loader objects should be introduced.
    if (objectKey == null)
      return null;
    // Loads through the global IOAPI on every call without caching, so the object is resolved when
    // this is called, not when the event was created.
    return IOAPI.getAPI().getObjectLoader().getObject(objectKey);
  }

  public IOObject[] getObjects() throws SQLException, NoSuchObjectException {
    // It is important that no objects depending on lots of machinery
    // is accessed in the  methods that can return objects,
    // in order to make event objects easily serializable. If necessary,
    // appropriate object loader objects should be introduced.
    if (objectKeys == null)
      return null;
    // One loader call per key. The first exception aborts the loop and no partial array is
    // returned.
    IOObject[] result = new IOObject[objectKeys.length];
    for (int i = 0; i < objectKeys.length; i++)
      result[i] = IOAPI.getAPI().getObjectLoader().getObject(objectKeys[i]);
    return result;
  }

  public IOObject getRelationObject() throws SQLException, NoSuchObjectException {
    // It is important that no objects depending on lots of machinery
    // is accessed in the  methods that can return objects,
    // in order to make event objects easily serializable. If necessary,
    // appropriate object loader objects should be introduced.
    if (relationKey == null)
      return null;
    return IOAPI.getAPI().getObjectLoader().getObject(relationKey);
  }

  // Returns an empty array if there are no object keys.
  protected int[] getObjectTypes() {
    if (objectKeys == null)
      return new int[0];
    int[] result = new int[objectKeys.length];
    for (int i = 0; i < result.length; i++)
      result[i] = objectKeys[i].getObjectType();
    return result;
  }

  protected int[] getObjectIds() {
    if (objectKeys == null)
      return new int[0];
    int[] result = new int[objectKeys.length];
    for (int i = 0; i < result.length; i++)
      result[i] = objectKeys[i].getObjectId();
    return result;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(this.getClass().getName());
    sb.append(": ");
    // The relation check must come first; otherwise a multiple relation event would be printed as
    // a multiple object event.
    if (isRelationEvent()) {
      if (isRelationMultiple()) {
        sb.append("Multiple relation event of type ").append(getType());
        sb.append(": ");
        sb.append(getRelationObjectKey().toString());
        sb.append(" -> [");
        IOHashKey[] keys = getObjectKeys();
        for (int i = 0; i < keys.length; i++)
          sb.append(keys[i].toString());
        sb.append("]");
      } else {
        sb.append("Single relation event of type ").append(getType());
        sb.append(": ");
        sb.append(getObjectKey().toString());
        sb.append(" -> ");
        sb.append(getRelationObjectKey());
      }
    } else if (isMultiple()) {
      sb.append("Multiple object event of type ").append(getType());
      sb.append(": [");
      IOHashKey[] keys = getObjectKeys();
      for (int i = 0; i < keys.length; i++)
        sb.append(keys[i].toString());
      sb.append("]");
    } else {
      sb.append("Single object event of type ").append(getType());
      sb.append(": ");
      sb.append(getObjectKey().toString());
    }
    sb.append(" attr: " + parameter);
    return sb.toString();
  }  
  
  /*
  * Parameter
  *
  */
  private HashMap parameter = new HashMap();

  /**
   * Package-private; returns the live map, not a copy.
   */
  HashMap getParameter() {
    return parameter;
  }

  /**
   * Replaces the whole map and shares the given one. Passing null makes getParameter(Object) and
   * setParameter(Object, Object) throw NullPointerException.
   */
  void setParameter(HashMap pParameter) {
    if(parameter != pParameter) parameter = pParameter; 
  }

  /**
   * A missing name and a name mapped to null both return null.
   */
  public Object getParameter(Object pName) {
    return getParameter().get(pName);
  }

  /**
   * Overwrites any earlier value under the same name. HashMap accepts null names and values.
   */
  public void setParameter(Object pName, Object pValue) {
    getParameter().put(pName, pValue);
  }  
}
