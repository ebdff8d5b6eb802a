/*
 * Supplies the machinery shared by editable IO objects: identity from an id and an owning
 * publication, locking handed to the lock manager reached through IOAPI, a cached IOHashKey,
 * object-type resolution by instanceof checks, a reflective property copy, and a list of IOEvents
 * that subclasses collect. An id of -1 marks an object with no identity; the no-argument
 * constructor sets it and getValid tests for it. Changing the id through setId drops the cached
 * hash key, so getHashKey rebuilds it from the current values.
 */
package neo.xredsys.api;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import neo.xredsys.api.profile.Profile;

import org.apache.log4j.Category;

/**
 * An abstract base class for most first-class editable IO objects, such
 * as an article, a catalog or a media, that implements common machinery.
 */
public abstract class IOObjectImpl implements IOObject, Comparable {

  int ownerPublicationId;
  int id;
  /**
   * Subclasses add events here through addEvent and addEvents; getEvents returns this live list,
   * not a copy, so callers see later additions and can change the list.
   */
  private List mEvents = new ArrayList();

  /**
  * Used by the logging functionality
  */
  protected final Category LOGGER = Category.getInstance(getClass());

  public IOObjectImpl() {
    setId(-1);
  }

  /**
   * Copies only the id and the owning publication from the given object; no other state and no
   * pending events are carried over.
   */
  public IOObjectImpl(IOObject o) {
    this.setId(o.getId());
    this.setOwnerPublicationId(o.getOwnerPublicationId());
  }

  public IOObjectImpl(int id) {
    this.setId(id);
  }

  protected List getEvents() {
    return mEvents;
  }

  protected void addEvent(IOEvent pEvent) {
    mEvents.add(pEvent);
  }

  protected void addEvents(List pEvents) {
    mEvents.addAll(pEvents);
  }

  public IOLockKeeper getLockKeeper() {
    return IOAPI.getAPI().getLockManager().getLockKeeper(this);
  }

  public IOTransaction lock(IOLockKeeper keeper)
      throws IllegalArgumentException, IllegalOperationException {
    return IOAPI.getAPI().getLockManager().lock(this, keeper);
  }

  public IOTransaction lock() throws IllegalArgumentException, IllegalOperationException {
    return lock(null);
  }

  public boolean isLocked() {
    return IOAPI.getAPI().getLockManager().isLocked(this);
  }

  /**
   * Breaks existing lock on the object if any and locks the object
   * immediately.
   */
  public IOTransaction breakAndLock(IOLockKeeper keeper)
      throws IllegalArgumentException, IllegalOperationException {
    return IOAPI.getAPI().getLockManager().breakAndLock(this, keeper);
  }

  public final int getId() {
    return id;
  }

  /**
   * Clearing hashKey here stops getHashKey from returning a key that was built for the previous
   * id.
   */
  public void setId(int id) {
    this.id = id;
    hashKey = null;
  }

  /**
   * The checks run in order and the first matching interface wins, so an object that implements
   * several of them reports the earliest one; a class that matches none, other than the category
   * class recognised by its name, yields -1.
   */
  public int getObjectType() {
    if (this instanceof Article) {
      return IOAtom.OBJECTTYPE_ARTICLE;
    } else if (this instanceof Section) {
      return IOAtom.OBJECTTYPE_SECTION;
    } else if (this instanceof Pool) {
      return IOAtom.OBJECTTYPE_POOL;
    } else if (this instanceof Catalog) {
      return IOAtom.OBJECTTYPE_CATALOG;
    } else if (this instanceof ReferenceEntity) {
      return IOAtom.OBJECTTYPE_ENTITY;
    } else if (this instanceof Layout) {
      return IOAtom.OBJECTTYPE_LAYOUT;
    } else if (this instanceof MultimediaVersion) {
      return IOAtom.OBJECTTYPE_MULTIMEDIAVERSION;
    } else if (this instanceof UserGroup) {
      return IOAtom.OBJECTTYPE_USERGROUP; 
    } else if (this instanceof Profile) {
      return IOAtom.OBJECTTYPE_PROFILE;
    } else if (this.getClass().getName().equals("com.drasatia.category.Category")) {
      // Has to use string to avoid static class dependency to Category plugin
      return IOAtom.OBJECTTYPE_CATEGORY;
    } else {
      // Unknown object type
      return -1;
    }
  }

  IOHashKey hashKey = null;
  
  /**
   * The key is built on the first call from type, id and owning publication, then reused until
   * setId clears it; a key built while the id is still -1 fails IOHashKey.isValid.
   */
  public final IOHashKey getHashKey() {
    if (hashKey == null) {
      hashKey = new IOHashKey(getObjectType(), getId(), getOwnerPublicationId());
    }
    return hashKey;
  }

  /**
  * Copies common properties if originator class implements IOObject.
  * Should be used only in second line of defense.
  */
  public void copy(IOObject pTarget) {
    // Properties are found from the target's class: their getters are invoked on this object and
    // their setters on the target. A getter that rejects this object with IllegalArgumentException
    // skips that property, while access and invocation failures are printed and the loop goes on
    // to the next property.
    try {
      System.out.println(pTarget.getClass().getName() + ", " + this.getClass().getName());
      BeanInfo source = Introspector.getBeanInfo(pTarget.getClass());
      PropertyDescriptor[] sourceDescriptors =  source.getPropertyDescriptors();

      Object[] empty={};
      for(int i = 0; i < sourceDescriptors.length; i++)
      {
        try {
        Method read = sourceDescriptors[i].getReadMethod();
        Method write = sourceDescriptors[i].getWriteMethod();

        Object value = null;
        if(read != null) {
          try {
            value = read.invoke(this, empty);
          } catch (IllegalArgumentException iae) {
            // Unable to invoke/copy read method: ignore that property!
            continue;
          }
        }

        Object[] param={value};
        if(write != null) {
          System.out.println(write.getName() + ": " + value + "");
          write.invoke(pTarget, param);
        }
        } catch (InvocationTargetException ite) {
          ite.printStackTrace();
        } catch (IllegalAccessException iae) {
          iae.printStackTrace();
        }
      }     
      
    } catch (IntrospectionException ie) {
      ie.printStackTrace();
    }
  }

  /*
   * Does nothing; validity follows from the object's id.
   */
  public void setValid(boolean valid) {
  }

  public abstract IOTransaction getTransactionObject();

  /*
   * Returns the valid property of the object: true unless the object
   * has no id.
   */
  public final boolean getValid() {
    return getId() != -1;
  }

  public final boolean isValid() {
    return getValid();
  }

  public int getOwnerPublicationId() {
    return ownerPublicationId;
  }

  public void setOwnerPublicationId(int v) {
    ownerPublicationId = v;
  }

  public String toString() {
    return "IOObject (" + objectTypeAsString(getObjectType()) + ") #" + id;
  }

  /**
   * Maps known type constants to lowercase names for toString; any other value gives "unknown".
   */
  public static String objectTypeAsString(int type) {
    switch (type) {
      case IOAtom.OBJECTTYPE_ARTICLE :
        return "article";
      case IOAtom.OBJECTTYPE_SECTION :
        return "section";
      case IOAtom.OBJECTTYPE_POOL :
        return "pool";
      case IOAtom.OBJECTTYPE_CATALOG :
        return "catalog";
      case IOAtom.OBJECTTYPE_ENTITY :
        return "entity";
      case IOAtom.OBJECTTYPE_LAYOUT :
        return "layout";
      case IOAtom.OBJECTTYPE_IMAGE :
        return "image";
      case IOAtom.OBJECTTYPE_LINK :
        return "link";
      case IOAtom.OBJECTTYPE_PERSON :
        return "person";
      case IOAtom.OBJECTTYPE_MEDIA :
        return "media";
      case IOAtom.OBJECTTYPE_TOPIC :
        return "topic";
      case IOAtom.OBJECTTYPE_MULTIMEDIAVERSION :
        return "multimediaversion";
      case IOAtom.OBJECTTYPE_USERGROUP :
        return "usergroup";                      
      case IOAtom.OBJECTTYPE_CATEGORY :
        return "category";
      case IOAtom.OBJECTTYPE_PROFILE :
        return "profile";
      default :
        return "unknown";
    }
  }

  public int hashCode() {
    // Uses the same two values that equals compares, id and object type, so equal objects get the
    // same hash; for id 5 and type 2 this gives 37*5 + 37*39 = 1628.
    return 37 * getId() + 37 * (37 + getObjectType()); 
  }

  /**
   * Returns an empty string.
   */
  public String objectAsXML() {
    return "";
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o instanceof IOObject) {
      return ((IOObject) o).getId() == getId()
        && ((IOObject) o).getObjectType() == getObjectType();
    } else {
      return false;
    }
  }

  /**
   * Orders by id alone, so objects of different types with the same id compare as 0 even though
   * equals reports them unequal; an argument that is not an IOObject throws ClassCastException
   * from the cast.
   */
  public int compareTo(Object o) throws ClassCastException {
    IOObject obj = (IOObject) o;
    if (getId() < obj.getId()) {
      return -1;
    } else if (getId() > obj.getId()) {
      return 1;
    } else {
      return 0;
    }
  }

  public boolean isPreview() {
    return false;
  }

}
